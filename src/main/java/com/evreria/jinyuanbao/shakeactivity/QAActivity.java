/*
 * Collects a feedback message, a contact field and an optional picture and posts them to the
 * server. Picking a picture goes from the gallery through onActivityResult to
 * onSelectPicFromGallery, which decodes the file and uploads it; on success imgUrl holds the
 * returned URL and the image replaces the add button. submitQA sends contact, content and imgUrl,
 * so a picture is included only if its upload finished before submit. Both requests report back
 * through onSuccess and onFailure keyed by message code, and mTextWatcher enables submit only
 * while the content field has non-blank text.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.SubmitQARequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureSequenceRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Image_yasuoUtils;
import com.loopj.android.http.RequestParams;

public class QAActivity extends TranslateAnimationActivity implements
		View.OnClickListener,IRequestResultListener {
	
	private static final IJYBLog logger = JYBLogFactory.getLogger("[QAActivity]");
	EditText mContent;
	EditText mConnectPeople;
	private TextView mTitle = null;
	private Button submitBtn;
	/**
	 * Message codes passed to each request and returned as msg in onSuccess or onFailure, telling
	 * the submit from the upload.
	 */
	private static final int MSG_SEND = 0x0;
	/** 图片排序亦可作为上传图片接口 */
	private static final int MSG_UPLOAD_PICTURE_SEQUENCE = 0x1;
	private ImageView addImageView;
	private TextView selectImgTextView;
	private ImageView showImgView;
	/** 图片选择intent资源码 */
	private static final int REQUEST_CODE_SELECT_PHOTO = 3;
	/** 上传后返回的图片地址 */
	private String imgUrl = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.qasubmit);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("在线反馈");
		
		findViewById(R.id.phoneline).setOnClickListener(this);
		addImageView = (ImageView) findViewById(R.id.add_fankui_img);
		addImageView.setOnClickListener(this);
		mContent = (EditText) findViewById(R.id.content);
		mConnectPeople = (EditText) findViewById(R.id.connect);
		mContent.addTextChangedListener(new mTextWatcher(mContent));
		mConnectPeople.addTextChangedListener(new mTextWatcher(mConnectPeople));
		showImgView = (ImageView) findViewById(R.id.qa_showimg_iv);
		showImgView.setOnClickListener(this);
		selectImgTextView = (TextView) findViewById(R.id.qa_select_text);
		findViewById(R.id.back).setOnClickListener(this);
		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
		// Submit starts disabled and dimmed to alpha 50 until mTextWatcher sees non-blank content.
		submitBtn.setEnabled(false);
		submitBtn.getBackground().setAlpha(50);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			 finish();
             overridePendingTransition(R.anim.push_right_in,
                     R.anim.push_right_out);
			break;
		// Both image views reopen the gallery, so picking again replaces imgUrl once the new
		// upload succeeds.
		case R.id.qa_showimg_iv:
			selectPhotoLocal();
			break;
		case R.id.add_fankui_img:
			selectPhotoLocal();
			break;
		case R.id.submit:
			submitQA();
			// The progress bar is hidden again in onSuccess or onFailure.
			showProgressBar();
			break;
		case R.id.phoneline:
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("tel:010-55501234"));
			startActivity(intent);
			break;
		}
	}

	/**
	 * A null bitmap sends no request; the callback code is always MSG_UPLOAD_PICTURE_SEQUENCE, and
	 * msg goes to the request as a separate argument.
	 */
	private void uploadPictureSequence(Bitmap bitmap, int msg) {
		if (bitmap != null) {
			String filename = AppUtil.getPhotoFileName();
			RequestParams params = new RequestParams();
			UploadPictureSequenceRequest request = new UploadPictureSequenceRequest(
					this, params, this, MSG_UPLOAD_PICTURE_SEQUENCE, msg);
			// The bitmap is streamed as the multipart part "upload_file" with a generated file
			// name, and "product" is sent as "mall".
			params.put("upload_file", 
					AppUtil.Bitmap2InputStream(bitmap), filename);
			params.put("product", "mall");
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * @note 选择照片
	 */
	private void selectPhotoLocal() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
	}
	
	/**
	 * @note gallery选择后回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			Uri uri;
			switch (requestCode) {
			case REQUEST_CODE_SELECT_PHOTO:
				// A null result Intent is skipped without a message.
				if(null != data) {
					uri = data.getData();
					onSelectPicFromGallery(uri);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * @note Gallery选择图片成功后回调
	 */
	private void onSelectPicFromGallery(Uri uri) {
		try {
			// Any exception while resolving the path or decoding shows the failure toast; a null
			// bitmap silently skips the upload.
			String img_path = getImgPath(uri);
			Bitmap bmp = Image_yasuoUtils.decodeBitmap2(img_path);
			if(null != bmp) {
				uploadPictureSequence(bmp,0);
				showProgressBar();
			}
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "啊哦，上传图片失败~请重试", Toast.LENGTH_LONG).show();
        }
	}
	
	private String getImgPath(Uri uri){
		// Queries only the DATA column of the picked content URI and reads the first row as the
		// file path.
		String[] proj = { MediaStore.Images.Media.DATA };   
		Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);   
		int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
		actualimagecursor.moveToFirst();   
		String img_path = actualimagecursor.getString(actual_image_column_index);  
		return img_path;
	}

	/**
	 * 提交意见反馈
	 */
	private void submitQA() {

		RequestParams params = new RequestParams();
		SubmitQARequest request = new SubmitQARequest(this, params, this,
				MSG_SEND);
		// 提交添加相关信息
		params.put("contact",
				mConnectPeople.getText().toString());
		params.put("content", mContent.getText().toString());
		// 图片直接传的是图片地址
		params.put("picture", imgUrl);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {

		hideProgressBar();
		switch (msg) {
		case MSG_SEND:
			Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_LONG).show();
			mBackListener1.onClick(null);
			break;
		case MSG_UPLOAD_PICTURE_SEQUENCE:
			// The upload result is cast to SequencePhoto and its url is kept for submitQA and
			// shown in the preview view.
			UploadPictureSequenceRequest.SequencePhoto s = (UploadPictureSequenceRequest.SequencePhoto) result;
			imgUrl = s.url;
			selectImgTextView.setVisibility(View.GONE);
			addImageView.setVisibility(View.GONE);
			showImgView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imgUrl, showImgView, options);
			hideProgressBar();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		switch (msg) {
		case MSG_SEND:
			// A submit failure shows the server's message only when one is present; otherwise
			// nothing is shown.
			if (error != null && !TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			}
			break;
		case MSG_UPLOAD_PICTURE_SEQUENCE:
			Toast.makeText(this, "啊哦，上传图片失败~请重试", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
             overridePendingTransition(R.anim.push_right_in,
                     R.anim.push_right_out);
		}

		return super.onKeyDown(keyCode, event);
	}

	public class mTextWatcher implements TextWatcher {

		
		/**
		 * The field this watcher was attached to; onCreate attaches one watcher to each of the two
		 * inputs.
		 */
		private EditText editText = null;

		public mTextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// 只有反馈内容不为空时才可提交
			String content = mContent.getText().toString().trim();
			// Both watched fields pass this check, so an edit in either one re-evaluates the
			// button from the content text alone.
			if (editText == mContent || editText == mConnectPeople) {
				if (!TextUtils.isEmpty(content)) {
					submitBtn.setEnabled(true);
					// Alpha 254 marks the enabled look and 50 the disabled one.
					submitBtn.getBackground().setAlpha(254);
				} else {
					submitBtn.setEnabled(false);
					submitBtn.getBackground().setAlpha(50);
				}
			}

		}

	}

}
