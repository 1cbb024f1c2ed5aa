package com.zaltetia.qqsend.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.zaltetia.qqsend.entity.BroadcastMessageBean;

public class LocalBrocastReciverUtils {

	/**
	 * Delivers the bean in-process only, under extra "message" and action "com.solnevio.test";
	 * receivers must use both.
	 */
	public static void sendMessageToService(Context mContext, BroadcastMessageBean messageBean){
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("message", messageBean);
		Intent intent = new Intent(Global.LOCAL_ACTIVITY_TO_SERVICE_ACTION);
		intent.putExtras(mBundle);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
}
