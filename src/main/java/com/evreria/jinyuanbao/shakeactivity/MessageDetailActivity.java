/*
 * Shows the message history for one contact, identified by the openid extra, and lets the user
 * send a text reply. onCreate loads the history. A successful send clears the input and loads the
 * history again. Both requests report to onSuccess and onFailure, told apart by MSG_MESSAGE_DETAIL
 * and MSG_MESSAGE_SEND. mLastTime holds the time of the last message in the latest batch, and
 * loadMessageDetail sends it as msg_time when isLoadMore is set.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.MessageDetailRequest;
import com.evreria.jinyuanbao.buisnessrequest.SendMessageRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.Message;
import com.evreria.jinyuanbao.model.MessageDetail;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.sms.DetailAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MessageDetailActivity extends TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener,IOSListView.IOSListViewListener,LoadingInfoView.RefreshListener{

	private static final int MSG_MESSAGE_DETAIL=0;
	private static final int MSG_MESSAGE_SEND=1;
	/**
	 * Intent extra key read in onCreate; a caller must put the contact's openid under this key.
	 */
	public static final String OPENID = "openid";
	
	IOSListView mMessageListView;
	
	DetailAdapter mDetailList;
	
	ArrayList<Message> mMessageList;
	
	EditText mInputMsg;
	private static final IJYBLog logger=JYBLogFactory.getLogger("MessageDetailActivity");
	private boolean isLoadMore=false;
	private String mLastTime;
	private String mOpenId;
	TextView mTitle;
	LoadingInfoView mLoadingInfoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_detail_activity);
		mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText("消息管理");
		// The value is passed unchanged into both the history and send requests; it is null when
		// the extra is absent.
		mOpenId=getIntent().getStringExtra(OPENID);
		
		mInputMsg=(EditText) findViewById(R.id.inputmsg);
		
		findViewById(R.id.send).setOnClickListener(this);
		
		mMessageListView=(IOSListView) findViewById(R.id.list);
		
		mMessageListView.setPullRefreshEnable(false);
		// Both pull gestures start off; only the append path of initMsgList turns load-more on.
		mMessageListView.setPullLoadEnable(false);
		mMessageListView.setIOSListViewListener(this);
		
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		loadMessageDetail();
		
		mLoadingInfoView=(LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		mLoadingInfoView.showLoading();
	}
	
	private void loadMessageDetail() {
		
		RequestParams params=new RequestParams();
		MessageDetailRequest messagereq=new MessageDetailRequest(this, params, this, MSG_MESSAGE_DETAIL);
		params.put("openid", mOpenId);
		// msg_time is added only on an append request, taking the cursor saved from the previous
		// batch.
		if (isLoadMore) {
			params.put("msg_time", mLastTime);
		}
		HttpManager.getInstance().post(messagereq);
	}
	/**发送消息**/
	private void sendMessage() {
		String content=mInputMsg.getText().toString();
		RequestParams params=new RequestParams();
		SendMessageRequest messagereq=new SendMessageRequest(this, params, this, MSG_MESSAGE_SEND);
		params.put("openid", mOpenId);
		params.put("content", content);
		HttpManager.getInstance().post(messagereq);
	}
	
	/**
	 * On a first load this replaces the adapter, or shows an empty message when there are no
	 * messages. On an append it adds the batch to mDetailList and turns load-more off once a batch
	 * comes back empty.
	 */
	public void initMsgList(ArrayList<Message> list){
		if(!isLoadMore){
			if (list!=null&&list.size()>0) {
				// The time of the batch's last element becomes the cursor for the next append
				// request.
				mLastTime=list.get(list.size()-1).time;
				mDetailList=new DetailAdapter(this, list);
				mMessageListView.setAdapter(mDetailList);
				mLoadingInfoView.setVisibility(View.GONE);
			}else{
				mLoadingInfoView.showError(false, "暂无消息");
				mLoadingInfoView.setVisibility(View.VISIBLE);
			}
		}else {
			if (list!=null&&list.size()>0) {
				mMessageListView.setPullLoadEnable(true);
				mLastTime=list.get(list.size()-1).time;
				mDetailList.addList(list);
				mDetailList.notifyDataSetChanged();
			}else{
				mMessageListView.setPullLoadEnable(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			sendMessage();
			break;
		}
	}
	
	@Override
	public void onSuccess(int id, Object data) {
		switch (id) {
		case MSG_MESSAGE_DETAIL:
			// The footer is stopped and the loading view hidden on every history result, before
			// the data is checked.
			mMessageListView.stopLoadMore();
			mLoadingInfoView.setVisibility(View.GONE);
			MessageDetail md=(MessageDetail) data;
			// The send bar stays only when micro_type equals the string "21"; a null detail also
			// hides it. Nothing in this class shows it again.
			if (md==null||!"21".equals(md.micro_type)) {
				findViewById(R.id.sendlayout).setVisibility(View.GONE);
			}
			// A null detail becomes a null list, which initMsgList treats like an empty one.
			ArrayList<Message> mlist=md==null?null:md.messages;
			
			initMsgList(mlist);
			break;
		case MSG_MESSAGE_SEND:
			// 发送成功：清空输入框，重新载入消息记录
			mInputMsg.setText("");
			// Because isLoadMore is false here, the reload rebuilds the adapter with the full
			// history rather than appending.
			loadMessageDetail();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onFailure(int id, AbsBusinessRequest.BaseResult error) {
		
		// Failures of both requests are handled the same way: only the error text is shown, and
		// the loading view is left as it is.
		if (error!=null) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
	}
}
