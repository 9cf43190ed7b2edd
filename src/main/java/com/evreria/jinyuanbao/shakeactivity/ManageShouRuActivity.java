/*
 * Runs the income screen: it loads the merchant's earnings, payout card and withdrawal history
 * from the server and lets the user open related screens. Each onResume clears the withdrawal
 * rows, shows the progress bar and posts a LoadMyShouRuRequest. The reply arrives in onSuccess,
 * which stores the MyShouRu and calls setShouRu to fill the views and copy the card and protection
 * details into BoxApplication. Taps go to CheckAccountSafeActivity, using a jump_type chosen from
 * the last load's binding state, or to WebViewActivity with an order URL whose eData segment is
 * encrypted by setEDate. onActivityResult for code 99 shows a newly bound card without reloading.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.LoadMyShouRuRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyShouRu;
import com.evreria.jinyuanbao.protocol.Protocol;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ManageShouRuActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener,
		IOSListView.IOSListViewListener {
	TextView mTitle;
	private static final int MSG_LOAD_SHOURU = 0;
	private static final ILogger logger = LoggerFactory.getLogger("ManageMallActivity");

	TextView mZongShouru;

	private View shouruAccountView;
	private TextView shouru_info_text;
	private TextView shouru_UserNameAndCard;
	TextView wait_order_tixian;
	private View shouruNoOrderView;
	private View shouruOverOrderView;
	private BoxApplication boxApplication;
	TextView mWeiTiXian;
	TextView noTixianListTV;
	LinearLayout mTiXianList;
	private MyShouRu mMyShouRu;
	private int mCurrentPage = 1;
	private boolean isLoadMore = false;
	/**
	 * Mobile number from the last loaded order block, passed as the "phone" extra to every
	 * CheckAccountSafeActivity launch.
	 */
	private String bingPhoneNum = "";
	/**
	 * Written by onResume (reset to 0), setShouRu and onActivityResult; onClick reads it to choose
	 * the jump_type.
	 */
	private int shoukuan_type = 0;// 0：已经绑定了提现信息;1：未绑定
	private View safeProtectView;
	private TextView safeProtectTxt;// 账户状态
	private ImageView showUnBankInfoIV;
	private String companyid = "";
	private String shopid = "";
	private String m1_companyid = "";
	private String m1_shopid = "";
	private String client;
	/**
	 * Request codes; only the collections code (99) has a branch in onActivityResult.
	 */
	public static final int JUMP_TYPE_COLLECTIONS_CODE = 99;
	public static final int JUMP_TYPE_SAFEPROTECT_CODE = 88;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_shouruactivity);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("我的收入");

		boxApplication = (BoxApplication) getApplication();

		findViewById(R.id.back).setOnClickListener(mBackListener1);

		mZongShouru = (TextView) findViewById(R.id.zongshouru);

		shouruAccountView = findViewById(R.id.shouru_info_text_layout);
		shouruNoOrderView = findViewById(R.id.shouru_no_order_layout);
		shouruOverOrderView = findViewById(R.id.shouru_over_order_layout);
		safeProtectView = findViewById(R.id.shouru_account_safe_layout);

		shouruAccountView.setOnClickListener(this);
		shouruNoOrderView.setOnClickListener(this);
		shouruOverOrderView.setOnClickListener(this);
		safeProtectView.setOnClickListener(this);

		safeProtectTxt = (TextView) findViewById(R.id.shouru_account_safe_status);
		shouru_info_text = (TextView) findViewById(R.id.shouru_info_text);
		shouru_UserNameAndCard = (TextView) findViewById(R.id.shouru_info_username_card_text);
		wait_order_tixian = (TextView) findViewById(R.id.wait_order_finish_sum);
		mWeiTiXian = (TextView) findViewById(R.id.weitixian);
		mTiXianList = (LinearLayout) findViewById(R.id.tixianlist);
		noTixianListTV = (TextView) findViewById(R.id.shouru_tixianlist_no_text);
		showUnBankInfoIV = (ImageView) findViewById(R.id.show_unbank_info_iv);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until the load finishes, shoukuan_type stays 0, so a tap on the card row during loading
		// takes the "collections" path.
		shoukuan_type = 0;
		// setShouRu only appends rows, so without this clear every return to the screen would add
		// the whole withdrawal list again.
		if (mTiXianList.getChildCount() != 0) {
			logger.v("tixian=列表========" + mTiXianList.getChildCount());
			mTiXianList.removeAllViews();
		}

		showProgressBar();
		loadMyShouRu();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shouru_info_text_layout:
			// A value of 1 is set only when the loaded card name or card number is empty, so the
			// user is sent to the first-time setup flow.
			if (shoukuan_type == 1) {// 未绑定需要跳到安全验证页面
				Intent intent = new Intent(ManageShouRuActivity.this, CheckAccountSafeActivity.class);
				intent.putExtra("phone", bingPhoneNum);
				intent.putExtra("jump_type", "frist_make_collections");
				ManageShouRuActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			} else {// 已绑定
				Intent intent = new Intent(ManageShouRuActivity.this, CheckAccountSafeActivity.class);
				intent.putExtra("phone", bingPhoneNum);
				intent.putExtra("jump_type", "collections");
				ManageShouRuActivity.this.startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.shouru_account_safe_layout:
			Intent intent_Safe = new Intent(ManageShouRuActivity.this, CheckAccountSafeActivity.class);
			intent_Safe.putExtra("phone", bingPhoneNum);
			intent_Safe.putExtra("jump_type", "safe");
			ManageShouRuActivity.this.startActivity(intent_Safe);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.shouru_no_order_layout:
			// The pending-orders entry sends an empty status and the finished-orders entry sends
			// "5"; both URLs use the same path and differ only in the encrypted status.
			String edata_nodata1 = setEDate("");
			logger.v("edata==================" + edata_nodata1);
			String waitOrderUrl = Protocol.HOST + "ordersview/index/eData/" + edata_nodata1;
			logger.v("waitOrderUrl==================" + waitOrderUrl);
			toOrder(waitOrderUrl);
			break;
		case R.id.shouru_over_order_layout:
			String edata_nodata2 = setEDate("5");
			logger.v("edata_finish==================" + edata_nodata2);
			String finishOrderUrl = Protocol.HOST + "ordersview/index/eData/" + edata_nodata2;
			logger.v("finishOrderUrl==================" + finishOrderUrl);
			toOrder(finishOrderUrl);
			break;
		}
	}

	private void toOrder(String preViewUrl) {
		logger.v("preViewUrl====" + preViewUrl);
		Intent i = new Intent(ManageShouRuActivity.this, WebViewActivity.class);
		i.putExtra("url", preViewUrl);
		i.putExtra("title", "金元宝");
		startActivity(i);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 组装edata
	private String setEDate(String status) {
		String edate = "";
		// Reloads the ids from saved storage on every call, so each URL uses the values stored at
		// tap time, not at screen creation.
		companyid = FileUtil.loadString(ManageShouRuActivity.this, "company_id");
		shopid = FileUtil.loadString(ManageShouRuActivity.this, "shopweb_id");
		String microid = FileUtil.loadString(ManageShouRuActivity.this, "micro_id");
		AppUtil.getAppVersion(ManageShouRuActivity.this);
		client = "android";
		String channel = AppUtil.getMetaDataValue(ManageShouRuActivity.this, "UMENG_CHANNEL");
		// Stores the channel read from the app metadata in the global Constants.CHANNEL as a side
		// effect.
		Constants.CHANNEL = channel;
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("company_id", companyid);
			jsonObject.put("shopweb_id", shopid);
			jsonObject.put("client", client);
			jsonObject.put("micro_id", microid);
			jsonObject.put("channel", channel);
			jsonObject.put("status", status);
			String jsonStr = jsonObject.toString();// 要加密的字符串
			logger.v("jsonStr ======" + jsonStr);
			// Encrypts the JSON with DESHelper. The next two lines decrypt the result with the
			// same key only to write it to the log; the return value is the encrypted text.
			edate = DESHelper.encrypt(jsonStr, "CHANGEME");
			logger.v("post_edate ======" + edate);
			String JM_edate = DESHelper.decrypt(edate, "CHANGEME");
			logger.v("JM_edate ======" + JM_edate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return edate;
	}

	private void loadMyShouRu() {
		RequestParams params = new RequestParams();
		LoadMyShouRuRequest request = new LoadMyShouRuRequest(this, params, this, MSG_LOAD_SHOURU);

		params.put("num", "20");
		// Asks for 20 entries of page mCurrentPage. The params are filled after the request object
		// is built, so the request must hold a reference to this same RequestParams.
		params.put("page", mCurrentPage + "");
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_LOAD_SHOURU:
			// Only the MSG_LOAD_SHOURU reply is handled; any other message code is ignored and the
			// progress bar stays visible.
			hideProgressBar();
			mMyShouRu = (MyShouRu) result;
			setShouRu();
			break;
		}

	}

	private void setShouRu() {
		// A null result leaves every view as it was; a null order block still lets the withdrawal
		// list render.
		if (mMyShouRu != null) {
			if (mMyShouRu.order != null) {
				bingPhoneNum = mMyShouRu.order.mobile;
				// Either field empty counts as unbound: the card text is cleared, the safety row
				// is hidden and the unbound hint icon appears.
				if (TextUtils.isEmpty(mMyShouRu.order.card_name) || TextUtils.isEmpty(mMyShouRu.order.card_num)) {
					shouru_info_text.setText("请填写收款信息，以收取货款");
					shouru_UserNameAndCard.setText("");
					safeProtectView.setVisibility(View.GONE);
					showUnBankInfoIV.setVisibility(View.VISIBLE);
					shoukuan_type = 1;// 未绑定
				} else {
					shoukuan_type = 0;// 已绑定
					boxApplication.setBankCardUserName(mMyShouRu.order.card_name);
					boxApplication.setBankCardNum(mMyShouRu.order.card_num);
					boxApplication.setBankName(mMyShouRu.order.bank_name);
					logger.v("card_name=====" + mMyShouRu.order.card_name);
					if (!TextUtils.isEmpty(mMyShouRu.order.card_num) && !TextUtils.isEmpty(mMyShouRu.order.card_name)) {
						showUnBankInfoIV.setVisibility(View.GONE);
						String cardNum = mMyShouRu.order.card_num.toString().trim();
						// The masked card shows the first four and last three characters, e.g.
						// "6222021234567890123" becomes "6222*****123"; a number shorter than four
						// characters makes substring throw.
						String cardNum_Start = cardNum.substring(0, 4);
						String cardNum_End = cardNum.substring(cardNum.length() - 3, cardNum.length());
						logger.v("cardNum_Start====" + cardNum_Start);
						logger.v("cardNum_End====" + cardNum_End);

						shouru_info_text.setText("收款信息");
						shouru_UserNameAndCard.setText(mMyShouRu.order.card_name + "     " + cardNum_Start + "*****" + cardNum_End);
					}
					safeProtectView.setVisibility(View.VISIBLE);
					// Protection counts as on only when both PID and p_name are non-empty;
					// BoxApplication's get-way flag is then "1", otherwise "0".
					if (!TextUtils.isEmpty(mMyShouRu.order.PID) && !TextUtils.isEmpty(mMyShouRu.order.p_name)) {
						boxApplication.setP_Name(mMyShouRu.order.p_name);
						boxApplication.setPID(mMyShouRu.order.PID);
						boxApplication.setGetWay("1");
						safeProtectTxt.setText("已开启");
					} else {
						safeProtectTxt.setText("未保护");
						boxApplication.setGetWay("0");
					}
				}
				// Each amount is written only when the server sends a non-empty value, so a
				// missing field keeps the view's previous text.
				if (!TextUtils.isEmpty(mMyShouRu.order.wait_tixian)) {
					wait_order_tixian.setText("¥" + mMyShouRu.order.wait_tixian);
				}
				if (!TextUtils.isEmpty(mMyShouRu.order.shop_total_money)) {
					mZongShouru.setText("¥" + mMyShouRu.order.shop_total_money);
				}
				if (!TextUtils.isEmpty(mMyShouRu.order.not_tixian)) {
					mWeiTiXian.setText("¥" + mMyShouRu.order.not_tixian);
				}
			}

			if (mMyShouRu.tixian != null && mMyShouRu.tixian.size() > 0) {
				mTiXianList.setVisibility(View.VISIBLE);
				noTixianListTV.setVisibility(View.GONE);
				for (int i = 0; mMyShouRu.tixian != null && i < mMyShouRu.tixian.size(); i++) {
					// Each withdrawal gets its own row inflated from tixianlist_item and appended
					// in server order.
					LinearLayout l = (LinearLayout) mInflater.inflate(R.layout.tixianlist_item, null);
					setTiXianView(l, mMyShouRu.tixian.get(i));
					mTiXianList.addView(l);
				}
			} else {
				mTiXianList.setVisibility(View.GONE);
				noTixianListTV.setVisibility(View.VISIBLE);
			}
		}
	}

	private void setTiXianView(View v, final MyShouRu.TiXian tixian) {
		TextView status = (TextView) v.findViewById(R.id.status);
		TextView price = (TextView) v.findViewById(R.id.price);
		TextView time = (TextView) v.findViewById(R.id.time);
		status.setText(tixian.status_name);
		price.setText("¥ " + tixian.proxy_money);
		time.setText(tixian.ctime);
		// The listener captures this row's TiXian, so a tap opens the detail screen with that
		// record's id.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(ManageShouRuActivity.this, TiXianDetailActivity.class);
				i.putExtra("tixianid", tixian.id);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();

		// Prefers the server's error message; a null error or an empty message falls back to a
		// generic busy notice.
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the displayed card stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case JUMP_TYPE_COLLECTIONS_CODE:
				// Reads the new card from the result extras; a null data Intent or a missing extra
				// would throw here.
				String getBankUsername = data.getExtras().getString("bindBankCardUsername");
				String getBankCardNum = data.getExtras().getString("bindBankCardNum");
				String getBankName = data.getExtras().getString("bindBankName");
				// Marks the card as bound so the next tap on the card row takes the "collections"
				// path, even before the next reload.
				shoukuan_type=0;
				boxApplication.setBankCardUserName(getBankUsername);
				boxApplication.setBankCardNum(getBankCardNum);
				boxApplication.setBankName(getBankName);
				// Applies the same four-plus-three masking as setShouRu, with the same minimum
				// length of four characters.
				String cardNum_Start = getBankCardNum.substring(0, 4);
				String cardNum_End = getBankCardNum.substring(getBankCardNum.length() - 3, getBankCardNum.length());
				logger.v("cardNum_Start====" + cardNum_Start);
				logger.v("cardNum_End====" + cardNum_End);

				shouru_info_text.setText("收款信息");
				shouru_UserNameAndCard.setText(getBankUsername + "     " + cardNum_Start + "*****" + cardNum_End);
				
				break;
			}
		}
	}
}
