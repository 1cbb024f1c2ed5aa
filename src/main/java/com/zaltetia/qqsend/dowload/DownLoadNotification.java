/*
 * Builds and updates one status-bar notification that shows a single download's file name, speed,
 * bytes done and percent bar. creatNotification must run first: it picks the id and builds the
 * Notification whose contentView the other methods write into, and tapping it opens
 * DownloadListActivity. refresh writes the texts into the views, but only state 2 posts them
 * through the NotificationManager; every other listed state cancels by the same id. The manager
 * and notification_id are the state shared by posting and cancelling.
 */
package com.zaltetia.qqsend.dowload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;

import java.util.Random;

/**
 * 下载通知栏
 * 
 */
public class DownLoadNotification {

	/**
	 * 正在加载任务
	 */
	public static final int LODING = 1;
	/**
	 * 取消任务
	 */
	public static final int CACLE = -1;

	private NotificationManager manager;
	private Notification notification;
	/**
	 * Chosen at random on each creatNotification; after a second call, cancel and notify only
	 * reach the notification posted under the new id.
	 */
	private int notification_id;

	private Context context;
	private DownloadInfo downloadInfo;

	public DownLoadNotification(Context context) {
		super();
		this.context = context;
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * 创建通知栏
	 */
	public void creatNotification(String title) {
		// Range is 0 to Integer.MAX_VALUE - 1, so the id is never negative.
		notification_id = new Random().nextInt(Integer.MAX_VALUE);

		notification = new Notification(R.drawable.ic_launcher, title,
				System.currentTimeMillis());

		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_notification);

		// The bar is fixed at max 100, so every later update passes a whole percent.
		notification.contentView.setProgressBar(
				R.id.download_notification_progressBar, 100, 0, false);

		Intent notificationIntent = new Intent(context,
				DownloadListActivity.class);
		// Request code 0 and no flags; the tap only starts the list screen and carries no extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);
		notification.contentIntent = contentIntent;

	}

	/**
	 * Must follow creatNotification, since it writes into that notification's views; refresh also
	 * reads the info stored here.
	 */
	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
		notification.contentView.setTextViewText(
				R.id.download_notification_textview, downloadInfo.getFileName());
	}

	/**
	 * The text changes stay inside contentView and only show once updateProgressBar posts, so in
	 * states other than 2 they are never displayed.
	 */
	public void refresh() {
		notification.contentView.setTextViewText(
				R.id.download_notification_speed,
				android.text.format.Formatter.formatFileSize(context,
						downloadInfo.getSpeed()) + "/s");
		notification.contentView
				.setTextViewText(
						R.id.download_notification_size,
						android.text.format.Formatter
								.formatFileSize(context,
										downloadInfo.getProgress())
								+ "/"
								+ android.text.format.Formatter.formatFileSize(
										context,
										downloadInfo.getFileLength()));

		// 只有状态 2 时更新进度，其余状态取消通知
		int state = downloadInfo.getState();
		switch (state) {
		case 0:
			cancel();
			break;
		case 2:
			if (downloadInfo.getFileLength() > 0) {
				// Multiplying before dividing keeps the integer division from dropping to 0, e.g.
				// 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
				int progress = (int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength());
				updateProgressBar(progress);
			} else {
				// With an unknown length of 0 the notification is still posted, with an empty bar.
				updateProgressBar(0);
			}
			break;
		case 1:
			cancel();
			break;
		case 3:
			cancel();
			break;
		case 4:
			cancel();
			break;
		case 5:
			cancel();
			break;
		}
	}

	private void setSpeedAndCurrent() {

	}

	/**
	 * The only place notify is called, so the notification first appears on the first refresh that
	 * sees state 2.
	 */
	private void updateProgressBar(int progress) {
		notification.contentView.setProgressBar(
				R.id.download_notification_progressBar, 100, progress, false);
		manager.notify(notification_id, notification);
	}

	/**
	 * 取消通知栏
	 */
	public void cancel() {
		manager.cancel(notification_id);
	}

}
