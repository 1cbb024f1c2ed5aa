/*
 * Dialog built from a layout resource id, with three optional behaviours. Listed view ids get
 * click listeners that close the dialog and pass the clicked view to a callback. A map of view id
 * to string fills text views. The dialog can also close itself after a delay. The constructors
 * only store these settings, and onCreate applies them once when the dialog is first created, so
 * all settings must be passed in before show. Every public constructor uses the MyDialog style;
 * the protected one keeps the platform's cancel settings.
 */
package com.zaltetia.qqsend.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zaltetia.qqsend.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @description 定义基本的弹出框
 */
public class BaseDialog extends Dialog {
	/**
	 * Zero means no layout, and then no content, click wiring or titles are applied.
	 */
	protected int layout = 0;
	/**
	 * Auto-dismiss delay in milliseconds, used only when dismiss is true.
	 */
	protected long time = 1000;
	protected boolean dismiss;
	/**
	 * Ids of views in the layout that close the dialog and forward the click to onclick.
	 */
	protected ArrayList<Integer> idList;
	protected BaseDialogOnclick onclick;
	/**
	 * Passed to setCanceledOnTouchOutside in onCreate; true lets a tap outside the window close
	 * the dialog.
	 */
	private boolean outside = true; // 默认可以关闭
	/**
	 * Maps a view id to the text set on that view; it is filled only by the constructor that takes
	 * a title map.
	 */
	private HashMap<Integer, String> titleStr;

	public interface BaseDialogOnclick {
		public void onClick(View v);
	}

	protected BaseDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BaseDialog(Context context) {
		super(context, R.style.MyDialog);
	}

	public BaseDialog(Context context, int _layout) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
	}

	public BaseDialog(Context context, int _layout, boolean _dismiss,
			ArrayList<Integer> _idList, HashMap<Integer, String> _titleStr,
			BaseDialogOnclick _onclick) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
		this.dismiss = _dismiss;
		this.idList = _idList;
		this.onclick = _onclick;
		this.titleStr = _titleStr;
	}

	public BaseDialog(Context context, int _layout, boolean _dismiss,
			ArrayList<Integer> _idList, BaseDialogOnclick _onclick) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
		this.dismiss = _dismiss;
		this.idList = _idList;
		this.onclick = _onclick;
	}

	public BaseDialog(Context context, int _layout, boolean _dismiss,
			ArrayList<Integer> _idList, BaseDialogOnclick _onclick,
			boolean outside) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
		this.dismiss = _dismiss;
		this.idList = _idList;
		this.onclick = _onclick;
		this.outside = outside;
	}

	public BaseDialog(Context context, int _layout, boolean _dismiss) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
		this.dismiss = _dismiss;
	}

	public BaseDialog(Context context, int _layout, boolean _dismiss,
			long _time) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
		this.dismiss = _dismiss;
		this.time = _time;
	}

	public BaseDialog(Context context, int _layout, boolean _dismiss,
			long _time, ArrayList<Integer> _idList, BaseDialogOnclick _onclick) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
		this.dismiss = _dismiss;
		this.idList = _idList;
		this.onclick = _onclick;
		this.time = _time;
	}

	public BaseDialog(Context context, int _layout, boolean _dismiss,
			long _time, ArrayList<Integer> _idList, BaseDialogOnclick _onclick,
			boolean outside) {
		super(context, R.style.MyDialog);
		this.layout = _layout;
		this.dismiss = _dismiss;
		this.idList = _idList;
		this.onclick = _onclick;
		this.time = _time;
		this.outside = outside;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.layout != 0) {
			super.setContentView(this.layout);
			if (idList != null && idList.size() > 0) {
				for (int i = 0; i < idList.size(); i++) {
					// Each id must exist in the layout and onclick must be non-null. Otherwise
					// setting the listener or handling the click throws a NullPointerException.
					View btn = findViewById(idList.get(i));
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is dismissed first, so the callback runs after the dialog
							// has started closing.
							BaseDialog.this.dismiss();
							BaseDialog.this.onclick.onClick(v);
						}
					});
				}
			}

			if (titleStr != null) {
				Iterator<Map.Entry<Integer, String>> iterator = titleStr.entrySet()
						.iterator();
				while (iterator.hasNext()) {
					Map.Entry<Integer, String> entry = iterator.next();
					Integer key = entry.getKey();
					String val = entry.getValue();
					// Every key must name a TextView in the layout. Buttons are TextViews, so
					// button ids can receive labels this way.
					TextView textView = (TextView) findViewById(key);
					textView.setText(val);
				}
			}
		}
		// The timed dismiss is set up even when layout is 0.
		if (this.dismiss) {
			// The Handler is bound to the thread running onCreate, which is normally the main
			// thread, so the dismiss runs there after time milliseconds (1000 by default).
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					BaseDialog.this.dismiss();
				}
			}, this.time);
		}
		this.setCanceledOnTouchOutside(this.outside);// 点击窗口外面是否消失
	}

}
