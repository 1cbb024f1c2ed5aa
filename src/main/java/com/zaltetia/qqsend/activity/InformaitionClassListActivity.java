/*
 * Activity that only runs BaseActivity's creation step and adds no layout or views of its own.
 */
package com.zaltetia.qqsend.activity;

import android.os.Bundle;

import com.zaltetia.qqsend.base.BaseActivity;

/**
 * 某一类信息列表
 */
public class InformaitionClassListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
