package com.zaltetia.qqsend.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file: reads directly, collects writes in an editor until commit().
 */
public class SharedpreferencesUtil {
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	public SharedpreferencesUtil(Context context, String name, int mode) {
		sp = context.getSharedPreferences(name, mode);
		editor = sp.edit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void put(String key, String value) {
		editor.putString(key, value);
	}

	public boolean commit() {
		return editor.commit();
	}
}
