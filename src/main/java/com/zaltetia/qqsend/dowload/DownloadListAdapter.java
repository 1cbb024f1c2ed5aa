/*
 * Feeds a list with one row per DownloadInfo held by the DownloadManager, looked up by position.
 * getView reuses rows through DownloadItemViewHolder, then hands the holder as a weak user tag to
 * the download's request callback so DownloadRequestCallBack can repaint that row as bytes arrive.
 * Button clicks go through OnMyClick to stopOrPause, which pauses, resumes, installs or launches
 * depending on the state, or to a confirm dialog before removal, and each path ends by redrawing
 * the list. InstallSucess is a receiver that records an installed package name on a DownloadInfo,
 * which the launch path later reads.
 */
package com.zaltetia.qqsend.dowload;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevio.imageLoad.ImageLoader;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.base.ZalteTiaApplication;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;
import com.zaltetia.qqsend.dowloadmanager.DownloadManager;
import com.zaltetia.qqsend.dowloadmanager.DownloadUtils;
import com.zaltetia.qqsend.entity.BroadcastMessageBean;
import com.zaltetia.qqsend.util.BaseDialog;
import com.zaltetia.qqsend.util.Global;
import com.zaltetia.qqsend.util.HintDiaogUtils;
import com.zaltetia.qqsend.util.LocalBrocastReciverUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class DownloadListAdapter extends BaseAdapter {

	private DownloadManager downloadManager;
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public DownloadListAdapter(Context context, DownloadManager downloadManager) {
		this.downloadManager = downloadManager;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		imageLoader=ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null manager shows an empty list; getItem and getView still assume it is set.
		return downloadManager == null ? 0 : downloadManager
				.getDownloadInfoListCount();
	}

	@Override
	public Object getItem(int i) {
		return downloadManager.getDownloadInfo(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift when an earlier download is removed.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DownloadInfo downloadInfo = downloadManager
				.getDownloadInfo(position);
		DownloadItemViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.download_item, null);
			// A fresh row gets a holder bound to this position's info and is painted at once by
			// refresh.
			holder = new DownloadItemViewHolder(downloadInfo);
			holder.label = (TextView) convertView
					.findViewById(R.id.download_label);
			holder.state = (TextView) convertView
					.findViewById(R.id.download_state);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.download_pb);

			holder.stopBtn = (TextView) convertView
					.findViewById(R.id.download_stop_btn);
			holder.removeBtn = (TextView) convertView
					.findViewById(R.id.download_remove_btn);
			holder.speed = (TextView) convertView
					.findViewById(R.id.download_speed);
			holder.size = (TextView) convertView
					.findViewById(R.id.download_size);

			holder.icon = (ImageView) convertView
					.findViewById(R.id.downlaod_item_icon_img);

			convertView.setTag(holder);
			holder.refresh();
		} else {
			holder = (DownloadItemViewHolder) convertView.getTag();
			// A recycled row keeps its holder but rebinds it to the info now at this position
			// before repainting.
			holder.update(downloadInfo);
		}
		HttpHandler<File> handler = downloadInfo
				.getHandler();
		// Without a handler no callback receives the holder, so the row only changes on the next
		// getView.
		if (handler != null) {
			AjaxCallBack<File> callBack = handler
					.getRequestCallBack();
			if (callBack instanceof DownloadManager.ManagerCallBack) {
				DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
				// A ManagerCallBack without a base callback gets a notifying
				// DownloadRequestCallBack, so progress reaches both the row and the status bar.
				if (managerCallBack.getBaseCallBack() == null) {
					managerCallBack
							.setBaseCallBack(new DownloadRequestCallBack(
									mContext, true));
				}
			}
			// Held weakly so the callback does not keep the row alive. Because the holder paints
			// its own current info, a callback still tagged to a recycled holder repaints
			// whichever download the holder now shows.
			callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(
					holder));
		}

		// New listeners on every bind, so a click acts on this position's info and not on the info
		// the recycled view first showed.
		holder.stopBtn.setOnClickListener(new OnMyClick(downloadInfo));
		holder.removeBtn.setOnClickListener(new OnMyClick(downloadInfo));

		// 72dp in pixels for both icon decode sizes, e.g. 144 px on a density of 2.0.
		int wh = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				72, mContext.getResources().getDisplayMetrics());
		imageLoader.displayImage(downloadInfo.getIconUrl(), holder.icon, R.drawable.ic_launcher, wh, wh);

		// 状态: 0-2 下载中, 3 失败, 4 已暂停, 5 已完成
		int state = downloadInfo.getState();
		switch (state) {
		case 0:
		case 1:
		case 2:
			holder.progressBar.setVisibility(View.VISIBLE);
			break;
		case 5:
			// Progress equal to length with both positive counts as complete and hides the bar;
			// equal at 0/0 leaves the bar and sets the pause label.
			if (downloadInfo.getProgress() == downloadInfo.getFileLength()) {
				if (downloadInfo.getProgress() > 0
						&& downloadInfo.getFileLength() > 0) {
					holder.progressBar.setVisibility(View.INVISIBLE);
					break;
				}
				holder.stopBtn.setText("暂停");
			}
			break;
		}

		// Checked for every state: a complete file gets install or launch labels, depending on
		// whether a package name has been recorded, and this forces another pass over the list.
		if (downloadInfo.getProgress() == downloadInfo.getFileLength()) {
			if (downloadInfo.getProgress() > 0
					&& downloadInfo.getFileLength() > 0) {
				String pg = downloadInfo.getApkpackage();
				if (TextUtils.isEmpty(pg)) {
					holder.stopBtn.setText("安装");
					holder.speed.setText("等待安装");
				} else {
					holder.stopBtn.setText("启动");
					holder.speed.setText("已安装");
				}
				holder.progressBar.setVisibility(View.INVISIBLE);
				holder.size.setVisibility(View.INVISIBLE);
				this.notifyDataSetChanged();
			}
		}

		return convertView;
	}

	/**
	 * One instance per button per bind; the clicked view's id picks the action, and the list is
	 * redrawn after either one.
	 */
	public class OnMyClick implements View.OnClickListener {

		private DownloadInfo downloadInfo;

		public OnMyClick(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.download_stop_btn: {
				stopOrPause(downloadInfo);
			}
				break;
			case R.id.download_remove_btn: {
				removeDownload(downloadInfo);
			}
				break;
			}

			notifyDataSetChanged();
		}
	}

	/**
	 * States 0 to 2 stop, 3 and 4 resume with a new notifying callback, and 5 launches or
	 * installs; exceptions from the manager are only printed, and the redraw still runs.
	 */
	private void stopOrPause(DownloadInfo downloadInfo) {
		int state = downloadInfo.getState();
		switch (state) {
		case 0:
		case 1:
		case 2:
			try {
				downloadManager.stopDownload(downloadInfo);
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();

			break;
		case 3:
		case 4:
			try {
				downloadManager.resumeDownload(downloadInfo,
						new DownloadRequestCallBack(mContext, true));
			} catch (Exception e) {
				e.printStackTrace();
			}
			notifyDataSetChanged();

			break;
		case 5:
			// A download flagged as installed but with no package name gets its flag cleared, so
			// the branch below falls through to installing.
			if (downloadInfo.isInstall()) {
				if (!TextUtils.isEmpty(downloadInfo.getApkpackage())) {
					BroadcastMessageBean broadcastMessageBean = new BroadcastMessageBean();
					broadcastMessageBean.action = Global.BROADCAST_MESSAGE_SHOW_FLOAT;
					// The message to the service is only sent when the context is an Activity and
					// the application's activity is set; the package launch below happens either
					// way.
					if (mContext instanceof Activity) {
						if (((ZalteTiaApplication) ((Activity) mContext)
								.getApplication()).activity != null) {
							broadcastMessageBean.cClass = ((ZalteTiaApplication) ((Activity) mContext)
									.getApplication()).activity.getClass();
							LocalBrocastReciverUtils
									.sendMessageToService(
											((ZalteTiaApplication) ((Activity) mContext)
													.getApplication()).activity,
											broadcastMessageBean);
						}
					}

					DownloadUtils.startActivityForPackage(mContext,
							downloadInfo.getApkpackage());
				}else{
					downloadInfo.setInstall(false);
				}
			}
			// A file that is not complete does nothing here. At 0/0 the state becomes 3, so the
			// next click resumes the download instead of installing it.
			if (!downloadInfo.isInstall()) {
				if (downloadInfo.getProgress() == downloadInfo.getFileLength()) {
					if (downloadInfo.getProgress() <= 0
							|| downloadInfo.getFileLength() <= 0) {
						downloadInfo.setState(3);
						break;
					}
					DownloadUtils.installApk(mContext, downloadInfo);
				}
			}

			break;
		}
	}

	/**
	 * Nothing is removed until the dialog's confirm button is pressed; any other button id is
	 * ignored.
	 */
	private void removeDownload(final DownloadInfo downloadInfo) {
		HintDiaogUtils.messageDialog(mContext, "提示", "删除下载任务?",
				new BaseDialog.BaseDialogOnclick() {

					@Override
					public void onClick(View mView) {
						switch (mView.getId()) {
						case R.id.base_dialog_message_sure_btn:
							try {
								downloadManager.removeDownload(downloadInfo,
										true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// When the last task is removed, the host list screen is asked to show
							// its empty hint.
							if (downloadManager.getDownloadInfoListCount() <= 0) {
								if (mContext instanceof DownloadListActivity) {
									((DownloadListActivity) mContext)
											.showHintView();
								}
							}
							notifyDataSetChanged();
							break;

						default:
							break;
						}
					}
				});

	}

	/**
	 * Fields are package-private so getView can wire them once and refresh can repaint them for
	 * whichever info is bound.
	 */
	public class DownloadItemViewHolder {
		private DownloadInfo downloadInfo;
		TextView label;
		TextView state;
		ProgressBar progressBar;
		TextView stopBtn;
		TextView removeBtn;
		TextView speed;
		TextView size;
		ImageView icon;

		public DownloadItemViewHolder(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
		}

		public void update(DownloadInfo downloadInfo) {
			this.downloadInfo = downloadInfo;
			refresh();
		}

		/**
		 * Paints every view from the bound info. The state view shows the raw state number.
		 */
		public void refresh() {
			label.setText(downloadInfo.getFileName());
			speed.setText(android.text.format.Formatter.formatFileSize(
					mContext, downloadInfo.getSpeed())
					+ "/s");
			state.setText(downloadInfo.getState() + "");
			if (downloadInfo.getFileLength() > 0) {
				progressBar.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
						.getFileLength()));
				size.setText(android.text.format.Formatter.formatFileSize(
						mContext, downloadInfo.getProgress())
						+ "/"
						+ android.text.format.Formatter.formatFileSize(
								mContext, downloadInfo.getFileLength()));
			} else
				progressBar.setProgress(0);
			stopBtn.setVisibility(View.VISIBLE);
			int state = downloadInfo.getState();
			switch (state) {
			case 0:
			case 1:
			case 2:
				stopBtn.setText("暂停");
				size.setVisibility(View.VISIBLE);
				break;
			case 3:
				stopBtn.setText("失败");
				break;
			case 4:
				// A paused download whose progress equals its length, including 0/0, is moved to
				// state 5 and the list is redrawn so the complete branch applies. A 0/0 item then
				// goes to 3 on its next click.
				if (downloadInfo.getProgress() != downloadInfo.getFileLength()) {
					stopBtn.setText("继续");
					speed.setText("已暂停");
					size.setVisibility(View.INVISIBLE);
				} else {
					downloadInfo.setState(5);
					notifyDataSetChanged();
				}
				break;
			case 5:
				if (downloadInfo.getProgress() == downloadInfo.getFileLength()) {
					if (downloadInfo.getProgress() > 0
							&& downloadInfo.getFileLength() > 0) {
						String pg = downloadInfo.getApkpackage();
						if (TextUtils.isEmpty(pg)) {
							stopBtn.setText("安装");
							speed.setText("等待安装");
						} else {
							stopBtn.setText("启动");
							speed.setText("已安装");
						}
						progressBar.setVisibility(View.INVISIBLE);
						size.setVisibility(View.INVISIBLE);
						notifyDataSetChanged();
					}
				}
				break;
			// Any state outside 0 to 5 shows the waiting label.
			default:
				stopBtn.setText("等待");
				break;
			}

		}
	}

	/**
	 * Matches only the action built from a fixed prefix plus DownloadUtils.getAPKInfo of this
	 * download's save path. It then stores the packageName extra and sets the installed flag,
	 * which stopOrPause uses to launch the app.
	 */
	public static class InstallSucess extends BroadcastReceiver {
		private DownloadInfo downloadInfo;
		private Context context;

		public InstallSucess(Context context, DownloadInfo downloadInfo) {
			super();
			this.downloadInfo = downloadInfo;
			this.context = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)
					&& action.equals("com.solnevio.zaltetia.installapk."
							+ DownloadUtils.getAPKInfo(context,
									downloadInfo.getFileSavePath()))) {
				String pak = intent.getExtras().getString("packageName");
				downloadInfo.setApkpackage(pak);
				downloadInfo.setInstall(true);
			}
		}

	}
}
