/*
 * Shows customers in a pull-to-refresh list that is fetched page by page from the server. onCreate
 * shows a progress bar and sends the first request, and HttpManager hands the reply to onSuccess
 * or onFailure under MSG_LOAD_CUSTOM_LIST. onRefresh and onLoadMore reset or advance the shared
 * paging state (mCurrentPage, lastCustomerOid, isLoadMore) before requesting again. onSuccess then
 * either builds a new ListAdapter or appends to the existing one, depending on isLoadMore. The
 * adapter puts a header row at position 0, and a tap on a customer opens that customer's orders
 * page in WebViewActivity.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.GetCustomerListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SimpleCustomerInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.NullWarnRelativeLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CustomerManagerActivity extends TranslateAnimationActivity 
implements View.OnClickListener, IRequestResultListener ,IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {
	
	/**
	 * Caches the four text views of a customer row, so a recycled row is rebound without calling
	 * findViewById again; getView stores it as the row's tag.
	 */
	public final static class Holder {
		public TextView name;
		public TextView userPhone;
		public TextView priceText;
		public TextView orderNum;
		
	}
	private static final int MSG_LOAD_CUSTOM_LIST = 0;
	private IOSListView mList;
	private ListAdapter mAdapter;
	private final static IJYBLog logger = JYBLogFactory.getLogger("CustomerManagerActivity");
	/**
	 * Page number sent as "page"; it is reset to 1 on refresh and incremented on each load-more.
	 */
	private int mCurrentPage = 1;
	LoadingInfoView mLoadingInfoView;
	private NullWarnRelativeLayout mCustomerNullWran;
	/**
	 * Stays true after any load-more until the next refresh; onSuccess uses it to decide whether
	 * to append or replace.
	 */
	boolean isLoadMore = false;
	/**
	 * The oid of the last customer received, sent with the next request; a first page or refresh
	 * sends "0".
	 */
	private String lastCustomerOid = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manage_customeractivity);
		mList = (IOSListView)findViewById(R.id.customer_list);
		mList.setPullRefreshEnable(true);
		mList.setIOSListViewListener(this);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		mLoadingInfoView = (LoadingInfoView)findViewById(R.id.nowallitem);
		mCustomerNullWran = (NullWarnRelativeLayout)findViewById(R.id.null_customer_wran);
		mLoadingInfoView.setRefreshListener(this);
		showProgressBar();
		loadCustomerList();
	}
	
	/**
	 * Posts one page request with 20 customers, the current page number and the last seen oid; the
	 * reply comes back through onSuccess or onFailure tagged MSG_LOAD_CUSTOM_LIST.
	 */
	private void loadCustomerList() {
		RequestParams params = new RequestParams();
		GetCustomerListRequest baseRequest = new GetCustomerListRequest(this,params,this,MSG_LOAD_CUSTOM_LIST);
		params.put("page", ""+mCurrentPage);
		params.put("num", "20");
		params.put("oid", lastCustomerOid);
		HttpManager.getInstance().post(baseRequest);
		
	}
	@Override
	public void onClick(View v) {
		
	}
	@Override
	public void onSuccess(int msg, Object result) {
		switch(msg) {
		case MSG_LOAD_CUSTOM_LIST:
			mLoadingInfoView.setVisibility(View.GONE);
			mCustomerNullWran.setVisibility(View.GONE);
			SimpleCustomerInfo info = (SimpleCustomerInfo)result;
			// The customer batch is read from the static SimpleCustomerInfo.all rather than from
			// the cast result.
			ArrayList<SimpleCustomerInfo.CustomerDetail> alist = SimpleCustomerInfo.all;
			mList.stopRefresh();
			if (isLoadMore) {
				// An empty load-more page means there are no more customers, so loading more is
				// turned off and the footer spinner is stopped.
				if (alist==null || alist.size()<=0) {
					mList.setPullLoadEnable(false);
					mList.stopLoadMore();
					break;
				}
				mList.setPullLoadEnable(true);
				mAdapter.addList(alist);
				// Remembers the last oid of this batch, so the next load-more continues after it.
				lastCustomerOid = alist.get(alist.size()-1).oid;
				mAdapter.notifyDataSetChanged();
			} else {
				if (alist!=null && alist.size()>0 || alist!=null && alist.size()>0) {
					mList.setPullLoadEnable(true);
					// A first page or refresh replaces the adapter entirely, and the adapter also
					// serves as the item click listener.
					mAdapter = new ListAdapter(alist,this);
					lastCustomerOid = alist.get(alist.size()-1).oid;
					mList.setAdapter(mAdapter);
					mList.setOnItemClickListener(mAdapter);
					mLoadingInfoView.setVisibility(View.GONE);
					mCustomerNullWran.setVisibility(View.GONE);
				} else {
					// With no customers at all, the empty-state panel with its image and two
					// messages is shown.
					mList.setPullLoadEnable(false);
					mCustomerNullWran.setVisibility(View.VISIBLE);
					mCustomerNullWran.setImage(R.drawable.null_customer_show);
					mCustomerNullWran.setWran1("您还没有顾客");
					mCustomerNullWran.setWran2("快快把宝贝推广出去吧");
					
				}
			}
			break;
		
		}
		hideProgressBar();
	}
	
	/**
	 * Inside this adapter, mList is the adapter's own customer list, not the activity's list view.
	 */
	public class ListAdapter extends BaseListAdapter<SimpleCustomerInfo.CustomerDetail> {

		public ListAdapter(List<SimpleCustomerInfo.CustomerDetail> list, Context c 
				) {
			super(list, c);
		}

		// one extra row for the header
		public int getCount() {
			int count = mList == null ? 1 : mList.size()+1;
			return count;
		}
	
		@Override
		public void onListItemClick(final AdapterView<?> arg0, final View arg1,
				final int pos, final long arg3) {
			logger.v(" onListItemClick "+pos);
			// Click positions run one higher than adapter positions here: 0 and 1 carry no
			// customer, and position 2 maps to the first customer (index 0).
			if (pos==1 || pos==0) {
				return;
			}
			SimpleCustomerInfo.CustomerDetail c = mList.get(pos-2);
            // The detail URL ends in an encoded value built from the app context and the
            // customer's id.
            String customerDetailUrl = HostUtil.HOST+"App/AppCustomer/htmlCustomerOrders/eData/" +
            		AppUtil.getEDateWithCustomerInfo(getApplicationContext(), c.id);
			Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("url", customerDetailUrl);
		    intent.putExtra("title", "妙店");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
					
		}

		@Override
		public View getView(int position, View checkView, ViewGroup arg2) {
			View v = null;
			if (position == 0) {
				v = View.inflate(CustomerManagerActivity.this, R.layout.customer_header_item, null);
			} else {
				Holder holder = null;
				// A recycled view is reused only when it is a LinearLayout; otherwise a fresh
				// child row is inflated and its Holder attached as the tag.
				if (checkView!=null && checkView instanceof LinearLayout) { 
					holder = (Holder)checkView.getTag();
				} else {
					holder = new Holder();
					checkView = mInflater.inflate(R.layout.customer_child_layout, null);
					holder.name = (TextView)checkView.findViewById(R.id.customer_child_username_text);
					holder.userPhone = (TextView)checkView.findViewById(R.id.customer_child_userphone_text);
					holder.orderNum = (TextView)checkView.findViewById(R.id.customer_child_ordernum_text);
					holder.priceText = (TextView)checkView.findViewById(R.id.customer_child_price_text);
					checkView.setTag(holder);
				}
				// Adapter position p shows customer p-1 because row 0 is the header; for example,
				// position 1 shows the first customer.
				final SimpleCustomerInfo.CustomerDetail n = mList.get(position-1);
				logger.v(" position ---CustomerDetail n = (CustomerDetail) mList.get(position-1);"+position +"  "+n);
				holder.name.setText(n.name);
				holder.userPhone.setText(n.mobile);
				holder.priceText.setText("累积："+n.orders_price);
				holder.orderNum.setText("笔数:"+n.orders);
				v = checkView;
			}
			
			return v;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		switch (msg) {
		// Shows the error state in the loading view, then toasts the server's message when it has
		// one, or a generic busy message otherwise.
		case MSG_LOAD_CUSTOM_LIST:
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showError(true);
			if(error!=null && !TextUtils.isEmpty(error.msg)) {
				Toast.makeText(CustomerManagerActivity.this, error.msg, Toast.LENGTH_SHORT).show();
				break;
			}
			Toast.makeText(CustomerManagerActivity.this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
			break;
		
		
		}
		if(mList!=null){
			mList.stopRefresh();
		}
		hideProgressBar();
		   
	}

	@Override
	public void onRefresh() {
		// A refresh starts paging over (flag cleared, oid back to "0", page 1), so onSuccess
		// rebuilds the adapter.
		isLoadMore = false;
		lastCustomerOid = "0";
		mCurrentPage = 1;
		loadCustomerList();
	}

	@Override
	public void onLoadMore() {
		// Advances the page and sets isLoadMore so that the reply is appended.
		mCurrentPage++;
		isLoadMore = true;
		loadCustomerList();
	}
	
}
