/*
 * Shows a checkable list of product categories loaded from the server and hands the chosen
 * categories back to the calling screen as JSON-array strings through setResult. onCreate reads
 * the caller's extras and wires the views, and onResume posts the category request each time the
 * screen returns to the front. onSuccess passes the reply to setCategoryList, which builds the
 * adapter and pre-checks the ids the caller sent. Row clicks flip each category's select_check
 * flag, and the OK and cancel buttons read those flags or the pre-checked lists to build the
 * result. What OK and cancel do depends on the from_type string.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.GetGoodsCategotyListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ProductCategoryInfo;
import com.evreria.jinyuanbao.model.ProductCategoryInfo.ProductCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ProductCategoryActivity_New extends TranslateAnimationActivity
		implements OnClickListener, IRequestResultListener {

	private static final IJYBLog logger = JYBLogFactory
			.getLogger("ProductCategoryActivity_New");

	/**
	 * Intent extra keys; the FROM_WHO_ACTIVITY value is compared with "goto_category_batch" and
	 * "goto_category_publish", and SELECT_CATEGORY_IDS must be a JSON array of id strings, because
	 * setCategoryList casts each element to String.
	 */
	public static final String FROM_WHO_ACTIVITY = "from_who_activiyt";
	public static final String SELECT_CATEGORY_IDS = "select_category_ids";
	public static final String SELECT_CATEGORY_NAMES = "select_category_names";

	/**
	 * Category type handed to the list request together with the message code below.
	 */
	public static final String CATE_TYPE = "user_category";

	/**
	 * Stays null until the first successful load, which is why both result builders check it
	 * before reading the list.
	 */
	public ListAdapter mAdapter;

	private ArrayList<ProductCategoryInfo.ProductCategory> mCategoryList;
	/**
	 * Passed with the request and given back to onSuccess so the reply can be routed by its code.
	 */
	private static final int MSG_LOAD_CATEGORYLIST = 1;

	private View mHeadView;
	private TextView headTextView;
	private View headShowView;
	private ListView mListView;
	private TextView editCategoryTV;
	private Button cacenlBtn;
	private Button okSelectBtn;
	LoadingInfoView mLoadingInfoView;
	private String from_type = "";
	/**
	 * Static, so the value is shared by every instance and is overwritten by each onCreate.
	 */
	private static String select_catIds = "";
	/**
	 * Keyed by category id, so a category collected twice is stored once; nothing clears it, so
	 * entries gathered by earlier calls on the same instance stay in later results.
	 */
	private Map<String, String> selectCatMap = new HashMap<String, String>();
	private String fromSelectCat_Names = "";
	/**
	 * catnameList and catidList hold only the caller's pre-selected categories in intent order;
	 * setCategoryList fills them and getListSelectCat returns them.
	 */
	private ArrayList<String> catnameList = new ArrayList<String>();
	private ArrayList<String> catidList = new ArrayList<String>();
	private TextView cateLeftTitleTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_category_activity);
		
		cateLeftTitleTV = (TextView) findViewById(R.id.back);
		from_type = getIntent().getStringExtra(FROM_WHO_ACTIVITY);
		select_catIds = getIntent().getStringExtra(SELECT_CATEGORY_IDS);
		fromSelectCat_Names = getIntent().getStringExtra(SELECT_CATEGORY_NAMES);
		logger.v("select_id==" + select_catIds + fromSelectCat_Names);

		editCategoryTV = (TextView) findViewById(R.id.edit_category_textview);
		editCategoryTV.setOnClickListener(this);

		// The header row is built from the inflater the superclass provides and is added before
		// any adapter is set, because older ListView versions reject addHeaderView once an adapter
		// is attached.
		mHeadView = mInflater.inflate(R.layout.category_list_head, null);
		headTextView = (TextView) mHeadView.findViewById(R.id.catlist_headname);
		headTextView.setText("全部"); 
		headShowView = (View) mHeadView
				.findViewById(R.id.category_head_show_layout);
		headShowView.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.list);
		mListView.addHeaderView(mHeadView);

		cacenlBtn = (Button) findViewById(R.id.select_category_cancel_btn);
		okSelectBtn = (Button) findViewById(R.id.select_category_ok_btn);
		
		cacenlBtn.setOnClickListener(this);
		okSelectBtn.setOnClickListener(this);
		
		// Only the title and button labels change with the caller type; the list itself is the
		// same for every caller.
		if(from_type.equals("goto_category_publish")){
			cateLeftTitleTV.setText("选择分类");
		}
		
		if (from_type.equals("goto_category_batch")) {
			okSelectBtn.setText("加入");
		}

	}

	/**
	 * The list reloads every time the screen comes back, for example after the edit screen, so a
	 * reload rebuilds the adapter and drops on-screen checks, restoring only the intent's
	 * pre-selection.
	 */
	protected void onResume() {
		super.onResume();
		showProgressBar();
		loadCategoryList();
	}
	
	private void loadCategoryList(){
		RequestParams params = new RequestParams();
		GetGoodsCategotyListRequest request = new GetGoodsCategotyListRequest(this, params, this,
				MSG_LOAD_CATEGORYLIST,CATE_TYPE);
		// Asks the server for all categories.
		params.put("isAll", "1");
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_category_textview:
			Intent intent = new Intent(ProductCategoryActivity_New.this,
					ProductCategoryEditActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// For a batch caller, cancel finishes without setResult, so the caller receives
		// RESULT_CANCELED; for a publish caller it returns the original pre-selection through
		// getListSelectCat.
		case R.id.select_category_cancel_btn:
			if(!TextUtils.isEmpty(from_type)){
			if(from_type.equals("goto_category_batch")){
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}else if(from_type.equals("goto_category_publish")){
				getListSelectCat();
			}
			}
			break;
		case R.id.select_category_ok_btn:
			clickOkBtn();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Collects every checked category into selectCatMap and emits ids and names as two JSON arrays
	 * built in the same loop, so their positions match; checked ids 3 and 7 named A and B give
	 * ["3","7"] and ["A","B"], ordered by HashMap iteration rather than list order. With any other
	 * from_type nothing is returned and the screen stays open.
	 */
	private void clickOkBtn(){
		List<ProductCategory> pCatList =  new ArrayList<ProductCategory>();
		if(mAdapter != null){
		pCatList = mAdapter.getAllList();
		}
		for(int i = 0 ; i<pCatList.size();i++){
			ProductCategory pCategory = pCatList.get(i);
			if(pCategory.select_check){
				String pcName = pCategory.name;
				String pcId = pCategory.id;
				selectCatMap.put(pcId, pcName);
			}
		}
		JSONArray jsonArray = new JSONArray();
		JSONArray jsonArray2 = new JSONArray();
		for(Map.Entry<String, String> entryMap : selectCatMap.entrySet()){
			String  catid = entryMap.getKey();
			String catname = entryMap.getValue();
			jsonArray.put(catid);
			jsonArray2.put(catname);
		}
		String selectCatId2Json = jsonArray.toString().trim();
		String selectCatName2Json = jsonArray2.toString().trim();
		logger.v("selectCatId2Json==="+selectCatId2Json);
		Intent intentOK;
		if (!TextUtils.isEmpty(from_type)) {
			if (from_type.equals("goto_category_batch")) {
				intentOK = new Intent();
				intentOK.putExtra("Select_cat", selectCatId2Json);
				intentOK.putExtra("Select_catName", selectCatName2Json);
				this.setResult(Activity.RESULT_OK, intentOK);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else if (from_type.equals("goto_category_publish")) {
				intentOK = new Intent();
				intentOK.putExtra("Select_cat", selectCatId2Json);
				intentOK.putExtra("Select_catName", selectCatName2Json);
				this.setResult(Activity.RESULT_OK, intentOK);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}		
	}

	/**
	 * Returns the ids and names that came in with the intent, not the current checks, plus
	 * all_catlist carrying the whole list with its current select_check flags; if the list is
	 * empty or never loaded, both strings are empty.
	 */
	private void getListSelectCat(){
		List<ProductCategory> pCatList =  new ArrayList<ProductCategory>();
		if(mAdapter != null){
		pCatList = mAdapter.getAllList();
		}
		if (pCatList != null && pCatList.size() > 0) {
			for (int i = 0; i < pCatList.size(); i++) {
				ProductCategory pCategory = pCatList.get(i);
				if (pCategory.select_check) {
					String pcName = pCategory.name;
					String pcId = pCategory.id;
					selectCatMap.put(pcId, pcName);
				}
			}
			JSONArray jsonArray = new JSONArray();
			JSONArray jsonArray2 = new JSONArray();
			for (Map.Entry<String, String> entryMap : selectCatMap.entrySet()) {
				String catid = entryMap.getKey();
				String catname = entryMap.getValue();
				jsonArray.put(catid);
				jsonArray2.put(catname);
			}
		}
		JSONArray jsonArray = new JSONArray();
		for(int j = 0; j<catnameList.size();j++){
			 String selectCatName = catnameList.get(j);
			 jsonArray.put(selectCatName);
		}
		fromSelectCat_Names = jsonArray.toString();
		Intent intent = new Intent();
		if(pCatList != null && pCatList.size()>0){
		  intent.putExtra("Select_cat", new JSONArray(catidList).toString());
		  intent.putExtra("Select_catName", fromSelectCat_Names);
		}else {
			 intent.putExtra("Select_cat", "");
			  intent.putExtra("Select_catName","");
		}
		  intent.putExtra("all_catlist", (Serializable)pCatList);
			this.setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public void onSuccess(int msg, Object result) {
		// Hides the progress bar for every reply, whatever its code.
		hideProgressBar();
		switch (msg) {
		case MSG_LOAD_CATEGORYLIST:
			hideProgressBar();
			logger.v("请求成功============");
			ProductCategoryInfo pCategoryInfo = (ProductCategoryInfo)result;
			setCategoryList(pCategoryInfo);
			break;

		default:
			break;
		}
	}

	/**
	 * Drops every entry whose id is "-1", so a reply with ids -1, 5 and 9 lists only 5 and 9.
	 */
	private void setCategoryList(ProductCategoryInfo pCatInfo) {
		ArrayList<ProductCategory> allCatList = pCatInfo.allCategoryList;
		
		mCategoryList = new ArrayList<ProductCategory>();
		if (allCatList != null && allCatList.size() > 0) {
			for (int i = 0; i < allCatList.size(); i++) {
				logger.v("allCatList size======="
						+ allCatList.size());
				ProductCategory c = allCatList.get(i);
				if(!c.id.equals("-1")){
				mCategoryList.add(c);
				}
			}
		}
		if (mCategoryList == null) {
			mCategoryList = new ArrayList<ProductCategory>();
		}
		mAdapter = new ListAdapter(mCategoryList, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		
		// Cleared before matching so a reload does not append the pre-selection a second time.
		catnameList.clear();
		catidList.clear();
		// mark the categories passed in by the caller as selected
		if(!TextUtils.isEmpty(select_catIds)){
		try {
		JSONArray catID_j =new JSONArray(select_catIds);
		// For each requested id, scans the whole adapter list and checks each match, recording its
		// name and id; ids not in the list are ignored. Malformed JSON or a non-string element
		// throws here and is printed, and categories matched before the failure stay checked.
		for(int i=0;i<catID_j.length();i++){
			String catid = (String) catID_j.get(i);
			for(int y=0;y<
					mAdapter.getAllList().size()
					;y++){
				ProductCategory category = mAdapter.getAllList().get(y);
				if (category.id.equals(catid)) {
					category.select_check =(true);
					String catName =category.name;
					catnameList.add(catName);
					catidList.add(catid);
				}
			}
		}
		} catch (Exception e) {
		e.printStackTrace();
	}
	}
		
		// Redraws the rows so getView shows the pre-checked boxes.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Serves as both the row source and, once setCategoryList registers it, the item click
	 * listener of the list.
	 */
	public class ListAdapter extends BaseListAdapter<ProductCategory> {
		public ListAdapter(List<ProductCategory> list, Context c) {
			super(list, c);
		}

		public void onListItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			// position 0 is the list header
			ProductCategory category = (ProductCategory) getItem(pos - 1);
			Holder viewHolder = (Holder) view.getTag();
			if (viewHolder != null) {
				viewHolder.selectCategoryCheck.toggle();
				// The model flag is what decides the state, because getView resets each checkbox
				// from select_check when it redraws.
				if (category.select_check) {
					viewHolder.selectCategoryCheck.setChecked(false);
					category.select_check = (false);
				} else {
					viewHolder.selectCategoryCheck.setChecked(true);
					category.select_check = (true);
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Reuses recycled rows through the Holder tag and sets the checkbox on every call, since a
		 * recycled row still shows the state of the row it last displayed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.category_item_new,
						null);
				holder = new Holder();
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				holder.selectCategoryCheck = (CheckBox) convertView
						.findViewById(R.id.select_category);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.category_item_show_layout);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			ProductCategory n = (ProductCategory) getItem(position);
			holder.nameTextView.setText(n.name);
			holder.selectCategoryCheck.setChecked(n.select_check);
			return convertView;
		}
	}

	/**
	 * Caches a row's views so recycled rows skip the findViewById lookups.
	 */
	static class Holder {
		public RelativeLayout itemLayout;
		public TextView nameTextView;
		public CheckBox selectCategoryCheck;
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		logger.v("请求失败============");
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(ProductCategoryActivity_New.this, error.msg,
					Toast.LENGTH_LONG).show();
        }else{
        	Toast.makeText(ProductCategoryActivity_New.this, "服务器或网络有点忙，请稍候再试",
					Toast.LENGTH_LONG).show();
        }
	}

}
