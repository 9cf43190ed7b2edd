/*
 * Lets the user pick one sub-category from the list passed in the intent, then saves that choice
 * to the server. onCreate reads the extras and createList binds RadioAdapter. A tap on a row
 * records its position in map and its name in checkCategroyStr. The adapter checks a row's radio
 * only if map holds that position. The over button posts ShopCategroySetRequest. On success, the
 * from-mall flag decides between opening MainActivity and broadcasting the chosen category, and
 * the screen then finishes.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.ShopCategroySetRequest;
import com.evreria.jinyuanbao.model.ClassifyChild;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FristPageClassifyChildActivity extends TranslateAnimationActivity
		implements View.OnClickListener, IRequestResultListener {
	private final static int MSG_SHOPCATEGROY_OVER = 1;
	private String checkStatus = "";
	public static String CLASSIFY_CHECK = "clssify_check";

	private List<ClassifyChild> classifyChildList = new ArrayList<ClassifyChild>();
	private String categroyName = "";
	private ArrayList<String> categroyChildList;
	public final static String CHILD_CATAGROY_LIST = "childCategroy_list";
	public final static String CATEGROY_NAME = "categroy_name";
	public final static String FROM_MALL = "from_mall";
	private RadioAdapter adapter;
	private ListView ccListView;

	/**
	 * Holds at most one entry (position to name), because it is cleared before every put. It
	 * drives which radio button is shown as checked.
	 */
	private HashMap<Integer, String> map = new HashMap<Integer, String>();
    String chlidNameString;
	/**
	 * Stays null until a row is tapped, which is what blocks saving before a choice is made.
	 */
	private String checkCategroyStr;
	private boolean frommall = false;

	private Button overBtn;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fristpage_classify_child_layout);
		frommall=getIntent().getBooleanExtra(FROM_MALL, false);
		overBtn = (Button) this.findViewById(R.id.over_btn);
		backBtn = (Button) this.findViewById(R.id.back_btn);
		overBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		checkStatus = getIntent().getStringExtra(CLASSIFY_CHECK);
		ccListView = (ListView) this.findViewById(R.id.classify_child_list);
		categroyName = getIntent().getStringExtra(CATEGROY_NAME);
		categroyChildList = getIntent().getStringArrayListExtra(
				CHILD_CATAGROY_LIST);
		logger.v("categroyName====="+categroyName);
		logger.v("categroyChildList====="+categroyChildList);

		createList();
	}

	private void createList() {
		adapter = new RadioAdapter(this);
		ccListView.setAdapter(adapter);
		ccListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Checking the tapped row's radio gives immediate feedback. The refresh below then
				// redraws every row from map, which unchecks the previously chosen one.
				RadioHolder holder = new RadioHolder(view);
				holder.radio.setChecked(true);
				// Clearing first keeps the selection single.
				map.clear();
				// Each pass assigns the same entry, so afterwards the value is the item at
				// position. For the list [A, B, C], tapping position 1 leaves map {1: "B"} and
				// checkCategroyStr "B".
				for (int i = 0; i < categroyChildList.size(); i++) {
					checkCategroyStr = categroyChildList.get(position);
				}
				map.put(position, checkCategroyStr);
				logger.v("weizhi=="+position);
				logger.v("leirong=="+checkCategroyStr);
				adapter.notifyDataSetChanged();
			}
		});

		adapter.notifyDataSetChanged();
	}

	private void shopCategroySetOver() {
		RequestParams params = new RequestParams();
		ShopCategroySetRequest request = new ShopCategroySetRequest(this,
				params, this, MSG_SHOPCATEGROY_OVER);
		// Sends the selected sub-category name under the key "category".
		params.put("category", checkCategroyStr);
		HttpManager.getInstance().post(request);
		showProgressBar();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.over_btn://分类完成
			// isEmpty also treats null as empty, so pressing the button before tapping any row
			// shows the prompt instead of posting.
			if (TextUtils.isEmpty(checkCategroyStr)) {
				Toast.makeText(FristPageClassifyChildActivity.this,
						"请选择二级分类", Toast.LENGTH_LONG).show();
			} else {
				shopCategroySetOver();
			}
			break;
		case R.id.back_btn://返回
			// Leaves without sending anything to the server.
			finish(); 
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}

	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_SHOPCATEGROY_OVER:
			// When not opened from the mall flow, the app returns to MainActivity and this screen
			// is closed.
			if (!frommall) {
				Intent i = new Intent(FristPageClassifyChildActivity.this,
						MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else {
				// The chosen name goes out as "mall_category" with action
				// "action.mall.setcategory". This is sent through the application's local
				// broadcast manager, so only receivers registered with it get it.
				Intent intent = new Intent();
				intent.setAction("action.mall.setcategory");
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.putExtra("mall_category", checkCategroyStr);

				BoxApplication.getLocalBroadcastManager().sendBroadcast(intent);
				finish();

			}
			break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Hides the progress bar shown by shopCategroySetOver. The server's message is preferred,
		// with a generic toast when it is missing or empty.
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}
	}

	class RadioAdapter extends BaseAdapter {
		private Context context;

		public RadioAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return categroyChildList.size();
		}

		@Override
		public Object getItem(int position) {
			return categroyChildList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RadioHolder holder = null;
			// Inflates a row and attaches a holder only when there is no view to recycle. Recycled
			// views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.fristpage_childclass_detail_item, null);
				holder = new RadioHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (RadioHolder) convertView.getTag();
			}
			// The checked state is set on every bind, so a recycled row never keeps a check from
			// the position it showed before.
			holder.radio.setChecked(map.get(position) != null);
			holder.name.setText(categroyChildList.get(position));

			return convertView;
		}

	}

	/**
	 * Caches a row's radio button and name view so getView and the item click avoid repeated
	 * lookups.
	 */
	class RadioHolder {
		private RadioButton radio;
		private TextView name;

		public RadioHolder(View view) {
			radio = (RadioButton) view.findViewById(R.id.classify_child_check);
			name = (TextView) view.findViewById(R.id.classify_child_name);
		}
	}
}
