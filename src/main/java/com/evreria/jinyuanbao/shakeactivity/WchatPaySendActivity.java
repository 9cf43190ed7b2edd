/*
 * Offers two ways to send a payment request built by WchatPaySendActivity's caller. onCreate reads
 * the five PAY_* extras into fields. A tap on the WeChat area shares name, url, content and logo
 * through ShareUtil. A tap on the SMS area opens a message composer with content and url. Each
 * send path first records an analytics event. ShareSDK is initialized in onResume, before any tap
 * can reach the share call.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.umeng.analytics.MobclickAgent;

public class WchatPaySendActivity extends TranslateAnimationActivity implements View.OnClickListener {
	/**
	 * Extra keys shared with WchatPayInputActivity, which writes them with putExtra; both sides
	 * must use these same strings.
	 */
	public static final String PAY_NAME = "pay_name";
	public static final String PAY_COMPANYID = "pay_companyid";
	public static final String PAY_CONTENT = "pay_content";
	public static final String PAY_URL = "pay_url";
	public static final String PAY_LOGOPIC = "pay_logopic";
	private static final IJYBLog logger = JYBLogFactory.getLogger("WchatPaySendActivity");
	private TextView mTitle;
	private View sendWchatFriendsLayout;
	private View sendMsgFriendsLayout;
	private Button backFristPageBtn;
	/**
	 * Each of these is null when the matching extra was not put into the intent.
	 */
	String gotoName;
	String gotoComID;
	String gotoContent;
	String gotoUrl;
	String gotoLogoPic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wenxinpay_layout_two);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("向买家发起收款");
		// Logged once per creation, before the user has chosen a send path.
		MobclickAgent.onEvent(this, getString(R.string.wChat_getMoney_prepareUI));
		backFristPageBtn = (Button) findViewById(R.id.back_fristpage);
		backFristPageBtn.setOnClickListener(this);
		sendWchatFriendsLayout = findViewById(R.id.wchatpay_send_wchatfriends_layout);
		sendWchatFriendsLayout.setOnClickListener(this);
		sendMsgFriendsLayout = findViewById(R.id.wchatpay_send_msgfriends_layout);
		sendMsgFriendsLayout.setOnClickListener(this);
		gotoName = getIntent().getStringExtra(PAY_NAME);
		gotoComID = getIntent().getStringExtra(PAY_COMPANYID); 
		gotoContent = getIntent().getStringExtra(PAY_CONTENT);
		gotoUrl = getIntent().getStringExtra(PAY_URL);
		gotoLogoPic = getIntent().getStringExtra(PAY_LOGOPIC);
		logger.v("gotoName ==="+gotoName);
		logger.v("gotoComID ==="+gotoComID);
		logger.v("gotoContent ==="+gotoContent);
		logger.v("gotoUrl ==="+gotoUrl);
		logger.v("gotoLogoPic ==="+gotoLogoPic);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, ahead of super.onResume, so the SDK is initialized whenever the
		// WeChat option can be tapped.
		ShareSDK.initSDK(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_fristpage:
			// Only this screen closes; the input screen already finished, so the user lands on
			// whatever came before it.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.wchatpay_send_wchatfriends_layout:
			MobclickAgent.onEvent(this, getString(R.string.wChat_getMoney_wChat_friend));
			ShareUtil.shareWechat(WchatPaySendActivity.this, gotoName, gotoUrl, gotoContent, gotoLogoPic);
			break;
		case R.id.wchatpay_send_msgfriends_layout:
			MobclickAgent.onEvent(this, getString(R.string.wChat_getMoney_sms));
			// "smsto:" with no number leaves the recipient for the user to choose in the SMS app.
			Uri uri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			// Body is content, a newline, then the url; e.g. content "Pay here" and url "u" give
			// "Pay here\nu".
			sendIntent.putExtra("sms_body", gotoContent + "\n" + gotoUrl);
			startActivity(sendIntent);
			break;
		}
	}
}
