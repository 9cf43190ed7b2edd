/*
 * Shows a shop's QR code and lets the user share it or save it as an image file. onCreate fills
 * logo, name and address from intent extras, supplies a default share text when none is passed,
 * and posts GetMallEWMRequest. onSuccess treats the reply as the QR image URL, keeps it in
 * shop_qrcode and loads it into the image view. The share and save buttons both read shop_qrcode,
 * which stays null until that reply arrives.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.GetMallEWMRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

public class MallEWMActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("MallEWMActivity");

	private TextView titleView;
	private static final int GET_MALL_QCODE = 1;
	/**
	 * Intent extra keys a caller uses to pass logo URL, shop URL, name and share text.
	 */
	public static String MALL_LOGO_IMG = "mall_LogoImg";
	public static String MALL_URL = "mall_url";
	public static String MALL_NAME = "mall_name";
	public static String MALL_EWM_Url = "mall_ewm_url";
	public static String SHARE_CONTENT = "share_content";
	/**
	 * These start empty but are overwritten by getStringExtra, which yields null for absent
	 * extras; the TextUtils.isEmpty checks below treat null and empty alike.
	 */
	private String mallLogoImg = "";
	private String mallUrl = "";
	private String mall_name = "";
	private String mall_ewm_url = "";
	private String shareContent = "";

	private RoundImageView mallLogoImageView;
	private TextView mallNameTV;
	private TextView mallAddressTV;
	private ImageView ewmImageView;

	private String shop_qrcode;// 二维码图片地址

	private Button shareEWMBtn, savePhoneBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_ewm_activity);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("二维码");
		findViewById(R.id.back).setOnClickListener(this);

		mallLogoImg = this.getIntent().getStringExtra(MALL_LOGO_IMG);
		mallUrl = this.getIntent().getStringExtra(MALL_URL);
		mall_name = this.getIntent().getStringExtra(MALL_NAME);
		shareContent = this.getIntent().getStringExtra(SHARE_CONTENT);

		mallLogoImageView = (RoundImageView) findViewById(R.id.mall_ewm_userpic);
		mallNameTV = (TextView) findViewById(R.id.mall_ewm_usermallname);
		mallAddressTV = (TextView) findViewById(R.id.mall_ewm_usermalladdress);
		ewmImageView = (ImageView) findViewById(R.id.mall_ewm_imageview);

		if (!TextUtils.isEmpty(mallLogoImg)) {
			// imageLoader and options are inherited, as are the progress bar helpers.
			imageLoader.displayImage(mallLogoImg, mallLogoImageView, options);
		}

		if (!TextUtils.isEmpty(mallUrl)) {
			mallAddressTV.setText(mallUrl);
		}

		if (!TextUtils.isEmpty(mall_name)) {
			mallNameTV.setText(mall_name);
		}

		// Used when the caller passed no share text or an empty one.
		if (TextUtils.isEmpty(shareContent)) {
			shareContent = "我的旺铺开张了，朋友们多多支持哦！快点进来逛逛吧~";
		}

		shareEWMBtn = (Button) findViewById(R.id.mall_ewm_share_btn);
		shareEWMBtn.setOnClickListener(this);

		savePhoneBtn = (Button) findViewById(R.id.mall_ewm_save_phone_btn);
		savePhoneBtn.setOnClickListener(this);

		showProgressBar();
		getMallEWM();
	}

	@Override
	protected void onResume() {
		// ShareSDK is initialized on every resume, ahead of super.onResume, so it is ready before
		// the share button can be pressed.
		ShareSDK.initSDK(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.mall_ewm_share_btn:
			logger.v("shop_qrcode==" + shop_qrcode);
			// Logs an analytics event whose id comes from a string resource before the share panel
			// opens.
			MobclickAgent.onEvent(this,
					this.getString(R.string.shopManager_ewm_extend));
			// Only the shop URL, share text, QR image URL and shop name are passed; the remaining
			// arguments are null or false.
			ShareUtil.showShare_EWM(this.imageLoader, this, false, null, null,
					null, mallUrl, shareContent, shop_qrcode, mall_name, null,
					null);
			break;
		case R.id.mall_ewm_save_phone_btn:
			seveImage(shop_qrcode);
			break;
		}
	}

	private void getMallEWM() {
		RequestParams params = new RequestParams();
		GetMallEWMRequest request = new GetMallEWMRequest(this, params, this,
				GET_MALL_QCODE);
		HttpManager.getInstance().post(request);
	}

	/**
	 * The download and the file write run in doInBackground, off the main thread. Any exception
	 * there is printed and the save is reported as failed. onPostExecute runs on the UI thread, so it
	 * can show the toast.
	 */
	private void seveImage(final String saveimgUrl) {
		try {
			// The saved flag written in doInBackground is read in onPostExecute; AsyncTask makes
			// writes in the background step visible to the UI-thread callback.
			new AsyncTask<Void, Void, Void>() {
				private boolean saved;

				@Override
				protected Void doInBackground(Void... params) {
					try {
						URL newUrl = new URL(saveimgUrl.toString());
						InputStream in = newUrl.openStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();

						if (bitmap != null) {
							// The file name is the current time in milliseconds plus .jpg, so
							// repeated saves create new files instead of overwriting.
							String imgPath = System.currentTimeMillis() + ".jpg";
							logger.v("当前图片的地址为=======2=======" + bitmap);
							String path = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							logger.v("当前图片的地址为==============" + path);
							// Images go under JinYuanBao/Image in external storage, and the folder
							// is created on first save.
							File jyybDir = new File(path + "/JinYuanBao/Image/");
							if (!jyybDir.exists()) {
								jyybDir.mkdirs();
							}
							File file = new File(jyybDir, imgPath);
							FileOutputStream out = new FileOutputStream(file);
							boolean written;
							try {
								// Quality 100 JPEG; saved takes compress's return value, and the
								// finally block closes the stream even if compress throws.
								written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

								out.flush();
							} finally {
								out.close();
							}
							saved = written;

							// The scan broadcast lets the media scanner index the new file so it
							// shows up in gallery apps.
							Uri uri = Uri.fromFile(file);
							MallEWMActivity.this.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// A second scan broadcast is sent for the folder before reporting the result.
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/JinYuanBao/Image/";
					Uri uri = Uri.parse("file://" + path);
					MallEWMActivity.this.sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					// saved stays false when the URL is null, the download fails, the bytes don't
					// decode to a bitmap, or compress returns false.
					if (saved) {
						Toast.makeText(MallEWMActivity.this, "图片成功保存至" + path,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(MallEWMActivity.this, "图片保存失败",
								Toast.LENGTH_LONG).show();
					}
				}
			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case GET_MALL_QCODE:
			hideProgressBar();
			// The reply is cast straight to String and used as the image URL for both display and
			// later share or save.
			shop_qrcode = (String) result;
			imageLoader.displayImage(shop_qrcode, ewmImageView, options);
			break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Same fallback as the category screen: server text if present, otherwise a generic busy
		// message.
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试",
					Toast.LENGTH_LONG).show();
		}
	}

}
