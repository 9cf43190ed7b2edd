/*
 * Collects a real name and an ID number, asks for confirmation, and then posts both as a bind
 * request over HttpManager. Stored values read from BoxApplication in onCreate pre-fill the form
 * and can lock it. onClickOpenSafe validates the input before onKaiTongDialog opens. Only the
 * dialog's confirm button calls bindingPID. onSuccess or onFailure then ends the flow, keyed by
 * MSG_BIND_PID. A TextWatcher on the ID field caps its length, and setLeftCount recolours the
 * button after each edit.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.BindPIDRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

public class SafeProtectActivity extends TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener{

	/**
	 * realName and identityCard are set only in onClickOpenSafe, so bindingPID sends the values as
	 * they were when the button was pressed, not later edits.
	 */
	private String realName="";
	private String identityCard="";
	private String bankCardUserName = "";//绑定的银行卡开户名
	/**
	 * PID, p_name, getWay and bankCardUserName are copied from BoxApplication once in onCreate and
	 * never written back.
	 */
	private String PID = "";
	private String p_name = "";
	private String getWay = "";
	/** 开启安全保护 */
	private Button openSafeBtn;
	
	private EditText safe_protect_real_name_edit;
	private EditText safe_protect_identity_card_edit;
	
	private BoxApplication boxApplication;
	
	private static final IJYBLog logger=JYBLogFactory.getLogger("SafeProtectActivity");
	
	/**
	 * Upper bound on the ID field's length, enforced in afterTextChanged by deleting characters
	 * before the cursor.
	 */
	private static final int MAX_COUNT = 20;
    
	/**
	 * Request code handed to BindPIDRequest and matched in onSuccess to tell this reply apart.
	 */
	private static final int MSG_BIND_PID = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.safe_protect_activity);		
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		boxApplication = (BoxApplication) getApplication();
		PID = boxApplication.getPID();
		p_name = boxApplication.getP_Name();
		getWay = boxApplication.getGetWay();
		bankCardUserName = boxApplication.getBankCardUserName();
		logger.v("bankCardUserName====="+bankCardUserName);
		openSafeBtn = (Button) findViewById(R.id.open_safe_btn);
		openSafeBtn.setOnClickListener(this);
		
		safe_protect_real_name_edit = (EditText) findViewById(R.id.safe_protect_real_name_edit);
		safe_protect_identity_card_edit = (EditText) findViewById(R.id.safe_protect_identity_card_edit);
		// The watcher is attached before the setText calls below, so pre-filled text is also
		// trimmed and the button colour reflects it.
		safe_protect_identity_card_edit.addTextChangedListener(mTextWatcher);
		
		setLeftCount();//第一次进入，监听字长
		// In the "1" branch, if both ID and name are stored, they are shown read-only and the
		// button is hidden, so the binding cannot be submitted again; otherwise the form stays
		// editable.
		if(getWay.equals("1")){
			//绑定P码
			logger.v("safe bind=====");
			if(!TextUtils.isEmpty(PID) && !TextUtils.isEmpty(p_name)){
				safe_protect_real_name_edit.setText(p_name);
				safe_protect_identity_card_edit.setText(PID);
				safe_protect_real_name_edit.setFocusable(false);
				safe_protect_real_name_edit.setClickable(false);
				safe_protect_identity_card_edit.setFocusable(false);
				safe_protect_identity_card_edit.setClickable(false);	
				openSafeBtn.setFocusable(false);
				openSafeBtn.setClickable(false);
				openSafeBtn.setVisibility(View.GONE);
			}
			
		}else{
			//绑定银行卡
			logger.v("safe no bind=====");
			// In the other branch only the name is locked, to the stored bank-card holder name,
			// and the ID number stays editable.
			if(!TextUtils.isEmpty(bankCardUserName)){
				safe_protect_real_name_edit.setText(bankCardUserName);
				safe_protect_real_name_edit.setFocusable(false);
				safe_protect_real_name_edit.setClickable(false);				
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_safe_btn:
			onClickOpenSafe();
			break;

		default:
			break;
		}
		
	}

	/**
	 * 点击开启保护
	 */
	private void onClickOpenSafe() {
		// Checks run in a fixed order: name, then ID presence, then ID length, and each failure
		// shows only its own message.
		realName = safe_protect_real_name_edit.getText().toString().trim();
		if (TextUtils.isEmpty(realName)) {
			TopPopMsgWindow pop = new TopPopMsgWindow(this);
			pop.showPopMsg("请输入真实姓名", findViewById(R.id.titleroot));
		} else {
			identityCard = safe_protect_identity_card_edit.getText().toString().trim();
			if (TextUtils.isEmpty(identityCard)) {
				TopPopMsgWindow pop = new TopPopMsgWindow(this);
				pop.showPopMsg("请输入有效身份证号", findViewById(R.id.titleroot));
			} else {
				
				// Only exactly 18 trimmed characters reach the dialog; for example, a 15-character
				// number shows the error instead.
				if(identityCard.length() == 18){
					onKaiTongDialog();
				}else{
					TopPopMsgWindow pop = new TopPopMsgWindow(this);
					pop.showPopMsg("您输入的身份证号有误", findViewById(R.id.titleroot));
				}
				
			}
		}
	
	}
    
	private void bindingPID(){
		RequestParams params = new RequestParams();
		// The server receives the trimmed name under "p_name" and the ID number under "PID".
		params.put("p_name", realName);
		params.put("PID", identityCard);		
		BindPIDRequest r = new BindPIDRequest(this, params, this, MSG_BIND_PID);
        HttpManager.getInstance().post(r);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_BIND_PID:
			// Hides the progress bar shown by the dialog's confirm button; the reply is cast to
			// String and shown as a long toast before the screen closes.
			hideProgressBar();
			String res =(String) result;
			Toast.makeText(this, res, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// The progress bar is hidden even when error is null; a message is shown only when an
		// error object arrives.
		hideProgressBar();
		if (null != error) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
	}
    
	/**
	 * 开始安全保护后的提示
	 */
	public void onKaiTongDialog() {
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(this);
		builder.setDialogTitle(" 确认开启安全保护？");
		builder.setDialogMessage("保存后信息不可修改");
		final CartAddAlertDialog mDialog = builder.create(false);
		// Only the confirm button starts the request; "取消" passes a null listener.
		builder.setPositiveBut("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressBar();
				bindingPID();
			}
		});
		builder.setNegativeBut("取消", null);
		mDialog.show();
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;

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
			editStart = safe_protect_identity_card_edit.getSelectionStart();
			editEnd = safe_protect_identity_card_edit.getSelectionEnd();
			// The listener is removed so the setText below does not re-enter this method, and it
			// is re-added afterwards.
			safe_protect_identity_card_edit.removeTextChangedListener(mTextWatcher);
			// Trims from the cursor backwards; for example, typing a 21st character at the end
			// puts the cursor at 21, deletes [20,21), and the length of 20 ends the loop.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			safe_protect_identity_card_edit.setText(s);
			// Puts the cursor back where trimming left it, since setText would otherwise move it.
			safe_protect_identity_card_edit.setSelection(editStart);
			safe_protect_identity_card_edit.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	
	private long calculateLength(CharSequence c) {
		return c.length();
	}

	private void setLeftCount() {
		String inputPID = safe_protect_identity_card_edit.getText().toString().trim();
		String inputName = safe_protect_real_name_edit.getText().toString().trim();//用户名
		
		// The button turns orange only when the ID has at least 18 characters and a name is
		// present; this is visual only, since onClickOpenSafe re-validates.
		if(inputPID.length() > 17){
			if(!TextUtils.isEmpty(inputName)){
				openSafeBtn.setBackgroundResource(R.drawable.orange_btn);
			}else{
				openSafeBtn.setBackgroundResource(R.drawable.account_next);
			}			
		}else{
			openSafeBtn.setBackgroundResource(R.drawable.account_next);
		}

	}

	
	private long getInputCount() {
		return calculateLength(safe_protect_identity_card_edit.getText()
				.toString());
	}
	
	

}
