/*
 * Lists the current user's messages as a paged pull-to-refresh list. Tapping a row opens its post
 * and marks it read, and a long press deletes it after a confirmation dialog. Each server call
 * runs on its own thread and reports to mHandler by a what code, so mListData, mPage, mDelPos and
 * the views change only on the main thread. A first load or refresh fetches page 1 and binds a new
 * adapter, load-more appends the page at mPage, and a delete removes the row at mDelPos once the
 * server reports success. The click handlers treat list view positions as one above the data
 * index.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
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
import com.evreria.jinyuanbao.weiquan.bean.JSONResult;
import com.evreria.jinyuanbao.weiquan.bean.ReadMessage;
import com.evreria.jinyuanbao.weiquan.util.APIUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class MessageActivity extends TranslateAnimationActivity implements IOSListView.IOSListViewListener{
	private static final IJYBLog logger = JYBLogFactory.getLogger("MessageActivity");
	/**
	 * Next page to fetch, counted from 1; loadMessageData resets it to 1 and each loaded page adds
	 * one.
	 */
	private int mPage = 1;
	private int mLimit = 10;
	private IOSListView mListView;
	private List<ReadMessage> mListData;
	private MessageAdapter mAdapter;
	/**
	 * Data index of the row whose delete is in flight, set just before the delete thread starts.
	 */
	private int mDelPos;
	// what == 1: first page loaded, 3: message deleted, otherwise: next page loaded
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mListData = (List<ReadMessage>) msg.obj;
				refreshView();
				mPage++;
				// A null list from a failed load, or a short page such as 4 of 10 rows, turns
				// load-more off.
				if (mListData == null || mListData.size() < mLimit) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				mListView.stopRefresh();
				// Pairs with the showProgressBar call made in onCreate before the first load.
				hideProgressBar();
			}else if (msg.what == 3) {
				// mDelPos was set when the delete was confirmed. It indexes mListData, which is
				// one less than the list view position. A refused or failed delete keeps the row.
				if ((Boolean) msg.obj) {
					mListData.remove(mDelPos);
					mAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(MessageActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				hideProgressBar();
			} else {
				// Only onLoadMore sends what=2. A null page, which a JSONException in that fetch
				// produces, shows the no-more-data toast and ends load-more.
				List<ReadMessage> data = (List<ReadMessage>)msg.obj;
				if (data != null) {
					mListData.addAll(data);
					mAdapter.notifyDataSetChanged();
					mPage++;
					if(data.size()<mLimit){
						mListView.setPullLoadEnable(false);
					}else{
						mListView.setPullLoadEnable(true);
					}
				}else {
					Toast.makeText(MessageActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					mListView.setPullLoadEnable(false);
					mListView.stopLoadMore();
				}
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_message);
		ImageView back = (ImageView)findViewById(R.id.message_back);
		back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
		    	overridePendingTransition(R.anim.push_right_in,
		    			R.anim.push_right_out);
			}
			
		});
		mListView = (IOSListView)findViewById(R.id.message_list);
		mListView.setPullRefreshEnable(true);
		mListView.setIOSListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 and any position past the last data row open nothing; with 10 rows,
				// only positions 1 to 10 pass.
				if (position>0&&position<=mListData.size()) {
				 Intent i = new Intent(MessageActivity.this, PostActivity.class);
				 // The item comes from the list view's adapter, not mAdapter, using the unshifted
				 // position.
				 i.putExtra("topicid", ((ReadMessage)mListView.getAdapter().getItem(position)).topicid);
				 i.putExtra("messageid", ((ReadMessage)mListView.getAdapter().getItem(position)).messageid);
                 startActivity(i);
                 overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
                 TextView content = (TextView)view.findViewById(R.id.messagei_content);
                 ImageView red = (ImageView)view.findViewById(R.id.messagei_red);
                 // The tapped row is repainted as read at once, matching what getView draws when
                 // isread is not "0".
                 red.setVisibility(View.INVISIBLE);
                 content.setTextColor(MessageActivity.this.getResources().getColor(R.color.font_gray));
				}
                 // Setting isread to "1" keeps the row grey when getView redraws it after
                 // recycling.
                 ReadMessage message = (ReadMessage)mListView.getAdapter().getItem(position);
                 if (message != null) {
                	 message.isread = "1";
				}
			}
			
		});
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is skipped; for any other position, pos = position - 1 is the data
				// index, so a long press on position 3 targets mListData.get(2).
				if(position!=0){
					final int pos = position-1;
					Dialog dialog = new AlertDialog.Builder(MessageActivity.this)
	                .setTitle("删除对话框")
	                .setMessage("删除此消息？")
	                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	MessageActivity.this.showProgressBar();
	                    	// Recorded before the thread starts so the handler removes this same
	                    	// row when the result arrives.
	                    	mDelPos = pos;
	                    	new Thread(){
                    			public void run() {
                    				try {
                    					// The server reply is parsed by JSONResult, and its
                    					// success flag becomes the Boolean that the handler reads
                    					// for what=3.
                    					String s = APIUtil.postDeleteMessage(APIUtil.getUserId(), mAdapter.getItem(pos).messageid);
                    					Message m = Message.obtain();
                        				m.what = 3;
                        				m.obj = new JSONResult(s).isSuccess();
                        				mHandler.sendMessage(m);
									} catch (Exception e) {
										e.printStackTrace();
										// Any exception still reports what=3 with false, so the
										// handler shows the failure toast and hides the progress
										// bar.
										mHandler.obtainMessage(3, false).sendToTarget();
									}
                    			}
                    		}.start();
	                    }
	                })
	
	                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	
	                    }
	                }).create();
	     
					dialog.show();
				}
                // Returning true consumes the long press, even at position 0, so no item click
                // follows it.
                return true;
			}
			});
		// The progress bar stays up until the first what=1 result reaches the handler.
		showProgressBar();
		loadMessageData();
	}
	
	private void loadMessageData(){
		// The reset here makes every call fetch the first page, whether it comes from onCreate or
		// from onRefresh.
		mPage = 1;
		new Thread(){
			public void run() {
				try {
					// The what=1 message hands the page to the handler, which replaces mListData,
					// builds a new adapter and sets load-more on the main thread.
					List<ReadMessage> list = APIUtil.getMessageList(APIUtil.getUserId(),mPage+"",mLimit+"");
					Message m = Message.obtain();
					m.what = 1;
					m.obj = list;
					mHandler.sendMessage(m);
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure, what=1 arrives with no object, leaving mListData null and
					// the list empty.
					mHandler.sendEmptyMessage(1);
				}
			}
			
		}.start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void refreshView() {
		mAdapter = new MessageAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		loadMessageData();
	}

	@Override
	public void onLoadMore() {
		// Fetches page mPage and reports with what=2 so the handler appends the rows; a
		// JSONException becomes a null-page message.
		new Thread(){
			public void run() {
				try {
					List<ReadMessage> messages = APIUtil.getMessageList(APIUtil.getUserId(),mPage+"",mLimit+"");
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
			mResource = R.layout.message_item;
		}

		@Override
		public int getCount() {
			// Zero while mListData is null, so getView and getItem are not reached after a failed
			// load.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public ReadMessage getItem(int position) {
			return mListData == null ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(mResource, parent, false);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
			}
			else {
				mViewHolder = (ViewHolder)convertView.getTag();
			}
			// photo and userid are copied to finals for the click listener; the photo URL is also
			// stored as the avatar's tag.
			final String photo = getItem(position).user.photo;
			final String shopId = getItem(position).user.userid;
			mViewHolder.mAvatar.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MessageActivity.this, WebViewActivity.class);
					intent.putExtra("url", "http://www.shop.example/"+shopId);
					intent.putExtra("title", "妙店");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				
			});
			mViewHolder.mAvatar.setTag(photo);
			imageLoader.displayImage(photo, mViewHolder.mAvatar, options);
			mViewHolder.mUsername.setText(getItem(position).user.username);
			mViewHolder.mContent.setText(getItem(position).content);
			// addtime is seconds since the epoch in decimal text; multiplying by 1000 gives the
			// milliseconds Date takes, so "1600000000" becomes 1600000000000. It is shown as
			// month, day and time in the default time zone.
			long addtimeMillis = Long.parseLong(getItem(position).addtime) * 1000;
			Date dDate = new Date(addtimeMillis);
            DateFormat format2 = new SimpleDateFormat("MM-dd HH:mm"); 
            String reTime = format2.format(dDate);
			mViewHolder.mTime.setText(reTime);
			// isread "0" marks an unread message with a visible red dot and black text; any other
			// value hides the dot and uses grey text. Because views are recycled, both branches
			// must set both the dot and the text colour.
			if (getItem(position).isread.equals("0")) {
				mViewHolder.mRed.setVisibility(View.VISIBLE);
				mViewHolder.mContent.setTextColor(Color.BLACK);
			}else {
				mViewHolder.mRed.setVisibility(View.INVISIBLE);
				mViewHolder.mContent.setTextColor(mContext.getResources().getColor(R.color.font_gray));
			}
			return convertView;
		}
		
		/**
		 * Caches the row's child views so getView skips findViewById on recycled rows.
		 */
		private final class ViewHolder{
			private ImageView mAvatar;
			private TextView mUsername;
			private TextView mContent;
			private TextView mTime;
			private ImageView mRed;
			public ViewHolder(View convertView){
				mAvatar = (ImageView)convertView.findViewById(R.id.messagei_avatar);
				mUsername = (TextView)convertView.findViewById(R.id.messagei_username);
				mContent = (TextView)convertView.findViewById(R.id.messagei_content);
				mTime = (TextView)convertView.findViewById(R.id.messagei_time);
				mRed = (ImageView)convertView.findViewById(R.id.messagei_red);
			}
		}
		
	}
}
