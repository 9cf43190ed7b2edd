/*
 * Shows the screen that follows a successful product publish and routes the user onward from it.
 * onCreate reads the product id, preview URL and share title, text and image from the launching
 * Intent into fields, and onClick dispatches every button by view id. The share buttons build a
 * per-target URL from shareUrl and pass it to ShareUtil, while the preview and copy buttons use
 * previewUrl. The publish button opens a bottom picker; its camera or gallery choice starts an
 * activity for result, and onActivityResult hands the photo path or picked list to
 * ProductPublishActivity and then finishes. tempFile is written in onSaveInstanceState and
 * restored in onCreate, so a camera result still finds its file if this activity was recreated
 * meanwhile.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.fragment.ProductManageFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.photo.choosephotos.photo.Item;
import com.photo.choosephotos.photo.PhotoAlbumActivity;

import java.io.File;
import java.util.ArrayList;

public class ProductReleaseSuccessActivity extends TranslateAnimationActivity implements View.OnClickListener {
	
	private static final IJYBLog logger = JYBLogFactory.getLogger("ProductReleaseSuccessActivity");
	
	// activity 交流所用字段
	public static final String SUCCESS_PRODUCT_ID = "success_product_id";
	public static final String SUCCESS_PRODUCT_PREVIEW = "success_product_preview";
	public static final String SUCCESS_PRODUCT_TITLE = "success_product_title";
	public static final String SUCCESS_PRODUCT_CONTENT = "success_product_content";
	public static final String SUCCESS_PRODUCT_IMGURL = "success_product_imgurl";
	
	private BoxApplication boxApplication;
	private TextView backUpdataTextView;
	private TextView finishTextView;
	
	private ImageView bannerImageView;
	
	/** 预览按钮 */
	private View previewView;
	/** 发布按钮 */
	private View publishView;
	/** 复制链接 */
	private View copyLinkView;
	
	private TextView shareWchatTextView;
	private TextView shareWchatFriendsTextView;
	private TextView shareSinaweiboTextView;
	private TextView shareQQTextView;
	private TextView shareQZoneTextView;
	
	/**
	 * Bottom picker from showClearAll; dismissPopDialog sets it back to null, so a second dismiss
	 * does nothing.
	 */
	private Dialog mPopDialog = null;
	/**
	 * Request codes that tell the gallery result (PhotoAlbumActivity) from the camera result in
	 * onActivityResult.
	 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;
	/**
	 * Camera output file, set in takePhotoFromCamera before the camera starts and read in
	 * onCapturePicFromCamera once the result arrives.
	 */
	private File tempFile;
	private static final String STATE_TEMP_FILE = "state_temp_file";
	/**
	 * These defaults are replaced in onCreate by the Intent extras.
	 */
	private String successProductId = "";
	private String previewUrl = "";
	private String shareUrl = "";
	private String shareTitle = "";
	private String shareContent = "";
	private String shareImgUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera can run while this activity is destroyed, so the saved output path is
		// restored here before any result is delivered.
		if (savedInstanceState != null && savedInstanceState.getString(STATE_TEMP_FILE) != null) {
			tempFile = new File(savedInstanceState.getString(STATE_TEMP_FILE));
		}
		//ShareSDK在activity初始化
		ShareSDK.initSDK(this);
		setContentView(R.layout.product_release_success_activity);
		boxApplication = (BoxApplication) this.getApplication();
		successProductId = getIntent().getStringExtra(SUCCESS_PRODUCT_ID);
		previewUrl = getIntent().getStringExtra(SUCCESS_PRODUCT_PREVIEW);
		shareTitle = getIntent().getStringExtra(SUCCESS_PRODUCT_TITLE);
		shareContent = getIntent().getStringExtra(SUCCESS_PRODUCT_CONTENT);
		shareImgUrl = getIntent().getStringExtra(SUCCESS_PRODUCT_IMGURL);
		// 分享120*120
		shareImgUrl = shareImgUrl + "@120w_120h_1e_1c";
		logger.v("发布成功页 shareImgUrl==="+shareImgUrl);
		// Every share link starts from the preview URL; each share_ method appends its own suffix
		// to this value.
		shareUrl = previewUrl;
		// 分享内容为空时，和基础内容一致
		if(TextUtils.isEmpty(shareContent)){
			// Example: empty or null content with title "T" makes the shared text "T".
			shareContent = shareTitle;
		}
		
		// Each view registers this activity as listener, so every tap arrives in onClick and is
		// dispatched by view id.
		backUpdataTextView = (TextView) findViewById(R.id.back);
		backUpdataTextView.setOnClickListener(this);
		finishTextView = (TextView) findViewById(R.id.productrelease_success_finishbtn);
		finishTextView.setOnClickListener(this);
		
		bannerImageView = (ImageView) findViewById(R.id.release_success_banner_iv);
		bannerImageView.setImageResource(R.drawable.release_success_top_background);
		previewView = (View) findViewById(R.id.release_success_preview);
		publishView = (View) findViewById(R.id.release_success_publish);
		copyLinkView = (View) findViewById(R.id.release_success_copylink);
		previewView.setOnClickListener(this);
		publishView.setOnClickListener(this);
		copyLinkView.setOnClickListener(this);
		
		shareWchatTextView = (TextView) findViewById(R.id.release_success_share_wchat);
		shareWchatFriendsTextView = (TextView) findViewById(R.id.release_success_share_wchatmoments);
		shareSinaweiboTextView = (TextView) findViewById(R.id.release_success_share_sinaweibo);
		shareQQTextView = (TextView) findViewById(R.id.release_success_share_qq);
		shareQZoneTextView = (TextView) findViewById(R.id.release_success_share_qzone);
		shareWchatTextView.setOnClickListener(this);
		shareWchatFriendsTextView.setOnClickListener(this);
		shareSinaweiboTextView.setOnClickListener(this);
		shareQQTextView.setOnClickListener(this);
		shareQZoneTextView.setOnClickListener(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the path is kept; onCreate rebuilds the File from it.
		if (tempFile != null) {
			outState.putString(STATE_TEMP_FILE, tempFile.getPath());
		}
	}
	
	@Override
	public void onClick(View v) {
		// The takephoto_new, selectphoto_new and cancel_new ids belong to the picker view from
		// showClearAll, which also uses this activity as listener.
		switch (v.getId()) {
		case R.id.back:
			backUpdata();
			break;
		case R.id.productrelease_success_finishbtn:
			// Sets the flag and sends the refresh broadcast before finishing, so the goods list
			// reloads when the user returns to it.
			ProductManageFragment.isRef = true;
			AppUtil.sendRefreshGoodsList();
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.release_success_preview:
			success_Preview();
			break;
		case R.id.release_success_publish:
			success_Publish();
			break;
		case R.id.release_success_copylink:
			success_CopyLink();
			break;
		case R.id.release_success_share_wchat:
			share_Wchat();
			break;
		case R.id.release_success_share_wchatmoments:
			share_WchatMoments();
			break;
		case R.id.release_success_share_sinaweibo:
			share_SinaWeibo();
			break;
		case R.id.release_success_share_qq:
			share_QQ();
			break;
		case R.id.release_success_share_qzone:
			share_Qzone();
			break;
		// The picker is dismissed after the camera or album is started, in both branches.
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
	
	private void backUpdata() {
		// The flag is set on ProductPublishActivity before it starts, and this product's id is
		// passed under ProductPublishActivity.ID.
		ProductPublishActivity.isSuccessRelease_toFinish = true;
		Intent intentEdit = new Intent(this, ProductPublishActivity.class);
		intentEdit.putExtra(ProductPublishActivity.ID, successProductId);
		startActivity(intentEdit);
		finish();
		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
	
	/** 预览 */
	private void success_Preview() {
		// 以webview方式预览
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", previewUrl);
		intent.putExtra("title", "商品预览");
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/** 发布 */
	private void success_Publish() {
		// 弹出添加商品照片的选择框
		boxApplication.setPicCount(0);
		showClearAll();
	}
	
	/** 复制链接 */
	private void success_CopyLink() {
		AppUtil.copyContent(this, previewUrl.trim());
	}
	
	/** 分享微信 */
	private void share_Wchat() {
		/** 微信 */
		String shareUrl_wchat = shareUrl + "/f/1";
		ShareUtil.shareWechat(this,shareTitle,shareUrl_wchat,shareContent,shareImgUrl);
	}
	
	/** 分享微信朋友圈 */
	private void share_WchatMoments() {
		/** 朋友圈 */
		String shareUrl_friends = shareUrl + "/f/2";
		ShareUtil.shareWechatMoments(this,shareTitle,shareUrl_friends,shareContent,shareImgUrl);
	}
	
	/** 分享新浪微博 */
	private void share_SinaWeibo() {
		/** 新浪微博 */
		String shareUrl_sina = shareUrl + "/f/3";
		ShareUtil.shareSinaWeibo(this,shareTitle,shareUrl_sina,shareContent,shareImgUrl);
	}
	
	/** 分享QQ */
	private void share_QQ() {
		/** qq */
		String shareUrl_qq = shareUrl + "/f/4";
		ShareUtil.shareQQ(this,shareTitle,shareUrl_qq,shareContent,shareImgUrl);
	}
	
	/** 分享QQ空间 */
	private void share_Qzone() {
		/** qq空间 */
		String shareUrl_qzone = shareUrl + "/f/5";
		ShareUtil.shareQZone(this,shareTitle,shareUrl_qzone,shareContent,shareImgUrl);
	}
	
	/** 选择拍照或选择图库 */
	private void showClearAll() {
		// The picker view gets this activity as click listener, so its three buttons come back
		// through onClick.
		View view = AnimationUtil.popupSelectPicMode(this, "添加商品照片", this);
		mPopDialog = IOSBottomPopDialog.showAlert(view);
	}
	
	/** 取消弹出框 */
	private void dismissPopDialog(){
		if(null != mPopDialog){
			mPopDialog.dismiss();
			mPopDialog = null;
		}
	}
	
	/** 拍照片得到图片路径 */
	private void takePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
		// tempFile is assigned before the intent is built, so EXTRA_OUTPUT and
		// onCapturePicFromCamera refer to the same file.
		tempFile = AppUtil.getPhotoFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(tempFile));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
	}
	
	/**
	 * @note 通过Gallery选择图片
	 */
	protected void doPickPhotoFromGallery() {
		try {
			// The spinner is shown and then dismissed by a Handler after 1000 ms, whether or not
			// the album has opened.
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
			}, 1 * 1000);
			Intent intent = new Intent(this, PhotoAlbumActivity.class);
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
			overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "图库中找不到照片", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * @note 拍照，gallery后回调
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		logger.v(" onactivity result  called ");
		// Results that are not RESULT_OK are ignored for both request codes.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE_PHOTO:
				// custom path -- from camera
				onCapturePicFromCamera();
				break;
			case PHOTO_PICKED_WITH_DATA:// 选照片
				afterPickImgFromGallery(data);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * @note 拿到拍照图片,跳转至商品发布页
	 */
	@SuppressWarnings("deprecation")
	private void onCapturePicFromCamera() {
		try {
			//主动触发媒体扫描服务
			this.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(tempFile)));
			// The bitmap is decoded and rotated by the degree readPictureDegree reports only as a
			// check: when it is non-null, just the file path is passed on.
			Bitmap bm = Image_yasuoUtils.decodeBitmap2(tempFile.getPath());
			int degree = AppUtil.readPictureDegree(tempFile.getPath());
			logger.v("拍照是否旋转=== " + degree);
			if (bm != null) {
				bm = AppUtil.rotaingImageView(degree, bm);
			}
			if (bm != null) {
				String paizhaoPic_path = tempFile.getPath();
				Bundle b = new Bundle();
				Intent in2Status = new Intent(this, ProductPublishActivity.class);
				b.putString("pic_paizhao", paizhaoPic_path);
				in2Status.putExtras(b);
				// Starts the publish page with request code 108 and then finishes, so this screen
				// leaves the back stack.
				startActivityForResult(in2Status, 108);
				// finish()该页面
				finish();
			}
		} catch (Exception e) {
			Toast.makeText(this, "系统可能出问题了,请重新操作", Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * @note gallery选择
	 */
	private void afterPickImgFromGallery(Intent data) {		
		ArrayList<Item> tempFiles = new ArrayList<Item>();
		if (null == data) {
			logger.v("data null ====");
			return;
		} else {
			// Reads the list PhotoAlbumActivity returns under "fileNames"; a null or empty list
			// only logs, and the screen stays open.
			tempFiles = data.getParcelableArrayListExtra("fileNames");
			if (tempFiles != null && tempFiles.size() > 0) {
				Bundle bundle = new Bundle();
				Intent tukuIntent = new Intent(this, ProductPublishActivity.class);
				// The whole list goes as a Serializable under "pic_list", and this activity
				// finishes after starting the publish page.
				bundle.putSerializable("pic_list",tempFiles);
				tukuIntent.putExtras(bundle);
				startActivityForResult(tukuIntent, 108);
				// 结束该页面
				finish();
			} else {
				logger.v("tempFiles null ====");
				return;
			}
		}
		return;
	}
}
