/*
 * Shows one kind of paged search result, either products or orders, chosen by the MORE_TYPE extra,
 * and highlights the search key in each row. loadSearchReq posts a page request, and its result
 * comes back into onSuccess or onFailure under LOAD_SEARCH_LIST_DATA. setAllSearchData then
 * appends the page to the list that the adapter wraps. onLoadMore moves to the next page, and the
 * refresh broadcast resets everything to page one. Product rows expand into an action bar. Its
 * delete button goes through a confirm dialog, then delProductReq, then the MSG_DELETE_PRODUCT
 * branch of onSuccess, which drops the row.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog.Builder;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.AppSearchListRequest;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SearchBean;
import com.evreria.jinyuanbao.model.SearchBean.SearchOrderForProduct;
import com.evreria.jinyuanbao.request.AbsBusinessRequest.BaseResult;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.AppUtil.DensityUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.IOSListView.IOSListViewListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class AppSearchMoreActivity extends TranslateAnimationActivity implements
		OnClickListener, IRequestResultListener, IOSListViewListener {
	private IOSListView mMoreSearchListView;
	private TextView mTitleView;
	private ListAdapter mAdapter;
	/**
	 * Sent to the server as searchStr and also used by setKeyColor to highlight matches in every
	 * row.
	 */
	private String mSearchKeyStr = "";
	/**
	 * Read from the intent in onCreate and compared on every response, so it decides which list,
	 * adapter mode and empty-page check apply.
	 */
	private String showMoreType = "";
	/**
	 * Set to true by onLoadMore and set back to false only by the refresh broadcast, so it decides
	 * whether onSuccess clears the list or appends to it.
	 */
	private boolean isLoadMore = false;
	/**
	 * The adapter holds this list itself, so clearing or adding here changes what is shown once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList< SearchBean.SearchProductOrder> mProductList = new ArrayList< SearchBean.SearchProductOrder>();
	private ArrayList< SearchBean.SearchProductOrder> mOrderList= new ArrayList< SearchBean.SearchProductOrder>();;

	/**
	 * Starts at 1, goes up before each load-more request, goes back down when that request fails,
	 * and returns to 1 on the refresh broadcast. For example, if page 2 fails it drops back to 1,
	 * so the next scroll asks for page 2 again.
	 */
	private int mPage = 1;
	private int mPageSize = 10;
	 /**
	  * Sent as the type parameter: onCreate sets it to "1" for products or "2" for orders, and it
	  * stays "0" if MORE_TYPE matches neither.
	  */
	 private String mReqType = "0";
	 	/**
	 	 * Request code given to AppSearchListRequest, which comes back as the what argument of
	 	 * onSuccess and onFailure.
	 	 */
	 	private static final int LOAD_SEARCH_LIST_DATA = 5;

	// 请求类型 1：商品信息 2：订单信息

	public static final String MORE_TYPE = "more_type";
	/**
	 * Intent extra keys; MORE_PRODUCT and MORE_ORDER are the accepted values of MORE_TYPE and also
	 * serve as the adapter's mode string.
	 */
	public static final String SEARCH_KEY_STR = "search_key_str";
	public static final String MORE_PRODUCT = "more_product";
	public static final String MORE_ORDER = "more_order";
	private static final IJYBLog logger = JYBLogFactory
		      .getLogger("AppSearchMoreActivity");
	/**
	 * The caller must supply MORE_TYPE, because equals is called on it directly. Pull-to-refresh
	 * is switched off, which is why onRefresh does nothing. The receiver registered here is
	 * unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_more);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		mTitleView = (TextView) findViewById(R.id.title);
		mTitleView.setText("搜索结果");
		mMoreSearchListView = (IOSListView) findViewById(R.id.search_more_list);
		mMoreSearchListView.setIOSListViewListener(this);
		mMoreSearchListView.setPullRefreshEnable(false);
		mMoreSearchListView.setPullLoadEnable(true);
	
		IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction("action.refresh.search.more");
		BoxApplication.getLocalBroadcastManager().registerReceiver(
				mReceiver, filter);
		
		showMoreType = getIntent().getStringExtra(MORE_TYPE);
		
		mSearchKeyStr = getIntent().getStringExtra(SEARCH_KEY_STR);
		// Only the two known types show the progress bar and send the first page request; any
		// other value leaves the screen empty.
		if(showMoreType.equals(MORE_PRODUCT)){
			 showProgressBar();
			 mReqType = "1";
			loadSearchReq(mSearchKeyStr);
		}else if(showMoreType.equals(MORE_ORDER)){
			 showProgressBar();
			 mReqType = "2";
			loadSearchReq(mSearchKeyStr);
		}
		

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSuccess(int what, Object result) {

		switch (what) {
		// Delete result: the matching row is removed from the adapter's list and the expanded-row
		// index is moved to match.
		case EditProductInfoRequest.MSG_DELETE_PRODUCT:
			List< SearchBean.SearchProductOrder> allList = mAdapter
					.getAllList();
			for (int i = 0; i < allList.size(); i++) {
				 SearchBean.SearchProductOrder p = allList.get(i);
				// removeItemID is set by the dialog's confirm button just before delProductReq.
				// That request uses MSG_DELETE_PRODUCT, which is what routes its result into this branch.
				if (p.id.equals(removeItemID)) {
					allList.remove(p);
				}
			}
			// setLastOpenPos ignores the call when no row is open, so -1 stays -1; an open index
			// of 3 becomes 2.
			int lastOpenPos = mAdapter.getLastOpenPos();
			mAdapter.setLastOpenPos(lastOpenPos-1);
			
			mAdapter.notifyDataSetChanged();
			hideProgressBar();
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
			// Marks the product management fragment for reload and sends the app's goods-list and
			// search-list refresh broadcasts, so other screens drop the deleted product too.
			ProductManageFragment.isRef=true;
			AppUtil.sendRefreshGoodsList();
			AppUtil.sendRefreshSearchList();
			break;
			
		// A first page clears the list before adding to it. A load-more page is appended, and an
		// empty or missing page turns load-more off so the user cannot keep asking.
		case LOAD_SEARCH_LIST_DATA:
			hideProgressBar();
			 SearchBean searchBean = (SearchBean) result;
			
			if(showMoreType.equals(MORE_PRODUCT)){
				if (isLoadMore) {
					
					mMoreSearchListView.stopLoadMore();					
					//显示提示信息
					if (searchBean == null || searchBean.shopGoods == null || searchBean.shopGoods.size() == 0) {
						mMoreSearchListView.setPullLoadEnable(false);
						Toast.makeText(this, "没有数据了", Toast.LENGTH_LONG).show();
					}
				} else {
					mMoreSearchListView.stopRefresh();	
					mProductList.clear();
				}
			}else if(showMoreType.equals(MORE_ORDER)){
				
				if (isLoadMore) {
					mMoreSearchListView.stopLoadMore();	
					//显示提示信息
					if (searchBean == null ||  searchBean.shopOrderInfo == null || searchBean.shopOrderInfo.size() == 0) {
						mMoreSearchListView.setPullLoadEnable(false);
						Toast.makeText(this, "没有数据了", Toast.LENGTH_LONG).show();
					}
				} else {
					mMoreSearchListView.stopRefresh();
					mOrderList.clear();
				}
				
			}
			
			
			// Called even when the page is empty, because the first response is also where the
			// adapter gets created.
			setAllSearchData(searchBean);
			break;
			

		default:
			break;
		}

	}

	/**
	 * Appends the page to the list for the current type. The first call wraps that list in a new
	 * adapter and makes it the item click listener; later calls only refresh the adapter. A null
	 * bean changes nothing.
	 */
	private void setAllSearchData(SearchBean searchBean) {
		if(searchBean != null){
			if(showMoreType.equals(MORE_PRODUCT)){
				if(searchBean.shopGoods !=null)
					mProductList.addAll(searchBean.shopGoods);
				
				if (mAdapter == null) {
					mAdapter = new ListAdapter(mProductList, this, "more_product");
					mMoreSearchListView.setAdapter(mAdapter);
					mMoreSearchListView.setOnItemClickListener(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
			}else if(showMoreType.equals(MORE_ORDER)){
				if(searchBean.shopOrderInfo != null)
					mOrderList.addAll(searchBean.shopOrderInfo);

				if (mAdapter == null) {
					mAdapter = new ListAdapter(mOrderList, this, "more_order");
					mMoreSearchListView.setAdapter(mAdapter);
					mMoreSearchListView.setOnItemClickListener(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				
			}
			
		}
	}


	/**
	 * Only a failed load-more rolls the page number back, so the same page is asked for again. The
	 * server's message is shown when present, and a generic busy message otherwise.
	 */
	@Override
	public void onFailure(int what, BaseResult error) {
		hideProgressBar();
		if (what == LOAD_SEARCH_LIST_DATA && isLoadMore) {
			mMoreSearchListView.stopLoadMore();
			mPage--;
		}
		if(error != null && !TextUtils.isEmpty(error.msg)){
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onDestroy() {
		BoxApplication.getLocalBroadcastManager().unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public void onRefresh() {

	}

	/**
	 * Asks for the next page with the same key; the response goes through the isLoadMore path of
	 * onSuccess.
	 */
	@Override
	public void onLoadMore() {
		isLoadMore = true;
		mPage++;
		loadSearchReq(mSearchKeyStr);
		
	}
	/**
	 * Id of the product being deleted; empty until a delete is confirmed.
	 */
	private String removeItemID = "";
	/**
	 * Posts a delete for one product id under the goodsId parameter.
	 */
	private void delProductReq(String mID){
		RequestParams param = new RequestParams();
		// MSG_DELETE_PRODUCT sends the result to the delete branch of onSuccess.
		EditProductInfoRequest request = new EditProductInfoRequest(this,param,this,EditProductInfoRequest.MSG_DELETE_PRODUCT);
		param.put("goodsId", mID);
		HttpManager.getInstance().post(request);
		
	}

	
	/**
	 * Builds the search parameters as strings: the shop id loaded through FileUtil, the key, the
	 * type, the page and the page size. For example, page 2 with size 10 is sent as pageNo "2" and
	 * pageSize "10".
	 */
	private void loadSearchReq(String searchKey){
		logger.v("===load search req===");
		RequestParams param = new RequestParams();
		AppSearchListRequest request = new AppSearchListRequest(this,param,this,LOAD_SEARCH_LIST_DATA);
		String shopweid = FileUtil.loadString(this, "shopweb_id");
		param.put("shopwebId",shopweid);
		param.put("searchStr", searchKey);
		    param.put("type", mReqType);
		param.put("pageNo", ""+mPage);
		param.put("pageSize",""+mPageSize);
		HttpManager.getInstance().post(request);
	}

	/**
	 * One holder serves both row layouts; getView fills only the fields for the adapter's mode,
	 * and the rest stay null.
	 */
	public static class Holder {
		public ImageView pic;
		public TextView name;
		private LinearLayout editView;
		private LinearLayout readView;
		private LinearLayout sharevView;
		private LinearLayout linkView;
		private LinearLayout delvView;
		private ImageView openEditIcon;
		public View editProductView;

		
		
		// 订单的
		public TextView orderNum;
		public TextView orderPrice;
		public TextView orderProductNum;
		public TextView orderInfo;
		
		public View oneProductView;
		
		public View manyProductView;
		
		
		
		public LinearLayout manyProductImgLayout;

		public ImageView oneProductImg;
		public TextView oneProductName;

	}


	/**
	 * Inner class, so it can use the activity's key, image loader, dialog and startActivity. The
	 * mode string fixed at construction picks both the row layout and what a click does.
	 */
	public  class ListAdapter extends
			BaseListAdapter<SearchBean.SearchProductOrder> {
		
		/**
		 * Index of the product row whose action bar is expanded, or -1 when none is.
		 */
		private  int mLastOpenPos = -1;
		private  String mMoreType = "";
		
		public List< SearchBean.SearchProductOrder> getAllList() {
			return super.getAllList();
		}

		public int getLastOpenPos(){
			return mLastOpenPos;
		}
		public void setLastOpenPos(int pos){
			if(mLastOpenPos !=-1){
				mLastOpenPos = pos;
			}
		}
		public ListAdapter(List< SearchBean.SearchProductOrder> list, Context c,String moreType) {
			super(list, c);
			mMoreType = moreType;
		}

		/**
		 * The list has a header, so click position 0 is ignored and position 3 maps to item 2. A
		 * product click collapses any other open row and then toggles this one. An order click
		 * opens a web view whose URL joins HostUtil.HOST with the value AppUtil derives from the
		 * order id.
		 */
		@Override
		public void onListItemClick(AdapterView<?> parent, View view,
				int pos, long id) {
			// 列表带有头部，位置减一
			int currentPos = pos - 1;
			if (currentPos < 0){
				return;
			}
			logger.v(" search onListItemClick ====="+currentPos);
			if(mMoreType.equals(MORE_PRODUCT)){
			
				 SearchBean.SearchProductOrder  searchBean= (SearchBean.SearchProductOrder ) getItem(currentPos);
				logger.v( "点击位置 = "+currentPos);
				View buttomLayoutView = view.findViewById(R.id.productlist_item_bottom_layout);
				
				// Keeps at most one product row expanded: the row opened earlier is closed before
				// the clicked one is toggled.
				if(mLastOpenPos != -1 && mLastOpenPos != currentPos){
					logger.v( "mLastOpenPos"+mLastOpenPos);
					logger.v( "currentPos"+currentPos);
				
					SearchBean.SearchProductOrder lastn = (SearchBean.SearchProductOrder) getItem(mLastOpenPos);
					if(lastn != null){
						lastn.editProductOpen = false;
					}
					mAdapter.notifyDataSetChanged();
					
				}
				
				
					if (searchBean != null) {
						// Collapsing a row leaves mLastOpenPos unchanged; only expanding a row
						// records its index.
						if (searchBean.editProductOpen) {
							searchBean.editProductOpen = false;
							mAdapter.notifyDataSetChanged();
						} else {
							searchBean.editProductOpen = true;
							mAdapter.notifyDataSetChanged();
							mLastOpenPos = currentPos;
						}
					}
					
			
			}else if(mMoreType.equals(MORE_ORDER)){
				SearchBean.SearchProductOrder item = (SearchBean.SearchProductOrder)getItem(currentPos);
				Intent order_intent = new Intent(AppSearchMoreActivity.this,WebViewActivity.class);
				order_intent.putExtra("url", HostUtil.HOST + "ordersview/htmlShowOrder/eData/"
						+ AppUtil.getEDateWithOrderId(AppSearchMoreActivity.this, item.id));
				startActivity(order_intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		}
		/**
		 * Remembers the row position it was bound to and acts on that item according to which
		 * action view was clicked.
		 */
		public class viewClickListener implements OnClickListener{
			 private int  position;
			 viewClickListener(int pos,View view){
			 position = pos;
			 }

			@Override
			public void onClick(View v) {
				int vid = v.getId();
				SearchBean.SearchProductOrder pInfo = (SearchBean.SearchProductOrder) getItem(position);
				if (vid == R.id.product_item_edit_layout) {// 编辑
					
					// Products with goodsType "2" get a toast instead of the editor.
					if(!TextUtils.isEmpty(pInfo.goodsType) && pInfo.goodsType.equals("2")){
						
						Toast.makeText(AppSearchMoreActivity.this, "代销商品不可编辑哦~", Toast.LENGTH_LONG).show();
						
					}else{
						Intent intentEdit = new Intent(
						AppSearchMoreActivity.this,
						ProductPublishActivity.class);
						
					    // The editor receives the product id and the from_search marker for where
					    // it was opened from.
					    intentEdit.putExtra(ProductPublishActivity.ID,""+pInfo.id);
					    
					    intentEdit.putExtra("jump_from","from_search" );
					
				        startActivity(intentEdit);
				       overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					    
					}
					
					
				} else if (vid == R.id.product_item_read_layout) {// 查看
					// Opens the web view with a preview title only.
					Intent intent = new Intent(AppSearchMoreActivity.this, WebViewActivity.class);
					intent.putExtra(
							"title","商品预览");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else if (vid == R.id.product_item_share_layout) {// 分享

				} else if (vid == R.id.product_item_link_layout) {// 链接

				} else if (vid == R.id.product_item_del_layout) { // 删除商品
					
					// Products with goodsType "2" get a different dialog title, one that warns the
					// agency will be cancelled.
					String product_id = pInfo.id;
					String titleText = "确定删除商品";
					boolean isDaixao = false;
					if(!TextUtils.isEmpty(pInfo.goodsType) && pInfo.goodsType.equals("2")){
						titleText = "删除后会取消代理";
						isDaixao = true;
					}
				
					delProductDialog(AppSearchMoreActivity.this,product_id,titleText,isDaixao);
				}
				
			}
			 
		 }
		/**
		 * A new row is inflated for the adapter's mode and its views cached in a Holder on the
		 * tag; recycled rows reuse that Holder. Every bind resets each part that differs per item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			
			if (convertView == null) {
				holder = new Holder();
				if(mMoreType.equals(MORE_PRODUCT)){
					convertView = mInflater.inflate(R.layout.item_search_product,
							null);
					holder.pic = (ImageView) convertView.findViewById(R.id.img);
					holder.name = (TextView) convertView
							.findViewById(R.id.name);
					
					holder.openEditIcon = (ImageView) convertView
							.findViewById(R.id.productlist_item_openedit_iv);

					holder.editProductView = convertView
							.findViewById(R.id.productlist_item_bottom_layout);
					holder.editView = (LinearLayout) convertView
							.findViewById(R.id.product_item_edit_layout);
					holder.readView = (LinearLayout) convertView
							.findViewById(R.id.product_item_read_layout);
					holder.sharevView = (LinearLayout) convertView
							.findViewById(R.id.product_item_share_layout);
				
					holder.linkView = (LinearLayout) convertView
							.findViewById(R.id.product_item_link_layout);
					holder.delvView = (LinearLayout) convertView
							.findViewById(R.id.product_item_del_layout);
					
				
					
				}else if(mMoreType.equals(MORE_ORDER)){
					convertView = mInflater.inflate(R.layout.item_search_orders,
							null);
					holder.orderNum= (TextView) convertView.findViewById(R.id.search_ordernum_text);
					holder.orderPrice= (TextView) convertView.findViewById(R.id.search_orderprice_text);
					holder.orderProductNum = (TextView) convertView.findViewById(R.id.search_order_product_many_numtext);
				    holder.orderInfo = (TextView) convertView.findViewById(R.id.search_order_userinfo_text);
				    
				    
				    holder.oneProductView = convertView.findViewById(R.id.search_order_product_one_rl);
				   
				    holder.manyProductView = convertView.findViewById(R.id.search_order_product_many_rl);
				   
				    holder.oneProductImg = (ImageView) convertView.findViewById(R.id.search_order_product_one_img);
				    holder.manyProductImgLayout =(LinearLayout) convertView.findViewById(R.id.search_order_product_many_imglayout);
				    holder.oneProductName = (TextView) convertView.findViewById(R.id.search_order_product_one_name);
				    
				    
				    
					
				}
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			 SearchBean.SearchProductOrder searchBean= (SearchBean.SearchProductOrder) getItem(position);
			if(mMoreType.equals(MORE_PRODUCT)){
				// Cleared first so a recycled row does not keep the previous item's picture while
				// the new one loads.
				holder.pic.setImageBitmap(null);
				
				
				if (searchBean.editProductOpen) {
					holder.editProductView.setVisibility(View.VISIBLE);
					holder.openEditIcon.setImageResource(R.drawable.up_icon);
					// New listeners are attached on each bind while the row is expanded, so they
					// always carry the current position.
					holder.editView.setOnClickListener(new viewClickListener(position,holder.editView));
					holder.readView.setOnClickListener(new viewClickListener(position,holder.readView));
					holder.sharevView.setOnClickListener(new viewClickListener(position,holder.sharevView));
					holder.linkView.setOnClickListener(new viewClickListener(position,holder.linkView));
					holder.delvView.setOnClickListener(new viewClickListener(position,holder.delvView));
				
				} else {
					holder.editProductView.setVisibility(View.GONE);
					holder.openEditIcon.setImageResource(R.drawable.down_icon);
				}
				
				
				
				AppSearchMoreActivity.this.imageLoader.displayImage(searchBean.picture, holder.pic,
						AppSearchMoreActivity.this.options);
				SpannableStringBuilder sSBuilder = setKeyColor(searchBean.goodsName, mSearchKeyStr);
				holder.name.setText(sSBuilder);
		
			}else if(mMoreType.equals(MORE_ORDER)){
				// Both the order number and the customer line go through setKeyColor, so a key
				// matching either one is highlighted.
				String order_num = "订单号："+searchBean.shopOrder.orderNum;
				SpannableStringBuilder sSBuilder1= setKeyColor(order_num, mSearchKeyStr);
				holder.orderNum.setText(sSBuilder1);
				holder.orderPrice.setText("￥"+searchBean.shopOrder.totalPrice);
				String order_info = searchBean.shopOrder.customerName+"\t\t"+searchBean.shopOrder.mobile+"\t\t"+searchBean.shopOrder.address;
				SpannableStringBuilder sSBuilder2= setKeyColor(order_info, mSearchKeyStr);
				
				holder.orderInfo.setText(sSBuilder2);
				// Both product areas are hidden first, so an order with no goods shows neither,
				// even in a recycled row.
				holder.oneProductView.setVisibility(View.GONE);
				holder.manyProductView.setVisibility(View.GONE);
				
				if(searchBean.shopGoods!= null && searchBean.shopGoods.size() > 0){
					if(searchBean.shopGoods.size() == 1){
						holder.oneProductImg.setImageBitmap(null);
						holder.oneProductView.setVisibility(View.VISIBLE);
				    	holder.manyProductView.setVisibility(View.GONE);
					    String order_productName = searchBean.shopGoods.get(0).goodsName;
					    SpannableStringBuilder sSBuilder3= setKeyColor(order_productName, mSearchKeyStr);
					    holder.oneProductName.setText(sSBuilder3);
						AppSearchMoreActivity.this.imageLoader.displayImage(searchBean.shopGoods.get(0).picture, holder.oneProductImg,
								AppSearchMoreActivity.this.options);	
					}else{
						logger.v("-many product---");
						holder.oneProductView.setVisibility(View.GONE);
					    holder.manyProductView.setVisibility(View.VISIBLE);
					    
					    // More than four goods adds an ellipsis before the count. For example,
					    // goodsNum 6 shows "...(6件)".
					    if(searchBean.shopGoods.size() > 4){
					    	holder.orderProductNum.setText("...("+searchBean.goodsNum+"件)");
							}else{
								holder.orderProductNum.setText("("+searchBean.goodsNum+"件)");
							} 
			     		// Needed because a recycled row still holds the previous order's
			     		// thumbnails.
			     		holder.manyProductImgLayout.removeAllViews();
						for(int j = 0;j < searchBean.shopGoods.size(); j++){
							logger.v("-many product---"+j);
						 	SearchOrderForProduct sPro = searchBean.shopGoods.get(j);
							 
							ImageView iv = getPicView();   
							 AppSearchMoreActivity.this.imageLoader.displayImage(sPro.picture,
										iv, AppSearchMoreActivity.this.options);
							// Only the first four image views are added to the strip; a load is
							// still started for every view.
							if(j < 4){
								holder.manyProductImgLayout.addView(iv);
							}			
						}	
					}
				}
			}
		
			return convertView;
		}
	}
	
	/**
	 * Builds one thumbnail view with 2dp padding and a square size from getImageLayout, scaled to
	 * fit inside without cropping.
	 */
	private ImageView getPicView() {
		ImageView iv = new ImageView(this);
		int padding = DensityUtil.dip2px(AppSearchMoreActivity.this, 2);
		iv.setPadding(padding, padding, padding, padding);
		iv.setLayoutParams(getImageLayout());
		iv.setScaleType(ScaleType.CENTER_INSIDE);
		return iv;
	}
	private LinearLayout.LayoutParams getImageLayout() {
		// Side is a fifth of the screen width minus 10dp; on a 1080px screen where 10dp is 30px,
		// that is 216 - 30 = 186px.
		int w = AppUtil.getScreenWidth() / 5 - DensityUtil.dip2px(this, 10);
		 LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, w);
		return p;
	}
	/**
	 * Resets to a clean first page: clears both lists, turns load-more back on and sends a new
	 * request, which onSuccess then treats as a first page.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action.refresh.search.more")) {
				logger.v("====刷新更多搜索数据列表===");
				isLoadMore = false;
				mPage = 1;
				mPageSize = 10;
				mProductList.clear();
				mOrderList.clear();
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
				mMoreSearchListView.setPullLoadEnable(true);
				loadSearchReq(mSearchKeyStr);
				
			}
		}
	};
	
	/**
	 * The confirm button shows progress, records the id in removeItemID and sends the delete. The
	 * cancel button only closes the dialog.
	 */
	private  void delProductDialog(Context context,final String product_id,String titleText,boolean isDaixiao){	
		Builder builder = new Builder(AppSearchMoreActivity.this);
		builder.setDialogTitle(titleText);	
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		
		builder.setPositiveBut("确定", new OnClickListener(){
			@Override
			public void onClick(View v) {
			     showProgressBar();
			     // The id is stored so that the MSG_DELETE_PRODUCT case of onSuccess can find and drop the matching row
			     // once the server confirms the delete.
			     removeItemID = product_id;
			     delProductReq(product_id);		
			}
			
		});
		builder.setNegativeBut("取消", new OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.cancel();							
			}
			
		});
		 mDialog.show();
	}
	/**
	 * Returns null when either string is empty. Otherwise it colours only the first match of the
	 * key with maincolor. For example, with "订单号：123456" and key "345", the match starts at index
	 * 6, so the span covers 6 to 9.
	 */
	private SpannableStringBuilder setKeyColor(String allStr,String keyStr){
		SpannableStringBuilder style = null;
		if(TextUtils.isEmpty(allStr) || TextUtils.isEmpty(keyStr)){
			 return style;
		}
	 if(allStr.contains(keyStr)){
		 int start = allStr.indexOf(keyStr);
	     style = new SpannableStringBuilder(allStr);
	        // 关键字高亮显示
			ForegroundColorSpan  set=new ForegroundColorSpan(getResources().getColor(R.color.maincolor));
			 style.setSpan(set,start,start+keyStr.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	 }else{
		 style = new SpannableStringBuilder(allStr);
	 }
	       
	return style ;
	}
}
