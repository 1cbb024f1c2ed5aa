/*
 * Does application-wide setup once per process: configures the universal image loader singleton,
 * records the screen size in static fields, generates the device UDID and registers a receiver for
 * package-installed broadcasts. The public imageLoader field is the same singleton, which adapters
 * reach by casting getApplication().
 */
package com.zaltetia.qqsend.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zaltetia.qqsend.dowloadmanager.PackageAddedReceiver;
import com.zaltetia.qqsend.util.DisplayImageConfig;
import com.zaltetia.qqsend.util.UDIDUtil;

/**
 * 全局应用配置类
 * 
 */
public class ZalteTiaApplication extends Application {

	public ImageLoader imageLoader = ImageLoader.getInstance();
	public Activity activity;
	@SuppressLint("NewApi")
	public static void initImageLoader(Context context) {
		// Gives the image memory cache a sixth of the heap limit; a 192 MB maxMemory yields 32 MB.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 6);
		MemoryCacheAware<String, Bitmap> memoryCache;
		// LruMemoryCache is used on API level 8 and above, LRULimitedMemoryCache below it.
		if (Build.VERSION.SDK_INT >= 8) {
			memoryCache = new LruMemoryCache(memoryCacheSize);
		} else {
			memoryCache = new LRULimitedMemoryCache(memoryCacheSize);
		}
		// LIFO order loads the most recently requested images first, using two threads; only one
		// decoded size per URL is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(2)
				.memoryCache(memoryCache).denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageConfig.mHeadViewOptionsRounded).threadPoolSize(2).build();
		// Must finish before any displayImage call, which is why onCreate runs it before any
		// activity starts.
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Both stay 0 until the getters below run from onCreate.
	 */
	public static  int screenWidth = 0;
	public static  int screenHeight = 0;
	
	private static final String TAG = "JPush";
	
	public int getScreenHight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		return screenHeight;
	}
	
	public  int getScreenWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		return screenWidth;
	
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader(getApplicationContext());
		getScreenHight();
		getScreenWidth();
		UDIDUtil.generateOpenUDID(this);
		IntentFilter packageAdded = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// ACTION_PACKAGE_ADDED intents carry package: URIs, and a filter without this scheme would
		// not match them.
		packageAdded.addDataScheme("package");
		// Registered on the application itself, so the receiver lives as long as the process.
		registerReceiver(new PackageAddedReceiver(), packageAdded);
	}
}
