/*
 * Abstract adapter base that keeps a caller-supplied list and answers count and item lookups from
 * it. It also acts as its own item-click listener and passes each click to the subclass's
 * onListItemClick. Subclasses supply the row views.
 */
package com.evreria.jinyuanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evreria.jinyuanbao.model.BaseObject;

import java.util.List;

public abstract class BaseListAdapter<T extends BaseObject> extends BaseAdapter implements AdapterView.OnItemClickListener {

	protected List<T> mList;

	protected LayoutInflater mInflater = null;

	/**
	 * The list is kept by reference, so later edits through this adapter change the caller's list
	 * too; a null context leaves mInflater null.
	 */
	public BaseListAdapter(List<T> list, Context ctx) {
		this.mList = list;
		if (null != ctx) {
			this.mInflater = LayoutInflater.from(ctx);
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	
	/**
	 * Unlike addData, this appends without notifyDataSetChanged, so the view refreshes only when
	 * something else notifies; a null mList makes it do nothing.
	 */
	public void addList(List<T> list)
	{
		if (null != this.mList) {
			this.mList.addAll(list);
		}
	}
	
	public void cleanData() {
		if (null != mList) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	public void addData(List<T> list) {
		if (null != mList) {
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	public List<T> getAllList() {
		return mList;
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range or negative positions give null instead of throwing, e.g. position 5 on a
		// 5-element list returns null.
		return null != mList && position >= 0 && position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base returns no view; every concrete adapter must override this to show rows.
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onListItemClick(parent, view, position, id);
	}

	abstract public void onListItemClick(AdapterView<?> parent, View view, int position, long id);

}
