/*
 * Lists the seller's products with a category filter, three two-way sort buttons, paging, and
 * share, edit and preview actions for each item. onCreate asks for the categories and the first
 * sorted page, and both replies come back through onSuccess or onFailure, told apart by the
 * message code given to each request. The fields mCurrentID, mCurrentPage, sort and isLoadMore
 * build every product request and decide whether its reply replaces the list or is appended to it.
 * Local broadcasts and RESULT_OK from the product screen reset to page 1 and reload.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.LoadCategotyListRequest;
import com.evreria.jinyuanbao.buisnessrequest.ProductSortRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.Category;
import com.evreria.jinyuanbao.model.ProductInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageProductActivity extends TranslateAnimationActivity
		implements View.OnClickListener, IRequestResultListener,
		IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {

	private static final ILogger logger = LoggerFactory
			.getLogger("ManageMallActivity");

	SharedPreferences sharedPreferences;

	IOSListView mList;

	/**
	 * Replaced on every non-empty first-page reply and appended to on load-more replies; it stays
	 * null until the first non-empty first page arrives.
	 */
	ListAdapter mAdapter;

	/**
	 * Built by iniCategoryData in the same order as mCategoryList, so a popup position indexes
	 * both lists alike.
	 */
	List<Map<String, String>> cateList;

	TextView mTitle;

	private View mAdd;

	private Button mCategory;

	private View putawayTimeView, workOffView, stockView;
	
	private LoadingInfoView mLoadingInfoView;

	/**
	 * One-based page sent as "page": onLoadMore raises it, every fresh load sets it back to 1, and
	 * a failed load-more lowers it again.
	 */
	private int mCurrentPage = 1;

	/**
	 * Sent as category_id; it starts at "-1", the same value the first-add dialog check in
	 * onSuccess requires.
	 */
	private String mCurrentID = "-1";

	/**
	 * Sent as "sort". Each button toggles its own pair: putaway time 1/2, work off 3/4, stock 5/6.
	 * The start value 4 is the one work off returns to on its second tap.
	 */
	private int sort = 4;
	// 每个排序按钮在正序和倒序之间切换
	private boolean pATimeSortSwitch = false;
	private boolean wOffSortSwitch = false;
	private boolean stockSortSwitch = false;

	private static final int MSG_LOAD_PRODUCTLIST = 0;

	private static final int MSG_LOAD_CATEGORYLIST = 1;

	private static final int MSG_LOAD_SORTLIST = 6;

	/**
	 * Filled from the category reply with a synthetic edit entry always appended last.
	 */
	public static ArrayList<Category> mCategoryList;

	/**
	 * True only after onLoadMore; it makes a sort reply append instead of replace. Category picks,
	 * sort taps, the product broadcast and RESULT_OK reset it to false.
	 */
	private boolean isLoadMore = false;

	/**
	 * Preview URL of the single product shown in the first-add dialog.
	 */
	private String fristShareUrl = "";

	/**
	 * Tracks whether the latest first-page sort response was empty. It is passed to the detail
	 * screen as isFrist.
	 */
	private boolean goodsListNull = false;

	public static final int CODE_UPDATE_CATEGORY = 0;
	public static final int MSG_ADD_PRODUCT = 100;

	/**
	 * Id of the synthetic last category entry; picking it opens ProductCategoryActivity instead of
	 * filtering, and it is never stored in mCurrentID.
	 */
	public static final String UN_USE_ID = "-999";

	/**
	 * Wires the views, shows the loading view until the first sort reply, and starts the category
	 * and product requests. Their replies are handled independently, so either may arrive first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.manage_productactivity);

		mList = (IOSListView) findViewById(R.id.list);

		mList.setIOSListViewListener(this);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("全部");
		mAdd = findViewById(R.id.add);
		mAdd.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		mCategory = (Button) findViewById(R.id.category);
		mCategory.setOnClickListener(this);

		putawayTimeView = findViewById(R.id.putaway_time);
		workOffView = findViewById(R.id.work_off);
		stockView = findViewById(R.id.stock);

		putawayTimeView.setOnClickListener(this);
		workOffView.setOnClickListener(this);
		stockView.setOnClickListener(this);

		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
		mLoadingInfoView.setRefreshListener(this);
		mList.setPullRefreshEnable(false);
		loadCategoryList();

		loadSortList();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		intentFilter.addAction("action.category.refresh");
		intentFilter.addAction("action.category.product");
		// Refresh reloads categories. Product reloads the first page with the current sort.
		getLoacalBroadcastManager().registerReceiver(mCategoryReceiver,
				intentFilter);

		// Holds the frist_add_dialog flag, which onSuccess reads and fristAddDialog writes.
		sharedPreferences = getSharedPreferences("jyb",
				Context.MODE_PRIVATE);

	}

	@Override
	protected void onResume() {
		ShareSDK.initSDK(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the receiver no longer fires after this
		// screen is destroyed.
		getLoacalBroadcastManager().unregisterReceiver(mCategoryReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mCategoryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.category.refresh")) {
				loadCategoryList();
			} else if (action.equals("action.category.product")) {
				// Resetting page and load-more makes the reply replace the whole list rather than
				// append.
				mCurrentPage = 1;
				isLoadMore = false;
				loadSortList();
			}
		}

	};

	/** 拉取分类列表 */
	private void loadCategoryList() {
		RequestParams params = new RequestParams();

		// Sends no parameters; the reply reaches onSuccess with MSG_LOAD_CATEGORYLIST.
		LoadCategotyListRequest request = new LoadCategotyListRequest(this,
				params, this, MSG_LOAD_CATEGORYLIST);
		HttpManager.getInstance().post(request);
	}

	// 复制文本到剪贴板
	@SuppressWarnings("deprecation")
	public void copyText(String url, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// 将内容放入剪贴板中
		cmb.setText(url.trim());
	}

	/**
	 * Builds the product request from the current fields. The page size "20" is also the threshold
	 * onSuccess uses to tell a last page, so the two must change together.
	 */
	private void loadSortList() {

		RequestParams params = new RequestParams();

		ProductSortRequest request = new ProductSortRequest(this, params, this,
				MSG_LOAD_SORTLIST);
		// 分类ID
		params.put("category_id", mCurrentID);
		// 每页请求数量
		params.put("number", "20");
		// 页码
		params.put("page", "" + mCurrentPage);
		// 排序方式
		params.put("sort", "" + sort);

		HttpManager.getInstance().post(request);
	}

	/**
	 * Needs mCategoryList to be set; it makes one map per category, holding the name under
	 * "share_key", which the popup's item click reads back by position.
	 */
	private void iniCategoryData() {
		cateList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < mCategoryList.size(); i++) {
			Category c = mCategoryList.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("share_key", c.name);
			cateList.add(map);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			// 进入下一个编辑活动
			Intent i = new Intent(this, ProductDetailActivity.class);
			i.putExtra(ProductDetailActivity.CATEGORY, mCurrentID);
			// True only when the latest first-page reply was empty; before any reply it is false.
			if (goodsListNull) {
				logger.v("==diyici==");
				i.putExtra(ProductDetailActivity.isFrist, true);
			} else {
				logger.v("==bushi==");
				i.putExtra(ProductDetailActivity.isFrist, false);
			}
			startActivityForResult(i, MSG_ADD_PRODUCT);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.category:
			// cateList is null until the first category reply, so the popup cannot open before
			// that.
			if (cateList != null && cateList.size() > 0) {
				PopupWindow mCategoryPopWindow = AppUtil.iniPopupWindow(this,
						cateList, new android.widget.AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The position indexes mCategoryList directly because cateList was
								// built from it in the same order.
								String idString = mCategoryList.get(position).id;
								if (idString != null
										&& !idString.equals(UN_USE_ID)) {
									mCurrentID = idString;
								}
								// The edit entry leaves mCurrentID as it was and opens the
								// category editor instead of reloading products.
								if (idString != null
										&& idString.equals(UN_USE_ID)) {
									Intent intent = new Intent(
											ManageProductActivity.this,
											ProductCategoryActivity.class);
									startActivityForResult(intent,
											CODE_UPDATE_CATEGORY);
									overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								} else {
									String name = cateList.get(position).get(
											"share_key");
									mTitle.setText(name);

									// Starts a fresh page 1 for the new category and turns
									// load-more back on until the reply shows whether more pages
									// exist.
									mCurrentPage = 1;
									isLoadMore = false;
									mList.setPullLoadEnable(true);
									loadSortList();
									mLoadingInfoView.setVisibility(View.VISIBLE);
									mLoadingInfoView.showLoading();
								}

							}

						});

				if (mCategoryPopWindow != null) {
					if (mCategoryPopWindow.isShowing()) {
						mCategoryPopWindow.dismiss();
					} else {
						mCategoryPopWindow.showAsDropDown(mCategory);
					}
				}

			}

			break;

		// Taps alternate 1, 2, 1 … starting with 1. Each button keeps its own toggle, so switching
		// buttons does not reset the others.
		case R.id.putaway_time:

			isLoadMore = false;
			mCurrentPage = 1;

			if (pATimeSortSwitch) {
				sort = 2;
				pATimeSortSwitch = false;
			} else {
				sort = 1;
				pATimeSortSwitch = true;
			}
			loadSortList();
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showLoading();
			break;
		case R.id.work_off:
			isLoadMore = false;
			mCurrentPage = 1;

			// Because sort starts at 4 with this toggle off, the first tap here sends 3.
			if (wOffSortSwitch) {
				sort = 4;
				wOffSortSwitch = false;
			} else {
				sort = 3;
				wOffSortSwitch = true;
			}
			loadSortList();
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showLoading();
			break;
		case R.id.stock:
			isLoadMore = false;
			mCurrentPage = 1;

			if (stockSortSwitch) {
				sort = 6;
				stockSortSwitch = false;
			} else {
				sort = 5;
				stockSortSwitch = true;
			}
			loadSortList();
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showLoading();
			break;

		}

	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_LOAD_PRODUCTLIST: {
			hideProgressBar();
			ArrayList<ProductInfo> list = (ArrayList<ProductInfo>) result;

			if (isLoadMore) {
				if (list != null && list.size() > 0) {
					mList.setPullLoadEnable(true);
					mAdapter.addList(list);
					mAdapter.notifyDataSetChanged();
				} else {
					mList.setPullLoadEnable(false);
					mList.stopLoadMore();
				}
			} else {
				if (list != null && list.size() > 0) {
					mList.setPullLoadEnable(true);
					mAdapter = new ListAdapter(list, this);
					mList.setAdapter(mAdapter);
					mList.setOnItemClickListener(mAdapter);
					mLoadingInfoView.setVisibility(View.GONE);
					// A short first page is taken as the last one: 20 items keep load-more on,
					// while 19 turn it off.
					if (list.size() < 20) {
						mList.setPullLoadEnable(false);
					} else
						mList.setPullLoadEnable(true);
				}
				else {
					mList.setPullLoadEnable(false);
					mLoadingInfoView.setVisibility(View.VISIBLE);
					mLoadingInfoView.showError(false, "暂无商品");
				}
			}

		}
			break;
		case MSG_LOAD_CATEGORYLIST: {
			// A null reply becomes an empty list, so the edit entry is still added and the popup
			// shows at least that one item.
			mCategoryList = (ArrayList<Category>) result;
			if (mCategoryList == null) {
				mCategoryList = new ArrayList<Category>();
			}
			Category c = new Category();
			c.id = UN_USE_ID;
			c.name = "编辑分类";
			mCategoryList.add(c);
			iniCategoryData();

			// Announces locally that the category list has been set.
			Intent intent = new Intent();
			intent.setAction("action.category.set");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			BoxApplication.getLocalBroadcastManager()
					.sendBroadcast(intent);

			// The add and category buttons appear only after categories have loaded.
			mAdd.setVisibility(View.VISIBLE);
			mCategory.setVisibility(View.VISIBLE);
		}
			break;

		case MSG_LOAD_SORTLIST: {
			hideProgressBar();
			ArrayList<ProductInfo> list = (ArrayList<ProductInfo>) result;

			// Only a first-page response decides whether the list is empty.
			if (!isLoadMore) {
				goodsListNull = list == null || list.size() <= 0;
			}
			if (list == null || list.size() <= 0) {
				logger.v("list == null ===");
			}
			if (isLoadMore) {
				if (list != null && list.size() > 0) {
					mList.setPullLoadEnable(true);
					mAdapter.addList(list);
					mAdapter.notifyDataSetChanged();
				} else {
					mList.setPullLoadEnable(false);
					mList.stopLoadMore();
				}
			} else {
				if (list != null && list.size() > 0) {
					mList.setPullLoadEnable(true);
					mAdapter = new ListAdapter(list, this);
					mList.setAdapter(mAdapter);
					mList.setOnItemClickListener(mAdapter);
					mLoadingInfoView.setVisibility(View.GONE);
					if (list.size() < 20) {
						mList.setPullLoadEnable(false);
					} else
						mList.setPullLoadEnable(true);
				}
				else {
					mList.setPullLoadEnable(false);
					mLoadingInfoView.setVisibility(View.VISIBLE);
					mLoadingInfoView.showError(false, "暂无商品");
				}
			}

			// 只有一个商品且未提示过时，弹出首次发布成功的对话框
			if (!isLoadMore && "-1".equals(mCurrentID) && list != null
					&& list.size() == 1) {
				// Defaults to false; fristAddDialog stores true, so the dialog appears at most
				// once while these preferences persist.
				boolean isFrist = sharedPreferences.getBoolean(
						"frist_add_dialog", false);
				logger.v("isFrist ===" + isFrist);
				if (!isFrist) {
					fristShareUrl = list.get(0).previewurl;
					logger.v("fristShareUrl====" + fristShareUrl);
					fristAddDialog(fristShareUrl);
				}
				logger.v("list.size ==1====");
			}
		}
			break;
		}
	}

	/**
	 * Builds an "add category" prompt whose positive button only shows the progress bar; the
	 * negative button gets no listener.
	 */
	public void onClickAddCart(final Context context) {
		
		final CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				context);
		builder.setDialogTitle("添加分类");
		builder.setDialogMessage("请输入分类名称");
		final CartAddAlertDialog mDialog = builder.create();

		builder.setPositiveBut("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 确定的具体功能

				showProgressBar();
			}
		});
		builder.setNegativeBut("取消", null);

		mDialog.show();

	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this,
					"服务器或网络有点忙，请稍候再试",
					Toast.LENGTH_LONG).show();
		}

		hideProgressBar();
		// Only this code swaps in the error view. A failed load-more page is rolled back; other
		// failures just show the toast and hide the progress bar.
		switch (msg) {
		case MSG_LOAD_PRODUCTLIST:
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showError(true);
			break;
		case MSG_LOAD_SORTLIST:
			if (isLoadMore) {
				// Example: a failed load of page 3 returns to page 2, so the next onLoadMore asks
				// for page 3 again. The guard keeps the page at 1 or above.
				if (mCurrentPage > 1) {
					mCurrentPage--;
				}
				mList.stopLoadMore();
			}
			break;
		}
	}

	/**
	 * Binds ProductInfo rows and acts as the list's item click listener, which the first-page
	 * handling in onSuccess installs.
	 */
	public class ListAdapter extends BaseListAdapter<ProductInfo> {

		public ListAdapter(List<ProductInfo> list, Context c) {
			super(list, c);
		}

		@Override
		public void onListItemClick(AdapterView<?> parent, View view, int pos,
				long id) {

			logger.v(" onListItemClick " + pos);

			// The click position is shifted down by one before indexing the data, so position 1
			// maps to the first product.
			final ProductInfo p = (ProductInfo) getItem(pos - 1);

			final String shareurl = p.previewurl;
			final String content = p.goods_name;
			final String title = p.goods_name;
			final String imageurl = p.picture_address;
			MobclickAgent.onEvent(ManageProductActivity.this, "商品列表点击商品");
			// 分享

			ShareUtil.showShare(imageLoader, ManageProductActivity.this, false,
					null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent i = new Intent(ManageProductActivity.this,
									ProductDetailActivity.class);
							i.putExtra(ProductDetailActivity.CATEGORY,
									mCurrentID);
							i.putExtra(ProductDetailActivity.ID, p.id);
							startActivityForResult(i,
									MSG_ADD_PRODUCT);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
					}, null, shareurl,
					content + " (通过#金元宝微店#)", 
					imageurl, title,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// Preview opens only for a non-empty URL; otherwise a toast is shown.
							if (shareurl != null && shareurl.length() > 0) {
								onPreviewGood(shareurl);
							} else {
								Toast.makeText(ManageProductActivity.this,
										"暂时无法预览商品", Toast.LENGTH_LONG)
										.show();
							}

						}

					}, null);
		}

		/**
		 * Reuses row views through the Holder stored as the view tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.productlist_item, null);
				holder = new Holder();
				holder.pic = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.kucun = (TextView) convertView.findViewById(R.id.kucun);
				holder.work_off = (TextView) convertView
						.findViewById(R.id.work_off);
				holder.shangjiatime = (TextView) convertView
						.findViewById(R.id.shangjiatime);
				holder.content = (TextView) convertView
						.findViewById(R.id.weight);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}
			ProductInfo n = (ProductInfo) getItem(position);

			imageLoader.displayImage(n.picture_address, holder.pic, options);
			holder.name.setText(n.goods_name);
			if (!TextUtils.isEmpty(n.price)) {
				holder.price.setText("¥" + n.price);
			} else
				holder.price.setText("价格未知");

			if (!TextUtils.isEmpty(n.grounding_time)) {
				// Keeps the characters at indexes 2 through 15, so a non-empty value must be at
				// least 16 characters long.
				String time = n.grounding_time.substring(2, 16);
				holder.shangjiatime.setText(time);
			} else {
				holder.shangjiatime.setText("");
			}

			holder.content.setText("重 " + n.weight + " 千克");
			holder.work_off.setText("" + n.saled_number);
			holder.kucun.setText("" + n.amount);
			return convertView;
		}
	}

	public static class Holder {
		public ImageView pic;
		public TextView price;
		public TextView name;
		public TextView kucun;
		public TextView work_off;
		public TextView shangjiatime;
		public TextView content;
	}

	/**
	 * Serves both the list's refresh and the loading view's retry. It goes back to page 1 but
	 * leaves isLoadMore unchanged.
	 */
	@Override
	public void onRefresh() {
		mCurrentPage = 1;
		loadSortList();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request is sent; onFailure lowers it again if the request
		// fails.
		isLoadMore = true;
		mCurrentPage++;
		loadSortList();
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only RESULT_OK from the add or edit product screen triggers a page-1 reload; other
		// request codes and results do nothing here.
		if (arg1 == RESULT_OK) {
			switch (arg0) {
			case MSG_ADD_PRODUCT:
				mCurrentPage = 1;
				isLoadMore = false;
				loadSortList();
				showProgressBar();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 增加对单个商品预览效果的跳转事件
	 */
	private void onPreviewGood(String url) {

		// Opens WebViewActivity with the URL and a fixed title as extras.
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "商品预览");

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Shows the first-publish dialog, where both buttons finish this activity; the positive one
	 * opens the preview first.
	 */
	private void fristAddDialog(final String url) {

		final CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				ManageProductActivity.this);
		builder.setDialogTitle("商品发布成功");
		builder.setDialogMessage("恭喜小主！发布商品成功了，先下一单熟悉熟悉流程？");
		final CartAddAlertDialog mDialog = builder.create(false);

		builder.setPositiveBut("下一单", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 确定的具体功能
				MobclickAgent.onEvent(ManageProductActivity.this, "首次创建商品预览");
				Intent intent = new Intent(ManageProductActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("title", "商品预览");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();

			}
		});
		builder.setNegativeBut("算了，下次吧", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDialog.show();

		// Stores the flag as soon as the dialog is shown, whichever button is pressed later, so it
		// will not be shown again.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("frist_add_dialog", true);
		editor.commit();
	}

}
