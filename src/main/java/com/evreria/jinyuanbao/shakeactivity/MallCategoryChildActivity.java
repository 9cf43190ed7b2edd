/*
 * Shows the second-level shop categories handed over by the caller and saves the one the user
 * taps. onCreate reads the category name and the child list from the intent, turns off
 * pull-to-refresh and load-more, and getMallCategory binds the list through ListAdapter. A tap
 * checks the row, records the choice in map under its data index, and posts an update with the key
 * "category". Success closes the screen, and failure only hides the progress bar. The adapter
 * checks a row's radio button exactly when map has an entry for that row's position.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.ClassifyChild;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.IOSListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 点击显示商品的第二级分类页面
 */
public class MallCategoryChildActivity extends TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener, IOSListView.IOSListViewListener{
	private static final ILogger logger = LoggerFactory.getLogger("MallCategoryChildActivity");
	public static String CLASSIFY_CHECK = "clssify_check";
	private TextView titleView;
	private Button backBtn;
	private IOSListView categoryChildListView;
	private static final int MSG_SHOPCATEGROY_OVER = 1;
	private static final int MSG_LOAD_SHOP_CATEGROY = 3;
	private static final int UPDATE_MALL_UPDATE = 6;
	
	private String checkStatus = "";
	private List<ClassifyChild> classifyChildList = new ArrayList<ClassifyChild>();
	private ListAdapter adapter;
	private String categroyName = "";
	private ArrayList<String> categroyChildList = new ArrayList<String>();
	/**
	 * This holds at most one entry, because it is cleared before each put, so only one row is ever
	 * drawn as checked.
	 */
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
	private boolean frommall = false;
	private String checkCategroyStr;
	String chlidNameString;
	/**
	 * These are intent extra keys; the caller must supply CHILD_CATAGROY_LIST, because its size is
	 * read in onCreate.
	 */
	public static final String CATEGROY_NAME = "categroy_name";
	public static final String CHILD_CATAGROY_LIST = "childCategroy_list";
	public static final String FROM_MALL = "from_mall";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mall_category_activitychild);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("店铺品类选择");
		backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(this.mBackListener1);
		categoryChildListView = (IOSListView) findViewById(R.id.mall_category_listview_child);
		categoryChildListView.setIOSListViewListener(MallCategoryChildActivity.this);
		// With both pulls disabled, onRefresh and onLoadMore are left empty.
		categoryChildListView.setPullLoadEnable(false);
		categoryChildListView.setPullRefreshEnable(false);
		categroyName = getIntent().getStringExtra(CATEGROY_NAME);
		categroyChildList =  getIntent().getStringArrayListExtra(CHILD_CATAGROY_LIST);
		logger.v("categroyName===" + categroyName);
		logger.v("categroyChildList===" + categroyChildList.size());
		getMallCategory();
		
	}
	
	@Override
	public void onClick(View v) {
	}

	/**
	 * 设置分类列表，点击某项后提交所选分类
	 */
	private void getMallCategory() {
		adapter = new ListAdapter(categroyChildList, MallCategoryChildActivity.this);
		categoryChildListView.setAdapter(adapter);
		categoryChildListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's radio is checked at once; notifyDataSetChanged then redraws
				// every visible row from map.
				RadioHolder holder = new RadioHolder(view);
				holder.radio.setChecked(true);
				map.clear();
				// 列表带有头部，位置需减一
				for(int i=0; i < categroyChildList.size(); i++){
					// For example, tapping the first child row gives position 1, because the
					// header sits at 0, which selects index 0.
					checkCategroyStr = categroyChildList.get(position-1);
				}
				// The key is the data index, which is the same position getView receives, so it is
				// the tapped row that renders as checked.
				map.put(position-1, checkCategroyStr);
				logger.v("位置==" + position);
				logger.v("内容==" + checkCategroyStr);
				adapter.notifyDataSetChanged();
				// The chosen child name is the only parameter, sent under the key "category".
				updateMallDate("category", checkCategroyStr);
				
			}
		});
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 编辑资料更新接口
	 */
	private void updateMallDate(String upParams, String value) {
		RequestParams params = new RequestParams();
		MallUpdateRequest request = new MallUpdateRequest(this,
				params, this, UPDATE_MALL_UPDATE);
		params.put(upParams, value);
		HttpManager.getInstance().post(request);
	}
	
	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case UPDATE_MALL_UPDATE:
			hideProgressBar();
			// The screen closes only once the server has accepted the category.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// On failure the screen stays open and no message is shown, so the user can tap again.
		hideProgressBar();
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Caches a row's radio button and name view and is stored as the row's tag, so recycled rows
	 * skip the lookups.
	 */
	class RadioHolder {
		private RadioButton radio;
		private TextView name;
		public RadioHolder(View view) {
			radio = (RadioButton) view.findViewById(R.id.mall_category_select_iv);
			name = (TextView) view.findViewById(R.id.mall_category_name);
		}
	}
	
	public class ListAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<String> mList;
		
		public ListAdapter(ArrayList<String> clist, Context c) {
			context = c;
			mList = clist;
		}
		
		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RadioHolder holder = null;
			if (convertView == null) {
				// A new row is inflated only when no recycled view is given; otherwise the cached
				// holder is taken from the tag.
				convertView = mInflater.inflate(
						R.layout.mall_category_select_item, null);
				holder = new RadioHolder(convertView);
				holder.name = (TextView) convertView.findViewById(R.id.mall_category_name);
				convertView.setTag(holder);
			} else {
				holder = (RadioHolder) convertView.getTag();
			}
			// A recycled row is reset from map every time, so a check left over from an earlier
			// row does not carry over.
			holder.radio
					.setChecked(map.get(position) != null);
			holder.name.setText(mList.get(position));
			return convertView;
		}
		
	}

}
