/*
 * Keeps mCList as a filtered copy of the static ManageProductActivity.mCategoryList and shows it
 * through ListAdapter. The copy is rebuilt whenever the "action.category.set" local broadcast
 * arrives. The add, edit and delete dialogs post requests. Every reply hides the progress bar, and
 * a success also notifies the adapter and calls AppUtil.sendRefreshCategoryIntent.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.OperationCategotyRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.Category;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's own categories, copied from ManageProductActivity.mCategoryList, and lets the
 * user add, edit or delete them through dialogs. The request codes are MSG_ADD_CATEGORY,
 * MSG_DELETE_CATEGORY and MSG_UPDATE_CATEGORY of OperationCategotyRequest, and the replies are
 * matched by these codes in onSuccess and onFailure.
 */
public class ProductCategoryActivity extends TranslateAnimationActivity
		implements View.OnClickListener, IRequestResultListener {
	private static final ILogger logger = LoggerFactory.getLogger("ProductCategoryActivity");
    private TextView mTitle=null;
    private View mHeaderView;
    private ListView mListView;
    ListAdapter mAdapter;
    /**
     * Holds only the user's categories; ids "-1" and "0" are filtered out both in onCreate and in
     * the receiver.
     */
    private ArrayList<Category> mCList=new ArrayList<Category>();
    LoadingInfoView mLoadingInfoView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_category_list);
		mTitle=(TextView)findViewById(R.id.title);
		mTitle.setText("分类管理");
		mListView = (ListView) findViewById(R.id.list);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		mLoadingInfoView=(LoadingInfoView)findViewById(R.id.nowallitem);
		findViewById(R.id.add).setOnClickListener(this);
		for (int i = 0; i < ManageProductActivity.mCategoryList.size(); i++) {
			Category c = ManageProductActivity.mCategoryList.get(i);
			// 跳过系统分类
			if (c.id.equals("-1") || c.id.equals("0"))
				continue;
			mCList.add(c);
		}
		mAdapter = new ListAdapter(mCList, this);
		mListView.setAdapter(mAdapter);
		
		
		// Registered on the local broadcast manager and paired with the unregister in onDestroy;
		// without that unregister the receiver would outlive the activity.
		IntentFilter filter = new IntentFilter();
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addAction("action.category.set");
		getLoacalBroadcastManager().registerReceiver(mCategoryReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		getLoacalBroadcastManager().unregisterReceiver(mCategoryReceiver);
		super.onDestroy();
	}

	private BroadcastReceiver mCategoryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.category.set")) {
				// Clears and refills the copy with the same filter as onCreate, then installs a
				// new adapter over it so the ListView shows the rebuilt rows.
				if (mCList != null && mCList.size() != 0) {
					mCList.clear();
				}
				for (int i = 0; i < ManageProductActivity.mCategoryList.size(); i++) {
					Category c = ManageProductActivity.mCategoryList.get(i);
					if (c.id.equals("-1") || c.id.equals("0"))
						continue;
					mCList.add(c);
				}
				mAdapter = new ListAdapter(mCList, ProductCategoryActivity.this);
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();

				return;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add:
			onClickAddCart(this);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Sends whatever name the dialog holds as MSG_UPDATE_CATEGORY; the progress bar is hidden by
	 * the reply.
	 */
	public void onClickEditCart(Context context ,final String id) {

		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				context);
		builder.setDialogTitle("编辑分类");
		builder.setDialogMessage("请输入分类名称");
		final CartAddAlertDialog mDialog = builder.create();
		builder.setPositiveBut("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editCategory(id, mDialog.getInputName());
				showProgressBar();
                
			}
		});
		builder.setNegativeBut("取消", null);
		mDialog.show();

	}

	public void onClickAddCart(Context context) {

		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				context);
		builder.setDialogTitle("添加分类");
		builder.setDialogMessage("请输入分类名称");
		final CartAddAlertDialog mDialog = builder.create();

		builder.setPositiveBut("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s=mDialog.getInputName();
				// An empty name only shows a toast; no request is posted and the progress bar is
				// not shown.
				if(TextUtils.isEmpty(s)){
					Toast.makeText(ProductCategoryActivity.this, "分类名不能为空", Toast.LENGTH_LONG).show();
					
				}else{
					addCategory(mDialog.getInputName());
					showProgressBar();
				}

			}
		});
		builder.setNegativeBut("取消", null);
		mDialog.show();

	}

	/**
	 * A new category is posted with cat_id "0" under MSG_ADD_CATEGORY.
	 */
	private void addCategory(String name) {
		RequestParams reqParams = new RequestParams();
		OperationCategotyRequest request = new OperationCategotyRequest(this,
				reqParams, this, OperationCategotyRequest.MSG_ADD_CATEGORY);
		reqParams.put("name", name);
		reqParams.put("cat_id", "0");
		HttpManager.getInstance().post(request);
	}

	public void onClickDeleteCart(Context context, final String id) {

		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				context);
		builder.setDialogTitle("删除分类");
		builder.setDialogMessage("确定删除");
		final CartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCategory(id);
				showProgressBar();

			}
		});
		builder.setNegativeBut("取消", null);
		mDialog.show();

	}

	/**
	 * MSG_DELETE_CATEGORY carries only the category id.
	 */
	private void deleteCategory(String id) {
		RequestParams reqParams = new RequestParams();
		OperationCategotyRequest request = new OperationCategotyRequest(this,
				reqParams, this, OperationCategotyRequest.MSG_DELETE_CATEGORY);
		reqParams.put("id", id);
		HttpManager.getInstance().post(request);
		
		
	}

	

	/**
	 * MSG_UPDATE_CATEGORY carries the id and the new name.
	 */
	private void editCategory(String id, String name) {
		RequestParams reqParams = new RequestParams();
		OperationCategotyRequest request = new OperationCategotyRequest(this,
				reqParams, this, OperationCategotyRequest.MSG_UPDATE_CATEGORY);
		reqParams.put("id", id);
		reqParams.put("name", name);
		HttpManager.getInstance().post(request);
		
	}

	
	public class ListAdapter extends BaseListAdapter<Category> {
		public ListAdapter(List<Category> list, Context c) {
			super(list, c);
		}

		@Override
		public void onListItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			logger.v(" onListItemClick " + arg2);
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size()-1;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.category_item, null);
			}
			final Category n = (Category) getItem(position);
			// Rows with id "-999" are hidden but keep their position. Because convertView is
			// recycled, the else branch must reset VISIBLE, or a reused row would stay hidden.
			if(n.id!=null&&n.id.equals("-999")){
				convertView.setVisibility(View.GONE);
			}else{
				convertView.setVisibility(View.VISIBLE);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			name.setText(n.name);
			// New listeners are set on every bind so that a recycled row acts on the category now
			// bound to it, not on the one it showed before.
			convertView.findViewById(R.id.edit).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Ids "-1" and "0" get a toast instead of the edit dialog; the delete
							// button below applies the same check.
							if(n.id.equals("-1")||n.id.equals("0")){
								Toast.makeText(ProductCategoryActivity.this, "此分类不能编辑", Toast.LENGTH_LONG).show();
							}else{
								onClickEditCart(ProductCategoryActivity.this,n.id);
							}
						}
					});
			convertView.findViewById(R.id.delete).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(n.id.equals("-1")||n.id.equals("0")){
								Toast.makeText(ProductCategoryActivity.this, "此分类不能删除", Toast.LENGTH_LONG).show();
							}else{
							   onClickDeleteCart(ProductCategoryActivity.this,n.id);
							}
						}
					});

			return convertView;
		}
	}

	@Override
	public void onSuccess(int msg, Object result) {
		// Runs for every request code before the switch, so the bar is cleared even for a code not
		// listed.
		hideProgressBar();
		switch (msg) {
		case OperationCategotyRequest.MSG_ADD_CATEGORY:
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			break;
		case OperationCategotyRequest.MSG_DELETE_CATEGORY:
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
			break;
		case OperationCategotyRequest.MSG_UPDATE_CATEGORY:
			Toast.makeText(this, "更新成功", Toast.LENGTH_LONG).show();
			break;
		}
	    // mCList itself is not changed here; its rows are rebuilt only when mCategoryReceiver gets
	    // an "action.category.set" broadcast.
	    mAdapter.notifyDataSetChanged();
		AppUtil.sendRefreshCategoryIntent();
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		// Each failure shows the server's message only when error is non-null; nothing is retried
		// and mCList is left as it was.
		switch (msg) {
		case OperationCategotyRequest.MSG_ADD_CATEGORY:
			 if(error!=null)
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			break;
		case OperationCategotyRequest.MSG_DELETE_CATEGORY:
			if(error!=null)
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			break;
		case OperationCategotyRequest.MSG_UPDATE_CATEGORY:
			if(error!=null)
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
