/*
 * Lets a user create or edit one product listing and send it to the server. A non-empty product id
 * in the launching intent loads the existing product; without one the screen starts in add mode.
 * The user attaches pictures from the camera, a crop step or a multi-photo album, records a voice
 * note by press-and-hold, and may add variant rows that each carry their own price and stock. Each
 * network call goes through HttpManager with this activity as listener and an integer code, and
 * onSuccess and onFailure switch on that code to update shared state such as logo_url, voice_url
 * and the progress overlay. Pictures and voice upload as soon as they are captured, so saving
 * sends only the returned URLs.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.buihha.audiorecorder.Mp3Recorder;
import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.GetGoodsPreviewRequest;
import com.evreria.jinyuanbao.buisnessrequest.OperationProductRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest.SequencePhoto;
import com.evreria.jinyuanbao.buisnessrequest.UploadVoiceRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.Category;
import com.evreria.jinyuanbao.model.GoodsDetail;
import com.evreria.jinyuanbao.model.GoodsDetail.Nature;
import com.evreria.jinyuanbao.request.AbsBusinessRequest.BaseResult;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.util.RecordUtil;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;
import com.photo.choosephotos.util.PictureManageUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Listens to its own buttons, to every HttpManager request it posts, to the loading view's refresh
 * and to MediaPlayer preparation, so one instance handles all callbacks for the screen.
 */
public class ProductDetailActivity extends TranslateAnimationActivity implements
		OnClickListener, IRequestResultListener,
		com.evreria.jinyuanbao.view.LoadingInfoView.RefreshListener,
		OnPreparedListener {
	/**
	 * These codes must differ from the MSG_ codes of OperationProductRequest and from
	 * MSG_GET_PRODUCT_PREVIEW, because onSuccess and onFailure switch on the code alone.
	 */
	public static final int MSG_UPLOAD_PICTURE = 100;
	public static final int MSG_UPLOAD_PICTURE_SEQUENCE = 101;
	public static final int MSG_UPLOAD_VOICE = 200;
	private static final String PATH = "/sdcard/jybVoice/Record/";
	/**
	 * Edge in pixels of the square bitmap asked of the crop activity, passed as both outputX and
	 * outputY.
	 */
	private static final int CUT_PHOTO_SIZE = 300;
	/**
	 * Request codes for onActivityResult, which switches on them, so they and
	 * PHOTO_PICKED_WITH_DATA must all differ.
	 */
	private static final int REQUEST_CUT_PHOTO_SIZE = 1002;
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;
	private static final int REQUEST_CODE_SELECT_PHOTO = 1001;
	private static final ILogger logger = LoggerFactory
			.getLogger("ProductDetailActivity");
	/**
	 * Intent extra key for the product id; an empty or missing value puts the screen in add mode.
	 */
	public static String ID = "product_id";
	/**
	 * Intent extra key for the category id; onCreate calls equals on the value, so callers must
	 * always supply it.
	 */
	public static String CATEGORY = "product_category";
	ImageView pic;
	EditText mName;
	EditText mPrice;
	EditText mKuCun;
	private EditText mProductDes;
	EditText mZhongLiang;
	EditText mPid;
	TextView mTitle;
	/**
	 * Product returned by the MSG_GET_PRODUCT request, used by setProductInfo and setPicList to
	 * fill the form.
	 */
	GoodsDetail mGoodsDetail;
	LoadingInfoView mLoadingInfoView;
	/**
	 * Decided in onCreate from mID; onClickFinish uses it to choose addProduct or updateProduct,
	 * and in add mode the delete button and pid row are hidden.
	 */
	private boolean isAdd = false;
	private String mID;
	private String mCategory;
	// 显示图片View
	private LinearLayout mPicList;
	private Dialog mPopDialog = null;
	/**
	 * Request code for the album activity, whose result carries a list of Item under the extra
	 * "fileNames".
	 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	View priceLayout;
	View kucunLayout;
	private TextView mCategotyTextView;
	private File tempFile;
	BoxApplication boxApplication;
	private ArrayList<String> logo_url = new ArrayList<String>();
	private ArrayList<String> retain_picurl_list = new ArrayList<String>();
	/**
	 * Path of the bitmap last saved for upload; each upload method reads it when it is called, so
	 * it must be set just before each call.
	 */
	private String logo_path = "";
	/**
	 * Local recording file set when recording starts and read by uploadVoice.
	 */
	private String voice_path = "";
	/**
	 * True while an album batch is uploading; it makes upload results count down photosCount
	 * instead of finishing after one picture.
	 */
	private boolean isMultiple = false;
	/**
	 * Uploads still pending in the current batch; when it reaches zero the new thumbnails are
	 * drawn and the progress overlay is hidden.
	 */
	private int photosCount = 0;
	/**
	 * Count shown in the batch-complete toast; a missing file or failed upload lowers it together
	 * with photosCount.
	 */
	private int showCount = 0;

	// 动态添加布局属性

	private LinearLayout mNatureList;
	/**
	 * True while variant rows exist; then price and amount are taken from the first row, the
	 * standalone price and stock fields are hidden, and onClickFinish does not validate them.
	 */
	private boolean isAddNature = false;
	/**
	 * Set from the launching intent; after a successful add, ManageProductActivity is started
	 * before this screen closes.
	 */
	public static boolean isFristAdd = false;
	public static String isFrist = "frist_add";
	/**
	 * Status loaded with the product and sent back unchanged by updateProduct.
	 */
	private String is_tuijian = "";

	/**
	 * Request code MSG_GET_PRODUCT routes the result to the onSuccess case that fills the form.
	 * OperationProductRequest is shared by add, delete, update and load, which are told apart only
	 * by this code.
	 */
	private void loadProductInfo() {
		RequestParams params = new RequestParams();
		OperationProductRequest request = new OperationProductRequest(this,
				params, this, OperationProductRequest.MSG_GET_PRODUCT);
		params.put("goods_id", mID);
		HttpManager.getInstance().post(request);
	}

	/**
	 * onSuccess has no case for this code, so a preview result is ignored; a failure falls to the
	 * default branch of onFailure and shows a toast.
	 */
	private static final int MSG_GET_PRODUCT_PREVIEW = 323;

	/**
	 * Posted from onCreate in both modes, with mID as gid even when it is empty.
	 */
	private void getGoodsPreView() {
		RequestParams params = new RequestParams();
		GetGoodsPreviewRequest request = new GetGoodsPreviewRequest(this,
				params, this, MSG_GET_PRODUCT_PREVIEW);
		params.put("gid", mID);
		HttpManager.getInstance().post(request);
	}

	/**
	 * Sends the file at logo_path with product "mall" as a single upload. The MSG_UPLOAD_PICTURE
	 * result appends the returned URL to the end of logo_url. A FileNotFoundException is only
	 * printed, and the post still follows.
	 */
	private void uploadPicture() {
		RequestParams params = new RequestParams();
		UploadPictureRequest request = new UploadPictureRequest(this, params,
				this, MSG_UPLOAD_PICTURE);
		logger.v(" uploadPicture() = " + logo_path);
		try {
			params.put("upload_file", new File(logo_path));
			params.put("product", "mall");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().post(request);
	}

	/**
	 * Sends the same fields as uploadPicture, but the request also carries index. The
	 * SequencePhoto result then lets onSetPicUrl place the URL at that position in logo_url
	 * whatever order the uploads finish in.
	 */
	private void uploadPictureSequence(int index) {
		RequestParams params = new RequestParams();
		UploadPictureSequenceRequest request = new UploadPictureSequenceRequest(
				this, params, this, MSG_UPLOAD_PICTURE_SEQUENCE, index);
		logger.v(" uploadPicture() = " + logo_path);
		try {
			params.put("upload_file", new File(logo_path));
			params.put("product", "mall");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().post(request);
	}

	/**
	 * Uploads the recording at voice_path; on success the returned URL becomes voice_url, which
	 * getVioceAddress then sends with the product.
	 */
	private void uploadVoice() {
		RequestParams params = new RequestParams();
		UploadVoiceRequest request = new UploadVoiceRequest(this, params, this,
				MSG_UPLOAD_VOICE);
		logger.v(" uploadVoice() = " + voice_path);
		try {
			params.put("upload_file", new File(voice_path));
			params.put("product", "mall");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().post(request);
	}

	/**
	 * With natures, price and amount come from the first nature row; otherwise they come from the
	 * price and stock fields. MSG_ADD_PRODUCT routes the result to its onSuccess case.
	 */
	private void addProduct() {
		if (isAddNature) {
			logger.v("voice_duration ==" + voice_duration);
			// Must run before the puts below, because it fills naturePrice and natureKuncun from
			// the first variant row.
			getNatureFristChildData();
			RequestParams params = new RequestParams();
			OperationProductRequest request = new OperationProductRequest(this,
					params, this, OperationProductRequest.MSG_ADD_PRODUCT);
			params.put("category_id", mCategory);
			params.put("goods_id", mID);
			params.put("status", "1");
			params.put("is_sale", "1");
			params.put("price", naturePrice);
			params.put("amount", natureKuncun);
			params.put("goods_name", mName.getText().toString());
			params.put("weight", mZhongLiang.getText().toString());
			params.put("goods_description", mProductDes.getText().toString()
					.trim());
			// onClickFinish has already checked this for null; it yields "" when no rows exist and
			// a JSON array string otherwise.
			params.put("natures", getNatureListString());
			params.put("name", mName.getText().toString());
			params.put("picture_address", getPictureAddress());
			params.put("audio", getVioceAddress());
			// Duration in seconds as text, either from String.valueOf on the float timer (for
			// example "12.4") or as received from the server.
			params.put("auto_time", voice_duration);
			HttpManager.getInstance().post(request);
		} else {
			logger.v("voice_duration ==" + voice_duration);
			RequestParams params = new RequestParams();
			OperationProductRequest request = new OperationProductRequest(this,
					params, this, OperationProductRequest.MSG_ADD_PRODUCT);
			params.put("category_id", mCategory);
			params.put("goods_id", mID);
			params.put("status", "1");
			params.put("is_sale", "1");
			params.put("amount", mKuCun.getText().toString());
			params.put("goods_name", mName.getText().toString());
			params.put("price", mPrice.getText().toString());
			params.put("weight", mZhongLiang.getText().toString());
			params.put("goods_description", mProductDes.getText().toString()
					.trim());
			params.put("natures", getNatureListString());
			params.put("name", mName.getText().toString());
			params.put("picture_address", getPictureAddress());
			params.put("audio", getVioceAddress());
			params.put("auto_time", voice_duration);
			HttpManager.getInstance().post(request);
		}
	}

	/**
	 * Returns the uploaded voice URL, or "" when there is none; the voice delete button resets
	 * voice_url to "", so a later save sends empty audio.
	 */
	private String getVioceAddress() {
		String voiceString = voice_url;
		logger.v("voiceString===" + voiceString);
		if (TextUtils.isEmpty(voiceString)) {
			voiceString = "";
		}
		return voiceString;
	}

	private String getPictureAddress() {
		logger.v("上传图片数===========" + logo_url.size());
		if (logo_url != null && logo_url.size() > 0) {
			JSONArray jsaonArray = new JSONArray();
			for (int i = 0; i < logo_url.size(); i++) {
				String urlPicStr = logo_url.get(i);
				if (!TextUtils.isEmpty(urlPicStr)
						&& urlPicStr.contains("http://")) {
					jsaonArray.put(urlPicStr);
				} else {
					Toast.makeText(this, "您有图片未成功上传", Toast.LENGTH_LONG).show();
				}
			}
			String s = jsaonArray.toString();
			logger.v("上传图片数=ss==========" + s);
			return s;
		} else {
			return "";
		}
	}

	/**
	 * An update sends the pid field as goods_id and mID as gid, and keeps the status loaded from
	 * the server in is_tuijian. MSG_UPDATE_PRODUCT routes the result to its onSuccess case.
	 */
	private void updateProduct() {
		if (isAddNature) {
			getNatureFristChildData();
			logger.v("voice_duration ==" + voice_duration);
			logger.v("mGoodsDetail.category_id==" + mCategory);
			RequestParams params = new RequestParams();
			OperationProductRequest request = new OperationProductRequest(this,
					params, this, OperationProductRequest.MSG_UPDATE_PRODUCT);
			// title and goods_name both take the name field.
			params.put("goods_id", mPid.getText().toString());
			params.put("category_id", mCategory);
			params.put("price", naturePrice);
			params.put("amount", natureKuncun);
			params.put("picture_address", getPictureAddress());
			params.put("title", mName.getText().toString());
			params.put("weight", mZhongLiang.getText().toString());
			params.put("gid", mID);
			params.put("is_sale", "1");
			params.put("goods_description", mProductDes.getText().toString()
					.trim());
			params.put("natures", getNatureListString());
			params.put("status", is_tuijian);
			params.put("goods_name", mName.getText().toString());
			params.put("audio", getVioceAddress());
			params.put("auto_time", voice_duration);
			HttpManager.getInstance().post(request);
		} else {
			logger.v("voice_duration ==" + voice_duration);
			logger.v("mGoodsDetail.category_id==" + mCategory);
			RequestParams params = new RequestParams();
			OperationProductRequest request = new OperationProductRequest(this,
					params, this, OperationProductRequest.MSG_UPDATE_PRODUCT);
			params.put("goods_id", mPid.getText().toString());
			params.put("category_id", mCategory);
			params.put("price", mPrice.getText().toString());
			params.put("picture_address", getPictureAddress());
			params.put("amount", mKuCun.getText().toString());
			params.put("title", mName.getText().toString());
			params.put("weight", mZhongLiang.getText().toString());
			params.put("gid", mID);
			params.put("is_sale", "1");
			params.put("goods_description", mProductDes.getText().toString()
					.trim());
			params.put("natures", getNatureListString());
			params.put("status", is_tuijian);
			params.put("goods_name", mName.getText().toString());
			params.put("audio", getVioceAddress());
			params.put("auto_time", voice_duration);

			HttpManager.getInstance().post(request);
		}
	}

	/**
	 * MSG_DELETE_PRODUCT routes the result to its onSuccess case, which closes the screen.
	 */
	private void deleteProduct() {
		RequestParams params = new RequestParams();
		OperationProductRequest request = new OperationProductRequest(this,
				params, this, OperationProductRequest.MSG_DELETE_PRODUCT);
		params.put("gid", mID);
		HttpManager.getInstance().post(request);
	}

	/**
	 * Square thumbnail whose side is a third of the screen width minus 20dp. Example: 1080px
	 * screen at density 3 gives 360 - 60 = 300px per side.
	 */
	private LinearLayout.LayoutParams getImageLayout() {
		int w = AppUtil.getScreenWidth() / 3 - AppUtil.DensityUtil.dip2px(this, 20);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, w);
		return p;
	}

	/**
	 * 2dp of padding around every thumbnail and around the add tile.
	 */
	private int getImagePadding() {
		int padding = AppUtil.DensityUtil.dip2px(this, 2);
		return padding;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are bound first, because setEditMode, init and setVoiceListener near the end all
		// use the bound fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail_activity);
		boxApplication = (BoxApplication) getApplication();

		mDisplayVoiceLayout = (RelativeLayout) findViewById(R.id.product_voice_layout);
		mDisplayVoicePlay = (ImageView) findViewById(R.id.voice_display_voice_play);
		mDisplayVoiceProgressBar = (ProgressBar) findViewById(R.id.voice_display_voice_progressbar);
		mDisplayVoiceTime = (TextView) findViewById(R.id.voice_display_voice_time);

		mRecord = (Button) findViewById(R.id.voice);
		mRecordLayout = (RelativeLayout) findViewById(R.id.voice_record_layout);
		mRecordVolume = (ImageView) findViewById(R.id.voice_recording_volume);
		mRecordLight_1 = (ImageView) findViewById(R.id.voice_recordinglight_1);
		mRecordLight_2 = (ImageView) findViewById(R.id.voice_recordinglight_2);
		mRecordLight_3 = (ImageView) findViewById(R.id.voice_recordinglight_3);
		mRecordTime = (TextView) findViewById(R.id.voice_record_time);
		mRecordProgressBar = (ProgressBar) findViewById(R.id.voice_record_progressbar);
		voiceView = findViewById(R.id.voice_dialog_show_layout);
		delVoiceIV = (ImageView) findViewById(R.id.voice_del_iv);
		voicePlayView = findViewById(R.id.voice_paly_layout);
		voiceBackgroudView = findViewById(R.id.detail_voice_layout);

		mScrollProduct = (ScrollView) findViewById(R.id.product_scroll);
		// The add-picture tile uses the same size and padding as the thumbnails so it lines up
		// with them in the row.
		pic = (ImageView) findViewById(R.id.img);
		pic.setOnClickListener(this);
		pic.setLayoutParams(getImageLayout());
		int padding = getImagePadding();
		pic.setPadding(padding, padding, padding, padding);

		mPicList = (LinearLayout) findViewById(R.id.addpiclist);

		mNatureList = (LinearLayout) findViewById(R.id.nature_list);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("商品详情");
		pidView = findViewById(R.id.pid_layout);
		findViewById(R.id.addnature).setOnClickListener(this);
		mProductDes = (EditText) findViewById(R.id.productdes_goodsms_edit);
		findViewById(R.id.back).setOnClickListener(this);
		mKuCun = (EditText) findViewById(R.id.kucun);
		mKuCun.setOnClickListener(this);
		mCategotyTextView = (TextView) findViewById(R.id.category);
		mCategotyTextView.setOnClickListener(this);
		mName = (EditText) findViewById(R.id.name);
		mPrice = (EditText) findViewById(R.id.price);
		mPid = (EditText) findViewById(R.id.pid);
		mKuCun = (EditText) findViewById(R.id.kucun);
		mZhongLiang = (EditText) findViewById(R.id.zhongliang);
		findViewById(R.id.save).setOnClickListener(this);
		setEditMode(true);
		mID = getIntent().getStringExtra(ID);
		mCategory = getIntent().getStringExtra(CATEGORY);
		// "-1" is mapped to "0", the same id onSelectCategory uses for its default category.
		if (mCategory.equals("-1")) {
			mCategory = "0";
		}
		isFristAdd = getIntent().getBooleanExtra(isFrist, false);
		logger.v("是否第一次发布商品======" + isFristAdd);
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		// A non-empty id means edit mode: the product is requested and the loading view stays up
		// until the MSG_GET_PRODUCT result hides it.
		if (!TextUtils.isEmpty(mID)) {
			isAdd = false;
			loadProductInfo();
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showLoading();
		} else {
			isAdd = true;
		}
		// In add mode there is nothing to delete and no server pid yet, so both views are hidden;
		// the click listener is still attached.
		View d = findViewById(R.id.delete);
		if (isAdd) {
			d.setVisibility(View.GONE);
			pidView.setVisibility(View.GONE);
		}
		d.setOnClickListener(this);
		getGoodsPreView();
		priceLayout = findViewById(R.id.detail_price_layout);
		kucunLayout = findViewById(R.id.detail_kucun_layout);

		// init converts the volume bar heights to pixels, and setVoiceListener attaches the
		// record, play and delete handlers to the voice views bound above.
		init();
		setVoiceListener();
	}

	/**
	 * One switch serves every view registered with this listener, including the takephoto,
	 * selectphoto and cancel items inflated by showClearAll.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			isBackSaveDialog(this);
			break;
		case R.id.save:
		case R.id.edit:
			// Records an analytics event before validating and saving; the back dialog's save
			// button does the same.
			MobclickAgent.onEvent(this, "发布商品");
			onClickFinish();
			break;
		case R.id.delete:
			onClickDeleteCart();
			break;
		// Stores the current thumbnail count in retainUrlNum, so that setImageAdd2View later
		// appends only the pictures added after this point. The chooser opens only while fewer
		// than nine thumbnails are shown.
		case R.id.img:
			logger.v("图片上===" + mPicList.getChildCount());
			boxApplication.setPicCount(mPicList.getChildCount());
			retainUrlNum = mPicList.getChildCount();
			logger.v("retainUrlNum=====" + retainUrlNum);
			if (mPicList.getChildCount() >= 9) {
				// 弹出吐司提示
				Toast.makeText(this, "图片上传已达最大张数", Toast.LENGTH_LONG).show();
			} else {
				showClearAll();
			}
			break;
		case R.id.takephoto:
			MobclickAgent.onEvent(this, "发布商品-拍照");
			takePhotoFromCamera();
			dismissPopDialog();
			break;
		case R.id.selectphoto:
			MobclickAgent.onEvent(this, "发布商品-图库");
			doPickPhotoFromGallery();
			dismissPopDialog();
			break;
		case R.id.cancel:
			dismissPopDialog();
			break;
		case R.id.category:
			onSelectCategory();
			break;
		// Switches to variant mode: clears and hides the price and stock fields, appends an empty
		// row, and scrolls to the bottom in a posted runnable so the scroll runs after the new row
		// is laid out.
		case R.id.addnature:
			mPrice.setText("");
			mKuCun.setText("");
			priceLayout.setVisibility(View.GONE);
			kucunLayout.setVisibility(View.GONE);
			isAddNature = true;
			MobclickAgent.onEvent(this, "发布商品-添加型号");
			Nature n = new Nature();
			addNature(null);
			mScrollProduct.post(new Runnable() {
				@Override
				public void run() {
					mScrollProduct.fullScroll(View.FOCUS_DOWN);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates one variant row and appends it. Every call leaves at least one row, so the price
	 * and stock fields end up hidden. The row's own img view removes the row and restores those
	 * fields when the last row goes. A non-null Nature prefills name, price and amount.
	 */
	private void addNature(Nature n) {
		final View view = LayoutInflater.from(this).inflate(
				R.layout.xinghao_layout, null);
		mNatureList.addView(view);
		if (mNatureList.getChildCount() == 0) {
			isAddNature = false;
			priceLayout.setVisibility(View.VISIBLE);
			kucunLayout.setVisibility(View.VISIBLE);
		} else {
			isAddNature = true;
			priceLayout.setVisibility(View.GONE);
			kucunLayout.setVisibility(View.GONE);
		}
		View delete = view.findViewById(R.id.img);
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mNatureList.removeView(view);
				if (mNatureList.getChildCount() == 0) {
					isAddNature = false;
					priceLayout.setVisibility(View.VISIBLE);
					kucunLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		if (n != null) {
			EditText name = (EditText) view.findViewById(R.id.nature_name);
			name.setText(n.attribute);
			EditText price = (EditText) view.findViewById(R.id.nature_price);
			price.setText(n.price);

			EditText amount = (EditText) view.findViewById(R.id.nature_amount);
			amount.setText(n.amount);
		}
	}

	/**
	 * Price and stock of the first variant row, filled by getNatureFristChildData and sent as the
	 * product's top-level price and amount.
	 */
	private String naturePrice;
	private String natureKuncun;

	/**
	 * Returns null after showing a message when any row lacks a name, price or amount;
	 * onClickFinish treats null as a stop. Returns "" when there are no rows; otherwise it
	 * concatenates a JSON array. Example: one row ("A", "9.9", "5") gives
	 * [{"attribute":"A","price":"9.9","amount":"5"}].
	 */
	private String getNatureListString() {
		String s = null;
		String natures = "";
		if (mNatureList != null && mNatureList.getChildCount() > 0) {
			natures += "[";
			for (int i = 0; i < mNatureList.getChildCount(); i++) {
				View view = mNatureList.getChildAt(i);
				EditText ename = (EditText) view.findViewById(R.id.nature_name);
				String name = ename.getText().toString();
				if (TextUtils.isEmpty(name)) {
					new TopPopMsgWindow(this).showPopMsg("请输入型号名称",
							findViewById(R.id.titleroot));
					return s;
				}
				EditText eprice = (EditText) view
						.findViewById(R.id.nature_price);
				String price = eprice.getText().toString();
				if (TextUtils.isEmpty(price)) {
					new TopPopMsgWindow(this).showPopMsg("请输入型号价格",
							findViewById(R.id.titleroot));
					return s;
				}
				EditText eamount = (EditText) view
						.findViewById(R.id.nature_amount);
				String amount = eamount.getText().toString();

				if (TextUtils.isEmpty(amount)) {
					new TopPopMsgWindow(this).showPopMsg("请输入型号库存",
							findViewById(R.id.titleroot));
					return s;
				}
				natures += "{\"attribute\":\"" + name + "\",";
				natures += "\"price\":\"" + price + "\",";

				natures += "\"amount\":\"" + amount + "\"}";

				// Adds a comma after every object except the last, so two rows give [{...},{...}].
				if (i != mNatureList.getChildCount() - 1) {
					natures += ",";
				}

			}
			natures += "]";
		}
		s = natures;
		return s;
	}

	/**
	 * Each pass reads child 0, so the values left behind are always those of the first row. With
	 * no rows, naturePrice and natureKuncun keep whatever they held before.
	 */
	public void getNatureFristChildData() {
		if (mNatureList != null && mNatureList.getChildCount() > 0) {
			for (int i = 0; i < mNatureList.getChildCount(); i++) {
				View view = mNatureList.getChildAt(0);

				EditText ename = (EditText) view.findViewById(R.id.nature_name);
				String name = ename.getText().toString();

				EditText eprice = (EditText) view
						.findViewById(R.id.nature_price);
				String price = eprice.getText().toString();
				naturePrice = price;
				EditText eamount = (EditText) view
						.findViewById(R.id.nature_amount);
				String amount = eamount.getText().toString();
				natureKuncun = amount;
			}
		} else {
			return;
		}
	}

	/**
	 * Asks for confirmation, then removes the URL at index from logo_url and rebuilds every
	 * thumbnail from the list. index is a position in logo_url, captured when the thumbnail's
	 * listener was created.
	 */
	public void onClickDeletePicture(final Context context, final int index,
			final View iv) {
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				context);
		// set title
		builder.setDialogTitle("删除图片");
		// set message
		builder.setDialogMessage("确定删除");
		// create dialog
		CartAddAlertDialog mDialog = builder.create(false);
		// set positive button
		builder.setPositiveBut("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					showProgressBar();
					logo_url.remove(index);
					// Rebuilding every view, rather than removing one, gives each new listener its
					// position after the removal has shifted later entries down by one.
					if (mPicList.getChildCount() != 0) {
						logger.v("===当前有图片==============");
						mPicList.removeAllViews();
					}
					for (int i = 0; i < logo_url.size(); i++) {
						final ImageView imgView = getPicView(i);
						String url = logo_url.get(i);
						imageLoader.displayImage(url, imgView, options);
						mPicList.addView(imgView);
						final int index2 = i;
						imgView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								logger.v("index==2====" + index2);
								logger.v("logo_url.size()=2===="
										+ logo_url.size());
								onClickDeletePicture(
										ProductDetailActivity.this, index2,
										imgView);
							}
						});
					}
					hideProgressBar();
				} catch (Exception e) {
					e.printStackTrace();
				}
				logger.v("图片数量=====" + logo_url.size());
			}

		});
		builder.setNegativeBut("取消", null);
		mDialog.show();
	}

	/**
	 * Categories shown in the last popup, with id "-999" left out; the popup's click handler
	 * indexes into it, so it must be the same list the titles came from.
	 */
	ArrayList<Category> temp;

	/**
	 * Filters out id "-999" and returns names in the same order as temp. Example: ids [0, -999, 5]
	 * with names [A, B, C] give titles [A, C], and picking position 1 selects id 5.
	 */
	private String[] getCateNameList(ArrayList<Category> list) {
		temp = new ArrayList<Category>();
		for (int i = 0; i < list.size(); i++) {
			if (!list.get(i).id.equals("-999")) {
				temp.add(list.get(i));
			}
		}

		String[] titles = new String[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			titles[i] = temp.get(i).name;
		}
		return titles;
	}

	/**
	 * Reads the category list kept statically by ManageProductActivity. When that list is null, a
	 * single category with id "0" is offered. A pick sets both the shown name and mCategory, which
	 * add and update then send.
	 */
	private void onSelectCategory() {
		try {
			ArrayList<Category> list = ManageProductActivity.mCategoryList;

			if (list == null) {
				list = new ArrayList<Category>();
				Category c1 = new Category();
				c1.id = "0";
				c1.name = "默认分类";

				list.add(0, c1);
			}
			if (list != null && list.size() > 0) {

				String[] titles = getCateNameList(list);

				AppUtil.showPopBottomDialog(this, titles,
						new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int pos, long arg3) {
								mCategotyTextView.setText(temp.get(pos).name);
								mCategory = temp.get(pos).id;

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirms, then posts the delete and shows progress; the MSG_DELETE_PRODUCT result closes the
	 * screen.
	 */
	public void onClickDeleteCart() {
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				this);
		// set title
		builder.setDialogTitle("删除商品");
		// set message
		builder.setDialogMessage("确定删除此商品?");
		// create dialog
		CartAddAlertDialog mDialog = builder.create(false);
		// set positive button
		builder.setPositiveBut("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteProduct();
				showProgressBar();
			}

		});
		builder.setNegativeBut("取消", null);
		mDialog.show();
	}

	/**
	 * Nulls the field after dismissing, so later calls do nothing.
	 */
	private void dismissPopDialog() {
		if (mPopDialog != null) {
			mPopDialog.dismiss();
			mPopDialog = null;
		}
	}

	/**
	 * The camera writes the full-size image to tempFile; onCapturePicFromCamera reads the same
	 * field, so it must not change before the result arrives.
	 */
	private void takePhotoFromCamera() {
		// 调用原相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = AppUtil.getPhotoFile();
		logger.v("tempFile==1==" + tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);

	}

	/**
	 * Shows a spinner that closes itself after one second whatever the album does, then opens the
	 * album activity for a multi-photo result.
	 */
	protected void doPickPhotoFromGallery() {
		try {
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("图片加载中...");
			dialog.setIndeterminate(false);
			dialog.show();
			Window window = dialog.getWindow();
			View view = window.getDecorView();

			Handler handler = new Handler();
			// 1秒后执行Runnable中的run方法
			Runnable runable = new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
				}
			};
			handler.postDelayed(runable, 1 * 1000);

			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Opens the system picker; its result goes through startPhotoZoom and then to sentPicToNext as
	 * a cropped square.
	 */
	private void selectPhotoLocal() {
		// 选取图片
		Intent intent = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; cancelled pickers, crops and captures leave state
		// untouched.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A cropped picture is uploaded on its own, so batch counting is switched off first.
			case REQUEST_CUT_PHOTO_SIZE:
				isMultiple = false;
				sentPicToNext(data);
				showProgressBar();
				break;
			case REQUEST_CODE_SELECT_PHOTO:
				if (resultCode == Activity.RESULT_OK) {
					Uri photoUri = data.getData();
					if (photoUri != null) {
						startPhotoZoom(photoUri, CUT_PHOTO_SIZE);
					}
				}
				break;
			case REQUEST_CODE_CAPTURE_PHOTO:
				onCapturePicFromCamera();
				break;
			// 获取多张图片
			case PHOTO_PICKED_WITH_DATA:
				@SuppressWarnings("unchecked")
				ArrayList<Item> tempFiles = new ArrayList<Item>();
				if (data != null) {
					tempFiles = data
							.getParcelableArrayListExtra("fileNames");
					if (tempFiles != null && tempFiles.size() > 0) {
						if (tempFiles.size() > 0) {
							isMultiple = true;
							photosCount = tempFiles.size();
							showCount = photosCount;
						}
						int start = logo_url.size();
						for (int i = 0; i < tempFiles.size(); i++) {
							Bitmap bitmap = null;
							bitmap = Image_yasuoUtils.decodeBitmap2(tempFiles
									.get(i).getPhotoPath());
							if (bitmap == null) {
								if (!isMultiple) {
									hideProgressBar();
									Toast.makeText(this, "手机图片不存在,未成功上传",
											Toast.LENGTH_LONG).show();
								} else {
									if (photosCount > 0) {
										photosCount--;
										showCount = photosCount;
									}
									Toast.makeText(this, "检测到有图片不存在,未成功上传",
											Toast.LENGTH_LONG).show();
								}
							} else {
								int rotate = PictureManageUtil
										.getCameraPhotoOrientation(tempFiles
												.get(i).getPhotoPath());
								bitmap = PictureManageUtil.rotateBitmap(bitmap,
										rotate);
								if (bitmap != null) {
									handleBitmap(bitmap, start + i);
								}
								showProgressBar();
							}
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * Broadcasts a media scan so the gallery lists the new photo. It then decodes tempFile,
	 * rotates it by its EXIF degree, saves it to logo_path and uploads it as a single picture. Any
	 * exception only shows a toast.
	 */
	private void onCapturePicFromCamera() {
		try {
			// 通知图库更新
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					Uri.fromFile(tempFile)));
			isMultiple = false;
			Bitmap bm = Image_yasuoUtils.decodeBitmap2(tempFile.getPath());
			int degree = AppUtil.readPictureDegree(tempFile.getPath());
			logger.v("拍照是否旋转 " + degree);
			if (bm != null) {
				bm = AppUtil.rotaingImageView(degree, bm);
			}
			if (bm != null) {
				logo_path = AppUtil.saveBitmapToFile(bm);
				showProgressBar();
				uploadPicture();
			}
		} catch (Exception e) {
			Toast.makeText(this, "系统可能出问题了", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}

	}

	/**
	 * Asks a crop activity for a 1:1 crop scaled to size×size and returned inline, so
	 * sentPicToNext reads the bitmap from the "data" extra instead of a file.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CUT_PHOTO_SIZE);
	}

	/**
	 * Shows the cropped bitmap as a thumbnail at once, saves it to logo_path and uploads it. The
	 * delete listener computes its index when clicked, as the last child's position.
	 */
	private void sentPicToNext(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				final ImageView i = new ImageView(this);
				int padding = getImagePadding();
				i.setPadding(padding, padding, padding, padding);
				i.setLayoutParams(getImageLayout());
				i.setImageBitmap(photo);
				mPicList.addView(i);
				i.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onClickDeletePicture(ProductDetailActivity.this,
								mPicList.getChildCount() - 1, i);
					}
				});

				logo_path = AppUtil.saveBitmapToFile(photo);

				uploadPicture();

			}
		}
	}

	/**
	 * 保存选中的图片，并按其索引顺序上传
	 */
	private void handleBitmap(Bitmap photo, final int index) {
		// Callers only pass non-null bitmaps here, so in practice this method saves and uploads
		// with the given index.
		if (photo == null) {
			logger.v("isMultiple =============" + isMultiple);
			if (!isMultiple) {
				hideProgressBar();
				Toast.makeText(this, "手机图片不存在,未成功上传", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "检测到有图片不存在,未成功上传", Toast.LENGTH_LONG)
						.show();
			}
		} else {
			logo_path = AppUtil.saveBitmapToFile(photo);
			uploadPictureSequence(index);
		}
	}

	/**
	 * Builds the bottom sheet with its three actions routed into onClick, and keeps the dialog in
	 * mPopDialog so dismissPopDialog can close it.
	 */
	private void showClearAll() {

		View view = LayoutInflater.from(this).inflate(R.layout.clearall_layout,
				null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setText(mResources.getString(R.string.Cancel));
		cancel.setOnClickListener(this);
		TextView takephoto = (TextView) view.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(this);
		TextView selectimg = (TextView) view.findViewById(R.id.selectphoto);
		selectimg.setOnClickListener(this);
		mPopDialog = IOSBottomPopDialog.showAlert(view);
	}

	private void onClickFinish() {
		ArrayList<String> normalUrl = new ArrayList<String>();
		for (int j = 0; j < logo_url.size(); j++) {
			String picUrl = logo_url.get(j);
			if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http://")) {
				normalUrl.add(picUrl);
			}
		}

		logger.v("normalUrl.size()===-=====" + normalUrl.size());
		if (normalUrl.size() <= 0) {
			new TopPopMsgWindow(this).showPopMsg("请上传商品图片",
					findViewById(R.id.titleroot));
		} else {
			String name = mName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				new TopPopMsgWindow(this).showPopMsg("请输入商品名称",
						findViewById(R.id.titleroot));
			} else {
				if (!isAddNature) {
					String phone = mPrice.getText().toString();
					if (TextUtils.isEmpty(phone)) {
						new TopPopMsgWindow(this).showPopMsg("请输入价格",
								findViewById(R.id.titleroot));
						return;
					}
					String kucun = mKuCun.getText().toString();

					if (TextUtils.isEmpty(kucun)) {
						new TopPopMsgWindow(this).showPopMsg("请输入库存",
								findViewById(R.id.titleroot));
						return;
					}
				}
				// Called here only to validate; addProduct and updateProduct build the string
				// again when they post.
				if (getNatureListString() != null) {
					showProgressBar();
					if (isAdd) {
						addProduct();
					} else {
						updateProduct();
					}
				}
			}
		}
	}

	/**
	 * Enables or disables the editable product fields together.
	 */
	private void setEditMode(boolean b) {
		mName.setEnabled(b);
		mPrice.setEnabled(b);
		mKuCun.setEnabled(b);
		mPid.setEnabled(b);
		mZhongLiang.setEnabled(b);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case OperationProductRequest.MSG_ADD_PRODUCT:
			hideProgressBar();
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			// The first add of a product opens the management list before this screen finishes.
			if (isFristAdd) {
				Intent intent = new Intent(this, ManageProductActivity.class);
				startActivity(intent);
			}

			finish();
			break;
		case OperationProductRequest.MSG_DELETE_PRODUCT:
			hideProgressBar();
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
			setResult(RESULT_OK);
			finish();
			break;
		case OperationProductRequest.MSG_UPDATE_PRODUCT:
			hideProgressBar();
			Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
			// An update sends a refresh broadcast, where add and delete instead set RESULT_OK for
			// the caller.
			AppUtil.sendRefreshProductIntent();

			finish();
			break;
		case OperationProductRequest.MSG_GET_PRODUCT:
			hideProgressBar();
			mLoadingInfoView.setVisibility(View.GONE);

			mGoodsDetail = (GoodsDetail) result;
			// The category from the server replaces the one passed in the intent, so a later
			// update keeps it unless the user picks another.
			mCategory = mGoodsDetail.category_id;

			setProductInfo();
			break;
		// Appends the URL in single mode. In batch mode thumbnails are drawn only when the last
		// pending upload returns. Example: photosCount 3 reaches 0 on the third result, which
		// draws the new thumbnails, shows a toast with showCount and hides progress after 200ms.
		case MSG_UPLOAD_PICTURE: {
			String picUrl = (String) result;
			if (!TextUtils.isEmpty(picUrl) && picUrl.contains("http://")) {
				logo_url.add(picUrl);
			} else {
				Toast.makeText(this, "图片未成功上传", Toast.LENGTH_LONG).show();
				hideProgressBar();
			}
			if (!isMultiple) {// 单张图片上传
				setImageAdd2View();
				hideProgressBar();
				Toast.makeText(this, "图片已上传", Toast.LENGTH_LONG).show();
			} else {
				if (photosCount > 0) {
					photosCount--;
				}
				if (photosCount == 0) {
					setImageAdd2View();
					Toast.makeText(this, new StringBuilder().append(showCount)
							.append("张图片已上传").toString(), Toast.LENGTH_LONG)
							.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideProgressBar();
						}
					}, 200);
				}
			}
			break;
		}
		// Same countdown as MSG_UPLOAD_PICTURE, but onSetPicUrl places the URL by its index
		// instead of appending it.
		case MSG_UPLOAD_PICTURE_SEQUENCE: {
			SequencePhoto s = (SequencePhoto) result;
			if (!TextUtils.isEmpty(s.url) && s.url.contains("http://")) {
				onSetPicUrl(s);
			} else {
				Toast.makeText(this, "图片未成功上传", Toast.LENGTH_LONG).show();
				hideProgressBar();
			}
			if (!isMultiple) {// 单张图片上传
				setImageAdd2View();
				hideProgressBar();

				Toast.makeText(this, "图片已上传", Toast.LENGTH_LONG).show();
			} else {
				if (photosCount > 0) {
					photosCount--;
				}
				if (photosCount == 0) {
					setImageAdd2View();
					Toast.makeText(this, new StringBuilder().append(showCount)
							.append("张图片已上传").toString(), Toast.LENGTH_LONG)
							.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideProgressBar();
						}
					}, 200);
				}
			}
			break;
		}
		case MSG_UPLOAD_VOICE: {
			hideProgressBar();
			voice_url = (String) result;
			Toast.makeText(this, "录音已上传", Toast.LENGTH_LONG).show();
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Number of thumbnails present when the picker was opened; setImageAdd2View starts from this
	 * position in logo_url.
	 */
	private int retainUrlNum = 0;

	// 清除无效地址后，显示新增的图片
	private void setImageAdd2View() {
		// The first loop drops null, "null" and empty entries from retainUrlNum on. The second
		// appends one thumbnail, with a delete listener bound to its index, for each URL from
		// retainUrlNum on. The method returns after drawing for any non-null list, so callers hide
		// the progress bar themselves.
		if (logo_url != null && logo_url.size() >= 0) {
			logger.v("图片jihe====" + logo_url.size());
			for (int j = retainUrlNum; j < logo_url.size(); j++) {
				String url = logo_url.get(j);
				if (TextUtils.isEmpty(url) || url.equals(null)
						|| url.equals("null")) {
					logo_url.remove(j);
					logo_url.remove(url);
				}
			}

			for (int i = retainUrlNum; i < logo_url.size(); i++) {
				final ImageView iv = new ImageView(this);
				int padding = getImagePadding();
				iv.setPadding(padding, padding, padding, padding);
				iv.setLayoutParams(getImageLayout());
				String finalUrl = logo_url.get(i);
				logger.v("final url ==========" + finalUrl);
				final int index = i;
				imageLoader.displayImage(finalUrl, iv, options);
				mPicList.addView(iv);
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						logger.v("点击位置===" + index);
						onClickDeletePicture(ProductDetailActivity.this, index,
								iv);
					}
				});
			}
			return;
		}
		hideProgressBar();
	}

	/**
	 * Places a result at its index. A slot below the size is filled only if empty. An index equal
	 * to the size appends. A larger index pads with nulls first. Example: size 2, index 4 gives
	 * len 2, adds three nulls (size 5) and sets slot 4; later results for 2 and 3 fill their null
	 * slots. Synchronized so callbacks are applied one at a time.
	 */
	private synchronized void onSetPicUrl(SequencePhoto s) {

		if (logo_url.size() > s.index) {
			logger.v("rejust the sequence min ");
			if (TextUtils.isEmpty(logo_url.get(s.index)))
				logo_url.set(s.index, s.url);
		} else if (logo_url.size() == s.index) {
			logger.v(" normal add ");
			logo_url.add(s.url);
		} else {
			logger.v(" rejust the sequence max");
			int len = s.index - logo_url.size();
			for (int i = 0; i <= len; i++) {
				logo_url.add(null);
				logger.v("  rejust the sequence max " + logo_url.size() + "  "
						+ s.index);
			}
			logo_url.set(s.index, s.url);
		}

	}

	private void setProductInfo() {
		if (mGoodsDetail == null)
			return;
		// A saved voice note shows the player instead of the record button. auto_time must be
		// numeric text such as "12.4", because Float.valueOf parses it.
		if (!TextUtils.isEmpty(mGoodsDetail.audio)) {
			voice_url = mGoodsDetail.audio;
			logger.v("voice_url====" + voice_url);
			mRecordPath = voice_url;
			if (!TextUtils.isEmpty(mGoodsDetail.auto_time)) {
				voice_duration = mGoodsDetail.auto_time;
				mRecord_Time = Float.valueOf(mGoodsDetail.auto_time);
				logger.v("mRecord_Time === " + mRecord_Time);
			}
			mRecordLayout.setVisibility(View.GONE);
			mRecord.setVisibility(View.GONE);
			mDisplayVoiceLayout.setVisibility(View.VISIBLE);
			mDisplayVoicePlay
					.setImageResource(R.drawable.globle_player_btn_play);
			mDisplayVoiceProgressBar.setMax((int) mRecord_Time);
			mDisplayVoiceProgressBar.setProgress(0);
			mDisplayVoiceTime.setText((int) mRecord_Time + "″");
		}
		mName.setText(mGoodsDetail.goods_name);
		mPid.setText(mGoodsDetail.goods_id);
		// A non-null variant list switches to variant mode even when it is empty, though rows are
		// added below only when it has entries.
		if (mGoodsDetail.natures == null) {
			mPrice.setText(mGoodsDetail.price);
			mKuCun.setText(mGoodsDetail.amount);
			isAddNature = false;
		} else {
			mPrice.setText("");
			mKuCun.setText("");
			priceLayout.setVisibility(View.GONE);
			kucunLayout.setVisibility(View.GONE);
			isAddNature = true;
		}
		mZhongLiang.setText(mGoodsDetail.weight);
		mCategotyTextView.setText(mGoodsDetail.category_name);
		mProductDes.setText(mGoodsDetail.goods_description);
		is_tuijian = mGoodsDetail.status;
		// Must run before any new uploads, because it seeds logo_url with the server URLs that the
		// delete listeners index into.
		setPicList();
		if (mGoodsDetail.natures != null && mGoodsDetail.natures.size() > 0) {
			for (int i = 0; i < mGoodsDetail.natures.size(); i++) {
				addNature(mGoodsDetail.natures.get(i));
			}
		}
	}

	/**
	 * Adds each server picture to logo_url and to mPicList in the same order, so thumbnail i and
	 * URL i stay matched for deletion.
	 */
	private void setPicList() {
		if (mGoodsDetail.piclist != null && mGoodsDetail.piclist.size() > 0) {
			for (int i = 0; i < mGoodsDetail.piclist.size(); i++) {
				logo_url.add(mGoodsDetail.piclist.get(i).goods_pic);
				final ImageView iv = getPicView(i);
				mPicList.addView(iv);
				String url = mGoodsDetail.piclist.get(i).goods_pic;
				imageLoader.displayImage(url, iv, options);
				final int index = i;
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						logger.v("index======" + index);
						logger.v("logo_url.size()=====" + logo_url.size());
						onClickDeletePicture(ProductDetailActivity.this,
								index, iv);
					}
				});
			}
		}
	}

	private ImageView getPicView(int posid) {
		ImageView iv = new ImageView(this);
		int padding = getImagePadding();
		iv.setPadding(padding, padding, padding, padding);
		iv.setLayoutParams(getImageLayout());
		iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

		return iv;
	}

	/**
	 * Add failures have their own empty case and so get none of the default handling. Picture
	 * failures show a toast and, in batch mode, count down like successes so the batch can still
	 * finish.
	 */
	@Override
	public void onFailure(int msg, BaseResult error) {
		switch (msg) {
		case OperationProductRequest.MSG_ADD_PRODUCT:
			break;
		case MSG_UPLOAD_PICTURE:
			if (!isMultiple) {// 单张图片上传
				hideProgressBar();
				if (error == null || TextUtils.isEmpty(error.msg)) {
					Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
				}
			} else {
				if (error == null || TextUtils.isEmpty(error.msg)) {
					Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(this, "检测到有未成功上传图片", Toast.LENGTH_LONG)
							.show();
				}
				// Counting a failure keeps the batch finishing; when it is the last pending
				// upload, progress is hidden without redrawing thumbnails.
				if (photosCount > 0) {
					photosCount--;
					showCount = photosCount;
				}
				if (photosCount == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideProgressBar();
						}
					}, 200);
				}
			}
			break;
		case MSG_UPLOAD_PICTURE_SEQUENCE:

			if (!isMultiple) {// 单张图片上传
				hideProgressBar();
				if (error == null || TextUtils.isEmpty(error.msg)) {
					Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
				}
			} else {
				if (error == null || TextUtils.isEmpty(error.msg)) {
					Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG)
							.show();
				} else {
					Toast.makeText(this, "检测到有图片未成功上传", Toast.LENGTH_LONG)
							.show();
				}
				if (photosCount > 0) {
					photosCount--;
					showCount = photosCount;
				}
				if (photosCount == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							hideProgressBar();
						}
					}, 200);
				}
			}
			break;
		// Load, update, delete, voice and preview failures hide progress and show the server
		// message, or a generic message when there is none.
		default:
			hideProgressBar();
			if (error == null || TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			}
			break;
		}

	}

	@Override
	public void onRefresh() {
	}

	// 以下是商品语音部分

	private RecordUtil mRecordUtil;

	private Button mRecord;

	private RelativeLayout mRecordLayout;

	private ProgressBar mRecordProgressBar;

	private TextView mRecordTime;

	private ImageView mRecordVolume;

	/**
	 * Recording states. RECORD_CHAOSHI is reached when the timer hits MAX_TIME, and onStartRecord
	 * refuses to record again until the voice delete button resets the state to RECORD_NO.
	 */
	private static final int RECORD_NO = 0; // 不在录音

	private static final int RECORD_ING = 1; // 正在录音

	private static final int RECORD_ED = 2; // 完成录音
	private static final int RECORD_CHAOSHI = 3; // 录音超时

	private int mRecord_State = RECORD_NO; // 录音的状态

	/**
	 * Seconds recorded, raised by 0.2 on each 200ms tick of the timer thread. Loading a product
	 * also sets it from auto_time, and it sets the player's progress maximum.
	 */
	private float mRecord_Time; // 录音的时间

	/**
	 * Latest amplitude from RecordUtil; mRecordHandler maps it to the volume bar height.
	 */
	private double mRecord_Volume; // 麦克风获取的音量值

	/**
	 * Smallest and largest volume bar heights in pixels, computed by init from 4.5dp and 65dp.
	 */
	private int mMAXVolume, mMINVolume; // 设置音量大小

	private ScrollView mScrollProduct;

	/**
	 * True from onPrepared until playback stops or completes; the play view's click starts or
	 * stops playback depending on it.
	 */
	private boolean mPlayState = false; // 播放的状态

	/**
	 * What MediaPlayer plays: the local file set when recording starts, or the server URL when a
	 * product is loaded.
	 */
	private String mRecordPath = ""; // 录音的路径

	private MediaPlayer mMediaPlayer = null;

	private int mPlayCurrentPosition;

	private RelativeLayout mDisplayVoiceLayout;

	private ImageView mDisplayVoicePlay;

	private ProgressBar mDisplayVoiceProgressBar;

	private TextView mDisplayVoiceTime;

	private ImageView mRecordLight_1;

	private ImageView mRecordLight_2;

	private ImageView mRecordLight_3;

	private Animation mRecordLight_1_Animation;

	private Animation mRecordLight_2_Animation;

	private Animation mRecordLight_3_Animation;

	private ImageView delVoiceIV;

	/**
	 * Limits in seconds. A recording of MIN_TIME or less is discarded; reaching MAX_TIME ends the
	 * recording and uploads it.
	 */
	private static final int MIN_TIME = 2; // 录音最短时间

	private static final int MAX_TIME = 60; // 录音最长时间

	private String voice_url = "";
	private String voice_duration = "";
	private View voiceView;
	/**
	 *时长 
	 */
	int voTime = 0;
	private View voicePlayView;
	private View pidView;
	/**
	 * Single recorder shared by onStartRecord, onFinishRecord and the timeout branch of
	 * mRecordHandler.
	 */
	Mp3Recorder recorder_mp3 = new Mp3Recorder();
	private Handler mhandler = new Handler();
	private View voiceBackgroudView;
	private long starttime = 0;
	private long currenttime;

	/**
	 * Press-and-hold recording. DOWN stores the time, the first MOVE more than 200ms later starts
	 * recording, and UP or CANCEL more than 200ms after DOWN finishes it, so a quick tap never
	 * records. Returning true keeps the button receiving MOVE and UP.
	 */
	private void setVoiceListener() {
		mRecord.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					starttime = System.currentTimeMillis(); // 按下录音按钮开始计时
					break;
				case MotionEvent.ACTION_MOVE:
					currenttime = System.currentTimeMillis(); // 限制按下开始录音的时间为大于200毫秒

					if (mRecord_State != RECORD_ING) {
						if (currenttime - starttime > 200) {
							onStartRecord();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					currenttime = System.currentTimeMillis();
					if (mRecord_State == RECORD_ING) {
						if (currenttime - starttime > 200) {
							onFinishRecord();
						}
					}
					break;
				default:
					break;
				}
				return true;
			}
		});
		voicePlayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logger.v("播放点击============");
				showProgressBar();
				// Each play builds a new MediaPlayer and prepares it asynchronously; onPrepared
				// hides progress and starts playback.
				if (mPlayState == false) {
					mMediaPlayer = new MediaPlayer();
					try {

						mMediaPlayer.setDataSource(mRecordPath);
						mMediaPlayer.prepareAsync();
						mMediaPlayer
								.setOnPreparedListener(ProductDetailActivity.this);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					hideProgressBar();
					if (mMediaPlayer != null) {
						if (mMediaPlayer.isPlaying()) {
							mPlayState = false;
							mMediaPlayer.stop();
							mDisplayVoicePlay
									.setImageResource(R.drawable.globle_player_btn_play);
							mPlayCurrentPosition = 0;
							mDisplayVoiceProgressBar
									.setProgress(mPlayCurrentPosition);
						} else {
							mPlayState = false;
							mDisplayVoicePlay
									.setImageResource(R.drawable.globle_player_btn_play);
							mPlayCurrentPosition = 0;
							mDisplayVoiceProgressBar
									.setProgress(mPlayCurrentPosition);
						}
					}
				}
			}
		});
		// Returns the voice section to the record button, resets the state so recording is allowed
		// again, stops any playback and clears voice_url.
		delVoiceIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mRecord.setText("按住  说话");
				voiceView.setVisibility(View.GONE);
				mRecordLayout.setVisibility(View.VISIBLE);
				mRecord.setVisibility(View.VISIBLE);
				mDisplayVoiceLayout.setVisibility(View.GONE);
				mRecord_State = RECORD_NO;
				if (mMediaPlayer != null) {
					mMediaPlayer.stop();
				}
				voice_url = "";
			}
		});
	}

	/**
	 * Stops the recorder and lights. A recording of two seconds or less is discarded and its UI
	 * reset; longer ones are uploaded and shown in the player. Example: a 1.8 second hold gives
	 * about nine ticks, 1.8 ≤ 2, so it is discarded.
	 */
	private void onFinishRecord() {
		voiceView.setVisibility(View.GONE);
		voiceBackgroudView
				.setBackgroundResource(R.drawable.oneline);
		mRecord.setText("按住  说话");
		if (mRecord_State == RECORD_ING) {
			stopRecordLightAnimation();
			mRecord_State = RECORD_ED;
			try {
				recorder_mp3.stopRecording();

				mRecord_Volume = 0.0; // 录音音量值置为0
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (mRecord_Time <= MIN_TIME) {
				Toast.makeText(this, "录音时间过短", Toast.LENGTH_SHORT).show();
				mRecord_State = RECORD_NO;
				mRecord_Time = 0;
				mRecordTime.setText("0″");
				mRecordProgressBar.setProgress(0);
				ViewGroup.LayoutParams params = mRecordVolume
						.getLayoutParams();
				params.height = 0;
				mRecordVolume.setLayoutParams(params);
			} else {
				voice_duration = String.valueOf(mRecord_Time);
				logger.v("mRecord_Time==" + mRecord_Time);
				showProgressBar();
				uploadVoice();
				mRecordLayout.setVisibility(View.GONE);
				mRecord.setVisibility(View.GONE);
				mDisplayVoiceLayout.setVisibility(View.VISIBLE);
				mDisplayVoicePlay
						.setImageResource(R.drawable.globle_player_btn_play);
				mDisplayVoiceProgressBar.setMax((int) mRecord_Time);
				mDisplayVoiceProgressBar.setProgress(0);
				mDisplayVoiceTime.setText((int) mRecord_Time + "″");
			}

		}
	}

	/**
	 * Starts the lights and the recorder, sets mRecordPath and voice_path to the fixed
	 * AudioRecorder file, and runs a timer thread. That thread adds 0.2 seconds every 200ms and
	 * asks mRecordHandler to redraw. At MAX_TIME it posts message 0, whose handler leaves
	 * RECORD_ING and so ends the loop.
	 */
	private void onStartRecord() {
		voiceView.setVisibility(View.VISIBLE);
		voiceBackgroudView
				.setBackgroundResource(R.drawable.delete_un);
		mRecord.setText("松开  结束");
		if (mRecord_State != RECORD_ING && mRecord_State != RECORD_CHAOSHI) {
			startRecordLightAnimation();
			mRecord_State = RECORD_ING;
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File file = new File(path + "/" + "AudioRecorder");
			mRecordUtil = new RecordUtil(mRecordPath);
			// 开始录音
			try {
				recorder_mp3.startRecording();
				mRecordPath = path + "/AudioRecorder" + "/jyb_recorder.mp3";
				logger.v("mRecordPath == " + mRecordPath);
				voice_path = mRecordPath;
			} catch (Exception e) {
				e.printStackTrace();
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The timer restarts at zero for each recording; 60 seconds is reached after
					// 300 ticks.
					mRecord_Time = 0;
					while (mRecord_State == RECORD_ING) {
						if (mRecord_Time >= MAX_TIME) {
							mRecordHandler.sendEmptyMessage(0);
						} else {
							try {
								Thread.sleep(200);
								mRecord_Time += 0.2;
								if (mRecord_State == RECORD_ING) {
									mRecord_Volume = mRecordUtil.getAmplitude();
									mRecordHandler.sendEmptyMessage(1);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		} else if (mRecord_State == RECORD_CHAOSHI) {
			Toast.makeText(this, "录音已达最大时长", Toast.LENGTH_LONG).show();
			voiceBackgroudView
					.setBackgroundResource(R.drawable.oneline);
		}
	}

	/**
	 * Converts the bar limits from dp to pixels. Example: at density 2, 4.5dp gives 9px and 65dp
	 * gives 130px.
	 */
	private void init() {
		mMINVolume = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4.5f, getResources()
						.getDisplayMetrics());
		mMAXVolume = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 65f, getResources()
						.getDisplayMetrics());
	}

	/**
	 * Runs on the main thread for the timer thread. Message 0 is the timeout: it stops and uploads
	 * like a successful release. Message 1 updates the seconds label, the progress bar and the
	 * volume bar.
	 */
	@SuppressLint("HandlerLeak")
	Handler mRecordHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch ((msg.what)) {
			case 0:
				if (mRecord_State == RECORD_ING) {
					stopRecordLightAnimation();
					mRecord_State = RECORD_CHAOSHI;
					try {
						recorder_mp3.stopRecording();
						mRecord_Volume = 0.0; // 录音音量值置为0
					} catch (Exception e) {
						e.printStackTrace();
					}
					voice_duration = String.valueOf(mRecord_Time);
					logger.v("mRecord_Time=最后需要上传的时间="
							+ mRecord_Time);
					showProgressBar();
					uploadVoice();
					mRecordLayout.setVisibility(View.GONE);
					mRecord.setVisibility(View.GONE);
					mDisplayVoiceLayout.setVisibility(View.VISIBLE);
					mDisplayVoicePlay
							.setImageResource(R.drawable.globle_player_btn_play);
					mDisplayVoiceProgressBar.setMax((int) mRecord_Time);
					mDisplayVoiceProgressBar.setProgress(0);
					mDisplayVoiceTime.setText((int) mRecord_Time + "″");
				}
				break;
			case 1: {
				init();
				mRecordProgressBar.setProgress((int) mRecord_Time);
				mRecordTime.setText((int) mRecord_Time + "″");

				// 按音量大小调整音量条的高度
				ViewGroup.LayoutParams params = mRecordVolume
						.getLayoutParams();
				// Louder input gives a taller bar in steps of the minimum height. Example:
				// amplitude 3000 lies between 1600 and 3200, so the height is 5 × mMINVolume, 45px
				// when that is 9px.
				if (mRecord_Volume < 200.0) {
					params.height = mMINVolume;
				} else if (mRecord_Volume > 200.0 && mRecord_Volume < 400) {
					params.height = mMINVolume * 2;
				} else if (mRecord_Volume > 400.0 && mRecord_Volume < 800) {
					params.height = mMINVolume * 3;
				} else if (mRecord_Volume > 800.0 && mRecord_Volume < 1600) {
					params.height = mMINVolume * 4;
				} else if (mRecord_Volume > 1600.0 && mRecord_Volume < 3200) {
					params.height = mMINVolume * 5;
				} else if (mRecord_Volume > 3200.0 && mRecord_Volume < 5000) {
					params.height = mMINVolume * 6;
				} else if (mRecord_Volume > 5000.0 && mRecord_Volume < 7000) {
					params.height = mMINVolume * 7;
				} else if (mRecord_Volume > 7000.0 && mRecord_Volume < 10000) {
					params.height = mMINVolume * 8;
				} else if (mRecord_Volume > 10000.0 && mRecord_Volume < 14000) {
					params.height = mMINVolume * 9;
				} else if (mRecord_Volume > 14000.0 && mRecord_Volume < 17000) {
					params.height = mMINVolume * 10;
				} else if (mRecord_Volume > 17000.0 && mRecord_Volume < 20000) {
					params.height = mMINVolume * 11;
				} else if (mRecord_Volume > 20000.0 && mRecord_Volume < 24000) {
					params.height = mMINVolume * 12;
				} else if (mRecord_Volume > 24000.0 && mRecord_Volume < 28000) {
					params.height = mMINVolume * 13;
				} else if (mRecord_Volume > 28000.0) {
					params.height = mMAXVolume;
				}
				mRecordVolume.setLayoutParams(params);
				break;
			}
			}
		};
	};

	/**
	 * Starts the three lights at 0, 1 and 2 seconds; each starts only if recording is still in
	 * progress when its message arrives.
	 */
	private void startRecordLightAnimation() {
		mRecordLightHandler.sendEmptyMessageDelayed(0, 0);
		mRecordLightHandler.sendEmptyMessageDelayed(1, 1000);
		mRecordLightHandler.sendEmptyMessageDelayed(2, 2000);
	}

	/**
	 * Message 3 clears only the lights whose animations were created, so stopping before all three
	 * appeared is handled.
	 */
	private void stopRecordLightAnimation() {
		mRecordLightHandler.sendEmptyMessage(3);
	}

	@SuppressLint("HandlerLeak")
	Handler mRecordLightHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch ((msg.what)) {
			case 0:
				if (mRecord_State == RECORD_ING) {
					mRecordLight_1.setVisibility(View.VISIBLE);
					mRecordLight_1_Animation = AnimationUtils.loadAnimation(
							ProductDetailActivity.this, R.anim.voice_anim);
					mRecordLight_1.setAnimation(mRecordLight_1_Animation);
					mRecordLight_1_Animation.startNow();
				}
				break;
			case 1:
				if (mRecord_State == RECORD_ING) {
					mRecordLight_2.setVisibility(View.VISIBLE);
					mRecordLight_2_Animation = AnimationUtils.loadAnimation(
							ProductDetailActivity.this, R.anim.voice_anim);
					mRecordLight_2.setAnimation(mRecordLight_2_Animation);
					mRecordLight_2_Animation.startNow();
				}
				break;
			case 2:
				if (mRecord_State == RECORD_ING) {
					mRecordLight_3.setVisibility(View.VISIBLE);
					mRecordLight_3_Animation = AnimationUtils.loadAnimation(
							ProductDetailActivity.this, R.anim.voice_anim);
					mRecordLight_3.setAnimation(mRecordLight_3_Animation);
					mRecordLight_3_Animation.startNow();
				}
				break;
			case 3:
				if (mRecordLight_1_Animation != null) {
					mRecordLight_1.clearAnimation();
					mRecordLight_1_Animation.cancel();
					mRecordLight_1.setVisibility(View.GONE);
				}
				if (mRecordLight_2_Animation != null) {
					mRecordLight_2.clearAnimation();
					mRecordLight_2_Animation.cancel();
					mRecordLight_2.setVisibility(View.GONE);
				}
				if (mRecordLight_3_Animation != null) {
					mRecordLight_3.clearAnimation();
					mRecordLight_3_Animation.cancel();
					mRecordLight_3.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Stops any player so audio does not continue after the screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer == null) {
			logger.v("mMediaPlayer == null");
		} else {
			logger.v("mMediaPlayer == play");
			mMediaPlayer.stop();
			mPlayState = false;
		}
	}

	/**
	 * Starts playback and a thread that polls the position in whole seconds into the progress bar,
	 * whose maximum is the recorded seconds. Completion resets the button, the progress and
	 * mPlayState.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		logger.v("onPrepared=====");
		hideProgressBar();
		mMediaPlayer.start(); // 播放音乐
		new Thread(new Runnable() {
			@Override
			public void run() { 
				mDisplayVoiceProgressBar.setMax((int) mRecord_Time); 
				mPlayCurrentPosition = 0;
				while (mMediaPlayer.isPlaying()) {
					mPlayCurrentPosition = mMediaPlayer.getCurrentPosition() / 1000; 
					mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
				}
			}
		}).start();
		mPlayState = true;
		mDisplayVoicePlay.setImageResource(R.drawable.globle_player_btn_stop);
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) { 
				mMediaPlayer.stop();
				mPlayState = false;
				mDisplayVoicePlay
						.setImageResource(R.drawable.globle_player_btn_play);
				mPlayCurrentPosition = 0;
				mDisplayVoiceProgressBar.setProgress(mPlayCurrentPosition);
			}
		});
	}
	/**
	 * Save runs the normal validation and save path, so the screen closes only once the server
	 * confirms. Don't save closes at once with the slide-right transition.
	 */
	public void isBackSaveDialog(Context context) {
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				ProductDetailActivity.this);
		// set title
		builder.setDialogTitle("保存");
		// set message
		builder.setDialogMessage("是否保存信息？");
		// create dialog
		CartAddAlertDialog mDialog = builder.create(false);
		// set positive button
		builder.setPositiveBut("保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "发布商品");
				onClickFinish();
			}

		});
		builder.setNegativeBut("不保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		mDialog.show();

	};
	 /**
	  * The first back press shows the save dialog instead of closing; repeated events from a held
	  * key pass to the default handling.
	  */
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			 isBackSaveDialog(this);
			 return true;
		 }else {
				return super.onKeyDown(keyCode, event);
			} 
	 }

}
