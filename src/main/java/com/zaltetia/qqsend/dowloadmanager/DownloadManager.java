package com.zaltetia.qqsend.dowloadmanager;

import android.content.Context;
import android.text.TextUtils;

import com.zaltetia.qqsend.dialog.StoreInfoDialog;
import com.zaltetia.qqsend.dowload.DownloadRequestCallBack;
import com.zaltetia.qqsend.util.DownloadCallBack;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理: the list of download tasks, kept in the db (FinalDb) and read back on creation;
 * adds, stops, resumes and removes transfers (FinalHttp.download).
 */
public class DownloadManager {

	private List<DownloadInfo> downloadInfoList;
	private Context mContext;
	private FinalDb db;
	private FinalHttp http;

	public DownloadManager(Context appContext) {
		mContext = appContext;
		db = FinalDb.create(mContext);
		http = new FinalHttp();
		downloadInfoList = new ArrayList<DownloadInfo>();
		List<DownloadInfo> saved = db.findAll(DownloadInfo.class);
		if (saved != null) {
			for (DownloadInfo info : saved) {
				// no transfer runs for a task read back from the db
				if (info.getState() < 3) {
					info.setState(4);
					db.update(info);
				}
				downloadInfoList.add(info);
			}
		}
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	public DownloadInfo getDownloadInfo(String fileName, String url) {
		for (DownloadInfo info : downloadInfoList) {
			if (TextUtils.equals(info.getFileName(), fileName)
					&& TextUtils.equals(info.getDownloadUrl(), url)) {
				return info;
			}
		}
		return null;
	}

	public List<DownloadInfo> getDownloadInfos() {
		return downloadInfoList;
	}

	public void addNewDownload(String url, String iconUrl, String fileName,
			String target, boolean autoResume, boolean autoRename,
			AjaxCallBack<File> callback) throws Exception {
		DownloadInfo info = newDownloadInfo(url, iconUrl, fileName, target,
				autoResume, autoRename);
		start(info, autoResume, callback);
	}

	/**
	 * 同 addNewDownload, 并在开始下载前把新任务交给对话框 (dialog.downloadInfo).
	 */
	public void addNewDownload(StoreInfoDialog dialog, String url,
			String iconUrl, String fileName, String target, boolean autoResume,
			boolean autoRename, AjaxCallBack<File> callback) throws Exception {
		DownloadInfo info = newDownloadInfo(url, iconUrl, fileName, target,
				autoResume, autoRename);
		dialog.downloadInfo = info;
		start(info, autoResume, callback);
	}

	public void stopDownload(DownloadInfo downloadInfo) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isStop()) {
			handler.stop();
		}
		downloadInfo.setState(4);
		db.update(downloadInfo);
	}

	public void resumeDownload(DownloadInfo downloadInfo,
			AjaxCallBack<File> callback) {
		downloadInfo.setState(0);
		db.update(downloadInfo);
		start(downloadInfo, true, callback);
	}

	public void removeDownload(DownloadInfo downloadInfo, boolean deleteFile) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isStop()) {
			handler.stop();
		}
		db.delete(downloadInfo);
		downloadInfoList.remove(downloadInfo);
		if (deleteFile && downloadInfo.getFileSavePath() != null) {
			new File(downloadInfo.getFileSavePath()).delete();
		}
	}

	private DownloadInfo newDownloadInfo(String url, String iconUrl,
			String fileName, String target, boolean autoResume,
			boolean autoRename) {
		DownloadInfo info = new DownloadInfo();
		info.setDownloadUrl(url);
		info.setIconUrl(iconUrl);
		info.setFileName(fileName);
		info.setFileSavePath(target);
		info.setAutoResume(autoResume);
		info.setAutoRename(autoRename);
		info.setState(0);
		db.save(info);
		downloadInfoList.add(info);
		return info;
	}

	private void start(DownloadInfo info, boolean isResume,
			AjaxCallBack<File> callback) {
		HttpHandler<File> handler = http.download(info.getDownloadUrl(),
				info.getFileSavePath(), isResume, new ManagerCallBack(info,
						callback));
		info.setHandler(handler);
	}

	/**
	 * Keeps the task up to date with its transfer, saves it, then hands each event on to the
	 * caller's callback (with the task and this callback's userTag).
	 */
	public class ManagerCallBack extends AjaxCallBack<File> {
		private DownloadInfo downloadInfo;
		private AjaxCallBack<File> baseCallBack;
		private long lastTime;
		private long lastProgress;

		private ManagerCallBack(DownloadInfo downloadInfo,
				AjaxCallBack<File> baseCallBack) {
			this.downloadInfo = downloadInfo;
			this.baseCallBack = baseCallBack;
		}

		public AjaxCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(AjaxCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		// false once the task was removed or another transfer of it was started
		private boolean isCurrent() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			return downloadInfoList.contains(downloadInfo)
					&& (handler == null || handler.getRequestCallBack() == this);
		}

		private void report(int state) {
			if (isCurrent()) {
				downloadInfo.setState(state);
				db.update(downloadInfo);
			}
			if (baseCallBack instanceof DownloadRequestCallBack) {
				((DownloadRequestCallBack) baseCallBack)
						.setDownloadInfo(downloadInfo);
			} else if (baseCallBack instanceof DownloadCallBack) {
				((DownloadCallBack) baseCallBack).setDownloadInfo(downloadInfo);
			}
			if (baseCallBack != null) {
				baseCallBack.setUserTag(getUserTag());
			}
		}

		@Override
		public void onStart() {
			lastTime = System.currentTimeMillis();
			lastProgress = downloadInfo.getProgress();
			report(1);
			if (baseCallBack != null) {
				baseCallBack.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current) {
			if (isCurrent()) {
				long now = System.currentTimeMillis();
				if (now > lastTime) {
					downloadInfo.setSpeed(Math.max(0, current - lastProgress)
							* 1000 / (now - lastTime));
					lastTime = now;
					lastProgress = current;
				}
				downloadInfo.setFileLength(total);
				downloadInfo.setProgress(current);
			}
			report(2);
			if (baseCallBack != null) {
				baseCallBack.onLoading(total, current);
			}
		}

		@Override
		public void onSuccess(File t) {
			if (isCurrent()) {
				if (downloadInfo.getFileLength() <= 0 && t != null) {
					downloadInfo.setFileLength(t.length());
				}
				downloadInfo.setProgress(downloadInfo.getFileLength());
			}
			report(5);
			if (baseCallBack != null) {
				baseCallBack.onSuccess(t);
			}
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			report(3);
			if (baseCallBack != null) {
				baseCallBack.onFailure(t, errorNo, strMsg);
			}
		}

		@Override
		public void onCancelled() {
			report(4);
			if (baseCallBack != null) {
				baseCallBack.onCancelled();
			}
		}
	}
}
