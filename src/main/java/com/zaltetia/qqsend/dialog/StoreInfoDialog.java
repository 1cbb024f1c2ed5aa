/*
 * Shows one StoreBean: icon, name, size and category, a five-star rating, a screenshot gallery and
 * one action button. The button's label and effect follow the DownloadInfo whose URL matches the
 * bean's download URL. initData looks up that record, and refresh turns its progress and numeric
 * state into a progress percentage and a label. onClick starts, stops, resumes, installs or
 * launches according to the same state. Every download started or resumed here gets a
 * DownloadCallBack built with this dialog. Screenshot taps open ImageDetailsActivity through the
 * activity.
 */
package com.zaltetia.qqsend.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevio.imageLoad.ImageLoader;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.activity.ImageDetailsActivity;
import com.zaltetia.qqsend.activity.StoreActivity;
import com.zaltetia.qqsend.adapter.StoreInfoGalleryAdapter;
import com.zaltetia.qqsend.base.PJBaseDialog;
import com.zaltetia.qqsend.dowloadmanager.DownloadInfo;
import com.zaltetia.qqsend.dowloadmanager.DownloadManager;
import com.zaltetia.qqsend.dowloadmanager.DownloadService;
import com.zaltetia.qqsend.dowloadmanager.DownloadUtils;
import com.zaltetia.qqsend.entity.StoreBean;
import com.zaltetia.qqsend.util.APKUtils;
import com.zaltetia.qqsend.util.DownloadCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StoreInfoDialog extends PJBaseDialog implements View.OnClickListener {

	private StoreActivity activity;
	private StoreBean storeBean;

	private ImageView[] stars;
	private ImageView icon;

	private Gallery gallery;
	private Button stopBtn;
	private TextView name, describe, typeTextView;
	private ProgressBar progressBar;

	private ImageLoader imageLoader;
	private ArrayList<String> adapterList;
	private StoreInfoGalleryAdapter adapter;

	private DownloadManager downloadManager;
	/**
	 * Stays null until a matching download is found in initData or adopted by refresh; onClick
	 * starts a new download only while it is null.
	 */
	public DownloadInfo downloadInfo;

	public StoreInfoDialog(StoreActivity storeActivity, StoreBean storeBean) {

		super(storeActivity);
		activity = storeActivity;
		this.storeBean = storeBean;
		downloadManager = DownloadService.getDownloadManager(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dialog_info);
		init();
	}

	@Override
	protected void initView() {
		icon = (ImageView) findViewById(R.id.activity_storeinfo_img);
		name = (TextView) findViewById(R.id.activity_storeinfo_name_txt);
		stars = new ImageView[5];
		stars[0] = (ImageView) findViewById(R.id.activity_storeinfo_star_img_0);
		stars[1] = (ImageView) findViewById(R.id.activity_storeinfo_star_img_1);
		stars[2] = (ImageView) findViewById(R.id.activity_storeinfo_star_img_2);
		stars[3] = (ImageView) findViewById(R.id.activity_storeinfo_star_img_3);
		stars[4] = (ImageView) findViewById(R.id.activity_storeinfo_star_img_4);

		typeTextView = (TextView) findViewById(R.id.activity_storeinfo_type_txt);
		stopBtn = (Button) findViewById(R.id.activity_storeinfo_btn);
		describe = (TextView) findViewById(R.id.activity_storeinfo_describe_txt);
		gallery = (Gallery) findViewById(R.id.activity_storeinfo_gallery);

		progressBar = (ProgressBar) findViewById(R.id.activity_storeinfo_progressBar1);
	}

	@Override
	protected void initData() {
		adapterList = new ArrayList<String>();
		adapter = new StoreInfoGalleryAdapter(activity, adapterList);
		imageLoader = ImageLoader.getInstance(activity);
		name.setText(storeBean.getName());
		describe.setText(storeBean.getShortDesc());
		typeTextView.setText(storeBean.getFileSize() + "/"
				+ storeBean.getCategroy());
		// Converts 72dp to pixels for the icon request; at density 2.0 that is 144 px, and the
		// cast drops any fraction.
		int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				72f, activity.getResources().getDisplayMetrics());
		imageLoader.displayImage(storeBean.getIcoUrl(), icon,
				R.drawable.ic_launcher, iconSize, iconSize);
		gallery.setAdapter(adapter);
		// The adapter already holds adapterList, so filling the list and then notifying is enough
		// to show the screenshots.
		adapterList.addAll(getGalleryUrl(storeBean.getScreenshot()));
		adapter.notifyDataSetChanged();
		// With a single screenshot the selection stays on the first item; with two or more it
		// moves to the second.
		if (adapterList.size() > 1) {
			gallery.setSelection(1);
		}
		downloadInfo = getDownloadInfo(activity, storeBean.getDownloadUrl());

		if (downloadInfo != null) {
			refresh(downloadInfo);
			// restart a running download so its progress reports to this dialog
			if (downloadInfo.getState() == 2) {
				try {
					// Exceptions from stop or resume are only printed, so the dialog still opens
					// if restarting fails.
					downloadManager.stopDownload(downloadInfo);
					downloadManager.resumeDownload(downloadInfo,
							new DownloadCallBack(activity, false, this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		setStarImage();
	}

	/**
	 * Resets all five stars to star_1 and then fills the first starNum with star_2. A starNum of 3
	 * gives stars 0 to 2 filled and 3 to 4 empty. Values above 5 are capped by the length check,
	 * and zero or negative values leave every star empty.
	 */
	private void setStarImage() {
		for (int i = 0; i < stars.length; i++) {
			stars[i].setImageResource(R.drawable.star_1);
		}
		int num = storeBean.getStarNum();
		for (int i = 0; i < num; i++) {
			if (i < stars.length) {
				stars[i].setImageResource(R.drawable.star_2);
			}
		}
	}

	/**
	 * Replaces both slash kinds so a name cannot add directories to the save path; "a/b" becomes
	 * "a_b", and a null name becomes "null".
	 */
	private static String apkFileName(String name) {
		return String.valueOf(name).replace('/', '_').replace('\\', '_');
	}

	/**
	 * Splits on commas and keeps empty middle entries: "a,,b" gives three items, and an empty
	 * string gives one empty item. The argument must not be null.
	 */
	public ArrayList<String> getGalleryUrl(String gallery) {
		String[] strings = gallery.split(",");
		ArrayList<String> list = new ArrayList<String>();
		for (String string : strings) {
			list.add(string);
		}
		return list;
	}

	@Override
	protected void setListener() {
		stopBtn.setOnClickListener(this);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int postion, long id) {
				String url = adapterList.get(postion);
				Intent intent = new Intent(activity,
						ImageDetailsActivity.class);
				// The name extra is the URL with every slash replaced by an underscore.
				intent.putExtra("name", url.replaceAll("/", "_"));
				intent.putExtra("httpUrl", url);
				activity.startMyActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_storeinfo_btn) {
			if (downloadInfo == null) {
				// The current time in the file name gives each new download its own file; any file
				// already at that path is deleted first.
				String path = "/sdcard/paojiaoqq/"
						+ apkFileName(storeBean.getName())
						+ System.currentTimeMillis() + ".apk";
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				try {
					downloadManager.addNewDownload(this,
							storeBean.getDownloadUrl(), "",
							storeBean.getName(), path, true, false,
							new DownloadCallBack(activity, false, this));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// States 0 to 2 stop the download, 3 and 4 resume it, and 5 launches or installs;
				// other states do nothing.
				switch (downloadInfo.getState()) {
				case 0:
				case 1:
				case 2:
					try {
						downloadManager.stopDownload(downloadInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 3:
				case 4:
					try {
						downloadManager.resumeDownload(downloadInfo,
								new DownloadCallBack(activity, false, this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 5:
					// With an install flag but no package name, the flag is cleared so the install
					// path below runs in the same click.
					if (downloadInfo.isInstall()) {
						if (!TextUtils.isEmpty(downloadInfo.getApkpackage())) {
							DownloadUtils.startActivityForPackage(activity,
									downloadInfo.getApkpackage());
						} else {
							downloadInfo.setInstall(false);
						}
					}
					if ((!downloadInfo.isInstall())
							&& (downloadInfo.getProgress() == downloadInfo
									.getFileLength())) {
						// A finished record with a zero or negative size is reset to state 3
						// instead of being installed.
						if ((downloadInfo.getProgress() <= 0L)
								|| (downloadInfo.getFileLength() <= 0L)) {
							downloadInfo.setState(3);
							break;
						}

						// Installs only when APKUtils.apkInfo accepts the saved file.
						if (APKUtils.apkInfo(downloadInfo.getFileSavePath(),
								activity)) {
							DownloadUtils.installApk(activity, downloadInfo);
						} else {
							// the downloaded file is not a valid apk: download it again
							try {
								downloadManager.removeDownload(downloadInfo,
										true);
								String path = "/sdcard/paojiaoqq/"
										+ apkFileName(storeBean.getName())
										+ System.currentTimeMillis() + ".apk";
								File file = new File(path);
								if (file.exists()) {
									file.delete();
								}
								downloadManager
										.addNewDownload(
												this,
												storeBean.getDownloadUrl(),
												"",
												storeBean.getName(),
												path,
												true,
												false,
												new DownloadCallBack(activity,
														false, this));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Scans the manager's list and returns the first record whose URL equals downloadUrl, or null
	 * if none matches. Every record's URL must be non-null.
	 */
	public DownloadInfo getDownloadInfo(Context context, String downloadUrl) {
		DownloadManager dm = DownloadService.getDownloadManager(context);
		List<DownloadInfo> downloadInfoList = dm.getDownloadInfos();
		for (DownloadInfo downloadInfo : downloadInfoList) {
			if (downloadInfo.getDownloadUrl().equals(downloadUrl))
				return downloadInfo;
		}
		return null;
	}

	/**
	 * Adopts the argument only while the field is null; after that the field is always used and
	 * the argument is ignored. At least one of them must be non-null.
	 */
	public void refresh(DownloadInfo downloanInfo) {
		if (downloadInfo == null && downloanInfo != null) {
			downloadInfo = downloanInfo;
		}

		if (downloadInfo.getFileLength() > 0L) {
			// Multiplies by 100 as a long before dividing, so 512000 of 2048000 gives 25 rather
			// than 0.
			progressBar.setProgress((int) (downloadInfo.getProgress() * 100L / downloadInfo
					.getFileLength()));
		} else {
			progressBar.setProgress(0);
		}
		stopBtn.setVisibility(View.VISIBLE);
		switch (downloadInfo.getState()) {
		case 0:
			stopBtn.setText("暂停");
			break;
		case 1:
			stopBtn.setText("暂停");
			break;
		case 2:
			stopBtn.setText("暂停");
			break;
		case 3:
			stopBtn.setText("失败");
			break;
		case 4:
			// A paused record whose progress equals its length is moved to state 5, but the label
			// is not changed in this call.
			if (downloadInfo.getProgress() != downloadInfo.getFileLength()) {
				stopBtn.setText("继续");
			} else {
				if (downloadInfo.getProgress() == downloadInfo.getFileLength()) {
					downloadInfo.setState(5);
				}
			}
			break;
		case 5:
			// In state 5 the label is left as it was unless progress equals a positive file
			// length.
			if ((downloadInfo.getProgress() != downloadInfo.getFileLength())
					|| (downloadInfo.getProgress() <= 0L)
					|| (downloadInfo.getFileLength() <= 0L)) {
				break;
			}
			String pg = downloadInfo.getApkpackage();
			if (TextUtils.isEmpty(pg)) {
				stopBtn.setText("安装");
			} else {
				stopBtn.setText("启动");
			}
			break;
		default:
			// Any other state shows the waiting label.
			stopBtn.setText("等待");
		}
	}
}
