package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Replacement for ShareSDK's Platform, written from this app's callers: a plain stand-in whose
 * share() sends nothing, logs what it would share and reports completion to the listener.
 */
public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public Context getContext() {
		return context;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", getName() + " would share " + params.toMap());
		if (listener != null) {
			// onComplete runs at once on the caller's thread with an empty map, while ShareSDK
			// itself reports the result later from a worker thread.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/**
	 * The values of one share by key ("title", "text", "imagePath", "url", ...).
	 */
	public static class ShareParams {
		private final HashMap<String, Object> params;

		/**
		 * Takes a copy of params.
		 */
		public ShareParams(HashMap<String, Object> params) {
			this.params = new HashMap<String, Object>(params);
		}

		public HashMap<String, Object> toMap() {
			return params;
		}
	}
}
