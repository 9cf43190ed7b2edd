/*
 * Shows a paged list of fans filtered by a category picked from a drop-down, and lets the user add
 * a new category through a dialog. onViewCreated sends the category request and the first page
 * request. All three kinds of request report back through onSuccess and onFailure, which tell them
 * apart by the MSG_ codes. The fields mCurrentGroupId, mCurrentPage and isLoadMore carry paging
 * state between loadFansList, onLoadMore and initFansList. Picking a category resets them, a
 * load-more advances the page, and a failed load-more rolls the page back.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.AddFansCategotyRequest;
import com.evreria.jinyuanbao.buisnessrequest.LoadFansListRequest;
import com.evreria.jinyuanbao.buisnessrequest.LocadFansCategoryRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.BaseObject;
import com.evreria.jinyuanbao.model.FansCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.FansDetailActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FansFragment extends BaseFragment implements View.OnClickListener,IRequestResultListener, LoadingInfoView.RefreshListener,IOSListView.IOSListViewListener{
	private static final IJYBLog logger = JYBLogFactory.getLogger("FansFragment");

	/**
	 * Request codes passed to each request and switched on in onSuccess and onFailure to tell the
	 * responses apart.
	 */
	private static final int MSG_LOAD_FANS_LIST = 0;
	private static final int MSG_LOAD_FANS_CATEGOTYLIST = 1;
	private static final int MSG_ADD_CATEGORY = 2;
	
	private IOSListView mNesListView;
	private NewsAdapter mNewsAdapter;
	protected LoadingInfoView mLoadingInfoView;

    private TextView mTitle;
    Button mCategory;
    /**
     * Drop-down rows built from mFansCategoryList, one map per category under the key share_key,
     * in the same order, so a popup position indexes both lists.
     */
    List<Map<String,String>> moreList;
    /**
     * Stays null until the category request succeeds, and the drop-down button does nothing while
     * it is null.
     */
    private ArrayList<FansCategory> mFansCategoryList;
    /**
     * Group id sent as group_id. It starts at "0", the same id as the entry that onSuccess puts at
     * the head of the category list.
     */
    private String mCurrentGroupId = "0";
    /**
     * One-based page number sent as nowpage. Page size is fixed at 20 in loadFansList.
     */
    private int mCurrentPage = 1;
    /**
     * Tells initFansList whether a response should replace the adapter (first page) or be appended
     * to it (later pages).
     */
    private boolean isLoadMore = false;
    
	@Override
	public void onCreate( final Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}
	
    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState ) {
    	View view = inflater.inflate( R.layout.fans_list, container, false );
    	return view;
    }
    
    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState ) {
    	super.onViewCreated( view, savedInstanceState );
    	mNesListView = (IOSListView)view.findViewById( R.id.list );
    	// Load-more starts off and is switched on only by initFansList once a first page comes
    	// back full.
    	mNesListView.setPullRefreshEnable( false );
        mNesListView.setPullLoadEnable(false);
        mNesListView.setIOSListViewListener(this);
    	mLoadingInfoView = (LoadingInfoView) view.findViewById( R.id.nowallitem );
		mLoadingInfoView.setRefreshListener( this );
		view.findViewById(R.id.addcart).setOnClickListener( this );
		mTitle = (TextView) view.findViewById(R.id.title);
        mCategory = (Button)view.findViewById(R.id.cate_spinner);
        mCategory.setOnClickListener( this ); 
        mTitle.setText( "未分组" );
		// Both requests go out at once and their responses may arrive in either order, since each
		// one is handled by its own case in onSuccess.
		loadFansCategoryList();
		loadFansList(mCurrentGroupId);
		
		mLoadingInfoView.setVisibility( View.VISIBLE );
		mLoadingInfoView.showLoading();
		
    }
    
    private void loadFansCategoryList() {
		RequestParams params = new RequestParams();
	    LocadFansCategoryRequest request = new LocadFansCategoryRequest(mFragmentContext, params, this,
	    		MSG_LOAD_FANS_CATEGOTYLIST);
	    HttpManager.getInstance().post(request);
	}
    
    /**
     * Rebuilds moreList from scratch on each category response, so a category added later shows up
     * in the next popup.
     */
    private void iniCategoryData(){
        moreList = new ArrayList<Map<String,String>>();
    	for(int i=0;i<mFansCategoryList.size();i++){
    		FansCategory f = mFansCategoryList.get( i );
            Map<String, String> map=new HashMap<String, String>();
            map.put("share_key", f.name);
            moreList.add(map);
    	}
    }

	@Override
	public void onClick( final View view ) {
		switch (view.getId()) {
			case R.id.cate_spinner:
				// The popup is built with mFansCategoryList.size() rows and indexes both lists by
				// position, so it needs the category response to have arrived first.
				if(mFansCategoryList != null){
					PopupWindow pwMyPopWindow = AppUtil.iniPopupWindow(mFragmentContext, moreList, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							//设置目前所选择的标题
							String name = moreList.get( position ).get( "share_key" );
							mTitle.setText( name );
							isLoadMore = false;
							mNesListView.setPullLoadEnable(false);
							mCurrentPage = 1;
							// Position maps straight into mFansCategoryList because moreList was
							// built in the same order. For example, a server list [A, B] becomes
							// [ungrouped "0", A, B], so tapping row 2 selects B's id.
							mCurrentGroupId = mFansCategoryList.get( position ).id;
							loadFansList(mCurrentGroupId);
							
							mLoadingInfoView.setVisibility( View.VISIBLE );
							mLoadingInfoView.showLoading();
						}
					}, mFansCategoryList.size());
					if(pwMyPopWindow != null){
						if(pwMyPopWindow.isShowing()){
							pwMyPopWindow.dismiss();
						}else{
							pwMyPopWindow.showAsDropDown(mCategory);
						}
					}
				}
				break;
			case R.id.addcart:
				onClickAddCart( mFragmentContext );
				break;
			default:
				break;
		}
	}
	
	/**
	 * The positive button shows the progress bar and sends the entered name. The negative button
	 * has no listener.
	 */
	private void onClickAddCart( final Context context ) {
		final CartAddAlertDialog.Builder builder=new CartAddAlertDialog.Builder(context); 
		builder.setDialogTitle("添加分组");
        builder.setDialogMessage("请输入分组名称");
		final CartAddAlertDialog mDialog=builder.create();
		builder.setPositiveBut("确定",new View.OnClickListener() {
			@Override
			public void onClick( final View v ) {
				// The progress bar is hidden again in onSuccess, onFailure or on an empty name.
				showProgressBar();
				addCategory(mDialog.getInputName());
			}
		});
		builder.setNegativeBut("取消",  null);
        mDialog.show();
	}
	
    /**
     * Reads mCurrentPage at call time, so callers must set the page before calling. For example,
     * onLoadMore raises it from 1 to 2 first, and the request then asks for rows 21–40.
     */
    private void loadFansList(String categoty_id) {
    	logger.v( " loadFansList id = "+categoty_id );
		RequestParams params = new RequestParams();
	    LoadFansListRequest request = new LoadFansListRequest(mFragmentContext, params, this,
	    		MSG_LOAD_FANS_LIST);
	    params.put( "group_id", categoty_id );
	    params.put( "nowpage", ""+mCurrentPage );
	    params.put( "number", "20" );
	    HttpManager.getInstance().post(request);
	}

	/**
	 * An empty or null name sends no request, so the progress bar shown by the dialog is hidden
	 * here instead of in a callback.
	 */
	private void addCategory(String name) {
		if(TextUtils.isEmpty( name )){
			hideProgressBar();
			Toast.makeText( mFragmentContext, "类名不能为空", Toast.LENGTH_LONG ).show();
		}else{
			RequestParams params = new RequestParams();
		    AddFansCategotyRequest request = new AddFansCategotyRequest(mFragmentContext, params, this,
		    		MSG_ADD_CATEGORY);
		    params.put( "name", name );
		    HttpManager.getInstance().post(request);
		}
    }
    
	@Override
	public void onRefresh() {
	}

	/**
	 * isLoadMore must be set before the request so that initFansList appends the result rather
	 * than replacing the adapter.
	 */
	@Override
    public void onLoadMore() {
		isLoadMore = true;
		mCurrentPage ++;
    	loadFansList(mCurrentGroupId);
    }
	
	@Override
	public void onSuccess( final int msg, final Object result ) {
		// Each kind of success hides the progress bar, including list loads that never showed it.
		hideProgressBar();
		super.onSuccess( msg, result );
		switch (msg) {
			case MSG_LOAD_FANS_LIST:
				mLoadingInfoView.setVisibility( View.GONE );
				// The unchecked cast relies on LoadFansListRequest delivering an ArrayList of Fans
				// for this code.
				initFansList((ArrayList<Fans>) result);
				break;
			case MSG_LOAD_FANS_CATEGOTYLIST:
				mFansCategoryList = (ArrayList<FansCategory>) result;
				if(mFansCategoryList != null ){
					// Puts a group with id "0" at index 0 so the first drop-down row matches the
					// initial mCurrentGroupId. This runs on every category response, including the
					// reload after adding a category.
					mFansCategoryList.add( 0, new FansCategory( "0", "", "未分组" ) );
					iniCategoryData();
				}
				break;
			case MSG_ADD_CATEGORY:
				Toast.makeText( mFragmentContext, "添加分组成功", Toast.LENGTH_LONG ).show();
				loadFansCategoryList();
				break;
			default:
				break;
		}
	}
	
	private void initFansList( final ArrayList<Fans> list ) {
		// A first page (or a category switch) builds a new adapter. A later page appends to the
		// existing one, which therefore must already exist.
		if(!isLoadMore){
			if(list != null && list.size() > 0){
	        	// A full page of 20 suggests there may be more, so load-more is enabled. A page
	        	// of, say, 7 leaves it off.
	        	if(list.size()>= 20  ){
					mNesListView.setPullLoadEnable(true);
				}
				mNewsAdapter = new NewsAdapter(list, mFragmentContext);
				mNesListView.setAdapter( mNewsAdapter );
				mNesListView.setOnItemClickListener(mNewsAdapter);
			}else{
				mLoadingInfoView.showError(false,"暂无客户");
				mLoadingInfoView.setVisibility( View.VISIBLE );
			}
		}else{
			// An empty later page turns load-more off, so the user cannot keep requesting pages
			// past the end.
			mNewsAdapter.addList( list );
			mNesListView.stopLoadMore();
			if(list == null || list.size() <=0 ){
				mNesListView.setPullLoadEnable(false);
			}
		}
	}

	
	/**
	 * Row model for one fan. The id used for the detail screen and the fallback name comes from
	 * BaseObject.
	 */
	public static class Fans extends BaseObject {
    	public String headimgurl;
		public String remark;
		public String nickname;
	}
	
	public class NewsAdapter extends BaseListAdapter<Fans> {
		
		public NewsAdapter( final List<Fans> list, final Context c ) {
			super( list, c );
		}

		@Override
		public void onListItemClick( AdapterView<?> parent, View view, int pos, long id
				 ) {
			// The click position is reduced by one before the adapter lookup, so row pos opens
			// item pos - 1.
			Fans f = (Fans) getItem( pos - 1 );
			Intent i = new Intent( mFragmentContext, FansDetailActivity.class );
			i.putExtra( "fans_id", f.id );
			startActivity( i );
			mFragmentContext.overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out );
		}

		@Override
		public View getView( final int position, View convertView, final ViewGroup parent ) {
			if( convertView == null ) {
				convertView = mInflater.inflate( R.layout.fanslist_item, null );
			}
			Fans n = (Fans) getItem( position );
			ImageView pic = (ImageView)convertView.findViewById( R.id.img );
			imageLoader.displayImage( n.headimgurl, pic, options);
			TextView name = (TextView)convertView.findViewById( R.id.name );
			// With no nickname, the row shows a label built from the fan's id instead.
			if(!TextUtils.isEmpty( n.nickname )){
				name.setText( n.nickname );
			}else{
				name.setText( "用户: "+n.id );
			}
			TextView des = (TextView)convertView.findViewById( R.id.des );
			des.setText( n.remark  );
			return convertView;
		}
	}

	@Override
    public void onFailure(final int msg, final AbsBusinessRequest.BaseResult error) {
        Context c = mFragmentContext;
        if( error != null && c != null ) {
        	Toast.makeText( c, error.msg, Toast.LENGTH_LONG ).show();
        }
        hideProgressBar();
        // Only a failed load-more undoes the page increment. For example, if page 3 fails,
        // mCurrentPage returns to 2 and the next pull asks for page 3 again.
        if( msg == MSG_LOAD_FANS_LIST && isLoadMore ) {
        	mCurrentPage --;
        	mNesListView.stopLoadMore();
        }
        
        super.onFailure( msg, error );
    }
    
}
