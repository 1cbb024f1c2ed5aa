/*
 * Grid adapter showing one avatar per user_list entry, used in the rows of MySendHeartAdapter.
 * Tapping an avatar copies that user's qq value with APKUtils.copy and asks in a dialog whether to
 * start QQ; confirming launches the QQ package if it is installed, or shows a toast otherwise.
 */
package com.zaltetia.qqsend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solnevio.imageLoad.ImageLoader;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.entity.QQheartBean;
import com.zaltetia.qqsend.util.APKUtils;
import com.zaltetia.qqsend.util.BaseDialog;
import com.zaltetia.qqsend.util.HintDiaogUtils;
import com.zaltetia.qqsend.util.StaticDataUtil;
import com.zaltetia.qqsend.util.ToastUtils;

import java.util.List;

class GameSelectAdapter extends BaseAdapter {
	List<QQheartBean.user_list> userList;
	private Context context;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;

	public GameSelectAdapter(List<QQheartBean.user_list> userList,
			Context context) {
		this.userList = userList;
		this.context = context;
		imageLoader = ImageLoader.getInstance(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty instead of failing.
		return userList == null ? 0 : userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList == null ? null : userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UserListItemImg hod;
		// Row views are inflated once and reused through the tag holder; the scale type is set
		// only at inflation because it is the same for every row.
		if (convertView == null) {
			hod = new UserListItemImg();
			convertView = mInflater.inflate(R.layout.user_list_item, null,
					false);
			hod.userListItemImg = (ImageView) convertView
					.findViewById(R.id.user_avatar);
			hod.userListItemImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
			convertView.setTag(hod);
		} else {
			hod = (UserListItemImg) convertView.getTag();
		}

		// The image and click listener are rebound on every call, since a recycled view may have
		// shown another position.
		imageLoader.displayImage(userList.get(position).getAvatar(),
				hod.userListItemImg);
		hod.userListItemImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The qq is read from the list when tapped, using the position captured for this
				// binding.
				final String qq = userList.get(position).getQq();
				APKUtils.copy(qq, context);

				HintDiaogUtils.messageDialog(context, "启动QQ",
						"已复制此号码，确定启动QQ添加好友吗？",
						new BaseDialog.BaseDialogOnclick() {

							@Override
							public void onClick(View v) {
								// Only the confirm button acts; any other button id does nothing
								// here.
								switch (v.getId()) {
								case R.id.base_dialog_message_sure_btn:

									boolean havePkg = APKUtils.isInstalled(
											StaticDataUtil.QQ_NAME, context);
									if (havePkg) {
										APKUtils.launchApp(context,
												StaticDataUtil.QQ_NAME);
									} else {
										ToastUtils.showCenterToast(context,
												"你还没有安装QQ，请先安装QQ噢");
									}

									break;
								default:
									break;
								}

							}
						});
			}
		});

		return convertView;
	}

}
