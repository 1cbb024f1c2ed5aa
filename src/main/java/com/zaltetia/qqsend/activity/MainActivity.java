/*
 * Shows heart-sending entries fetched from the server, one per page in a ViewPager, filtered by a
 * tag picked from a spinner, and loads further pages as the user swipes to the end. getData builds
 * each request from the stored QQ number, the tag's next page and the row count. Its success
 * callback fills the tag list on first use, drops replies for tags no longer shown, and appends
 * items both to mListItems, which backs the pager adapter, and to the tag's entry in mHashMapData.
 * Switching tags restores a cached list and pager position, or else fetches. A successful add
 * through InformationAddOne clears that tag and reloads it from page 1.
 */
package com.zaltetia.qqsend.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.solnevio.httpserver.BaseService;
import com.solnevio.httpserver.IServicObject;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.adapter.MainPageAdapter;
import com.zaltetia.qqsend.base.BaseActivity;
import com.zaltetia.qqsend.dialog.AboutOurDialog;
import com.zaltetia.qqsend.dialog.ShareDialog;
import com.zaltetia.qqsend.entity.QQheartBean;
import com.zaltetia.qqsend.service.UpdateService;
import com.zaltetia.qqsend.util.BaseDialog;
import com.zaltetia.qqsend.util.Const;
import com.zaltetia.qqsend.util.HintDiaogUtils;
import com.zaltetia.qqsend.util.Loger;
import com.zaltetia.qqsend.util.SharedpreferencesUtil;
import com.zaltetia.qqsend.util.StaticDataUtil;
import com.zaltetia.qqsend.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Receives scollPage calls from MainPageAdapter, which is given this activity in initView.
 */
public class MainActivity extends BaseActivity implements MainPageAdapter.IScollPageListener {
	private LayoutInflater layoutInflater = null;
	private View view = null;
	private ArrayAdapter<String> gameListAdapter = null;
	/**
	 * Tag names split from the server's game_tag string on '|'. While this is empty, each
	 * successful reply tries again to read the tags.
	 */
	private String[] gameListStr = new String[] {};
	/**
	 * Fixed-size list backed by gameListStr. The spinner adapter uses it, and it gives a tag's
	 * position in the spinner.
	 */
	private List<String> gameList = new ArrayList<String>();
	private Context mContext = this;

	private ViewPager mViewPager;
	private ImageView btnMyClick;
	private ImageView btnShareClick;
	private ImageView btnShopClick;
	private Spinner spinnerTitleList;
	private ImageView btnSettingClick;
	private ImageView btnAddInfoClick;
	private FrameLayout layout2;
	private ProgressBar mBar;
	private TextView netErrorTV;
	private List<View> views = null;

	private int allPage = 0;
	private int allSize = 0;
	/**
	 * Set to 1 when InformationAddOne reports a new entry. It forces the next request to page 1
	 * and is reset to 0 by the next successful reply.
	 */
	private int returnStatus = 0;

	private int rows = StaticDataUtil.ROWS;
	private int current_page = 0;

	private String qq = "";
	private String userName = "";

	private int position;
	private String url;
	/**
	 * Preferences file USER_KEY, read for qq_number and user_name.
	 */
	private SharedpreferencesUtil sp;
	/**
	 * Preferences file gameList, where the raw tag string from the server is saved under
	 * gameListStr.
	 */
	private SharedpreferencesUtil spUtil;

	private BaseService<QQheartBean> mbaService;
	private List<QQheartBean.data> mListItemsTemp;
	private List<QQheartBean.data> mSqlList;
	private UpdateService updateService;
	private PopupWindow pwMenu;
	private String qqPkgName = StaticDataUtil.QQ_NAME;

	/**
	 * Per-tag cache held in mHashMapData: the items loaded so far, totals from the tag's first
	 * reply, the next page to request and the last pager position viewed for that tag.
	 */
	class QQHeartData {
		public int all_page;
		public int all_size;
		public String imgUrl;
		public int current_selected_page = 0;
		/**
		 * Next page to request. It is set to 1 when the cached list is empty, then incremented on
		 * each success, so after the first page arrives it is 2.
		 */
		public int current_page = 0;
		private ArrayList<QQheartBean.data> data_list = new ArrayList<QQheartBean.data>();
	}

	/**
	 * Keyed by tag; an entry is created on the first successful reply for that tag.
	 */
	public HashMap<String, QQHeartData> mHashMapData = new HashMap<>();
	/**
	 * The pager adapter holds this object, so the rest of the code only clears and refills it in
	 * place.
	 */
	private ArrayList<QQheartBean.data> mListItems = new ArrayList<QQheartBean.data>();
	private MainPageAdapter mainPageAdapter = null;
	/**
	 * Tag currently shown; it stays empty until a reply supplies the tag list.
	 */
	private String label = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		// 想使用分享功能，必须先调用此方法初始化SDK
		ShareSDK.initSDK(this);
		// The same service instance makes page requests here and is handed to the adapter in
		// initView.
		mbaService = new BaseService<QQheartBean>(mContext, QQheartBean.class);
		spUtil = new SharedpreferencesUtil(mContext, "gameList",
				Context.MODE_PRIVATE);
		sp = new SharedpreferencesUtil(mContext, "USER_KEY",
				Context.MODE_PRIVATE);
		qq = sp.getString("qq_number", "");
		userName = sp.getString("user_name", "");

		init();

		updateService = new UpdateService(this);
		// Checks for a new version at start; the menu's update item makes the same call with
		// false.
		updateService.checkUpdateVersion(true);

	}

	@Override
	protected void getData(String tag) {
		// The page defaults to 1 when the tag is empty or has no cache entry yet. Otherwise the
		// tag's stored next page is used.
		int index = 1;
		if (tag != null && !tag.equals("")) {
			if (mHashMapData.get(tag) != null) {
				index = mHashMapData.get(tag).current_page;
			}
		}
		// 如果返回状态为新增了一条数据
		if (returnStatus == 1) {
			index = 1;
		}

		// Example: tag "A B", cached next page 3 and rows of 10 give
		// ...&page=3&rows=10&label=A%20B.
		url = Const.QQsendHeart + "qq=" + qq + "&page=" + index + "&" + "rows="
				+ rows + "&label=" + Uri.encode(tag);
		Loger.i("查看url:" + url);
		mbaService.get(url, new IServicObject<QQheartBean>() {

			@Override
			public void Succes(QQheartBean t) {
				// A successful reply ends the forced restart from page 1.
				returnStatus = 0;
				allPage = t.getAll_page();
				allSize = t.getAll_size();
				Loger.i("allSize:" + allSize);
				current_page = t.getCurrent_page();
				for (int i = 0; i < t.getData_list().size(); i++) {
					Loger.i("==" + t.getData_list().get(i).getContext());
				}

				// The first non-empty tag string is saved to preferences and fills the spinner.
				// Its first tag becomes the current label, under which this reply is then filed.
				if (gameListStr.length == 0) {
					String strTemp = t.getGame_tag();
					if (strTemp != null && !strTemp.equals("")) {
						Loger.i("strTemp:" + strTemp);
						spUtil.put("gameListStr", strTemp);
						spUtil.commit();

						gameListStr = strTemp.split("\\|");
						gameList = Arrays.asList(gameListStr);
						setSpinnerData();

						label = gameListStr[0];
					}
				}

				// A reply for a tag that is no longer shown is dropped; that tag asks for the page
				// again when it is shown. The first, label-less reply is filed under the first tag.
				if (!"".equals(tag) && !label.equals(tag)) {
					return;
				}

				mViewPager.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);

				// When the shown tag's cached list is empty (a new tag, or one cleared after an
				// add), totals come from this reply and the next page restarts at 1 before the
				// increment below.
				if (mHashMapData.get(label) == null) {
					mHashMapData.put(label, new QQHeartData());
				}
				if (mHashMapData.get(label).data_list == null
						|| mHashMapData.get(label).data_list.size() == 0) {
					mHashMapData.get(label).data_list = new ArrayList<QQheartBean.data>();
					mHashMapData.get(label).all_page = t.getAll_page();
					mHashMapData.get(label).all_size = t.getAll_size();
					mHashMapData.get(label).current_page = 1;
				}

				// Example: once page 1 arrives, the tag's next request asks for page 2; after page
				// 2, for page 3.
				mHashMapData.get(label).current_page++;

				// The reply is appended twice: to the list the pager shows, and to the tag's cache
				// used when switching back to it.
				mListItems.addAll(t.getData_list());
				mHashMapData.get(label).data_list.addAll(t.getData_list());
				// Read before the notify, which may move the pager into range and report that page.
				int selected = mHashMapData.get(label).current_selected_page;
				mainPageAdapter.notifyDataSetChanged();

				// Returns to the tag's last viewed page rather than jumping to the new items.
				mViewPager.setCurrentItem(selected);

			}

			@Override
			public void Error() {
				netError();
			}
		});
	}

	/**
	 * With items already shown, a toast is enough. With none, layout2 shows the error text in
	 * place of the progress bar, and tapping it retries (see onClick).
	 */
	private void netError() {
		if (mListItems.size() != 0) {
			ToastUtils.showCenterToast(mContext, "网络出错了");
		} else {
			layout2.setVisibility(View.VISIBLE);
			netErrorTV.setVisibility(View.VISIBLE);
			mBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示分享的对话框
	 */
	private void showShareDialog() {
		ShareDialog dialog = new ShareDialog(mContext);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle);
		dialog.show();

		// The width is applied after show(), stretching the bottom dialog to the full display
		// width.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth();
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * 显示设置菜单
	 */
	@SuppressWarnings("deprecation")
	private void showMenu(View v) {
		// Any open menu is dismissed and a new popup is built on every call, so the listeners
		// below always refer to the current pwMenu.
		if (pwMenu != null && pwMenu.isShowing()) {
			pwMenu.dismiss();
		}
		pwMenu = null;
		if (pwMenu == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.main_home_menu, null);
			// 110dp converted to pixels for the screen's density.
			final int width = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 110, getResources()
							.getDisplayMetrics());
			pwMenu = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
			View txtAbout = view
					.findViewById(R.id.main_home_menu_aboutme_txt);
			txtAbout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AboutOurDialog aboutOurDialog = new AboutOurDialog(
							mContext);
					aboutOurDialog.show();
					pwMenu.dismiss();
				}
			});

			// 检查更新
			View txtUpdate = view
					.findViewById(R.id.main_home_menu_update_txt);
			txtUpdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateService.checkUpdateVersion(false);
					pwMenu.dismiss();
				}
			});

			// 退出
			View txtExit = view.findViewById(R.id.main_home_menu_exit_txt);
			txtExit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					HintDiaogUtils.messageDialog(mContext, "退出",
							"你确定退出应用程序吗?", new BaseDialog.BaseDialogOnclick() {
								@Override
								public void onClick(View v) {
									// Only the dialog's confirm button finishes the activity; any
									// other button leaves it running.
									if (v.getId() == R.id.base_dialog_message_sure_btn) {
										MainActivity.this.finish();
									}
								}
							});
					pwMenu.dismiss();
				}
			});

		}
		// Being focusable and outside-touchable, with a background drawable, lets a tap outside
		// close the popup.
		pwMenu.setFocusable(true);
		pwMenu.setOutsideTouchable(true);
		pwMenu.setBackgroundDrawable(new BitmapDrawable());
		int yp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				12, getResources().getDisplayMetrics());

		int xp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				2, getResources().getDisplayMetrics());
		// Drops the menu below the settings button, shifted 2dp right and 12dp down.
		pwMenu.showAsDropDown(v, xp, yp);
	}

	@Override
	public void scollPage(int pageNO) {
		Loger.i("pageNO:" + pageNO);
		Loger.i("mListItems.size:" + (mListItems.size() - 1));
		Loger.i("----请求新的数据：" + mHashMapData.get(label).all_size);
		// Loads more only when the reported page is at or past the last loaded item. Example: with
		// 10 items loaded and all_size 25, page 9 fetches the tag's next page. Page 24 is the last
		// item overall and fetches nothing, and so do page 0 and an empty label.
		if (pageNO >= mListItems.size() - 1) {
			if (pageNO == mHashMapData.get(label).all_size - 1) {
				Loger.i("已经是最后一页了");
			} else if (pageNO == 0 || label.equals("")) {
			} else {
				Loger.i("----请求新的数据：" + (mHashMapData.get(label).all_size - 1));
				getData(label);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-read on every resume, so later requests use the QQ number currently stored.
		qq = sp.getString("qq_number", "");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Loger.i("requestCode:" + requestCode);
		if (data != null) {
			// Request code 2 matches the InformationAddOne launch in onClick. With null data
			// nothing is done.
			switch (requestCode) {
			case 2:
				// 返回状态，1表示成功添加了一条数据
				returnStatus = data.getExtras().getInt("status");
				Loger.i("returnStatus" + returnStatus);
				if (returnStatus == 1) {
					String strReturn = data.getStringExtra("strReturn");
					Loger.i("strReturn:" + strReturn);
					label = strReturn;
					// label is set before the spinner moves, so onItemSelected sees the same tag
					// and does not fetch a second time.
					spinnerTitleList.setSelection(gameList.indexOf(label));
					// Clearing both the shown list and the tag's cached list makes the page-1
					// reply rebuild the cache from scratch.
					mListItems.clear();
					mainPageAdapter.notifyDataSetChanged();
					if (mHashMapData.get(label) != null) {
						if (mHashMapData.get(label).data_list != null) {
							mHashMapData.get(label).data_list.clear();
						}
					}

					getData(label);

					Loger.i("成功添加一条送心数据");
				} else {
					Loger.i("没有成功添加一条送心数据");
				}

				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnShareClick:
			Loger.i("点击弹出分享功能界面");
			showShareDialog();
			break;
		case R.id.btnMyClick:
			// 点击我的
			startActivity(new Intent(mContext, MySendHeartActivity.class));
			break;
		case R.id.btnAddInfoClick:
			// 点击添加
			Intent intent = new Intent();
			intent.setClass(mContext, InformationAddOne.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.layout2:
			// Retries only while the error text is showing; taps on the panel during loading do
			// nothing.
			if (netErrorTV.isShown()) {
				layout2.setVisibility(View.GONE);
				netErrorTV.setVisibility(View.GONE);
				mBar.setVisibility(View.VISIBLE);
				getData(label);
			}
			break;
		case R.id.btnShopClick:
			// 点击商城
			startActivity(new Intent(this, StoreActivity.class));
			break;
		case R.id.btnSettingClick:
			// 点击设置
			showMenu(v);
			break;
		default:
			break;
		}

	}

	@Override
	protected void initList() {
		super.initList();
		mListItems = new ArrayList<QQheartBean.data>();
		mListItemsTemp = new ArrayList<QQheartBean.data>();
		mSqlList = new ArrayList<QQheartBean.data>();
		views = new ArrayList<View>();
	}

	@Override
	protected void initView() {
		super.initView();
		btnMyClick = (ImageView) findViewById(R.id.btnMyClick);
		btnShareClick = (ImageView) findViewById(R.id.btnShareClick);
		btnShopClick = (ImageView) findViewById(R.id.btnShopClick);
		netErrorTV = (TextView) findViewById(R.id.neterror_txt);
		spinnerTitleList = (Spinner) findViewById(R.id.spinnerTitleList);
		layout2 = (FrameLayout) findViewById(R.id.layout2);
		btnSettingClick = (ImageView) findViewById(R.id.btnSettingClick);
		btnAddInfoClick = (ImageView) findViewById(R.id.btnAddInfoClick);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mBar = (ProgressBar) findViewById(R.id.progress_bar);
		layoutInflater = LayoutInflater.from(this);
		// The adapter shares mListItems, which getData and the spinner listener refill, and it
		// calls back scollPage on this activity.
		mainPageAdapter = new MainPageAdapter(mContext, mListItems, mbaService,
				allSize, MainActivity.this);
		mViewPager.setAdapter(mainPageAdapter);
		// Records each selected page in the current tag's cache entry.
		mViewPager.setOnPageChangeListener(new viewPageOnChangeListener());

	}

	@Override
	protected void initListener() {
		super.initListener();
		btnShareClick.setOnClickListener(this);
		btnShopClick.setOnClickListener(this);
		btnSettingClick.setOnClickListener(this);
		btnAddInfoClick.setOnClickListener(this);
		btnMyClick.setOnClickListener(this);
		layout2.setOnClickListener(this);

	}

	/**
	 * 设置标签数据的适配器数据
	 */
	private void setSpinnerData() {
		spinnerTitleList.setVisibility(View.VISIBLE);
		gameListAdapter = new ArrayAdapter<String>(mContext,
				R.layout.spinner_checked_text, gameList) {
			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) { // dropdownview内容重载
				View view = View.inflate(getContext(),
						R.layout.spinner_item_layout, null);
				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(gameList.get(position));
				return view;
			}
		};
		spinnerTitleList.setAdapter(gameListAdapter);
		// Selects the first tag, matching label being set to gameListStr[0] right after this call
		// in getData.
		spinnerTitleList.setSelection(0, true);
		spinnerTitleList
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						String tmp = gameListStr[position];
						// Selecting the tag already shown does nothing.
						if (!label.equals(tmp)) {
							label = tmp;
							mListItems.clear();// 需要清空当前的数据，不然会重复加载
							mainPageAdapter.notifyDataSetChanged();
							// A tag with cached items is restored with its saved page. A tag
							// without any is fetched, from its stored next page or from page 1.
							if (mHashMapData.get(label) != null
									&& mHashMapData.get(label).data_list != null
									&& mHashMapData.get(label).data_list.size() != 0) {
								mListItems.addAll(mHashMapData.get(label).data_list);
								if (mHashMapData.get(label).data_list.size() > 0) {
									int selected = mHashMapData.get(label).current_selected_page;
									mainPageAdapter.notifyDataSetChanged();
									mViewPager.setCurrentItem(selected);
								}
							} else {
								getData(label);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

	}

	class viewPageOnChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {

			// Saves the position per tag, so switching back to that tag reopens the same page.
			mHashMapData.get(label).current_selected_page = position;
		}

	}
}
