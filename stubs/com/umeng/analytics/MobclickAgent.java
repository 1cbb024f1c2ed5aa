package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Replacement for Umeng analytics' MobclickAgent, written from this app's callers: a plain
 * stand-in that logs the event and sends nothing.
 */
public class MobclickAgent {

	public static void onEvent(Context context, String eventId, String label) {
		Log.i("MobclickAgent", eventId + ": " + label);
	}
}
