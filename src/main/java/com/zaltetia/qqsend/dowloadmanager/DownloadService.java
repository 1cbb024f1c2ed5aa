package com.zaltetia.qqsend.dowloadmanager;

import android.content.Context;

/**
 * Holds the one DownloadManager of the process (not an Android Service: nothing starts it).
 * A new manager is made when the application context changes (a new Application, as in each test).
 */
public class DownloadService {

	private static DownloadManager downloadManager;
	private static Context managerContext;

	public static synchronized DownloadManager getDownloadManager(Context context) {
		Context appContext = context.getApplicationContext();
		if (downloadManager == null || managerContext != appContext) {
			downloadManager = new DownloadManager(appContext);
			managerContext = appContext;
		}
		return downloadManager;
	}
}
