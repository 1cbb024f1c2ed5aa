/*
 * Shows each URL string in the list as an image in a gallery row, recycling rows through a
 * ViewHolder kept in the view tag. Images load through the shared image loader held by the
 * application object, using DisplayImageConfig.mHeadViewOptions.
 */
package com.zaltetia.qqsend.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.base.ZalteTiaApplication;
import com.zaltetia.qqsend.util.DisplayImageConfig;

import java.util.ArrayList;

public class StoreInfoGalleryAdapter extends PJBaseAdapter<String> {

	public StoreInfoGalleryAdapter(Context context, ArrayList<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.storeinfo_gallery_adapter, null);
			holder = new ViewHolder();
			holder
					.img = (ImageView) view
					.findViewById(R.id.storeinfo_gallery_adapter_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		String string = list.get(position);

		// The application object is only reached through an Activity; with any other context no
		// load is started and a recycled row keeps its previous image. The cast also requires the
		// manifest to declare ZalteTiaApplication.
		if (context instanceof Activity) {
			Activity mActivity = (Activity) context;
			((ZalteTiaApplication) mActivity.getApplication()).imageLoader.displayImage(string,
					holder.img, DisplayImageConfig.mHeadViewOptions);

		}
		
		return view;
	}

	private class ViewHolder {
		public ImageView img;
	}

}
