/*
 * Shows a share sheet with four buttons and a cancel button that dismisses it. Each share button
 * sends the same fixed title and text, a picture path and a different numeric code to
 * SharePlatform. The picture is the launcher icon, copied once to a fixed file on external
 * storage. Because getPicPath runs at click time, that copy happens on the first share tap, not
 * when the dialog opens.
 */
package com.zaltetia.qqsend.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.base.PJBaseDialog;
import com.zaltetia.qqsend.util.MyUtils;
import com.zaltetia.qqsend.util.SharePlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShareDialog extends PJBaseDialog {

	SharePlatform sharePlatform;
	private Context context;

	public ShareDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.dialog_share);
		// Built before init() is called; the click handlers read this field only when they are
		// tapped.
		sharePlatform = new SharePlatform(getContext());
		init();
	}

	@Override
	protected void initView() {

		share("天天送心", "天天来送心,游戏玩不停！");
	}

	/**
	 * Only attaches listeners; the handlers capture title and text and send them on every tap.
	 */
	private void share(final String title, final String text) {
		findViewById(R.id.dialog_share_weixin).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePlatform.sharePlatform(title, text,
								getPicPath(context),
								"comment", 3);
					}
				});
		findViewById(R.id.dialog_share_pengyouquan).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePlatform.sharePlatform(title, text,
								getPicPath(context),
								 "comment", 4);
					}
				});
		findViewById(R.id.dialog_share_qq).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePlatform.sharePlatform(title, text,
								getPicPath(context),
								 "comment", 5);
					}
				});
		findViewById(R.id.dialog_share_xianglengweibo).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePlatform.sharePlatform(title, text,
								getPicPath(context),
								 "comment", 0);
					}
				});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.dialog_share_quxiao_txt).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}

	public String getPicPath(Context context) {
		// If a file already exists at this path, it is returned as is and never compared with the
		// resource.
		String path = "/sdcard/qsend/mshare.png";
		File file = new File(path);
		if (!file.exists()) {
			MyUtils.createFile(path);

			try (OutputStream os = new FileOutputStream(file);
					InputStream is = context.getResources().openRawResource(
							R.drawable.ic_launcher)) {
				// Copies in 1024-byte chunks and writes only the len bytes each read returns, so a
				// 2500-byte resource goes out as 1024, 1024 and 452.
				byte[] b = new byte[1024];
				int len;
				while ((len = is.read(b)) != -1) {
					os.write(b, 0, len);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A partial copy would pass for a finished one next time.
				file.delete();
			}
		}
		return path;
	}

}
