/*
 * List adapter for the user's own sent-heart entries: each row shows the message, the creation
 * date split into year-month and day, and the heart count. Under it, a grid of the entry's
 * user_list avatars built with GameSelectAdapter starts hidden and is shown or hidden by tapping
 * an arrow image, handled by imgClick. Rows are recycled through the Hod holder, and each getView
 * call resets every binding, including the grid's collapsed state.
 */
package com.zaltetia.qqsend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.entity.QQheartBean;

import java.util.List;

public class MySendHeartAdapter extends BaseAdapter {

	private List<QQheartBean.data> mListItems;
	private Context context;
	private LayoutInflater inflater;

	public MySendHeartAdapter(Context context,
			List<QQheartBean.data> mListItems) {
		this.context = context;
		this.mListItems = mListItems;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mListItems == null ? 0 : mListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItems == null ? null : mListItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Hod hod = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.mysendheart_item, null);
			hod = new Hod();
			hod.contextTV = (TextView) convertView
					.findViewById(R.id.countext_txt);
			hod.dataYearAndMonthTV = (TextView) convertView
					.findViewById(R.id.dataYear);
			hod.gridView = (GridView) convertView
					.findViewById(R.id.gridview_item);
			hod.mySendNumberTV = (TextView) convertView
					.findViewById(R.id.MySendNumber);
			hod.clickSelectMyZanImg = (ImageView) convertView
					.findViewById(R.id.clickSelectMydown);
			hod.dataDayTV = (TextView) convertView.findViewById(R.id.dataDay);
			convertView.setTag(hod);
		} else {
			hod = (Hod) convertView.getTag();
		}

		final QQheartBean.data myData = mListItems.get(position);
		hod.contextTV.setText(myData.getContext());
		// created_time: "yyyy-MM-dd HH:mm:ss"
		String[] timeStr = myData.getCreated_time().split(" ")[0].split("-");
		// The date part before the space is split on '-', giving year, month and day at indexes 0
		// to 2; year and month share one view and the day gets a 日 suffix in another.
		hod.dataYearAndMonthTV
				.setText(timeStr[0] + "-" + timeStr[1]);

		hod.dataDayTV.setText(timeStr[2] + "日");

		hod.mySendNumberTV.setText("+" + myData.getStar());
		// Every row starts collapsed, even a recycled one that was left open.
		hod.gridView.setVisibility(View.GONE);

		// A new grid adapter is set only when the entry has users; otherwise a recycled grid keeps
		// its old adapter but stays hidden, because imgClick returns early for an empty list.
		if (myData.getUser_list().size() != 0) {

			hod.gridView.setAdapter(new GameSelectAdapter(myData.getUser_list(),
					context));

		}
		// The arrow is reset to the down image to match the collapsed grid, and a new listener
		// binds this row's list and views.
		hod.clickSelectMyZanImg.setImageResource(R.drawable.downjt);
		hod.clickSelectMyZanImg.setOnClickListener(new imgClick(myData
				.getUser_list(), hod.clickSelectMyZanImg, hod.gridView));

		return convertView;
	}

	class Hod {
		TextView dataYearAndMonthTV;// 时间
		TextView dataDayTV;// 日
		TextView contextTV;// 留言
		TextView mySendNumberTV;// 赠送的心数
		GridView gridView;
		ImageView clickSelectMyZanImg;

	}

	class imgClick implements View.OnClickListener {

		private ImageView img;
		private GridView gridViw;
		private List<QQheartBean.user_list> list;

		public imgClick(List<QQheartBean.user_list> list, ImageView img, GridView gridViw) {
			this.img = img;
			this.gridViw = gridViw;
			this.list = list;
		}

		@Override
		public void onClick(View v) {

			if (list.size() == 0) {
				return;
			}
			// IsShown is true only when the grid and all its ancestors are visible; the arrow
			// image is switched along with the grid.
			if (gridViw.isShown()) {
				gridViw.setVisibility(View.GONE);
				img.setImageResource(R.drawable.downjt);
			} else {

				gridViw.setVisibility(View.VISIBLE);
				img.setImageResource(R.drawable.upjt);
			}

		}

	}

}
