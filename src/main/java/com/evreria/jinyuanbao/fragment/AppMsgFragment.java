/*
 * Shows the user's instant-messaging conversations from the IM SDK's conversation service in a
 * pull-to-refresh list whose header holds a hidden "mark all read" row. On view creation it loads
 * the conversation list into an adapter and makes sure nickname data exists, either from a locally
 * cached JSON string or by posting the peers' user ids to a server request. That request caches
 * the reply and broadcasts "imlist_refresh". A conversation listener and a local broadcast
 * receiver, registered afterwards, refresh the adapter and are removed in onDestroy. Long-pressing
 * a row stores its index in currentPosition and opens a bottom popup whose mark-read and delete
 * buttons land in onClick.
 */
package com.evreria.jinyuanbao.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.WXAPI;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.alibaba.mobileim.conversation.YWTribeConversationBody;
import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.GetIMUserInfoRequest;
import com.evreria.jinyuanbao.im.IMHelper;
import com.evreria.jinyuanbao.im.UserProfileHelper;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.AppNoticeAndMsgActivity;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMsgFragment extends BaseFragment implements
		IRequestResultListener, IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener,
		View.OnClickListener {

	/**
	 * Shows the loading tip until loadConversations finishes; its retry callback is this
	 * fragment's onRefresh.
	 */
	private LoadingInfoView mLoadingInfoView;
	private IOSListView mMsgListView;
	private MessageAdapter messageAdapter;
	/**
	 * Set by loadConversations and indexed by the item click handler and by onClick through
	 * currentPosition, so indexes must match the adapter's rows.
	 */
	private List<YWConversation> conversationList;

	/**
	 * Evaluated when the fragment object is constructed, before onCreate, so IMHelper's IM kit has
	 * to be available by then.
	 */
	private IYWConversationService mIMService = IMHelper.getInstance().getIMKit().getConversationService();
	private IYWConversationListener iywConversationListener;
	private View mNullNotice;
	private static final IJYBLog logger = JYBLogFactory.getLogger("AppMsgFragment");
	
	/**
	 * Listens for "imlist_refresh" local broadcasts; set to null once unregistered in onDestroy.
	 */
	private IMReceiver mReceiver ;
	 
	private View mHeadView;
	private View mAllReadView;
	/**
	 * Container inside the list header that starts hidden and is revealed by a downward drag;
	 * mAllReadView is the clickable row within it.
	 */
	private View mAllReadViewLL;
	
	/** 对话框 */
	private Dialog mPopDialog;
	/**
	 * Conversation index with header rows already subtracted, written on long press and read by
	 * the popup's mark-read and delete actions.
	 */
	private int currentPosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_app_msg, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((AppNoticeAndMsgActivity)getActivity()).registerMyTouchListener(mTouchListener);
		mLoadingInfoView = (LoadingInfoView)view.findViewById(R.id.nowallitem);
		mHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_msg_list_view, null);
		mAllReadViewLL = mHeadView.findViewById(R.id.headview_msg_ll);
		mAllReadViewLL.setVisibility(View.GONE);
		mAllReadView = mHeadView.findViewById(R.id.app_msg_all_read_rl);
		mAllReadView.setOnClickListener(this);
		mMsgListView = (IOSListView) view.findViewById(R.id.app_msg_listview);
		mMsgListView.setIOSListViewListener(this);
		mMsgListView.setPullRefreshEnable(true);
		mMsgListView.setPullLoadEnable(false);
		// The header is added before loadConversations sets the adapter, so list positions count
		// the header first; the click handlers subtract getHeaderViewsCount() for that reason.
		mMsgListView.addHeaderView(mHeadView);
		mNullNotice = view.findViewById(R.id.tv_null);
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading(FileUtil.getTip(getActivity().getApplicationContext()));
		mLoadingInfoView.setRefreshListener(this);
		// Called by the SDK when conversations change; it refetches the list only to choose
		// whether to show the empty notice, while the adapter redraws from the list it already
		// holds.
		iywConversationListener = new IYWConversationListener() {
			
			@Override
			public void onItemUpdated() {
				if(messageAdapter != null){
					logger.i("更新消息列表"); 
					List<YWConversation> list = mIMService.getConversationList();
					if(list != null && list.size() != 0){
						mNullNotice.setVisibility(View.GONE);
					} else{
						mNullNotice.setVisibility(View.VISIBLE);
					}
					messageAdapter.notifyDataSetChanged();
				}
			}
		}; 
		
		// Runs before the conversation listener is registered, so the adapter exists by the time
		// SDK updates arrive.
		loadConversations();
		
		mMsgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// With one header, a long press at list position 3 gives conversation index 2.
				currentPosition = position - mMsgListView.getHeaderViewsCount();
				
				// This fragment is passed as the popup's click listener, so its mark-read and
				// delete buttons reach onClick.
				View v = AnimationUtil.popupIM(mFragmentContext,AppMsgFragment.this);
				mPopDialog = IOSBottomPopDialog.showAlertDialog(mFragmentContext, v);
				return true;
			}
		});
		
		mMsgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to headerCount-1 are header rows; with one header, a tap at position
				// 0 does nothing.
				if(position > mMsgListView.getHeaderViewsCount()-1){
					logger.i("---->"+Build.VERSION.SDK_INT);
					if(Build.VERSION.SDK_INT<11){
						Toast.makeText(AppUtil.getAppContext(), "暂不支持低版本",Toast.LENGTH_LONG).show();	
					}else{
					YWConversation ywConversation = conversationList.get(position  - mMsgListView.getHeaderViewsCount());
					// Only one-to-one conversations open a chat; group conversations return
					// without action.
					if(!(ywConversation.getConversationBody() instanceof YWP2PConversationBody)){
						return;
					}
				 	YWP2PConversationBody conversationBody = (YWP2PConversationBody)ywConversation.getConversationBody();
					IYWContact iywContact = conversationBody.getContact();
					String userId = iywContact.getUserId();
					// The SDK builds the chat screen intent from the peer's user id, and the host
					// activity then applies the slide-in transition.
					Intent intent = IMHelper.getInstance().getIMKit().getChattingActivityIntent(userId);
					startActivity(intent);
					mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}}
				
			}
		});
		mIMService.addConversationListener(iywConversationListener);
		
		mReceiver = new IMReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("imlist_refresh");
		// Registered on the app's local broadcast manager, matching the sender in loadUserInfo's
		// success path.
		AppUtil.getLocalBroadcastManager().registerReceiver(mReceiver, intentFilter);

	}

	/**
	 * Only the first call creates the adapter, with the list fetched at that moment; later calls
	 * just ask it to redraw. The loading view is hidden at the end either way.
	 */
	private void loadConversations(){
		conversationList = mIMService.getConversationList();
		loadUserInfo();
		if(conversationList != null && conversationList.size() != 0){
			mNullNotice.setVisibility(View.GONE);
		} else{
			mNullNotice.setVisibility(View.VISIBLE);
		}
		if(messageAdapter == null){
			messageAdapter = new MessageAdapter(conversationList);
			mMsgListView.setAdapter(messageAdapter);
		} else {
			messageAdapter.notifyDataSetChanged();
		}
		mLoadingInfoView.setVisibility(View.GONE);
	}
 
	 
	/**
	 * If a cached nickname string exists, only the profile callback is set up. Otherwise the user
	 * ids of one-to-one conversations are posted to the server. initProfileCallback runs on the
	 * cached path, on request failure, when there are no conversations, and on success only when
	 * the reply holds imUsersNick.
	 */
	private void loadUserInfo(){
		String userinfos = FileUtil.loadString(AppUtil.getAppContext(), "im_userinfos");
		if(!TextUtils.isEmpty(userinfos)){
			UserProfileHelper.initProfileCallback();
		} else {
			
			logger.i("下载IM聊天nick……");
			// This local list shadows the conversationList field.
			List<YWConversation> conversationList = mIMService.getConversationList();
			if(conversationList != null && conversationList.size() != 0){
				logger.i("conversationList"+conversationList.size());
				JSONArray jsonArray = new JSONArray();
				for(YWConversation ywConversation : conversationList){
					if(!(ywConversation.getConversationBody() instanceof YWP2PConversationBody)){
						continue;
					}
					YWP2PConversationBody conversationBody = (YWP2PConversationBody)ywConversation.getConversationBody();
					IYWContact iywContact = conversationBody.getContact();
					String userId = iywContact.getUserId();
					jsonArray.put(userId);
				 }
				
				RequestParams params = new RequestParams();
				// The ids travel as one JSON string form field, for example ["u1","u2"] for two
				// peers.
				params.put("imUsers", jsonArray.toString());
				GetIMUserInfoRequest request = new GetIMUserInfoRequest(AppUtil.getAppContext(), params, new IRequestResultListener() {
					
					@Override
					public void onSuccess(int msg, Object result) {
						logger.i("下载完成！:"+(String)result);
						if (result == null) {
							return;
						}
						try {
							JSONObject object = new JSONObject((String)result);
							JSONObject imUsersNick = object.optJSONObject("imUsersNick");
							// Only a reply containing an imUsersNick object is cached, and the
							// whole reply is saved, so later loads take the cached branch and skip
							// the request.
							if(imUsersNick != null ){
								FileUtil.saveString(AppUtil.getAppContext(), "im_userinfos",(String) result);
								UserProfileHelper.initProfileCallback();
								//发送广播刷新list
								Intent intent = new Intent();
								intent.setAction("imlist_refresh");
								// IMReceiver picks this up and redraws the rows so getShowName can
								// use the new nicknames.
								AppUtil.getLocalBroadcastManager().sendBroadcast(intent);
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
						UserProfileHelper.initProfileCallback();
					} 
				}, 88);
				HttpManager.getInstance().post(request);
			} else{
				UserProfileHelper.initProfileCallback();
			}
		}
	} 

	@Override
	public void onSuccess(int msg, Object result) {
		super.onSuccess(msg, result);
	}

	@Override
	public void onRefresh() {
		// Only redraws the current rows and ends the pull-refresh state; the conversation list is
		// not fetched again.
		messageAdapter.notifyDataSetChanged();
		mMsgListView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		// A toast is shown only when the error carries a non-empty message; otherwise the failure
		// is silent apart from hiding the progress bar.
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(getActivity(), error.msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.app_msg_all_read_rl:
			mIMService.markAllReaded();
			break;
		case R.id.tv_mark_read:
			// Depends on a preceding long press having set currentPosition; the popup is dismissed
			// after the service call.
			YWConversation conversation = conversationList.get(currentPosition);
			mIMService.markReaded(conversation);
			mPopDialog.dismiss();
			break;
		case R.id.tv_delete:
			YWConversation ywConversation = conversationList.get(currentPosition);
			mIMService.deleteConversation(ywConversation);
			mPopDialog.dismiss();
			break;
		}
	}

	/**
	 * Caches a row's three text views in the row's tag so recycled rows skip findViewById.
	 */
	public static class Holder {
		public TextView name;
		public TextView content;
		public TextView time;
	}

	private class MessageAdapter extends BaseAdapter {

		List<YWConversation> data;

		public MessageAdapter(List<YWConversation> data2) {
			this.data = data2;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of a crash.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			YWConversation ywConversation = data.get(position);
			if (convertView == null) {
				// Rows are inflated with the application context and no parent.
				convertView = View.inflate(AppUtil.getAppContext(),
						R.layout.item_app_msg, null);
				holder = new Holder();
				holder.name = (TextView) convertView
						.findViewById(R.id.item_app_msg_name);
				holder.time = (TextView) convertView
						.findViewById(R.id.item_app_msg_time);
				holder.content = (TextView) convertView
						.findViewById(R.id.item_app_msg_content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			long latestTimeInMillisecond = ywConversation.getLatestTimeInMillisecond();
			String latestContent = ywConversation.getLatestContent();
			int unreadCount = ywConversation.getUnreadCount();
			
			String nickname = getShowName(ywConversation);
			holder.name.setText(nickname);
			holder.time.setText(fromatTime(latestTimeInMillisecond));
			holder.content.setText(latestContent);
			
			// 已读会话用灰色背景，未读用白色
			if(unreadCount == 0){
				convertView.setBackgroundColor(Color.parseColor("#F0EFF4"));
			} else{
				convertView.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			
			return convertView;
		}
	}
	
	// 当天的消息只显示时分，否则显示月日
	private String fromatTime(long latestTimeInMillisecond) {
		// Formatters are built on each call in the default time zone. A timestamp on today's
		// calendar date returns HH:mm, such as "14:05", and any other day returns an MM-dd string.
		// Because the full year-month-day is compared, the same month and day in an earlier year
		// still shows MM-dd.
		SimpleDateFormat format0 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat format1 = new SimpleDateFormat("MM-dd");
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");
		long currentTimeMillis = System.currentTimeMillis();
		String date1 =  format0.format(currentTimeMillis);
		String date2 = format1.format(latestTimeInMillisecond);
		if(date1 != null && date1.equals(format0.format(latestTimeInMillisecond))){
			date2 = format2.format(latestTimeInMillisecond);
		}
		return date2;
	}
	
	/**
	 * Slides a view up from one screen height below its place to its place over 200 ms.
	 */
	private TranslateAnimation showViewAnimation() {
		TranslateAnimation mShowAction = new TranslateAnimation(
				Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
				Animation.ABSOLUTE, AppUtil.getScreenHeight(), Animation.ABSOLUTE,
				0f);
		mShowAction.setDuration(200);
		return mShowAction;
	}

	

	/**
	 * Returns "" for null and the tribe name for group conversations. For other types it starts
	 * from the user id, asks the cross-app profile callback if one is set, otherwise the plain
	 * one, and returns the first non-empty show name. If neither gives a name, it falls back to
	 * the SDK contact lookup and finally the raw user id.
	 */
	public String getShowName(YWConversation conversation){
		if(conversation == null){
			return "";
		}
		String showName = "";
		if(conversation.getConversationType() == YWConversationType.Tribe){
			// The cast relies on Tribe-type conversations carrying a tribe body; every other type
			// is cast to a one-to-one body below.
			YWTribeConversationBody body = (YWTribeConversationBody) conversation.getConversationBody();
			showName = body.getTribe().getTribeName();
		}else{
			String userId = null;
			YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
			IYWContact contact = body.getContact();
			userId = contact.getUserId();
			showName = userId;
			String appKey = contact.getAppKey();
			IYWCrossContactProfileCallback crossCallback = WXAPI.getInstance().getCrossContactProfileCallback();
			 
			if(crossCallback!=null){
				IYWContact profileContact = crossCallback.onFetchContactInfo(userId, appKey);
				if( profileContact != null && !TextUtils.isEmpty(profileContact.getShowName())){
					showName = profileContact.getShowName();
					return showName;
				}
			}else{
				IYWContactProfileCallback profileCallback = WXAPI.getInstance().getContactProfileCallback();
				if(profileCallback != null){
					IYWContact profileContact = profileCallback.onFetchContactInfo(userId);
					if(profileContact != null && !TextUtils.isEmpty(profileContact.getShowName())){
						showName = profileContact.getShowName();
						return showName;
					}
				}
			}
			// Reached when no callback is set or the callback found no non-empty name.
			IYWContact iywcontact = WXAPI.getInstance().getWXIMContact(userId);
			if(iywcontact != null && !TextUtils.isEmpty(iywcontact.getShowName())){
				showName = iywcontact.getShowName();
			}
			
		}
		return showName;
	}
	 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onViewCreated.
		mIMService.removeConversationListener(iywConversationListener);
		if(mReceiver != null){
			AppUtil.getLocalBroadcastManager().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
	
	/**
	 * Records the press point on ACTION_DOWN and measures later ACTION_MOVE events against it in
	 * DownX and DownY.
	 */
	private AppNoticeAndMsgActivity.MyTouchListener mTouchListener = new AppNoticeAndMsgActivity.MyTouchListener() {
		
		@Override
		public void onTouchEvent(MotionEvent event) {
			
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				DownX = event.getX();
				DownY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				float moveX = event.getX() - DownX;
				float moveY = event.getY() - DownY;
				logger.v("moveX===" + moveX + "===moveY===" + moveY);
				// 下拉时显示“全部已读”栏
				if(moveY > 1){
					// The no-argument Handler posts to the looper of the thread delivering the
					// touch event.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mAllReadViewLL.setVisibility(View.VISIBLE);
							
						}
					}, 500);
				}
				
				
				break;
			}
		}
	};
	/**
	 * Declared after the listener, but the anonymous class reads these fields only when events
	 * arrive, so the order is fine.
	 */
	private float DownX;
	private float DownY;
	private class IMReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws existing rows only; conversationList is not refetched.
			if (messageAdapter != null) {
				messageAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
