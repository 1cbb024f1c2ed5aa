/*
 * Base for activities: hides the title bar and keeps the soft keyboard hidden, and offers an init
 * template that calls empty hooks for subclasses to override. Helpers work on a shared title bar
 * layout to show or hide its progress bar, set its title and make its back image finish the
 * activity.
 */
package com.zaltetia.qqsend.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltetia.qqsend.R;

public class BaseActivity extends Activity implements View.OnClickListener {
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content view is set, so subclasses call
		// super.onCreate before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * 初始化流程
	 */
	protected void init() {
		/** 初始化需要select加载的list */
		initList();
		// Runs views before listeners so that listeners can be attached to views that already
		// exist.
		initView();
		initListener();
		getData();
		// Both overloads run, so a subclass can override either one.
		getData("");
		
	}
	
	
	/**
	 * 显示进度条
	 */
	protected void showProgressBar() {
		// The current layout must contain the title bar ids; otherwise findViewById returns null
		// and this line throws.
		findViewById(R.id.main_home_title_progressBar).setVisibility(
				View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	protected void hideProgressBar() {
		findViewById(R.id.main_home_title_progressBar).setVisibility(View.GONE);
	}

	
	/**
	 * 返回通一方法
	 */
	protected void goBack(String string) {
		findViewById(R.id.main_home_title_goback_img).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TextView mTitle = (TextView) findViewById(R.id.main_home_title_textview);
		mTitle.setText(string);
	}

	
	
	/**
	 * 初始化list
	 */
	protected void initList() {

	}

	/**
	 * 初化化控件
	 */
	protected void initView() {

	}

	/**
	 * 初始化监听
	 */
	protected void initListener() {

	}

	/**
	 * 获取数据
	 */
	protected void getData() {

	}

	protected void getData(String str) {

	}

	@Override
	public void onClick(View v) {

	}



	// 统一跳转接口
	public void startMyActivity(Intent i) {
		// Calls the superclass directly, so any override of startActivity in a subclass is
		// bypassed.
		super.startActivity(i);
	}

}
