/*
 * Lets the user manage custom product categories against a server. onCreate builds the views and
 * calls loadCategoryList, and its result reaches setCategoryList through onSuccess;
 * setCategoryList replaces the static mCategoryList and attaches a fresh ListAdapter. Adding,
 * renaming and deleting each post a request with this activity as listener. Add and delete reload
 * the whole list on success, while a rename patches the matching item in place using updataItem_id
 * and updataItem_name. A text watcher on the add field and an EditTextListener per row gate the
 * confirm buttons on name length, and both the back key and the finish button show a limit dialog
 * instead of closing while more than 15 categories remain.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.EditProductCategotyRequest;
import com.evreria.jinyuanbao.buisnessrequest.GetGoodsCategotyListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.ProductCategoryInfo;
import com.evreria.jinyuanbao.model.ProductCategoryInfo.ProductCategory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.EditTextListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen for adding, renaming and deleting custom product categories. Each server call answers
 * through onSuccess/onFailure with a request code: MSG_LOAD_CATEGORYLIST loads the list, and
 * EditProductCategotyRequest's MSG_ADD_CATEGORY adds, MSG_DELETE_CATEGORY deletes and
 * MSG_UPDATE_CATEGORY renames.
 */
public class ProductCategoryEditActivity extends TranslateAnimationActivity
		implements View.OnClickListener, IRequestResultListener {

	private static final IJYBLog logger = JYBLogFactory
			.getLogger("ProductCategoryEditActivity");

	/**
	 * Intent extra key whose string value initView stores in edit_type.
	 */
	public static final String MANAGE_PRO_EDIT_CAT = "manage_pro_edit_cat";

	public static final String CATE_TYPE = "user_category";

	/**
	 * Public and static, so it outlives this activity and other classes can read it; each
	 * successful load replaces it with the server's customCategory list, or with an empty list
	 * when that is null.
	 */
	public static ArrayList<ProductCategoryInfo.ProductCategory> mCategoryList;

	private ListView mListView;

	/**
	 * Add button beside addCategoryET; setLeftCount enables it at alpha 254 only while the trimmed
	 * name measures between 1 and 8, and otherwise disables it at alpha 50.
	 */
	private ImageView addCatImageView;
	private View addCategoryView;
	private EditText addCategoryET;
	/**
	 * Shows the measured length of the add input; setLeftCount sets its text and colour on each
	 * edit.
	 */
	private TextView inputCatNameLenghtTV;
	private Button finishEditBtn;

	/**
	 * Shows how many custom categories the last load returned, in red only when there are more
	 * than 15.
	 */
	private TextView userCatNumTextView;

	LoadingInfoView mLoadingInfoView;

	/**
	 * Reassigned on every getView call, so it only ever refers to the last row built; each row
	 * also keeps its own Holder as its view tag.
	 */
	private Holder holder = null;

	private static final int MAX_COUNT = 16;

	/**
	 * Set from the MANAGE_PRO_EDIT_CAT extra in initView, and null when the intent lacks that
	 * extra.
	 */
	private String edit_type = "";
	
	/**
	 * The rename target and new name are kept here when the request is sent, so the
	 * MSG_UPDATE_CATEGORY success branch can apply them to the list without a reload.
	 */
	private String updataItem_id ="";
	
	private String updataItem_name = "";

	/**
	 * Its value must differ from the EditProductCategotyRequest codes, because all of them are
	 * case labels in the same switch in onSuccess and onFailure.
	 */
	private static final int MSG_LOAD_CATEGORYLIST = 1;

	private HashMap<Integer, WeakReference<View>> mViewPagerCache;

	/**
	 * The back key and the finish button read its size to enforce the 15-category cap.
	 */
	public ListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.product_category_edit_activity);
		// initView must run before the load, because setCategoryList, reached from the response,
		// uses the list, add-row and counter views it finds.
		initView();
		// The progress bar is hidden again when the response arrives, in onSuccess or onFailure.
		this.showProgressBar();
		loadCategoryList();
	}

	private void initView() {

		mListView = (ListView) findViewById(R.id.list);

		edit_type = this.getIntent().getStringExtra(MANAGE_PRO_EDIT_CAT);

		addCatImageView = (ImageView) findViewById(R.id.category_add_ok_iv);
		addCatImageView.setOnClickListener(this);
		// The add button starts disabled and dimmed because the input starts empty; setLeftCount
		// changes this once text is typed.
		addCatImageView.setEnabled(false);
		addCatImageView.setAlpha(50);
		mViewPagerCache = new HashMap<Integer, WeakReference<View>>();
		addCategoryET = (EditText) findViewById(R.id.category_add_input_edit);

		// mTextWatcher is a field initializer, so it already exists when initView runs; every edit
		// of the add field then calls setLeftCount.
		addCategoryET.addTextChangedListener(mTextWatcher);
		inputCatNameLenghtTV = (TextView) findViewById(R.id.category_inputnum_text);
		finishEditBtn = (Button) findViewById(R.id.category_edit_finish_btn);
		finishEditBtn.setOnClickListener(this);

		addCategoryView = findViewById(R.id.category_add_layout);

		userCatNumTextView = (TextView) findViewById(R.id.overstep_cate_usernum_text);
		
	}

	/**
	 * Requests the category list with isAll set to "0". The result arrives as MSG_LOAD_CATEGORYLIST.
	 */
	private void loadCategoryList() {
		RequestParams params = new RequestParams();
		GetGoodsCategotyListRequest req = new GetGoodsCategotyListRequest(this,
				params, this, MSG_LOAD_CATEGORYLIST, "is_all");
		params.put("isAll", "0");
		HttpManager.getInstance().post(req);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mViewPagerCache) {
			mViewPagerCache.clear();
			mViewPagerCache = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_add_ok_iv:
			// The name is checked again here, not only in setLeftCount. For example, a trimmed
			// name measuring 9 shows the toast and sends no request.
			String inputAddCatName = addCategoryET.getText().toString().trim();

			if (TextUtils.isEmpty(inputAddCatName)
					|| AppUtil.CountString2Lenght(inputAddCatName, 8) > 8) {
				Toast.makeText(this, "分类名不能为空或超过8个字符",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				// The progress bar stays up until the add response; on success the field is
				// cleared and the list is reloaded.
				this.showProgressBar();
				addCategory(inputAddCatName);
			}
			break;
		case R.id.category_edit_finish_btn:
			// With 16 or more categories the screen stays open and the limit dialog appears; at
			// exactly 15 it closes.
			if (mAdapter != null && mAdapter.getAllList().size() > 15) {
				categoryIsTooMuch();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called only from the delete dialog's confirm button; on success the list is reloaded rather
	 * than edited locally.
	 */
	private void deleteCategory(String id) {
		RequestParams params = new RequestParams();
		EditProductCategotyRequest req = new EditProductCategotyRequest(this,
				params, this, EditProductCategotyRequest.MSG_DELETE_CATEGORY);
		params.put("id", id);
		HttpManager.getInstance().post(req);
	}

	/**
	 * The confirm listener stores the id and name in updataItem_id and updataItem_name before
	 * calling this, because the success branch reads them back.
	 */
	private void updataCategory(String id, String name) {
		RequestParams params = new RequestParams();
		EditProductCategotyRequest req = new EditProductCategotyRequest(this,
				params, this, EditProductCategotyRequest.MSG_UPDATE_CATEGORY);
		params.put("id", id);
		params.put("name", name);
		HttpManager.getInstance().post(req);
	}

	/**
	 * onSuccess ignores the result for this code and reloads the list to show the new item.
	 */
	private void addCategory(String name) {
		RequestParams params = new RequestParams();
		EditProductCategotyRequest req = new EditProductCategotyRequest(this,
				params, this, EditProductCategotyRequest.MSG_ADD_CATEGORY);
		params.put("name", name);
		HttpManager.getInstance().post(req);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		// This runs for every request code, so every branch starts with the progress bar already
		// hidden.
		this.hideProgressBar();

		switch (msg) {
		case MSG_LOAD_CATEGORYLIST:
			this.hideProgressBar();
			ProductCategoryInfo pCategoryInfo = (ProductCategoryInfo) result;
			setCategoryList(pCategoryInfo);
			break;
		case EditProductCategotyRequest.MSG_ADD_CATEGORY:
			Toast.makeText(this, "已添加", Toast.LENGTH_LONG).show();
			// Clearing the field fires mTextWatcher, which re-runs setLeftCount on the empty input
			// and resets the counter and the add button.
			addCategoryET.setText("");
			loadCategoryList();
			// Sent after both add and delete; a rename sends sendEditCatList with the id and new
			// name instead.
			AppUtil.sendRefreshGoodsList();
			break;
		case EditProductCategotyRequest.MSG_DELETE_CATEGORY:
			Toast.makeText(this, "已删除", Toast.LENGTH_LONG).show();
			loadCategoryList();
			AppUtil.sendRefreshGoodsList();
			break;
		case EditProductCategotyRequest.MSG_UPDATE_CATEGORY:
			this.hideProgressBar();
			Toast.makeText(this, "已保存", Toast.LENGTH_LONG).show();
			
			// Every item whose id matches updataItem_id gets the new name and leaves edit mode, so
			// the redraw shows its plain name row again.
			for(int i = 0;i<mAdapter.getAllList().size();i++){
				ProductCategoryInfo.ProductCategory pCategory = mAdapter.getAllList().get(i);
				if(pCategory.id.equals(updataItem_id)){
					pCategory.name = updataItem_name;
					pCategory.is_edit = false;
				}
			}
			mAdapter.notifyDataSetChanged();
			AppUtil.sendEditCatList(updataItem_id,updataItem_name);
			break;
		default:
			break;
		}
	}

	/**
	 * Thresholds on the count n: below 15 the add row is shown and the counter is plain; at 15 the
	 * add row is hidden but the counter stays plain; above 15, for example 17, the add row is
	 * hidden and the counter turns red.
	 */
	private void setCategoryList(ProductCategoryInfo pCatInfo) {
		// pCatInfo and its categoryList must be non-null here; only customCategory may be null.
		mCategoryList = pCatInfo.categoryList.customCategory;
		if (null == mCategoryList) {
			mCategoryList = new ArrayList<ProductCategory>();
		}

		if (null == mCategoryList || mCategoryList.size() < 15) {
			addCategoryView.setVisibility(View.VISIBLE);
			userCatNumTextView.setText("" + mCategoryList.size());
			userCatNumTextView.setTextColor(getResources().getColor(
					R.color.contents_text));
		} else {
			addCategoryView.setVisibility(View.GONE);
			if (mCategoryList.size() == 15) {
				userCatNumTextView.setText("" + mCategoryList.size());
				userCatNumTextView.setTextColor(getResources().getColor(
						R.color.contents_text));
			} else {
				userCatNumTextView.setText("" + mCategoryList.size());
				userCatNumTextView
						.setTextColor(getResources().getColor(R.color.red));
			}
		}
		// A new adapter is created and attached on every load, so mAdapter always points at the
		// latest list.
		mAdapter = new ListAdapter(mCategoryList, this);
		mListView.setAdapter(mAdapter);
		// Row actions come from the per-button viewClickListener instances set in getView, since
		// onListItemClick is empty.
		mListView.setOnItemClickListener(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Every failure hides the progress bar. Only a failed list load shows a fallback toast
		// when there is no server message; failed edits then stay silent.
		this.hideProgressBar();
		switch (msg) {
		case MSG_LOAD_CATEGORYLIST:
			if (null != error && !TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "分类加载失败", Toast.LENGTH_LONG).show();
			}
			break;
		case EditProductCategotyRequest.MSG_ADD_CATEGORY:
			if (null != error && !TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			}
			break;
		case EditProductCategotyRequest.MSG_DELETE_CATEGORY:
			if (null != error && !TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			}
			break;
		case EditProductCategotyRequest.MSG_UPDATE_CATEGORY:
			if (null != error && !TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draws each ProductCategory either as a name row with edit and delete buttons or, when
	 * is_edit is set, as an input row with a length counter and a confirm button.
	 */
	public class ListAdapter extends BaseListAdapter<ProductCategory> {

		public ListAdapter(List<ProductCategory> list, Context context) {
			super(list, context);
		}

		@Override
		public void onListItemClick(AdapterView<?> parent, View view,
				int position, long id) {

		}

		/**
		 * Bound to one row's position and input field. The edit button switches the item into edit
		 * mode, confirm checks the name and sends a rename, and delete opens the confirmation
		 * dialog.
		 */
		public class viewClickListener implements View.OnClickListener {

			private int position;
			private EditText mEditText;

			viewClickListener(int pos, EditText editText) {
				position = pos;
				mEditText = editText;
			}

			@Override
			public void onClick(View v) {
				int vid = v.getId();
				// The item is looked up when the click happens, so position has to still index the
				// list that was shown.
				ProductCategoryInfo.ProductCategory category = (ProductCategoryInfo.ProductCategory) getItem(position);
				logger.v("edit position===" + position);
				if (vid == R.id.edit_category_btn) {
					category.is_edit = true;
					// The redraw makes getView build the input row for this item.
					mAdapter.notifyDataSetChanged();
				} else if (vid == R.id.ok_edit_btn) {

					updataItem_name = mEditText.getText().toString().trim();
					logger.v("updataItem_name===" + updataItem_name);
					
					int inputLen = AppUtil.CountString2Lenght(updataItem_name, 8);
					// Accepts a measured length from 1 to 8; a name measuring 0 or 9 is dropped
					// with no request and no toast.
					if (inputLen != 0 && inputLen <= 8) {
						showProgressBar();
						// The id is stored only when a request is actually sent.
						updataItem_id = category.id;
						updataCategory(category.id, updataItem_name);
					}

				} else if (vid == R.id.delete_category_btn) {
					String catId = category.id;
					logger.v("删除分类id===" + catId);
					delCategoryDialog(ProductCategoryEditActivity.this, catId);
				}
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is ignored, so text listeners
			// never pile up on a reused EditText.
			View view = mInflater.inflate(R.layout.category_edit_item, null);
			holder = new Holder();

			holder.edit_view = view
					.findViewById(R.id.edit_or_del_show_layout);
			holder.input_view = view
					.findViewById(R.id.edit_item_input_layout);
			holder.nameTextView = (TextView) view.findViewById(R.id.name);
			holder.inputCategoryET = (EditText) view
					.findViewById(R.id.edit_category_input);
			holder.editBtn = (Button) view.findViewById(R.id.edit_category_btn);
			holder.delBtn = (Button) view
					.findViewById(R.id.delete_category_btn);
			holder.okBtn = (Button) view.findViewById(R.id.ok_edit_btn);
			holder.inputCatNum = (TextView) view
					.findViewById(R.id.item_category_input_numtext);
			view.setTag(holder);

			ProductCategory category = (ProductCategory) getItem(position);

			holder.nameTextView.setText(category.name);

			// Both sub-layouts stay in the layout and only their visibility is swapped, since
			// INVISIBLE still takes up space and the row height does not change.
			if (category.is_edit) {
				holder.edit_view.setVisibility(View.INVISIBLE);
				holder.input_view.setVisibility(View.VISIBLE);

				// The field is filled from editCatName, which is kept apart from the saved name;
				// the counter and the okBtn state are worked out from the same value.
				holder.inputCategoryET.setText(category.editCatName);
				int catNameLen = AppUtil.CountString2Lenght(category.editCatName, 8);
				
				holder.inputCatNum.setText(""+catNameLen);
				
				// Only the over-limit case is set here; because the row was just inflated, the
				// layout's own counter colour and okBtn state apply otherwise.
				if (catNameLen > 8) {
					holder.inputCatNum.setTextColor(ProductCategoryEditActivity.this.getResources().getColor(R.color.red));
					holder.okBtn.setBackgroundResource(R.drawable.edit_cat_nocan_click);
					holder.okBtn.setEnabled(false);
				}

				holder.inputCategoryET.setFocusable(true);
				holder.inputCategoryET.setClickable(true);
				holder.inputCategoryET.setFocusableInTouchMode(true);
				// requestFocus can work here because the lines above made the field focusable in
				// touch mode.
				holder.inputCategoryET.requestFocus();
			} else {
				holder.edit_view.setVisibility(View.VISIBLE);
				holder.input_view.setVisibility(View.INVISIBLE);

			}

			// Each button gets its own listener bound to this position; delete needs no input
			// field, so it gets null.
			holder.okBtn.setOnClickListener(new viewClickListener(position,holder.inputCategoryET));
			holder.editBtn.setOnClickListener(new viewClickListener(position,holder.inputCategoryET));
			holder.delBtn.setOnClickListener(new viewClickListener(position,null));
			
			// EditTextListener receives the category, the field, the limit 8, okBtn and the
			// counter, so it can update them as the user types in this row.
			EditTextListener editTextListener = new EditTextListener();
			editTextListener.TextListener(ProductCategoryEditActivity.this, category, 
					holder.inputCategoryET, 8, holder.okBtn, holder.inputCatNum);
			holder.inputCategoryET.addTextChangedListener(editTextListener);
			
			return view;
		}
	}

	/**
	 * Only afterTextChanged acts, once per edit of the add field.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			setLeftCount();
		}
	};

	private void delCategoryDialog(Context context, final String cid) {

		final JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(
				this);
		builder.setDialogTitle("确定删除分类");
		builder.setDialogMessage(null);
		// create(false) runs before the button setters, and the listeners capture mDialog so the
		// cancel button can close it; the confirm button starts the delete request.
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressBar();
				deleteCategory(cid);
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

	/**
	 * Three states, by the measured length n of the trimmed add input: n == 0 gives a gray
	 * counter, n > 8 a red one, and both disable the add button at alpha 50; n from 1 to 8 gives a
	 * black counter and an enabled button at alpha 254.
	 */
	private void setLeftCount() {
		inputCatNameLenghtTV.setText("" + getInputCount());

		String inputCatName = addCategoryET.getText().toString().trim();

		if (AppUtil.CountString2Lenght(inputCatName, 8) > 8
				|| AppUtil.CountString2Lenght(inputCatName, 8) == 0 ) {
			if(AppUtil.CountString2Lenght(inputCatName, 8) == 0){
				inputCatNameLenghtTV.setTextColor(getResources().getColor(R.color.num_gray));
			}else{
				inputCatNameLenghtTV.setTextColor(Color.RED);
			}
			addCatImageView.setEnabled(false);
			addCatImageView.setAlpha(50);
		} else {
			inputCatNameLenghtTV.setTextColor(Color.BLACK);
			addCatImageView.setEnabled(true);
			addCatImageView.setAlpha(254);
		}
	}

	/**
	 * Returns AppUtil.CountString2Lenght of the trimmed add input, widened to long, for
	 * setLeftCount to show in the counter.
	 */
	private long getInputCount() {
		long inputNum = 0;
		String inputCatName = addCategoryET.getText().toString().trim();
		inputNum = AppUtil.CountString2Lenght(inputCatName, 8);
		return inputNum;
	}

	/**
	 * View references for one row; getView builds a new one for each inflated row and stores it as
	 * the row's tag.
	 */
	static class Holder {
		public View edit_view;
		public View input_view;
		public TextView nameTextView;
		public EditText inputCategoryET;
		public Button editBtn;
		public Button delBtn;
		public Button okBtn;
		private TextView inputCatNum;
	}

	/**
	 * Shows a notice with one close button that cannot be dismissed by touching outside it, so the
	 * user stays on this screen to delete categories first.
	 */
	private void categoryIsTooMuch() {
		final JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(
				this);
		builder.setDialogTitle("已超出15个分类上限");
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("关闭", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		builder.setNegativeBut(null, null);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	/**
	 * Back is always consumed, because returning true stops the default back handling whether the
	 * activity finishes or the limit dialog appears; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mAdapter != null && mAdapter.getAllList().size() > 15) {
				categoryIsTooMuch();
			} else {
				finish();
				// Applied right after finish() to give the same exit animation as the finish
				// button.
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			bRet = true;
			break;
		default:
			bRet = super.onKeyDown(keyCode, event);
		}

		return bRet;
	}
}
