/*
 * Checks for a newer app version. A background thread fetches the update JSON and passes the raw
 * string to a Handler, which parses it into an UpdateBean. If the server's versionCode is higher
 * than the installed one, the handler shows an UpdateDiaog. The isAutomatic flag, shared by both
 * sides, hides the progress dialog and the toasts for silent checks. The field-initialized Handler
 * attaches to the Looper of the constructing thread, so the service must be created on a thread
 * that has one.
 */
package com.zaltetia.qqsend.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.umeng.analytics.MobclickAgent;
import com.zaltetia.qqsend.base.UpdateBean;
import com.zaltetia.qqsend.dialog.UpdateDiaog;
import com.zaltetia.qqsend.util.APKUtils;
import com.zaltetia.qqsend.util.HttpUrlUtil;
import com.zaltetia.qqsend.util.Loger;
import com.zaltetia.qqsend.util.ToastUtils;

import org.json.JSONObject;

/**
 * 
 * 描述:检查更新
 */
public class UpdateService {
	private final String UPDATE_URL = "http://update.example/tools/selfUpdate.html?productCode=qsend";
	private Context context;
	/**
	 * Set on every call to checkUpdateVersion and read later by the handler, so overlapping checks
	 * share the latest value.
	 */
	private boolean isAutomatic;//是否是自动更新
	ProgressDialog progressDialog = null;
	public UpdateService(Context context) {
		this.context = context;
	}
	/**
	 * 检查更新
	 * @param isAutomatic	是否是自动更新
	 */
	public void checkUpdateVersion(boolean isAutomatic) {
		this.isAutomatic = isAutomatic;
		// The dialog is created even for automatic checks, so the handler's dismiss always has a
		// non-null dialog.
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("检测更新...");
		if(!isAutomatic){
			progressDialog.show();
		}
		new Thread(){
			public void run() {
				String string = HttpUrlUtil.readStringFromUrl(UPDATE_URL, "utf-8");
				// A failed fetch sends a null obj, which the handler treats as a network failure.
				Message msg = handler.obtainMessage(11, string);
				handler.sendMessage(msg);
			};
		}.start();
	}
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 11:
				progressDialog.dismiss();
				String message = msg.obj == null ? null : msg.obj.toString();
				Loger.i("查看更新内容：" + message);
				if (message == null) {
					if(!isAutomatic)ToastUtils.showToash(context, "网络不给力");
					return;
				}
				try {
					UpdateBean update = new UpdateBean();
					JSONObject job = new JSONObject(message);
					String downUrl = job.optString("downloadUrl");
					update.setDownUrl(downUrl);
					update.setFileSize(job.optString("fileSize"));
					update.setReleaseDate(job.optString("releaseDate"));
					update.setUpdateInfo(job.optString("updateInfo"));
					update.setVersionCode(job.optInt("versionCode"));
					update.setVersionName(job.optString("versionName"));
					update.setUpdateLog(job.optString("updateLog"));
					// optInt gives 0 when versionCode is missing, so such a response never beats
					// the installed version and is reported as up to date.
					if (update.getVersionCode() > APKUtils
									.getVersionCode(context, context.getPackageName())) {
						if(!isAutomatic){
							MobclickAgent.onEvent(context, "content", "版本更新");
						}
						UpdateDiaog diaog = new UpdateDiaog(context,
								update.getVersionName(),
								update.getUpdateLog(), update.getDownUrl());
						diaog.show();
					} else {
						if(!isAutomatic)ToastUtils.showToash(context, "当前已经是最新版本！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(!isAutomatic)ToastUtils.showToash(context, "网络不给力");
				}
				break;
			}
		}
		
	};
}
