/*
 * Shows a seller's orders as a paged list filtered by status tabs, and lets the seller ship orders
 * and handle returns from each row. Loading runs in a fixed order: the category request comes back
 * first, and its success fills the five tab labels and the badge counts, then starts the first
 * order-list request. Every request reports back to onSuccess or onFailure, keyed by one of the
 * MSG_ constants. Row buttons and dialogs write the target order's id, number, courier fields and
 * status into shared fields, and then call updateOrder or GuaranteeChangOrder. Those two methods
 * read only those fields, so the fields must be set before each call.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.activity.OrderConfirmFahuoDialog;
import com.evreria.jinyuanbao.activity.OrderTuihuoConfirmReceiptDialog;
import com.evreria.jinyuanbao.activity.OrderTuihuoOrderDetailDialog;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.GuaranteeChangOrderRequest;
import com.evreria.jinyuanbao.buisnessrequest.LoadOrderCategotyListRequest;
import com.evreria.jinyuanbao.buisnessrequest.LoadOrderListRequest;
import com.evreria.jinyuanbao.buisnessrequest.UpdateOrderRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.Order;
import com.evreria.jinyuanbao.model.OrderCategory;
import com.evreria.jinyuanbao.model.Psfs;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppConfigUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageOrderActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener,
		IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {

	private static final ILogger logger = LoggerFactory.getLogger("ManageMallActivity");
	/**
	 * Request code used when OrderDetailActivity is opened from a row; an OK result for it reloads
	 * the list from page 1.
	 */
	public static final int REQUEST_CODE_UPDATE_ORDER = 999;

	/**
	 * Message ids passed to each request and handed back to onSuccess and onFailure, so one
	 * callback can tell which request finished.
	 */
	private static final int MSG_LOAD_ORDER_LIST = 0;
	private static final int MSG_LOAD_ORDER_CATEGOTY = 1;
	private static final int MSG_UPDATE_ORDER = 2;
	private static final int MSG_GUARANREEu_CHANGE_ORDER = 3;

	/**
	 * Category id sent as the "status" parameter of the list request; it is set from the tapped
	 * tab or the popup, or from category 0 once categories load.
	 */
	String mCurrentType = "";
	TextView mTitle;
	private Button mCategory;
	/**
	 * 1-based page index for the list request; onRefresh resets it to 1 and onLoadMore increments
	 * it.
	 */
	int mCurrentPage = 1;
	private IOSListView mNesListView;
	/**
	 * Chooses how the next list response is used: true appends to the current adapter, false
	 * builds a new adapter from the first page.
	 */
	private boolean isLoadMore = false;
	private ItemAdapter mNewsAdapter;
	LoadingInfoView mLoadingInfoView;
	Holder holder = null;
	/**
	 * Categories in server order; tabs 1 to 5 read indexes 0 to 4, so at least five entries are
	 * expected once this is set.
	 */
	ArrayList<OrderCategory> mOrderCategoryList;
	/**
	 * Popup rows built by iniData, index-aligned with mOrderCategoryList so a popup position also
	 * picks the category.
	 */
	List<Map<String, String>> moreList;

	/**
	 * Courier id sent as "kuaidi_mark"; it is set by the courier picker or copied from the order,
	 * and cleared after a successful update.
	 */
	private String mCurrentMark = "";
	private String mCurrentStatus = "";
	/**
	 * Order id shared by updateOrder and GuaranteeChangOrder; each dialog action sets it just
	 * before sending.
	 */
	private String mId = "";
	private int pos;

	// 管理订单
	private String order_num = "";
	/**
	 * Courier tracking number sent as "kuaidi_num"; it is cleared after a successful update so the
	 * next action does not resend it.
	 */
	private String order_kuaidi_num = "";
	private EditText mEt = null;
	String barcode;
	private boolean isEwm = false;

	/**
	 * Guarantee status sent by GuaranteeChangOrder: "6" when the seller agrees to a return, "4"
	 * when the seller refuses.
	 */
	private String guaranteeStatus = "";

	private String mCustomer_id;

	private String tuihuo_kuaidiName = "";
	private String tuihuo_kuaidiNum = "";

	/**
	 * Tracking-number field of the shipping dialog opened most recently; onActivityResult writes
	 * scanned text into it.
	 */
	EditText wuliu_num_ET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are wired here, but the tabs do nothing until the category response has set
		// mOrderCategoryList.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_orderactivity);
		mCategory = (Button) findViewById(R.id.cate_spinner);
		mCategory.setOnClickListener(this);
		mCategory.setVisibility(View.GONE);
		mTitle = (TextView) findViewById(R.id.title);

		mTitle.setText("订单管理");

		mNesListView = (IOSListView) findViewById(R.id.list);
		// mNewsAdapter is still null here; initOrderList sets the click listener again after it
		// creates the adapter.
		mNesListView.setOnItemClickListener(mNewsAdapter);
		mNesListView.setIOSListViewListener(this);
		mNesListView.setPullRefreshEnable(false);
		// 读取Category，然后在处理Category数据
		loadOrderCategoryList();
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
		mLoadingInfoView.setRefreshListener(this);
		findViewById(R.id.back).setOnClickListener(mBackListener1);

		status1View = findViewById(R.id.orderlist_status_item1_layout);
		status2View = findViewById(R.id.orderlist_status_item2_layout);
		status3View = findViewById(R.id.orderlist_status_item3_layout);
		status4View = findViewById(R.id.orderlist_status_item4_layout);
		status5View = findViewById(R.id.orderlist_status_item5_layout);

		status1View.setOnClickListener(this);
		status2View.setOnClickListener(this);
		status3View.setOnClickListener(this);
		status4View.setOnClickListener(this);
		status5View.setOnClickListener(this);

		status1Num_btn = (Button) findViewById(R.id.orderlist_status_item1_btn);
		status4Num_btn = (Button) findViewById(R.id.orderlist_status_item4_btn);
		// Badges start hidden and are shown only after a count other than "0" arrives.
		status1Num_btn.setVisibility(View.INVISIBLE);
		status4Num_btn.setVisibility(View.INVISIBLE);

		status1TV = (TextView) findViewById(R.id.orderlist_status_item1);
		status2TV = (TextView) findViewById(R.id.orderlist_status_item2);
		status3TV = (TextView) findViewById(R.id.orderlist_status_item3);
		status4TV = (TextView) findViewById(R.id.orderlist_status_item4);
		status5TV = (TextView) findViewById(R.id.orderlist_status_item5);
	}

	/**
	 * Puts each category name under the key "share_key", the key the popup rows and the popup
	 * click handler read. For example, three categories give three one-entry maps in the same
	 * order.
	 */
	private void iniData() {
		moreList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < mOrderCategoryList.size(); i++) {
			OrderCategory os = mOrderCategoryList.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("share_key", os.name);
			moreList.add(map);
		}
	}

	private void loadOrderCategoryList() {
		RequestParams params = new RequestParams();
		LoadOrderCategotyListRequest request = new LoadOrderCategotyListRequest(this, params, this,
				MSG_LOAD_ORDER_CATEGOTY);
		// 发次请求
		HttpManager.getInstance().post(request);
	}

	/**
	 * Asks for 20 orders of the current category on the current page; the response comes back as
	 * MSG_LOAD_ORDER_LIST.
	 */
	private void loadOrderList() {
		RequestParams params = new RequestParams();
		LoadOrderListRequest request = new LoadOrderListRequest(this, params, this, MSG_LOAD_ORDER_LIST);
		params.put("status", mCurrentType);
		params.put("page", "" + mCurrentPage);
		params.put("num", "20");
		HttpManager.getInstance().post(request);
	}
	
	/**
	 * Sends the order change built from the shared fields. Callers set mId, order_num,
	 * order_kuaidi_num, mCurrentMark and mCurrentStatus first, and the fields are read when this
	 * runs.
	 */
	private void updateOrder() { 
		RequestParams params = new RequestParams();
		UpdateOrderRequest request = new UpdateOrderRequest(this, params, this, MSG_UPDATE_ORDER);
		params.put("order_id", mId);
		params.put("order_num", order_num);
		params.put("kuaidi_num", order_kuaidi_num);
		params.put("kuaidi_mark", mCurrentMark);
		params.put("status", mCurrentStatus);

		HttpManager.getInstance().post(request);
	}

	/**
	 * Sends the guarantee change for mId with guaranteeStatus and mCustomer_id; its success branch
	 * in onSuccess does nothing.
	 */
	private void GuaranteeChangOrder() {
		RequestParams params = new RequestParams();
		GuaranteeChangOrderRequest request = new GuaranteeChangOrderRequest(this, params, this,
				MSG_GUARANREEu_CHANGE_ORDER);
		params.put("order_id", mId);
		params.put("status", guaranteeStatus);
		params.put("customer_id", mCustomer_id);

		HttpManager.getInstance().post(request);
	}

	/**
	 * Five status tabs; tab N shows category N-1. Only tabs 1 and 4 carry count badges.
	 */
	private View status1View;
	private View status2View;
	private View status3View;
	private View status4View;
	private View status5View;
	private Button status1Num_btn;
	private Button status4Num_btn;
	private TextView status1TV;
	private TextView status2TV;
	private TextView status3TV;
	private TextView status4TV;
	private TextView status5TV;
	private String status1Num = "";
	private String status4Num = "";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cate_spinner:
			// Builds a popup from moreList; picking a row switches to that category, restarts at
			// page 1 and shows its name as the title.
			PopupWindow pwMyPopWindow = AppUtil.iniPopupWindow(this, moreList, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					OrderCategory os = mOrderCategoryList.get(position);
					String name = moreList.get(position).get("share_key");
					mCurrentType = os.id;
					mCurrentPage = 1;
					isLoadMore = false;
					loadOrderList();
					showProgressBar();
					mTitle.setText(name);

				}
			});
			// The same button dismisses the popup when it is open and shows it under the button
			// when it is closed.
			if (pwMyPopWindow != null) {
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					pwMyPopWindow.showAsDropDown(mCategory);
				}
			}
			break;
		case R.id.orderlist_status_item1_layout:

			// A tab tap before the categories arrive is ignored. After that, the tab restarts
			// paging, highlights its own label and blacks out the other four, then loads page 1.
			if (mOrderCategoryList != null) {
				mCurrentPage = 1;
				isLoadMore = false;
				mCurrentType = mOrderCategoryList.get(0).id;
				logger.v("mCurrentType=" + mCurrentType);
				// Tabs 1 and 4 also refresh their stored badge count; the badge text is updated
				// only when a list response comes in.
				status1Num = mOrderCategoryList.get(0).num;
				mTitle.setText(mOrderCategoryList.get(0).name);

				status1TV.setTextColor(Color.parseColor("#FFF06E1E"));
				status2TV.setTextColor(Color.parseColor("#FF000000"));
				status3TV.setTextColor(Color.parseColor("#FF000000"));
				status4TV.setTextColor(Color.parseColor("#FF000000"));
				status5TV.setTextColor(Color.parseColor("#FF000000"));
				loadOrderList();
				showProgressBar();
			}
			break;
		case R.id.orderlist_status_item2_layout:
			if (mOrderCategoryList != null) {
				mCurrentPage = 1;
				isLoadMore = false;
				mCurrentType = mOrderCategoryList.get(1).id;
				logger.v("mCurrentType=" + mCurrentType);

				mTitle.setText(mOrderCategoryList.get(1).name);

				status1TV.setTextColor(Color.parseColor("#FF000000"));
				status2TV.setTextColor(Color.parseColor("#FFF06E1E"));
				status3TV.setTextColor(Color.parseColor("#FF000000"));
				status4TV.setTextColor(Color.parseColor("#FF000000"));
				status5TV.setTextColor(Color.parseColor("#FF000000"));
				loadOrderList();
				showProgressBar();
			}
			break;
		case R.id.orderlist_status_item3_layout:
			if (mOrderCategoryList != null) {
				mCurrentPage = 1;
				isLoadMore = false;
				mCurrentType = mOrderCategoryList.get(2).id;
				logger.v("mCurrentType=" + mCurrentType);

				mTitle.setText(mOrderCategoryList.get(2).name);

				status1TV.setTextColor(Color.parseColor("#FF000000"));
				status2TV.setTextColor(Color.parseColor("#FF000000"));
				status3TV.setTextColor(Color.parseColor("#FFF06E1E"));
				status4TV.setTextColor(Color.parseColor("#FF000000"));
				status5TV.setTextColor(Color.parseColor("#FF000000"));
				loadOrderList();
				showProgressBar();
			}
			break;
		case R.id.orderlist_status_item4_layout:
			if (mOrderCategoryList != null) {
				mCurrentPage = 1;
				isLoadMore = false;
				mCurrentType = mOrderCategoryList.get(3).id;
				logger.v("mCurrentType=" + mCurrentType);
				status4Num = mOrderCategoryList.get(3).num;
				mTitle.setText(mOrderCategoryList.get(3).name);

				status1TV.setTextColor(Color.parseColor("#FF000000"));
				status2TV.setTextColor(Color.parseColor("#FF000000"));
				status3TV.setTextColor(Color.parseColor("#FF000000"));
				status4TV.setTextColor(Color.parseColor("#FFF06E1E"));
				status5TV.setTextColor(Color.parseColor("#FF000000"));
				loadOrderList();
				showProgressBar();
			}
			break;

		case R.id.orderlist_status_item5_layout:

			if (mOrderCategoryList != null) {
				mCurrentPage = 1;
				isLoadMore = false;
				mCurrentType = mOrderCategoryList.get(4).id;
				logger.v("mCurrentType=" + mCurrentType);

				mTitle.setText(mOrderCategoryList.get(4).name);

				status1TV.setTextColor(Color.parseColor("#FF000000"));
				status2TV.setTextColor(Color.parseColor("#FF000000"));
				status3TV.setTextColor(Color.parseColor("#FF000000"));
				status4TV.setTextColor(Color.parseColor("#FF000000"));
				status5TV.setTextColor(Color.parseColor("#FFF06E1E"));
				loadOrderList();
				showProgressBar();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_LOAD_ORDER_CATEGOTY:
			// Category results arrive first; the five tab labels and both badges need indexes 0 to
			// 4 to exist.
			mOrderCategoryList = (ArrayList<OrderCategory>) result;
			iniData();
			mCurrentType = mOrderCategoryList.get(0).id;
			mTitle.setText(mOrderCategoryList.get(0).name);
			status1Num = mOrderCategoryList.get(0).num;
			status4Num = mOrderCategoryList.get(3).num;
			status1TV.setText(mOrderCategoryList.get(0).name);
			status2TV.setText(mOrderCategoryList.get(1).name);
			status3TV.setText(mOrderCategoryList.get(2).name);
			status4TV.setText(mOrderCategoryList.get(3).name);
			status5TV.setText(mOrderCategoryList.get(4).name);

			// An empty count leaves its badge as it was, a count of "0" hides it, and any other
			// count is shown. For example, "3" displays a visible badge reading 3.
			if (!TextUtils.isEmpty(status1Num)) {

				if (status1Num.equals("0")) {
					status1Num_btn.setText(status1Num);
					status1Num_btn.setVisibility(View.GONE);
				} else {
					status1Num_btn.setText(status1Num);
					status1Num_btn.setVisibility(View.VISIBLE);
				}
			}

			if (!TextUtils.isEmpty(status4Num)) {
				if (status4Num.equals("0")) {
					status4Num_btn.setText(status4Num);
					status4Num_btn.setVisibility(View.GONE);
				} else {
					status4Num_btn.setText(status4Num);
					status4Num_btn.setVisibility(View.VISIBLE);
				}
			}
			// The first order list is requested only here, after categories have set mCurrentType.
			loadOrderList();
			break;
		case MSG_LOAD_ORDER_LIST:
			// The first list response hides the loading placeholder; later responses also stop the
			// progress bar.
			mLoadingInfoView.setVisibility(View.GONE);
			hideProgressBar();
			Order order = (Order) result;
			initOrderList(order);
			break;

		case MSG_UPDATE_ORDER:
			// A successful update reloads page 1 and clears the courier number and mark; after a
			// shipment it also empties mEt when it is set.
			onRefresh();
			hideProgressBar();
			Toast.makeText(this, "操作成功", Toast.LENGTH_LONG).show();
			order_kuaidi_num = "";
			mCurrentMark = "";
			if (isFahuo) {
				if (mEt != null) {
					mEt.setText("");
				}
				logger.v("isfahuo== true=");
			}

			break;
		// The guarantee change is sent alongside an order update; no UI change is tied to its
		// success.
		case MSG_GUARANREEu_CHANGE_ORDER:
			break;
		}
	}

	private void initOrderList(Order order) {

		// Badge counts come from static fields on Order, not from the order argument, and are
		// shown with the same empty/"0" rules as in the category branch.
		status1Num = Order.waitnum;
		status4Num = Order.overnum;

		logger.v("等待发货数量====="+status1Num);
		logger.v("退换货数量======"+status4Num);
		
		if (!TextUtils.isEmpty(status1Num)) {
			if (status1Num.equals("0")) {
				logger.v("等待发货数量====="+status1Num);
				status1Num_btn.setText(status1Num);
				status1Num_btn.setVisibility(View.GONE);
			} else {
				status1Num_btn.setText(status1Num);
				status1Num_btn.setVisibility(View.VISIBLE);
			}
		}

		if (!TextUtils.isEmpty(status4Num)) {
			if (status4Num.equals("0")) {
				status4Num_btn.setText(status4Num);
				status4Num_btn.setVisibility(View.GONE);
			} else {
				status4Num_btn.setText(status4Num);
				status4Num_btn.setVisibility(View.VISIBLE);
			}
		}

		// Load-more responses are appended. An empty page, for example page 4 after 3 full pages,
		// stops the footer and disables further load-more, then returns early.
		if (isLoadMore) {
			if (order.orders == null || order.orders.size() <= 0) {
				mNesListView.stopLoadMore();
				mNesListView.setPullLoadEnable(false);
				return;

			}
			if (order.orders.size() > 0) {
				mNewsAdapter.addList(order.orders);
				mNesListView.setPullLoadEnable(true);
				mNewsAdapter.notifyDataSetChanged();
			}
		} else {
			// A first page with no orders shows the "no related orders" message and keeps the
			// current adapter.
			if (order.orders == null || order.orders.size() <= 0) {
				mLoadingInfoView.showError(true, "暂无相关订单");
				return;
			}
			// A new adapter replaces the old one on every first-page load, and both listeners are
			// bound again to it.
			mNewsAdapter = new ItemAdapter(order.orders, this);
			mNesListView.setAdapter(mNewsAdapter);
			mNesListView.setOnItemClickListener(mNewsAdapter);
			mNesListView.setIOSListViewListener(this);
			mNesListView.setPullLoadEnable(true);
			logger.v(" order count = " + order.orders.size());
		}
		// Ends the footer loading state after either an append or a fresh first page.
		mNesListView.stopLoadMore();

	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// A failure clears the progress bar and shows the server message if one came back; a
		// failed load-more also steps the page back and ends the footer loading.
		hideProgressBar();
		if (msg == MSG_LOAD_ORDER_LIST && isLoadMore) {
			// Undoes the increment from onLoadMore. For example, a failed request for page 3 sets
			// the page back to 2, so the next pull asks for page 3 again.
			mCurrentPage--;
			mNesListView.stopLoadMore();
		}
		if (error != null) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A saved order detail reloads the list. Any other OK result with data writes its
	 * "scan_result" extra into wuliu_num_ET, which confrimFahuoDialog sets.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The scanner is started with request code 0, so its result falls to the second branch.
		if (requestCode == REQUEST_CODE_UPDATE_ORDER && resultCode == Activity.RESULT_OK) {
			onRefresh();
		} else if (resultCode == Activity.RESULT_OK && data != null) {
			// 处理扫描结果（在界面上显示）
			barcode = data.getStringExtra("scan_result");
			wuliu_num_ET.setText(barcode);
		}
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh and post-update reloads both restart from page 1 and replace the adapter
		// contents.
		isLoadMore = false;
		mCurrentPage = 1;
		loadOrderList();
	}

	@Override
	public void onLoadMore() {
		// Advances to the next page before requesting it; for example, page 2 becomes page 3.
		isLoadMore = true;
		mCurrentPage++;
		loadOrderList();
	}

	/**
	 * Row view cache stored in each row's tag, so a recycled row skips the findViewById lookups.
	 */
	public static class Holder {
		public TextView order_num;
		public TextView name;
		public TextView ctime;
		public TextView goods_name;
		public TextView goods_count_price;
		public TextView total_price;
		public TextView order_state;

		// 厂家订单管理
		public Button overBtn;
		public Button tuihuoBtn;
		public View order_fahuo_layout;
		public TextView wuliuText;
		public EditText wuliu_num_ET;
		public Button ewm_btn;
		public Button fahuoBtn;
		public Button cancelBtn;

		public Button oconfirm_receipt_btn; //退换货-确认收货按钮
		public Button tuihuo_orderDetail_btn;//退换货-订单详情（查看退货物流）
	}

	/**
	 * Binds each order row and routes row taps and row-button taps back into the activity's
	 * dialogs and requests.
	 */
	public class ItemAdapter extends BaseListAdapter<Order.Orders> {

		public ItemAdapter(List<Order.Orders> list, Context c) {
			super(list, c);
		}

		@Override
		public void onListItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			logger.v(" onListItemClick " + pos);
			Order.Orders o = (Order.Orders) getItem(pos - 1);
			Intent i = new Intent(ManageOrderActivity.this, OrderDetailActivity.class);
			i.putExtra("order_id", o.order_id);
			ManageOrderActivity.this.startActivityForResult(i, REQUEST_CODE_UPDATE_ORDER);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// holder and pos are shared activity fields, overwritten on every bind; holder then
			// refers to the row bound most recently.
			pos = position;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.orderlist_item_new, null);
				holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
				holder.name = (TextView) convertView.findViewById(R.id.order_buyer_name);
				holder.ctime = (TextView) convertView.findViewById(R.id.order_time);
				holder.goods_name = (TextView) convertView.findViewById(R.id.order_content);
				holder.goods_count_price = (TextView) convertView.findViewById(R.id.order_goods_price);
				holder.total_price = (TextView) convertView.findViewById(R.id.order_total_price);
				holder.order_state = (TextView) convertView.findViewById(R.id.order_item_state);

				// 厂家订单
				holder.overBtn = (Button) convertView.findViewById(R.id.order_item_overbtn);
				holder.tuihuoBtn = (Button) convertView.findViewById(R.id.order_item_tuihuobtn);
				//退换货
				holder.oconfirm_receipt_btn = (Button) convertView.findViewById(R.id.order_item_confirm_receipt_btn); 
				holder.tuihuo_orderDetail_btn = (Button) convertView.findViewById(R.id.order_item_tuihuo_orderdetail_btn);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			Order.Orders n = (Order.Orders) getItem(position);

			mCustomer_id = n.customer_id;

			holder.order_num.setText("订单编号：" + n.order_num);
			holder.name.setText("收货人：" + n.name);
			holder.ctime.setText("下单时间：" + n.ctime);
			holder.goods_name.setText(n.goods_name);
			holder.total_price.setText("总计：￥ " + n.total_price);
			holder.goods_count_price.setText(n.goods_count + "件" + "x" + " " + "￥" + n.goods_price);

			// Status codes pick the state text and which action buttons appear. Each branch sets
			// all four button visibilities, because a recycled row may carry the previous order's
			// buttons. INVISIBLE keeps the button's space, GONE removes it.
			if (n.status.equals("1")) {// 待支付
				holder.order_state.setText("待支付货款");
				holder.overBtn.setVisibility(View.INVISIBLE);
				holder.tuihuoBtn.setVisibility(View.GONE);
				
				holder.oconfirm_receipt_btn.setVisibility(View.GONE);
				holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);

			} else if (n.status.equals("2")) {// 等待发货
				holder.order_state.setText("等待发货");
				holder.overBtn.setVisibility(View.VISIBLE);
				holder.tuihuoBtn.setVisibility(View.GONE);
				
				holder.oconfirm_receipt_btn.setVisibility(View.GONE);
				holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);

				// 完成发货
				holder.overBtn.setOnClickListener(new lvButtonListener(position, holder.order_fahuo_layout, null));
			} else if (n.status.equals("6") || n.status.equals("9")) {
				// Statuses "6" and "9" are returns. Action buttons appear only when a guarantee
				// was requested and payment type is "4": the agree/refuse button for "6", and the
				// confirm-receipt and courier-detail buttons for "9".
				if (n.guarantee.equals("0")) {
					holder.order_state.setText("申请退货");
					holder.overBtn.setVisibility(View.GONE);
					holder.tuihuoBtn.setVisibility(View.GONE);
					
					holder.oconfirm_receipt_btn.setVisibility(View.GONE);
					holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);
					
				} else if (n.guarantee.equals("1")) {// 订单是否有保障0：没有申请；1：申请
					if (n.pay_type.equals("4")) {// 交易方式为货到付款
						if (n.status.equals("6")) {// 退货中
							holder.order_state.setText("申请退货");
							holder.overBtn.setVisibility(View.GONE);
							holder.tuihuoBtn.setVisibility(View.VISIBLE);
							
							holder.oconfirm_receipt_btn.setVisibility(View.GONE);
							holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);

						} else if (n.status.equals("9")) {// 等待确认收货
							holder.order_state.setText("等待卖家收货");
							holder.overBtn.setVisibility(View.GONE);
							holder.tuihuoBtn.setVisibility(View.GONE);
							
							holder.oconfirm_receipt_btn.setVisibility(View.VISIBLE);
							holder.tuihuo_orderDetail_btn.setVisibility(View.VISIBLE);
						}
					} else {// 其他交易方式
						holder.order_state.setText("申请退货");
						holder.overBtn.setVisibility(View.GONE);
						holder.tuihuoBtn.setVisibility(View.GONE);
						
						holder.oconfirm_receipt_btn.setVisibility(View.GONE);
						holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);
					}
				}
				// 退货
				holder.tuihuoBtn.setOnClickListener(new lvButtonListener(position, holder.oconfirm_receipt_btn,
						holder.tuihuoBtn));
				// 退货--确认收货
				holder.oconfirm_receipt_btn.setOnClickListener(new lvButtonListener(position,
						holder.oconfirm_receipt_btn, null));
				// 退货---订单详情
				holder.tuihuo_orderDetail_btn.setOnClickListener(new lvButtonListener(position,
						holder.tuihuo_orderDetail_btn, null));
			} else if (n.status.equals("3")) {// 已发货
				holder.order_state.setText("已发货");
				holder.overBtn.setVisibility(View.GONE);
				holder.tuihuoBtn.setVisibility(View.INVISIBLE);
				
				holder.oconfirm_receipt_btn.setVisibility(View.GONE);
				holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);
			} else if (n.status.equals("4")) {// 已收货
				holder.order_state.setText("已收货");
				holder.overBtn.setVisibility(View.GONE);
				holder.tuihuoBtn.setVisibility(View.INVISIBLE);
				
				holder.oconfirm_receipt_btn.setVisibility(View.GONE);
				holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);
			} else if (n.status.equals("5")) {// 交易成功
				holder.order_state.setText("交易成功");
				holder.overBtn.setVisibility(View.GONE);
				holder.tuihuoBtn.setVisibility(View.INVISIBLE);
				
				holder.oconfirm_receipt_btn.setVisibility(View.GONE);
				holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);
			} else if (n.status.equals("7")) {// 退货成功
				// For a guaranteed return, backstatus "2" shows waiting for refund and "0" shows
				// return succeeded; an unguaranteed return always shows return succeeded.
				if (n.guarantee.equals("1")) {// 订单有保障
					if (n.backstatus.equals("2")) {
						holder.order_state.setText("等待退款");
					} else if (n.backstatus.equals("0")) {
						holder.order_state.setText("退货成功");
					}
				} else {// 订单没有保障
					holder.order_state.setText("退货成功");
				}
				holder.overBtn.setVisibility(View.GONE);
				holder.tuihuoBtn.setVisibility(View.INVISIBLE);
				
				holder.oconfirm_receipt_btn.setVisibility(View.GONE);
				holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);
			} else if (n.status.equals("8")) {
				holder.order_state.setText("取消订单");
				holder.overBtn.setVisibility(View.GONE);
				holder.tuihuoBtn.setVisibility(View.INVISIBLE);
				
				holder.oconfirm_receipt_btn.setVisibility(View.GONE);
				holder.tuihuo_orderDetail_btn.setVisibility(View.GONE);
			}
			return convertView;
		}

		/**
		 * Holds a row position plus up to two views to toggle. onClick finds the action by
		 * comparing the tapped id with holder's button ids, which match in every row because all
		 * rows inflate the same layout.
		 */
		public class lvButtonListener implements android.view.View.OnClickListener {
			private int position;
			private View mView;
			private View mView2;

			lvButtonListener(int pos, View view, View view2) {
				position = pos;
				mView = view;
				mView2 = view2;
			}

			@Override
			public void onClick(View v) {
				int vid = v.getId();
				// The order is looked up by the position captured at bind time, not by the shared
				// pos field.
				Order.Orders or = (Order.Orders) getItem(position);

				// 厂家管理订单
				if (vid == holder.overBtn.getId()) {// 完成
					confrimFahuoDialog(or.order_id, or.order_num);

				} else if (vid == holder.tuihuoBtn.getId()) {// 同意退货
					// Copies the order's fields into the shared state and asks the seller to agree
					// to or refuse the return. mView is the confirm-receipt button and mView2 is
					// the return button.
					mId = or.order_id;
					guaranteeStatus = "6";
					mCustomer_id = or.customer_id;
					order_num = or.order_num;
					order_kuaidi_num = or.kuaidi_num;
					mCurrentMark = or.kuaidi_mark;

					onIsTuiHuo(mId, guaranteeStatus, mCustomer_id, mView, mView2, order_num, order_kuaidi_num,
							mCurrentMark);
					
				}else if (vid == holder.oconfirm_receipt_btn.getId()) {// 退货-确认收货
					// Confirming receipt of a returned item moves the order to status "7" through
					// the confirm dialog.
					mId = or.order_id;
					order_num = or.order_num;
					order_kuaidi_num = or.kuaidi_num;
					mCurrentMark = or.kuaidi_mark;
					mCurrentStatus = "7";
					onClickTuihuoConfirmReceipt(mId, order_num, order_kuaidi_num, mCurrentMark, mCurrentStatus);
				}else if (vid == holder.tuihuo_orderDetail_btn.getId()) {  // 退货-查看退货详情（查看快递信息）

					// Without a courier name, the detail dialog shows empty courier fields.
					if (TextUtils.isEmpty(or.logisticsname)) {
						onClickTuihuoOrderDetail("", "");
					}else {
						tuihuo_kuaidiName = or.logisticsname;
						tuihuo_kuaidiNum = or.logisticsnumber;
						onClickTuihuoOrderDetail(tuihuo_kuaidiName, tuihuo_kuaidiNum);
					}
					
				}
			}
		}
	}

	/**
	 * Shows the agree/refuse dialog for a return. Either choice sends two requests, a guarantee
	 * change and an order update, using the values captured when the dialog was opened.
	 */
	public void onIsTuiHuo(final String mid, final String stants, final String cmid, final View v1, final View v2,
			final String orderNum, final String orderKDNum, final String mCMark) {
		final CartAddAlertDialog mDialog;
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(this);
		builder.setDialogTitle("是否同意退货？");
		builder.setDialogMessage("若不同意退货，请主动联系买家，直到双方达成共识，货款方可转向相应一方！");
		mDialog = builder.create(false);
		builder.setPositiveBut("同意", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Agree: the guarantee goes to "6", the order goes to "9", the confirm-receipt
				// button appears and the return button is hidden at once, before the list reloads.
				mId = mid;
				guaranteeStatus = stants;
				mCustomer_id = cmid;

				GuaranteeChangOrder();

				v1.setVisibility(View.VISIBLE);// 退货中
				v2.setVisibility(View.GONE);

				order_num = orderNum;
				order_kuaidi_num = orderKDNum;
				mCurrentMark = mCMark;
				mCurrentStatus = "9";

				showProgressBar();
				updateOrder();
				isFahuo = false;

			}
		});
		builder.setNegativeBut("不同意", new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuse: both the guarantee change and the order update use "4".
				mId = mid;
				guaranteeStatus = "4";
				mCustomer_id = cmid;
				// 调用更改保障服务
				GuaranteeChangOrder();

				// 调用更改订单服务
				order_num = orderNum;
				order_kuaidi_num = orderKDNum;
				mCurrentMark = mCMark;
				mCurrentStatus = "4";

				showProgressBar();
				updateOrder();
				isFahuo = false;

			}
		});
		mDialog.show();
	}

	/**
	 * Set true only by the shipping confirm button; it lets the update success branch clear mEt
	 * afterwards.
	 */
	private boolean isFahuo = false;
	/**
	 * The dialog's confirm button writes the captured order values and the given status into
	 * shared state, sends the update and closes the dialog.
	 */
	public void onClickTuihuoConfirmReceipt(final String orMid, final String orderNum,
			final String orderKDNum, final String kuaidiMark, final String status) {
		final OrderTuihuoConfirmReceiptDialog tuihuoDialog = new OrderTuihuoConfirmReceiptDialog(this,
				R.style.BoxDlg);
		Button copyBtn = (Button) tuihuoDialog.getCustomView().findViewById(
				R.id.order_confirm_receipt_btn);
		copyBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mId = orMid;
				order_num = orderNum;
				order_kuaidi_num = orderKDNum;
				mCurrentMark = kuaidiMark;
				mCurrentStatus = status;

				showProgressBar();
				updateOrder();
				isFahuo = false;

				tuihuoDialog.dismiss();
			}
		});

		tuihuoDialog.setCanceledOnTouchOutside(true);
		tuihuoDialog.show();

	}

	// 退货  查看快递信息
	public void onClickTuihuoOrderDetail(String tuihuo_kdbname, String tuihuo_kdNum) {
		// Shows the return courier name and tracking number with fixed labels; an empty name or
		// number shows just the label.
		OrderTuihuoOrderDetailDialog dialog2 = new OrderTuihuoOrderDetailDialog(this, R.style.BoxDlg);
		View view = dialog2.getCustomView();
		TextView kdName = (TextView) view.findViewById(R.id.order_tuihuo_orderdetail_kdname);
		TextView kdNum = (TextView) view.findViewById(R.id.order_tuihuo_orderdetail_kdnum);
		kdName.setText("快递公司："+tuihuo_kdbname);
		kdNum.setText("快递单号："+tuihuo_kdNum);
		dialog2.setCanceledOnTouchOutside(true);
		dialog2.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Ship dialog: the seller picks a courier, which sets mCurrentMark, and types or scans a
	 * tracking number. Confirm then sends status "3" with both values. Each opening repoints
	 * wuliu_num_ET to this dialog's field.
	 */
	public void confrimFahuoDialog(final String orderID, final String orderNum) {
		final OrderConfirmFahuoDialog dialog1 = new OrderConfirmFahuoDialog(this, R.style.BoxDlg);
		dialog1.getWindow().setGravity(Gravity.TOP);
		View view = dialog1.getCustomView();

		final TextView wuliuText = (TextView) view.findViewById(R.id.kuaidi_select);
		wuliu_num_ET = (EditText) view.findViewById(R.id.kuaidi_num);
		Button ewm_btn = (Button) view.findViewById(R.id.scan_wuliu);
		Button confrimBtn = (Button) view.findViewById(R.id.order_item_finishbtn);
		Button cancelBtn = (Button) view.findViewById(R.id.order_item_cancelbtn);

		wuliuText.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no configured couriers the picker does not open and mCurrentMark keeps its
				// old value.
				final ArrayList<Psfs> list = AppConfigUtil.getInstance().getPsfsList();
				if (list == null || list.size() <= 0) {
					return;
				}
				final String[] titles = getPsfsNameList(list);
				logger.v("物流公司选择===onclick==" + titles);
				logger.v("物流公司选择===onclick==" + list.size());
				AppUtil.showPopBottomDialog_wuliu(ManageOrderActivity.this, list, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
						logger.v("物流公司选择===onclick==" + list.size());
						wuliuText.setText(list.get(pos).name);
						mCurrentMark = list.get(pos).id;
					}
				});
			}
		});

		ewm_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManageOrderActivity.this, CaptureActivity.class);
				// Request code 0 sends the scan result to the non-detail branch of
				// onActivityResult, which fills the tracking field.
				startActivityForResult(intent, 0);
				MobclickAgent.onEvent(ManageOrderActivity.this, "订单号－扫瞄订单");
			}
		});

		confrimBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				mId = orderID;
				order_num = orderNum;
				// The tracking number is read from the field at confirm time, so typed and scanned
				// values are handled the same way.
				order_kuaidi_num = wuliu_num_ET.getText().toString();
				mCurrentStatus = "3";

				showProgressBar();
				updateOrder();
				isFahuo = true;
				dialog1.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.cancel();
			}
		});

		dialog1.setCanceledOnTouchOutside(true);
		dialog1.show();
	}

	/**
	 * Returns the courier names in list order; for example, a two-courier list gives a two-element
	 * array.
	 */
	private String[] getPsfsNameList(ArrayList<Psfs> list) {
		String[] titles = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			titles[i] = list.get(i).name;
		}
		return titles;
	}

}
