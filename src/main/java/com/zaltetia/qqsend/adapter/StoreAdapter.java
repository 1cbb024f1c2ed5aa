/*
 * Binds a list of StoreBean items to rows that show an icon, a name and a progress bar, and opens
 * a StoreInfoDialog when a row's linear layout is tapped. Icons load through an ImageLoader
 * obtained once in the constructor and are requested at 72 dp on both sides. The click listener
 * casts the adapter's context to StoreActivity, so the adapter must be built with that activity as
 * its context.
 */
package com.zaltetia.qqsend.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevio.imageLoad.ImageLoader;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.activity.StoreActivity;
import com.zaltetia.qqsend.dialog.StoreInfoDialog;
import com.zaltetia.qqsend.entity.StoreBean;

import java.util.ArrayList;

public class StoreAdapter extends PJBaseAdapter<StoreBean> {
	private ImageLoader imageLoader;

	public StoreAdapter(Context context, ArrayList<StoreBean> list) {
		super(context, list);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups run
		// once per inflated row.
		if (view == null) {
			view = inflater.inflate(R.layout.store_adapter, null);
			holder = new ViewHolder();
			holder.img = (ImageView) view
					.findViewById(R.id.store_adapter_img);
			holder.text = (TextView) view
					.findViewById(R.id.store_adapter_text);
			holder.progressBar = (ProgressBar) view
					.findViewById(R.id.store_adapter_progressBar);
			holder.linearLayout = (LinearLayout) view
					.findViewById(R.id.store_adapter_linear);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		StoreBean storeBean = list.get(position);
		// Converts 72 dp to pixels for the current screen density; at density 2.0 mh is 144, and
		// it is passed as both width and height of the icon.
		int mh = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 72, context.getResources()
						.getDisplayMetrics());
		imageLoader.displayImage(storeBean.getIcoUrl(),holder.img, R.drawable.ic_launcher,mh,mh);
		holder.text.setText(storeBean.getName());
		// The bar is fixed at 50 of 100 for every row; nothing from the bean feeds it.
		holder.progressBar.setMax(100);
		holder.progressBar.setProgress(50);
		// A fresh listener on each bind ties the tap to the bean now at this position, not the one
		// the recycled row showed before.
		holder.linearLayout.setOnClickListener(new MyOnclick(storeBean));
		return view;
	}

	private class MyOnclick implements android.view.View.OnClickListener {
		private StoreBean bean;

		public MyOnclick(StoreBean bean) {
			this.bean = bean;
		}

		@Override
		public void onClick(View v) {
			// The listener is only attached to the linear layout, so only that id reaches the
			// dialog case.
			switch (v.getId()) {
			case R.id.store_adapter_linear:
				// The cast throws ClassCastException unless the adapter was created with a
				// StoreActivity.
				StoreInfoDialog dialog = new StoreInfoDialog(
						(StoreActivity) context, bean);
				dialog.show();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Caches the four child views of one inflated row, stored in the row's tag.
	 */
	private class ViewHolder {
		public ProgressBar progressBar;
		public LinearLayout linearLayout;
		public TextView text;
		public ImageView img;
	}
}
