/*
 * Shows products as a paged list that can be filtered by category and sorted by publish time,
 * sales or stock, with a per-row menu to edit, preview, share, copy a link or delete.
 * onViewCreated wires two identical sort bars, registers for local broadcasts and posts the
 * category and first product requests. Every reply comes back through onSuccess or onFailure,
 * keyed by request code. When isRef is set, a category reply replays the current sort through the
 * click methods, which reset paging and reload products. The isLoad flag keeps a second product
 * request from being posted before the first one answers. Edits and new products come back in
 * through onActivityResult.
 */
package com.evreria.jinyuanbao.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity_TaobaoMove;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.GetGoodsCategotyListRequest;
import com.evreria.jinyuanbao.buisnessrequest.LoadProductListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.NewProductInfo;
import com.evreria.jinyuanbao.model.NewProductInfo.Product;
import com.evreria.jinyuanbao.model.ProductCategoryInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.ProductBatchManageActivity;
import com.evreria.jinyuanbao.shakeactivity.ProductCategoryEditActivity;
import com.evreria.jinyuanbao.shakeactivity.ProductLinkActivity;
import com.evreria.jinyuanbao.shakeactivity.ProductPublishActivity;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.NullWarnRelativeLayout;
import com.loopj.android.http.RequestParams;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ProductManageFragment extends BaseFragment implements
		View.OnClickListener, IRequestResultListener, IOSListView.IOSListViewListener,
		LoadingInfoView.RefreshListener {

	private TextView titleViewShow;
	private BoxApplication boxApplication;
	private TextView titleViewHeader;

	private View mHeadView;
	private View mCategotyMenuShow;//分类下拉菜单
	private View mCategoryMenuHead;//分类下拉菜单

	private IOSListView productListView;

	private static final IJYBLog logger = JYBLogFactory
			.getLogger("ProductManageFragment");
	/**
	 * Request codes passed to the request objects and echoed back to onSuccess and onFailure,
	 * where they pick the branch.
	 */
	public static final int LOAD_PRODUCT_LIST = 10;
	public static final int MSG_LOAD_CATEGORYLIST =102;
	/**
	 * Request code for screens whose RESULT_OK should trigger a full reload: batch manage, and
	 * publishing a new product from a picked or captured photo.
	 */
	public static final int REF_ACTIVITY = 108;
	public static final String EDIT_CATEGORY ="manage_product_edit_cate";
	public static final String CATEGORY_TYPE ="is_all";
	private static final int EDIT_PRODUCT_ITEM = 24;
	/**
	 * Static, so the chosen sort column is shared by every instance and survives this fragment
	 * being recreated; it stays empty until a sort column is tapped or a category is picked.
	 */
	private static String LIST_TYPE="";

	/**
	 * Created by the first non-empty first-page reply and replaced by each later one; it stays
	 * null until then.
	 */
	private ListAdapter mAdapter = null;
	/**
	 * Static flag read by setProductCategory: when it is set, a category reply also reloads
	 * products. onRefresh, the refresh broadcast and returns from other screens set it.
	 */
	public static boolean isRef = false;
	/**
	 * Category id sent as categoryId. "-1" is the all-products view, and the list falls back to it
	 * when the shown category no longer exists.
	 */
	private String mCurrentID = "-1"; // 当前显示的category的id
	private Dialog mPopDialog = null;
	private NullWarnRelativeLayout mNullProduct;

	private View addProductView;
	private View managerProductView;
	private View taobaoMoveView;
	private ImageView tbMoveHintPop;
	private View sortHeadView;
	private View showSortView;
	private View listHeadView;
	private ImageView sortViewBottomLine;
	
	private ImageView mProductNullImage;
	private TextView mProductNullWran1;
	private TextView mProductNullWran2;
	private CharSequence mProductNullWran1Text;
	
	
	private TextView showTimeText;
	private TextView showPayoutText;
	private TextView showKuncunText;

	private ImageView showTimeSortIcon;
	private ImageView showPayOutSortIcon;
	private ImageView showKucunSortIcon;
	

	private TextView headTimeText;//发布时间文字
	private TextView headPayoutText;
	private TextView headKuncunText;
	
	private ImageView headTimeSortIcon;
	private ImageView headPayOutSortIcon;
	private ImageView headKucunSortIcon;
	
	
	
	

	private String tbMoveRed;

	private View showTimeView;
	private View showPayoutView;
	private View showKucunView;

	private View headSortTimeView;
	private View headSortPayOutView;
	private View headSortKucunView;

	/**
	 * Request codes for the album screen and the camera.
	 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;

	private File tempFile;

	private LoadingInfoView mLoadingInfoView;

	/**
	 * Values sent as sortType. Each column has an ascending and a descending code, and sortType
	 * starts at SHANGJIA_DES.
	 */
	private static final String SHANGJIA_ASC = "1";
	private static final String SHANGJIA_DES = "2";
	private static final String PAYOUT_ASC = "3";
	private static final String PAYOUT_DES = "4";
	private static final String KUCUN_ASC = "5";
	private static final String KUCUN_DES = "6";
	private String sortType = "2";

	/**
	 * Page sent with the next product request. Every sort or category change resets it to 0;
	 * otherwise it is copied from the page number in each reply.
	 */
	private int mCurrentPage =0;
	private boolean isLoadMore = false;//区分第一次load还是加载更多

	/**
	 * Per-column toggles read by the click methods: true means the next tap on that column asks
	 * for ascending order, false means descending. Publish time starts true, so its first tap
	 * sends SHANGJIA_ASC. Sales and stock start false, so their first taps send the descending
	 * codes.
	 */
	private boolean pATimeSortSwitch = true;
	private boolean wOffSortSwitch = false;
	private boolean stockSortSwitch = false;

	/**
	 * Id of the product whose delete was confirmed; onSuccess removes matching rows when the
	 * delete reply arrives.
	 */
	private String removeItemID = "";

	protected LayoutInflater mInflater = null;
	/**
	 * One map per custom category, holding its name under "share_key" for the popup SimpleAdapter.
	 * It is built index-aligned with mCategoryList, so a popup row's index also finds the category
	 * id.
	 */
	List<Map<String, String>> cateList;// 从服务端获取的自定义的分类
	/**
	 * Custom categories from the last reply, in the same order as cateList; mdefaultList holds the
	 * default ones shown in the popup header.
	 */
	private ArrayList<ProductCategoryInfo.ProductCategory> mCategoryList;
	private ArrayList<ProductCategoryInfo.ProductCategory> mdefaultList;
	public static final int NUM_OF_VISIBLE_LIST_ROWS = 3;
	
	/**
	 * Values stored into LIST_TYPE to record which column was sorted last.
	 */
	private String LIST_PUBLISHTIME="list_publishTime";
	private String LIST_PAYOUT="list_payout";
	private String LIST_KUCUN="list_kucun";
	public static float phoneTotalRam = -1;
	
	/**
	 * True from posting a product request until its success or failure reply; loadProductList
	 * ignores calls while it is set.
	 */
	private boolean isLoad =false;
	private Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.manage_product_activity_new,container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		boxApplication = (BoxApplication) getActivity().getApplication();

		mInflater = LayoutInflater.from(mFragmentContext);
		
		productListView = (IOSListView) view.findViewById(R.id.product_list);
		productListView.setIOSListViewListener(this);
		productListView.setPullRefreshEnable(false);
		titleViewShow = (TextView) view.findViewById(R.id.menushowtext);
		
		showSortView = view.findViewById(R.id.manage_product_sort_top);
		sortViewBottomLine = (ImageView) view.findViewById(R.id.sort_layout_bottom_line);
		
		showTimeView = view.findViewById(R.id.putaway_time_head);
		showPayoutView = view.findViewById(R.id.work_off_head);
		showKucunView = view.findViewById(R.id.stock_head);
		
		
		showTimeView.setOnClickListener(this);
		showPayoutView.setOnClickListener(this);
		showKucunView.setOnClickListener(this);
		
		showTimeSortIcon = (ImageView) view
				.findViewById(R.id.putaway_time_sorticon_head);
		showPayOutSortIcon = (ImageView) view
				.findViewById(R.id.work_off_sorticon_head);
		showKucunSortIcon = (ImageView) view
				.findViewById(R.id.stock_sorticon_head);
		
		showTimeText = (TextView) view.findViewById(R.id.putaway_time_text_head);
		showPayoutText = (TextView) view.findViewById(R.id.work_off_text_head);
		showKuncunText = (TextView) view.findViewById(R.id.stock_text_head);
		
		mCategotyMenuShow = view.findViewById(R.id.menu_category);
		mCategotyMenuShow.setOnClickListener(this);
		
		mProductNullImage = (ImageView) view.findViewById(R.id.iv_product_null);
		mProductNullWran1 = (TextView) view.findViewById(R.id.tv_product_wran_1);
		mProductNullWran2 = (TextView) view.findViewById(R.id.tv_product_wran_2);
		// Keeps the layout's original empty-list text so setProductList can restore it after it
		// has shown the per-category message.
		mProductNullWran1Text = mProductNullWran1.getText();

		// --------------------------------------------------

		mHeadView = mInflater.inflate(R.layout.manage_product_activity_headview,null);
		sortHeadView = mInflater.inflate(R.layout.manage_product_sort_view,null);

		// titleViewHeader is the category title in the in-list sort bar and titleViewShow its twin
		// in the pinned bar; every place that changes one sets the other to the same text.
		titleViewHeader = (TextView) sortHeadView.findViewById(R.id.menushowtext);

		//将头部加上,对于没有要滚动的头部可以这样做
		productListView.addHeaderView(mHeadView,null,false);
		
		//将第二个实现粘性头部的头部加上
		productListView.addHeaderView(sortHeadView);
		
		addProductView = mHeadView.findViewById(R.id.add_goods_layout);
		managerProductView = mHeadView.findViewById(R.id.product_manage_layout);
		taobaoMoveView = mHeadView.findViewById(R.id.taobao_move_layout);
		tbMoveHintPop = (ImageView) mHeadView.findViewById(R.id.taobao_move_hint_pop);
		
		
		// Batch manage and Taobao move stay disabled until the first product list arrives in
		// onSuccess.
		taobaoMoveView.setEnabled(false);
		taobaoMoveView.setOnClickListener(this);
		managerProductView.setEnabled(false);
		addProductView.setOnClickListener(this);
		managerProductView.setOnClickListener(this);
		
		listHeadView = mHeadView.findViewById(R.id.productlist_head_layout);
		

		// The in-list sort bar uses the same view ids as the pinned bar, so onClick handles a tap
		// on either copy in one case.
		headSortTimeView = sortHeadView.findViewById(R.id.putaway_time_head);
		headSortTimeView.setOnClickListener(this);
		headSortPayOutView = sortHeadView.findViewById(R.id.work_off_head);
		headSortPayOutView.setOnClickListener(this);

		headSortKucunView = sortHeadView.findViewById(R.id.stock_head);
		headSortKucunView.setOnClickListener(this);

		mCategoryMenuHead = sortHeadView.findViewById(R.id.menu_category);
		mCategoryMenuHead.setOnClickListener(this);

		headTimeSortIcon = (ImageView) sortHeadView.
				findViewById(R.id.putaway_time_sorticon_head);
		headPayOutSortIcon = (ImageView) sortHeadView
				.findViewById(R.id.work_off_sorticon_head);
		headKucunSortIcon = (ImageView) sortHeadView
				.findViewById(R.id.stock_sorticon_head);
		headTimeText = (TextView) sortHeadView.findViewById(R.id.putaway_time_text_head);
		headPayoutText = (TextView) sortHeadView.findViewById(R.id.work_off_text_head);
		headKuncunText = (TextView) sortHeadView.findViewById(R.id.stock_text_head);

		mLoadingInfoView = (LoadingInfoView) view
				.findViewById(R.id.nowallitem);
		// The loading view covers the list until the first product reply; its refresh callback is
		// onRefresh.
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading(FileUtil.getTip(getActivity()));
		mLoadingInfoView.setRefreshListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction("action.refresh.goodslist");
		filter.addAction("action.edit.catlist");

		// 注册广播
		BoxApplication.getLocalBroadcastManager().unregisterReceiver(mReceiver);
		// Unregistering first keeps a repeated onViewCreated on the same fragment from registering
		// the receiver twice.
		BoxApplication.getLocalBroadcastManager().registerReceiver(mReceiver,filter);

		productListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

					if (productListView.getLastVisiblePosition() == (productListView
							.getCount() - 1)) {

					}
					// Back at the top of the list, the header block is made visible again.
					if (productListView.getFirstVisiblePosition() == 0) {
						listHeadView.setVisibility(View.VISIBLE);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			// Shows the pinned sort bar when the first visible position is 2 or more and hides it
			// otherwise, so the sort controls stay reachable while the in-list copy is scrolled
			// away.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				if (firstVisibleItem >= 2) {// 滚过两个头部后显示顶部的分类排序栏
					
					showSortView.setVisibility(View.VISIBLE);
					sortViewBottomLine.setVisibility(View.VISIBLE);
				} else {
					showSortView.setVisibility(View.GONE);
					sortViewBottomLine.setVisibility(View.GONE);
				}
			}
		});
		
		// Both requests go out together; the category reply reloads products only when isRef is
		// set.
		loadCategoryList();
		loadProductList();
		phoneTotalRam = AppUtil.getTotalMemory(mFragmentContext);
		
	}

	@Override
	public void onDestroy() {
		// Nulling the receiver after unregistering it makes any later pass through here skip the
		// block.
		if (mReceiver != null) {
			BoxApplication.getLocalBroadcastManager().unregisterReceiver(
					mReceiver);
			mReceiver = null;
		}
		super.onDestroy();
	}

	/**
	 * Asks for the category lists. The reply reaches onSuccess under MSG_LOAD_CATEGORYLIST, which
	 * rebuilds the popup data and, when isRef is set, reloads products.
	 */
	private void loadCategoryList() {
		
		RequestParams params = new RequestParams();
		GetGoodsCategotyListRequest request = new GetGoodsCategotyListRequest(
				mFragmentContext, params, this,MSG_LOAD_CATEGORYLIST,CATEGORY_TYPE);

		params.put("isAll", "0");
		HttpManager.getInstance().post(request);

	}

	/**
	 * Posts one page request with the current sortType, page and category. Callers set
	 * mCurrentPage and isLoadMore first. Sort and category changes use page 0 with isLoadMore
	 * false, so the reply replaces the adapter. onLoadMore keeps the page from the last reply, so
	 * its reply is appended.
	 */
	private void loadProductList() {
		
		if (!isLoad) {
			RequestParams params = new RequestParams();
			LoadProductListRequest request = new LoadProductListRequest(
					mFragmentContext, params, this, LOAD_PRODUCT_LIST);

			params.put("sortType", sortType);
			params.put("page", mCurrentPage+"");
			params.put("categoryId", mCurrentID);
			HttpManager.getInstance().post(request);
			isLoad = true;
		}

	}

	/**
	 * The caller also keeps this id in removeItemID so the reply can find the row to drop.
	 */
	private void delProductReq(String mID) {

		RequestParams params = new RequestParams();
		EditProductInfoRequest request = new EditProductInfoRequest(mFragmentContext, params, this, EditProductInfoRequest.MSG_DELETE_PRODUCT);

		params.put("goodsId", mID);

		HttpManager.getInstance().post(request);

	}

	@Override
	protected boolean needShowProgressBar() {
		// The progress bar appears only while this fragment's tab is the current one.
		if (MainActivity.mCurrentTab != MainActivity.TAB_GOODS) {
			return false;
		}
		return super.needShowProgressBar();
	}

	@Override
	public void onSuccess(int msg, Object result) {

		// Both list headers are shown on any successful reply, including category and delete
		// replies.
		sortHeadView.setVisibility(View.VISIBLE);
		mHeadView.setVisibility(View.VISIBLE);

		switch (msg) {
		case LOAD_PRODUCT_LIST:
			hideProgressBar();
			
			// A successful list load enables the buttons disabled in onViewCreated, and clearing
			// isLoad lets the next product request go out.
			managerProductView.setEnabled(true);
			taobaoMoveView.setEnabled(true);
			isLoad =false;
			NewProductInfo productInfo = (NewProductInfo) result;
			setProductList(productInfo);
			mLoadingInfoView.setVisibility(View.GONE);
			
			break;

		case MSG_LOAD_CATEGORYLIST:
			ProductCategoryInfo pCategoryInfo = (ProductCategoryInfo) result;
			setProductCategory(pCategoryInfo);
			break;


		// MSG_DELETE_PRODUCT is the request code passed in delProductReq. Rows are matched against
		// removeItemID, which is set when the delete is confirmed.
		case EditProductInfoRequest.MSG_DELETE_PRODUCT:
			List<NewProductInfo.Product> allList = mAdapter.getAllList();
			
			for (int i = 0; i < allList.size(); i++) {
				NewProductInfo.Product product = allList.get(i);
				if (product.id.equals(removeItemID)) {
					allList.remove(product);
				}
			}
			// setLastOpenPos ignores the new value when no row is open (index -1).
			int lastOpenPos = mAdapter.getLastOpenPos();

			mAdapter.setLastOpenPos(lastOpenPos-1);
			
			mAdapter.notifyDataSetChanged();
			Toast.makeText(mFragmentContext, "删除成功", Toast.LENGTH_SHORT).
					show();
			
			if (allList.size() == 0 || allList == null) {
				mProductNullImage.setVisibility(View.VISIBLE);
				mProductNullWran1.setVisibility(View.VISIBLE);
				mProductNullWran2.setVisibility(View.VISIBLE);
			}
			break;

		}
		// hideProgressBar runs for every reply code, so category and delete replies also clear a
		// spinner started by showProgressBar.
		hideProgressBar();

	}

	/**
	 * Stores the custom and default category lists from the reply and rebuilds cateList for the
	 * popup. When isRef is set it then reloads products. If mCurrentID is still among the returned
	 * ids, the current sort is replayed; otherwise the view falls back to all products.
	 */
	private void setProductCategory(ProductCategoryInfo pCatInfo) {
		
		if (pCatInfo != null) {
			
			mCategoryList = pCatInfo.categoryList.customCategory;
			mdefaultList = pCatInfo.categoryList.defaultCategory;
			// A missing custom list becomes an empty one, so the loop below and the popup see zero
			// rows instead of null.
			if (mCategoryList == null) {
				logger.v(" list = null ==============");
				mCategoryList = new ArrayList<ProductCategoryInfo.ProductCategory>();
			}
			
			cateList = new ArrayList<Map<String, String>>();
			for (int i = 0; i < mCategoryList.size(); i++) {
				
				ProductCategoryInfo.ProductCategory category = mCategoryList
						.get(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("share_key", category.name);
				cateList.add(map);
			}
		
		}
			
			if (isRef) {

				ArrayList<String> catidList = new ArrayList<String>();

				if (mCategoryList != null && mCategoryList.size()>0) {
					for (int j = 0; j < mCategoryList.size(); j++) {

						String catid = mCategoryList.get(j).id;
						catidList.add(catid);
					}
				}
				if (mdefaultList != null && mdefaultList.size()>0) {
					for (int j = 0; j < mdefaultList.size(); j++) {

						String catid = mdefaultList.get(j).id;
						catidList.add(catid);
					}
				}
				
				// An id from the default list counts as existing just as a custom one does.
				if (catidList.contains(mCurrentID)) {//分类还存在

					mCurrentPage =0;
					isLoadMore = false;
					
					// Each click method flips its toggle after reading it, so the toggle is
					// flipped here first to make the click resend the same order. Example: after
					// one tap on publish time, sortType is "1" and pATimeSortSwitch is false. The
					// flip makes it true, and clickPutTime again sends "1" and leaves it false.
					if (LIST_TYPE.equals(LIST_PUBLISHTIME) ) {
						logger.v("发布时间====" + sortType + "==" + mCurrentID);
						if (pATimeSortSwitch) {
							pATimeSortSwitch = false;
						} else {
							pATimeSortSwitch = true;
						}
						clickPutTime();
					}else if (LIST_TYPE.equals(LIST_PAYOUT)) {
						logger.v("售出====" + sortType + "==" + mCurrentID);
						if (wOffSortSwitch) {
							wOffSortSwitch = false;
						} else {
							wOffSortSwitch = true;
						}
						clickPayOut();
					}else if (LIST_TYPE.equals(LIST_KUCUN)) {
						logger.v("库存====" + sortType + "==" + mCurrentID);
						if (stockSortSwitch) {
							stockSortSwitch = false;
						} else {
							stockSortSwitch = true;
						}
						clickKunCun();
					}else {
						// With no column tapped yet, the list reloads with the sortType already in
						// use.
						logger.v("正常list====" + sortType + "==" + mCurrentID);
						showProgressBar();
						loadProductList();
					}
					
				} else {//分类不存在了,回到全部

					// The shown category was removed, so the list returns to all products in
					// descending publish-time order, the same order sortType starts with.
					logger.v("分类id不存在====");
					mCurrentPage =0;
					isLoadMore = false;
					
					sortType = SHANGJIA_DES;
					mCurrentID = "-1";
					titleViewHeader.setText("全部");
					titleViewShow.setText("全部");
					
					showProgressBar();
					loadProductList();
				}
				

			
		}

	}

	/**
	 * Applies one page reply. When isLoadMore is set the rows are appended. Otherwise a new
	 * adapter replaces the old one, or an empty reply shows the empty-state views. mCurrentPage
	 * takes the page from the reply, and page -1 turns load-more off.
	 */
	public void setProductList(NewProductInfo pInfo) {

		if (pInfo != null) {
			ArrayList<NewProductInfo.Product> productList = pInfo.goodsList;
			mCurrentPage = pInfo.page;
			tbMoveRed = pInfo.moveRed;
			
			// isHide "0" shows the Taobao move entry and any other value, or none, hides it;
			// moveRed "1" shows its hint badge.
			if (!TextUtils.isEmpty(pInfo.isHide)&&pInfo.isHide.equals("0")) {
				taobaoMoveView.setVisibility(View.VISIBLE);
			}else {
				taobaoMoveView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(tbMoveRed)&&tbMoveRed.equals("1")) {
				tbMoveHintPop.setVisibility(View.VISIBLE);
			}else {
				tbMoveHintPop.setVisibility(View.GONE);
			}
			
			
			if (isLoadMore) {
				logger.v("load more ===");
				// An empty appended page first disables load-more, then the page check below
				// decides again. Example: an empty reply with page 3 is turned back on by that
				// check; only page -1 leaves load-more off.
				if (productList != null && productList.size() > 0) {
					productListView.setPullLoadEnable(true);
					mAdapter.addList(productList);
					mAdapter.notifyDataSetChanged();
				}else {
					productListView.setPullLoadEnable(false);
					productListView.stopLoadMore();
				}
				
				if (pInfo.page ==-1) {
					productListView.setPullLoadEnable(false);
				}else {
					productListView.setPullLoadEnable(true);
				}
				
			} else {
				
				logger.v("load normal ");
				if (productList != null && productList.size() > 0) {
					logger.v("productlist normal not null ");
					
					productListView.setPullLoadEnable(true);
					// A fresh adapter starts with no open row, since mLastOpenPos lives in the
					// adapter, and it also serves as the item click listener.
					mAdapter = new ListAdapter(productList, mFragmentContext);
					productListView.setAdapter(mAdapter);
					productListView.setOnItemClickListener(mAdapter);
					
					mLoadingInfoView.setVisibility(View.GONE);
					mProductNullImage.setVisibility(View.GONE);
					mProductNullWran1.setVisibility(View.GONE);
					mProductNullWran2.setVisibility(View.GONE);
					
					if (pInfo.page ==-1) {
						productListView.setPullLoadEnable(false);
					}else {
						productListView.setPullLoadEnable(true);
					}
					
				}else {
					// When no non-empty page has loaded yet, mAdapter is still null and nothing is
					// cleared.
					if (mAdapter != null) {
						mAdapter.cleanData();
					}
					
					logger.v("productlist = null ");
					productListView.setAdapter(mAdapter);
					productListView.setOnItemClickListener(mAdapter);
					mLoadingInfoView.setVisibility(View.GONE);
					
					// The all-products view restores the text captured in onViewCreated, because
					// an earlier category view may have replaced it with the per-category message.
					if(mCurrentID.equals("-1")){
						mProductNullWran1.setText(mProductNullWran1Text);
						mProductNullImage.setVisibility(View.VISIBLE);
						mProductNullWran1.setVisibility(View.VISIBLE);
						mProductNullWran2.setVisibility(View.VISIBLE);
					}else {
						mProductNullImage.setVisibility(View.VISIBLE);
						mProductNullWran1.setVisibility(View.VISIBLE);
						mProductNullWran1.setText("此分类下没有商品");
						mProductNullWran2.setVisibility(View.VISIBLE);
					}
				}

			}

		}
	}

	private void showNullProductWran() {
		mNullProduct.setVisibility(View.VISIBLE);
		mNullProduct.setImage(R.drawable.null_product);
		mNullProduct.setWran2("点击上方添加商品哦");
		mNullProduct.setWran1("没有商品？看看货源频道");
		

		mNullProduct.getImage().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boxApplication.setPicCount(0);
				showClearAll();
			}
		});

	}

	/**
	 * One handler serves the header buttons, both sort bars, both category menus and the
	 * photo-source dialog, which showClearAll builds with this fragment as its click listener.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.product_manage_layout:
			// Records that the batch-manage hint has been seen. The screen returns under
			// REF_ACTIVITY, and RESULT_OK triggers a full reload.
			FileUtil.saveBoolean(mFragmentContext, "batch_manage_hint",true);
			Intent manageIntent = new Intent(mFragmentContext,
					ProductBatchManageActivity.class);
			startActivityForResult(manageIntent, REF_ACTIVITY);
			mFragmentContext.overridePendingTransition(
					R.anim.push_left_in,R.anim.push_left_out);
			break;
			
		case R.id.taobao_move_layout:
			gotoTaobaoMoveWebView();
			break;
		case R.id.add_goods_layout:
			// Resets the application's picture count before asking where the first product photo
			// should come from.
			boxApplication.setPicCount(0);
			showClearAll();
			break;

		case R.id.menu_category://分类下拉菜单
			// cateList is null until the first category reply, and createPopwindown then shows
			// nothing.
			createPopwindown(mFragmentContext, cateList, mdefaultList,v);
			break;
		
		case R.id.putaway_time_head://发布时间
			// LIST_TYPE records the last sorted column so a later refresh in setProductCategory
			// can replay it.
			LIST_TYPE =LIST_PUBLISHTIME;
			clickPutTime();
			break;
		case R.id.work_off_head:
			LIST_TYPE =LIST_PAYOUT;
			clickPayOut();
			break;
		case R.id.stock_head:
			LIST_TYPE =LIST_KUCUN;
			clickKunCun();
			break;

		// Each photo-source choice starts its screen and then closes the picker dialog.
		case R.id.takephoto_new:// 拍照
			takePhotoFromCamera();
			dismissPopDialog();
			break;
		case R.id.selectphoto_new:// 从相册中选取
			doPickPhotoFromGallery();
			dismissPopDialog();
			break;
		case R.id.cancel_new:// 取消
			dismissPopDialog();
			break;

		}
	}

	/**
	 * Logs the analytics event and hides the hint badge before opening the web page; the badge
	 * comes back only if a later list reply carries moveRed "1".
	 */
	private void gotoTaobaoMoveWebView() {
		
		MobclickAgent.onEvent(mFragmentContext, getString(R.string.goodsManager_tbmove));
		tbMoveHintPop.setVisibility(View.GONE);
		Intent intent = new Intent(getActivity(),WebViewActivity_TaobaoMove.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}


	/**
	 * Sorts by publish time. It reads pATimeSortSwitch to pick ascending or descending and flips
	 * the toggle. It highlights this column in both sort bars, greys and hides the icons of the
	 * other two, resets paging and reloads. Example: with the toggle true it sends "1" and leaves
	 * the toggle false; the next tap sends "2".
	 */
	private void clickPutTime() {
		isLoadMore = false;
		mCurrentPage =0;
		
		if (pATimeSortSwitch) {
			sortType = SHANGJIA_ASC;
			pATimeSortSwitch = false;

			headTimeSortIcon.setImageResource(R.drawable.manage_goods_sort_top);
			showTimeSortIcon.setImageResource(R.drawable.manage_goods_sort_top);

		} else {
			sortType = SHANGJIA_DES;
			pATimeSortSwitch = true;

			headTimeSortIcon
					.setImageResource(R.drawable.manage_goods_sort_click);
			showTimeSortIcon
					.setImageResource(R.drawable.manage_goods_sort_click);

		}

		headTimeSortIcon.setVisibility(View.VISIBLE);
		showTimeSortIcon.setVisibility(View.VISIBLE);

		headPayOutSortIcon
				.setImageResource(R.drawable.manage_goods_sort_noclick);
		headPayOutSortIcon.setVisibility(View.INVISIBLE);

		headKucunSortIcon
				.setImageResource(R.drawable.manage_goods_sort_noclick);
		headKucunSortIcon.setVisibility(View.INVISIBLE);

		showPayOutSortIcon.setImageResource(R.drawable.manage_goods_sort_noclick);
		showPayOutSortIcon.setVisibility(View.INVISIBLE);

		showKucunSortIcon.setImageResource(R.drawable.manage_goods_sort_noclick);
		showKucunSortIcon.setVisibility(View.INVISIBLE);

		headPayoutText.setTextColor(mFragmentContext.getResources().
				getColor(R.color.contents_text));
		headKuncunText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		showPayoutText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		showKuncunText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		headTimeText.setTextColor(mFragmentContext.getResources().getColor(R.color.maincolor));
		showTimeText.setTextColor(mFragmentContext.getResources().getColor(R.color.maincolor));
		
		showProgressBar();

		loadProductList();

	}

	/**
	 * Same steps as clickPutTime for the sales column, with codes "3" and "4". wOffSortSwitch
	 * starts false, so the first tap asks for descending sales.
	 */
	private void clickPayOut() {
		isLoadMore = false;
		mCurrentPage =0;
		
		if (wOffSortSwitch) {
			sortType = PAYOUT_ASC;
			wOffSortSwitch = false;

			headPayOutSortIcon
					.setImageResource(R.drawable.manage_goods_sort_top);
			showPayOutSortIcon
					.setImageResource(R.drawable.manage_goods_sort_top);

		} else {
			sortType = PAYOUT_DES;
			wOffSortSwitch = true;

			
			headPayOutSortIcon
					.setImageResource(R.drawable.manage_goods_sort_click);
			showPayOutSortIcon
					.setImageResource(R.drawable.manage_goods_sort_click);

		}
		headPayOutSortIcon.setVisibility(View.VISIBLE);
		showPayOutSortIcon.setVisibility(View.VISIBLE);

		headPayoutText.setTextColor(AppUtil.getResources().getColor(R.color.maincolor));
		showPayoutText.setTextColor(AppUtil.getResources().getColor(R.color.maincolor));
		
		headTimeSortIcon
				.setImageResource(R.drawable.manage_goods_sort_noclick);
		headTimeSortIcon.setVisibility(View.INVISIBLE);

		headKucunSortIcon
				.setImageResource(R.drawable.manage_goods_sort_noclick);
		headKucunSortIcon.setVisibility(View.INVISIBLE);

		showTimeSortIcon.setImageResource(R.drawable.manage_goods_sort_noclick);
		showTimeSortIcon.setVisibility(View.INVISIBLE);

		showKucunSortIcon.setImageResource(R.drawable.manage_goods_sort_noclick);
		showKucunSortIcon.setVisibility(View.INVISIBLE);
		
		headTimeText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		headKuncunText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		showTimeText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		showKuncunText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));

		showProgressBar();
		loadProductList();

	}

	/**
	 * Same steps as clickPutTime for the stock column, with codes "5" and "6". stockSortSwitch
	 * starts false, so the first tap asks for descending stock.
	 */
	private void clickKunCun() {

		isLoadMore = false;
		mCurrentPage =0;
		if (stockSortSwitch) {
			sortType = KUCUN_ASC;
			stockSortSwitch = false;

			headKucunSortIcon
					.setImageResource(R.drawable.manage_goods_sort_top);
			showKucunSortIcon
					.setImageResource(R.drawable.manage_goods_sort_top);

		} else {
			sortType = KUCUN_DES;
			stockSortSwitch = true;

			headKucunSortIcon
					.setImageResource(R.drawable.manage_goods_sort_click);
			showKucunSortIcon
					.setImageResource(R.drawable.manage_goods_sort_click);

		}

		headKucunSortIcon.setVisibility(View.VISIBLE);
		showKucunSortIcon.setVisibility(View.VISIBLE);

		
		headKuncunText.setTextColor(mFragmentContext.getResources().getColor(R.color.maincolor));
		showKuncunText.setTextColor(mFragmentContext.getResources().getColor(R.color.maincolor));
		
		headTimeSortIcon
				.setImageResource(R.drawable.manage_goods_sort_noclick);
		headTimeSortIcon.setVisibility(View.INVISIBLE);

		headPayOutSortIcon.setImageResource(R.drawable.manage_goods_sort_noclick);
		headPayOutSortIcon.setVisibility(View.INVISIBLE);

		showTimeSortIcon.setImageResource(R.drawable.manage_goods_sort_noclick);
		showTimeSortIcon.setVisibility(View.INVISIBLE);

		showPayOutSortIcon.setImageResource(R.drawable.manage_goods_sort_noclick);
		showPayOutSortIcon.setVisibility(View.INVISIBLE);

		headTimeText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		headPayoutText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		showTimeText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));
		showPayoutText.setTextColor(mFragmentContext.getResources().getColor(R.color.contents_text));

		showProgressBar();
		loadProductList();

	}

	/**
	 * Caches one row's views in that row's tag, so getView looks them up once per inflated row.
	 */
	public static class Holder {
		public ImageView pic;
		public TextView name;
		public TextView price;
		public TextView work_off;
		public TextView kucun;
		public TextView content;
		public TextView goodsPayout;

		public View editProductView;// 快捷编辑菜单区域
		private LinearLayout editView;
		private LinearLayout readView;
		private LinearLayout sharevView;
		private LinearLayout linkView;
		private LinearLayout delvView;
		private ImageView openEditIcon;
	}

	/**
	 * Binds products to rows and tracks the quick-action menus. Open state lives on each Product
	 * as editProductOpen, and mLastOpenPos remembers the index opened last, so onListItemClick can
	 * close that row when another opens.
	 */
	public class ListAdapter extends BaseListAdapter<Product> {
		// 用于展开的view
		private View mLastOpenView;
		// 展开的position
		private int mLastOpenPos = -1;
		// 展开的菜单view的高度
		private int mEditViewHeight = 0;
		

		public ListAdapter(List<Product> list, Context context) {
			super(list, context);
		}

		public int getLastOpenPos() {
			return mLastOpenPos;
		}

		/**
		 * Changes the stored index only while a row is open; with mLastOpenPos at -1 the call does
		 * nothing.
		 */
		public void setLastOpenPos(int x) {
			if(mLastOpenPos != -1){
				this.mLastOpenPos = x;
		}
		}


		@Override
		public void onListItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			// Subtracting 3 turns a list position into a product index, so position 5 is product
			// 2, and taps on positions below 3 are ignored.
			int currentPos = pos - 3;
			if (currentPos >= 0) {
				Product product = (Product) getItem(currentPos);
				logger.v("点击位置 = " +currentPos);

				View editProductView = view.findViewById(R.id.productlist_item_bottom_layout);

				// Opening a different row first closes the one opened before. Example: row 2 is
				// open and row 4 is tapped, so row 2 closes, row 4 opens and mLastOpenPos becomes
				// 4. Tapping row 4 again only closes it, and mLastOpenPos stays 4.
				if (mLastOpenPos != -1 && mLastOpenPos != currentPos) {
					logger.v("mLastOpenPos"+mLastOpenPos);
					logger.v("currentPos"+currentPos);
					Product lastProduct = (Product) getItem(mLastOpenPos);
					if (lastProduct != null) {
						lastProduct.editProductOpen = false;
					}
					mAdapter.notifyDataSetChanged();
				}
				if (product!=null) {
					if (product.editProductOpen) {
						product.editProductOpen = false;
						mAdapter.notifyDataSetChanged();
					} else {
						product.editProductOpen = true;
						mAdapter.notifyDataSetChanged();
						mLastOpenPos = currentPos;
					}
				}
				
				
			
			}

		}
	

		/**
		 * Rebuilds one row from its Product. The action buttons get listeners, each capturing this
		 * position, only while the row's menu is open and visible.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.productlist_item_new,
						null);

				holder = new Holder();
				holder.pic = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.kucun = (TextView) convertView.findViewById(R.id.kucun);//库存
				holder.work_off = (TextView) convertView.findViewById(R.id.work_off);//销量
				holder.openEditIcon = (ImageView) convertView.findViewById(R.id.productlist_item_openedit_iv);
				holder.goodsPayout = (TextView) convertView.findViewById(R.id.product_category_payover_text);
				holder.editProductView = convertView.findViewById(R.id.productlist_item_bottom_layout);
				holder.editView = (LinearLayout) convertView.findViewById(R.id.product_item_edit_layout);
				holder.readView = (LinearLayout) convertView.findViewById(R.id.product_item_read_layout);
				holder.sharevView = (LinearLayout) convertView.findViewById(R.id.product_item_share_layout);
				holder.linkView = (LinearLayout) convertView.findViewById(R.id.product_item_link_layout);
				holder.delvView = (LinearLayout) convertView.findViewById(R.id.product_item_del_layout);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final Product product = (Product) getItem(position);
			if (product.editProductOpen) {
				holder.editProductView.setVisibility(View.VISIBLE);
				holder.openEditIcon.setImageResource(R.drawable.up_icon);

				holder.editView.setOnClickListener(new viewClickListener(position, holder.editView));
				holder.readView.setOnClickListener(new viewClickListener(position, holder.readView));
				holder.sharevView.setOnClickListener(new viewClickListener(position, holder.sharevView));
				holder.linkView.setOnClickListener(new viewClickListener(position, holder.linkView));
				holder.delvView.setOnClickListener(new viewClickListener(position, holder.delvView));

			} else {
				holder.editProductView.setVisibility(View.GONE);
				holder.openEditIcon.setImageResource(R.drawable.down_icon);

			}
			
			imageLoader.displayImage(product.img, holder.pic, options);
			

			// sell_out above 0 with amount 0 shows the all-sold-out label, and with amount above 0
			// the partly-sold-out label; any other case hides the label.
			if (product.sell_out > 0) {
				if (product.amount == 0) {//库存为0
					holder.goodsPayout.setVisibility(View.VISIBLE);
					holder.goodsPayout.setText("全部售完");
				}else if (product.amount > 0) {//部分型号卖完
					holder.goodsPayout.setVisibility(View.VISIBLE);
					holder.goodsPayout.setText("部分型号售完");
				}else {
					holder.goodsPayout.setVisibility(View.GONE);
				}
				
			}else {
				holder.goodsPayout.setVisibility(View.GONE);
			}

			holder.name.setText(product.name);
			
			// An empty price shows the unknown-price text instead of a bare currency sign.
			if (!TextUtils.isEmpty(product.price)) {
				holder.price.setText("¥ "+product.price);
			}else {
				holder.price.setText("价格未知");
			}
			holder.work_off.setText("销量："+product.saled);

			holder.kucun.setText("库存：" + product.amount);
			

			return convertView;
		}

		private void popEditItem(final View v, final Product product) {
			logger.v("popEditItem");
			Animation itemPopAnimation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime,
						Transformation t) {
					if (mFragmentContext != null) {
						mEditViewHeight = AppUtil.DensityUtil.dip2px(
								mFragmentContext, 75);
					}
					if (interpolatedTime == 1) {
						v.getLayoutParams().height = mEditViewHeight;
						v.requestLayout();
						v.setVisibility(View.VISIBLE);
					} else {
						v.getLayoutParams().height = (int) (mEditViewHeight * interpolatedTime);
						v.requestLayout();
					}
				}

				@Override
				public boolean willChangeBounds() {
					return true;
				}
			};

			Animation.AnimationListener animationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					product.editProductOpen = true;
					mAdapter.notifyDataSetChanged();
				}
			};
			itemPopAnimation.setDuration(300);// 300ms
			itemPopAnimation.setAnimationListener(animationListener);
			v.getLayoutParams().height = 1;
			v.setVisibility(View.VISIBLE);
			v.requestLayout();
			v.startAnimation(itemPopAnimation);
		}

		

		/**
		 * Handles the five quick actions of the row at the captured position. The view argument is
		 * not kept; the action is chosen by the clicked view's id.
		 */
		public class viewClickListener implements View.OnClickListener {
			private int position;

			viewClickListener(int pos, View view) {
				this.position = pos;
			}

			@Override
			public void onClick(View v) {

				int vid = v.getId();
				final Product pInfo = (Product) getItem(position);
				// editItemPos tells afterEditReturen which row to patch when the edit screen
				// returns.
				editItemPos =position;
				if (vid == R.id.product_item_edit_layout) {
					
					// Products with isDistribution "1" cannot be edited here. Deleting them still
					// works, but the dialog title warns about it.
					if (!TextUtils.isEmpty(pInfo.isDistribution)&&
							pInfo.isDistribution.equals("1")) {
						Toast.makeText(mFragmentContext, "代销商品不可编辑哦~", Toast.LENGTH_LONG).show();
					}else {
						// The stock before editing is saved as text so afterEditReturen can tell
						// whether it changed.
						itemKucun = pInfo.amount+"";
						Intent intentEdit = new Intent(mFragmentContext, ProductPublishActivity.class);
						intentEdit.putExtra(ProductPublishActivity.ID, pInfo.id);

						intentEdit.putExtra("goods_price_qujian", pInfo.price);
						intentEdit.putExtra("goods_total_kucun", pInfo.amount+"");

						startActivityForResult(intentEdit, EDIT_PRODUCT_ITEM);
						mFragmentContext.overridePendingTransition(R.anim.push_left_in, 	R.anim.push_left_out);
					}
					
				} else if (vid == R.id.product_item_read_layout) {
					Intent intent = new Intent(mFragmentContext,WebViewActivity.class);
					intent.putExtra("url", pInfo.previewurl);
					intent.putExtra("title", "商品预览");
					startActivity(intent);
					mFragmentContext.overridePendingTransition(R.anim.push_left_in, 	R.anim.push_left_out);
				} else if (vid == R.id.product_item_share_layout) {
					String shareurl = pInfo.previewurl;
					String content = pInfo.name;
					String imageurl = pInfo.img;
					String title = pInfo.name;
					ShareUtil.showShare(imageLoader, mFragmentContext,false, null, null, null,
							shareurl, content, imageurl, title,null,null);
				} else if (vid == R.id.product_item_link_layout) {
					String productLink = pInfo.previewurl.toString().trim();
					Intent intentLink =new Intent(mFragmentContext, ProductLinkActivity.class);
					intentLink.putExtra("product_link", productLink);
					startActivity(intentLink);
					mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				} else if (vid == R.id.product_item_del_layout) {
					String product_id = pInfo.id;
					String titleText= "确定删除商品";
					
					if (!TextUtils.isEmpty(pInfo.isDistribution)&&
							pInfo.isDistribution.equals("1")) {
						titleText ="删除后会取消代理";
					}
					
					// The delete itself waits for the dialog's confirm button.
					delProductDialog(mFragmentContext,
							product_id, titleText);

				}

			}
		}

	}
	


	/**
	 * The camera writes into tempFile, and the field keeps the file so onCapturePicFromCamera can
	 * read it when the result arrives.
	 */
	private void takePhotoFromCamera() {
		
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = AppUtil.getPhotoFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
		
	}

	/**
	 * Shows a spinner for one second while the album screen opens; its result comes back under
	 * PHOTO_PICKED_WITH_DATA.
	 */
	protected void doPickPhotoFromGallery() {
		
		try {
			
			final ProgressDialog dialog = new ProgressDialog(mFragmentContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("图片加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow();
			window.getDecorView();
			Handler hand = new Handler();
			hand.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();
			}
			}, 1000);

			Intent intent = new Intent(mFragmentContext, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		} catch (ActivityNotFoundException e) {
			// An ActivityNotFoundException from starting the album shows the no-photos toast.
			Toast.makeText(mFragmentContext, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logger.v(" onactivity result  called ");
		// Only RESULT_OK is handled; a cancelled screen leaves the list as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REF_ACTIVITY:
				logger.v("ref activity===="+sortType + "=="+ mCurrentID);
				// Setting isRef before the category request makes its reply reload the products
				// with the current sort.
				isRef = true;
				loadCategoryList();
				break;
			case PHOTO_PICKED_WITH_DATA:
				afterPickImgFromGallery(data);
				break;
			case REQUEST_CODE_CAPTURE_PHOTO:
				onCapturePicFromCamera();
				break;
			case EDIT_PRODUCT_ITEM:
				afterEditReturen(data);
				break;
			}
		}

	}

	/**
	 * Forwards the chosen photos to the publish screen under REF_ACTIVITY, so a finished publish
	 * reloads the list. A missing intent or an empty selection only writes a log line.
	 */
	private void afterPickImgFromGallery(Intent data) {
		
		ArrayList<Item> tempFiles = new ArrayList<Item>();
		if (data == null) {
			logger.v("data null ====");
		}else {
			tempFiles = data.getParcelableArrayListExtra("fileNames");
			if (tempFiles != null && tempFiles.size() > 0) {
				Bundle bundle = new Bundle();
				Intent tukuIntent = new Intent(mFragmentContext,ProductPublishActivity.class);
				bundle.putSerializable("pic_list", tempFiles);
				tukuIntent.putExtras(bundle);
				startActivityForResult(tukuIntent, REF_ACTIVITY);
			}else {
				logger.v("tempFiles null ====");
			}
		}
	}

	/**
	 * Both are set by the row action listener before it opens the edit screen: the row index and
	 * that row's stock as text.
	 */
	private int editItemPos =0;
	private String itemKucun ="";
	/**
	 * Applies the edit screen's result. A change that can move the row triggers a full reload,
	 * such as new stock under stock sort, or a changed sale state in views "-2" or "-3". Otherwise
	 * the row at editItemPos is patched in place while the product still belongs to the shown
	 * view. If it does not, a goods-list refresh is requested.
	 */
	private void afterEditReturen(Intent data) {

		if (data != null) {

			String editOkCat = data.getExtras().getString("editOK_cat");
			String editOkGoodname = data.getExtras().getString("editOK_goodsname");
			String editOkPrice = data.getExtras().getString("editOK_price");
			String editOkKucun = data.getExtras().getString("editOK_kucun");
			String editOkImg = data.getExtras().getString("editOK_frist_imgurl");
			
			boolean salechange = data.getExtras().getBoolean("editOK_is_sale_changed");
			logger.v("editOkCat==="+editOkCat+"=mCurrentID=="+mCurrentID);
			
			
			// Example: stock was "10" and comes back "8" while LIST_TYPE is the stock column, so
			// the row's place may change and the list reloads.
			if (!itemKucun.equals(editOkKucun)&& LIST_TYPE.equals(LIST_KUCUN)) {//库存有变化,并且在库存排序的列表下
				isRef = true;
				loadCategoryList();
			}else if(salechange&&(mCurrentID.equals("-2")||
					mCurrentID.equals("-3")  )){//编辑的分类询用或在售商品发生变化
				isRef = true;
				loadCategoryList();
			}else {
				
				// In view "-1", and in "-2" or "-3" without a sale change, the edited product
				// stays in the list, so only its fields are patched. Long.valueOf needs
				// editOK_kucun to be a whole-number string.
				if (mCurrentID.equals("-1")
						||((mCurrentID.equals("-2")||
						mCurrentID.equals("-3"))&&salechange==false)) {
					
					if (mAdapter !=null) {
						List<Product> goodsList = mAdapter.getAllList();
						if (editItemPos>=0&&editItemPos<goodsList.size()) {
							Product product = goodsList.get(editItemPos);
							product.name = editOkGoodname;
							product.price = editOkPrice;
							product.amount = Long.valueOf(editOkKucun);
							product.img = editOkImg;
							mAdapter.notifyDataSetChanged();
							return ;
						}
					}
				}
				
				// editOK_cat is a JSON array of category ids; the row is patched only when the
				// shown category is among them.
				try {
					if (!TextUtils.isEmpty(editOkCat)) {
						JSONArray jarr = new JSONArray(editOkCat);
						boolean find = false;
						for (int i = 0; i < jarr.length(); i++) {
							String catid = jarr.getString(i);

							if (mCurrentID.equals(catid)
									||mCurrentID.equals("-1")) {
								if (mAdapter != null) {
									List<Product> goodsList = mAdapter.getAllList();
									if ( goodsList !=null && (goodsList.size()>editItemPos)) {
										Product product = goodsList.get(editItemPos);
										product.name = editOkGoodname;
										product.price = editOkPrice;
										product.amount = Long.valueOf(editOkKucun);
										product.img = editOkImg;

										mAdapter.notifyDataSetChanged();
										find = true;
										break;
									}
								}
							}
						}

						// The edited product no longer matches the shown category, so a goods-list
						// refresh is requested through AppUtil.
						if (!find) {
							AppUtil.sendRefreshGoodsList();
						}
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			
		}
	}
	
	/**
	 * Tells the media scanner about the new file, then decodes and rotates it only to check that
	 * it can be read. The publish screen receives the file path, not the bitmap, and any exception
	 * shows a retry toast.
	 */
	private void onCapturePicFromCamera() {
		try {
			
			// 告诉系统更新图库
			mFragmentContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
			Bitmap bitmap = Image_yasuoUtils.decodeBitmap2(tempFile.getPath());
			int degree = AppUtil.readPictureDegree(tempFile.getPath());
			logger.v("拍照是否旋转=== "+degree);
			if (bitmap!=null) {
				bitmap = AppUtil.rotaingImageView(degree,bitmap);
			}
			
			if (bitmap != null) {
				String paizhaoPic_path = tempFile.getPath();
				Bundle bundle = new Bundle();
				Intent in2Status = new Intent(mFragmentContext, ProductPublishActivity.class);
				bundle.putString("pic_paizhao", paizhaoPic_path);
				in2Status.putExtras(bundle);
				startActivityForResult(in2Status, REF_ACTIVITY);
			}
			
			
			
		} catch (Exception e1) {
			Toast.makeText(mFragmentContext, "系统可能出问题了,请重新操作", Toast.LENGTH_LONG).show();
			e1.printStackTrace();
		}
		
	}

	/**
	 * Retry from the loading view. It reloads categories and sets isRef, so their reply reloads
	 * products and keeps the shown category only if it still exists.
	 */
	@Override
	public void onRefresh() {
		//要刷新分类的名字--因为如果本身在全部下删除一个分类再刷新就会出错
		loadCategoryList();
		mLoadingInfoView.setVisibility(View.VISIBLE);
		showProgressBar();
		isRef = true;
	}

	/**
	 * Asks for the next page. mCurrentPage already holds the page from the last reply, and
	 * setProductList appends the result.
	 */
	@Override
	public void onLoadMore() {

		isLoadMore = true;
		loadProductList();
	}

	/**
	 * Handles two local broadcasts. A goods-list refresh sets isRef and reloads categories after
	 * 300 ms. A category rename updates the titles and both category lists.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			final String action = intent.getAction();
			if (action.equals("action.refresh.goodslist")) {// 刷新
				logger.v("接受广播刷新list===="+ sortType + "=="+ mCurrentID);
				isRef = true;
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						showProgressBar();
						loadCategoryList();
					}
				}, 300);
				
			} else if (action.equals("action.edit.catlist")) {
				
				// 接受编辑分类的广播
				String catid = intent.getStringExtra("action.edit.catid");
				String catName = intent.getStringExtra("action.edit.catname");
	
				if (!TextUtils.isEmpty(catid)) {
					if (catid.equals(mCurrentID)) {
						titleViewShow.setText(catName);
						titleViewHeader.setText(catName);
					}
				}
				String name = "";
				// The old name is read while renaming so the matching cateList entry can be found
				// by name; every cateList entry with that old name gets the new one.
				for (int i = 0; i < mCategoryList.size(); i++) {
					
					if (mCategoryList.get(i).id.equals(catid)) {
						name = mCategoryList.get(i).name;
						mCategoryList.get(i).name = catName;
					}
				}
	
				for (int j = 0; j < cateList.size(); j++) {
					Map<String, String> map = cateList.get(j);
					if (map != null) {
						if (map.get("share_key").equals(name)) {
							map.put("share_key", catName);
						}
					}
				}
			}
		}
	};

	/**
	 * The dialog sends its button clicks back to onClick through this fragment, and mPopDialog
	 * keeps it so dismissPopDialog can close it.
	 */
	private void showClearAll() {

		View view = AnimationUtil.popupSelectPicMode(mFragmentContext, "请先添加商品照片", this);
		mPopDialog = IOSBottomPopDialog.showAlert(view);
	}

	/**
	 * Clearing the field makes a second call do nothing.
	 */
	private void dismissPopDialog() {
		if (mPopDialog != null) {
			mPopDialog.dismiss();
			mPopDialog = null;
		}
	}

	/**
	 * Shows the server message when there is one, then undoes the request state. A failed product
	 * request clears isLoad, then shows the error view on a first load or stops the load-more
	 * footer. A failed category request shows the error view unless a load-more is in progress.
	 */
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {

		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			if (mFragmentContext != null) {
				Toast.makeText(mFragmentContext, error.msg, Toast.LENGTH_LONG).show();
			}
		}
		
		switch (msg) {
		case LOAD_PRODUCT_LIST:
			isLoad =false;
			if (!isLoadMore) {
				afterFirstLoadError();
			} else {
				productListView.stopLoadMore();
			}
			break;
		case MSG_LOAD_CATEGORYLIST:
			if (!isLoadMore) {
				afterFirstLoadError();
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * The error view's refresh callback is onRefresh, which retries starting from categories.
	 */
	private void afterFirstLoadError() {
		mLoadingInfoView.showError(true);
		mLoadingInfoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds and shows the category drop-down under the tapped menu. Default categories form a
	 * fixed header of TextViews, custom ones are the list rows, and there is an edit entry.
	 * Picking any category sets mCurrentID, records publish time as the sort column and sets its
	 * toggle false, so clickPutTime requests descending publish time from page 0.
	 */
	private void createPopwindown(final Context ctx,
			List<Map<String, String>> moreList,
			ArrayList<ProductCategoryInfo.ProductCategory> defList, View topview) {

		if (moreList != null) {
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.task_detail_popupwindow2, null);
			final ListView lvPopupList = (ListView) layout.findViewById(R.id.lv_popup_list);
			
			int listhight ;
			// The list is 140 dp tall when AppUtil.getScreenHeight() is 800 or less, and 180 dp
			// otherwise.
			if (AppUtil.getScreenHeight()<=800) {
				listhight = AppUtil.DensityUtil.dip2px(ctx, 140);
			}else {
				listhight = AppUtil.DensityUtil.dip2px(ctx, 180);
			}
			lvPopupList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listhight));
			
			View headView = inflater.inflate(R.layout.popwindow_head_view, null);
			lvPopupList.addHeaderView(headView);
			
			final PopupWindow pwMyPopWindow = new PopupWindow(layout);
			pwMyPopWindow.setFocusable(true);
			final TextView categroyEditView = (TextView) layout.findViewById(R.id.edit_categroy_text);

			LinearLayout defLayout = (LinearLayout) headView.findViewById(R.id.product_category_def_list);
			int text_h = AppUtil.DensityUtil.dip2px(ctx, 35);
			for (int i = 0; i < defList.size(); i++) {
				final String catName = defList.get(i).name;
				final String cId = defList.get(i).id;

				final TextView tView = new TextView(ctx);
				
				tView.setGravity(Gravity.CENTER_VERTICAL| Gravity.LEFT);					
				int padding_left = AppUtil.DensityUtil.dip2px(mFragmentContext, 15);
				tView.setPadding(padding_left, 0, 0, 0);	
				
	
				tView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, text_h));
				
				tView.setText(catName);
				tView.setTextColor(0xff666666);
				tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				
				tView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pwMyPopWindow.dismiss();
						
						mCurrentID = cId;
						LIST_TYPE = LIST_PUBLISHTIME;
						pATimeSortSwitch = false;
						titleViewHeader.setText(catName);
						titleViewShow.setText(catName);
						clickPutTime();

					}
				});				
				
				defLayout.addView(tView);
			}
			lvPopupList.setAdapter(new SimpleAdapter(ctx, moreList,
					R.layout.list_item_popupwindow2,
					new String[] { "share_key" },
					new int[] { R.id.tv_list_item2 }));
			
			lvPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The popup header takes position 0, so position 1 is cateList index 0, and
					// the same index in mCategoryList gives the id.
					int index = position - 1;
					if (index >=0&&index<cateList.size()) {
						String name = cateList.get(index).get("share_key");
						String catID = mCategoryList.get(position - 1).id;
						pwMyPopWindow.dismiss();

						mCurrentID = catID;
						LIST_TYPE = LIST_PUBLISHTIME;
						pATimeSortSwitch = false;
						titleViewHeader.setText(name);
						titleViewShow.setText(name);
						clickPutTime();
					}
					
				}
			});


			// The window is 180 dp wide and 50 dp plus the list height plus 5 dp tall; with the
			// 180 dp list that is 235 dp.
			int width = AppUtil.DensityUtil.dip2px(ctx, 180);
			lvPopupList.measure(0, 0);
			
			pwMyPopWindow.setWidth(width);
			
			int h = AppUtil.DensityUtil.dip2px(ctx, 50)+listhight+AppUtil.DensityUtil.dip2px(ctx, 5);

			pwMyPopWindow.setHeight(h);
			
			pwMyPopWindow.setBackgroundDrawable(mFragmentContext.getResources()
					.getDrawable(R.drawable.manage_goods_status_background));
			pwMyPopWindow.setOutsideTouchable(true);
			if (pwMyPopWindow != null) {
				if (pwMyPopWindow.isShowing()) {
					pwMyPopWindow.dismiss();
				} else {
					int yoffInDip = AppUtil.DensityUtil.dip2px(
							mFragmentContext, 45);
					// The negative 45 dp offset pulls the popup up over the bottom of the anchor
					// view.
					pwMyPopWindow.showAsDropDown(topview, 0, -yoffInDip);
				}
			}

			// The edit entry closes the popup before opening the category editor.
			categroyEditView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					pwMyPopWindow.dismiss();

							Intent intent = new Intent(ctx, ProductCategoryEditActivity.class);
							startActivity(intent);
							mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					

				}
			});

			
		}
	}



	/**
	 * Asks for confirmation with the given title. Confirming records removeItemID before posting
	 * the delete, so onSuccess can drop that row; cancelling only closes the dialog.
	 */
	private void delProductDialog(Context context, final String product_id,String message) {

		final JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(mFragmentContext);
		builder.setDialogTitle(message);
		builder.setDialogMessage(null);

		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressBar();
				removeItemID = product_id;
				delProductReq(product_id);
			}
		});
		builder.setNegativeBut("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

	

}
