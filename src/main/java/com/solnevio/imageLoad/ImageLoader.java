package com.solnevio.imageLoad;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * The app's image loader: one instance that hands every request to universal-image-loader, which
 * ZalteTiaApplication configures.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private ImageLoader() {
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/**
	 * Loads url into view with the loader's default options.
	 */
	public void displayImage(String url, ImageView view) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(url, view);
	}

	/**
	 * Loads url decoded for a width x height target, showing placeholderRes while loading and on
	 * failure.
	 */
	public void displayImage(String url, ImageView view, int placeholderRes,
			final int width, final int height) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes).cacheInMemory(true).build();
		com.nostra13.universalimageloader.core.ImageLoader.getInstance()
				.displayImage(url, new ImageViewAware(view) {
					@Override
					public int getWidth() {
						return width;
					}

					@Override
					public int getHeight() {
						return height;
					}
				}, options);
	}
}
