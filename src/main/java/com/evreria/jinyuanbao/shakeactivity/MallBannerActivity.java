/*
 * Lets the user choose the shop background image. The grid shows the banner URLs passed in the
 * intent plus a trailing "add" tile: tapping a URL posts it as head_img through MallUpdateRequest,
 * while the add tile opens a camera-or-gallery sheet. Gallery picks of 2048 KB or more are
 * compressed first. Both paths then go through the system crop action at 2:1, 900×450, and the
 * cropped file is decoded, uploaded with UploadPictureRequest, and the returned URL is posted as
 * head_img. The fields tempFile, photourl and photo_uri2 carry file locations between the chained
 * activity results, and a successful update finishes the screen.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AnimationUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 类描述：店铺背景图
 */

public class MallBannerActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener {

	/**
	 * Intent extra key for the list of existing banner URLs.
	 */
	public static final String MALL_BANNNER_LIST = "mall_banner_list";
	private TextView titleView;
	private static final int MSG_UPLOAD_PICTURE = 2;// 裁剪的数据上传服务器
	private static final int UPDATE_MALL_UPDATE = 3;// 裁剪后跟新到店铺接口
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them to continue the
	 * pick, crop and upload chain.
	 */
	private static final int REQUEST_CODE_SELECT_PHOTO = 1001;
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;
	private static final int CHOOSE_BIG_PICTURE = 1004;
	private static final int CROP_BIG_PICTURE = 1006;
	private Dialog mPopDialog = null;
	private String logo_url = "";
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("MallBannerActivity");
	private GridView mallBannerGridView;
	private MallBannerGridViewAdapter adapter;
	private ArrayList<String> bannerImgList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_banner_activity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("店铺背景");
		findViewById(R.id.back).setOnClickListener(this);
		// The intent's list replaces the empty default; getMallBanner then appends the add
		// placeholder to it.
		bannerImgList = getIntent().getStringArrayListExtra(MALL_BANNNER_LIST);
		logger.v("bannerImgList===" + bannerImgList);

		mallBannerGridView = (GridView) findViewById(R.id.mall_banner_edit_gridview);
		getMallBanner();
	}

	/**
	 * Appends the placeholder "add_mallbanner" so it is last in the list. The adapter draws any
	 * non-http entry as the add tile, and the click handler treats the last position as the add
	 * action. For example, two banner URLs give three tiles, and position 2 opens the photo sheet.
	 */
	private void getMallBanner() {
		String mallUserBanner = "add_mallbanner";
		bannerImgList.add(mallUserBanner);

		adapter = new MallBannerGridViewAdapter(this, bannerImgList);
		mallBannerGridView.setAdapter(adapter);
		mallBannerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last position is always the appended placeholder, whatever its image.
				if (position == bannerImgList.size() - 1) {
					showClearAll();
				} else {
					String bannerUrl = bannerImgList.get(position);
					logger.v("bannerUrl=====" +bannerUrl);
					showProgressBar();
					updateMallDate("head_img", bannerUrl);
				}
			}
		});
	}

	/**
	 * The three popup ids come from the sheet built in showClearAll, which has this activity as
	 * its listener; each one dismisses the sheet after starting its action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Back clears MallEditActivity's refresh flag before finishing; a successful update
			// finishes without changing it.
			MallEditActivity.setBack_isRef = false;
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.takephoto_new:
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

	/**
	 * Sends the bitmap as "upload_file" under a fresh file name with module "mall"; the reply
	 * comes back as MSG_UPLOAD_PICTURE. A null bitmap, such as one from a failed decode, sends
	 * nothing and shows no message.
	 */
	private void uploadPicture(Bitmap bitmap) {
		if (bitmap != null) {
			RequestParams params = new RequestParams();
			String filename = AppUtil.getPhotoFileName();
			UploadPictureRequest request = new UploadPictureRequest(
					MallBannerActivity.this, params, this, MSG_UPLOAD_PICTURE);
			params.put("upload_file", AppUtil.Bitmap2InputStream(bitmap),
					filename);
			params.put("module", "mall");
			HttpManager.getInstance().post(request);
			showProgressBar();
		}
	}

	/**
	 * Posts a single key/value pair through MallUpdateRequest; the reply comes back as
	 * UPDATE_MALL_UPDATE. Callers show the progress bar themselves before calling.
	 */
	private void updateMallDate(String upParams, String value) {
		RequestParams params = new RequestParams();
		MallUpdateRequest request = new MallUpdateRequest(
				MallBannerActivity.this, params, this, UPDATE_MALL_UPDATE);
		params.put(upParams, value);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_UPLOAD_PICTURE:
			hideProgressBar();
			logo_url = (String) result;
			if (!TextUtils.isEmpty(logo_url) && logo_url.contains("http://")) {
				Toast.makeText(MallBannerActivity.this, "图片已上传", Toast.LENGTH_LONG)
						.show();
				// The bar was just hidden for the upload, so it is shown again for the follow-up
				// update.
				showProgressBar();
				updateMallDate("head_img", logo_url);
			} else {
				Toast.makeText(MallBannerActivity.this, "图片未成功上传",
						Toast.LENGTH_LONG).show();
			}
			break;
		case UPDATE_MALL_UPDATE:
			hideProgressBar();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Camera output file, kept so it can stand in for the photo when the camera returns no data
	 * URI.
	 */
	private File tempFile;

	private void takePhotoFromCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		tempFile = AppUtil.getPhotoFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
	}

	private void selectPhotoLocal() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
	}

	/**
	 * photoUri holds the gallery pick, photourl the camera photo that is cropped in place, and
	 * photo_uri2 the new file the gallery crop writes to; the CHOOSE_BIG_PICTURE and
	 * CROP_BIG_PICTURE branches read them back.
	 */
	Uri photoUri = null;
	Uri photourl = null;
	Uri photo_uri2 = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK, such as a cancelled pick or crop, ends the chain with
		// no message.
		if (resultCode == android.app.Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_PHOTO:
				if (resultCode == android.app.Activity.RESULT_OK) {
					photoUri = data.getData();
					if (photoUri != null) {
						yasuoPic(photoUri);
					}
				}

				break;
			case REQUEST_CODE_CAPTURE_PHOTO:
				photourl = null;
				if (data != null) {
					photourl = data.getData();
				}
				// When the camera returns no data URI, the file that was passed as EXTRA_OUTPUT is
				// used instead.
				if (photourl == null && tempFile != null) {
					photourl = Uri.fromFile(tempFile);
				}

				if (photourl != null) {
					xiangjiZoom(photourl);
				}
				break;
			case CHOOSE_BIG_PICTURE:
				if (photo_uri2 != null) {
					logger.v("==xiangce caijian===============");
					Bitmap bitmap = decodeUriAsBitmap(photo_uri2);
					uploadPicture(bitmap);
				}
				break;
			case CROP_BIG_PICTURE:
				if (photourl != null) {
					logger.v("==xiangji caijian===============");
					Bitmap bitmap = decodeUriAsBitmap(photourl);
					uploadPicture(bitmap);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Resolves the picked URI to a file path through the media store DATA column. It crops the
	 * original URI, or, for files of 2048 KB or more, a compressed copy inserted into the gallery.
	 * The size is divided by 1024 in long arithmetic before becoming a float: 3,000,000 bytes
	 * gives 2929 and takes the compressed path, while 2,097,000 bytes gives 2047 and is cropped as
	 * it is.
	 */
	private void yasuoPic(Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = getContentResolver().query(uri, proj, null,
				null, null);
		try {
			int index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor.getString(index);
			actualimagecursor.close();
			File file = new File(img_path);
			long fileSize = file.length();
			float fileSize_dou = fileSize / 1024;
			logger.v("fileSize ===========" + fileSize + "fileSize_dou====="
					+ fileSize_dou);
			if (fileSize_dou >= 2048) {
				/** 压缩原图 */
				Bitmap bitmap_yasuo = Image_yasuoUtils
						.decodeBitmap2(img_path);
				/** 将压缩后的照片副本存入系统相册 */
				String uriString = MediaStore.Images.Media.insertImage(
						getContentResolver(), bitmap_yasuo, null, null);
				// If inserting the copy fails, the empty result means nothing is cropped and no
				// message is shown.
				if (!TextUtils.isEmpty(uriString)) {
					xiangceZoom(Uri.parse(uriString));
				}
			} else {
				xiangceZoom(uri);
			}
		} catch (Exception e) {
			// A null or empty cursor or a missing path lands here.
			e.printStackTrace();
			Toast.makeText(this, "图片读取失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts the crop activity at a 2:1 ratio with 900×450 output. It writes to a new photo file
	 * held in photo_uri2 rather than returning bitmap data, and the result comes back as
	 * CHOOSE_BIG_PICTURE.
	 */
	private void xiangceZoom(Uri uri) {
		logger.v("uri=======" + uri);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 900);
		intent.putExtra("outputY", 450);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		photo_uri2 = Uri.fromFile(AppUtil.getPhotoFile());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri2);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CHOOSE_BIG_PICTURE);
	}

	/**
	 * Uses the same crop settings, but the output overwrites the input URI, so the
	 * CROP_BIG_PICTURE branch decodes photourl itself.
	 */
	private void xiangjiZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 900);
		intent.putExtra("outputY", 450);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, CROP_BIG_PICTURE);
	}

	/**
	 * Every failure, the mall update included, hides the bar and shows the same upload-failure
	 * toast.
	 */
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		Toast.makeText(MallBannerActivity.this, "图片上传失败，请重试",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * The sheet's buttons report to onClick; the dialog is kept so dismissPopDialog can close it.
	 */
	private void showClearAll() {
		View view = AnimationUtil.popupSelectPicMode(this, "选择店铺背景图片", this);
		mPopDialog = IOSBottomPopDialog.showAlert(view);
	}

	/**
	 * Nulling the field makes a second dismiss do nothing.
	 */
	private void dismissPopDialog() {
		if (null != mPopDialog) {
			mPopDialog.dismiss();
			mPopDialog = null;
		}
	}

	/**
	 * Returns null when the URI cannot be opened or the stream cannot be decoded; the stream is
	 * closed whenever it was opened.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}
	
	class MallBannerGridViewAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<String> mGist;
		Holder holder;

		public MallBannerGridViewAdapter(Context context,
				ArrayList<String> list) {
			mContext = context;
			mGist = list;
		}

		@Override
		public int getCount() {
			return mGist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return mGist.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row reuses the Holder stored in its tag instead of inflating and looking
			// up the image view again.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.mall_banner_item, null);
				holder.bannerImg = (ImageView) convertView
						.findViewById(R.id.mall_banner_item_iv);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			String bean = mGist.get(position);
			if (bean.startsWith("http://")) {
				imageLoader.displayImage(bean, holder.bannerImg,
						options);
			} else {
				holder.bannerImg.setImageResource(R.drawable.add_mallbanner);
			}
			
			return convertView;
		}

		class Holder {
			ImageView bannerImg;
		}
	}

}
