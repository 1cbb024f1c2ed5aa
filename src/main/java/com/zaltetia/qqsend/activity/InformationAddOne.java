/*
 * A two-page form that publishes a QQ message with an avatar, a short text and one or more game
 * labels. The first page holds the QQ number, user name and avatar picker. Pressing send there
 * saves the number and name to the USER_KEY preferences, starts an avatar upload if a picture was
 * picked, and switches to the second page. Pressing send on the second page posts the text, the
 * checked labels and the upload key. On any server reply it finishes with result code 2 and the
 * first label. Labels come from a |-joined string in the gameList preferences and appear as
 * checkboxes in a grid.
 */
package com.zaltetia.qqsend.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevio.httpserver.BaseService;
import com.solnevio.httpserver.IServicObject;
import com.zaltetia.qqsend.R;
import com.zaltetia.qqsend.base.BaseActivity;
import com.zaltetia.qqsend.entity.QQheartBean;
import com.zaltetia.qqsend.util.Const;
import com.zaltetia.qqsend.util.Loger;
import com.zaltetia.qqsend.util.SharedpreferencesUtil;
import com.zaltetia.qqsend.util.ToastUtils;
import com.zaltetia.qqsend.util.UDIDUtil;
import com.zaltetia.qqsend.wigdet.NoScrollGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class InformationAddOne extends BaseActivity {
	private Context context = this;// 上下文句柄
	private Intent intent = new Intent();// 意图
	private ImageView userHeadImg;
	private EditText qqET, usernameET;// 分别代表QQ及用户名
	private TextView mMaxCountTxt, mMinCountTxt;// 代表输入字数的最大及最小数
	private EditText mCountMyEdxt;// 输入文本显示框
	/**
	 * Key appended to the upload URL and later sent as the avatar field, so the posted message
	 * refers to the uploaded image; it stays empty until an upload is started.
	 */
	private String Md5Str = "";
	private BaseService<QQheartBean> mBaseService;
	private Button sendBtn;
	private SharedpreferencesUtil sp, spUtil;
	private File file;
	private Bitmap bitMap;
	private ImageView backBtn, backBtn1;
	private TextView mTitleTxt;
	private LinearLayout layout1;
	private RelativeLayout layout2;
	private NoScrollGridView mgGridView;
	/**
	 * Length past which the QQ field shows a warning; input beyond it is not cut.
	 */
	private int qmaxCount = 15;// QQ长度控制
	private int qminCount;
	private int umaxCount = 20;
	private int uminCount;
	/**
	 * Warning length for the description field, also the limit up to which its character counter
	 * updates.
	 */
	private int maxCount = 30;
	private String qq = "";// QQ号
	private String userName = "";
	private String discript = "";
	private String avatar = "";
	private String strTemp = "";
	private String[] gameListStr = new String[] {};// 游戏数据
	/**
	 * Filled from strTemp in initView; it stays an empty list when no game string was saved, which
	 * gives an empty grid.
	 */
	private List<String> gameStrList = new ArrayList<String>();
	private String picturePath = "";// 选中的图片路径
	
	/**
	 * First checked game label, handed back to the caller with the result.
	 */
	String strReturn="";
	
	private InputStream inStream = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_one);
		sp = new SharedpreferencesUtil(context, "USER_KEY", Context.MODE_PRIVATE );//读取qq号\\保存用户名
		spUtil = new SharedpreferencesUtil(context, "gameList", Context.MODE_PRIVATE);//读取游戏按钮使用
		
		strTemp = spUtil.getString("gameListStr", "");// 游戏文字
		
		mBaseService = new BaseService<QQheartBean>(context, QQheartBean.class);

			// These values, with strTemp, must be loaded before initView runs, since it splits
			// strTemp and fills the two fields from qq and userName.
			qq=sp.getString("qq_number", "");

			userName=sp.getString("user_name","");
		init();

		// The watchers are attached only after init(), since they need the EditTexts assigned in
		// initView.
		addQQEditextListener(qqET, qmaxCount);// 设置用户qq的输入长度

		addEditextListener(mCountMyEdxt, mMinCountTxt, maxCount);
		
	}

	@Override
	protected void initView() {

		super.initView();
		qqET = (EditText) findViewById(R.id.my_qq);
		usernameET = (EditText) findViewById(R.id.uer_nameEdt);
		mCountMyEdxt = (EditText) findViewById(R.id.countMy);
		
		userHeadImg = (ImageView) findViewById(R.id.user_head_img);
		userHeadImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mMaxCountTxt = (TextView) findViewById(R.id.maxCount);
		mMinCountTxt = (TextView) findViewById(R.id.minCount);
		
		sendBtn = (Button) findViewById(R.id.send_btn);
		backBtn = (ImageView) findViewById(R.id.back_btn);
		backBtn1 = (ImageView) findViewById(R.id.back_btn1);
		
		layout1 = (LinearLayout) findViewById(R.id.onelayout1);
		layout2 = (RelativeLayout) findViewById(R.id.onelayout2);
		

		mgGridView = (NoScrollGridView) findViewById(R.id.grid_view);

		if (strTemp != null && !strTemp.equals("")) {
			// The pipe is escaped because split takes a regex, so a stored "A|B" gives two labels;
			// Arrays.asList then wraps that array in a fixed-size list.
			gameListStr = strTemp.split("\\|");
			gameStrList = Arrays.asList(gameListStr);
		}
		mgGridView.setAdapter(new GameSelectAdapter(gameStrList));

		addqqTxt();
	}

	private void addqqTxt() {

		/*
		 * 显示用户qq和用户名
		 */
		qqET.setText(qq);
		usernameET.setText(userName);
	}

	@Override
	protected void initListener() {

		super.initListener();
		userHeadImg.setOnClickListener(this);// 个人头像
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		backBtn1.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_btn:// 退出
			finish();
			break;
		case R.id.back_btn1:// 返回上一步
			// Acts only on the second page; pressed on the first page it does nothing.
			if (layout2.isShown()) {
				layout2.setVisibility(View.GONE);
				layout1.setVisibility(View.VISIBLE);
				backBtn.setVisibility(View.VISIBLE);
				backBtn1.setVisibility(View.GONE);
			}
			break;
		case R.id.send_btn:// 发送

			// The same button advances from the first page and submits on the second, depending on
			// which layout is visible.
			if (layout1.isShown()) {
				
				layout2.setVisibility(View.VISIBLE);
				layout1.setVisibility(View.GONE);
				backBtn.setVisibility(View.GONE);
				backBtn1.setVisibility(View.VISIBLE);
				
				/*
				 * 在往下跳转前保存qq和用户名
				 */
				qq = qqET.getText().toString();
				userName = usernameET.getText().toString();
				sp.put("qq_number", qq);
				sp.put("user_name", userName);
				sp.commit();
				
				// The upload runs only when a picture was picked; otherwise Md5Str keeps its
				// earlier value, which is empty on a fresh screen.
				if (picturePath!=null && !picturePath.equals("")) {
					upLoadImage(picturePath);
				}
			}
			else if (layout2.isShown()) {
				sendMessage();
			}

			break;
		case R.id.user_head_img:
			// Request code 1 is the code that onActivityResult checks for.
			intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 halves each side, so a 2000x1500 photo decodes to 1000x750, a quarter
		// of the pixels.
		opts.inSampleSize = 2;
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			// The returned URI is resolved to a file path through the DATA column.
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			picturePath = cursor.getString(columnIndex);
			Loger.i("picturePath:" + picturePath);
			cursor.close();
			// An item without a file path leaves nothing to show or upload, as with no pick.
			if (picturePath == null) {
				picturePath = "";
			}
			file = new File(picturePath);
			// The previous preview bitmap is recycled before a new pick replaces it.
			if (null != bitMap) {
				bitMap.recycle();
			}
			bitMap = BitmapFactory.decodeFile(picturePath, opts);
			userHeadImg.setImageBitmap(bitMap);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void upLoadImage(String picturePath) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("fileStream", new File(picturePath));
		} catch (FileNotFoundException e) {
			// Nothing to upload: Md5Str keeps its last value, as when no picture was picked.
			e.printStackTrace();
			return;
		}
		// Md5Str is set only after the file has been added to the params, and the same value then
		// names the upload and the avatar field.
		Md5Str = UDIDUtil.getMd5();
		// Both callbacks only log, and sendMessage does not wait for or check this upload.
		mBaseService.submit(Const.uploadImg + Md5Str,
				new IServicObject<QQheartBean>() {
					@Override
					public void Succes(QQheartBean t) {
						Loger.i("成功返回图片上传工作！");
					}

					@Override
					public void Error() {
						Loger.i("图片上传工作返回失败！");
					}
				}, params);
	}

	private void sendMessage() {
		// Toggles the soft keyboard while the input method manager reports it active, as the
		// message is sent.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		String sendGameListStr = "";
		discript = mCountMyEdxt.getText().toString();
		// Empty text stops here with a prompt, and nothing is posted.
		if (!discript.equals("") && discript != null) {
			Loger.i("Count:" + mgGridView.getCount());
			// Checked state lives only in the CheckBox views, not in the adapter, so it is read
			// from each grid child.
			for (int i = 0; i < mgGridView.getCount(); i++) {
				CheckBox view = (CheckBox) mgGridView.getChildAt(i).findViewById(R.id.game_select_txt);
				if (view.isChecked()) {
					// Each checked label is followed by a pipe, so checking A and C gives "A|C|".
					sendGameListStr += view.getText().toString()+"|";
				}
			}
			if (sendGameListStr!=null && !sendGameListStr.equals("")) {
					if (null != sendGameListStr ||  !sendGameListStr.equals("")) {
						// Drops the trailing pipe, so "A|C|" becomes "A|C".
						sendGameListStr = sendGameListStr.substring(0, sendGameListStr.length()- 1).trim();
						Loger.i("sendGameListStr：" + sendGameListStr);
					}
					String mobileType = getMobileMode();
					
					
					// strReturn is the first label: "A|C" gives "A", and a single "B" stays "B".
					if (sendGameListStr.contains("|")) {
						String[] mStr=sendGameListStr.split("\\|");
						strReturn=mStr[0];
					}else{
						strReturn=sendGameListStr;
					}
					Loger.i("没传前的样子："+strReturn);
					
					// qq and userName hold the values saved when leaving the first page, not a
					// fresh read of the fields.
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("userName", userName);
					hashMap.put("qq", qq);
					hashMap.put("clientName", mobileType);
					hashMap.put("avatar", Md5Str);
					hashMap.put("labels", sendGameListStr);
					hashMap.put("context", discript);
					
					
					Loger.i("查看发送送心消息接口："+Const.sendDisription);
					mBaseService.post(Const.sendDisription.trim(),hashMap,new IServicObject<QQheartBean>() {
								@Override
								public void Succes(QQheartBean t) {
									Loger.i("--成功返回状态："+t.getStatus());
									// Going by the toasts, status 1 means published, 2 means the
									// one-per-day limit was hit, and 0 means the text was
									// rejected; any other status shows no toast.
									if (t.getStatus() == 1) {
										ToastUtils.showCenterToast(context,"成功发布QQ消息！");
									}
									if (t.getStatus() == 2) {
										ToastUtils.showCenterToast(context,"发布失败，每天最多只能发布一条QQ消息！");
									}
									if (t.getStatus() == 0) {
										ToastUtils.showCenterToast(context,"消息发布失败，可能包含特殊字符！");
									}
									// Every server reply, whatever its status, returns result code
									// 2 with the first label and the status, then closes the
									// screen.
									intent.putExtra("strReturn", strReturn);
									intent.putExtra("status", t.getStatus());
									setResult(2, intent);
									finish();
								}

								@Override
								public void Error() {
									Loger.i("--Error：");
									ToastUtils.showCenterToast(context,"网络不给力！");
								}
							});
			}else {
				ToastUtils.showCenterToast(context, "至少要选择一个游戏噢!");
			}
		} else {
			Toast.makeText(context, "随便说几句呗！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Qq号限制
	 * 
	 * @param e
	 * @param mCount
	 */
	private void addQQEditextListener(EditText e, final int mCount) {
		e.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Loger.i("当前输入字个数长度：" + s.length());
				// This only warns and never trims the text, so a 16-digit entry stays in the field
				// and each further change shows the toast again.
				if (s.length() > mCount) {
					Toast.makeText(context, "最多只能输入" + mCount + "个字噢！",
							Toast.LENGTH_SHORT).show();
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	// 获取手机型号
	private String getMobileMode() {
		String mtype = Build.MODEL; // 手机型号
		// An unknown model is sent as an empty clientName.
		if (mtype.equals("unknown")) {
			mtype = "";
		}
		return mtype;
	}

	/**
	 * 用户昵称和心情字数输入限制
	 */
	private void addEditextListener(EditText e, final TextView Tv_minCount,final int maxCount) {
		e.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Past the limit the counter is not updated: typing one character beyond 30 shows
				// a toast, and the counter keeps showing 30.
				if (s.length() > maxCount) {
					Toast.makeText(context, "最多只能输入" + maxCount + "个字噢！",
							Toast.LENGTH_SHORT).show();
				} else {
					Tv_minCount.setText(String.valueOf(s.length()));
				}
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * View holder that caches each item's CheckBox, so recycled grid cells skip findViewById.
	 */
	class Hod {
		CheckBox mCheckBox;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	class GameSelectAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<String> gameStrList;

		/**
		 * Keeps the given list as is, and getCount follows its size.
		 */
		public GameSelectAdapter(List<String> gameStrList) {
			this.gameStrList = gameStrList;
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return gameStrList.size();
		}

		@Override
		public Object getItem(int position) {
			return gameStrList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Hod hod;
			if (convertView == null) {
				hod = new Hod();
				convertView = mInflater.inflate(R.layout.add_game_select_item, null);
				hod.mCheckBox = (CheckBox) convertView.findViewById(R.id.game_select_txt);
				convertView.setTag(hod);
			} else {
				hod = (Hod) convertView.getTag();
			}
			hod.mCheckBox.setText(gameStrList.get(position));

			return convertView;
		}

	}

}
