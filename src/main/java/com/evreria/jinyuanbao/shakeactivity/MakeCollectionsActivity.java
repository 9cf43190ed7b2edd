/*
 * Lets the user view and save where their payouts go, either to a bank card or to Alipay. onCreate
 * wires the views and posts a load request; its result fills both forms through showData and picks
 * the active tab through showSelectType. The save button checks only the form of the selected
 * type, then bindShouKuanInfoReq posts all six fields plus that type, and success shows the server
 * message and closes the screen. Both requests report back through onSuccess and onFailure, told
 * apart by their message codes, and each shows the progress bar before posting and hides it on
 * either outcome.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.BindShoukuanRequest;
import com.evreria.jinyuanbao.buisnessrequest.LoadMyShouRuRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyShouRu;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

/**
 * 收款设置界面
 */
public class MakeCollectionsActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener {
	private static final ILogger logger = LoggerFactory
			.getLogger("MakeCollectionsActivity");
	/**
	 * Each request is built with one of these codes and gets it back as msg in onSuccess, so the
	 * two values must stay distinct.
	 */
	private static final int MSG_BIND_SHOUKUAN_INFO = 1;
	private static final int MSG_LOAD_SHOURU = 10;
	
	private Button bankCollectionsBtn;
	private Button zhifubaoCollectionsBtn;
	/**
	 * Shared across instances because it is static; "1" means bank card and "2" means Alipay. It
	 * is sent as "getway", reset in onCreate, then set by showData from the server value and by the
	 * two tabs.
	 */
	private static String SELECT_TYPE = "1";//1银行 2支付宝 默认选择银行
	private View bankShowView;
	private View zhifubaoShowView;
	private Button makeCollection_saveBtn;
	
	private EditText kaihuren_name_edit;
	private TextView bank_name_edit;
	private EditText card_num_edit;
	private EditText again_card_name_edit;
	
	private EditText zhifubao_account_name_edit;
	private EditText zhifubao_shoukuan_username_edit;
	private EditText zhifubao_account_phone_edit;
	
	/**
	 * These start as "" and are set only when the matching type's checks run, so the bind request
	 * sends "" for the type that was not validated.
	 */
	private String kaihuUserName = "";
	private String bankName = "";
	private String bankCardNum = "";
	private String againBankCardNum = "";
	private String zhifubaoAccountName = "";
	private String zhifubaoShoukuanUserName = "";
	private String zhifubaoPhoneNum = "";
	private String result;

	/**
	 * 银行名称数据
	 */
	String[] titles = { "中国工商银行", "招商银行", "中国农业银行", "中国建设银行", "中国银行", "中国民生银行",
			"中国光大银行", "交通银行", "兴业银行", "上海浦东发展银行", "中国人民银行", "华夏银行", "深圳发展银行",
			"国家开发银行", "中国邮政储蓄银行", "中国进出口银行", "中国农业发展银行" };
	/**
	 * Sent as "page" with the load request; nothing here changes it, so the load always asks for
	 * page 1 with 20 items.
	 */
	private int mCurrentPage = 1;
	private MyShouRu mMyShouRu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.make_collections_activity);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		// Hidden again in onSuccess for MSG_LOAD_SHOURU or in onFailure.
		showProgressBar();
		// showData writes into the fields assigned below, so the load result must be delivered
		// after onCreate has finished.
		loadMyShouRu();
		
		bankCollectionsBtn = (Button) findViewById(R.id.make_collections_bank_btn);
		zhifubaoCollectionsBtn = (Button) findViewById(R.id.make_collections_zhifubao_btn);
		bankCollectionsBtn.setOnClickListener(this);
		zhifubaoCollectionsBtn.setOnClickListener(this);
		
		bankShowView = findViewById(R.id.make_collections_bank_info_layout);
		zhifubaoShowView = findViewById(R.id.make_collections_zhifubao_info_layout);
		// The bank form starts visible and the Alipay form hidden, until a tab or the loaded
		// getway switches them.
		zhifubaoShowView.setVisibility(View.GONE);
		
		makeCollection_saveBtn = (Button) findViewById(R.id.make_collection_save);
		makeCollection_saveBtn.setOnClickListener(this);
		
		kaihuren_name_edit = (EditText) findViewById(R.id.kaihuren_name_edit);
		bank_name_edit = (TextView) findViewById(R.id.bank_name_edit);
		bank_name_edit.setOnClickListener(this);
		card_num_edit = (EditText) findViewById(R.id.card_num_edit);
		again_card_name_edit = (EditText) findViewById(R.id.again_card_name_edit);
		
		zhifubao_account_name_edit = (EditText) findViewById(R.id.zhifubao_account_name_edit);
		zhifubao_shoukuan_username_edit = (EditText) findViewById(R.id.zhifubao_shoukuan_username_edit);
		zhifubao_account_phone_edit = (EditText) findViewById(R.id.zhifubao_account_phone_edit);
		
		// The static selection is reset here because a value left by an earlier instance would
		// otherwise decide which form the save checks.
		SELECT_TYPE = "1";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.make_collections_bank_btn:
			showSelectType("1");
			break;
		case R.id.make_collections_zhifubao_btn:
			showSelectType("2");
			break;
		case R.id.make_collection_save:
			onClickSaveUserInfo();
			break;
		case R.id.bank_name_edit://弹出选择银行框
			this.onClickBankName();
			break;
		default:
			break;
		}
	}
	/**
	 * 加载绑定的收款信息
	 */
	private void loadMyShouRu() {
		RequestParams params = new RequestParams();
		LoadMyShouRuRequest request = new LoadMyShouRuRequest(this, params,
				this, MSG_LOAD_SHOURU);
		params.put("num", "20");
		params.put("page", mCurrentPage+"");
		
		HttpManager.getInstance().post(request);
	}
	/**
	 * 点击弹出选择银行框
	 */
	private void onClickBankName() {
		// The chosen name becomes bank_name_edit's text, which the save later reads into bankName.
		AppUtil.showPopBottomDialog(this, titles, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes titles directly; for example, pos 1 sets "招商银行".
				bank_name_edit.setText(titles[pos]);
			}
		});
	}
	/**
	 * 保存用户信息
	 */
	private void onClickSaveUserInfo() {
		// Each failed check shows its message at the top of titleroot and returns, so no request
		// is sent until every check of the selected type passes.
		if (SELECT_TYPE.equals("1")) {//银行卡
			kaihuUserName = kaihuren_name_edit.getText().toString().trim();
			if (TextUtils.isEmpty(kaihuUserName)) {
				new TopPopMsgWindow(this).showPopMsg("请输入开户人姓名",
						findViewById(R.id.titleroot));
				return;
			}
			bankName = bank_name_edit.getText().toString().trim();
			if (TextUtils.isEmpty(bankName)) {
				new TopPopMsgWindow(this).showPopMsg("请输入开户行全称",
						findViewById(R.id.titleroot));
				return;
			}
			bankCardNum =  card_num_edit.getText().toString().trim();
			if (TextUtils.isEmpty(bankCardNum)) {
				new TopPopMsgWindow(this).showPopMsg("请输入银行卡号",
						findViewById(R.id.titleroot));
				return;
			}
			// There is only a lower bound here: a 15-digit number is rejected, while 16 or more
			// characters of any kind pass.
			if (bankCardNum.length() < 16) {
				new TopPopMsgWindow(this).showPopMsg("请输入正确的银行卡号",
						findViewById(R.id.titleroot));
				return;
			}
			againBankCardNum = again_card_name_edit.getText().toString().trim();
			if (TextUtils.isEmpty(againBankCardNum)) {
				new TopPopMsgWindow(this).showPopMsg("请再次输入银行卡号",
						findViewById(R.id.titleroot));
				return;
			}
			// Both inputs are trimmed before the comparison, so trailing spaces do not cause a
			// mismatch.
			if (!againBankCardNum.equals(bankCardNum)) {
				new TopPopMsgWindow(this).showPopMsg("两次输入的银行卡号不相符",
						findViewById(R.id.titleroot));
				return;	
			}
		} else if (SELECT_TYPE.equals("2")) {
			zhifubaoAccountName = zhifubao_account_name_edit.getText().toString().trim();
			if (TextUtils.isEmpty(zhifubaoAccountName)) {
				new TopPopMsgWindow(this).showPopMsg("请输入支付宝账号",
						findViewById(R.id.titleroot));
				return;
			}
			// For example, "abcd" (4 characters) is rejected and "abcde" passes.
			if (zhifubaoAccountName.length() < 5) {
				new TopPopMsgWindow(this).showPopMsg("支付宝账号格式不正确",
						findViewById(R.id.titleroot));
				return;
			}
			zhifubaoShoukuanUserName = zhifubao_shoukuan_username_edit.getText().toString().trim();
			if (TextUtils.isEmpty(zhifubaoShoukuanUserName)) {
				new TopPopMsgWindow(this).showPopMsg("请输入收款人姓名",
						findViewById(R.id.titleroot));
				return;
			}
			zhifubaoPhoneNum = zhifubao_account_phone_edit.getText().toString().trim();
			if (TextUtils.isEmpty(zhifubaoPhoneNum)) {
				new TopPopMsgWindow(this).showPopMsg("请输入手机号码",
						findViewById(R.id.titleroot));
				return;
			}
			if (!AppUtil.checkPhone(zhifubaoPhoneNum)) // 格式合法性
			{
				new TopPopMsgWindow(this).showPopMsg("手机号不合法",
						findViewById(R.id.titleroot));
				return;
			}
		}
		// If SELECT_TYPE is neither "1" nor "2", no check runs and the request is sent as is.
		showProgressBar();
		bindShouKuanInfoReq();
	}
	/**
	 * 绑定收款信息请求
	 */
	private void bindShouKuanInfoReq() {
		RequestParams params = new RequestParams();
		BindShoukuanRequest request = new BindShoukuanRequest(this, params,this, MSG_BIND_SHOUKUAN_INFO);
		params.put("card_name", kaihuUserName);
		params.put("bank_name", bankName);
		params.put("card_num", bankCardNum);
		
		params.put("alipaygetway", zhifubaoAccountName);
		params.put("alipay_name", zhifubaoShoukuanUserName);
		params.put("alipay_mobile", zhifubaoPhoneNum);
		
		// "getway" tells the server which set is active; the fields of the other set are sent
		// alongside it.
		params.put("getway", SELECT_TYPE);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_BIND_SHOUKUAN_INFO:
			hideProgressBar();
			// The bind result is taken to be a String message; any other type would fail this
			// cast.
			String resultMsg = (String)result;
			Toast.makeText(MakeCollectionsActivity.this, resultMsg, Toast.LENGTH_LONG).show();
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case MSG_LOAD_SHOURU:
			hideProgressBar();
			// The load result is cast to MyShouRu; showData then reads everything from its order
			// field.
			mMyShouRu = (MyShouRu) result;
			showData();
			break;
		default:
			break;
		}
	}
	/**
	 * 显示信息
	 */
	private void showData() {
		// A stored holder name is shown but made not focusable and not clickable, so it cannot be
		// edited. An empty name leaves the field editable, while the fields below are always
		// overwritten, even with empty values.
		if (!TextUtils.isEmpty(mMyShouRu.order.card_name)) {
			kaihuren_name_edit.setText(mMyShouRu.order.card_name);
			kaihuren_name_edit.setFocusable(false);
			kaihuren_name_edit.setClickable(false);
		}
		bank_name_edit.setText(mMyShouRu.order.bank_name);
		card_num_edit.setText(mMyShouRu.order.card_num);
		again_card_name_edit.setText(mMyShouRu.order.card_num);
		zhifubao_account_name_edit.setText(mMyShouRu.order.alipaygetway);
		zhifubao_shoukuan_username_edit.setText(mMyShouRu.order.alipay_name);
		zhifubao_account_phone_edit.setText(mMyShouRu.order.alipay_mobile);
		// The stored getway picks the tab, so a saved Alipay setup opens on the Alipay form.
		showSelectType(mMyShouRu.order.getway);
	}

	/** Selects the getway's tab and form, and SELECT_TYPE, which the save sends. */
	private void showSelectType(String getway) {
		// Any value other than "2" falls to the bank branch, so the server value "1" or an unknown
		// code both select the bank form.
		if (getway.equals("2")) {
			SELECT_TYPE = "2";
			bankCollectionsBtn
			.setBackgroundResource(R.drawable.noselect_left_click);
			zhifubaoCollectionsBtn
			.setBackgroundResource(R.drawable.select_right_click);
			// The colours are ARGB, so the unselected tab's text is an opaque orange and the
			// selected tab's text is white.
			bankCollectionsBtn
			.setTextColor(0xFFF06E1E);
			zhifubaoCollectionsBtn.setTextColor(0xFFFFFFFF);

			bankShowView.setVisibility(View.GONE);
			zhifubaoShowView.setVisibility(View.VISIBLE);
		} else {
			SELECT_TYPE = "1";
			bankCollectionsBtn
			.setBackgroundResource(R.drawable.select_left_click);
			zhifubaoCollectionsBtn
			.setBackgroundResource(R.drawable.noselect_right_click);
			bankCollectionsBtn.setTextColor(0xFFFFFFFF);
			zhifubaoCollectionsBtn.setTextColor(0xFFF06E1E);

			bankShowView.setVisibility(View.VISIBLE);
			zhifubaoShowView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		// With a null error, only the progress bar is hidden and the screen stays open without a
		// message.
		if(error != null){
			Toast.makeText(MakeCollectionsActivity.this, error.msg, Toast.LENGTH_LONG).show();
		}
	}

}
