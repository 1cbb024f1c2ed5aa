package com.zaltetia.qqsend.dowloadmanager;

import net.tsz.afinal.http.HttpHandler;

import java.io.File;

/**
 * 下载任务: one download task, kept in the db by FinalDb (table of this class, key id).
 * state: 0 等待, 1 已开始, 2 下载中, 3 失败, 4 已暂停, 5 已完成.
 */
public class DownloadInfo {

	private int id; // key, chosen by FinalDb.save
	private int state;
	private String downloadUrl;
	private String fileName;
	private String fileSavePath;
	private String iconUrl;
	private long progress;
	private long fileLength;
	private long speed;
	private String apkpackage;
	private boolean install;
	private boolean autoResume;
	private boolean autoRename;

	// the running transfer, not stored in the db
	private transient HttpHandler<File> handler;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public String getApkpackage() {
		return apkpackage;
	}

	public void setApkpackage(String apkpackage) {
		this.apkpackage = apkpackage;
	}

	public boolean isInstall() {
		return install;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}
}
