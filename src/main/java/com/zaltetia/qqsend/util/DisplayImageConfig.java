package com.zaltetia.qqsend.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zaltetia.qqsend.R;

/**
 * Display options for universal-image-loader: cached in memory only, ic_launcher while loading and
 * on failure; the rounded one is the loader's default.
 */
public class DisplayImageConfig {

	public static DisplayImageOptions mHeadViewOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher)
			.cacheInMemory(true).cacheOnDisc(false).build();

	public static DisplayImageOptions mHeadViewOptionsRounded = new DisplayImageOptions.Builder()
			.cloneFrom(mHeadViewOptions).displayer(new RoundedBitmapDisplayer(10)).build();
}
