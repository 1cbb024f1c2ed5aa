/*
 * Lists QQ heart entries (title, phone name, text and star count) and runs a send-heart flow for
 * each row. Tapping a row's send button copies the entry's QQ number and asks to launch QQ; if the
 * QQ package is installed, an entry whose oper_staus is 0 is first posted to the server, then QQ
 * is launched. If QQ is missing, a dialog offers a download, and a further dialog can restart it.
 * A reply with status 1 raises the entry's star count, sets its oper_staus to 1 in the shared list
 * and redraws the rows from that list.
 */
package com.zaltetia.qqsend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.httpserver.BaseService;
import com.solnevio.httpserver.IServicObject;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.dowloadmanager.DownloadUtils;
import com.zaltetia.qqsend.entity.QQheartBean;
import com.zaltetia.qqsend.util.APKUtils;
import com.zaltetia.qqsend.util.BaseDialog;
import com.zaltetia.qqsend.util.Const;
import com.zaltetia.qqsend.util.HintDiaogUtils;
import com.zaltetia.qqsend.util.Loger;
import com.zaltetia.qqsend.util.StaticDataUtil;
import com.zaltetia.qqsend.util.ToastUtils;
import com.zaltetia.qqsend.util.UDIDUtil;

import java.util.HashMap;
import java.util.List;

/**
 * @Description:qq号码评论适配器
 */
public class heartSendAdapter extends BaseAdapter {

	/**
	 * Holds the caller's list by reference, so the star and status changes made in postNet are
	 * visible to the caller too; it must not be null, since getCount reads its size.
	 */
	private List<QQheartBean.data> mListItems = null;
	private LayoutInflater mInflater;
	/**
	 * Parses server replies into QQheartBean; only postNet uses it.
	 */
	private BaseService<QQheartBean> mBaseService;
	/**
	 * The same package name drives both the install check and the launch.
	 */
	private String qqPkgName = StaticDataUtil.QQ_NAME;
	/** 设备唯一标识 */
	private String UDID;
	private Context context = null;

	public heartSendAdapter(List<QQheartBean.data> runServerList, Context context) {
		mListItems = runServerList;
		this.context = context;
		mBaseService=new BaseService<QQheartBean>(context, QQheartBean.class);
		// 创建视图容器并设置上下文
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Computed once here and sent as the "imei" value of every post.
		UDID = UDIDUtil.getUDID(context);
	}

	public int getCount() {

		return mListItems.size();
	}

	public Object getItem(int position) {

		return mListItems.get(position);
	}

	public long getItemId(int position) {

		// Row ids are just positions, so they shift when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		Hod holder = null;
		// 获取list_item布局文件的视图
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.heart_data_item_layout, null);
			holder = new Hod();
			/** 初始化item view的各个组件 */
			
			holder.userNameTV= (TextView) convertView
					.findViewById(R.id.user_name);
			
			holder.clientNameTV= (TextView) convertView
					.findViewById(R.id.client_name);
			holder.contextTV = (TextView) convertView
					.findViewById(R.id.context);
			holder.starTV = (TextView) convertView
					.findViewById(R.id.star);

			holder.operStausTV = (TextView) convertView
					.findViewById(R.id.oper_staus);
			convertView.setTag(holder);
		} else {
			holder = (Hod) convertView.getTag();
		}
		// 设置文字
		final QQheartBean.data myData = mListItems.get(position);
		holder.userNameTV.setText( myData.getTitle() );
		holder.clientNameTV.setText(myData.getPhone_name());
		holder.contextTV.setText(myData.getContext());
		holder.starTV.setText("+" + myData.getStar());
		// Every row gets the same status text; oper_staus only decides whether a post is made.
		holder.operStausTV.setText("已送");
		// The button is looked up on every bind rather than held in Hod, and a new listener binds
		// it to the entry now at this position.
		convertView.findViewById(R.id.sendHeartBtn).setOnClickListener(new ocSendHeart(holder.starTV, myData, holder.operStausTV));
		
		return convertView;
	}
	/**
	 * @Title: showNotInstullQQDialog 
	 * @Description: 功能：弹出下载对话链接
	 * @return void    返回类型 
	 */
	private void showNotInstullQQDialog(){

		HintDiaogUtils.messageDialog(context,"提示", "尚未安装手机QQ，无法送心。是否下载手机QQ？", new BaseDialog.BaseDialogOnclick() {
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.base_dialog_message_sure_btn:
					// A true result opens the prompt to restart the download; false only shows a
					// toast.
					boolean loadResult = DownloadUtils.downloadForUrl(context, Const.downladQQapkInterface,Const.QQiconUrl, "QQ");
					if (loadResult) {
						showDialog();
					} else {
						ToastUtils.showCenterToast(context, "QQ已经下载中，请稍后！");
					}
					break;
				}
			}
		});
		
	}
	/**
	 * @Title: showDialog 
	 * @Description: 功能：弹出重新下载对话框
	 * @return void    返回类型 
	 */
	private void showDialog() {

		HintDiaogUtils.messageDialog(context, "提示", "任务已存在，是否需要重新下载？", new BaseDialog.BaseDialogOnclick() {
			public void onClick(View view) {
				switch (view.getId()) {
				// Only the confirm button is handled; any other id does nothing here.
				case R.id.base_dialog_message_sure_btn:
					DownloadUtils.againDownloadForUrl(context, Const.downladQQapkInterface,
							Const.QQiconUrl, "QQ");
					ToastUtils.showCenterToast(context, "开始下载，请稍后...");
					break;
				}
			}
		});

	}
	/**
	 * @Title: postNet 
	 * @Description: 网络请求来更新服务器的点赞数
	 * @return void    返回类型 
	 */
	private void postNet(final QQheartBean.data myData) {
		Loger.i("网络请求");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("imei", UDID);
		// data_id must be non-null, or toString throws before any request is sent.
		hashMap.put("data_id",  myData.getData_id().toString());
		// Trims whitespace around the configured URL before posting.
		mBaseService.post(Const.sendHeart.trim(), hashMap,
				new IServicObject<QQheartBean>() {
					@Override
					public void Succes(QQheartBean t) {	
						Loger.i("--成功返回状态：" + t.getStatus());
						int status = t.getStatus();
						// Only status 1 counts. Any other status is just logged and the entry
						// keeps oper_staus 0, so the next tap posts again.
						if (status == 1) {
						    myData.setStar(myData.getStar()+1);
							myData.setOper_staus(1);
							// getView reads the star count from the entry, so the redraw shows the
							// new "+N".
							notifyDataSetChanged();
						} else {
							Loger.i("可能网络出错了");
						}
					}

					@Override
					public void Error() {
						Loger.i("--返回失败");
					   // A failed request leaves the entry unchanged and only shows a toast.
					   ToastUtils.showCenterToast(context, "网络不给力！");
					}
				});
		
	}

	/**
	 * 额外存放list的值，节省优化性能耗时的findViewById
	 * */
	class Hod{
		/** 头像存储 */
		ImageView userAvatarImg;
		/** 用户名称 */
		TextView userNameTV;
		/** 客户端名称 */
		TextView clientNameTV;
		/** 描述内容 */
		TextView contextTV;
		/** 赞数 */
		TextView starTV;
		/** 馈赠状态 */
		TextView operStausTV;
		
	}
	
	/**
	 * @ClassName: ocSendHeart 
	 * @Description: 点击点赞监听
	 */
	class ocSendHeart implements android.view.View.OnClickListener {
		//点赞Views
		TextView heartNumber;
		int star;
		//点赞对象
		QQheartBean.data myData;
		//赠送状态
		TextView sendStatu;
		
		public ocSendHeart(TextView heartNumber, QQheartBean.data myData ,TextView sendStatu) {
			this.heartNumber = heartNumber;
			this.myData = myData;
			this.sendStatu = sendStatu;
		}

		@Override
		public void onClick(View arg0) {
			// The number is copied before the dialog appears, so it stays on the clipboard even if
			// the user cancels.
			APKUtils.copy(myData.getQq() , context);
			HintDiaogUtils.messageDialog(context, "启动QQ", "已复制此号码，确定启动QQ添加好友吗？", new BaseDialog.BaseDialogOnclick() {
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.base_dialog_message_sure_btn:
						boolean havePkg = APKUtils.isInstalled(
								qqPkgName, context);
						if (havePkg) {
							Loger.i("有QQ");
							//获取点赞数
							star = myData.getStar();
							//获取赠送状态,根据状态来决定是否发出网络请求
							int oper_staus = myData.getOper_staus();
							// Only entries not yet sent are posted; QQ is launched in both cases.
							if(oper_staus==0)
							{
								postNet(myData);
							}
							APKUtils.launchApp(context,qqPkgName);
						} else {
							showNotInstullQQDialog();
						}
						break;
					}
				}
			});
		}
	}
	
}
