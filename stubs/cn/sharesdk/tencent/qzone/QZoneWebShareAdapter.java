package cn.sharesdk.tencent.qzone;

import android.app.Activity;

import cn.sharesdk.framework.TitleLayout;

/**
 * Replacement for ShareSDK's QZoneWebShareAdapter, written from this app's callers: the hook a
 * QZone share page calls; its host hands it the activity and title bar before onCreate.
 */
public class QZoneWebShareAdapter {
	private Activity activity;
	private TitleLayout titleLayout;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setTitleLayout(TitleLayout titleLayout) {
		this.titleLayout = titleLayout;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public void onCreate() {
	}
}
