/*
 * Shows the shop's verification screen. It has either a seven-day-return row or a guarantee row,
 * plus the real-name verification status and a red notice dot. Starting values come from Intent
 * extras, and "view_show" decides which row's extras are read. When another screen sets the static
 * isRefresh flag, onResume reloads the mall info. onSuccess then overwrites all the fields and
 * calls setView again. Each row opens its detail screen with the current values.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.Constants;
import com.loopj.android.http.RequestParams;

public class VerifyActivity extends TranslateAnimationActivity implements
		View.OnClickListener, IRequestResultListener {

	private static final IJYBLog logger = JYBLogFactory
			.getLogger(VerifyActivity.class.getSimpleName());
	
	/**
	 * 0 shows the seven-day row; any other value shows the guarantee row.
	 */
	private int showView;
	/** 是否显示红泡 */
	private boolean showNotice;
	private View mGuaranteeView;
	private View mSevenDayView;
	private TextView mGuaranteeTV;
	private TextView mSevenTV;
	private TextView mVerifyTV;
	/** 是否已加入七天无理由退货 */
	private int seven_flag;
	/** 七天无理由退货天数*/
	private String seven_day;
	/** 是否可以取消 */
	private int cancel_seven;
	/** 担保是否开通 */
	private String guarantee;
	/** 退货条件 */
	private String guarantee_type;
	
	/**
	 * Filled from the same extra key and server field as seven_day.
	 */
	private String guarantee_day;
	/** 银行卡名称 */
	private String cardName;
	/** 红泡 */
	private ImageView mNotice;
	/** 请求标识 */
	private final static int REQUEST_DATA = 1;
	/** 店铺信息 */
	private MallInfo mMallInfo;
	/** 认证状态 */
	private int mStatus;
	/** 是否需要刷新 */
	public static boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify);
		initView();
		Intent mIntent = getIntent();
		// The default of 1 means a missing extra selects the guarantee row.
		showView = mIntent.getIntExtra("view_show",1);
		showNotice = mIntent.getBooleanExtra("show_notice", false);
		cardName = mIntent.getStringExtra("cardName");
		mStatus = mIntent.getIntExtra("verify_status", 0);
		logger.v("7天or担保："+showView+"显示红泡："+showNotice+"卡名："+cardName+"认证状态"+mStatus);
		// Only the extras of the row that will be shown are read; the other row's fields keep
		// their defaults until a reload fills them.
		if(showView == 0){
			seven_flag = mIntent.getIntExtra("seven_flag", 0);
			seven_day = mIntent.getStringExtra("guarantee_tuihuo_day_num");
			cancel_seven = mIntent.getIntExtra("seven_cancel", 0);
			logger.v("七天："+seven_flag+"天数"+seven_day+"是否可以取消："+cancel_seven);
		}else{
			guarantee = mIntent.getStringExtra("guarantee");
			guarantee_type  = mIntent.getStringExtra("guarantee_type");
			guarantee_day  = mIntent.getStringExtra("guarantee_tuihuo_day_num");
			logger.v("guarantee:"+guarantee+"guarantee_type:"+
					guarantee_type+"guarantee_day:"+guarantee_day);
		}
		setView();
	}

	private void initView(){
		mGuaranteeView = findViewById(R.id.rl_guarantee);
		mSevenDayView = findViewById(R.id.rl_sevenday);
		mNotice = (ImageView) findViewById(R.id.iv_notice);
		mGuaranteeTV = (TextView) findViewById(R.id.tv_guarantee);
		mSevenTV = (TextView) findViewById(R.id.tv_seven);
		mVerifyTV = (TextView) findViewById(R.id.tv_verify);
		findViewById(R.id.back).setOnClickListener(this);
		mGuaranteeView.setOnClickListener(this);
		findViewById(R.id.rl_verify).setOnClickListener(this);
		mSevenDayView.setOnClickListener(this);
	}
	
	/**
	 * Posts with empty params; the result comes back through onSuccess or onFailure tagged
	 * REQUEST_DATA.
	 */
	private void loadData(){
		RequestParams mParames = new RequestParams();
	    AbsBusinessRequest request = new LoadMallInfoRequest(this,
				mParames, this, REQUEST_DATA);
	    HttpManager.getInstance().post(request);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.rl_guarantee:
			Intent guaranteeIntent = new Intent(VerifyActivity.this,GuaranteeInfoActivity.class);
			guaranteeIntent.putExtra("guarantee", guarantee);
			guaranteeIntent.putExtra("guarantee_type", guarantee_type);
			guaranteeIntent.putExtra("guarantee_tuihuo_day_num", guarantee_day);
			startActivity(guaranteeIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_sevenday:
			Intent sevenIntent = new Intent(VerifyActivity.this,SevenBackActivity.class);
			sevenIntent.putExtra("seven_flag", seven_flag);
			sevenIntent.putExtra("guarantee_tuihuo_day_num", seven_day);
			sevenIntent.putExtra("seven_cancel", cancel_seven);
			startActivity(sevenIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_verify:
			// Hides the dot for now; a later setView shows it again if showNotice is still true.
			mNotice.setVisibility(View.INVISIBLE);
			// Status 1 and 2 only show a toast; any other status opens the real-name page and
			// flags ShopFragment to refresh when the user returns.
			switch (mStatus) {
			case 1:
				Toast.makeText(this, "将于1-2个工作日完成审核", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Toast.makeText(this, "已认证，取消认证请联系客服", Toast.LENGTH_LONG).show();
                break;
			default:
				ShopFragment.back_isRefresh = true;
				Intent verifyIntent = new Intent(VerifyActivity.this,VerifyRealnameActivity.class);
				verifyIntent.putExtra("cardName", cardName);
				startActivity(verifyIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}
			break;

		}
	}
	
	/* 需要刷新时重新加载数据 */
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static so another screen can set it. It is cleared once the load starts, so
		// a later resume does not reload again.
		if(isRefresh){
			ShopFragment.back_isRefresh = true;
			showProgressBar();
			loadData();
			isRefresh = false;
		}
	}

	@Override
	public void onSuccess(int msg, Object result) {
		hideProgressBar();
		switch (msg) {
		case REQUEST_DATA:
			mMallInfo = (MallInfo) result;
			if (mMallInfo != null) {
				// Both seven_day and guarantee_day take the same days value, and is_seven_hide
				// decides which row setView shows.
				cardName = mMallInfo.paywaylist.bank.card_name;
				showView =  mMallInfo.is_seven_hide;
			    seven_flag = mMallInfo.seven_flag;
			    cancel_seven = mMallInfo.cancel_seven;
			    guarantee = mMallInfo.paywaylist.guarantee;
				guarantee_type = mMallInfo.condition;
			    seven_day = guarantee_day = mMallInfo.days;
			    showNotice = mMallInfo.iconNotice;
			    mStatus = mMallInfo.verifyStatus;
			}
		    // Runs even when the result is null, redrawing with the values already held.
		    setView();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows exactly one of the two rows, sets the dot, and uses mStatus as an index into
	 * Constants.STATUS for the status label.
	 */
	private void setView(){
		if (showView == 0) {
			sevenViewVisible(seven_flag);
		} else {
			guaranteeViewVisible(guarantee);
		}
		if (showNotice) {
			mNotice.setVisibility(View.VISIBLE);
		} else {
			mNotice.setVisibility(View.GONE);
		}
		mVerifyTV.setText(Constants.STATUS[mStatus]);
	}
	
	/**
	 * The parameter shadows the field: 1 shows the joined text, and any other value shows not
	 * joined.
	 */
	private void sevenViewVisible(int seven_flag){
		mGuaranteeView.setVisibility(View.GONE);
		mSevenDayView.setVisibility(View.VISIBLE);
		if(seven_flag == 1){
			mSevenTV.setText("已加入");
		}else{
			mSevenTV.setText("未加入");
		}
	}
	
	/**
	 * The string "1" means the guarantee is open; any other string means it is not.
	 */
	private void guaranteeViewVisible(String guarantee){
		mSevenDayView.setVisibility(View.GONE);
		mGuaranteeView.setVisibility(View.VISIBLE);
		if(guarantee.equals("1")){
			mGuaranteeTV.setText("已开通");
		}else{
			mGuaranteeTV.setText("未开通");
		}
	}
	
	
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Shows the server's message when it is non-empty, otherwise a generic busy message; the
		// fields stay unchanged.
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG)
					.show();
		}
	}

}
