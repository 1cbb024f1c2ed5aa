package com.zaltetia.qqsend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base adapter over an ArrayList; subclasses write getView with context, list and inflater.
 */
public abstract class PJBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	protected ArrayList<T> list;
	protected LayoutInflater inflater;

	public PJBaseAdapter(Context context, ArrayList<T> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
