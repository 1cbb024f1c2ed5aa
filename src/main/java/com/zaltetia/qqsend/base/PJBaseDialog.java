/*
 * Dialog base using the MyDialog style that closes when touched outside. Its init runs the
 * initView, initData and setListener hooks in that order; the constructor does not call init, so a
 * subclass must call it.
 */
package com.zaltetia.qqsend.base;

import android.app.Dialog;
import android.content.Context;

import com.zaltetia.qqsend.R;

public class PJBaseDialog extends Dialog {

	public PJBaseDialog(Context context) {
		super(context,R.style.MyDialog);
		setCanceledOnTouchOutside(true);  
	}

	/**
	 * 初始化 
	 * */
	protected void init() {
		initView();
		initData();
		setListener();
	}
	/**
	 * 控件初始化
	 * */
	protected void initView() {
	
	}
	
	/**
	 * 控件赋值
	 * */
	protected void initData() {
	
	}
	
	/**
	 * 设置监听
	 * */
	protected void setListener() {
		
	}
}
