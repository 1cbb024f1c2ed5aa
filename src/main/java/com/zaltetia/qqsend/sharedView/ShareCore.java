package com.zaltetia.qqsend.sharedView;

import cn.sharesdk.framework.Platform;

import java.util.HashMap;

/**
 * Turns a map of share values into ShareParams, lets the callback adjust them, then shares them
 * on the platform.
 */
public class ShareCore {
	private ShareContentCustomizeCallback customizeCallback;

	public void setShareContentCustomizeCallback(
			ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void share(Platform platform, HashMap<String, Object> map) {
		Platform.ShareParams params = new Platform.ShareParams(map);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		platform.share(params);
	}
}
