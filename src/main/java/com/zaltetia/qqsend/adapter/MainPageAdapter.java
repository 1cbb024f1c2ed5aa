/*
 * Pager adapter with one page per QQheartBean.data entry, showing its avatar, title, phone name,
 * message, heart count, a sent mark and a page counter. The send-heart button copies the entry's
 * qq value and, once the user confirms and QQ is installed, may post a send-heart request through
 * the BaseService and then launches QQ; a reply with status 1 raises the entry's star count, marks
 * it sent and refreshes the page if it still shows that entry. Without QQ it offers to download it
 * through DownloadUtils. One destroyed page view is kept for reuse by the next instantiateItem,
 * and notifyDataSetChanged makes the pager rebuild its pages.
 */
package com.zaltetia.qqsend.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.httpserver.BaseService;
import com.solnevio.httpserver.IServicObject;
import com.solnevio.imageLoad.ImageLoader;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.dowloadmanager.DownloadUtils;
import com.zaltetia.qqsend.entity.QQheartBean;
import com.zaltetia.qqsend.util.APKUtils;
import com.zaltetia.qqsend.util.BaseDialog;
import com.zaltetia.qqsend.util.Const;
import com.zaltetia.qqsend.util.HintDiaogUtils;
import com.zaltetia.qqsend.util.Loger;
import com.zaltetia.qqsend.util.SharedpreferencesUtil;
import com.zaltetia.qqsend.util.StaticDataUtil;
import com.zaltetia.qqsend.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

//首页住的适配器
public class MainPageAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Holds at most one removed page view for reuse; a second destroy before the next instantiate
	 * overwrites it.
	 */
	View mDestroyView = null;
	private ArrayList<QQheartBean.data> mDataList;
	private ImageLoader imageLoader;
	private String qq = "";
	private String userName = "";
	private BaseService<QQheartBean> mbaService = null;
	private SharedpreferencesUtil sp;
	/**
	 * How many more getItemPosition calls should answer POSITION_NONE after notifyDataSetChanged.
	 */
	private int mChildCount = 0;
	private int allSize;
	IScollPageListener mListener;

	public MainPageAdapter(Context context, ArrayList<QQheartBean.data> dataList,
			BaseService<QQheartBean> mbaService, int allSize,
			IScollPageListener listener) {
		this.context = context;
		this.allSize = allSize;
		imageLoader = ImageLoader.getInstance(context);
		Loger.i("---适配器" + allSize);
		// A null list becomes an empty one so getCount and get never see null.
		if (dataList == null) {
			mDataList = new ArrayList<QQheartBean.data>();
		} else {
			mDataList = dataList;
		}

		mListener = listener;

		// A BaseService for QQheartBean is built here when the caller passes none.
		if (mbaService == null) {
			this.mbaService = new BaseService<QQheartBean>(context, QQheartBean.class);
		} else {
			this.mbaService = mbaService;
		}

		// The user's qq and name are read once; this adapter keeps those values for its whole
		// life.
		sp = new SharedpreferencesUtil(context, "USER_KEY",
				Context.MODE_PRIVATE);
		qq = sp.getString("qq_number", "");
		userName = sp.getString("user_name", "");

	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// Reuses the last destroyed page if there is one; setView rebinds every text, image and
		// listener, so nothing from its old entry stays visible.
		if (mDestroyView != null) {
			view = mDestroyView;
			mDestroyView = null;
		} else {
			view = LayoutInflater.from(context).inflate(
					R.layout.heart_data_item_layout, null);

		}
		setView(view, position);
		container.addView(view, 0);
		// Called for each page created, which can be a neighbor page built ahead of time rather
		// than the one on screen.
		mListener.scollPage(position);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Kept for the next instantiateItem instead of being dropped.
		mDestroyView = (View) object;
		container.removeView(mDestroyView);
	}

	private void setView(View view, int position) {
		TextView userNameTV;// 游友侠名称
		TextView clientNameTV;// 手机名称
		TextView contextTV;// 留言内容
		TextView starTV;// 赠送心数

		// 作用1、告诉玩家赠送的个数 作用2：表示此条内容自己送过没
		TextView operStausTV;

		TextView allPageTV;// 总体页数
		TextView thisPageTV;// 这是第几页
		ImageView sendHeartBtn;// 立即赠送心的按钮
		ImageView userAvatarImg;// 用户头像

		userNameTV = (TextView) view.findViewById(R.id.user_name);
		clientNameTV = (TextView) view.findViewById(R.id.client_name);
		contextTV = (TextView) view.findViewById(R.id.context);
		starTV = (TextView) view.findViewById(R.id.star);
		operStausTV = (TextView) view.findViewById(R.id.oper_staus);
		allPageTV = (TextView) view.findViewById(R.id.all_page);
		thisPageTV = (TextView) view.findViewById(R.id.this_page);
		sendHeartBtn = (ImageView) view.findViewById(R.id.sendHeartBtn);
		userAvatarImg = (ImageView) view.findViewById(R.id.user_avatar);
		userAvatarImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final QQheartBean.data myData = mDataList.get(position);
		Loger.i("查看：i" + position);
		imageLoader.displayImage(myData.getUser_avatar(), userAvatarImg);
		userNameTV.setText(myData.getTitle());
		clientNameTV.setText(myData.getPhone_name());
		contextTV.setText(myData.getContext());
		starTV.setText("+" + myData.getStar());
		// Marks which entry this (possibly reused) page shows now.
		starTV.setTag(myData);
		// The total comes from the entry's own all_size, not from getCount; the page number is
		// 1-based, so position 0 shows 1.
		allPageTV.setText(String.valueOf(myData.getAll_size()));
		thisPageTV.setText(String.valueOf(position + 1));

		// Oper_staus 1 shows the sent mark; any other value clears it, which also wipes text left
		// on a reused page.
		if (myData.getOper_staus() == 1) {
			operStausTV.setText("已送");
		} else {
			operStausTV.setText("");
		}

		sendHeartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// The qq is copied before the dialog opens, so it stays copied even if the user
				// cancels.
				APKUtils.copy(myData.getQq(), context);
				HintDiaogUtils.messageDialog(context, "启动QQ", "已复制此号码，确定启动QQ添加好友吗？",
						new BaseDialog.BaseDialogOnclick() {

							@Override
							public void onClick(View v) {
								switch (v.getId()) {
								case R.id.base_dialog_message_sure_btn:

									boolean havePkg = APKUtils.isInstalled(
											StaticDataUtil.QQ_NAME, context);
									if (havePkg) {

										int oper_staus = myData.getOper_staus();

										// A heart is posted only for someone else's entry, when a
										// local qq is known and the entry is not yet marked sent;
										// QQ is launched right after in every installed case,
										// without waiting for the reply.
										if (!myData.getQq().equals(qq) && qq != null && !qq.equals("")
												&& oper_staus == 0) {
											HashMap<String, String> hashMap = new HashMap<String, String>();
											hashMap.put(
													"data_id",
													String.valueOf(myData
															.getData_id()));
											hashMap.put("qq", qq);
											hashMap.put("userName", userName);
											hashMap.put("userAvatar", "");
											mbaService.post(Const.sendHeart
													.trim(), hashMap,
													new IServicObject<QQheartBean>() {
														@Override
														public void Succes(
																QQheartBean t) {

															Loger.i("--成功返回状态："
																	+ t.getStatus());
															// The star and sent flag change on the shared data
															// object, so a page built later from this entry
															// shows them too; the tag check keeps a reused page
															// that now shows another entry from being
															// overwritten.
															if (t.getStatus() == 1) {
																// 给用户心加1

																myData.setStar(myData.getStar() + 1);

																// 完成送心的状态修改
																myData.setOper_staus(1);
																// 刷新当前页数据, while the page still shows this entry
																if (starTV.getTag() == myData) {
																	operStausTV
																			.setText("已送");

																	starTV.setText("+"
																			+ myData.getStar());
																}

															} else {
																Loger.i("可能网络出错了");
															}
														}

														@Override
														public void Error() {
															Loger.i("--返回失败");
														}

													});
										}
										APKUtils.launchApp(context,
												StaticDataUtil.QQ_NAME);
									} else {
										showNotInstallQQDialog();
									}

									break;
								default:
									break;
								}

							}
						});
			}
		});
	}

	@Override
	public void notifyDataSetChanged() {
		// Setting the count before the super call makes getItemPosition answer POSITION_NONE for
		// that many pages, so the pager destroys and rebuilds them instead of keeping stale views;
		// with 5 entries, the next 5 calls return POSITION_NONE and later ones fall back to the
		// default.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		if (mChildCount > 0) {
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	private void showNotInstallQQDialog() {
		HintDiaogUtils.messageDialog(context, "提示",
				"尚未安装手机QQ，无法送心。是否下载手机QQ？", new BaseDialog.BaseDialogOnclick() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.base_dialog_message_sure_btn:
							// A true result opens showDialog, which offers to restart the
							// download; false shows a toast that QQ is already downloading.
							boolean loadResult = DownloadUtils.downloadForUrl(
									context,
									Const.downladQQapkInterface,
									Const.QQiconUrl,
									"QQ");
							if (loadResult) {
								showDialog();
							} else {
								ToastUtils.showCenterToast(context,
										"QQ已经下载中，请稍后！");
							}
							break;
						default:
							break;
						}

					}
				});
	}

	private void showDialog() {
		HintDiaogUtils.messageDialog(context, "提示", "任务已存在，是否需要重新下载？",
				new BaseDialog.BaseDialogOnclick() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.base_dialog_message_sure_btn:
							// Confirm restarts the QQ download with the same address, icon and
							// name constants.
							DownloadUtils.againDownloadForUrl(context,
									Const.downladQQapkInterface,
									Const.QQiconUrl,
									"QQ");
							ToastUtils.showCenterToast(context, "开始下载，请稍后...");
							break;
						default:
							break;
						}

					}
				});
	}

	/**
	 * Told the position of each page as it is instantiated.
	 */
	public interface IScollPageListener {
		public void scollPage(int page);
	}

}
