/*
 * Loads a list of messages when the view is created and shows each one with sender name, content,
 * time and an unread marker. Tapping a row opens a detail screen for that message's openid. The
 * response arrives in onSuccess under MSG_MESSAGE_LIST and goes to setMessageList, which builds a
 * new adapter, or appends to the existing one when isLoadMore is set. mLastTime keeps the time of
 * the last item so a load-more request can send it as msg_time. onRefresh reissues the request,
 * and a failure shows the LoadingInfoView's error state.
 */
package com.evreria.jinyuanbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.MessageListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.Message;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.MessageDetailActivity;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements View.OnClickListener,IRequestResultListener, LoadingInfoView.RefreshListener,IOSListView.IOSListViewListener{
	private static final IJYBLog logger = JYBLogFactory.getLogger("MessageFragment");

	private static final int MSG_MESSAGE_LIST = 10000;
	
	private IOSListView mNesListView;
	private NewsAdapter mNewsAdapter;
	protected LoadingInfoView mLoadingInfoView;
	/**
	 * Time of the last message in the most recent non-empty response, sent as msg_time only when
	 * isLoadMore is set.
	 */
	private String mLastTime;
    private boolean isLoadMore = false;
    private boolean isRead = false;
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}
	
    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
    	View view = inflater.inflate( R.layout.news_list, container, false );
    	return view;
    }
    
    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState ) {
    	super.onViewCreated( view, savedInstanceState );
    	mNesListView = (IOSListView)view.findViewById( R.id.list );
        // Pull-to-refresh and load-more both start off, and only setMessageList's load-more branch
        // turns load-more on.
        mNesListView.setPullRefreshEnable( false );
        mNesListView.setPullLoadEnable(false);
    	mLoadingInfoView = (LoadingInfoView) view.findViewById( R.id.nowallitem );
		mLoadingInfoView.setRefreshListener( this );
		mLoadingInfoView.showLoading();
		((TextView) view.findViewById( R.id.title )).setText( "消息" );
		// With isLoadMore false, no msg_time is added, so this first request carries no time
		// cursor.
		loadMessageList();
    }
    
	private void loadMessageList() {
    	RequestParams params = new RequestParams();
    	MessageListRequest request = new MessageListRequest(getActivity(), params, this,MSG_MESSAGE_LIST);
    	// A request without msg_time is a first load. Adding it asks for entries relative to the
    	// last time already shown.
    	if(isLoadMore){
    		params.put( "msg_time", mLastTime );
    	}
		
	    HttpManager.getInstance().post(request);
	}

	@Override
	public void onClick( final View view ) {
		switch (view.getId()) {
			default:
				break;
		}
	}

	
	@Override
	public void onRefresh() {
		loadMessageList();
	}

	@Override
    public void onLoadMore() {
    }
	
	@Override
	public void onSuccess( final int msg, final Object result ) {
		switch (msg) {
			case MSG_MESSAGE_LIST:
				mLoadingInfoView.setVisibility( View.GONE );
				ArrayList<Message> list = (ArrayList<Message>) result;
				setMessageList(list);
				break;
			
			default:
				break;
		}
		super.onSuccess( msg, result );
	}
	
	private void setMessageList(ArrayList<Message> list) {
		if(!isLoadMore){
			// A null or empty first page replaces the list with the error view.
			if(list == null || list.size() <=0){
				mLoadingInfoView.showError( false,"暂无消息" );
				mLoadingInfoView.setVisibility( View.VISIBLE );
			}else{
				// The cursor is taken from the last element, so it depends on the server's
				// ordering of the list.
				mLastTime = list.get( list.size()-1 ).time;
				mNewsAdapter = new NewsAdapter(list, getActivity());
				mNesListView.setAdapter( mNewsAdapter );
				mLoadingInfoView.setVisibility( View.GONE );
				mNesListView.setOnItemClickListener(mNewsAdapter);
			}
		}else{
			// Pull-load is kept on while pages keep coming, and turned off at the first empty one.
			if(list != null && list.size() > 0){
				mNesListView.setPullLoadEnable(true);
				mLastTime = list.get( list.size()-1 ).time;
				mNewsAdapter.addList( list );
				mNewsAdapter.notifyDataSetChanged();
			}else{
				mNesListView.setPullLoadEnable(false);
			}
		}
	}
	

	
	
	
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class Holder{
    	public TextView name;
		public ImageView img;
		public TextView des;
		public TextView time;
	}
	
	
	
	public class NewsAdapter extends BaseListAdapter<Message> {
		
		public NewsAdapter( final List<Message> list, final Context c ) {
			super( list, c );
		}

		@Override
		public void onListItemClick( AdapterView<?> parent, View view, int pos, long id
				 ) {
			logger.v( " onListItemClick "+pos );
			// As in the fans list, the click position is reduced by one before the lookup.
			Message n = (Message) getItem( pos - 1 );
			isRead = true;
			Intent i = new Intent( getActivity(), MessageDetailActivity.class );
			i.putExtra( "openid", n.openid );
			startActivity( i );
			getActivity().overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
		}

		@Override
		public View getView( final int position, View convertView, final ViewGroup parent ) {
			Holder holder;
			if( convertView == null ) {
				convertView = mInflater.inflate( R.layout.newslist_item, null );
				holder = new Holder();
				holder.name = (TextView)convertView.findViewById( R.id.name );
				holder.time = (TextView)convertView.findViewById( R.id.time );
				holder.des = (TextView)convertView.findViewById( R.id.lastmsg );
				holder.img = (ImageView)convertView.findViewById( R.id.msg_read_icon );
				convertView.setTag( holder );
			}else{
				holder = (Holder) convertView.getTag();
			}
			Message n = (Message) getItem( position );
			holder.time.setText( n.showtime );
			holder.des.setText( n.content );
			// A missing user_info or an empty nickname both fall back to the same anonymous label.
			if(n.user_info != null){
				if(TextUtils.isEmpty( n.user_info.nickname ) ){
					holder.name.setText( "匿名用户" );
				}else{
					holder.name.setText(  n.user_info.nickname  );
				}
			}else{
				holder.name.setText( "匿名用户" );
			}
			// The unread icon shows only when unread is exactly "1". An empty, null or any other
			// value hides it, and INVISIBLE keeps the icon's space in the row layout.
			if(TextUtils.isEmpty( n.unread ) ){
				holder.img.setVisibility( View.INVISIBLE );
			}else{
				if( n.unread.equals( "1" )){
					holder.img.setVisibility( View.VISIBLE );
				}else{
					holder.img.setVisibility( View.INVISIBLE );
				}
			}
			return convertView;
		}
	}

	@Override
    public void onFailure(final int msg, final AbsBusinessRequest.BaseResult error) {
        // On failure the error view is shown with its first argument true, unlike the empty-list
        // case, which passes false.
        mLoadingInfoView.setVisibility( View.VISIBLE );
		mLoadingInfoView.showError( true );
        super.onFailure( msg, error );
    }
    
}
