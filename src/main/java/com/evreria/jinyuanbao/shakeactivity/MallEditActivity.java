/*
 * Lets a shop owner view and edit the mall's profile: it loads the mall info on resume, shows
 * name, notice, category, logo and banner, and opens other screens to edit each field. Changing
 * the logo runs as a chain: a bottom dialog picks camera or gallery, the photo is cropped to a
 * 300×300 square, the returned bitmap is uploaded, and the returned URL is then sent in a mall
 * update request. Every network call reports back to onSuccess/onFailure with one of the
 * MSG_/UPDATE_ codes, so those codes decide which step runs next. The upload URL is kept in
 * logo_url between the upload and the update steps.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 资料编辑
 */
public class MallEditActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("MallEditActivity");

	public static String MALL_LOGO_URL = "mall_logo_url";
	public static String MALL_NAME = "mall_name";
	public static String MALL_NOTICE = "mall_notice";
	public static String MALL_CATEGORY = "mall_category";

	private String MALL_NAME_EDIT = "mall_name_edit";
	private String MALL_NOTICE_EDIT = "mall_notice_edit";

	/**
	 * Checked and reset to true in every onResume; setting it to false before this screen resumes
	 * skips exactly one reload of the mall info.
	 */
	public static boolean setBack_isRef = true;

	private RoundImageView mallLogoRImg;
	private TextView mallNameShowText;
	private TextView mallNoticeShowText;
	private TextView mallCategoryShowText;
	private View mallNameView;
	private View mallNoticeView;
	private View mallCategoryView;
	private MallInfo mMallInfo;
	protected ImageLoader imageLoader2 = ImageLoader.getInstance();

	/**
	 * Request codes passed to each business request and handed back to onSuccess, where they
	 * select the next step in the flow.
	 */
	private static final int MSG_LOAD_MAll = 1;
	private static final int MSG_UPLOAD_PICTURE = 4;
	private static final int UPDATE_MALL_UPDATE = 99;

	/**
	 * startActivityForResult codes, told apart in onActivityResult; CUT_PHOTO_SIZE is the pixel
	 * width and height asked of the crop screen.
	 */
	private static final int REQUEST_CODE_SELECT_PHOTO = 1001;
	private static final int REQUEST_CUT_PHOTO_SIZE = 1002;
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;
	private static final int CUT_PHOTO_SIZE = 300;
	/**
	 * Target file for the camera shot, kept so the capture result can fall back to it when the
	 * returned Intent carries no Uri.
	 */
	private File tempFile;
	/**
	 * Non-null only while the photo source dialog is open; dismissPopDialog clears it, so
	 * dismissing twice does nothing.
	 */
	private Dialog mPopDialog = null;
	/**
	 * Holds the URL from the last successful upload until the update request succeeds and the logo
	 * is redrawn from it.
	 */
	private String logo_url = "";
	private ImageView mallBannerImg;
	private TextView titleView;
	/**
	 * Replaced by the loaded model's list in setMallInfo; until the first load finishes, the
	 * banner screen receives this empty list.
	 */
	ArrayList<String> bannerImgList = new ArrayList<String>();// banner图
	/**
	 * Logo images fall back to the default head drawable for an empty or failed URI and are cached
	 * in memory and on disc.
	 */
	protected DisplayImageOptions options_def_logo = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.def_head_logo)
			.showImageOnFail(R.drawable.def_head_logo).cacheInMemory()
			.cacheOnDisc().build();
	protected ImageLoadingListener animateFirstListener2 = new AnimateFirstDisplayListener2();
	protected DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.mall_banner_maitian)
			.showImageOnFail(R.drawable.mall_banner_maitian).cacheInMemory()
			.cacheOnDisc().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_edit_activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("资料编辑");
		findViewById(R.id.back).setOnClickListener(this);
		mallLogoRImg = (RoundImageView) findViewById(R.id.mall_edit_logoimg);
		mallLogoRImg.setOnClickListener(this);
		mallNameShowText = (TextView) findViewById(R.id.mall_name_edit_text);
		mallNoticeShowText = (TextView) findViewById(R.id.mall_notice_edit_text);
		mallCategoryShowText = (TextView) findViewById(R.id.mall_category_edit_text);
		mallNameView = findViewById(R.id.mall_name_edit_layout);
		mallCategoryView = findViewById(R.id.mall_category_edit_layout);
		mallNoticeView = findViewById(R.id.mall_notice_edit_layout);

		mallNameView.setOnClickListener(this);

		mallCategoryView.setOnClickListener(this);
		mallNoticeView.setOnClickListener(this);

		mallBannerImg = (ImageView) findViewById(R.id.mall_edit_banner_img);
		mallBannerImg.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		logger.v("setback===" + setBack_isRef);
		// Reloading here, rather than in onCreate, also picks up edits made in the input, category
		// and banner screens after they close.
		if (setBack_isRef) {
			showProgressBar();
			loadMallInfo();
		}
		setBack_isRef = true;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			clickBack();
			break;
		case R.id.mall_edit_banner_img:
			Intent intent_banner = new Intent(this,
					MallBannerActivity.class);
			// The banner screen gets the current list under the key "mall_banner_list".
			intent_banner.putStringArrayListExtra("mall_banner_list",
					bannerImgList);
			startActivity(intent_banner);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.mall_edit_logoimg:
			// Passing this activity as listener routes the dialog's camera, gallery and cancel
			// buttons back to the takephoto_new, selectphoto_new and cancel_new cases below.
			showClearAll();
			break;
		case R.id.mall_name_edit_layout:
			// Sends the edit type and the currently shown text; the edited value is not returned
			// here but appears after the reload in onResume.
			Intent intnet1 = new Intent(this, MallEditInputActivity.class);
			intnet1.putExtra(MallEditInputActivity.EDIT_TYPE, MALL_NAME_EDIT);
			intnet1.putExtra(MallEditInputActivity.MALL_NAME_CONTENT,
					mallNameShowText.getText().toString());
			startActivity(intnet1);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.mall_category_edit_layout:
			Intent intent_category = new Intent(this,
					MallCategoryActivity.class);
			startActivity(intent_category);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.mall_notice_edit_layout:
			Intent intnet2 = new Intent(this, MallEditInputActivity.class);
			intnet2.putExtra(MallEditInputActivity.EDIT_TYPE, MALL_NOTICE_EDIT);
			intnet2.putExtra(MallEditInputActivity.MALL_NOTICE_CONTENT,
					mallNoticeShowText.getText().toString());
			startActivity(intnet2);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.takephoto_new:
			// Each dialog choice launches its action first and then closes and forgets the dialog.
			takePhotoFromCamera();
			dismissPopDialog();
			break;
		case R.id.selectphoto_new:
			selectPhotoLocal();
			dismissPopDialog();
			break;
		case R.id.cancel_new:
			dismissPopDialog();
			break;
		default:
			break;
		}
	}

	// 获取店铺信息
	private void loadMallInfo() {
		// Sent with no parameters; the result arrives in onSuccess under MSG_LOAD_MAll as a
		// MallInfo.
		RequestParams params = new RequestParams();
		LoadMallInfoRequest request = new LoadMallInfoRequest(this, params,
				this, MSG_LOAD_MAll);
		HttpManager.getInstance().post(request);
	}

	/**
	 * 上传图片
	 * 
	 * @param bitmap
	 */
	private void uploadPicture(Bitmap bitmap) {
		if (bitmap != null) {
			RequestParams params = new RequestParams();
			// The bitmap is streamed as "upload_file" under a generated file name and tagged with
			// module "mall".
			String filename = AppUtil.getPhotoFileName();
			UploadPictureRequest request = new UploadPictureRequest(this,
					params, this, MSG_UPLOAD_PICTURE);
			params.put("upload_file", AppUtil.Bitmap2InputStream(bitmap),
					filename);
			params.put("module", "mall");
			HttpManager.getInstance().post(request);
			showProgressBar();
		}
	}

	/**
	 * 上传图片成功后
	 * 
	 * @param upParams
	 * @param value
	 */
	private void updateMallDate(String upParams, String value) {
		// The stored latitude, longitude and address strings are sent with every update alongside
		// the single changed field.
		String latitude = FileUtil.loadString(this, "pref_latitude");// 纬度
		String longitude = FileUtil.loadString(this, "pref_longtitude");// 经度
		String addrstr = FileUtil.loadString(this, "pref_addrstr");// 地址
		RequestParams params = new RequestParams();
		MallUpdateRequest request = new MallUpdateRequest(this, params, this,
				UPDATE_MALL_UPDATE);
		params.put(upParams, value);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("addrstr", addrstr);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_LOAD_MAll:
			// The progress bar stays up another 500 ms after the data is set.
			Handler handlerLoad = new Handler();
			handlerLoad.postDelayed(new Runnable() {

				@Override
				public void run() {
					hideProgressBar();
				}
			}, 500);
			mMallInfo = (MallInfo) result;
			setMallInfo();
			break;
		case MSG_UPLOAD_PICTURE:
			logo_url = (String) result;
			if (TextUtils.isEmpty(logo_url) || !(logo_url.contains("http://"))) {
				hideProgressBar();
				Toast.makeText(this, "图片上传失败，请重试", Toast.LENGTH_LONG).show();
			} else {
				logger.v("图片成功上传获得url===" + logo_url);
				showProgressBar();
				updateMallDate("logo_pic", logo_url);
			}
			break;
		case UPDATE_MALL_UPDATE:
			// The new logo is shown only after the server accepted the update, using the URL saved
			// from the upload step.
			imageLoader.displayImage(logo_url, mallLogoRImg, options_def_logo);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					hideProgressBar();
				}
			}, 500);
			Toast.makeText(this, "图片成功上传", Toast.LENGTH_LONG).show();
			// Raises the shop fragment's static refresh flag after the logo change.
			ShopFragment.back_isRefresh = true;
			break;
		default:
			break;
		}
	}

	private void setMallInfo() {
		// A null model leaves all views as they were; each image is only requested when its URL is
		// non-empty, so the previous image stays otherwise.
		if (mMallInfo != null) {
			mallNameShowText.setText(mMallInfo.name);
			mallNoticeShowText.setText(mMallInfo.notice);
			mallCategoryShowText.setText(mMallInfo.category);
			if (!TextUtils.isEmpty(mMallInfo.logo_pic))
				imageLoader.displayImage(mMallInfo.logo_pic, mallLogoRImg,
						options_def_logo);
			if (!TextUtils.isEmpty(mMallInfo.head_img))
				imageLoader2.displayImage(mMallInfo.head_img, mallBannerImg,
						options2);
			bannerImgList = mMallInfo.headImgList;
		}
	}

	/**
	 * 从相机获取
	 */
	private void takePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = AppUtil.getPhotoFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
	}

	/**
	 * 相册获取
	 */
	private void selectPhotoLocal() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks, captures and crops all end here without touching any state.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_SELECT_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				Uri photoUri = data.getData();
				if (photoUri != null) {
					yasuoPic(photoUri, CUT_PHOTO_SIZE);
				}
			}
			break;
		case REQUEST_CODE_CAPTURE_PHOTO:

			// Some camera apps return no Intent data when EXTRA_OUTPUT was given, so the file
			// passed in takePhotoFromCamera is used instead.
			Uri uri = data != null ? data.getData() : null;
			if (uri == null && tempFile != null) {
				uri = Uri.fromFile(tempFile);
			}
			if (uri != null) {
				startPhotoZoom(uri, CUT_PHOTO_SIZE);
			}
			break;
		case REQUEST_CUT_PHOTO_SIZE:
			// The crop result carries the bitmap in its extras, read by sentPicToNext.
			sentPicToNext(data);
			break;
		default:
			break;
		}
	}

	/**
	 * 裁剪返回后上传图片
	 * 
	 * @param picdata
	 */
	private void sentPicToNext(Intent picdata) {
		// Missing extras or a missing "data" bitmap end the flow silently, with no upload and no
		// message.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				showProgressBar();
				uploadPicture(photo);
			}
		}
	}

	/**
	 * 对图片进行压缩
	 * 
	 * @param uri
	 */
	private void yasuoPic(Uri uri, int cutPhoto) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// Resolves the picked content Uri to a file path through the media DATA column so its size
		// can be checked.
		Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
		// Any exception here, such as a missing data column or a failed insert, is printed to the
		// log and the user is told the picked photo could not be used.
		try {
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			File file = new File(img_path);
			long fileSize = file.length();
			// Integer division gives whole kilobytes before the float conversion, e.g. 3,000,000
			// bytes gives 2929 KB, which is at least 2048 and so takes the compression path;
			// 1,500,000 bytes gives 1464 and is cropped directly.
			float fileSize_dou = fileSize / 1024;
			logger.v("fileSize ===========" + fileSize + "fileSize_dou====="
					+ fileSize_dou);
			// 2MB 及以上的图片先压缩再裁剪
			if (fileSize_dou >= 2048.0F) {
				Bitmap bitmap_yasuo = Image_yasuoUtils.decodeBitmap2(img_path);
				if (bitmap_yasuo != null) {
					// The compressed bitmap is inserted into the media store as a new image and
					// its returned content Uri string is what the crop screen receives.
					Uri photo_uri2 = Uri.parse(MediaStore.Images.Media
							.insertImage(getContentResolver(), bitmap_yasuo,
									null, null));
					startPhotoZoom(photo_uri2, cutPhoto);
				}
			} else {
				startPhotoZoom(uri, cutPhoto);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	private void startPhotoZoom(Uri uri, int size) {
		// Asks the system crop activity for a 1:1 square scaled to size×size pixels and, through
		// "return-data", for the cropped bitmap inside the result Intent rather than a file.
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

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Every failed request, whether the load, the upload or the update, hides the progress bar
		// and shows the same upload-failure toast.
		hideProgressBar();
		Toast.makeText(this, "图片上传失败，请重试", Toast.LENGTH_LONG).show();
	}

	/**
	 * 选取店铺头像图片
	 */
	private void showClearAll() {
		View view = AnimationUtil.popupSelectPicMode(this, "选择店铺头像图片", this);
		mPopDialog = IOSBottomPopDialog.showAlert(view);
	}

	private void dismissPopDialog() {
		if (mPopDialog != null) {
			mPopDialog.dismiss();
			mPopDialog = null;
		}
	}

	private void clickBack() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void isBackSaveDialog() {
		JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(
				this);
		builder.setDialogTitle("是否保存此页内容？");
		builder.setDialogMessage(null);
		// The dialog is created before the buttons are set, so the cancel handler can refer to it
		// as final.
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		builder.setNegativeBut("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		mDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Only the first key-down of the back key finishes the screen; repeats from holding the
		// key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			clickBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Fades an image in for 500 ms the first time its URI finishes loading and records that URI so
	 * later loads of it show without animation.
	 */
	protected static class AnimateFirstDisplayListener2 extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record is shared by all instances and by loader threads,
		 * and lasts as long as the class is loaded.
		 */
		static final List<String> displayedImages2 = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so the URI is not recorded and may still
			// fade in on a later load.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages2.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages2.add(imageUri);
				}
			}
		}
	}
}
