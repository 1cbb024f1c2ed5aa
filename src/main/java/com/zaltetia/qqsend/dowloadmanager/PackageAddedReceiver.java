package com.zaltetia.qqsend.dowloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 把系统的安装完成广播转成 DownloadUtils.registBrocaseReceiver 等待的
 * com.solnevio.zaltetia.installapk.包名 广播
 */
public class PackageAddedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = intent.getData().getSchemeSpecificPart();
		Intent installed = new Intent("com.solnevio.zaltetia.installapk." + packageName);
		installed.putExtra("packageName", packageName);
		context.sendBroadcast(installed);
	}
}
