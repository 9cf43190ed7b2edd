/*
 * Lets the user pick a shop category in two steps and sends the choice to the server. onCreate
 * posts a ShopCategoryRequest, and its reply arrives in onSuccess under MSG_LOAD_SHOP_CATEGROY to
 * fill the top-level list. Tapping a top-level row marks it in map and, 100 ms later, slides that
 * list out and a child list in, built from the row's category strings. Tapping a child row records
 * it in mapChild and posts a MallUpdateRequest carrying the stored location; its success closes
 * the activity. The back-page button reverses the slide, and the title back button closes the
 * screen only once map holds a choice.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.buisnessrequest.ShopCategoryRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ShopCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MallCategoryActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener, IOSListView.IOSListViewListener {

	private static final IJYBLog logger = JYBLogFactory
			.getLogger("MallCategoryActivity");

	private IOSListView categoryListView;
	private TextView titleView;
	private ImageView backBtn;
	/**
	 * Replaced by the server list in getMallCategory; onListItemClick indexes it with pos - 1, so
	 * it must stay the same list the adapter shows.
	 */
	public ArrayList<ShopCategory.ShopClassify> shopcategorys = new ArrayList<ShopCategory.ShopClassify>();
	/**
	 * Request code that routes the category reply in onSuccess; it must differ from
	 * UPDATE_MALL_UPDATE (6).
	 */
	private static final int MSG_LOAD_SHOP_CATEGROY = 1;

	/**
	 * Holds at most one entry, because onListItemClick clears it before each put; getView checks a
	 * row only when its position has an entry, and clickBackBtn treats a non-empty map as "a
	 * category was picked".
	 */
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
	/**
	 * Same single-choice rule as map, for the child list, keyed by child adapter position.
	 */
	private HashMap<Integer, String> mapChild = new HashMap<Integer, String>();

	private ListAdapter adapter;
	private ChildListAdapter childAdapter;
	public static final String CATEGROY_NAME = "categroy_name";
	public static final String CHILD_CATAGROY_LIST = "childCategroy_list";
	public static String CLASSIFY_CHECK = "clssify_check";

	private IOSListView categoryChildListView;
	private Button backPageBtn;

	public static final String FROM_MALL = "from_mall";
	private String checkCategroyStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_category_activity);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("店铺品类选择");

		backBtn = (ImageView) findViewById(R.id.back);
		backBtn.setOnClickListener(this);

		categoryListView = (IOSListView) findViewById(R.id.mall_category_listview);
		categoryListView.setIOSListViewListener(this);
		// Pull-to-refresh and load-more are off on both lists, which is why onRefresh and
		// onLoadMore do nothing.
		categoryListView.setPullLoadEnable(false);
		categoryListView.setPullRefreshEnable(false);

		backPageBtn = (Button) findViewById(R.id.back_page_btn);
		backPageBtn.setOnClickListener(this);

		categoryChildListView = (IOSListView) findViewById(R.id.mall_category_listview_child);
		categoryChildListView.setIOSListViewListener(this);
		categoryChildListView.setPullLoadEnable(false);
		categoryChildListView.setPullRefreshEnable(false);

		// The bar is hidden again in onSuccess or onFailure, whichever the request ends in.
		showProgressBar();
		loadShopCategory();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * A null result leaves the list empty; the adapter is also registered as the item click
	 * listener, so taps go to it.
	 */
	private void getMallCategory(ShopCategory sc) {
		if (sc != null) {
			shopcategorys = sc.shopcategorys;
			adapter = new ListAdapter(sc.shopcategorys, this);
			categoryListView.setAdapter(adapter);
			categoryListView.setOnItemClickListener(adapter);
		}
	}

	public class ListAdapter extends BaseListAdapter<ShopCategory.ShopClassify> {

		public ListAdapter(List<ShopCategory.ShopClassify> list, Context c) {
			super(list, c);
		}

		@Override
		public void onListItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			logger.v("pos===============" + pos);
			// A fresh holder over the tapped row checks its button at once; notifyDataSetChanged
			// below then redraws every row from map so the previously checked one clears.
			final RadioHolder h2 = new RadioHolder(view);
			h2.radio.setChecked(true);
			map.clear();
			// the list view's header row shifts item positions by one
			final String categoryNamestr = MallCategoryActivity.this.shopcategorys
					.get(pos - 1).name;
			final ArrayList<String> categoryList = MallCategoryActivity.this.shopcategorys
					.get(pos - 1).category;
			// Example: tapping the first data row gives pos 1, stored under key 0, which is the
			// position getView sees for that row.
			map.put(pos - 1, categoryNamestr);
			logger.v("weizhi==" + pos);
			logger.v("leirong==" + categoryNamestr);
			adapter.notifyDataSetChanged();

			// The Handler is created on the UI thread, so the swap runs there 100 ms later, after
			// the redraw has had a chance to show the new check.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// The top list slides out to the left and the child list slides in from the
					// right; the title back button is swapped for the back-page button.
					categoryListView.setVisibility(View.GONE);
					categoryListView.setAnimation(hideViewAnimation());
					backBtn.setVisibility(View.GONE);

					categoryChildListView.setVisibility(View.VISIBLE);
					categoryChildListView.setAnimation(showViewAnimation());
					backPageBtn.setVisibility(View.VISIBLE);
					getMallChildCategory(categoryList);
				}
			}, 100L);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RadioHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.mall_category_select_item, null);
				holder = new RadioHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RadioHolder) convertView.getTag();
			}

			ShopCategory.ShopClassify n = (ShopCategory.ShopClassify) getItem(position);
			holder.name.setText(n.name);
			// The radio state comes only from map, so a recycled row never keeps a check from the
			// item it showed before.
			holder.radio.setChecked(map.get(position) != null);
			return convertView;
		}
	}

	String chlidNameString;

	/**
	 * A new adapter is built on each call, so the child list always shows the strings of the
	 * parent just tapped.
	 */
	private void getMallChildCategory(final ArrayList<String> categroyChildList) {
		logger.v("==child view== categroyChildList==============="
				+ categroyChildList.size());
		childAdapter = new ChildListAdapter(categroyChildList, this);
		categoryChildListView.setAdapter(childAdapter);
		categoryChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final RadioHolder2 h2 = new RadioHolder2(view);
				h2.radio2.setChecked(true);
				mapChild.clear();

				for (int i = 0; i < categroyChildList.size(); i++) {
					checkCategroyStr = categroyChildList.get(position - 1);
				}

				// Same header offset as the top list: tapping the first child row gives position
				// 1, key 0, matching ChildListAdapter's position 0.
				mapChild.put(position - 1, checkCategroyStr);
				logger.v("位置==" + position);
				logger.v("内容==" + checkCategroyStr);
				childAdapter.notifyDataSetChanged();

				// Sends the chosen child string as the "category" field; a successful reply
				// finishes the activity, so picking a child ends this screen.
				updateMallDate("category", checkCategroyStr);

			}
		});

		childAdapter.notifyDataSetChanged();

	}

	/**
	 * Plain adapter over the child category strings; item ids are just positions.
	 */
	public class ChildListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> mList;

		public ChildListAdapter(ArrayList<String> list, Context c) {
			super();
			context = c;
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RadioHolder2 holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.mall_category_select_item, null);
				holder = new RadioHolder2(convertView);
				holder.name2 = (TextView) convertView
						.findViewById(R.id.mall_category_name);
				convertView.setTag(holder);
			} else {
				holder = (RadioHolder2) convertView.getTag();
			}

			// Check state is read from mapChild only, as in the top-level adapter.
			holder.radio2.setChecked(mapChild.get(position) != null);
			holder.name2.setText(mList.get(position));

			return convertView;
		}

	}

	/**
	 * RadioHolder and RadioHolder2 look up the same two views of the mall_category_select_item
	 * layout, one for each list.
	 */
	class RadioHolder {
		private RadioButton radio;
		private TextView name;

		public RadioHolder(View view) {
			radio = (RadioButton) view
					.findViewById(R.id.mall_category_select_iv);
			name = (TextView) view.findViewById(R.id.mall_category_name);
		}
	}

	class RadioHolder2 {
		private RadioButton radio2;
		private TextView name2;

		public RadioHolder2(View view) {
			radio2 = (RadioButton) view
					.findViewById(R.id.mall_category_select_iv);
			name2 = (TextView) view.findViewById(R.id.mall_category_name);
		}
	}

	/**
	 * Sends an empty parameter set; the reply is matched by MSG_LOAD_SHOP_CATEGROY.
	 */
	private void loadShopCategory() {
		RequestParams params = new RequestParams();
		ShopCategoryRequest request = new ShopCategoryRequest(this, params,
				this, MSG_LOAD_SHOP_CATEGROY);
		HttpManager.getInstance().post(request);
	}

	private static final int UPDATE_MALL_UPDATE = 6;

	/**
	 * Reads the last saved latitude, longitude and address from stored preferences and sends them
	 * with the changed field; upParams is the field name, here "category".
	 */
	private void updateMallDate(String upParams, String value) {
		String latitude = FileUtil.loadString(this, "pref_latitude");
		String longitude = FileUtil.loadString(this, "pref_longtitude");
		String addrstr = FileUtil.loadString(this, "pref_addrstr");

		RequestParams params = new RequestParams();
		MallUpdateRequest request = new MallUpdateRequest(this, params, this,
				UPDATE_MALL_UPDATE);
		params.put(upParams, value);// category
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("addrstr", addrstr);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_LOAD_SHOP_CATEGROY:
			hideProgressBar();
			ShopCategory sc = (ShopCategory) result;
			getMallCategory(sc);
			break;
		case UPDATE_MALL_UPDATE:
			hideProgressBar();
			// The transition override is called right after finish so the exit uses the slide
			// animation.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}

	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Falls back to a generic busy message when the error is null or has no text.
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			clickBackBtn();
			break;
		case R.id.back_page_btn:
			categoryListView.setVisibility(View.VISIBLE);
			categoryListView.setAnimation(showViewAnimation2());
			backBtn.setVisibility(View.VISIBLE);

			categoryChildListView.setVisibility(View.GONE);
			categoryChildListView.setAnimation(hideViewAnimation2());
			backPageBtn.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Blocks leaving with a popup under the title bar until a top-level row has been chosen.
	 */
	private void clickBackBtn() {
		if (map.isEmpty()) {
			new TopPopMsgWindow(this).showPopMsg("请选择经营品类",
					findViewById(R.id.titleroot));
		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * All four helpers build 500 ms horizontal slides by one screen width. Example with width
	 * 1080: this one starts 1080 px to the right and ends at 0, while showViewAnimation2 starts at
	 * -1080.
	 */
	private TranslateAnimation showViewAnimation() {
		TranslateAnimation mShowAction = new TranslateAnimation(
				AppUtil.getScreenWidth(), 0, 0, 0);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	private TranslateAnimation showViewAnimation2() {
		TranslateAnimation mShowAction = new TranslateAnimation(
				-AppUtil.getScreenWidth(), 0, 0, 0);
		mShowAction.setDuration(500);
		return mShowAction;
	}

	/**
	 * Moves from 0 to minus the screen width, so the view leaves to the left; hideViewAnimation2
	 * leaves to the right.
	 */
	private TranslateAnimation hideViewAnimation() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(0,
				-AppUtil.getScreenWidth(), 0, 0);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	private TranslateAnimation hideViewAnimation2() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(0,
				AppUtil.getScreenWidth(), 0, 0);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

}
