/*
 * Lists the current user's own heart-sending entries in a DropDownListView. Pulling down refreshes
 * from page 1, and reaching the bottom loads the next page. Both gestures and the retry panel call
 * getData, which needs a stored QQ number, requests the page held in index and on success passes
 * the reply to downloadSuccess. downloadSuccess advances index, replaces the list when the server
 * reports page 1, appends the new items and tells the list view whether more pages remain.
 */
package com.zaltetia.qqsend.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnevio.httpserver.BaseService;
import com.solnevio.httpserver.IServicObject;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.adapter.MySendHeartAdapter;
import com.zaltetia.qqsend.base.BaseActivity;
import com.zaltetia.qqsend.entity.QQheartBean;
import com.zaltetia.qqsend.util.Const;
import com.zaltetia.qqsend.util.Loger;
import com.zaltetia.qqsend.util.SharedpreferencesUtil;
import com.zaltetia.qqsend.util.StaticDataUtil;
import com.zaltetia.qqsend.util.ToastUtils;
import com.zaltetia.qqsend.wigdet.DropDownListView;

import java.util.ArrayList;
import java.util.List;

public class MySendHeartActivity extends BaseActivity {
	private DropDownListView mListView;

	private TextView netErrorTV;
	private FrameLayout layout2;
	private List<QQheartBean.data> mListItems;

	/**
	 * Next page to request; pull-down resets it to 1, and each successful reply increments it.
	 */
	private int index = 1;
	private int allPage = 0;
	private int rows = StaticDataUtil.ROWS;
	private int current_page = 0;

	private String qq = "";
	private int position;
	private MySendHeartAdapter mAdapter;
	private String url;
	private SharedpreferencesUtil sp;
	private Context context = this;
	private BaseService<QQheartBean> mbaService;
	private List<QQheartBean.data> mListItemsTemp;
	private ProgressBar mBar;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_send_heart);
		mbaService = new BaseService<QQheartBean>(context, QQheartBean.class);
		sp = new SharedpreferencesUtil(context, "USER_KEY",
				Context.MODE_PRIVATE);

		qq = sp.getString("qq_number", "");

		init();

		mAdapter = new MySendHeartAdapter(context, mListItems);
		mListView.setAdapter(mAdapter);

		mListView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				index = 1;
				getData();
			}
		});

		mListView
				.setonDownLoadListener(new DropDownListView.OnDownLoadListener() {

					@Override
					public void onDownLoad() {
						getData();
					}
				});
	}

	@Override
	protected void initView() {
		super.initView();
		backBtn = (Button) findViewById(R.id.back_btn);
		mListView = (DropDownListView) findViewById(R.id.listview);
		layout2 = (FrameLayout) findViewById(R.id.layout2);
		netErrorTV = (TextView) findViewById(R.id.neterror_txt);
		mBar = (ProgressBar) findViewById(R.id.progress_bar);
	}

	@Override
	protected void initListener() {
		super.initListener();
		backBtn.setOnClickListener(this);
		layout2.setOnClickListener(this);
	}

	@Override
	protected void initList() {
		super.initList();
		mListItems = new ArrayList<QQheartBean.data>();
		mListItemsTemp = new ArrayList<QQheartBean.data>();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.layout2:
			// Retry: shows the loading panel again. getData then hides the error text if nothing
			// is loaded yet.
			layout2.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			mBar.setVisibility(View.VISIBLE);
			getData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getData() {
		super.getData();
		// The full-screen loading panel appears only for a first-page load with nothing shown.
		if (index == 1 && mListItems.size() == 0) {
			layout2.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			netErrorTV.setVisibility(View.GONE);
		}
		// Without a stored QQ number no request is made. The panel is hidden and a toast asks the
		// user to post something first.
		if (qq.equals("") || qq == null) {
			layout2.setVisibility(View.GONE);
			netErrorTV.setVisibility(View.GONE);
			mBar.setVisibility(View.GONE);
			ToastUtils.showCenterToast(context, "亲，你还没有发布送心消息噢，赶快去发布吧！");
			return;
		}

		url = Const.MySendInfo + "qq=" + qq + "&" + "page=" + index + "&rows="
				+ rows;

		Loger.i("查看url:" + url);
		mbaService.get(url, new IServicObject<QQheartBean>() {

			@Override
			public void Succes(QQheartBean t) {
				allPage = t.getAll_page();
				current_page = t.getCurrent_page();
				layout2.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				downloadSuccess(t);

			}

			@Override
			public void Error() {
				// Ends the list view's refresh or load state before reporting the error.
				mListView.onComplete();
				netError();
			}
		});
	}

	private void netError() {
		// The error panel takes over the screen only when nothing is loaded and the first page was
		// requested; the toast appears in every case.
		if (mListItems.size() == 0 && index == 1) {
			layout2.setVisibility(View.VISIBLE);
			netErrorTV.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.GONE);
		}
		ToastUtils.showCenterToast(context, "网络出错了");
	}

	private void downloadSuccess(QQheartBean mQheartBean) {

		index++;
		Loger.i("current_page:" + current_page);
		// A reply for page 1 replaces the list, which covers pull-to-refresh. Example with allPage
		// 3: page 1 clears the list and calls onComplete. Page 3 shows the last-page toast and
		// calls onCompleteOver.
		if (current_page == 1) {
			mListItems.clear();
		}

		if (current_page > 1 && current_page == allPage) {
			ToastUtils.showCenterToast(context, "已经是最后一页啦！");
		}
		if (current_page != allPage) {
			mListView.onComplete();
		}
		if (current_page == allPage) {
			mListView.onCompleteOver();
		}
		// Clears the previous reply's list, whose items were already copied into mListItems,
		// before taking the new reply's list.
		mListItemsTemp.clear();
		mListItemsTemp = mQheartBean.getData_list();
		mListItems.addAll(mListItemsTemp);
		Loger.i("数据：size____:" + mListItems.size());
		if (mListItems != null && mListItemsTemp != null) {
			mAdapter.notifyDataSetChanged();
		}

	}

	private void refreshView(List<QQheartBean.data> mListItems) {

	}

}
