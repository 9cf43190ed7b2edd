/*
 * Shows one customer's details in a list header, with that customer's order records paged beneath
 * it at twenty per request. onCreate reads the customer id from the launching intent and calls
 * loadCustomerDetail. That method posts a request through HttpManager with this activity as
 * listener, and onSuccess or onFailure then update the header, the list and the loading view.
 * isLoadMore and mCurrentPage are shared between the paging callbacks and those result handlers,
 * and they decide whether a page replaces the adapter or is appended to it. Tapping an order opens
 * a web view whose URL carries an encrypted payload built by setEDate.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.LoadCustomerDetailRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.CustomerInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerDetailActivity extends TranslateAnimationActivity
			implements View.OnClickListener,  LoadingInfoView.RefreshListener, IRequestResultListener,IOSListView.IOSListViewListener{
	/**
	 * Intent extra key under which callers pass the customer id that onCreate stores in mId.
	 */
	public static final String CID="cid";
	private static final IJYBLog logger = JYBLogFactory.getLogger("CustomerDetailActivity");
	
	/**
	 * Request code handed to the request and matched in onSuccess and onFailure to recognise this
	 * load.
	 */
	private static final int MSG_CUSTOMER_DETAIL = 0;
	
	private String mId;
	/**
	 * True while the pending request is a later page; selects append over replace in
	 * setCustomerInfo and page rollback in onFailure.
	 */
	private boolean isLoadMore = false;
	
	/**
	 * Page sent with each request, starting at 1; onLoadMore raises it before requesting and
	 * onFailure lowers it again if that page fails.
	 */
	private int mCurrentPage = 1;
	
	LoadingInfoView mLoadingInfoView;
	
	TextView mTitle;
	
	private IOSListView mNesListView;
	private ItemAdapter mNewsAdapter;
	CustomerInfo mCustomerInfo;
	
	TextView ctime;
	TextView name;
	TextView phone;
	TextView des;
	TextView zip_code;
	TextView address;
	TextView listtitle;
	
	private View mHeaderView;
	private String companyid="";
	private String shopid="";
	private String m1_companyid="";
	private String m1_shopid="";
	private String client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_detail_activity);
		
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("客户详情");
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		mNesListView = (IOSListView) findViewById(R.id.list);
		// Only load-more paging is used on the list; a reload comes from the LoadingInfoView
		// refresh listener instead.
		mNesListView.setPullRefreshEnable(false);
		mNesListView.setIOSListViewListener(this);
		
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		
		mHeaderView = mInflater.inflate(R.layout.customer_header, null);
		ctime = (TextView) mHeaderView.findViewById(R.id.ctime);
		name =  (TextView) mHeaderView.findViewById(R.id.name);
		phone = (TextView) mHeaderView.findViewById(R.id.phone);
		des =  (TextView) mHeaderView.findViewById(R.id.des);
		zip_code =  (TextView) mHeaderView.findViewById(R.id.zip_code);
		address =  (TextView) mHeaderView.findViewById(R.id.address);
		listtitle =  (TextView) mHeaderView.findViewById(R.id.listtitle);
		
		// The header is added before any adapter is set, so it sits in the rows ahead of the
		// orders, which item clicks must offset.
		mNesListView.addHeaderView(mHeaderView);
		

		// Loading state stays until onSuccess hides it or onFailure turns it into an error view
		// whose refresh calls onRefresh.
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
		mLoadingInfoView.setRefreshListener(this);
		
		mId = getIntent().getStringExtra(CID);
		
		loadCustomerDetail();
	}
	/**
	 * Sends customer_id, a page size of 20 and the current page; the answer arrives in onSuccess
	 * or onFailure under MSG_CUSTOMER_DETAIL.
	 */
	private void loadCustomerDetail() {
		RequestParams params = new RequestParams();
		LoadCustomerDetailRequest request = new LoadCustomerDetailRequest(this, params,this,MSG_CUSTOMER_DETAIL);
		params.put("customer_id",mId);
		params.put("num", "20");
		params.put("page", "" + mCurrentPage);
		
		HttpManager.getInstance().post(request);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		}
	}
	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_CUSTOMER_DETAIL:
			// Stopping the load-more indicator here covers both the first load and later pages.
			mNesListView.stopLoadMore();
			// The result is cast straight to CustomerInfo; setCustomerInfo skips a null one, and
			// the loading view is hidden either way.
			mCustomerInfo = (CustomerInfo) result;
			
			setCustomerInfo();
			mLoadingInfoView.setVisibility(View.GONE);
			break;

		}
	}
	/**
	 * Fills the header from mCustomerInfo, then either installs a new adapter (first page or
	 * refresh) or appends the page to the existing one.
	 */
	private void setCustomerInfo(){
		if(mCustomerInfo!=null){
			name.setText("客户姓名: "+mCustomerInfo.name);
			listtitle.setText(mCustomerInfo.name+"的订单记录");
			des.setText(mCustomerInfo.nick_name);
			phone.setText(mCustomerInfo.mobile);
			ctime.setText(mCustomerInfo.ctime);
			address.setText(mCustomerInfo.address);
			zip_code.setText(mCustomerInfo.zip_code);
			// The listener reads the text at tap time, so it dials whatever number the header
			// shows then.
			phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String number = phone.getText().toString();
					AppUtil.callPhone(CustomerDetailActivity.this, number);
				}
			});
			
			// On the first page, no orders still installs an empty adapter so the header shows,
			// the list title is cleared and load-more stays off.
			if (!isLoadMore) {
				if(mCustomerInfo.order_record!=null&&mCustomerInfo.order_record.size()>0){
					mNewsAdapter = new ItemAdapter(mCustomerInfo.order_record, this);
					mNesListView.setAdapter(mNewsAdapter);
					mNesListView.setOnItemClickListener(mNewsAdapter);
					mNesListView.setPullLoadEnable(true);
				}else{
					List<CustomerInfo.CustomOrder> order = new ArrayList<CustomerInfo.CustomOrder>();
					mNewsAdapter = new ItemAdapter(order, this);
					mNesListView.setAdapter(mNewsAdapter);
					listtitle.setText("");
					mLoadingInfoView.showError(true);
					mLoadingInfoView.setVisibility(View.GONE);
				}
				
			}else{
				// On later pages an empty result turns load-more off; with 45 orders, pages 1 to 3
				// return 20, 20 and 5 and keep paging on, and page 4 comes back empty and stops
				// it.
				if(mCustomerInfo.order_record!=null&&mCustomerInfo.order_record.size()>0){
					mNewsAdapter.addList(mCustomerInfo.order_record);
					mNewsAdapter.notifyDataSetChanged();
					mNesListView.setPullLoadEnable(true);
				}else{
					mNesListView.setPullLoadEnable(false);
				}
				
			}
		}
	}
	
	
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		if(error!=null){
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
		if (msg == MSG_CUSTOMER_DETAIL) {
			mNesListView.stopLoadMore();
			if (isLoadMore) {
				mCurrentPage--;
			} else {
				mLoadingInfoView.setVisibility(View.VISIBLE);
				mLoadingInfoView.showError(true);
			}
		}
	}

	@Override
	public void onRefresh() {
		isLoadMore = false;
		mCurrentPage = 1;
		loadCustomerDetail();
	}
	@Override
	public void onLoadMore() {
		mCurrentPage++;
		isLoadMore = true;
		loadCustomerDetail();
		
	}
	
	/**
	 * Holds the four text views of one order row so a recycled row skips the lookups.
	 */
	public static class ViewHolder {
		public TextView order_num;
		public TextView price;
		public TextView goodsname;
		public TextView status;
	}
	
	/**
	 * Adapter over the customer's orders; it is also the list's item click listener, so taps reach
	 * onListItemClick.
	 */
	public class ItemAdapter extends BaseListAdapter<CustomerInfo.CustomOrder>{

		public ItemAdapter(List<CustomerInfo.CustomOrder> list, Context c) {
			super(list, c);
		}

		@Override
		public void onListItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			logger.v(" onListItemClick "+pos);
			// the list carries two header rows ahead of the orders
			com.evreria.jinyuanbao.model.CustomerInfo.CustomOrder o = (com.evreria.jinyuanbao.model.CustomerInfo.CustomOrder) this.getItem(pos-2);
			
			
			// Payload identifying the order and shop, placed as the last path segment of the order
			// page URL.
			String edata1 = setEDate(CustomerDetailActivity.this,o.order_id);
			logger.v("edata=================="+edata1);
			String orderDetailUrl = HostUtil.HOST+"ordersview/htmlShowOrder/eData/"+edata1;
			
			logger.v("orderDetailUrl=================="+orderDetailUrl);
			Intent intent = new Intent(CustomerDetailActivity.this,WebViewActivity.class);
			intent.putExtra("url", orderDetailUrl);
			intent.putExtra("title", "妙店");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.customorder_item, null);
				holder = new ViewHolder();
				holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.goodsname = (TextView) convertView.findViewById(R.id.goodsname);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CustomerInfo.CustomOrder n = (CustomerInfo.CustomOrder) getItem(position);
			holder.order_num.setText(n.order_num);
			holder.price.setText("¥ "+n.total_price);
			// Only the first goods item's name is shown; an order without goods gets empty text so
			// a recycled row drops the previous order's name.
			CustomerInfo.CustomGood c = null;
			if(n.goodslist!=null&&n.goodslist.size()>0){
				 c = n.goodslist.get(0);
				 holder.goodsname.setText(c.goods_name);
			}else{
				holder.goodsname.setText("");
			}
			
			holder.status.setText(n.statusname);
			
			return convertView;
		}
	}
	
	/**
	 * Puts order_id, the stored company, shop and micro ids, the client name and the channel
	 * meta-data into a JSON object, DES-encrypts its text and returns it; on an exception it
	 * returns whatever edate held, the initial empty string if encryption did not finish.
	 */
	private String setEDate(Context context, String order_id) {
		String edate = "";
		// The ids are read from local storage on every call and also kept in the activity's
		// fields.
		companyid = FileUtil.loadString(context, "company_id");
		shopid = FileUtil.loadString(context, "shopweb_id");
		String microid = FileUtil.loadString(context, "micro_id");
		AppUtil.getAppVersion(context);
		client = "android";
		String channel = AppUtil.getMetaDataValue(context, "UMENG_CHANNEL");
		// Also writes the channel into the global Constants.CHANNEL.
		Constants.CHANNEL = channel;
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order_id);
			jsonObject.put("company_id", companyid);
			jsonObject.put("shopweb_id", shopid);
			jsonObject.put("client", client);
			jsonObject.put("micro_id", microid);
			jsonObject.put("channel", channel);
			String jsonStr = jsonObject.toString();

			logger.v("jsonStr ======" + jsonStr);

			// This encrypted text is what the URL carries; the decrypt after it only feeds the
			// log.
			edate = DESHelper.encrypt(jsonStr, "XXXXXXXX");

			logger.v("post_edate ======" + edate);

			String JM_edate = DESHelper.decrypt(edate, "XXXXXXXX");

			logger.v("JM_edate ======" + JM_edate);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return edate;
	}
}
