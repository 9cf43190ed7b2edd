/*
 * Takes an amount for a WeChat payment request from the user, posts it to the server as "price",
 * and opens WchatPaySendActivity with what the server returns. A click on the next button checks
 * the input, calls wchatPayReq and shows the progress bar. The reply then arrives in onSuccess or
 * onFailure, both of which hide the bar. On success the reply's five fields are copied into intent
 * extras and this screen finishes itself.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.WchatPayRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.WchatReq;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

public class WchatPayInputActivity extends TranslateAnimationActivity implements View.OnClickListener,
		IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("WchatPayInputActivity");
	private TextView mTitle;
	private EditText inputMoneyNumEdit;
	private Button nextActivityBtn;
	/**
	 * Request code handed to WchatPayRequest and matched in onSuccess; a result carrying any other
	 * code falls to default and is ignored.
	 */
	private static final int MSG_WCHAT_PAY = 0x1;
	/**
	 * Filled from the server reply in onSuccess, logged, and passed on as extras; nothing else in
	 * this class reads them.
	 */
	String name;
	String logo_pic;
	String content;
	String url;
	String company_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so these two calls
		// must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wenxinpay_layout_one);

		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("微信收款");
		findViewById(R.id.back).setOnClickListener(mBackListener1);

		nextActivityBtn = (Button) findViewById(R.id.goto_nextactivity_btn);
		nextActivityBtn.setOnClickListener(this);
		inputMoneyNumEdit = (EditText) findViewById(R.id.wchat_pay_input_num);
	}

	private void wchatPayReq() {
		RequestParams params = new RequestParams();
		WchatPayRequest wchatPayRequest = new WchatPayRequest(this, params, this, MSG_WCHAT_PAY);
		// The trimmed text is sent as-is; onClick has already rejected an empty value before this
		// method is reached.
		params.put("price", inputMoneyNumEdit.getText().toString().trim());
		HttpManager.getInstance().post(wchatPayRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_nextactivity_btn:
			String money_str = inputMoneyNumEdit.getText().toString().trim();
			// Input made only of spaces trims to "" and is rejected here too, so no request is
			// sent for it.
			if (TextUtils.isEmpty(money_str)) {
				TopPopMsgWindow window = new TopPopMsgWindow(this);
				window.showPopMsg("请输入收款金额", findViewById(R.id.titleroot));
			} else {
				wchatPayReq();
				// The bar is hidden by onSuccess for MSG_WCHAT_PAY or by onFailure.
				showProgressBar();
			}
			break;
		}

	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_WCHAT_PAY:
			hideProgressBar();
			// The cast assumes results for MSG_WCHAT_PAY are always WchatReq objects.
			WchatReq svr_rep = (WchatReq) result;
			name = svr_rep.name;
			logo_pic = svr_rep.logo_pic;
			content = svr_rep.content;
			company_id = svr_rep.company_id;
			url = svr_rep.url;
			logger.v("name=" + name);
			logger.v("logo_pic=" + logo_pic);
			logger.v("content=" + content);
			logger.v("company_id=" + company_id);
			logger.v("url=" + url);
			Intent gotoPaySendActivity = new Intent(WchatPayInputActivity.this, WchatPaySendActivity.class);
			gotoPaySendActivity.putExtra(WchatPaySendActivity.PAY_NAME, name);
			gotoPaySendActivity.putExtra(WchatPaySendActivity.PAY_COMPANYID, company_id);
			gotoPaySendActivity.putExtra(WchatPaySendActivity.PAY_URL, url);
			gotoPaySendActivity.putExtra(WchatPaySendActivity.PAY_CONTENT, content);
			gotoPaySendActivity.putExtra(WchatPaySendActivity.PAY_LOGOPIC, logo_pic);
			startActivity(gotoPaySendActivity);
			// Finishing removes this screen from the back stack, so Back on the send screen does
			// not return here; the transition override after it sets the slide animation.
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Runs for any request code; a toast appears only when an error object is supplied.
		hideProgressBar();
		if (error != null) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
	}
}
