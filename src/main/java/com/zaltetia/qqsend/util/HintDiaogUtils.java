/*
 * Shows two-button message dialogs built on BaseDialog and starts APK downloads through
 * DownloadUtils. messageDialog fills the title, the message and optional button labels by view id,
 * and wires both buttons to close the dialog before calling the callback. The download helpers
 * call DownloadUtils.downloadForUrl, either after the confirm button is pressed or straight away.
 * When that call returns true, they open a second prompt whose confirm button starts the download
 * again.
 */
package com.zaltetia.qqsend.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.dowloadmanager.DownloadUtils;
import com.zaltetia.qqsend.util.BaseDialog.BaseDialogOnclick;

import java.util.ArrayList;
import java.util.HashMap;

public class HintDiaogUtils {

	/**
	 * 显示信息描述以及控制方法
	 * 
	 * @param oneMessage
	 *            单标题
	 * @param message
	 *            消息框的消息
	 * @param onclick
	 *            回调接口
	 */
	public static void messageDialog(Context context, String oneMessage,
			String message, BaseDialogOnclick onclick) {
		// Passing null labels leaves the layout's own button texts in place.
		messageDialog(context, oneMessage, message, null, null, onclick);
	}

	/**
	 * 显示信息描述以及控制方法
	 * 
	 * @param oneMessage
	 *            单标题
	 * @param message
	 *            消息框的消息
	 * @param onclick
	 *            回调接口
	 */
	public static void messageDialog(Context context, String oneMessage,
			String message, String cancel, String sure, BaseDialogOnclick onclick) {
		// Both buttons go through BaseDialog's listener, so either press closes the dialog before
		// onclick sees the view.
		ArrayList<Integer> idList = new ArrayList<Integer>();
		idList.add(R.id.base_dialog_message_cancel_btn);
		idList.add(R.id.base_dialog_message_sure_btn);

		HashMap<Integer, String> titleStr = new HashMap<Integer, String>();
		titleStr.put(R.id.base_dialog_message_message_txt, message);
		// Each id must be a TextView in base_dialog_message, or BaseDialog fails when it sets the
		// text.
		titleStr.put(R.id.exit_dialog_onetitle_txt, oneMessage);

		// Null or empty labels are skipped, so the buttons keep the text from the layout.
		if (!TextUtils.isEmpty(cancel)) {
			titleStr.put(R.id.base_dialog_message_cancel_btn, cancel);
		}
		if (!TextUtils.isEmpty(sure)) {
			titleStr.put(R.id.base_dialog_message_sure_btn, sure);
		}

		// dismiss is false, so the dialog stays until a button is pressed. The outside-tap setting
		// keeps BaseDialog's default of true.
		BaseDialog baseDialog = new BaseDialog(context,
				R.layout.base_dialog_message, false, idList, titleStr, onclick);

		baseDialog.show();
	}

	/**
	 * 信息描述下载
	 */
	public static void downLoad(final Context context, String oneMessage,
			String message, final String url, final String iconUrl,
			final String apkName) {
		messageDialog(context, oneMessage, message, new BaseDialogOnclick() {

			@Override
			public void onClick(View v) {
				// The cancel button only closes the dialog; only the confirm button starts a
				// download.
				if (v.getId() == R.id.base_dialog_message_sure_btn) {
					boolean down = DownloadUtils.downloadForUrl(context, url,
							iconUrl, apkName);
					// A true result opens the prompt asking whether to download the existing task
					// again.
					if (down) {
						againDownLoad(context, url, iconUrl, apkName);
					}
				}
			}
		});
	}

	/**
	 * 在下载,顯示對話框
	 **/
	public static void againDownLoad(final Context context, final String url,
			final String iconUrl, final String apkName) {
		// The title is set to an empty string here; the text is the "task already exists, download
		// again?" message.
		messageDialog(context, "", "任务已存在，是否需要重新下载 ?",
				new BaseDialogOnclick() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.base_dialog_message_sure_btn) {
							DownloadUtils.againDownloadForUrl(context, url,
									iconUrl, apkName);
						}
					}
				});
	}

	/**
	 * 在下载,顯示對話框
	 **/
	public static void againDownLoad(final Context context, final String url,
			final String iconUrl, final String apkName,
			final boolean autoResume) {
		messageDialog(context, "", "任务已存在，是否需要重新下载 ?",
				new BaseDialogOnclick() {

					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.base_dialog_message_sure_btn) {
							// Same as the four-argument version, but passes autoResume through to
							// the download call.
							DownloadUtils.againDownloadForUrl(context, url,
									iconUrl, apkName, autoResume);
						}
					}
				});
	}

	/**
	 * 信息描述下载
	 */
	public static void downLoadNoDiaog(final Context context,
			final String url, final String iconUrl, final String apkName) {
		// Skips the first prompt and starts the download straight away. A true result still leads
		// to the re-download prompt.
		boolean down = DownloadUtils.downloadForUrl(context, url, iconUrl,
				apkName);
		if (down) {
			againDownLoad(context, url, iconUrl, apkName);
		}
	}

	/**
	 * 信息描述下载 是否自己下载
	 */
	public static void downLoadNoDiaog(final Context context,
			final String url, final String iconUrl, final String apkName,
			boolean autoResume) {
		boolean down = DownloadUtils.downloadForUrl(context, url, iconUrl,
				apkName, autoResume);
		if (down) {
			againDownLoad(context, url, iconUrl, apkName, autoResume);
		}
	}
}
