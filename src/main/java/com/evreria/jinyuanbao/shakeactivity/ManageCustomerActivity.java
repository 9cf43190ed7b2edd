/*
 * Shows a paged list of customers fetched from the server, and opens a customer's detail screen
 * when a row is tapped. onCreate sends the request for the first page. Results come back in
 * onSuccess or onFailure, matched by MSG_LOAD_CUSTOM_LIST. mCurrentPage and isLoadMore are shared
 * by onLoadMore, loadCustomerList and both callbacks. onLoadMore raises the page number and marks
 * the request as an append. The callbacks read that flag to decide whether to add rows to mAdapter
 * or to build a new adapter.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.LoadCustomersRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SimpleCustomer;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ManageCustomerActivity extends TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener,IOSListView.IOSListViewListener,LoadingInfoView.RefreshListener{
	
	private final static IJYBLog logger=JYBLogFactory.getLogger("ManageCustomerActivity");

	/**
	 * Request id passed with each customer request and matched in onSuccess and onFailure to pick
	 * the handling branch.
	 */
	private static final int MSG_LOAD_CUSTOM_LIST=0;
	IOSListView mList;
	ListAdapter mAdapter;
	
	/**
	 * Page number, starting at 1, sent as the "page" parameter; it is raised before each load-more
	 * request and lowered again when that request fails.
	 */
	int mCurrentPage=1;
	/**
	 * Once set by onLoadMore, every later result is handled as an append to the existing mAdapter
	 * rather than a first load.
	 */
	boolean isLoadMore=false;
	TextView mTitle;
	LoadingInfoView mLoadingInfoView;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_customeractivity);
		mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText("全部客户");
		mList=(IOSListView) findViewById(R.id.customer_list);
		
		// Only pull-to-load-more is used; onRefresh has an empty body.
		mList.setPullRefreshEnable(false);
		mList.setIOSListViewListener(this);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		// The request is sent before the loading view is looked up, but its result only arrives
		// later through onSuccess or onFailure.
		loadCustomerList();

		mLoadingInfoView=(LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		showProgressBar();
		
	}

	/**
	 * Posts one page request built from the current mCurrentPage, so callers must set the page and
	 * isLoadMore before calling.
	 */
	private void loadCustomerList(){
		RequestParams params=new RequestParams();
		LoadCustomersRequest loadcustomersreq=new LoadCustomersRequest(this, params, this, MSG_LOAD_CUSTOM_LIST);
		params.put("page", ""+mCurrentPage);
		// The page size of 20 must match the size check in onSuccess that decides whether more
		// pages may exist.
		params.put("number", ""+20);
		HttpManager.getInstance().post(loadcustomersreq);
	}
	
	/**
	 * Caches a row's child views in the row's tag, so that a recycled row skips the findViewById
	 * lookups.
	 */
	public static final class Holder{
		public TextView name;
		public TextView weixinid;
		public TextView des;
		public View weilayout;
	}
	
	public class ListAdapter extends BaseListAdapter<SimpleCustomer>{

		public ListAdapter(List<SimpleCustomer> list, Context c) {
			super(list, c);
		}
		
		@Override
		public void onListItemClick(AdapterView<?> parent, View view, int pos,long id) {
			logger.v(" onListItemClick "+pos);
			// The click position is one higher than the adapter index, so list position 1 reads
			// adapter item 0.
			SimpleCustomer c=(SimpleCustomer) getItem(pos-1);
			Intent intent=new Intent(ManageCustomerActivity.this,CustomerDetailActivity.class);
			// The detail screen receives the customer id under the "cid" extra.
			intent.putExtra("cid", c.id);
			ManageCustomerActivity.this.startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			// A row is inflated and its Holder filled only when the list offers no recycled view;
			// otherwise the cached Holder is reused.
			if(convertView==null){
				holder=new Holder();
				convertView=mInflater.inflate(R.layout.customer_item, null);
				holder.name=(TextView) convertView.findViewById(R.id.name);
				holder.weixinid=(TextView) convertView.findViewById(R.id.weixinid);
				holder.weilayout=convertView.findViewById(R.id.weixinlayout);
				holder.des=(TextView) convertView.findViewById(R.id.des);
				convertView.setTag(holder);
			}else {
				holder=(Holder) convertView.getTag();
			}
			SimpleCustomer n=(SimpleCustomer) getItem(position);
			logger.v(" position "+position+"  "+n);
			holder.name.setText(n.name);
			holder.weixinid.setText(n.weixin);
			// INVISIBLE rather than GONE keeps the WeChat row's space, so rows with and without an
			// id keep the same height.
			if (TextUtils.isEmpty(n.weixin)) {
				holder.weilayout.setVisibility(View.INVISIBLE);
			}else {
				holder.weilayout.setVisibility(View.VISIBLE);
			}
			holder.des.setText("已完成 "+n.success_order+" 笔订单，总计 "+n.success_order_price+" 元");
			
			return convertView;
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}


	@Override
	public void onSuccess(int id, Object data) {
		switch (id) {
		case MSG_LOAD_CUSTOM_LIST:
			hideProgressBar();
			ArrayList<SimpleCustomer> customerlist=(ArrayList<SimpleCustomer>) data;
			// Append path: a non-empty page is added to mAdapter, and an empty or null page turns
			// loading off and stops the footer.
			if(isLoadMore){
				if (customerlist!=null&&customerlist.size()>0) {
					mList.setPullLoadEnable(true);
					mAdapter.addList(customerlist);
					mAdapter.notifyDataSetChanged();
				}else{
					mList.setPullLoadEnable(false);
					mList.stopLoadMore();
				}
			}else {
				if (customerlist!=null&&customerlist.size()>0) {
					mList.setPullLoadEnable(true);
					// First-load path: the new adapter also serves as the item click listener, and
					// the empty-state view is hidden.
					mAdapter=new ListAdapter(customerlist, ManageCustomerActivity.this);
					mList.setAdapter(mAdapter);
					mList.setOnItemClickListener(mAdapter);
					mLoadingInfoView.setVisibility(View.GONE);
					// A short page means the server has no more; for example, 13 customers is
					// fewer than 20, so load-more stays off.
					if(customerlist.size()<20){
						mList.setPullLoadEnable(false);
					}else {
						mList.setPullLoadEnable(true);
					}
				}else {
					// An empty or null first page shows the no-customers message instead of a
					// list.
					mList.setPullLoadEnable(false);
					mLoadingInfoView.setVisibility(View.VISIBLE);
					mLoadingInfoView.showError(false, "您暂无客户");
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(int id, AbsBusinessRequest.BaseResult error) {
		if (id==MSG_LOAD_CUSTOM_LIST) {
			hideProgressBar();
			if(isLoadMore){
				// Rolls the page back so the next onLoadMore asks for the same page again; for
				// example, a failed page 2 resets to 1, and the next pull requests 2.
				mCurrentPage--;
				mList.stopLoadMore();
				Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			}else {
				mLoadingInfoView.setVisibility(View.VISIBLE);
				mLoadingInfoView.showError(false, "加载失败");
			}
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// The page is raised and the flag set before the request reads them in loadCustomerList.
		mCurrentPage++;
		isLoadMore=true;
		loadCustomerList();
	}

	
	
}
