/*
 * Shows the seller's products as a paged, checkable list and sends batch actions (set category,
 * pin or unpin, put on or take off sale) for the selected ones. Pages arrive through
 * loadBatchProductList and onSuccess, which builds or extends ListAdapter; allProductsList is the
 * adapter's list, and each product's checkIsSelect flag is the selection state. Every 300 ms a
 * Timer task posts to mHandler, which enables or greys the five bottom buttons depending on
 * whether selectProIdList has entries. Item taps and select-all post further handler messages that
 * rebuild selectProIdList from the flags. Batch responses then patch the selected products in
 * place and redraw.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.BatchProductInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.LoadProductBatchListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.NewProductInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductBatchManageActivity extends TranslateAnimationActivity implements View.OnClickListener ,
IRequestResultListener, IOSListView.IOSListViewListener,LoadingInfoView.RefreshListener {
	
	/**
	 * Shared logger; the class logs list sizes, selected positions and the ID JSON sent to the
	 * server.
	 */
	private static final IJYBLog logger = JYBLogFactory.getLogger("ProductBatchManageActivity");
	private IOSListView batchProListView;
	private TextView titleView;
	private ListAdapter mAdapter;
	private LoadingInfoView mLoadingInfoView;
	private TextView closeTextView;
	private TextView batchCategory,batchSetTop,batchCancelTop,batchShangjia,batchXiajia;
	/**
	 * IDs of the checked products, rebuilt from checkIsSelect by the handler; read by the timer
	 * thread to choose the button state and by getSelectProID2Json for requests.
	 */
	private ArrayList< String> selectProIdList;
	/**
	 * Polling timer; onStop cancels it and onResume starts a new one, because a cancelled Timer
	 * cannot be scheduled again.
	 */
	private Timer timer_Jiance;
	/**
	 * Page number sent with the next list request, replaced by the page value of each response; -1
	 * in a response ends paging.
	 */
	private int mCurrentPage = 0;
	private boolean isLoadMore = false;//是否是加载更多
	/**
	 * True while the select-all control is in its "all selected" state, so the next tap clears
	 * every flag instead of setting it.
	 */
	private boolean allSelectClick = false;
	private TextView allSelectTV ;
	/**
	 * Same list object the adapter holds, so flag changes made here show up on
	 * notifyDataSetChanged.
	 */
	private List< NewProductInfo.Product> allProductsList ;
	/**
	 * 1 makes batch requests cover all products and omit the ID list; 0 sends the explicit IDs.
	 */
	private int isAll = 0; 
	/**
	 * Pin value chosen by the last pin button, read again by setProduct_IsStatus when the response
	 * arrives.
	 */
	private int isStatus = 0;
	/**
	 * Sale value chosen by the last sale button, read again by setProduct_IsSale on success.
	 */
	private int  isSale =0 ;
	private static final int HANDLER_SEND_ZERO = 0;//刷新选中集合及全选状态
	private static final int HANDLER_SEND_ONE = 1;//都亮
	private static final int HANDLER_SEND_TWO = 2;//都灰
	private static final int HANDLER_SEND_SELECT_ITEM = 3;//单选后刷新选中集合
	public static final int INTENT_BATCH_CATEGORY = 11;//去设置分类
	private static final int MSG_LOAD_BATCH_PRODUCT_LIST = 12;//加载批量商品列表
	public static final String GOTO_CATEGORY_BATCH = "goto_category_batch";
	/**
	 * Guards against a second list request while one is in flight; cleared by both onSuccess and
	 * onFailure for MSG_LOAD_BATCH_PRODUCT_LIST.
	 */
	private boolean isLoad = false;
	/**
	 * JSON array of category names from the category screen, copied onto products once the
	 * category request succeeds.
	 */
	private String selectCatName_JSON ;
	/**
	 * Set when any batch action is started, so "Done" returns RESULT_OK instead of a plain finish.
	 */
	private boolean back_is_Ref = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_batchmanage_activity);
		
		batchProListView = (IOSListView) findViewById(R.id.batch_product_list);
		batchProListView.setIOSListViewListener(this);
		// Pull-to-refresh is off; only load-more at the bottom triggers requests after the first
		// page.
		batchProListView.setPullRefreshEnable(false);
		allSelectTV = (TextView) findViewById(R.id.all_select_text);
		allSelectTV.setOnClickListener(this);
		// "Select all" stays disabled until the first page has loaded successfully, and "Done"
		// until the first page request has finished.
		allSelectTV.setEnabled(false);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("批量管理");
		closeTextView = (TextView) findViewById(R.id.close_manage);
		closeTextView.setOnClickListener(this);
		closeTextView.setEnabled(false);
		//底部五个点击按钮
		batchCategory = (TextView) findViewById(R.id.batch_manage_category_text);
		batchSetTop = (TextView) findViewById(R.id.batch_manage_settop_text);
		batchCancelTop = (TextView) findViewById(R.id.batch_manage_canceltop_text);
		batchShangjia = (TextView) findViewById(R.id.batch_manage_goup_text);
		batchXiajia = (TextView) findViewById(R.id.batch_manage_godown_text);
		
		batchCategory.setOnClickListener(this);
		batchSetTop.setOnClickListener(this);
		batchCancelTop.setOnClickListener(this);
		batchShangjia.setOnClickListener(this);
		batchXiajia.setOnClickListener(this);
		
		/**
		 * 界面显示信息区域，初始为“加载中...”
		 */
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
		mLoadingInfoView.setRefreshListener(this);
		
		loadBatchProductList();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts button polling each time the screen becomes visible, including the first time.
		JianceSelect();
	}
	
	@Override
	protected void onDestroy() {
		if (timer_Jiance != null) {
			timer_Jiance.cancel();
			timer_Jiance = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStop() {
		// The timer is cancelled but kept, and onResume replaces it with a fresh one.
		if(timer_Jiance != null){
			timer_Jiance.cancel();
		}
		super.onStop();
	}
	
	private void JianceSelect() {
		if (timer_Jiance != null) {
			timer_Jiance.cancel();
		}
		timer_Jiance = new Timer();
		// Starts after 1 ms and repeats every 300 ms, so button state lags a selection change by
		// at most about that long.
		timer_Jiance.scheduleAtFixedRate(new MyTask(), 1, 300);
	}
	
	private class MyTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread; it only posts to mHandler, which changes the buttons on
			// the main thread.
			if(selectProIdList !=null && selectProIdList.size() > 0){
				mHandler.sendEmptyMessage(HANDLER_SEND_ONE);
			}else{
				mHandler.sendEmptyMessage(HANDLER_SEND_TWO);
			}
		}
	}
	
	private void loadBatchProductList(){
		
		// Request codes route the response back to onSuccess or onFailure with
		// MSG_LOAD_BATCH_PRODUCT_LIST.
		if (!isLoad) {
			RequestParams params = new RequestParams();
			LoadProductBatchListRequest request = new LoadProductBatchListRequest(this, params, this, MSG_LOAD_BATCH_PRODUCT_LIST);
			params.put("page", ""+mCurrentPage);
			HttpManager.getInstance().post(request);
			isLoad = true;
		}
	}
	
	/**
	 * 批量添加分类请求
	 * @param catIds  需要设置的分类ID集合
	 */
	private void batchProductSetCategoryReq( String catIds ){
		// Sends the chosen category IDs; in the success case every checked product gets
		// selectCatName_JSON for display.
		RequestParams params = new RequestParams();
		BatchProductInfoRequest request = new BatchProductInfoRequest(this, params, this, BatchProductInfoRequest.MSG_SET_CATEGORY);
		params.put("catIds", ""+catIds);//需要设置的分类ID集合 |require| |jsonArray|
		params.put("isAll", ""+isAll); //是否对所有商品设置 |optional| |int| [0:不是 1:是]，默认为0
		if(isAll == 0){
			params.put("goodsIds", "" + getSelectProID2Json() ); //需要设置的商品ID集合|optional| |jsonArray|
		}
		HttpManager.getInstance().post(request);
	}
	
	/**
	 * 批量设置置顶请求
	 */
	private void batchProductSetTopReq(){
		// isStatus was set by onClick just before this call, so it matches the button pressed.
		RequestParams params = new RequestParams();
		BatchProductInfoRequest request = new BatchProductInfoRequest(this, params, this, BatchProductInfoRequest.MSG_SET_TOP_OR_CANCEL);
		params.put("status", ""+isStatus);//状态码：1：置顶，0：取消|require|
		params.put("isAll", ""+isAll); //是否对所有商品设置 |optional| |int| [0:不是 1:是]，默认为0
		if(isAll == 0){
			params.put("ids", "" + getSelectProID2Json() ); //需要设置的商品ID集合|optional| |jsonArray|
		}
		HttpManager.getInstance().post(request);
	}
	
	/**
	 * 批量上架/下架请求
	 */
	private void batchProductSetIsSaleReq(){
		// isSale was set by onClick just before this call; the success handler applies the same
		// value locally.
		RequestParams params = new RequestParams();
		BatchProductInfoRequest request = new BatchProductInfoRequest(this, params, this, BatchProductInfoRequest.MSG_SET_SHANGJIA_OR_XIAJIA);
		params.put("isSale", ""+isSale);//状态码：1：上架，0：下架|require|
		params.put("isAll", ""+isAll); //是否对所有商品设置 |optional| |int| [0:不是 1:是]，默认为0
		if(isAll == 0){
			params.put("ids", "" + getSelectProID2Json() ); //需要设置的商品ID集合|optional| |jsonArray|
		}
		HttpManager.getInstance().post(request);
	}
	
	
	/**
	 * Each success patches the local model instead of reloading, so rows change without another
	 * list request.
	 */
	@Override
	public void onSuccess(int msg, Object result) {
		
		switch (msg) {
		case BatchProductInfoRequest.MSG_SET_CATEGORY://申请批量设置分类
			hideProgressBar();
			// Only products still checked at response time are updated, so changing the selection
			// while the request runs changes which rows get the new category.
			for (int i = 0; i < allProductsList.size(); i++) {
				if(allProductsList.get(i).checkIsSelect){
					NewProductInfo.Product p = allProductsList.get(i);
					// category_flag makes getView draw categories from batchCat_json rather than
					// the server's mgc list.
					p.batchCat_json = selectCatName_JSON;
					p.category_flag = true;
				}
			}
			mAdapter.notifyDataSetChanged();
			Toast.makeText(ProductBatchManageActivity.this, "成功加入分类", Toast.LENGTH_LONG).show();
			break;
		case BatchProductInfoRequest.MSG_SET_TOP_OR_CANCEL:
			hideProgressBar();
			setProduct_IsStatus();
			break;
		case BatchProductInfoRequest.MSG_SET_SHANGJIA_OR_XIAJIA:
			hideProgressBar();
			setProduct_IsSale();
			break;
		case MSG_LOAD_BATCH_PRODUCT_LIST:
			hideProgressBar();
			// "Done" and select-all are only enabled once a first page has returned.
			closeTextView.setEnabled(true);
			allSelectTV.setEnabled(true);
			isLoad = false;
			NewProductInfo productInfo = (NewProductInfo)result;
			setProductList(productInfo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Mirrors on the client the pin value sent to the server, writing "1" or "0" into status of
	 * each checked product.
	 */
	private void setProduct_IsStatus(){
		if(isStatus == 1){//置顶
			for (int i = 0; i < allProductsList.size(); i++) {
				if(allProductsList.get(i).checkIsSelect){
					allProductsList.get(i).status = "1"; //已经置顶
				}
			}
			mAdapter.notifyDataSetChanged();
			Toast.makeText(ProductBatchManageActivity.this, "置顶成功", Toast.LENGTH_LONG).show();
			
		}else{//取消置顶
			for (int i = 0; i < allProductsList.size(); i++) {
				if(allProductsList.get(i).checkIsSelect){
					allProductsList.get(i).status = "0"; //已经取消置顶
				}
			}
			mAdapter.notifyDataSetChanged();
			Toast.makeText(ProductBatchManageActivity.this, "已取消置顶", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Same pattern as setProduct_IsStatus, writing isSale into is_sale of each checked product.
	 */
	private void setProduct_IsSale(){
		if(isSale == 1){//上架
			for (int i = 0; i < allProductsList.size(); i++) {
				if(allProductsList.get(i).checkIsSelect){
					allProductsList.get(i).is_sale = "1"; //已经上架
				}
			}
			mAdapter.notifyDataSetChanged();
			Toast.makeText(ProductBatchManageActivity.this, "已上架", Toast.LENGTH_LONG).show();
			
		}else{//下架
			for (int i = 0; i < allProductsList.size(); i++) {
				if(allProductsList.get(i).checkIsSelect){
					allProductsList.get(i).is_sale ="0"; //已经下架
				}
			}
			mAdapter.notifyDataSetChanged();
			Toast.makeText(ProductBatchManageActivity.this, "已下架", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * A null response is ignored. For a first page the adapter is created; for a load-more page
	 * the products are appended to the existing adapter.
	 */
	public void setProductList(NewProductInfo pInfo){
		if(pInfo != null){
			ArrayList<NewProductInfo.Product> productList = pInfo.goodsList;
			mCurrentPage = pInfo.page;//保存 page页码
			
			if(isLoadMore){
				
				if (productList != null && productList.size() > 0) {
					batchProListView.setPullLoadEnable(true);
					mAdapter.addList(productList);
					
					allProductsList = mAdapter.getAllList();
					// After select-all, newly loaded products are checked too, so isAll = 1 still
					// describes the whole visible list.
					if(isAll == 1){
						for (int i = 0; i < allProductsList.size(); i++) {
							NewProductInfo.Product p = allProductsList.get(i);
							p.checkIsSelect = true;
						}
					}
					
					// HANDLER_SEND_ZERO rebuilds selectProIdList and the
					// select-all label after the list grew.
					mHandler.sendEmptyMessage(HANDLER_SEND_ZERO);
					logger.v("all =2===="+allProductsList.size());
					mAdapter.notifyDataSetChanged();
				}else{//没有更多下拉
					// An empty load-more page turns the footer off, though the page check below
					// can turn it back on.
					batchProListView.setPullLoadEnable(false);
					batchProListView.stopLoadMore();
				}
				// Overrides the footer state set above: for example, a page of 10 items with page
				// -1 first enables loading, then disables it here.
				if(pInfo.page == -1){
					batchProListView.setPullLoadEnable(false);
				}else{
					batchProListView.setPullLoadEnable(true);
				}
				
			}else{
				if(productList!=null && productList.size()>0){
					batchProListView.setPullLoadEnable(true);
					// Only reached on the first page, because isLoadMore is set by onLoadMore and
					// never reset.
					mAdapter = new ListAdapter(productList,this);
					batchProListView.setAdapter(mAdapter);
					batchProListView.setOnItemClickListener(mAdapter);
					mLoadingInfoView.setVisibility(View.GONE);
					allProductsList = mAdapter.getAllList();
					logger.v("all =1===="+allProductsList.size());
					if(pInfo.page == -1){
						batchProListView.setPullLoadEnable(false);
					}else {
						batchProListView.setPullLoadEnable(true);
					}
				}else{
					// An empty first page shows the "no products yet" message instead of the list.
					batchProListView.setPullLoadEnable(false);
					mLoadingInfoView.setVisibility(View.VISIBLE);
					mLoadingInfoView.showError(false, "您还未添加商品，快去添加~");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.all_select_text://全选
			clickALLSelectBtn();
			break;
		case R.id.close_manage://完成
			// The calling screen is only told RESULT_OK when a batch action was started here.
			if(back_is_Ref){
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}else{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			
			break;
		case R.id.batch_manage_category_text://加入分类
			{
				// The selected IDs are only logged here; the request is sent from onActivityResult
				// after the category screen returns.
				back_is_Ref = true;
				String sdString = getSelectProID2Json();
				logger.v("选了的商品id集合=========="+sdString);
				Intent intent = new Intent(this, ProductCategoryActivity_New.class);
				intent.putExtra("from_who_activiyt", GOTO_CATEGORY_BATCH);
				startActivityForResult(intent, INTENT_BATCH_CATEGORY);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.batch_manage_settop_text:
			// Each batch button stores its value, sends the request and shows the progress bar;
			// onSuccess or onFailure hides it.
			back_is_Ref = true;
			isStatus = 1;
			batchProductSetTopReq();
			showProgressBar();
			break;
		case R.id.batch_manage_canceltop_text:
			back_is_Ref = true;
			isStatus = 0;
			batchProductSetTopReq();
			showProgressBar();
			break;
		case R.id.batch_manage_goup_text:
			back_is_Ref = true;
			isSale = 1;
			batchProductSetIsSaleReq();
			showProgressBar();
			break;
		case R.id.batch_manage_godown_text:
			back_is_Ref = true;
			isSale = 0;
			batchProductSetIsSaleReq();
			showProgressBar();
			break;
		}
	}
	/**
	 * Does nothing until a page is loaded. Each tap flips every product's flag, then
	 * HANDLER_SEND_ZERO rebuilds the IDs and sets the label and isAll from the actual count.
	 */
	private void clickALLSelectBtn(){
		if (allProductsList != null && allProductsList.size() > 0) {
			if (allSelectClick) {
				for (int i = 0; i < allProductsList.size(); i++) {
					NewProductInfo.Product p = allProductsList.get(i);
					p.checkIsSelect = false;
				}
				allSelectClick = false;
				isAll = 0;
				mHandler.sendEmptyMessage(HANDLER_SEND_ZERO);
				mAdapter.notifyDataSetChanged();
			} else {
				for (int i = 0; i < allProductsList.size(); i++) {
					NewProductInfo.Product p = allProductsList.get(i);
					p.checkIsSelect = true;
				}
				allSelectClick = true;
				isAll = 1;
				mHandler.sendEmptyMessage(HANDLER_SEND_ZERO);
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 分类选择页面返回后，提交批量设置分类请求
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the category screen's RESULT_OK is handled; a cancel leaves the selection and
		// nothing is sent.
		if (resultCode == RESULT_OK){
			switch (requestCode) {
			case INTENT_BATCH_CATEGORY://返回来
				// "Select_cat" holds the category IDs to send and "Select_catName" the names to
				// show on success.
				String selectBatchCatId_Json = data.getExtras().getString("Select_cat");
				selectCatName_JSON  = data.getExtras().getString("Select_catName");
				logger.v("selectBatchCat========="+selectBatchCatId_Json);
				showProgressBar();
				batchProductSetCategoryReq(selectBatchCatId_Json);
				break;
				
			}
		}
	}
	
	
	/**
	 * Adapter that binds products to checkable rows and also serves as the list's item click
	 * listener.
	 */
	public class ListAdapter extends BaseListAdapter<NewProductInfo.Product> {
		
		public ListAdapter( List< NewProductInfo.Product> list , Context c) {
			super(list ,c);
		}
		
		@Override
		public List< NewProductInfo.Product> getAllList() {
			return super.getAllList();
		}
		
		/**
		 * The list's click position is one ahead of the adapter index, so position - 1 picks the
		 * tapped product.
		 */
		@Override
		public void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			logger.v(" botch onListItemClick =====" + (position - 1));
			NewProductInfo.Product p = (NewProductInfo.Product) getItem(position -1);
			Holder viewHolder = (Holder) view.getTag();
			// The toggle is overwritten right away by setChecked from the model flag, so the
			// checkbox ends in the flipped state of checkIsSelect.
			viewHolder.selectProductCBox.toggle();
			if (p.checkIsSelect) {
				viewHolder.selectProductCBox.setChecked(false);
				p.checkIsSelect = false;
			} else {
				viewHolder.selectProductCBox.setChecked(true);
				p.checkIsSelect = true;
			}
			// Rebuilds selectProIdList; the 300 ms poll then updates the buttons.
			mHandler.sendEmptyMessage(HANDLER_SEND_SELECT_ITEM);
			mAdapter.notifyDataSetChanged();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				// Rows are inflated once and reused; the Holder in the tag avoids repeated
				// findViewById.
				convertView = mInflater.inflate(R.layout.batch_product_list_item, null);
				holder = new Holder();
				holder.pic = (ImageView) convertView.findViewById(R.id.batch_product_img);
				holder.name = (TextView) convertView.findViewById(R.id.batch_product_name);
				holder.price = (TextView) convertView.findViewById(R.id.batch_product_price);
				holder.productCategory = (TextView) convertView.findViewById(R.id.batch_item_category_show_text);
				holder.isSetTop = (TextView) convertView.findViewById(R.id.batchproduct_item_settop_status_text);//是否置顶
				holder.isShangjia =(TextView) convertView.findViewById(R.id.batchproduct_item_shangjia_status_text);//是否上架
				holder.categroyNumTV = (TextView) convertView.findViewById(R.id.batch_item_category_numtext);
				
				holder.selectProductCBox = (CheckBox) convertView.findViewById(R.id.batch_productlist_check);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			NewProductInfo.Product n = (NewProductInfo.Product)getItem(position);
			ProductBatchManageActivity.this.imageLoader.displayImage(n.img, holder.pic, ProductBatchManageActivity.this.options);
			holder.name.setText(n.name);
			if(! TextUtils.isEmpty(n.price)){
				holder.price.setText("¥ " + n.price);
			}else{
				holder.price.setText("价格未知");
			}
			
			ArrayList<NewProductInfo.BatchProductCat> bpCats = n.mgc;
			//设置分类名字
			if(n.category_flag){
				 // An empty string or "[]" from the category screen is shown as the all-categories
				 // label.
				 if( !TextUtils.isEmpty(n.batchCat_json) && !n.batchCat_json.equals("[]")){
					try {
						JSONArray jArr = new JSONArray(n.batchCat_json);
						// One name shows the name with ": "; for ["A","B","C"] the row shows "A"
						// with "(3个): ".
						if(jArr.length() == 1){
							String catName = (String) jArr.get(0);
							holder.productCategory.setText(catName);
							holder.categroyNumTV.setText(": ");
						}else if(jArr.length() >= 2){
							String catName = (String) jArr.get(0);
							holder.productCategory.setText(catName);
							holder.categroyNumTV.setText("("+jArr.length() + "个): ");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }
				 else{
					 holder.productCategory.setText(": 全部");
					 holder.categroyNumTV.setText("");
				 }
			}else{
				// Without a local batch result, categories come from the server's mgc list with
				// the same one versus several rule.
				if(bpCats != null && bpCats.size() > 0){
					if(bpCats.size() == 1){
						String catName = bpCats.get(0).name;//分类名
						holder.productCategory.setText(catName);
						holder.categroyNumTV.setText(": ");
					}else if(bpCats.size() >= 2){
						String catName = bpCats.get(0).name;//分类名
						holder.productCategory.setText(catName);
						holder.categroyNumTV.setText("("+bpCats.size() + "个): " );
					}
				}else{
					holder.productCategory.setText("");
					holder.categroyNumTV.setText("");
				}
				
			}
			
			if(! TextUtils.isEmpty(n.is_sale)){
				// Only "0" is shown as off sale in grey; any other non-empty value is shown as on
				// sale.
				if(n.is_sale.equals("0")){
					holder.isShangjia.setText("未上架");
					holder.isShangjia.setTextColor(getResources().getColor(R.color.text_show_gray));
				}else{
					holder.isShangjia.setText("已上架");
					holder.isShangjia.setTextColor(getResources().getColor(R.color.contents_text));
				}
			}
			//对置顶操作进行判断
			if(! TextUtils.isEmpty(n.status)){
				// Only "0" is shown as unpinned; any other non-empty value is shown as pinned.
				if(n.status.equals("0")){
					holder.isSetTop.setText("未置顶");
					holder.isSetTop.setTextColor(getResources().getColor(R.color.text_show_gray));
				}else{
					holder.isSetTop.setText("已置顶");
					holder.isSetTop.setTextColor(getResources().getColor(R.color.contents_text));
				}
			}
			// Set from the model on every bind, so a recycled row never keeps another product's
			// check state.
			holder.selectProductCBox.setChecked(n.checkIsSelect);
			return convertView;
		}
		
	}
	/**
	 * View holder cached in each row's tag by getView.
	 */
	public static class Holder {
		public ImageView pic;
		public TextView name;
		public TextView price ;
		public TextView productCategory;
		public CheckBox selectProductCBox;
		public TextView isSetTop ;
		public TextView isShangjia ;
		public TextView categroyNumTV ;
	}
	
	
	/**
	 *1、有选中，超过一个选中：“加入分类”、“置顶”、“取消置顶”、“上架”、“下架” 都亮
	 *2、没有选中：“加入分类”、“置顶”、“取消置顶”、“上架”、“下架” 都灰
	 */
	Handler mHandler = new Handler()
	{
		// Runs on the main thread, so the button and label changes are made on the UI thread even
		// when posted from the timer.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case HANDLER_SEND_ONE:
				listHasSelcetStatus();
				break;
			case HANDLER_SEND_TWO:
				listNoSelcetStatus();
				break;
			case HANDLER_SEND_ZERO:
				batchProductStatus();
				break;
			case HANDLER_SEND_SELECT_ITEM:
				slectItemProductStatus();
				break;
			}
		}
		
	};
	
	/**
	 * 单选商品后，刷新已选商品ID集合并重置全选按钮状态
	 */
	private void slectItemProductStatus(){
		// Unlike batchProductStatus, this always resets select-all to off and isAll to 0, so after
		// any single tap requests carry the explicit ID list.
		selectProIdList = new ArrayList<String>();
		if (allProductsList != null && allProductsList.size() > 0) {
			for (int i = 0; i < allProductsList.size(); i++) {
				NewProductInfo.Product p = allProductsList.get(i);
				if(p.checkIsSelect){
					logger.v("item_pos===" + i);
					String pcId = p.id;
					selectProIdList.add(pcId);
				}
			}
		}
		allSelectTV.setText("全选");
		allSelectClick = false;
		isAll =0;
	}
	
	/**
	 * 有选中，超过一个选中：“加入分类”、“置顶”、“取消置顶”、“上架”、“下架” 都亮
	 */
	private void listHasSelcetStatus(){
		// Called every 300 ms while anything is selected; it re-applies the same enabled state and
		// colours.
		batchCategory.setEnabled(true);
		batchSetTop.setEnabled(true);
		batchCancelTop.setEnabled(true);
		batchShangjia.setEnabled(true);
		batchXiajia.setEnabled(true);
		
		batchCategory.setTextColor(getResources().getColor(R.color.text_batch_bottom_select_color));
		batchSetTop.setTextColor(getResources().getColor(R.color.text_batch_bottom_select_color));
		batchCancelTop.setTextColor(getResources().getColor(R.color.text_batch_bottom_select_color));
		batchShangjia.setTextColor(getResources().getColor(R.color.text_batch_bottom_select_color));
		batchXiajia.setTextColor(getResources().getColor(R.color.text_batch_bottom_select_color));
	}
	
	/**
	 * 无选中，“加入分类”、“置顶”、“取消置顶”、“上架”、“下架” 都灰
	 */
	private void listNoSelcetStatus(){
		
		// Also applied while the first page is loading, because selectProIdList is still null
		// then.
		batchCategory.setEnabled(false);
		batchSetTop.setEnabled(false);
		batchCancelTop.setEnabled(false);
		batchShangjia.setEnabled(false);
		batchXiajia.setEnabled(false);
		
		batchCategory.setTextColor(getResources().getColor(R.color.text_batch_bottom_noselect_color));
		batchSetTop.setTextColor(getResources().getColor(R.color.text_batch_bottom_noselect_color));
		batchCancelTop.setTextColor(getResources().getColor(R.color.text_batch_bottom_noselect_color));
		batchShangjia.setTextColor(getResources().getColor(R.color.text_batch_bottom_noselect_color));
		batchXiajia.setTextColor(getResources().getColor(R.color.text_batch_bottom_noselect_color));
		
	}
	
	/**
	 * 点击全选/取消全选后，刷新已选商品ID集合及全选按钮状态
	 */
	private void batchProductStatus(){
		// Rebuilds the IDs, then derives the label: with 3 products loaded, 0 checked gives isAll
		// 0, 3 checked gives isAll 1 and the cancel label, 2 checked gives isAll 0.
		selectProIdList = new ArrayList<String>();
		if (allProductsList != null && allProductsList.size() > 0) {
			for (int i = 0; i < allProductsList.size(); i++) {
				NewProductInfo.Product p = allProductsList.get(i);
				if(p.checkIsSelect){
					logger.v("item_pos===" + i);
					String pcId = p.id;
					selectProIdList.add(pcId);
				}
			}
		}
		int selectNum = selectProIdList.size() ;
		if (selectNum == 0) {
			allSelectTV.setText("全选");
			allSelectClick = false;
			isAll = 0;
		} else if (selectNum == allProductsList.size()) {
			allSelectTV.setText("取消全选");
			allSelectClick = true;
			isAll = 1;
		}else {
			allSelectTV.setText("全选");
			allSelectClick = false;
			isAll = 0;
		}
	}
	
	/**
	 * 获取当前已选择商品ID的Json数组字符串--》提交
	 * @return
	 */
	private String getSelectProID2Json(){
		//准备JSON 
		String selectProID_JsonArr_str = "";
		// Returns "" when nothing is selected, otherwise a JSON array such as ["12","15"] in list
		// order.
		JSONArray jsonArray = new JSONArray();
		if (selectProIdList != null && selectProIdList.size() > 0) {
			for (int i = 0; i < selectProIdList.size(); i++) {
				logger.v("selectProIdList======="+selectProIdList.size());
				String proID = selectProIdList.get(i);
				jsonArray.put(proID);
			}
			selectProID_JsonArr_str = jsonArray.toString().trim(); 
		}
		return selectProID_JsonArr_str;
	}

	/**
	 * Empty; pull-refresh is disabled in onCreate, and the loading view's retry also lands here.
	 */
	@Override
	public void onRefresh() {
		
	}

	/**
	 * Switches setProductList to append mode for this and every later response.
	 */
	@Override
	public void onLoadMore() {
		logger.v("onloadmore==============");
		isLoadMore = true;
		loadBatchProductList();
	}

	/**
	 * Shows the server's message when there is one; only list-load failures need extra handling.
	 */
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		if (error != null  && ! TextUtils.isEmpty(error.msg) ) {
			Toast.makeText(ProductBatchManageActivity.this, error.msg, Toast.LENGTH_LONG).show();
		}
		switch (msg) {
		case MSG_LOAD_BATCH_PRODUCT_LIST:
			// Clears the guard so a later load-more can retry. On a first-page failure "Done" is
			// enabled but select-all stays disabled.
			isLoad = false;
			if (isLoadMore) {
				batchProListView.stopLoadMore();
			} else {
				closeTextView.setEnabled(true);
				mLoadingInfoView.setVisibility(View.VISIBLE);
				mLoadingInfoView.showError(false, "加载失败");
			}
			break;
		}
		
	}
}
