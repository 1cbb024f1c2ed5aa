/*
 * Shows a grid of StoreBean items, filled first from the local StoreBeanDb cache and then from a
 * JSON list fetched over HTTP, which replaces both the grid contents and the cache. The first item
 * whose type is "1" is taken out of the list and shown as a banner image above the grid, and
 * tapping that image opens a StoreInfoDialog for it. The cached load in getData and the
 * asynchronous success callback share the same list, adapter and bannerBean. An error panel stays
 * until items arrive: it spins an image while loading, shows a hint text on failure, and tapping
 * it starts the fetch again.
 */
package com.zaltetia.qqsend.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.adapter.StoreAdapter;
import com.zaltetia.qqsend.base.BaseActivity;
import com.zaltetia.qqsend.base.ZalteTiaApplication;
import com.zaltetia.qqsend.db.StoreBeanDb;
import com.zaltetia.qqsend.dialog.StoreInfoDialog;
import com.zaltetia.qqsend.entity.StoreBean;
import com.zaltetia.qqsend.util.DisplayImageConfig;

import java.util.ArrayList;
import java.util.List;

public class StoreActivity extends BaseActivity implements View.OnClickListener {
	private ImageView image;
	private GridView gridView;
	private ProgressBar progressBar;
	/**
	 * Backing list handed to the adapter once; the cache load appends to it and the web load
	 * clears and refills it, each followed by notifyDataSetChanged.
	 */
	private ArrayList<StoreBean> list;
	private FinalHttp http;

	private StoreAdapter adapter;
	private StoreBeanDb db;
	private RelativeLayout errRelative;
	private TextView errTextView;
	private ImageView errImage;

	/**
	 * The type "1" entry pulled out of the grid; stays null until a load finds one, and banner
	 * taps are ignored while it is null.
	 */
	private StoreBean bannerBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store);
		init();
	}

	@Override
	protected void initView() {
		image = (ImageView) findViewById(R.id.activity_store_image);
		gridView = (GridView) findViewById(R.id.activity_store_gridview);
		progressBar = (ProgressBar) findViewById(R.id.activity_store_progressBar1);

		findViewById(R.id.main_home_title_goback_img).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();

					}
				});

		errRelative = (RelativeLayout) findViewById(R.id.web_loading_err_relative);
		errTextView = (TextView) findViewById(R.id.web_loading_err_relative_hite_txt);
		errImage = (ImageView) findViewById(R.id.web_loading_err_relative_hite_img);

	}

	@Override
	protected void getData() {
		super.getData();
		db = new StoreBeanDb(this);

		list = new ArrayList<StoreBean>();
		http = new FinalHttp();
		// The adapter is bound before any data exists, so the later loads only have to change list
		// and notify.
		adapter = new StoreAdapter(this, list);
		gridView.setAdapter(adapter);

		// The request starts before the cache is read; when it succeeds, onSuccess clears list, so
		// the fresh result replaces the cached items added below.
		getWebData();

		ArrayList<StoreBean> storeBeans = (ArrayList<StoreBean>) db
				.findAll(StoreBean.class);
		if (storeBeans != null && storeBeans.size() > 0) {

			// Only the first type "1" entry becomes the banner; breaking right after remove stops
			// the for-each before it can throw ConcurrentModificationException.
			for (StoreBean storeBean : storeBeans) {
				if ("1".equals(storeBean.getType())) {
					bannerBean = storeBean;
					storeBeans.remove(storeBean);
					break;
				}
			}
			list.addAll(storeBeans);
			adapter.notifyDataSetChanged();

			if (bannerBean != null) {
				((ZalteTiaApplication) getApplication()).imageLoader.displayImage(
						bannerBean.getBannerUrl(), image,
						DisplayImageConfig.mHeadViewOptions);
			}
		}

		// With cached items the error panel is hidden at once; otherwise its image keeps spinning
		// at a steady rate until a load brings items or the fetch fails.
		if (list != null && list.size() > 0) {
			errRelative.setVisibility(View.GONE);
		} else {
			Animation rotaAnimation = AnimationUtils.loadAnimation(this,
					R.anim.pj_loading_anim);
			rotaAnimation.setInterpolator(new LinearInterpolator());
			errImage.startAnimation(rotaAnimation);
		}
	}

	private void getWebData() {
		String url = "http://api.shop.example/api/weiba/list.json";
		http.get(url, new AjaxCallBack<Object>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Swaps the spinner for the hint text, so the panel reads as a retry prompt that
				// onClick handles.
				errTextView.setVisibility(View.VISIBLE);
				errImage.setVisibility(View.GONE);

			}

			@Override
			public void onSuccess(Object t) {

				super.onSuccess(t);

				String json = t.toString();
				// Cleared first, so the web result replaces whatever the cache load added.
				list.clear();

				ArrayList<StoreBean> storeBeans = (ArrayList<StoreBean>) JSON
						.parseArray(json, StoreBean.class);
				// An empty body parses to null: no items, as with "[]".
				if (storeBeans == null) {
					storeBeans = new ArrayList<StoreBean>();
				}
				// The panel is hidden only when items arrived; an empty result leaves it as it
				// was.
				if (storeBeans.size() > 0) {
					errRelative.setVisibility(View.GONE);

				}

				// The cache is emptied and rewritten with every parsed item before the banner is
				// removed, so the banner entry is stored too and the next cached load finds it
				// again.
				List<StoreBean> dblist = db.findAll(StoreBean.class);

				if (dblist != null && dblist.size() > 0) {
					db.deleteAll(StoreBean.class);
				}
				for (StoreBean storeBean : storeBeans) {
					db.saveOrUpdate(storeBean);

				}

				// Same rule as the cache load: the first type "1" item is shown in the banner
				// image and dropped from the grid list.
				for (StoreBean storeBean : storeBeans) {
					if ("1".equals(storeBean.getType())) {
						bannerBean = storeBean;
						((ZalteTiaApplication) getApplication()).imageLoader.displayImage(
								bannerBean.getBannerUrl(), image,
								DisplayImageConfig.mHeadViewOptions);
						storeBeans.remove(storeBean);
						break;
					}
				}

				list.addAll(storeBeans);
				adapter.notifyDataSetChanged();

			}
		});

	}

	@Override
	protected void initListener() {
		image.setOnClickListener(this);
		errRelative.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.activity_store_image && bannerBean != null) {
			StoreInfoDialog dialog = new StoreInfoDialog(this, bannerBean);
			dialog.show();
		}
		// Retry: hide the hint text, show the loading image again and refetch.
		if (v.getId() == R.id.web_loading_err_relative) {
			errTextView.setVisibility(View.GONE);
			errImage.setVisibility(View.VISIBLE);
			getWebData();
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void startMyActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

}
