/*
 * Adapter that shows a fixed array of strings, one per row, each in the name TextView of the
 * string_item layout. Rows are recycled: a passed-in convertView is reused and only its text is
 * reset.
 */
package com.evreria.jinyuanbao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class StringSelectAdapter extends BaseAdapter {
	private static final IJYBLog logger = JYBLogFactory.getLogger(StringSelectAdapter.class.getSimpleName());

	private String[] mValueList = null;

	private Context mContext;

	private LayoutInflater mInflater;

	public StringSelectAdapter(Context context, String[] categoryList) {
		mContext = context;
		mValueList = categoryList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Count comes straight from the array length, so the array given to the constructor must
		// be non-null.
		return mValueList.length;
	}

	@Override
	public Object getItem(int position) {
		return null != mValueList ? mValueList[position] : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so callers must identify a selection by position or by getItem.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the inflated layout, so only new rows are inflated.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.string_item, null);
		}

		String value = mValueList[position];
		
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The text is set on every call, including for reused rows, so a recycled row never keeps
		// an old value.
		name.setText(value);

		return convertView;
	}
}
