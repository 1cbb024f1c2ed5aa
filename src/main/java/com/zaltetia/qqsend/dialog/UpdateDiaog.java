/*
 * Shows an update notice with a version line, a numbered list of changes and two buttons. Update
 * opens updateUrl with ACTION_VIEW, and both buttons dismiss the dialog. Only the four-argument
 * constructor stores the version, message, URL and context.
 */
package com.zaltetia.qqsend.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.base.PJBaseDialog;

public class UpdateDiaog extends PJBaseDialog {

	private String version;
	private String message;
	private String updateUrl;
	private TextView versionTextView;
	private TextView messageTextView;
	private Context context;

	public UpdateDiaog(Context context) {
		super(context);
	}

	public UpdateDiaog(Context context, String version, String message,
			String updateUrl) {
		super(context);
		this.version = version;
		this.message = message;
		this.updateUrl = updateUrl;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.update_dialog);

		versionTextView = (TextView) findViewById(R.id.update_dialog_version_txt);
		messageTextView = (TextView) findViewById(R.id.update_dialog_message_txt);

		if (!TextUtils.isEmpty(message)) {
			String[] strs = null;
			try {
				// Splits on any digit run followed by "、". For "v2 1、fix 2、speed" this gives "v2
				// ", "fix " and "speed".
				strs = message.split("[0-9]+、");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// the first part is the version line, the rest are renumbered items
			StringBuilder builder = new StringBuilder();
			// Items are renumbered by position, so "3、a 7、b" shows as "1、a" and "2、b". A message
			// that starts with "1、" leaves the version text empty.
			for (int i = 0; i < strs.length; i++) {
				if (i == 0) {
					versionTextView.setText(strs[i]);
				} else {
					builder.append(i + "、" + strs[i] + "\r\n");
				}
			}
			messageTextView.setText(builder.toString());
		}
		findViewById(R.id.update_dialog_noUpdate_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
		findViewById(R.id.update_dialog_update_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(updateUrl)) {
							Intent intent = new Intent();
							// NEW_TASK lets the intent start from a context that is not an
							// activity.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(updateUrl);
							intent.setData(uri);
							context.startActivity(intent);
						}
						dismiss();
					}
				});
	}

}
