/*
 * Runs a screen where a seller creates a new product or edits an existing one, covering name,
 * description, a draggable picture grid, a plain price and stock or an SKU list, categories, and
 * the recommend and on-sale switches. Pictures come from intent extras, the album screen or the
 * camera. They are decoded on worker threads by handlePicture and added to the DragAdapter through
 * mHandler, which also redraws the price and category summaries on the main thread. Publishing
 * first uploads each grid item that has no URL, one request per item; onSuccess counts the
 * replies, writes each returned URL back by index, and once every upload has answered it sends the
 * add or update request built from the shared fields. Without an ID extra the screen runs in add
 * mode; with one it loads the product detail first and saves it as an update.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.activity.NewProcessDialog;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.EditProductInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.GoodsDetail;
import com.evreria.jinyuanbao.model.NewProductDetail;
import com.evreria.jinyuanbao.model.ProductCategoryInfo;
import com.evreria.jinyuanbao.model.ProductImageInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.ProductImageDetail;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.evreria.jinyuanbao.view.drag.DragAdapter;
import com.evreria.jinyuanbao.view.drag.DragGridView;
import com.evreria.jinyuanbao.view.drag.MyDragScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品发布
 */
public class ProductPublishActivity extends TranslateAnimationActivity implements View.OnClickListener,
		IRequestResultListener, CompoundButton.OnCheckedChangeListener, DragAdapter.onDragItemChangeListener,
		View.OnTouchListener {

	private static final IJYBLog logger = JYBLogFactory.getLogger("ProductPublishActivity");

	private BoxApplication boxApplication;
	
	/**
	 * Intent extra key holding one camera photo path; onCreate decodes that file into the grid
	 * when the value is non-empty.
	 */
	public final static String PIC_PAIZHAO = "pic_paizhao";
	/**
	 * Result extra keys that editGoodsSuccess puts into the intent handed back to the caller after
	 * a successful edit.
	 */
	public static final String EDIT_OK_PRICE = "editOK_price";
	public static final String EDIT_OK_KUNCUN = "editOK_kucun";
	public static final int REQUEST_CODE_SELECT_PHOTO = 1001;// 从相册选择照片
	public static final int REQUEST_CUT_PHOTO_SIZE = 1002;// 剪切照片
	/**
	 * Request code for the camera capture started in takePhotoFromCamera; onActivityResult then
	 * decodes the picture from tempFile.
	 */
	public static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;// 相机拍照成功
	/**
	 * Request code given to each UploadPictureSequenceRequest and matched in onSuccess; Java
	 * requires it to differ from the EditProductInfoRequest codes, because both sit in the same
	 * switch there.
	 */
	private static final int MSG_UPLOAD_PICTURE_SEQUENCE = 18;
	/**
	 * Request code for ProductNatureEditActivity; its result is read by onfinishSetXingHao.
	 */
	public static final int PRICE_NATURE_REQUESTCODE = 111;
	public static final String EDIT_OK_CAT = "editOK_cat";
	public static final String EDIT_OK_GOODSNAME = "editOK_goodsname";
	public static final String EDIT_OK_FRISTIMG_URL = "editOK_frist_imgurl";
	/**
	 * Request code for the category picker; its result is read by onFinishSetCategory.
	 */
	private static final int SELECT_CATEGORY_PUBLISH = 9;
	/**
	 * Sent as the "from_who_activiyt" extra so the category picker can tell which screen opened
	 * it.
	 */
	public final static String GOTO_CATEGORY_PUBLISH = "goto_category_publish";
	/**
	 * Intent extra key for the product id; a non-empty value puts the screen in edit mode and
	 * triggers getProductDetail.
	 */
	public static String ID = "product_id"; // 编辑
	/**
	 * Extra key for the price range text supplied by the caller; it seeds goodsOk_finalPrice,
	 * which is returned unchanged unless the price editor replaces it.
	 */
	public final static String GOODS_PRICE_QUJIAN = "goods_price_qujian";
	public final static String GOODS_TOTAL_KUCUN = "goods_total_kucun";
	/**
	 * Result extra set to true only when the on-sale value at save time differs from the one
	 * loaded from the server.
	 */
	public final static String EDIT_OK_IS_SALE_CHANGED = "editOK_is_sale_changed";

	/**
	 * What codes for mHandler: 0 draws plain price and stock, 1 to 3 draw the SKU summary for one,
	 * two, or more than two SKUs, 4 redraws the category summary, 5 refreshes the upload counter,
	 * 6 rebuilds the grid after pictures are decoded.
	 */
	public static final int HANDLER_SEND_ZERO = 0;
	public static final int HANDLER_SEND_ONE = 1;
	public static final int HANDLER_SEND_TWO = 2;
	public static final int HANDLER_SEND_THREE = 3;
	public static final int HANDLER_SEND_FOUR = 4;
	public static final int HANDLER_SEND_FIVE = 5;
	public static final int HANDLER_SET_GRID = 6;
	public static final int JIANXI = 8;

	// 从相册里选照片
	public static final int PHOTO_PICKED_WITH_DATA = 3021;

	/**
	 * Upload progress dialog, created lazily by showUploadPicDialog; the success paths dismiss it
	 * and set it to null, while onFailure only dismisses it, so the next upload reuses the same
	 * instance.
	 */
	private NewProcessDialog mDialog2;

	private EditText goodsNameEditText, goodsDesEditText;
	private TextView cancelTextView, publishTextView, priceKuncunTextView, nature1TextView, nature2TextView,
			natureRemainTextView, showCateTextView, catNumTextView, noWritePriceNature;
	private View priceNatureView, categroyView, recommendView, shangjiaView, showGuideView, showPriceNatureView,
			showPriceKucunvView, showNatureView;
	private MyDragScrollView myDragScrollView;
	private CheckBox mRecommendSwitch, mShangjiaSwitch;
	private DragGridView mDragGridView;
	/**
	 * Holds the grid items in display order. A tap on an item whose candrag is false opens the
	 * add-picture menu, and a list holding only such an item counts as having no pictures.
	 */
	public DragAdapter mDragAdapter;
	/**
	 * Items built from server images in edit mode; clickPublish falls back to them only if
	 * mDragAdapter is null.
	 */
	private List<DragAdapter.DragItem> editImgList;

	// 拍照/相册
	private Dialog mPopDialog = null;

	private boolean recommend = false;
	private boolean shangjia = true;

	/**
	 * Plain price, plain stock and the SKU list as a JSON array string. Publishing needs either a
	 * non-empty SKU array or both plain values.
	 */
	private String goods_Price = "";
	private String goods_kucun = "";
	private String goods_nature_json = "";
	/**
	 * Parsed SKU array that handler cases 1 to 3 read; onfinishSetXingHao sets it before it sends
	 * those messages.
	 */
	private JSONArray jsonArr = null;
	/**
	 * Camera output file. onSaveInstanceState saves its path and onCreate restores it, so the
	 * capture result can still be found if the activity is recreated while the camera app is in
	 * front.
	 */
	private File tempFile;
	private String paizhao_imgPath = ""; // 从相机拍照后传来的图片地址
	/**
	 * Album items passed in through the "pic_list" extra; a non-empty list is decoded in onCreate.
	 */
	public ArrayList<Item> tuku_pic_list = new ArrayList<Item>();
	private String mID;
	/**
	 * Sent as "isSale" and "status". onCheckedChanged keeps them equal to the two checkboxes; 1
	 * means checked.
	 */
	private int IS_Sale = 1;
	private int IS_Status = 0;
	private String goodsName = "";
	private String goodsDes = "";
	/**
	 * Selected category ids and names as parallel JSON array strings, for example ids ["12","15"]
	 * with two matching names; setProductCat filters them and the category picker receives them.
	 */
	private String selectCat2Json = "";
	private String selectCatName2Json = "";
	/**
	 * Static flag that editGoodsSuccess reads and clears; while it is true, a successful edit
	 * closes straight back and asks for the goods list to refresh instead of returning a result.
	 */
	public static boolean isSuccessRelease_toFinish = false;

	/**
	 * True in add mode, where publishing sends MSG_ADD_PRODUCT; false in edit mode, where it sends
	 * MSG_UPDATE_PRODUCT.
	 */
	private boolean isAdd = false;

	/**
	 * True once the drag guide has been dismissed; it is persisted under "product_imgdrag_guide",
	 * so the overlay is shown only until the user closes it.
	 */
	private boolean isShowGuide = false;
	private ImageView guideFinishIV;
	/**
	 * On-sale value loaded from the server; editGoodsSuccess compares it with IS_Sale to report a
	 * change.
	 */
	private int old_sale;

	/**
	 * URL of the first grid item, recorded in getPictureAddress and passed to the success screen
	 * or back to the caller.
	 */
	private String goodsFrist_imgurl = "";

	/**
	 * Price range and total stock text returned to the caller after an edit; they start from the
	 * intent and are replaced by the price editor's result, or by the plain price and stock when
	 * there are no SKUs.
	 */
	private String goodsOk_finalPrice = "";
	private String goodsOk_finalKucun = "";
	Timer timer_Jiance;

	/**
	 * Free internal storage divided by 1024 twice; it stays -1 until onCreate computes it, and
	 * handlePicture passes it to the decoder.
	 */
	private long mVisibleMemSize = -1;
	private boolean uploadEnd = false;

	/**
	 * One HTTP client shared by every request on this screen, so that onDestroy can cancel them
	 * together.
	 */
	private AsyncHttpClient client = null;

	/**
	 * The saved camera file is restored before anything else, so a capture result that arrives
	 * after recreation still points at the right file.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getString("temp_file_path") != null) {
			tempFile = new File(savedInstanceState.getString("temp_file_path"));
		}
		
		AppUtil.clearPicCache(this);
		
		client = new AsyncHttpClient();
		// Timeout of 2 * 60 * 1000 = 120000 ms per request, which leaves room for large picture
		// uploads.
		client.setTimeout(2 * 60 * 1000);
		client.setUserAgent(HttpManager.getUAString(this));

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_publish_activity);

		boxApplication = (BoxApplication) getApplication();

		// Reads whether the drag guide was already dismissed; setGrid and setEditProductImg show
		// the overlay only while this is false.
		isShowGuide = FileUtil.loadBoolean(ProductPublishActivity.this, "product_imgdrag_guide", false);
		mVisibleMemSize = AppUtil.getAvailableInternalMemorySize() / 1024 / 1024;
		logger.v(" mVisibleMemSize = " + mVisibleMemSize);

		// Either or both picture extras may be present; each is decoded further down on its own
		// worker thread.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			paizhao_imgPath = b.getString(PIC_PAIZHAO);
			tuku_pic_list = (ArrayList<Item>) b.getSerializable("pic_list");
			logger.v("sendPic_picPath = " + paizhao_imgPath);
		}
		mID = getIntent().getStringExtra(ID);
		goodsOk_finalPrice = getIntent().getStringExtra(GOODS_PRICE_QUJIAN);
		goodsOk_finalKucun = getIntent().getStringExtra(GOODS_TOTAL_KUCUN);
		logger.v("goodsOk_finalPrice==" + goodsOk_finalPrice + "goodsOk_finalKucun==" + goodsOk_finalKucun);

		mRecommendSwitch = (CheckBox) findViewById(R.id.product_recommend_switch);
		mShangjiaSwitch = (CheckBox) findViewById(R.id.product_shangjia_switch);

		mRecommendSwitch.setOnCheckedChangeListener(this);
		mShangjiaSwitch.setOnCheckedChangeListener(this);// 商品上架，默认true

		cancelTextView = (TextView) findViewById(R.id.publish_cancel_text);
		publishTextView = (TextView) findViewById(R.id.publish_btn);
		cancelTextView.setOnClickListener(this);
		publishTextView.setOnClickListener(this);

		priceNatureView = (View) findViewById(R.id.product_price_or_model_layout);
		categroyView = (View) findViewById(R.id.product_categroy_layout);
		priceNatureView.setOnClickListener(this);
		categroyView.setOnClickListener(this);

		showPriceNatureView = (View) findViewById(R.id.price_nature_show_layout);
		showPriceKucunvView = (View) findViewById(R.id.price_kucun_show_layout);
		showNatureView = (View) findViewById(R.id.nature_info_show_layout);
		priceKuncunTextView = (TextView) findViewById(R.id.price_kucun_text);
		nature1TextView = (TextView) findViewById(R.id.nature_info_show_text1);
		nature2TextView = (TextView) findViewById(R.id.nature_info_show_text2);
		natureRemainTextView = (TextView) findViewById(R.id.nature_info_all_text);
		noWritePriceNature = (TextView) findViewById(R.id.price_kucun_noedit_text);
		showCateTextView = (TextView) findViewById(R.id.category_info_show_text);
		catNumTextView = (TextView) findViewById(R.id.publish_prod_category_numtext);

		recommendView = (View) findViewById(R.id.product_recommend_layout);
		shangjiaView = (View) findViewById(R.id.product_shangjia_layout);
		recommendView.setOnClickListener(this);
		shangjiaView.setOnClickListener(this);

		goodsNameEditText = (EditText) findViewById(R.id.product_title_edit);
		goodsNameEditText.addTextChangedListener(mTextListener);

		goodsDesEditText = (EditText) findViewById(R.id.product_desc_edit);
		goodsDesEditText.setOnTouchListener(this);
		goodsDesEditText.addTextChangedListener(mTextListener);

		mDragGridView = (DragGridView) findViewById(R.id.product_pic_gridview);
		mDragGridView.setHorizontalSpacing(AppUtil.DensityUtil.dip2px(this, 8));
		mDragGridView.setVerticalSpacing(AppUtil.DensityUtil.dip2px(this, 8));

		myDragScrollView = (MyDragScrollView) findViewById(R.id.rootscrollview);

		List<DragAdapter.DragItem> dataSourceList = new ArrayList<DragAdapter.DragItem>();

		mDragAdapter = new DragAdapter(this, dataSourceList);
		mDragAdapter.setOnDragItemChangeListener(this);
		myDragScrollView.setDragView(mDragGridView);
		mDragGridView.setAdapter(mDragAdapter);
		mDragGridView.setScrollView(myDragScrollView);
		// The presence of an id chooses the mode. Edit mode shows a progress bar until onSuccess
		// with MSG_GET_PRODUCT, or onFailure, hides it.
		if (!TextUtils.isEmpty(mID)) {
			publishTextView.setText("保存");
			isAdd = false;
			showProgressBar();
			getProductDetail();
		} else {
			publishTextView.setText("发布");
			isAdd = true;
		}

		// The camera path and the album list can both be supplied; each starts its own decoding
		// thread, and each ends by sending HANDLER_SET_GRID.
		if (!TextUtils.isEmpty(paizhao_imgPath)) {
			sendPic_manageCamera();
		}

		if (tuku_pic_list != null && tuku_pic_list.size() > 0) {
			sendPic_manageTuku();
		}

		// Runs once with an empty name and no pictures, so the publish button starts disabled and
		// gray.
		checkAndSetPublicButton();
	}

	/**
	 * Decodes each album path on a worker thread and posts each decoded item to mHandler. The
	 * final HANDLER_SET_GRID message goes into the same queue after those posts, so the grid is
	 * rebuilt and the progress bar dismissed only after every item has been added.
	 */
	private void sendPic_manageTuku() {
		showPicHandleDialog();

		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < tuku_pic_list.size(); i++) {
					final DragAdapter.DragItem dItem = handlePicture(tuku_pic_list.get(i).getPhotoPath());
					// Paths that fail to decode give null and are skipped; handlePicture has
					// already shown a toast for a missing bitmap.
					if (dItem != null) {

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDragAdapter.addItem(dItem);
							}
						});
					}
				}
				mHandler.sendEmptyMessage(HANDLER_SET_GRID);
			}
		}.start();

	}

	/**
	 * Called on worker threads. It asks Image_yasuoUtils for a scaled bitmap plus optional file
	 * paths and returns null if the decoder returns null or gives no bitmap. updateFromFile tells
	 * clickPublish whether to upload a file (bigPicPath first, then localPath) or the in-memory
	 * bitmap.
	 */
	private DragAdapter.DragItem handlePicture(String pic_path) {
		final String picPath = pic_path;

		Bitmap bitmap;
		String localPath, bigPicPath;
		DragAdapter.DragItem dItem = null;

		ProductImageInfo productImageInfo = Image_yasuoUtils.decodeBitmap3(this, picPath, mVisibleMemSize);

		if (productImageInfo != null) {
			bitmap = productImageInfo.getBitmap();
			localPath = productImageInfo.getLocalPath();
			bigPicPath = productImageInfo.getBigPicPath();

			// A missing bitmap means the picture could not be read; the toast has to be posted to
			// the UI thread because this method runs on a worker thread.
			if (bitmap == null) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ProductPublishActivity.this, "检测到有图片不存在,未选取", Toast.LENGTH_LONG).show();
					}
				});

			} else {
				if (bitmap != null) {
					dItem = new DragAdapter.DragItem();
					// bigPicPath is kept only when present; clickPublish prefers it over localPath
					// for the upload.
					if (!TextUtils.isEmpty(bigPicPath)) {
						dItem.bigPicPath = bigPicPath;
					}

					// Without a local path the item can only be uploaded from imgBitmap, so
					// updateFromFile stays false.
					if (TextUtils.isEmpty(localPath)) {
						dItem.imgBitmap = bitmap;
						dItem.updateFromFile = false;
					} else {
						dItem.imgBitmap = bitmap;
						dItem.localPath = localPath;
						dItem.updateFromFile = true;
					}
				}
			}

		}
		return dItem;
	}

	/**
	 * Same flow as sendPic_manageTuku for a single camera path; any exception is caught, so
	 * HANDLER_SET_GRID is still sent and the progress bar is still dismissed.
	 */
	private void sendPic_manageCamera() {
		showPicHandleDialog();

		new Thread() {
			@Override
			public void run() {

				try {
					DragAdapter.DragItem dItem = handlePicture(paizhao_imgPath);

					addDragItemOnUIThred(dItem);

				} catch (Exception e) {
					e.printStackTrace();
				}

				mHandler.sendEmptyMessage(HANDLER_SET_GRID);
			}
		}.start();

	}

	/**
	 * Runs on the main thread through HANDLER_SET_GRID. It shows the guide if it has not been
	 * dismissed, refreshes the adapter and installs the tap handler: a draggable item opens the
	 * full-screen viewer at its position, and any other item opens the add-photo sheet.
	 */
	private void setGrid() {

		if (!isShowGuide) {
			showGuideView = (View) findViewById(R.id.product_dragimg_guide_layout);
			showGuideView.setVisibility(View.VISIBLE);

			guideFinishIV = (ImageView) findViewById(R.id.data_guide_finish_iv);
			guideFinishIV.setOnClickListener(this);// 查看完新手指引
		}

		mDragAdapter.jianceItemCount(this);
		mDragAdapter.notifyDataSetChanged();

		// 单击相应事件处理
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				logger.v("点击位置 " + position);
				DragAdapter.DragItem item = (DragAdapter.DragItem) mDragAdapter.getItem(position);
				if (item.candrag) {
					showPopupWindow(parent, position);
				} else {
					// Stores the child count minus one as the picture count; for example, 4 grid
					// children are stored as 3.
					boxApplication.setPicCount(mDragGridView.getChildCount() - 1);
					logger.v("布局上图片数 " + (mDragGridView.getChildCount() - 1));

					showClearAll();
				}
			}
		});
	}

	TextWatcher mTextListener = new OnTextListener();

	/**
	 * Re-checks the publish button on every edit of the name or description field; it is called
	 * both during and after each change.
	 */
	private class OnTextListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			checkAndSetPublicButton();
		}

		@Override
		public void afterTextChanged(Editable s) {
			checkAndSetPublicButton();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (tempFile != null) {
			outState.putString("temp_file_path", tempFile.getPath());
		}
	}

	/**
	 * Asks the shared client to cancel requests made with this activity as context, interrupting
	 * any that are running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			client.cancelRequests(this, true);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so every case touches views there;
	 * after each message, whatever its code, the publish button state is recomputed at the end.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Grid rebuild after decoding; it also dismisses the progress bar that
			// showPicHandleDialog opened.
			case HANDLER_SET_GRID:
				setGrid();
				if (mProgress != null) {
					mProgress.dismiss();
				}

				break;
			// With no SKUs, a missing price or stock shows the not-filled label; otherwise a
			// single price and stock line replaces the SKU rows.
			case HANDLER_SEND_ZERO:// 没有价格方案
				if (TextUtils.isEmpty(goods_Price) || TextUtils.isEmpty(goods_kucun)) {
					noWritePriceNature.setVisibility(View.VISIBLE);
				} else {
					showPriceNatureView.setVisibility(View.VISIBLE);
					showPriceKucunvView.setVisibility(View.VISIBLE);
					showNatureView.setVisibility(View.GONE);

					priceKuncunTextView.setVisibility(View.VISIBLE);
					priceKuncunTextView.setText("价格：" + goods_Price + "       库存：" + goods_kucun);

					nature1TextView.setVisibility(View.GONE);
					nature2TextView.setVisibility(View.GONE);
					natureRemainTextView.setVisibility(View.GONE);
					noWritePriceNature.setVisibility(View.GONE);
				}

				break;
			// Shows one SKU row as its attribute cut to 4 characters plus an ellipsis, followed by
			// the price; for example "RedLarge" at 99 becomes "RedL...  99". An empty attribute
			// leaves the row's previous text.
			case HANDLER_SEND_ONE:// 有一个价格方案
				try {
					JSONObject json1 = jsonArr.getJSONObject(0);
					String price = json1.optString("price");
					String nature = json1.optString("attribute");

					showPriceNatureView.setVisibility(View.VISIBLE);
					showPriceKucunvView.setVisibility(View.GONE);
					showNatureView.setVisibility(View.VISIBLE);

					priceKuncunTextView.setVisibility(View.GONE);
					nature1TextView.setVisibility(View.VISIBLE);
					noWritePriceNature.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(nature)) {
						if (nature.length() > 4) {
							String showNature = nature.substring(0, 4);
							nature1TextView.setText(showNature + "...  " + price);
						} else {
							nature1TextView.setText(nature + "  " + price);
						}
					}

					nature2TextView.setVisibility(View.GONE);
					natureRemainTextView.setVisibility(View.GONE);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			// Two SKUs: both rows use the same 4-character cut, and the "all" label stays hidden.
			case HANDLER_SEND_TWO:// 有二个价格方案
				try {
					JSONObject json1 = jsonArr.getJSONObject(0);
					String price1 = json1.optString("price");
					String nature1 = json1.optString("attribute");

					JSONObject json2 = jsonArr.getJSONObject(1);
					String price2 = json2.optString("price");
					String nature2 = json2.optString("attribute");

					showPriceNatureView.setVisibility(View.VISIBLE);
					showPriceKucunvView.setVisibility(View.GONE);
					showNatureView.setVisibility(View.VISIBLE);

					priceKuncunTextView.setVisibility(View.GONE);
					nature1TextView.setVisibility(View.VISIBLE);
					noWritePriceNature.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(nature1)) {
						if (nature1.length() > 4) {
							String showNature = nature1.substring(0, 4);
							nature1TextView.setText(showNature + "...  " + price1);
						} else {
							nature1TextView.setText(nature1 + "  " + price1);
						}
					}
					nature2TextView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(nature2)) {
						if (nature2.length() > 4) {
							String showNature = nature2.substring(0, 4);
							nature2TextView.setText(showNature + "...  " + price2);
						} else {
							nature2TextView.setText(nature2 + "  " + price2);
						}
					}

					natureRemainTextView.setVisibility(View.GONE);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			// More than two SKUs: only the first two are drawn, and the "all" label is shown to
			// indicate further entries.
			case HANDLER_SEND_THREE:// 有三个个价格方案以上
				try {
					JSONObject json1 = jsonArr.getJSONObject(0);
					String price1 = json1.optString("price");
					String nature1 = json1.optString("attribute");

					JSONObject json2 = jsonArr.getJSONObject(1);
					String price2 = json2.optString("price");
					String nature2 = json2.optString("attribute");

					showPriceNatureView.setVisibility(View.VISIBLE);
					showPriceKucunvView.setVisibility(View.GONE);
					showNatureView.setVisibility(View.VISIBLE);

					priceKuncunTextView.setVisibility(View.GONE);
					nature1TextView.setVisibility(View.VISIBLE);
					noWritePriceNature.setVisibility(View.GONE);

					if (!TextUtils.isEmpty(nature1)) {
						if (nature1.length() > 4) {
							String showNature = nature1.substring(0, 4);
							nature1TextView.setText(showNature + "...  " + price1);
						} else {
							nature1TextView.setText(nature1 + "  " + price1);
						}
					}
					nature2TextView.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(nature2)) {
						if (nature2.length() > 4) {
							String showNature = nature2.substring(0, 4);
							nature2TextView.setText(showNature + "...  " + price2);
						} else {
							nature2TextView.setText(nature2 + "  " + price2);
						}
					}
					natureRemainTextView.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			case HANDLER_SEND_FOUR: // 更新选中的分类数据
				setProductCat();
				break;
			// Clamps the counter so it never shows more than the total; for example, 5 replies
			// against a total of 4 display as 4/4. The dialog text is not touched once the
			// activity is finishing.
			case HANDLER_SEND_FIVE: // 上传图片更新进度提示
				if (upLoadPicCount > mTotalUploadCount) {
					upLoadPicCount = mTotalUploadCount;
				}
				if (!isFinishing()) {
					String message = "正在上传图片        " + upLoadPicCount + "/" + mTotalUploadCount;
					if (mDialog2 != null) {
						mDialog2.getTextView().setText(message);
					}
				}

				break;

			default:
				break;
			}
			checkAndSetPublicButton();
		};
	};

	/**
	 * Builds the add request from the shared fields. goodsName and goodsDes come from
	 * clickPublish, and getPictureAddress must run after the uploads so that every item already
	 * holds its URL.
	 */
	private void productPublishReq() {
		RequestParams params = new RequestParams();
		EditProductInfoRequest information = new EditProductInfoRequest(this, params, this, EditProductInfoRequest.MSG_ADD_PRODUCT);

		params.put("goods_name", goodsName); // 商品名称
		params.put("price", goods_Price); // 商品价格
		params.put("amount", goods_kucun);// 库存
		params.put("status", "" + IS_Status);// 是否推荐
		params.put("img", getPictureAddress());// 图片上传
		params.put("desc", goodsDes); // 商品描述
		params.put("isSale", "" + IS_Sale);// 是否出售
		params.put("skus", goods_nature_json);// sku
		params.put("mgc", selectCat2Json);// 分类ID
		HttpManager.getInstance().post(information, client);

	}

	/**
	 * Asks for the product detail; the reply goes to onSuccess with MSG_GET_PRODUCT, which fills
	 * the form through setProductDetail.
	 */
	private void getProductDetail() {
		RequestParams params = new RequestParams();
		EditProductInfoRequest information = new EditProductInfoRequest(this, params, this, EditProductInfoRequest.MSG_GET_PRODUCT);

		params.put("goodsId", "" + mID);
		HttpManager.getInstance().post(information, client);
	}

	/**
	 * The reply goes to onSuccess with MSG_UPDATE_PRODUCT and then to editGoodsSuccess.
	 */
	private void productUpdata() {
		RequestParams params = new RequestParams();
		EditProductInfoRequest information = new EditProductInfoRequest(this, params, this, EditProductInfoRequest.MSG_UPDATE_PRODUCT);

		// Same fields as productPublishReq plus "gid", sent as MSG_UPDATE_PRODUCT.
		params.put("gid", "" + mID);// 商品ID
		params.put("goods_name", goodsName); // 商品名称
		params.put("price", goods_Price); // 商品价格
		params.put("amount", goods_kucun);// 库存
		params.put("status", "" + IS_Status);// 是否推荐
		params.put("img", getPictureAddress());// 上传图片
		params.put("desc", goodsDes); // 商品描述
		params.put("isSale", "" + IS_Sale);// 是否出售
		params.put("skus", goods_nature_json);// sku
		params.put("mgc", selectCat2Json);// 分类ID
		HttpManager.getInstance().post(information, client);
	}

	/**
	 * Number of grid items without a URL at publish time; upLoadPicCount must reach it before the
	 * product request is sent.
	 */
	private int mTotalUploadCount = 0;// 需要上传的图片总数

	/**
	 * Successful upload replies counted in onSuccess; clickPublish resets it to 0 before each
	 * batch.
	 */
	private int upLoadPicCount = 0;
	/**
	 * Stops the add request from being sent twice; it is cleared when the add succeeds and on any
	 * failure.
	 */
	private boolean isPublish = false;

	/**
	 * Sends the bitmap as a multipart file under a generated name. The index travels with the
	 * request and comes back in SequencePhoto, so the URL lands on the right grid position. A null
	 * bitmap sends nothing.
	 */
	private void uploadPictureSequence(Bitmap b, int index) {
		if (b != null) {
			String filename = AppUtil.getPhotoFileName();
			RequestParams params = new RequestParams();
			UploadPictureSequenceRequest information = new UploadPictureSequenceRequest(this, params, this,
					MSG_UPLOAD_PICTURE_SEQUENCE, index);
			params.put("upload_file", AppUtil.Bitmap2InputStream(b), filename);
			params.put("product", "mall");
			HttpManager.getInstance().post(information, client);
		}

	}

	/**
	 * Uploads a file by path with the same index round trip; if attaching the file throws, the
	 * error is printed and the request is still posted.
	 */
	private void uploadPictureSequence(String filePath, int index) {
		RequestParams params = new RequestParams();
		UploadPictureSequenceRequest information = new UploadPictureSequenceRequest(this, params, this,
				MSG_UPLOAD_PICTURE_SEQUENCE, index);
		try {
			params.put("upload_file", new File(filePath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("product", "mall");
		HttpManager.getInstance().post(information, client);
	}

	/**
	 * Single callback for every request on this screen, dispatched by the message code given when
	 * each request was built.
	 */
	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case EditProductInfoRequest.MSG_ADD_PRODUCT:
			// Clearing isPublish here allows a later add to be sent again from this screen.
			isPublish = false;
			hideProgressBar();
			EditProductInfoRequest.PublishSuccess publishSuccess = (EditProductInfoRequest.PublishSuccess) result;
			productPublishSuccess(publishSuccess);
			break;

		case EditProductInfoRequest.MSG_UPDATE_PRODUCT:
			editGoodsSuccess();
			break;

		case EditProductInfoRequest.MSG_GET_PRODUCT:
			hideProgressBar();
			NewProductDetail pDetail = (NewProductDetail) result;
			setProductDetail(pDetail);
			checkAndSetPublicButton();
			break;

		// One upload reply: it counts the reply, stores the returned URL at the grid index the
		// request carried, and refreshes the counter text.
		case MSG_UPLOAD_PICTURE_SEQUENCE:
			upLoadPicCount = upLoadPicCount + 1;

			UploadPictureSequenceRequest.SequencePhoto s;
			s = (UploadPictureSequenceRequest.SequencePhoto) result;

			if (mDragAdapter != null) {
				mDragAdapter.updataIndexUrl(s.url, s.index);
			}
			mHandler.sendEmptyMessage(HANDLER_SEND_FIVE);
			logger.v("已经上传图片数量 ===" + upLoadPicCount + "thread===" + Thread.currentThread().getName());
			// 当所有图片上传完毕后，开始发布或更新商品
			if (upLoadPicCount == mTotalUploadCount) {
				// Posted to mHandler, so the product request is built on the main thread from the
				// adapter's now-filled URLs, after the progress message queued just before it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// In add mode the isPublish guard makes sure the add request goes out at
						// most once per batch of uploads.
						if (isAdd) {
							if (!isPublish) {
								productPublishReq();
								isPublish = true;
							}

						} else {
							productUpdata(); // 编辑
						}
					}
				});
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the intent for the success screen from the returned id and preview plus the local
	 * name, description and first image URL, then finishes this screen before starting the next
	 * one.
	 */
	private void productPublishSuccess(EditProductInfoRequest.PublishSuccess ps) {
		Toast.makeText(this, "商品发布成功", Toast.LENGTH_LONG).show();

		Intent intent = new Intent(this, ProductReleaseSuccessActivity.class);
		intent.putExtra("success_product_id", ps.id);
		intent.putExtra("success_product_preview", ps.preview);
		intent.putExtra("success_product_title", goodsName);
		intent.putExtra("success_product_content", goodsDes);
		intent.putExtra("success_product_imgurl", goodsFrist_imgurl);

		finish();
		if (mDialog2 != null) {
			mDialog2.dismiss();
			mDialog2 = null;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	/**
	 * Closes the progress UI, notifies the search screen when the edit started from search, then
	 * either finishes at once or returns the edited values as the activity result.
	 */
	private void editGoodsSuccess() {
		hideProgressBar();
		if (mDialog2 != null) {
			mDialog2.dismiss();
			mDialog2 = null;
		}
		Toast.makeText(this, "商品更新成功", Toast.LENGTH_LONG).show();
		if ("from_search".equals(getIntent().getStringExtra("jump_from"))) { // 从搜索编辑：刷新搜索结果
			AppUtil.sendRefreshSearchList();
			AppUtil.getLocalBroadcastManager().sendBroadcast(new Intent("action.refresh.search.more"));
		}
		
		if (isSuccessRelease_toFinish) { // 我的发布->发布后，立刻关闭编辑界面，回到上一级
			ProductManageFragment.isRef = true;
			AppUtil.sendRefreshGoodsList();
			isSuccessRelease_toFinish = false;
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} else {
			logger.v("返回的价格==" + goodsOk_finalPrice + "返回的总库存==" + goodsOk_finalKucun);

			Intent intentEdit = new Intent();
			intentEdit.putExtra(EDIT_OK_CAT, selectCat2Json);
			intentEdit.putExtra(EDIT_OK_GOODSNAME, goodsName);
			intentEdit.putExtra(EDIT_OK_KUNCUN, goodsOk_finalKucun);

			intentEdit.putExtra(EDIT_OK_PRICE, goodsOk_finalPrice);
			intentEdit.putExtra(EDIT_OK_FRISTIMG_URL, goodsFrist_imgurl);
			// The on-sale change flag is added only when it differs from the loaded value;
			// otherwise the extra is absent.
			if (old_sale != IS_Sale) {
				intentEdit.putExtra(EDIT_OK_IS_SALE_CHANGED, true); // 标志商品状态是否发生变化
			}
			setResult(RESULT_OK, intentEdit);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * 设置详情
	 * 
	 * @param pDetail
	 */
	private void setProductDetail(NewProductDetail pDetail) {
		// Fills the form from a loaded product and ignores a null detail. Setting the checkboxes
		// also fires onCheckedChanged, which is what sets IS_Status and IS_Sale.
		if (pDetail != null) {
			goodsNameEditText.setText(pDetail.name);
			goodsDesEditText.setText(pDetail.description);
			if (pDetail.status == 1) {
				mRecommendSwitch.setChecked(true);
			} else {
				mRecommendSwitch.setChecked(false);
			}
			old_sale = pDetail.isSale;
			if (pDetail.isSale == 1) {
				mShangjiaSwitch.setChecked(true);
			} else {
				mShangjiaSwitch.setChecked(false);
			}
			ArrayList<NewProductDetail.ProductImg> imgList = pDetail.img;
			setEditProductImg(imgList, pDetail.param);

			// With SKUs, the summary is drawn directly without jsonArr, and goods_nature_json is
			// rebuilt with id, price, amount and attribute in the shape the price editor receives.
			if (pDetail.sku != null && pDetail.sku.size() > 0) {
				try {
					noWritePriceNature.setVisibility(View.GONE);
					setProPriceNature(pDetail.sku);

					JSONArray jArray = new JSONArray();
					for (int i = 0; i < pDetail.sku.size(); i++) {
						JSONObject jObject = new JSONObject();
						jObject.put("id", pDetail.sku.get(i).id);
						jObject.put("price", pDetail.sku.get(i).price);
						jObject.put("amount", pDetail.sku.get(i).amount);
						jObject.put("attribute", pDetail.sku.get(i).attribute);
						jArray.put(jObject);
					}
					goods_nature_json = jArray.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// Without SKUs, the plain price and amount are used and the summary is drawn
				// through HANDLER_SEND_ZERO.
				goods_Price = pDetail.price;
				goods_kucun = pDetail.amount;
				mHandler.sendEmptyMessage(HANDLER_SEND_ZERO);
			}

			// Kept so that setProductCat can rebuild the selection from the product's own
			// categories when the name list is empty.
			productCatList = pDetail.mgc;
			if (pDetail.mgc != null && pDetail.mgc.size() > 0) {
				try {
					JSONArray catid_jarr = new JSONArray();
					JSONArray catname_jarr = new JSONArray();
					for (int i = 0; i < pDetail.mgc.size(); i++) {
						String catId = pDetail.mgc.get(i).id;
						String catName = pDetail.mgc.get(i).name;

						// Entries with an empty id or name are skipped as pairs, so the id and
						// name arrays keep the same order and length.
						if (TextUtils.isEmpty(catId) || TextUtils.isEmpty(catName) || catId.equals(null)
								|| catName.equals(null)) {

						} else {
							catid_jarr.put(catId);
							catname_jarr.put(catName);
						}
					}
					selectCatName2Json = catname_jarr.toString();
					selectCat2Json = catid_jarr.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}

				mHandler.sendEmptyMessage(HANDLER_SEND_FOUR);
			}
		}
	}

	/**
	 * 价格方案
	 * 
	 * @param sku
	 */
	private void setProPriceNature(ArrayList<GoodsDetail.Nature> sku) {
		// Same layout as handler cases 1 to 3, but it reads model objects instead of jsonArr; an
		// empty list changes nothing.
		if (sku.size() == 1) {
			String price1 = sku.get(0).price;
			String nature1 = sku.get(0).attribute;

			showPriceNatureView.setVisibility(View.VISIBLE);
			showPriceKucunvView.setVisibility(View.GONE);
			showNatureView.setVisibility(View.VISIBLE);

			priceKuncunTextView.setVisibility(View.GONE);
			nature1TextView.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(nature1)) {
				if (nature1.length() > 4) {
					String showNature = nature1.substring(0, 4);
					nature1TextView.setText(showNature + "...  " + price1);
				} else {
					nature1TextView.setText(nature1 + "  " + price1);
				}
			}
			nature2TextView.setVisibility(View.GONE);
			natureRemainTextView.setVisibility(View.GONE);

		} else if (sku.size() == 2) {
			String price1 = sku.get(0).price;
			String nature1 = sku.get(0).attribute;

			String price2 = sku.get(1).price;
			String nature2 = sku.get(1).attribute;

			showPriceNatureView.setVisibility(View.VISIBLE);
			showPriceKucunvView.setVisibility(View.GONE);
			showNatureView.setVisibility(View.VISIBLE);

			priceKuncunTextView.setVisibility(View.GONE);
			nature1TextView.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(nature1)) {
				if (nature1.length() > 4) {
					String showNature = nature1.substring(0, 4);
					nature1TextView.setText(showNature + "...  " + price1);
				} else {
					nature1TextView.setText(nature1 + "  " + price1);
				}
			}
			nature2TextView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(nature2)) {
				if (nature2.length() > 4) {
					String showNature = nature2.substring(0, 4);
					nature2TextView.setText(showNature + "...  " + price2);
				} else {
					nature2TextView.setText(nature2 + "  " + price2);
				}
			}
			natureRemainTextView.setVisibility(View.GONE);

		} else if (sku.size() > 2) {
			String price1 = sku.get(0).price;
			String nature1 = sku.get(0).attribute;

			String price2 = sku.get(1).price;
			String nature2 = sku.get(1).attribute;

			showPriceNatureView.setVisibility(View.VISIBLE);
			showPriceKucunvView.setVisibility(View.GONE);
			showNatureView.setVisibility(View.VISIBLE);

			priceKuncunTextView.setVisibility(View.GONE);
			nature1TextView.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(nature1)) {
				if (nature1.length() > 4) {
					String showNature = nature1.substring(0, 4);
					nature1TextView.setText(showNature + "...  " + price1);
				} else {
					nature1TextView.setText(nature1 + "  " + price1);
				}
			}
			nature2TextView.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(nature2)) {
				if (nature2.length() > 4) {
					String showNature = nature2.substring(0, 4);
					nature2TextView.setText(showNature + "...  " + price2);
				} else {
					nature2TextView.setText(nature2 + "  " + price2);
				}
			}
			natureRemainTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 编辑的商品图片拖动排序
	 * 
	 * @param imgList
	 */
	private void setEditProductImg(ArrayList<NewProductDetail.ProductImg> imgList, String param) {
		// Turns each server image into an item holding only imgUrl, so clickPublish counts none of
		// them for upload, then rebinds the grid and installs the same tap handling as setGrid.
		List<DragAdapter.DragItem> dataSourceList = new ArrayList<DragAdapter.DragItem>();

		mDragGridView = (DragGridView) findViewById(R.id.product_pic_gridview);
		mDragGridView.setHorizontalSpacing(AppUtil.DensityUtil.dip2px(this, 8));

		if (imgList != null) {
			for (int i = 0; i < imgList.size(); i++) {
				String imgUrl = imgList.get(i).goods_pic;
				DragAdapter.DragItem item = new DragAdapter.DragItem();
				item.imgUrl = imgUrl;
				dataSourceList.add(item);
			}
		}
		editImgList = dataSourceList;
		myDragScrollView = (MyDragScrollView) findViewById(R.id.rootscrollview);

		// Passes the server's thumbnail parameter to the adapter before the items are added.
		mDragAdapter.setThumbPicParam(param);
		mDragAdapter.addItems(dataSourceList);
		mDragAdapter.jianceItemCount(this);
		mDragAdapter.notifyDataSetChanged();

		myDragScrollView.setDragView(mDragGridView);
		mDragGridView.setAdapter(mDragAdapter);
		mDragGridView.setScrollView(myDragScrollView);

		if (!isShowGuide) {
			showGuideView = (View) findViewById(R.id.product_dragimg_guide_layout);
			showGuideView.setVisibility(View.VISIBLE);

			guideFinishIV = (ImageView) findViewById(R.id.data_guide_finish_iv);
			guideFinishIV.setOnClickListener(this);// 查看完新手指引
		}
		// 单击相应事件处理
		mDragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				logger.v("点击位置 = " + position);
				DragAdapter.DragItem item = (DragAdapter.DragItem) mDragAdapter.getItem(position);
				if (item.candrag) {
					showPopupWindow(parent, position);
				} else {
					boxApplication.setPicCount(mDragGridView.getChildCount() - 1);
					logger.v("布局上图片数 = " + (mDragGridView.getChildCount() - 1));

					showClearAll();
				}
			}
		});
	}

	/**
	 * 显示大图的单击翻页浏览
	 * 
	 * @param parent
	 * @param position
	 */
	protected void showPopupWindow(View parent, int position) {
		// Opens the pager viewer over the adapter's items, starting at the tapped position;
		// imageLoader and options are fields inherited from the superclass.
		ProductImageDetail productImageDetail = new ProductImageDetail(this);

		productImageDetail.showPopupWindow(this, imageLoader, options, position, mDragAdapter);
		productImageDetail.showAtLocation(parent, Gravity.TOP | Gravity.CENTER, 0, 0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismissing the guide is persisted, so the overlay does not appear again on later visits.
		case R.id.data_guide_finish_iv:
			FileUtil.saveBoolean(ProductPublishActivity.this, "product_imgdrag_guide", true);
			isShowGuide = true;
			if (showGuideView != null) {
				showGuideView.setVisibility(View.GONE);
			}
			break;
		case R.id.publish_cancel_text: // 取消发布
			clickCancelDialog();
			break;
		case R.id.publish_btn:
			clickPublish();
			break;
		// The current price, stock and SKU JSON are passed so the editor opens prefilled; the
		// result returns under PRICE_NATURE_REQUESTCODE.
		case R.id.product_price_or_model_layout: // 输入库存和型号
			Intent pmIntent = new Intent(this, ProductNatureEditActivity.class);
			pmIntent.putExtra("goods_price", goods_Price);
			pmIntent.putExtra("goods_kucun", goods_kucun);
			pmIntent.putExtra("goods_nature", goods_nature_json);
			startActivityForResult(pmIntent, PRICE_NATURE_REQUESTCODE);// 限定：请求码
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// The current ids and names are passed so the picker can mark the existing selection.
		case R.id.product_categroy_layout: // 选择分类
			Intent cIntent = new Intent(this, ProductCategoryActivity_New.class);
			cIntent.putExtra("from_who_activiyt", GOTO_CATEGORY_PUBLISH);
			cIntent.putExtra("select_category_ids", selectCat2Json);
			cIntent.putExtra("select_category_names", selectCatName2Json);

			startActivityForResult(cIntent, SELECT_CATEGORY_PUBLISH);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		// Tapping the row flips the checkbox; setChecked also fires onCheckedChanged, which writes
		// the same value again.
		case R.id.product_recommend_layout:
			if (mRecommendSwitch.isChecked()) {
				mRecommendSwitch.setChecked(false);
				IS_Status = 0;
			} else {
				mRecommendSwitch.setChecked(true);
				IS_Status = 1;
			}
			break;
		case R.id.product_shangjia_layout:
			if (mShangjiaSwitch.isChecked()) {
				mShangjiaSwitch.setChecked(false);
				IS_Sale = 0;
			} else {
				mShangjiaSwitch.setChecked(true);
				IS_Sale = 1;
			}
			break;
		// These three ids are the buttons of the sheet opened by showClearAll, which registers
		// this activity as their listener.
		case R.id.takephoto_new:
			takePhotoFromCamera();
			dismissPopDialog();
			break;
		case R.id.selectphoto_new:
			doPickPhotoFromGallery();
			dismissPopDialog();
			break;
		case R.id.cancel_new:
			dismissPopDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks in this order: price or a visible price summary, then name, then plain price and
	 * stock or a non-empty SKU array, then at least one picture. After that it either uploads the
	 * pending pictures or sends the product request directly.
	 */
	private void clickPublish() {
		if (TextUtils.isEmpty(goods_Price) && showPriceNatureView.getVisibility() != View.VISIBLE) {
			Toast.makeText(getApplicationContext(), "请输入商品价格与型号", Toast.LENGTH_LONG).show();
		} else {
			goodsName = goodsNameEditText.getText().toString().trim();
			if (TextUtils.isEmpty(goodsName)) {
				new TopPopMsgWindow(this).showPopMsg("请输入商品名称", findViewById(R.id.titleroot));
			} else {
				goodsDes = goodsDesEditText.getText().toString().trim();
				// "[]" is treated the same as no SKU data, so the plain price and stock become
				// mandatory.
				if ((TextUtils.isEmpty(goods_nature_json) || goods_nature_json.equals("[]"))
						&& (TextUtils.isEmpty(goods_Price) || TextUtils.isEmpty(goods_kucun))) {
					new TopPopMsgWindow(this).showPopMsg("请输入价格库存", findViewById(R.id.titleroot));
				} else {
					if (mDragAdapter == null) {
						mDragAdapter = new DragAdapter(this, editImgList);
					}
					List<DragAdapter.DragItem> itemList = mDragAdapter.getItems();
					logger.v("itemlist size = " + itemList.size());

					// A grid whose only item is the non-draggable slot has no pictures to publish.
					if (itemList != null && itemList.size() == 1 && !itemList.get(0).candrag) {
						new TopPopMsgWindow(this).showPopMsg("请上传商品图片", findViewById(R.id.titleroot));
					} else {

						// Counts draggable items without a URL; for example, a grid of one server
						// picture, two new pictures and the slot gives 2 uploads.
						mTotalUploadCount = 0;

						for (int i = 0; i < itemList.size(); i++) {
							DragAdapter.DragItem di = itemList.get(i);
							if (TextUtils.isEmpty(di.imgUrl) && di.candrag) {
								mTotalUploadCount++;
							}
						}

						if (mTotalUploadCount > 0) {// 有需要上传的图片
							logger.v("  total upload count =  " + mTotalUploadCount);
							upLoadPicCount = 0;
							showUploadPicDialog();

							// Second pass over the same list; each request carries the item's
							// index so its reply can fill in that item's URL.
							for (int i = 0; i < itemList.size(); i++) {
								DragAdapter.DragItem di = itemList.get(i);
								if (TextUtils.isEmpty(di.imgUrl) && di.candrag) {
									if (di.updateFromFile) {
										if (!TextUtils.isEmpty(di.bigPicPath)) {
											uploadPictureSequence(di.bigPicPath, i);
										} else {
											uploadPictureSequence(di.localPath, i);
										}
									} else {
										uploadPictureSequence(itemList.get(i).imgBitmap, i);
									}
								}
							}
						}

						// With nothing to upload, the product request goes out now; otherwise
						// onSuccess sends it after the last upload reply.
						if (mTotalUploadCount == 0) {
							if (isAdd) {
								productPublishReq();
							} else {
								productUpdata(); // 编辑
							}
							showProgressBar();
						}
					}

				}
			}
		}
	}

	/**
	 * 显示上传图片进度
	 */
	private void showUploadPicDialog() {
		// The dialog opens at 0/N, and HANDLER_SEND_FIVE updates the text as replies arrive.
		String message = "正在上传图片        " + upLoadPicCount + "/" + mTotalUploadCount;
		logger.v(upLoadPicCount + "///" + mTotalUploadCount);

		if (mDialog2 == null) {
			mDialog2 = new NewProcessDialog(ProductPublishActivity.this);
		}

		mDialog2.show();
		mDialog2.setDes(message);
		mDialog2.getTextView().setText(message);

		Window dialogWindow = mDialog2.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
		float width = d.widthPixels;// 屏幕宽度
		float height = d.heightPixels;// 屏幕高度

		// Dialog width is screen width / 1.7, rounded; for example, 1080 px gives 635.29 + 0.5,
		// which is cast to 635.
		lp.width = (int) (width / 1.7 + 0.5); // 设置宽度
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult result) {
		hideProgressBar();
		isPublish = false;
		if (mDialog2 != null) {
			mDialog2.dismiss();
		}
		final AbsBusinessRequest.BaseResult error = result;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (error == null || TextUtils.isEmpty(error.msg)) {
					Toast.makeText(ProductPublishActivity.this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ProductPublishActivity.this, error.msg, Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.product_recommend_switch:
			if (isChecked) {
				IS_Status = 1;
			} else {
				IS_Status = 0;
			}
			break;
		case R.id.product_shangjia_switch:
			if (isChecked) {
				IS_Sale = 1;
			} else {
				IS_Sale = 0;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Categories of the loaded product, set in setProductDetail.
	 */
	private ArrayList<ProductCategoryInfo.ProductCategory> productCatList;
	/**
	 * Full category list returned by the picker; setProductCat keeps only selections that appear
	 * in it.
	 */
	private ArrayList<ProductCategoryInfo.ProductCategory> server2AllCatList;// 全部分类列表

	/**
	 * Filters the selected categories against the picker's full list, then draws the summary. When
	 * the name list is empty, it rebuilds it from the product's own categories, matched by id.
	 * Otherwise it filters ids by id and names by name, and it keeps them unchanged when no full
	 * list is known.
	 */
	private void setProductCat() {
		try {
			if (TextUtils.isEmpty(selectCatName2Json) || selectCatName2Json.equals("[]")) {// 传过来的选定分类为空
				logger.v("selectCatName2Json==" + selectCatName2Json);
				ArrayList<ProductCategoryInfo.ProductCategory> lastCatList = new ArrayList<ProductCategoryInfo.ProductCategory>();
				if (server2AllCatList != null && server2AllCatList.size() > 0 && productCatList != null
						&& productCatList.size() > 0) { // 服务器分类列表不能为空、之前设置的分类也不能为空
					for (int j = 0; j < productCatList.size(); j++) {
						ProductCategoryInfo.ProductCategory pCategory_user = productCatList.get(j);
						logger.v("pCategory_user.id==" + pCategory_user.id);
						for (int i = 0; i < server2AllCatList.size(); i++) {
							ProductCategoryInfo.ProductCategory pCategory_server = server2AllCatList.get(i);
							logger.v("pCategory_server.id==" + pCategory_server.id);
							if (!TextUtils.isEmpty(pCategory_user.id) && !pCategory_user.id.equals(null)
									&& pCategory_user.id.equals(pCategory_server.id)) {
								// An entry is added once for each server entry with the same id,
								// so a repeated id in the server list repeats it here.
								lastCatList.add(pCategory_user);
							}
						}
					}

					JSONArray catid_jarr = new JSONArray();
					JSONArray catname_jarr = new JSONArray();

					if (lastCatList != null && lastCatList.size() > 0) {
						for (int y = 0; y < lastCatList.size(); y++) {
							String catId = lastCatList.get(y).id;
							String catName = lastCatList.get(y).name;
							if (TextUtils.isEmpty(catId) || TextUtils.isEmpty(catName)) {
							} else {
								catid_jarr.put(catId);
								catname_jarr.put(catName);
							}
						}
					}
					selectCatName2Json = catname_jarr.toString();
					selectCat2Json = catid_jarr.toString();

					JSONArray jsonArray = new JSONArray(selectCatName2Json);
					// One name shows just that name; two or more show the first name plus the
					// count, for example "(3)"; none shows the default label.
					if (jsonArray.length() == 1) {
						String catName = (String) jsonArray.get(0);
						showCateTextView.setText(catName);
						catNumTextView.setText("");
					} else if (jsonArray.length() >= 2) {
						String catName = (String) jsonArray.get(0);
						logger.v("catName====" + catName);
						showCateTextView.setText(catName);
						catNumTextView.setText("(" + jsonArray.length() + ")");
					} else {
						logger.v("selectCatName2Jso==" + selectCatName2Json);
						showCateTextView.setText("全部");
						catNumTextView.setText("");
					}

				} else {
					logger.v("无分类列表===========");
					showCateTextView.setText("全部");
					catNumTextView.setText("");
				}

			} else { // 传过来的选定分类不为空
				ArrayList<String> lastid = new ArrayList<String>();
				ArrayList<String> lastname = new ArrayList<String>();

				JSONArray jsonArr_id = new JSONArray(selectCat2Json);
				JSONArray jsonArr_name = new JSONArray(selectCatName2Json);

				if (server2AllCatList != null && server2AllCatList.size() > 0) { // 服务器分类列表不能为空
					for (int j = 0; j < jsonArr_id.length(); j++) {
						String catid = (String) jsonArr_id.get(j);
						for (int i = 0; i < server2AllCatList.size(); i++) {
							ProductCategoryInfo.ProductCategory pCat_server = server2AllCatList.get(i);
							logger.v("pCat_server.id=2=" + pCat_server.id);
							// Ids and names are filtered in separate loops, one by id and one by
							// name, so each array keeps only its own matches.
							if (!TextUtils.isEmpty(catid) && !catid.equals(null) && catid.equals(pCat_server.id)) {
								lastid.add(catid);
							}
						}
					}

					for (int p = 0; p < jsonArr_name.length(); p++) {
						String catiname = (String) jsonArr_name.get(p);
						for (int i = 0; i < server2AllCatList.size(); i++) {
							ProductCategoryInfo.ProductCategory pCat_server = server2AllCatList.get(i);
							logger.v("pCat_server.name=2=" + pCat_server.name);
							if (!TextUtils.isEmpty(catiname) && !catiname.equals(null)
									&& catiname.equals(pCat_server.name)) {
								lastname.add(catiname);
							}
						}
					}

					JSONArray catid_jarr = new JSONArray();
					JSONArray catname_jarr = new JSONArray();

					if (lastid != null && lastid.size() > 0) {
						for (int y = 0; y < lastid.size(); y++) {
							String catId = lastid.get(y);
							if (TextUtils.isEmpty(catId) || catId.equals(null)) {
							} else {
								catid_jarr.put(catId);
							}
						}
					}
					if (lastname != null && lastname.size() > 0) {
						for (int x = 0; x < lastname.size(); x++) {
							String catname = lastname.get(x);
							if (TextUtils.isEmpty(catname) || catname.equals(null)) {
							} else {
								catname_jarr.put(catname);
							}
						}
					}
					selectCatName2Json = catname_jarr.toString();
					selectCat2Json = catid_jarr.toString();
				}

				JSONArray jsonArray = new JSONArray(selectCatName2Json);
				if (jsonArray.length() == 1) {
					String catName = (String) jsonArray.get(0);
					showCateTextView.setText(catName);
					catNumTextView.setText("");
				} else if (jsonArray.length() >= 2) {
					String catName = (String) jsonArray.get(0);
					logger.v("catName====" + catName);
					showCateTextView.setText(catName);
					catNumTextView.setText("(" + jsonArray.length() + ")");
				} else {
					logger.v("selectCatName2Json=2==" + selectCatName2Json);
					showCateTextView.setText("全部");
					catNumTextView.setText("");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the bottom sheet whose take-photo, album and cancel buttons call back into onClick.
	 */
	private void showClearAll() {
		View view = AnimationUtil.popupSelectPicMode(this, "添加商品照片", this);
		mPopDialog = IOSBottomPopDialog.showAlert(view);

	}

	private void dismissPopDialog() {
		if (mPopDialog != null) {
			mPopDialog.dismiss();
			mPopDialog = null;
		}
	}

	/**
	 * 从相机获取照片
	 */
	private void takePhotoFromCamera() {
		// Each capture gets a new file from AppUtil. EXTRA_OUTPUT makes the camera write the image
		// there, and onCapturePicFromCamera later reads it through tempFile.
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = AppUtil.getPhotoFile();
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intentFromCapture, REQUEST_CODE_CAPTURE_PHOTO);

	}

	/**
	 * 从相册获取照片
	 */
	protected void doPickPhotoFromGallery() {
		// The spinner is dismissed after a fixed 1000 ms, whether or not the album screen has
		// opened.
		try {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("图片加载中...");
			dialog.setIndeterminate(false);
			dialog.show();

			Window window = dialog.getWindow();

			window.getDecorView();

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();
				}
			}, 1000);
			final Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, so cancelling any of the child screens leaves
		// the form unchanged.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			case PHOTO_PICKED_WITH_DATA:
				onSelectPicFromGallery(data);

				break;

			case REQUEST_CODE_CAPTURE_PHOTO:
				onCapturePicFromCamera();

				break;
			case SELECT_CATEGORY_PUBLISH:

				onFinishSetCategory(data);

				break;

			case PRICE_NATURE_REQUESTCODE:

				onfinishSetXingHao(data);
				checkAndSetPublicButton();

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 选择分类之后的处理
	 * 
	 * @param data
	 */
	private void onFinishSetCategory(Intent data) {// 选定分类

		// Expects an intent with extras; the full list stored here is what setProductCat filters
		// against.
		selectCat2Json = data.getExtras().getString("Select_cat");
		selectCatName2Json = data.getExtras().getString("Select_catName");
		logger.v("selectCat2Json====" + selectCat2Json + "=====selectCatName2Json===" + selectCatName2Json);
		server2AllCatList = (ArrayList<ProductCategoryInfo.ProductCategory>) data.getExtras().getSerializable(
				"all_catlist");
		mHandler.sendEmptyMessage(HANDLER_SEND_FOUR);
	}

	/**
	 * 设置库存/型号之后的处理
	 * 
	 * @param data
	 */
	private void onfinishSetXingHao(Intent data) {// 价格方案
		// With no SKUs, the returned price range and total stock simply mirror the plain values.
		// Otherwise the SKU count chooses the drawing case: 1 gives ONE, 2 gives TWO, and 3 or
		// more gives THREE.
		if (data != null) {
			goods_Price = data.getExtras().getString("Goods_price");
			goods_kucun = data.getExtras().getString("Goods_kucun");
			goods_nature_json = data.getExtras().getString("Goods_nature_json");

			goodsOk_finalPrice = data.getExtras().getString("Goods_jiagequjian");
			goodsOk_finalKucun = data.getExtras().getString("Goods_totalkucun");
			logger.v("goods_Price = " + goods_Price + "goods_kucun = " + goods_kucun + "goods_nature_json = "
					+ goods_nature_json);
			if (TextUtils.isEmpty(goods_nature_json) || goods_nature_json.equals("[]")) {// 没有sku
				goodsOk_finalPrice = goods_Price;
				goodsOk_finalKucun = goods_kucun;
				mHandler.sendEmptyMessage(HANDLER_SEND_ZERO);
			} else {
				try {
					jsonArr = new JSONArray(goods_nature_json);// 构造为数组
					if (jsonArr != null && jsonArr.length() == 1) {
						mHandler.sendEmptyMessage(HANDLER_SEND_ONE);
					} else if (jsonArr != null && jsonArr.length() == 2) {
						mHandler.sendEmptyMessage(HANDLER_SEND_TWO);
					} else if (jsonArr != null && jsonArr.length() > 2) {
						mHandler.sendEmptyMessage(HANDLER_SEND_THREE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 选取图库中图片之后的处理
	 * 
	 * @param data
	 */
	private void onSelectPicFromGallery(Intent data) {
		// Decodes the album selection on a worker thread, like sendPic_manageTuku, and ends with
		// HANDLER_SET_GRID to rebuild the grid.
		if (data != null) {
			final ArrayList<Item> tempFiles = data.getParcelableArrayListExtra("fileNames");
			if (tempFiles != null && tempFiles.size() > 0) {
				showPicHandleDialog();

				new Thread() {
					@Override
					public void run() {
						for (int i = 0; i < tempFiles.size(); i++) {
							final DragAdapter.DragItem dItem = handlePicture(tempFiles.get(i).getPhotoPath());
							addDragItemOnUIThred(dItem);
						}
						mHandler.sendEmptyMessage(HANDLER_SET_GRID);
					}
				}.start();
			}
		}

	}

	/**
	 * 选取相机拍照中图片之后的处理
	 */
	private void onCapturePicFromCamera() {
		// Asks the media scanner to index the captured file, decodes it off the main thread, and
		// sends HANDLER_SET_GRID even if decoding throws.
		showPicHandleDialog();// 请稍候

		new AsyncTask<String, String, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
					DragAdapter.DragItem dItem = handlePicture(tempFile.getPath());

					addDragItemOnUIThred(dItem);

				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.sendEmptyMessage(HANDLER_SET_GRID);
				return null;
			}
		}.execute("");
	}

	/**
	 * A null item is ignored; the add is posted so the adapter is changed only on the main thread.
	 */
	private void addDragItemOnUIThred(final DragAdapter.DragItem dItem) {
		if (dItem != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDragAdapter.addItem(dItem);
				}
			});
		}
	}

	private String getPictureAddress() {
		String picAddStr = "";
		List<DragAdapter.DragItem> imglist = mDragAdapter.getItems();

		if (imglist != null && imglist.size() == 1 && !imglist.get(0).candrag) {
			picAddStr = "";
		} else {
			JSONArray jsaonArray = new JSONArray();
			for (int i = 0; i < mDragAdapter.getBitmapCount(); i++) {
				goodsFrist_imgurl = imglist.get(0).imgUrl;// 用来记录选中第一张图片（作为以后上架商品跳转详情页的默认图片）
				String urlPicStr = imglist.get(i).imgUrl;
				if (!TextUtils.isEmpty(urlPicStr) && urlPicStr.contains("http://")) {
					jsaonArray.put(urlPicStr);
				} else {
					Toast.makeText(ProductPublishActivity.this, "您有图片未成功上传", Toast.LENGTH_LONG).show();
				}
			}
			picAddStr = jsaonArray.toString();
			logger.v("上传图片数 =" + picAddStr);
		}
		return picAddStr;
	}

	/**
	 * Decoding progress uses the superclass progress bar; HANDLER_SET_GRID dismisses it.
	 */
	private void showPicHandleDialog() {
		showProgressBar();
	}

	/**
	 * The button is enabled when the name is non-blank and the adapter holds at least one bitmap.
	 * Its colour is the main colour when a price is set or the price summary is visible, and gray
	 * otherwise, even while it is enabled.
	 */
	private void checkAndSetPublicButton() {
		String nameInput = goodsNameEditText.getText().toString().trim();
		goodsDesEditText.getText().toString().trim();

		if (TextUtils.isEmpty(nameInput) || mDragAdapter == null || mDragAdapter.getBitmapCount() <= 0) {
			// 名称为空或未选择图片
			publishTextView.setTextColor(getResources().getColor(R.color.gray));
			publishTextView.setEnabled(false);
		} else {
			if (TextUtils.isEmpty(goods_Price)) {
				if (showPriceNatureView.getVisibility() == View.VISIBLE) {
					publishTextView.setTextColor(getResources().getColor(R.color.maincolor));
				} else {
					publishTextView.setTextColor(getResources().getColor(R.color.gray));
				}
			} else {
				publishTextView.setTextColor(getResources().getColor(R.color.maincolor));
			}
			publishTextView.setEnabled(true);
		}
	}

	/**
	 * Adding or removing a picture in the grid can change whether publishing is allowed.
	 */
	@Override
	public void onDragItemAdd(DragAdapter.DragItem item) {
		checkAndSetPublicButton();
	}

	@Override
	public void onDragItemDelete() {
		checkAndSetPublicButton();
	}

	/**
	 * Asks for confirmation before leaving; "yes" finishes with the slide-back animation and "no"
	 * just closes the dialog.
	 */
	private void clickCancelDialog() {
		JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(this);
		builder.setDialogTitle("是否取消编辑");
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("是", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		builder.setNegativeBut("否", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

	/**
	 * @Description: 返回键弹出取消发布确认
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is consumed, to ask for confirmation; key repeats from a held
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			uploadImgCancelDialog();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * Same confirmation as clickCancelDialog, shown for the back key.
	 */
	private void uploadImgCancelDialog() {
		JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(this);
		builder.setDialogTitle("是否取消发布");
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("是", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		builder.setNegativeBut("否", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.product_desc_edit:
			v.getParent().requestDisallowInterceptTouchEvent(true);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				v.getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}
			break;
		}
		return false;
	}
}
