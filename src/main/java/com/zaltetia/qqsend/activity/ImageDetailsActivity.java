/*
 * Shows one image full screen, with no title bar, in a zoomable TouchImageView. The image is
 * loaded from the httpUrl extra by the application's shared imageLoader. A tap on the image closes
 * the screen.
 */
package com.zaltetia.qqsend.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.base.ZalteTiaApplication;
import com.zaltetia.qqsend.util.DisplayImageConfig;
import com.zaltetia.qqsend.wigdet.TouchImageView;

public class ImageDetailsActivity extends Activity {
	private TouchImageView zoomImageView;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, because window features are fixed once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_details);
		zoomImageView = (TouchImageView) findViewById(R.id.zoom_image_view);

		Intent intent = getIntent();

		Bundle bundle = intent.getExtras();

		// The starting Intent is expected to carry this key in its extras.
		String httpUrl= bundle.getString("httpUrl");


		zoomImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	 	((ZalteTiaApplication)getApplication()).imageLoader.displayImage(httpUrl,zoomImageView, DisplayImageConfig.mHeadViewOptions);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

}
