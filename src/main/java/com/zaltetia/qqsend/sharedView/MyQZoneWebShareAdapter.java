/*
 * Customizes the QZone web-share screen by extending the share SDK's QZone adapter and restyling
 * its title bar once the base screen exists. It sets the title text, gives the bar a solid red
 * background and a custom back icon, and fixes the bar height at 45dp across the full width.
 */
package com.zaltetia.qqsend.sharedView;

import android.util.TypedValue;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.TitleLayout;
import cn.sharesdk.tencent.qzone.QZoneWebShareAdapter;

import com.zaltetia.qqsend.R;

public class MyQZoneWebShareAdapter extends QZoneWebShareAdapter{

	@Override
	public void onCreate() {
		// Window features can only be requested before content is set, so this call has to come
		// before super.onCreate.
		getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate();

		TextView tv=getTitleLayout().getTvTitle();
		tv.setText(R.string.qzone_customer_share_style);
		
		TitleLayout llTitle= getTitleLayout();
		TextView txtTitle= llTitle.getTvTitle();
		txtTitle.setText("QQ空间尾巴");
		llTitle.setBackgroundColor(0xffd11110);
		ImageView imageBtnback =  llTitle.getBtnBack();
		imageBtnback.setImageResource(R.drawable.activity_back_btn);
		// Converts 45dp to pixels for the current screen; at a density of 2.0 this gives 90 px.
		int yp=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getActivity().getResources().getDisplayMetrics());
		LinearLayout.LayoutParams lParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, yp);
		llTitle.setLayoutParams(lParams);
	}
}
