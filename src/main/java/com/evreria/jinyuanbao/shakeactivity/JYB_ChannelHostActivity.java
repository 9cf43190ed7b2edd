/*
 * Test screen for choosing the server host and trying WeChat login. The host is stored through
 * FileUtil under jyb_ceshi_channel_host: onCreate prefills the field from it, the preset buttons
 * only fill the field, and OK saves a non-empty value and closes the screen. For login, authorize
 * either reuses a cached user ID or asks ShareSDK for the user profile. The SDK callbacks and
 * login post message codes to UIHandler, which calls back handleMessage here to show toasts.
 * ShareSDK is started in onCreate and stopped in onDestroy.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.FileUtil;

import java.util.HashMap;

/**
 * 测试频道切换
 *
 */
public class JYB_ChannelHostActivity extends TranslateAnimationActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("JinyuanbaoCeshiActivity");
	private Button okBtn;
	private Button yangqiBtn;
	private Button donghaiBtn;
	private Button yuchuanBtn;
	private Button jingyuBtn;
	private Button jybtestBtn;
	private Button finalBtn;
	private Button wxloginBtn;
	private EditText inputHostEditText;
	private String finalHostStr = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jyb_channelhost_activity);
		
		// The SDK must be set up before the WeChat button creates a platform object; onDestroy
		// stops it.
		ShareSDK.initSDK(this);
		inputHostEditText = (EditText) findViewById(R.id.ceshi_host_show_edit);
		String nowHost = FileUtil.loadString(this, "jyb_ceshi_channel_host");
		inputHostEditText.setText(nowHost);
		logger.v("save host======================"+nowHost);
		okBtn = (Button) findViewById(R.id.host_ok_btn);
		okBtn.setOnClickListener(this);
		yangqiBtn = (Button) findViewById(R.id.yangqi_host);
		donghaiBtn = (Button) findViewById(R.id.donghai_host);
		yuchuanBtn = (Button) findViewById(R.id.yuchuan_host);
		jingyuBtn = (Button) findViewById(R.id.jinyu_host);
		jybtestBtn = (Button) findViewById(R.id.jybtest_host);
		finalBtn = (Button) findViewById(R.id.final_host);
		yangqiBtn.setOnClickListener(this);
		donghaiBtn.setOnClickListener(this);
		yuchuanBtn.setOnClickListener(this);
		jingyuBtn.setOnClickListener(this);
		jybtestBtn.setOnClickListener(this);
		finalBtn.setOnClickListener(this);
		wxloginBtn = (Button) findViewById(R.id.weixin_login_btn);
		wxloginBtn.setOnClickListener(this);
		
	}

	
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.host_ok_btn:
				// Saves only a non-empty trimmed host; otherwise a toast asks for a valid address
				// and the screen stays open.
				finalHostStr = inputHostEditText.getText().toString().trim();
				if(!TextUtils.isEmpty(finalHostStr)){
					FileUtil.saveString(this, "jyb_ceshi_channel_host", finalHostStr);
					logger.v("now host link======================"+finalHostStr);
					finish();
				}else {
					Toast.makeText(this, "请输入正确访问地址", Toast.LENGTH_LONG).show();
				}
				
				break;
			case R.id.yangqi_host:
				// Presets fill the field without saving; OK must still be tapped to store the
				// value.
				String yangqiHost = "http://dev1.example/app/index.php/";
				inputHostEditText.setText("");
				inputHostEditText.setText(yangqiHost);
				break;
			case R.id.donghai_host:
				String donghiaHost = "http://dev2.example/app/index.php/";
				inputHostEditText.setText("");
				inputHostEditText.setText(donghiaHost);
				break;

			case R.id.yuchuan_host:
				String yuchuanHost = "http://dev3.example/app/index.php/";
				inputHostEditText.setText("");
				inputHostEditText.setText(yuchuanHost);
				break;
				
			case R.id.jinyu_host:
				String jingyuHost = "http://dev4.example/app/index.php/";
				inputHostEditText.setText("");
				inputHostEditText.setText(jingyuHost);
				break;
				
			case R.id.jybtest_host:
				String jybtestHost = "http://test.example/index.php/";
				inputHostEditText.setText("");
				inputHostEditText.setText(jybtestHost);
				break;
				
			case R.id.final_host:
				String finalHost = "http://prod.example/index.php/";
				inputHostEditText.setText("");
				inputHostEditText.setText(finalHost);
				break;
			case R.id.weixin_login_btn:
				// A new WeChat platform object is made on every tap and passed to authorize.
				authorize(new Wechat(this));
					break;
			default:
				break;
		}
	}


	// 执行授权，获取用户信息
	private void authorize(Platform plat) {
		// With a valid platform and a stored user ID, login is reported straight away without a
		// profile request. Otherwise the listener is set and the profile request starts.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				// The found-ID toast is queued before the login message, so it shows first.
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat.getName(), userId, null);
				return;
			}
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		//获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action triggers the toast and the login message; the logging below
		// runs for every action.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
		logger.v("=====" + res);
		//用户资源都保存到res
		logger.v("------User Name ---------" + platform.getDb().getUserName());
		logger.v("------User ID ---------" + platform.getDb().getUserId());

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// An error on any action prints the stack trace; only the user-info action also shows a
		// toast.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// Cancelling the user-info request shows the cancel toast; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}


	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		// Only the platform name travels in msg.obj; handleMessage formats it into the logging-in
		// string.
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Message codes shared by the SDK callbacks, login and handleMessage; each must stay distinct.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	@Override
	public boolean handleMessage(Message msg) {
		// Each known code shows its own toast; unknown codes are ignored.
		switch(msg.what) {
			case MSG_USERID_FOUND: {
				Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT).show();
			}
			break;
			case MSG_LOGIN: {
				String text = getString(R.string.logining, msg.obj);
				Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
				logger.v("---------------");
			}
			break;
			case MSG_AUTH_CANCEL: {
				Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT).show();
				logger.v("-------MSG_AUTH_CANCEL--------");
			}
			break;
			case MSG_AUTH_ERROR: {
				Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT).show();
				logger.v("-------MSG_AUTH_ERROR--------");
			}
			break;
			case MSG_AUTH_COMPLETE: {
				Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT).show();
				logger.v("--------MSG_AUTH_COMPLETE-------");
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

}
