/*
 * Demo screen with two layout click handlers. One queues a fixed APK URL into the shared
 * DownloadManager, saving to a new timestamped file under an external directory, with a notifying
 * DownloadRequestCallBack. The other opens DownloadListActivity.
 */
package com.zaltetia.qqsend.dowload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.dowloadmanager.DownloadManager;
import com.zaltetia.qqsend.dowloadmanager.DownloadService;

import java.io.File;
import java.io.IOException;

public class MyDownLoadActivity extends Activity {
	private ProgressBar progressBar1;
	private DownloadManager downloadManager;
	private boolean isDown = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.download_example_activity);
	}

	public void downloadOnClick(View view) {
		// The manager is fetched from DownloadService on every click instead of once in onCreate.
		downloadManager = DownloadService.getDownloadManager(MyDownLoadActivity.this);
		// The millisecond timestamp makes each click's target a new file name.
		String target = "/sdcard/xUtils/" + System.currentTimeMillis() + "lzfile.apk";
		File file = new File("/sdcard/xUtils");
		// The directory and an empty target file are made in advance; if creating them fails it is
		// only logged and the download is still queued.
		if (!file.exists()) {
			file.mkdirs();
		}
		File f=new File(target);
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
			
		try {
			String url = "http://softfile.3g.qq.com/msoft/sec/secure/1/2/3/225284/tencentmobilemanager5.0.0_android_build2672_225284.apk";
			// The callback has no DownloadInfo here, so its notification only appears if the
			// manager gives it one before onStart.
			downloadManager.addNewDownload(url, "", "dddd", target, true, false, new DownloadRequestCallBack(MyDownLoadActivity.this,true));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void opendownloadOnClick(View v){
		Intent intent=new Intent(this,DownloadListActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
    }

}
