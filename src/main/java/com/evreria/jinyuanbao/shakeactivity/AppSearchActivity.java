/*
 * Runs a search screen: the user types a keyword and presses the keyboard's search action, and the
 * activity posts a search request and fills two linear layouts with up to four matching products
 * and up to four matching orders, coloring the keyword in each. mSearchKeyStr holds the last
 * submitted keyword; a response whose key no longer matches it is dropped, and any edit that moves
 * the input away from it clears the shown results. Tapping a product row expands an action bar
 * with edit and delete; a delete confirmed in a dialog posts a delete request, and its success
 * reruns the search. A local broadcast "action.refresh.search" also reruns the search; its
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.AppSearchListRequest;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SearchBean;
import com.evreria.jinyuanbao.model.SearchBean.SearchOrderForProduct;
import com.evreria.jinyuanbao.model.SearchBean.SearchProductOrder;
import com.evreria.jinyuanbao.request.AbsBusinessRequest.BaseResult;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class AppSearchActivity extends TranslateAnimationActivity implements
		OnClickListener , IRequestResultListener,OnEditorActionListener  {
	
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("AppSearchActivity");
	private EditText mSearchEdittext;
	private ImageView mClearInputIv;
	private LinearLayout mProductLayout,mOrderLayout;
	private View mProductTitleView,mOrderTitleView,mProductMoreView,mOrderMoreView,mFengeVeiw;
	private ScrollView mSearchScrollView;
	/**
	 * Request code given to the search request and matched in onSuccess to tell search results
	 * apart from delete results (DEL_PRODUCT_ITEM).
	 */
	private static final int LOAD_SEARCH_LIST_DATA = 0;
	
	/**
	 * View id of the product row whose action bar was last expanded, or -1 before any row has been
	 * expanded; it is set only when a row opens, and a later tap on another row uses it to find
	 * and collapse that row.
	 */
	private int  openView_id = -1;
	/**
	 * Trimmed keyword of the last submitted search; it starts empty, so startSearch shows a toast
	 * and sends nothing until the user submits a keyword.
	 */
	private String mSearchKeyStr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_search);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		
		// The same action string is checked again in mReceiver.onReceive, so both must change
		// together.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addCategory(Intent.CATEGORY_DEFAULT);
		mFilter.addAction("action.refresh.search");
		BoxApplication.getLocalBroadcastManager().registerReceiver(mReceiver,
				mFilter);
		
		
		
		mSearchScrollView = (ScrollView) findViewById(R.id.search_data_scrollview);
		
		mClearInputIv = (ImageView) findViewById(R.id.home_search_clear_iv);
		mClearInputIv.setOnClickListener(this);

		
		mSearchEdittext = (EditText) findViewById(R.id.et_all_search);
		mSearchEdittext.setOnEditorActionListener(this);
		
		// The watcher keeps the clear icon in step with the input and wipes the results once the
		// text no longer equals the submitted keyword.
		mSearchEdittext.addTextChangedListener(new mTextWatcher());

		mProductLayout = (LinearLayout) findViewById(R.id.search_productlist_ll);
		mOrderLayout = (LinearLayout) findViewById(R.id.search_orderlist_ll);
		mProductTitleView = findViewById(R.id.search_productlist_title);
		mOrderTitleView = findViewById(R.id.search_orderlist_title);
		mProductMoreView = findViewById(R.id.search_productlist_more);
		mOrderMoreView = findViewById(R.id.search_orderlist_more);
		mFengeVeiw = findViewById(R.id.fenge_view);
		
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		BoxApplication.getLocalBroadcastManager().unregisterReceiver(mReceiver);
		super.onDestroy();
	}
	
	private void loadSearchReq(String searchKey) {
		logger.v("===load search req===");
		RequestParams params = new RequestParams();
		// The key is captured per request so each response can be checked against the keyword
		// current when it arrives.
		final String key = searchKey;
		AppSearchListRequest request = new AppSearchListRequest(this, params,
				new IRequestResultListener() {
					@Override
					public void onSuccess(int msg, Object result) {
						// A success is forwarded only if its key still equals mSearchKeyStr; e.g.
						// searching "ab" and then "abc" before the first reply returns makes the
						// "ab" reply be dropped. Failures are forwarded whatever their key.
						if (key.equals(mSearchKeyStr)) {
							AppSearchActivity.this.onSuccess(msg, result);
						}
					}

					@Override
					public void onFailure(int msg, BaseResult error) {
						AppSearchActivity.this.onFailure(msg, error);
					}
				}, LOAD_SEARCH_LIST_DATA);
			
		// The shop id comes from values stored on the device through FileUtil and is sent with
		// every search.
		String shopweid = FileUtil.loadString(this, "shopweb_id");
		params.put("shopwebId", shopweid);
		params.put("searchStr", searchKey);
		params.put("type", "0");
		// Only the first page of ten is requested; the screen shows at most four of each kind and
		// offers a "more" link when a list holds more than four.
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		
		// params is filled after being handed to the request and before the post, so new
		// parameters must be added before this call.
		HttpManager.getInstance().post(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_search_clear_iv:
			// Setting empty text fires afterTextChanged, which hides the clear icon and clears the
			// results if a keyword had been submitted; mSearchKeyStr itself stays unchanged.
			mSearchEdittext.setText("");
			mSearchEdittext.setHint("搜索商品、订单");
			break;

		default:
			break;
		}
	}
	
	private static final int	 DEL_PRODUCT_ITEM= 1;
	
	/**
	 * Deletes a product by its goods id; the reply comes back to this activity's onSuccess or
	 * onFailure under DEL_PRODUCT_ITEM.
	 */
	private void delProductReq(String mID) {
		RequestParams params = new RequestParams();
		EditProductInfoRequest request = new EditProductInfoRequest(this, params,
				this, DEL_PRODUCT_ITEM);
		params.put("goodsId", mID);
		HttpManager.getInstance().post(request);
		
	}
	
	
	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case LOAD_SEARCH_LIST_DATA:
			hideProgressBar();
			SearchBean searchBean = (SearchBean)result;
			// Old rows are removed before rendering so repeated replies do not stack rows.
			clearSearchResult();
			// A second guard: even when the reply matched the key, the input may have changed
			// meanwhile, so rows are built only if the trimmed input still equals the submitted
			// keyword.
			if (mSearchKeyStr.equals(mSearchEdittext.getText().toString().trim())) {
				setAllSearchData(searchBean);
			}
			break;
		case DEL_PRODUCT_ITEM:
			// After a delete, the search reruns with the same keyword to refresh the list, and the
			// category list is told to refresh.
			startSearch();
			AppUtil.sendRefreshCategoryList();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A null bean renders nothing and shows no toast. The divider shows only when products are
	 * present, and the "not found" toast appears only when both products and orders are null or
	 * empty.
	 */
	private void setAllSearchData(SearchBean searchBean){
		if(searchBean != null){
			if(searchBean.shopGoods != null && searchBean.shopGoods.size()>0){
				ArrayList<SearchProductOrder> searchProducts = searchBean.shopGoods;
				logger.v("=====product====="+searchProducts.size());
				setSearchProductsData(searchProducts);
				mFengeVeiw.setVisibility(View.VISIBLE);
			}else{
				mFengeVeiw.setVisibility(View.GONE);
			}
			if(searchBean.shopOrderInfo != null && searchBean.shopOrderInfo.size()>0 ){
				ArrayList<SearchProductOrder> searchOrders = searchBean.shopOrderInfo;
				logger.v("=====order====="+searchOrders.size());
				setSearchOrderData(searchOrders);
			}
			if(searchBean.shopGoods == null || searchBean.shopGoods.size() <= 0){
				logger.v("shopgoods  null==========");
				if(searchBean.shopOrderInfo == null || searchBean.shopOrderInfo.size() <= 0){
					Toast.makeText(AppSearchActivity.this, "您搜索的商品或订单不存在", Toast.LENGTH_LONG).show();
				}
			}

		}
	}
	
	
	private void setSearchProductsData(
			ArrayList<SearchProductOrder> searchProducts) {
		// The title is always shown; the "more" link appears only for more than four products and
		// opens AppSearchMoreActivity with the type and the current keyword.
		mProductTitleView.setVisibility(View.VISIBLE);
		if(searchProducts.size()>4){
			mProductMoreView.setVisibility(View.VISIBLE);
			mProductMoreView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(AppSearchActivity.this, AppSearchMoreActivity.class);
					i.putExtra("more_type", "more_product");
					i.putExtra("search_key_str", mSearchKeyStr);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
		}
		// The loop breaks at index 4, so only items 0 to 3 become rows, whatever the list size.
		for(int i = 0;i<searchProducts.size();i++){
			if(i == 4){
				break;
			}else{
		      View vProductView =  mInflater.inflate(R.layout.item_search_product, null);
		      // holds "true" while the item's edit bar is expanded
		      TextView jilu = (TextView) vProductView.findViewById(R.id.julu_productid_text);
		      jilu.setText("false");
		      TextView productName = (TextView) vProductView.findViewById(R.id.name);
		      ImageView productImg = (ImageView) vProductView.findViewById(R.id.img);
		      
		      View editProductView = vProductView.findViewById(R.id.productlist_item_bottom_layout);
		      ImageView openEditIcon = (ImageView) vProductView.findViewById(R.id.productlist_item_openedit_iv);
		      View editView = (LinearLayout) vProductView.findViewById(R.id.product_item_edit_layout);
		      View readView = (LinearLayout) vProductView.findViewById(R.id.product_item_read_layout);
		      View sharevView = (LinearLayout) vProductView.findViewById(R.id.product_item_share_layout);
		      View linkView = (LinearLayout) vProductView.findViewById(R.id.product_item_link_layout);
		      View delvView = (LinearLayout) vProductView.findViewById(R.id.product_item_del_layout);
		      final SearchProductOrder sProduct = searchProducts.get(i);
		      // sProduct.id must parse as a decimal int; the row's view id becomes that number,
		      // and the click handler compares it with openView_id to find the expanded row.
		      vProductView.setId(Integer.parseInt(sProduct.id));
		      // On each tap the handler first collapses another expanded row by scanning
		      // mProductLayout for openView_id, then toggles this row using the "true"/"false"
		      // text held in jilu.
		      vProductView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					int id = vProductView.getId();
					logger.v("click ==== id ==" +id);
					// collapse the item that is currently expanded
					if(openView_id != -1 && openView_id != id){
						for(int x = 0; x<mProductLayout.getChildCount();x++){
							View v1 = mProductLayout.getChildAt(x);
							if(v1.getId() == openView_id){
								View editView = v1.findViewById(R.id.productlist_item_bottom_layout);
								ImageView  openIcon = (ImageView) v1.findViewById(R.id.productlist_item_openedit_iv);
								((TextView) v1.findViewById(R.id.julu_productid_text)).setText("false");
								editView.setVisibility(View.GONE);
								openIcon.setImageResource(R.drawable.down_icon);
							}
						}
					}
					 
					// Expanding shows the action bar, swaps in the up icon and records this row in
					// openView_id; collapsing reverses the bar and icon but leaves openView_id as
					// it was.
					if(sProduct != null){
						 if(jilu.getText().toString().trim().equals("true")){
							 jilu.setText("false");
							 editProductView.setVisibility(View.GONE);
							 openEditIcon.setImageResource(R.drawable.down_icon);
						 }else{
							 jilu.setText("true");
							 editProductView.setVisibility(View.VISIBLE);
							 openEditIcon.setImageResource(R.drawable.up_icon);
							 openView_id = vProductView.getId();
						 }
					 }
					
					 // The action listeners are attached inside the row's click handler, so they
					 // exist only after the row has been tapped once, and each tap replaces them.
					 editView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							logger.v( "====.edit==");
							// goodsType "2" blocks editing with a toast; any other type, including
							// empty, opens ProductPublishActivity with the product id and a
							// "from_search" origin.
							if(!TextUtils.isEmpty(sProduct.goodsType) && sProduct.goodsType.equals("2")){
								Toast.makeText(AppSearchActivity.this, "代销商品不可编辑哦~", Toast.LENGTH_LONG).show();
							}else{
								Intent intentEdit = new Intent(AppSearchActivity.this, ProductPublishActivity.class);
								intentEdit.putExtra(ProductPublishActivity.ID, sProduct.id+"");
								intentEdit.putExtra("jump_from", "from_search");
								startActivity(intentEdit);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					});
					
					readView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
						}
					});
					
					sharevView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
						}
					});
					linkView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
						}
					});
					delvView.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							String product_id = sProduct.id + "";
							String titleText = "确定删除商品";
							boolean isDaixao = false;
							// goodsType "2" changes the dialog title and sets isDaixao; other
							// products use the default title.
							if(!TextUtils.isEmpty(sProduct.goodsType) && sProduct.goodsType.equals("2")){
								titleText = "删除后会取消代理";
								isDaixao = true;
							}
							delProductDialog(AppSearchActivity.this, product_id,titleText, isDaixao );

							
						}
					});
					}});
		      
		      // setKeyColor returns null when the name or keyword is empty, so the name view then
		      // gets no text.
		      SpannableStringBuilder style = setKeyColor(sProduct.goodsName, mSearchKeyStr);
		      
		      productName.setText(style);
		      imageLoader.displayImage(sProduct.picture, productImg, options);
		      mProductLayout.addView(vProductView);
			}
		}
	 

	}
	
	private void setSearchOrderData(
			ArrayList<SearchProductOrder> searchOrders) {
		// Follows the same pattern as the product list: title shown, "more" link only for more
		// than four orders, and at most four rows.
		mOrderTitleView.setVisibility(View.VISIBLE);
		if(searchOrders.size()>4){
			mOrderMoreView.setVisibility(View.VISIBLE);
			mOrderMoreView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent i = new Intent(AppSearchActivity.this, AppSearchMoreActivity.class);
					i.putExtra("more_type", "more_order");
					i.putExtra("search_key_str", mSearchKeyStr);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			});
		}
		for(int i = 0;i<searchOrders.size();i++){
			if(i == 4){
				break;
			}else{
				 View vOrderView =  mInflater.inflate(R.layout.item_search_orders, null);
				 SearchProductOrder sOrder = searchOrders.get(i);
				 
				TextView  orderNum = (TextView) vOrderView.findViewById(R.id.search_ordernum_text);
				// The fixed prefix is part of the highlighted string, so the keyword is searched
				// in the prefix and the order number together.
				String orderNumStr ="订单号："+ sOrder.shopOrder.orderNum;
				SpannableStringBuilder sSB = setKeyColor(orderNumStr,mSearchKeyStr);
				orderNum.setText(sSB);
				TextView  orderPrice = (TextView) vOrderView.findViewById(R.id.search_orderprice_text);
				orderPrice.setText("￥"+sOrder.shopOrder.totalPrice);
				
				TextView orderProductNum = (TextView) vOrderView.findViewById(R.id.search_order_product_many_numtext);
				TextView  orderInfo = (TextView) vOrderView.findViewById(R.id.search_order_userinfo_text);
				// Customer name, mobile and address are joined with double tabs, and only the
				// first keyword match across the joined string is colored.
				String productInfo = sOrder.shopOrder.customerName +"\t\t"+sOrder.shopOrder.mobile +"\t\t"+sOrder.shopOrder.address;
				 SpannableStringBuilder sSB2 = setKeyColor(productInfo,mSearchKeyStr);
				 orderInfo.setText(sSB2);
				 
				View oneProductView = vOrderView.findViewById(R.id.search_order_product_one_rl);
				View manyProductView = vOrderView.findViewById(R.id.search_order_product_many_rl);
				 
				ImageView oneImgView = (ImageView) vOrderView.findViewById(R.id.search_order_product_one_img);
				LinearLayout manyImgLayout = (LinearLayout) vOrderView.findViewById(R.id.search_order_product_many_imglayout);
				TextView oneProductName = (TextView) vOrderView.findViewById(R.id.search_order_product_one_name);
						
				 // With no goods, neither the one-product nor the many-product view is changed, so
				 // both keep their layout-defined visibility.
				 if(sOrder.shopGoods == null || sOrder.shopGoods.size() <= 0){
					 
				 }else{
					 // Exactly one good shows its picture and its highlighted name in the
					 // single-product view.
					 if(sOrder.shopGoods.size() == 1){
						 oneProductView.setVisibility(View.VISIBLE);
						 manyProductView.setVisibility(View.GONE);
						 for(int j = 0;j<sOrder.shopGoods.size();j++){
							 SearchOrderForProduct sPro = sOrder.shopGoods.get(j);
							 imageLoader.displayImage(sPro.picture, oneImgView, options);
							 String proName = sPro.goodsName;
							 SpannableStringBuilder spannableSb = setKeyColor(proName, mSearchKeyStr);
							 oneProductName.setText(spannableSb);
						 }
					 }else{
						 oneProductView.setVisibility(View.GONE);
						 manyProductView.setVisibility(View.VISIBLE);
						 // The count label uses goodsNum from the order, not the list size, and
						 // gets a "..." prefix when the list holds more than four goods.
						 if(sOrder.shopGoods.size()>4){
							 orderProductNum.setText("...("+sOrder.goodsNum+"件)");
						 }else{
							 orderProductNum.setText("("+sOrder.goodsNum+"件)");
						 }
						 
						 // An image load is started for every good, but only the first four image
						 // views (j from 0 to 3) are added to the layout.
						 for(int j = 0;j<sOrder.shopGoods.size();j++){
							 SearchOrderForProduct sPro = sOrder.shopGoods.get(j);
							 ImageView iv = getPicView();
							 imageLoader.displayImage(sPro.picture, iv, options);
							 if(j<4){
								 manyImgLayout.addView(iv);
							 }
						 }
					 }
				 }

				// Tapping an order opens a web view at a URL built from the host, a fixed path and
				// a string that AppUtil derives from the order id.
				vOrderView.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent i = new Intent(AppSearchActivity.this, WebViewActivity.class);
						String webUrl = HostUtil.HOST + "ordersview/htmlShowOrder/eData/"
								+ AppUtil.getEDateWithOrderId(AppSearchActivity.this, sOrder.id);
						i.putExtra("url", webUrl);
						startActivity(i);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}});
				mOrderLayout.addView(vOrderView);
				
			}
		}
	}
	/**
	 * Builds one thumbnail for the many-product strip: 2dp padding, square size from
	 * getImageLayout, scaled to fit inside.
	 */
	private ImageView getPicView() {
		ImageView iv = new ImageView(this);
		int padding = AppUtil.DensityUtil.dip2px(this, 2);
		iv.setPadding(padding, padding, padding, padding);
		iv.setLayoutParams(getImageLayout());
		iv.setScaleType(ScaleType.CENTER_INSIDE);
		return iv;
	}

	private LayoutParams getImageLayout() {
		// The square side is a fifth of the screen width minus 10dp; e.g. on a 1080-pixel screen
		// where 10dp converts to 30 pixels, w = 216 - 30 = 186 pixels.
		int w = AppUtil.getScreenWidth() / 5
				- AppUtil.DensityUtil.dip2px(this, 10);
		LayoutParams p = new LayoutParams(w, w);
		return p;
	}

	@Override
	public void onFailure(int msg, BaseResult error) {
		// Shared by search and delete failures; the server's message is shown if present,
		// otherwise a fixed fallback text.
		hideProgressBar();
		if(error != null && !TextUtils.isEmpty(error.msg)){
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only the keyboard's search action submits; it stores the trimmed input as the new
		// keyword and returns true to consume the event, and every other action returns false.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			mSearchKeyStr = mSearchEdittext.getText().toString().trim();
			logger.v("====start search===="+"mSearchKeyStr=="+mSearchKeyStr);
			startSearch();
			flag = true;
		}
		return flag;
	}
	
	private class mTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable arg0) {
			// The clear icon is hidden with INVISIBLE rather than GONE, so it keeps its space in
			// the layout.
			String input = mSearchEdittext.getText().toString().trim();
			if (!TextUtils.isEmpty(input)) {
				mClearInputIv.setVisibility(View.VISIBLE);
			} else {
				mClearInputIv.setVisibility(View.INVISIBLE);
			}
			// Any text that differs from the submitted keyword clears the results; e.g. with
			// keyword "abc", typing "abcd" clears them, and deleting back to "abc" does not bring
			// them back until the search runs again.
			if (!input.equals(mSearchKeyStr)) {	
				clearSearchResult();
			}		
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}
	}
	/**
	 * Reruns the search with the current keyword; with no keyword yet, startSearch shows its toast
	 * instead.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
				if (intent.getAction().equals("action.refresh.search")) {
					logger.v("======ref app search activity==");
					startSearch();
					AppUtil.checkInput(AppSearchActivity.this);
				}	
		}
	};
	
	private void startSearch(){
		// An empty keyword sends nothing. Otherwise checkInput runs, old rows are cleared, the
		// progress bar is shown, and the request is posted; the progress bar is hidden again in
		// onSuccess or onFailure.
		if(!TextUtils.isEmpty(mSearchKeyStr)){
			AppUtil.checkInput(AppSearchActivity.this);
			clearSearchResult();
			showProgressBar();
			loadSearchReq(mSearchKeyStr);
		}else{
			Toast.makeText(this, "请输入要搜索的关键字符", Toast.LENGTH_LONG).show();
		}
		
	}
	
	/**
	 * Resets both lists, their titles and their "more" links; the divider is left as it is and is
	 * set only in setAllSearchData.
	 */
	private void clearSearchResult(){
		mProductLayout.removeAllViews();
		mOrderLayout.removeAllViews();
		mProductTitleView.setVisibility(View.GONE);
		mOrderTitleView.setVisibility(View.GONE);
		mProductMoreView.setVisibility(View.GONE);
		mOrderMoreView.setVisibility(View.GONE);
	}
	
	// Colors the first occurrence of keyStr in allStr; null if either is empty.
	private SpannableStringBuilder setKeyColor(String allStr,String keyStr){
		SpannableStringBuilder style = null;
		if(!TextUtils.isEmpty(allStr) && !TextUtils.isEmpty(keyStr)){
			if(allStr.contains(keyStr)){
				 // The span covers start up to start plus the key length, with the end excluded;
				 // e.g. for "abc12" and key "12", start is 3 and the span covers indexes 3 and 4.
				 // The match is case-sensitive.
				 int start = allStr.indexOf(keyStr);
				 style = new SpannableStringBuilder(allStr);
				 style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.maincolor)), start,
						keyStr.length()+start,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				style = new SpannableStringBuilder(allStr);
			}
		}
		return style;
	}
	
	/**
	 * The confirm button shows the progress bar and posts the delete request; the cancel button
	 * cancels the dialog. isDaixao only chooses the title text before this method is called.
	 */
	private void delProductDialog(Context context,final String product_id,String title,boolean isDaixao) {
		JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(AppSearchActivity.this);
		builder.setDialogTitle(title);
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressBar();
				delProductReq(product_id);
			}

		});
		builder.setNegativeBut("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}

		});
		mDialog.show();
	}

}
