/*
 * Download listener for the FinalHttp client that mirrors progress into two views. On every event
 * it refreshes the store dialog's item and, if enabled, a status-bar notification. The
 * DownloadInfo must be set with setDownloadInfo before the download starts, because onStart uses
 * it to title the notification and the refreshes pass it along. On success it installs the APK
 * once when the state is the completed value. On failure it shows toasts for low storage or no
 * network.
 */
package com.zaltetia.qqsend.util;

import android.content.Context;
import android.widget.Toast;

import net.tsz.afinal.http.AjaxCallBack;
import com.zaltetia.qqsend.dialog.StoreInfoDialog;
import com.zaltetia.qqsend.dowload.DownLoadNotification;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;
import com.zaltetia.qqsend.dowloadmanager.DownloadUtils;

import java.io.File;

public class DownloadCallBack extends AjaxCallBack<File> {
	
	private Context context;
	/**
	 * Chosen at construction; when false, no notification is created and only the dialog is
	 * refreshed.
	 */
	private boolean isNotification;
	private DownLoadNotification downLoadNotification;
	private DownloadInfo downloadInfo;
	/**
	 * May be null, in which case the dialog refresh is skipped.
	 */
	private StoreInfoDialog storeInfoDialog;
	
	public DownloadCallBack(Context context, boolean isNotification,StoreInfoDialog storeInfoDialog){
		this.context=context;
		this.isNotification=isNotification;
		this.storeInfoDialog=storeInfoDialog;
	}
	
	public DownloadInfo getDownloadInfo() {
		return downloadInfo;
	}

	public void setDownloadInfo(DownloadInfo downloadInfo) {
		this.downloadInfo = downloadInfo;
	}
	
	/**
	 * 刷新ListItem
	 */
	private void refreshListItem(){
		if(storeInfoDialog!=null){
			storeInfoDialog.refresh(downloadInfo);
		}
	}
	
	/**
	 * 刷新状态栏进度条
	 */
	private void refreshNotfitionProgressBar(){
		// Does nothing before onStart has created the notification, or when no DownloadInfo is
		// set.
		if(downLoadNotification!=null && downloadInfo!=null){
			downLoadNotification.setDownloadInfo(downloadInfo);
			downLoadNotification.refresh();
		}
	}
	
	@Override
	public void onStart() {
		// The notification is created here, so it exists only once the download has started. It is
		// given a title only if downloadInfo is already set.
		if (isNotification) {
			downLoadNotification=new DownLoadNotification(context);
			if(downloadInfo!=null){
				downLoadNotification.creatNotification(downloadInfo.getFileName());
			}
		}
		
		refreshListItem();
		refreshNotfitionProgressBar();
		
	}
	
	@Override
	public void onLoading(long count, long current) {
		super.onLoading(count, current);
		
		refreshListItem();
		refreshNotfitionProgressBar();
	}

	@Override
	public void onSuccess(File t) {
		super.onSuccess(t);
		
		refreshListItem();
		refreshNotfitionProgressBar();
		
		if(null !=downloadInfo){
			int state = downloadInfo.getState();
			
			// Only the state marked complete leads to an install, and the isInstall flag stops a
			// second install if onSuccess runs again for the same info.
			switch (state) {
			case 5: // 下载完成
				if(!downloadInfo.isInstall()){
					DownloadUtils.installApk(context,downloadInfo);
					downloadInfo.setInstall(true);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		
		refreshListItem();
		refreshNotfitionProgressBar();
		
		// The two checks are independent, so both toasts can appear for one failure.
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
