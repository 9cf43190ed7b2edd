/*
 * Lets the user edit either a shop name or a shop notice, picked by the edit_type extra, showing
 * only the matching input layout with a live length counter under it. Leaving through the back
 * icon, or through the save button of the dialog the hardware back key opens, runs clickBack,
 * which checks the trimmed text against a limit measured by AppUtil.CountString2Lenght. If the
 * text is unchanged it finishes with no request; otherwise it posts the new value with stored
 * location preferences through HttpManager. The result returns through onSuccess or onFailure
 * under UPDATE_MALL_UPDATE, and both re-enable the back icon.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

public class MallEditInputActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("MallEditInputActivity");
	/**
	 * Intent extra keys read in onCreate; the caller supplies the mode and the current name and
	 * notice under these keys.
	 */
	public static String EDIT_TYPE="edit_type";
	public static String MALL_NAME_CONTENT="mall_name_content";
	public static String MALL_NOTICE_CONTENT="mall_notice_content";
	private TextView titleView;
	private ImageView backImageView;
	private EditText mallNameEditText;
	private EditText mallNoticEditText;
	private View editMllNameInputView;
	private View editMllNoticeInputView;
	private TextView mallNaneNumTxt;
	private TextView mallNoticeNumTxt;
	private InputMethodManager manager;
	/**
	 * The two edit_type values that select a mode; any other value skips both branches in onCreate
	 * and clickBack, so pressing back does nothing.
	 */
	private String MALL_NAME_EDIT="mall_name_edit";
	private String MALL_NOTICE_EDIT="mall_notice_edit";
	private String FROM_TYPE="";
	private String fromMallName="";
	private String fromMallNotice="";
	private static final int MAX_COUNT = 15;
	private static final int MAX_COUNT2 = 100;
	/**
	 * Request code passed to MallUpdateRequest and matched in onSuccess to recognise the reply.
	 */
	private static final int UPDATE_MALL_UPDATE = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_edit_input_activity);
		titleView = (TextView) findViewById(R.id.title);
		backImageView = (ImageView) findViewById(R.id.back);
		backImageView.setOnClickListener(this);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		editMllNameInputView=findViewById(R.id.mall_edit_nameinput_layout);
		editMllNoticeInputView=findViewById(R.id.mall_edit_noticeinput_layout);
		mallNameEditText=(EditText)findViewById(R.id.mall_edit_name_input_et);
		mallNoticEditText=(EditText)findViewById(R.id.mall_edit_notice_input_et);
		
		FROM_TYPE=getIntent().getStringExtra(EDIT_TYPE);
		fromMallName=getIntent().getStringExtra(MALL_NAME_CONTENT);
		fromMallNotice=getIntent().getStringExtra(MALL_NOTICE_CONTENT);
		if(FROM_TYPE.equals(MALL_NAME_EDIT)){
			titleView.setText("店铺名称编辑");
			editMllNameInputView.setVisibility(View.VISIBLE);
			editMllNoticeInputView.setVisibility(View.GONE);
			mallNameEditText.setText(fromMallName);
			mallNameEditText.addTextChangedListener(mTextWatcher);
	   		// Puts the cursor after the prefilled text so typing appends.
	   		mallNameEditText.setSelection(mallNameEditText.length());
	   		mallNaneNumTxt = (TextView)findViewById(R.id.mall_edit_name_input_num);
	   		// The watcher only fires on changes, so the counter is filled once here for the
	   		// prefilled name.
	   		setLeftCount();
		}else if(FROM_TYPE.equals(MALL_NOTICE_EDIT)){
			titleView.setText("店铺公告编辑");
			editMllNameInputView.setVisibility(View.GONE);
			editMllNoticeInputView.setVisibility(View.VISIBLE);
			// The notice shown is trimmed, and the change check in clickBack compares against the
			// trimmed extra.
			mallNoticEditText.setText(fromMallNotice.trim());
			mallNoticEditText.addTextChangedListener(mTextWatcher2);
	   		mallNoticEditText.setSelection(mallNoticEditText.length());
	   		mallNoticeNumTxt = (TextView)findViewById(R.id.mall_edit_notice_input_num);
	   		setLeftCount2();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			clickBack();
			break;
		default:
			break;
		}
	}
	private void clickBack(){
		if(FROM_TYPE.equals(MALL_NAME_EDIT)){
   			// The value is trimmed before every check, so a name made only of spaces counts as
   			// empty and is rejected.
   			String mallName=mallNameEditText.getText().toString().trim();
				logger.v("mallName========="+mallName);
			if(TextUtils.isEmpty(mallName)){
				Toast.makeText(this, "店铺名称不能为空", Toast.LENGTH_LONG).show();
				return;
			}else{
				// The name limit is 9 in the units CountString2Lenght returns, the same measure
				// the counter displays.
				int nameLen=AppUtil.CountString2Lenght(mallName, 9);
				if(!TextUtils.isEmpty(mallName)&&nameLen>9){
					Toast.makeText(this, "店铺名称不能超过9个字符", Toast.LENGTH_LONG).show();
					return;
				}
			}
   			// An unchanged name leaves without a request and clears
   			// MallEditActivity.setBack_isRef.
   			if(mallName.equals(fromMallName.trim())){
   				MallEditActivity.setBack_isRef=false;
   				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				return;
   			}
			// The back icon stays disabled while the request is pending so repeated taps do not
			// post again; onSuccess and onFailure enable it again.
			updateMallDate("name",mallName);
			backImageView.setEnabled(false);
		}else if(FROM_TYPE.equals(MALL_NOTICE_EDIT)){
			String mallNotice=mallNoticEditText.getText().toString().trim();
			// Length is measured before an empty notice is replaced below, so a cleared notice
			// counts as zero.
			int niticeLen=AppUtil.CountString2Lenght(mallNotice, 90);
			if(TextUtils.isEmpty(mallNotice)){
				// A cleared notice is sent as a single space instead of an empty value. Example:
				// an old notice "abc" cleared gives " ", whose trim "" differs from "abc", so " "
				// is posted.
				mallNotice=" ";
			}
			if(!TextUtils.isEmpty(mallNotice)&&niticeLen>90){
				Toast.makeText(this, "店铺公告不能超过90个字符", Toast.LENGTH_LONG).show();
				return;
			}
   			// Trimming again undoes the placeholder space, so clearing a notice that was already
   			// blank counts as unchanged and no request is sent.
   			if(mallNotice.trim().equals(fromMallNotice.trim())){
   				MallEditActivity.setBack_isRef=false;
   				finish();
   				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
   				return;
   			}
   			updateMallDate("notice", mallNotice);
   			backImageView.setEnabled(false);
		}
	}

	/**
	 * Posts one field named by upParams ("name" or "notice") together with latitude, longitude and
	 * addrstr read from stored preferences under the keys shown.
	 */
	private void updateMallDate(String upParams,String value){
		String latitude = FileUtil.loadString(this, "pref_latitude");
		String longitude = FileUtil.loadString(this, "pref_longtitude");
		String addrstr = FileUtil.loadString(this, "pref_addrstr");
		RequestParams params = new RequestParams();
		MallUpdateRequest request = new MallUpdateRequest(MallEditInputActivity.this,
				params, this, UPDATE_MALL_UPDATE);
		params.put(upParams, value);
		params.put("latitude", latitude);
		params.put("longitude", longitude);
		params.put("addrstr", addrstr);
		HttpManager.getInstance().post(request);
	}
	@Override
	public void onSuccess(int msg, Object result) {
		// Only the update request code is handled; any other code is ignored and the screen stays
		// open.
		switch (msg) {
		case UPDATE_MALL_UPDATE:
			backImageView.setEnabled(true);
			// Static flag that signals ShopFragment to refresh its data after a successful change.
			ShopFragment.back_isRefresh = true;
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}
	}
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// The server's message is shown when the error carries one, otherwise a generic busy
		// message; the screen stays open so the user can retry.
		hideProgressBar();
		backImageView.setEnabled(true);
		if (null != error && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG)
					.show();
		}
	}
	/**
	 * Refreshes the name counter after every edit; it is attached only in name mode, so
	 * mallNaneNumTxt is set whenever it runs.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			setLeftCount();
		}

	};
	/**
	 * Notice counterpart of mTextWatcher, attached only in notice mode.
	 */
	private TextWatcher mTextWatcher2 = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			setLeftCount2();
		}

	};

	/**
	 * Shows the measured name length and turns it red (opaque 0xffff0000) above 9, gray otherwise,
	 * matching the limit clickBack enforces.
	 */
	private void setLeftCount() {
		mallNaneNumTxt.setText(""+getInputCount());
		int inputName=AppUtil.CountString2Lenght(mallNameEditText.getText().toString().trim(), 9);
		if (inputName>9) {
			mallNaneNumTxt.setTextColor(0xffff0000);
		} else {
			ColorStateList csl = getBaseContext()
					.getResources().getColorStateList(R.color.gray);
			if (csl != null) {
				mallNaneNumTxt.setTextColor(csl);
			}
		}

	}

	/**
	 * Recomputes the same measure as setLeftCount for the displayed number.
	 */
	private long getInputCount() {
		return AppUtil.CountString2Lenght(mallNameEditText.getText().toString().trim(), 9);
	}
	/**
	 * Notice version of setLeftCount with the limit 90 used by clickBack.
	 */
	private void setLeftCount2() {
		mallNoticeNumTxt.setText(""+getInputCount2());
		int inputNotice=AppUtil.CountString2Lenght(mallNoticEditText.getText().toString().trim(), 90);
		if (inputNotice>90) {
			mallNoticeNumTxt.setTextColor(0xffff0000);
		} else {
			ColorStateList csl = getBaseContext()
					.getResources().getColorStateList(R.color.gray);
			if (csl != null) {
				mallNoticeNumTxt.setTextColor(csl);
			}
		}

	}

	private long getInputCount2() {
		return AppUtil.CountString2Lenght(mallNoticEditText.getText().toString().trim(), 90);
	}
	/**
	 * Save calls clickBack without cancelling mDialog here, so a rejected value shows its toast
	 * and the user stays on the page. Cancel dismisses the dialog and leaves without sending.
	 */
	public void isBackSaveDialog(){
		  final JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(
				  MallEditInputActivity.this);
		  builder.setDialogTitle("是否保存此页内容");
		  builder.setDialogMessage(null);
		  final JinyuanbaoAlertDialog mDialog = builder.create(false);
		  builder.setPositiveBut("保存",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							clickBack();
						}
					});
		  builder.setNegativeBut("取消",
					new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mDialog.cancel();
							// Discarding edits tells MallEditActivity not to refresh, as in the
							// unchanged cases of clickBack.
							MallEditActivity.setBack_isRef=false;
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}
					});
		  mDialog.show();
	  }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 means holding the key opens one dialog, not several; returning true stops
		// the default back action from finishing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			isBackSaveDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
    {
		// An activity only receives touches that no view consumed, so a press on empty space hides
		// the keyboard.
		if(event.getAction()==MotionEvent.ACTION_DOWN)
        {
			// With no focused view or no window token there is no keyboard to hide, so nothing is
			// done.
			if(getCurrentFocus()==null ||getCurrentFocus().getWindowToken()==null)
				;
			else
				this.manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
         }
         // The event is still passed on so default touch handling runs after the keyboard is
         // hidden.
         return super.onTouchEvent(event);
    }
}
