package com.zaltetia.qqsend.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.base.PJBaseDialog;

/**
 * 关于我们: shows about_our_dialog (app name and version); a tap on it closes it.
 */
public class AboutOurDialog extends PJBaseDialog {

	public AboutOurDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_our_dialog);
		findViewById(android.R.id.content).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
	}
}
