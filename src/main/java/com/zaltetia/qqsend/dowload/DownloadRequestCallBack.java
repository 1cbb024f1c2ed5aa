/*
 * An AjaxCallBack for one download that repaints, on every lifecycle event, the list row held
 * weakly in userTag and, if enabled, a DownLoadNotification. The notification is only built in
 * onStart, and only if setDownloadInfo was called before that; otherwise the notification refresh
 * does nothing for the whole download. onSuccess starts the installer once for a download in state
 * 5, and onFailure shows a toast when storage or network looks unavailable.
 */
package com.zaltetia.qqsend.dowload;

import android.content.Context;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;
import com.zaltetia.qqsend.dowloadmanager.DownloadUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadRequestCallBack extends AjaxCallBack<File> {



	private DownloadInfo downloadInfo;
	private DownLoadNotification downLoadNotification;
	/**
	 * Chosen at construction; false means onStart builds no notification.
	 */
	private boolean isNotification;
	private Context context;

	public DownloadRequestCallBack(Context context, boolean isNotification) {
		this.context = context;
		this.isNotification=isNotification;
	}

	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}

	private void refreshListItem() {
		if (userTag == null)
			return;
		// userTag must be the WeakReference to a holder that getView sets; any other object makes
		// this throw ClassCastException.
		WeakReference<DownloadListAdapter.DownloadItemViewHolder> tag = (WeakReference<DownloadListAdapter.DownloadItemViewHolder>) userTag;

		DownloadListAdapter.DownloadItemViewHolder holder = tag.get();

		if (holder != null)
			holder.refresh();
	}

	private void refreshNotfitionProgressBar() {
		// Both are needed, because the notification's refresh reads the info's speed, sizes and
		// state.
		if (downLoadNotification != null && downloadInfo != null) {
			downLoadNotification.setDownloadInfo(downloadInfo);
			downLoadNotification.refresh();
		}

	}

	@Override
	public void onStart() {
		if (isNotification) {
			downLoadNotification = new DownLoadNotification(context);
			if (downloadInfo != null) {
				downLoadNotification.creatNotification(downloadInfo.getFileName());
			}
		}
		refreshListItem();
		refreshNotfitionProgressBar();
	}

	@Override
	public void onLoading(long total, long current) {
		super.onLoading(total, current);
		refreshListItem();
		refreshNotfitionProgressBar();
	}

	@Override
	public void onSuccess(File t) {
		super.onSuccess(t);
		refreshListItem();
		refreshNotfitionProgressBar();
		if (downloadInfo != null) {
			int state = downloadInfo.getState();
			switch (state) {
			case 5:
				// The flag is set as soon as the installer is launched, so a later success
				// callback does not start it again.
				if(!downloadInfo.isInstall()){
					DownloadUtils.installApk(context, downloadInfo);
					downloadInfo.setInstall(true);
				}
				break;
			}
		}
	}

	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		refreshListItem();
		refreshNotfitionProgressBar();
		// The two checks are independent, so both toasts can show for one failure.
		if(DownloadUtils.getAvailableExternalMemorySize()<=0){
			Toast.makeText(context, "可用存储空间不足", Toast.LENGTH_SHORT).show();
		}
		if(!DownloadUtils.isNetworkState(context)){
			Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancelled() {
		refreshListItem();
		refreshNotfitionProgressBar();
	}

}
