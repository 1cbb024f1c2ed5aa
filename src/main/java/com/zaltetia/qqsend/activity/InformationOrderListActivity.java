package com.zaltetia.qqsend.activity;

import android.os.Bundle;

import com.zaltetia.qqsend.base.BaseActivity;

/**
 * 有下单意向的信息列表
 */
public class InformationOrderListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
