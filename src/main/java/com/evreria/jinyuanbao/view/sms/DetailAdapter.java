/*
 * Binds each Message into a recycled sms_detail_item row. The row's views are looked up once, kept
 * in a Holder stored as the view's tag, and reused on later binds. Direction decides alignment,
 * avatar visibility and bubble colour.
 */
package com.evreria.jinyuanbao.view.sms;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.model.Message;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 与一位粉丝的消息记录（MessageDetailActivity）：粉丝发来的消息靠左并显示头像，
 * 店铺的回复（direction为"out"）靠右。
 */
public class DetailAdapter extends BaseListAdapter<Message> {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	public DetailAdapter(Context context, ArrayList<Message> list) {
		super(list, context);
	}

	/**
	 * Caches the four child views so a recycled row skips findViewById.
	 */
	public static class Holder {
		public TextView time;
		public LinearLayout row;
		public ImageView avatar;
		public TextView content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated with no parent, so the item layout's root layout params are not applied.
			convertView = mInflater.inflate(R.layout.sms_detail_item, null);
			holder = new Holder();
			holder.time = (TextView) convertView.findViewById(R.id.sms_time);
			holder.row = (LinearLayout) convertView.findViewById(R.id.sms_row);
			holder.avatar = (ImageView) convertView.findViewById(R.id.sms_avatar);
			holder.content = (TextView) convertView.findViewById(R.id.sms_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Message m = (Message) getItem(position);
		holder.time.setText(m.showtime);
		holder.content.setText(m.content);
		// Both branches set gravity, avatar visibility and background. A recycled row may
		// previously have shown the other direction, so every one of these must be reset.
		if ("out".equals(m.direction)) {
			holder.row.setGravity(Gravity.RIGHT);
			holder.avatar.setVisibility(View.GONE);
			holder.content.setBackgroundColor(0xFFA0E75A);
		} else {
			holder.row.setGravity(Gravity.LEFT);
			holder.avatar.setVisibility(View.VISIBLE);
			// The avatar is loaded only for incoming messages; outgoing rows hide it and load
			// nothing.
			imageLoader.displayImage(m.headimgurl, holder.avatar);
			holder.content.setBackgroundColor(0xFFFFFFFF);
		}
		return convertView;
	}

	/**
	 * Taps on messages do nothing.
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
