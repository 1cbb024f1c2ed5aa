/*
 * Callback that receives a platform together with its share parameters, so a caller can adjust
 * those parameters.
 */
package com.zaltetia.qqsend.sharedView;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
