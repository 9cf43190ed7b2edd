/*
 * Shows the users attached to a topic as a paged pull-to-refresh list; the topic id arrives in the
 * "topic_id" intent extra. Background threads fetch pages of mLimit rows from APIUtil and post
 * them to mHandler, so mListData, mPage and the list view change only on the main thread. A first
 * load or refresh fetches page 1 and binds a fresh adapter, while load-more appends the page at
 * mPage and advances it. The adapter keeps no rows of its own and reads mListData on every call,
 * so it shows whatever list the activity currently holds.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.weiquan.bean.LoveUser;
import com.evreria.jinyuanbao.weiquan.util.APIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class LoveUserActivity extends TranslateAnimationActivity implements IOSListView.IOSListViewListener,View.OnClickListener{
	private static final IJYBLog logger = JYBLogFactory.getLogger("LoveUserActivity");
	/**
	 * Next page to request, counted from 1. It is 1 for the first fetch and after onRefresh, and
	 * each loaded page adds one, so after two full pages it is 3.
	 */
	private int mPage = 1;
	/**
	 * Page size sent to the server; a page shorter than this marks the end of the data and turns
	 * load-more off.
	 */
	private int mLimit = 10;
	private IOSListView mListView;
	/**
	 * Shared by the handler and the adapter; it is null after a failed first load, which the
	 * adapter shows as zero rows.
	 */
	private List<LoveUser> mListData;
	private MessageAdapter mAdapter;
	private String mTopicId;
	// what == 2: next page loaded; otherwise: first page loaded
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// what == 2 is a next-page result; any other value carries the first page.
			if (msg.what == 2) {
				List<LoveUser> data = (List<LoveUser>)msg.obj;
				if (data != null) {
					mListData.addAll(data);
					mAdapter.notifyDataSetChanged();
					mPage++;
					// A short page, for example 7 rows when mLimit is 10, means no further pages
					// remain.
					if(data.size()<mLimit){
						mListView.setPullLoadEnable(false);
					}else{
						mListView.setPullLoadEnable(true);
					}
				}else {
					Toast.makeText(LoveUserActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					mListView.setPullLoadEnable(false);
					mListView.stopLoadMore();
				}
			}else {
				// The first page replaces mListData and a new adapter is bound. mPage then goes
				// from 1 to 2 for the next load-more.
				mListData = (List<LoveUser>) msg.obj;
				refreshView();
				mPage++;
				if (mListData == null || mListData.size() < mLimit) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopRefresh();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_love_user);
		// Null when the extra is absent; the value is handed unchanged to every fetch.
		mTopicId = getIntent().getStringExtra("topic_id");
		ImageView back = (ImageView)findViewById(R.id.message_back);
		back.setOnClickListener(this);
		mListView = (IOSListView)findViewById(R.id.love_user_list);
		mListView.setPullRefreshEnable(true);
		mListView.setIOSListViewListener(this);
		loadData();
	}
	
	private void loadData(){
		loadLoveUserData();
	}
	
	private void loadLoveUserData(){
		// Fetches page mPage on a background thread. The what=1 message hands it to the handler,
		// which replaces mListData, rebinds the list and sets load-more on the main thread.
		new Thread(){
			public void run() {
				try {
					// mPage and mLimit go to the API as decimal strings, for example page "1" and
					// limit "10".
					List<LoveUser> list = APIUtil.getLoveUsers(mTopicId,mPage+"",mLimit+"");
					Message m = Message.obtain();
					m.what = 1;
					m.obj = list;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure sends what=1 with no object, so the handler sets mListData to
					// null and the list shows no rows.
					mHandler.sendEmptyMessage(1);
				}
			}
			
		}.start();
	}
	
	private void refreshView() {
		// A new adapter is bound for each first page; it only reads mListData and holds no copy of
		// it.
		mAdapter = new MessageAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		// The page goes back to 1 before fetching, so the what=1 result replaces the list instead
		// of being appended to it.
		mPage = 1;
		loadLoveUserData();
	}

	@Override
	public void onLoadMore() {
		// Runs the same fetch as the first load but reports with what=2, so the handler appends. A
		// JSONException yields a null page, which the handler treats as the end of the list.
		new Thread(){
			public void run() {
				try {
					List<LoveUser> messages = APIUtil.getLoveUsers(mTopicId,mPage+"",mLimit+"");
					Message m = Message.obtain();
					m.what = 2;
					m.obj = messages;
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(2);
				}
			}
			
		}.start();
	}

	private class MessageAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		private  int mResource;
		private ViewHolder mViewHolder;
		public MessageAdapter(Context context){
			mContext = context;
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResource = R.layout.love_user_item;
		}

		@Override
		public int getCount() {
			// Zero rows while mListData is null, so getItem is never reached on a null list.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public LoveUser getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a newly inflated view gets a ViewHolder stored in its tag, and a
			// reused view gets its holder back, so findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(mResource, parent, false);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			}
			else {
				mViewHolder = (ViewHolder)convertView.getTag();
			}
			
			mViewHolder.mName.setText(getItem(position).username);
    		// lovetime holds seconds since the epoch in decimal text; multiplying by 1000 gives
    		// the milliseconds Date expects, so "1500000000" becomes 1500000000000. The result is
    		// printed as month, day and time in the device's default time zone.
    		Date dDate = new Date(Long.parseLong(getItem(position).lovetime) * 1000);
            DateFormat format2 = new SimpleDateFormat("MM-dd HH:mm"); 
            String reTime = format2.format(dDate);
    		mViewHolder.mTime.setText(reTime);
			mViewHolder.mHead.setTag(getItem(position).photo);
			// Copied to a final local so the click listener below can capture this row's userid.
			final String shopId = getItem(position).userid;
			mViewHolder.mHead.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoveUserActivity.this, WebViewActivity.class);
					intent.putExtra("url", "http://www.shop.example/"+shopId);
					intent.putExtra("title", "妙店");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				
			});
			imageLoader.displayImage(getItem(position).photo,mViewHolder.mHead, options);
			return convertView;
		}
		
		private final class ViewHolder{
			private ImageView mHead;
			private TextView mName;
			private TextView mTime;
			public ViewHolder(View convertView){
				mHead = (ImageView)convertView.findViewById(R.id.m_li_avatar);
				mName = (TextView)convertView.findViewById(R.id.name);
				mTime = (TextView)convertView.findViewById(R.id.time);
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is registered with this listener; it closes the screen with a
		// rightward slide.
		switch (v.getId()) {
		case R.id.message_back:
			finish();
	    	overridePendingTransition(R.anim.push_right_in,
	    			R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

}
