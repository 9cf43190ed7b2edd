/*
 * Shows a circle's top posts in a list. onCreate wires the list, then loadTopPosts fetches the
 * posts on a background thread. The result is handed to a main-thread Handler, which replaces
 * mTopList and notifies the adapter. The adapter and onItemClick both read mTopList, which changes
 * only inside that posted Runnable.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.weiquan.bean.TopPost;
import com.evreria.jinyuanbao.weiquan.util.APIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子公告：圈子的全部置顶帖，点击进入帖子详情。extra: typeid
 */
public class GonggaoActivity extends TranslateAnimationActivity implements AdapterView.OnItemClickListener {

	private static final IJYBLog logger = JYBLogFactory.getLogger("GonggaoActivity");

	/**
	 * Backs the adapter and the click handler; it is modified only on the main thread, so both
	 * always see the same contents.
	 */
	private List<TopPost> mTopList = new ArrayList<TopPost>();
	private GonggaoAdapter mAdapter;
	private TextView mEmptyView;
	/**
	 * Created while the activity is constructed on the main thread, so posted Runnables run there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wq_gonggao_activity);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		mEmptyView = (TextView) findViewById(R.id.gonggao_empty);
		ListView listView = (ListView) findViewById(R.id.gonggao_list);
		mAdapter = new GonggaoAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		// If the extra is absent, typeid is null and is passed on as is.
		loadTopPosts(getIntent().getStringExtra("typeid"));
	}

	private void loadTopPosts(final String typeid) {
		// Hidden again in the posted Runnable on both the success and the failure path.
		showProgressBar();
		new Thread() {
			public void run() {
				List<TopPost> list = null;
				boolean failed = false;
				try {
					// 不分页，取全部置顶帖
					list = APIUtil.getTopPosts(typeid, null, null);
				} catch (Exception e) {
					logger.e("load top posts failed", e);
					failed = true;
				}
				// Copied into finals so the anonymous Runnable can capture them.
				final List<TopPost> result = list;
				final boolean netErr = failed;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						hideProgressBar();
						// On failure the earlier list and empty-view state are left as they were.
						if (netErr) {
							Toast.makeText(GonggaoActivity.this, "网络无法连接，请检查设置", Toast.LENGTH_SHORT).show();
							return;
						}
						mTopList.clear();
						// A null result counts as no posts: the list is cleared and the empty view
						// shown.
						if (result != null) {
							mTopList.addAll(result);
						}
						mAdapter.notifyDataSetChanged();
						mEmptyView.setVisibility(mTopList.isEmpty() ? View.VISIBLE : View.GONE);
					}
				});
			}
		}.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, PostActivity.class);
		// No header views are added to this list, so position indexes mTopList directly.
		i.putExtra("topicid", mTopList.get(position).topicid);
		startActivity(i);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private class GonggaoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTopList.size();
		}

		@Override
		public TopPost getItem(int position) {
			return mTopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflated against parent for its layout params but not attached; the list
				// attaches it.
				convertView = mInflater.inflate(R.layout.wq_gonggao_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.gonggao_item_title)).setText(getItem(position).title);
			((TextView) convertView.findViewById(R.id.gonggao_item_time)).setText(getItem(position).addtime);
			// Rows keep no holder, so both TextViews are looked up on every bind.
			return convertView;
		}
	}
}
