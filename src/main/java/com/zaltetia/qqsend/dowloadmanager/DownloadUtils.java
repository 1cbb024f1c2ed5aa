/*
 * Static helpers for the download feature. Storage queries read block counts from StatFs and turn
 * them into bytes. The download entry points check the shared DownloadManager from DownloadService
 * by URL, then queue an APK under a fixed directory with a timestamped name that urlForSubApkName
 * derives. installApk registers an install-result receiver before it hands the file to the system
 * installer. Other helpers read an archive's package name, launch an installed package, test
 * connectivity and prepare a file path.
 */
package com.zaltetia.qqsend.dowloadmanager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.zaltetia.qqsend.dowload.DownloadListAdapter;
import com.zaltetia.qqsend.dowload.DownloadRequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DownloadUtils {
	/**
	 * Returned by the external-storage size methods when no external storage is mounted, so
	 * callers must check for -1 before using the value as a byte count.
	 */
	private final static int ERROR = -1;
	
	/**
	 * 检测手机是否安装SD卡
	 * 
	 * @return 存在，true;否则，false.
	 */
	public static boolean externalMemoryAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取手机内部剩余存储空间
	 * 
	 * @return 剩余空间 单位 byte
	 */
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Both values are long, so the product is computed in long; for example, 4096-byte blocks
		// times 1,000,000 available blocks gives 4,096,000,000 bytes, which would overflow an int.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取手机内部总的存储空间
	 * 
	 * @return 总空间 单位 byte
	 */
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * 获取手机外部可用存储空间
	 * 
	 * @return 可用空间 单位 byte
	 */
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * 获取手机外部空间大小
	 * 
	 * @return 总大小 单位 byte
	 */
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return totalBlocks * blockSize;
		} else {
			return ERROR;
		}
	}

	/**
	 * 获取APK的包名
	 * 
	 * @param context
	 * @param archiveFilePath
	 *            apk路径
	 * @return
	 */
	public static String getAPKInfo(Context context, String archiveFilePath) {
		// Parses the archive at the given path without installing it; the result is null when the
		// file cannot be read as a package, and then this method returns null.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
				archiveFilePath, PackageManager.GET_ACTIVITIES);
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			return appInfo.packageName;
		} else {
			return null;
		}

	}

	/**
	 * 安装应用
	 * 
	 * @param context
	 * @param downloadInfo
	 *            下载信息，含apk保存路径
	 */
	public static void installApk( Context context, DownloadInfo downloadInfo) {
		// The receiver is registered before the installer starts so it is already listening when a
		// broadcast arrives. Its action is built from the package name in the same archive.
		registBrocaseReceiver(context, downloadInfo);
		// 调用外界安装APK
		Uri uri = Uri.fromFile(new File(downloadInfo.getFileSavePath()));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context passed in may not be an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	public static void registBrocaseReceiver( Context context, DownloadInfo downloadInfo){
		DownloadListAdapter.InstallSucess installSucess = new DownloadListAdapter.InstallSucess(context, downloadInfo ); 
		IntentFilter filter = new IntentFilter(); 
		// The action is a fixed prefix plus the package name read from the APK; if getAPKInfo
		// returns null, the action ends in "null".
		filter.addAction("com.solnevio.zaltetia.installapk."+DownloadUtils.getAPKInfo(context, downloadInfo.getFileSavePath()));
		context.registerReceiver(installSucess, filter);
	}
	
	public static void startActivityForPackage(Context context, String packageName) {
			try {
				PackageManager packageManager = context.getPackageManager();

				Intent intent = packageManager
						.getLaunchIntentForPackage(packageName);

				// getLaunchIntentForPackage returns null when the package is not installed or has
				// no launcher activity, and then nothing is started.
				if (intent != null) {
					context.startActivity(intent);
				}
			} catch (Exception e) {
				
			}
	}
	
	public static boolean isNetworkState(Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// No active network means no connection, so the method reports false.
		if(networkInfo != null){
			return networkInfo.isAvailable();
		}
		return false;
	}
	public static boolean createFile(String savePath){
		File file = new File(savePath);
		if(file.exists()){
			return true;
		}else{
			// The parent is everything before the last separator; for example, "/sdcard/dir/a.apk"
			// gives "/sdcard/dir", which is created with mkdirs if it is missing.
			String parentPath = savePath.substring(0, savePath.lastIndexOf(File.separatorChar));
			File file2 = new File(parentPath);
			if(file2.exists()){
				try {
					file.createNewFile();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				file2.mkdirs();
				try {
					file.createNewFile();
					return true;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only when createNewFile throws.
		return false;
	}
	public static boolean downloadForUrl(Context context , String downloadUrl , String iconUrl ,String title){
		// Returns true when this URL already has a record and nothing new is queued. Returns false
		// after a new download is attempted, even if addNewDownload throws.
		if(!isDownload(context, downloadUrl)){
			DownloadManager downloadManager = DownloadService.getDownloadManager(context);
			// The millisecond prefix keeps repeated downloads of the same URL from sharing a file;
			// for example, 1700000000000 plus "game" gives
			// "/sdcard/PJyouxia/1700000000000game.apk".
			String target = "/sdcard/PJyouxia/"+System.currentTimeMillis() + urlForSubApkName(downloadUrl)
					+ ".apk";
			try {
				downloadManager.addNewDownload(downloadUrl ,iconUrl ,title, target, true, false, new DownloadRequestCallBack(context, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}else{
			return true;
		}
		
	}
	public static boolean downloadForUrl(Context context , String downloadUrl , String iconUrl ,String title, boolean isAutoDownload){
		if(!isDownload(context, downloadUrl)){
			DownloadManager downloadManager = DownloadService.getDownloadManager(context);
			String target = "/sdcard/PJyouxia/"+System.currentTimeMillis() + urlForSubApkName(downloadUrl)
					+ ".apk";
			try {
				// Same as the four-argument overload, except that isAutoDownload is passed through
				// in place of the fixed true.
				downloadManager.addNewDownload(downloadUrl ,iconUrl ,title, target, isAutoDownload, false, new DownloadRequestCallBack(context, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}else{
			return true;
		}
		
	}
	/**
	 * Queues the download even when the URL already has a record, so the same URL can end up with
	 * several entries.
	 */
	public static void downloadForUrlNoJudge(Context context , String downloadUrl , String iconUrl ,String title){
			DownloadManager downloadManager = DownloadService.getDownloadManager(context);
			String target = "/sdcard/PJyouxia/"+System.currentTimeMillis() + urlForSubApkName(downloadUrl)
					+ ".apk";
			try {
				downloadManager.addNewDownload(downloadUrl ,iconUrl ,title, target, true, false, new DownloadRequestCallBack(context, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	public static void againDownloadForUrl(Context context , String downloadUrl, String iconUrl ,String title){
			DownloadManager downloadManager = DownloadService.getDownloadManager(context);
			// The existing record is looked up by title and URL together; if none matches, nothing
			// is removed or queued.
			DownloadInfo downloadInfo = downloadManager.getDownloadInfo(title, downloadUrl);
			if(downloadInfo != null){
				try {
					// The removal must come first, because downloadForUrl skips any URL that is
					// still in getDownloadInfos.
					downloadManager.removeDownload(downloadInfo, true);
					downloadForUrl(context, downloadUrl , iconUrl , title);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	}
	public static void againDownloadForUrl(Context context , String downloadUrl, String iconUrl ,String title, boolean isAutoResume){
		DownloadManager downloadManager = DownloadService.getDownloadManager(context);
		DownloadInfo downloadInfo = downloadManager.getDownloadInfo(title, downloadUrl);
		if(downloadInfo != null){
			try {
				downloadManager.removeDownload(downloadInfo, true);
				downloadForUrl(context, downloadUrl, iconUrl, title , isAutoResume);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isDownload(Context context , String downloadUrl){
		DownloadManager downloadManager = DownloadService.getDownloadManager(context);
		List<DownloadInfo> downloadInfos = downloadManager.getDownloadInfos();
		// A linear scan that matches exact, case-sensitive URL strings, so URLs that differ only
		// in encoding or query count as different downloads.
		for(DownloadInfo downloadInfo : downloadInfos){
			if(downloadInfo.getDownloadUrl().equals(downloadUrl)){
				return true;
			}
		}
		return false;
	}
	public static int isDownloadState(Context context , String downloadUrl){
			DownloadManager downloadManager = DownloadService.getDownloadManager(context);
			List<DownloadInfo> downloadInfos = downloadManager.getDownloadInfos();
			for(DownloadInfo downloadInfo : downloadInfos){
				if(downloadInfo.getDownloadUrl().equals(downloadUrl)){
					// Returns 1 when the matching record's state is 5 and 0 for any other state;
					// -1 below means no record has this URL.
					return (downloadInfo.getState() == 5 ? 1 : 0);
				}
			}
			return -1;
	}
	
	/**
	 * 获取下载链接中的apk
	 * @param url
	 * @return
	 */
	private static String urlForSubApkName(String url) {
		int index = url.lastIndexOf('/');
		url = url.substring(index);
		index = url.lastIndexOf('.');
		if (index != -1)
			url = url.substring(1, index);
		else {
			index = url.length();
			url = url.substring(1, index);
		}
		return url;
	}
	
	public static int getDownloadTaskNumber(Context context){
		DownloadManager downloadManager = DownloadService.getDownloadManager(context);
		// Delegates the count to the manager.
		return downloadManager.getDownloadInfoListCount();
	}
}
