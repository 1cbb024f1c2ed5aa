/*
 * Activity that only runs BaseActivity's creation step and sets up no layout or views of its own.
 */
package com.zaltetia.qqsend.activity;

import android.os.Bundle;

import com.zaltetia.qqsend.base.BaseActivity;

public class AddOneInfomationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
