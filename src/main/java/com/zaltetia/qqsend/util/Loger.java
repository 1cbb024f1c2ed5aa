/*
 * Writes log messages under the "TTSX:" tag. v, d and e print only when DEBUG is true, and both i
 * methods only when LOGER_TAG is true; both flags start false.
 */
package com.zaltetia.qqsend.util;

import android.util.Log;

public final class Loger {
	public static boolean DEBUG = false;
	public final static String TAG = "TTSX:";
	public static boolean NET_OC = false;
	public static boolean DebugViewisFristRun = false;
	public static boolean UPDATE_FLAG = true;
	public static boolean LOGER_TAG = false;

	public static void v(String msg) {
		if (DEBUG) {
			Log.v(TAG, msg);
		}

	}

	public static void i(String msg) {
		if (LOGER_TAG) {
			Log.i(TAG, msg);
		}

	}

	public static void i(String msg1, String msg) {
		if (LOGER_TAG) {
			Log.i(msg1, msg);
		}

	}

	public static void d(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}

	}

	public static void e(String msg) {
		if (DEBUG) {
			Log.e(TAG, msg);
		}

	}
}
