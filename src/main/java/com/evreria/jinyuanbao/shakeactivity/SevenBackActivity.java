/*
 * Shows the shop's "seven-day return" guarantee setting and lets the user join or leave it. The
 * caller passes the current state in SEVEN_FLAG (SEVEN_OPEN, SEVEN_CLOSE or SEVEN_NOTICE), the
 * return day count and a cancel-allowed flag, and freshView turns mSevenFlag into which panels
 * show and how the join/leave button looks. Pressing the button opens a confirm dialog, and
 * confirming posts a MallUpdateRequest whose target flag is also its request code. onSuccess
 * therefore sets mSevenFlag to the returned code and redraws, while onFailure only reports the
 * error.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.activity.NewCartAddAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.ResizeLayout;
import com.loopj.android.http.RequestParams;

public class SevenBackActivity extends TranslateAnimationActivity 
						implements View.OnClickListener,IRequestResultListener
						{

	/**
	 * SMALLER and BIGGER are the only values the resize listener puts in its message's arg1.
	 */
	private static final int SMALLER = 20;
	private static final int BIGGER = 10;
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("SevenBackActivity");

	/**
	 * These values are posted as "seven_flag" and also serve as request codes, so onSuccess
	 * switches on them directly; SEVEN_NOTICE is only ever a display state here and is never
	 * posted.
	 */
	public static final int SEVEN_OPEN = 1;
	public static final int SEVEN_CLOSE = 0;
	public static final int SEVEN_NOTICE = -1;

	public static final String GUARANTEE = "guarantee";
	public static final String GUARANTEE_TYPE = "guarantee_type";
	public static final String GUARANTEE_TUIHUO_DAY_NUM = "guarantee_tuihuo_day_num";
	public static final String SEVEN_CANCEL = "seven_cancel";
	public static final String SEVEN_FLAG = "seven_flag";

	/**
	 * Replaced in onCreate by the GUARANTEE_TUIHUO_DAY_NUM extra, which fills the notice text.
	 */
	private String guarantee_th_dayNum = "0";

	private TextView mNoSevenTextView;
	private View mSevenNoticeView;

	private View guaranteeDesView;

	private View isKaitongShowView;
	private TextView mSevenNotice;
	private TextView mSevenUpNotice;
	private View sevenBackSeverView;
	private int mSevenFlag;
	/**
	 * 1 lets an open guarantee be left; any other value blocks leaving with a toast.
	 */
	private int mCancelSeven=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sevenback_activity);

		mNoSevenTextView = (TextView) findViewById(R.id.noguarantee_des);
		mSevenNoticeView = findViewById(R.id.sevennoticeview);
		mSevenNotice = (TextView)findViewById(R.id.regnotice);
		mSevenNotice.setOnClickListener(this);
		mSevenUpNotice = (TextView)findViewById(R.id.sevenupnotice);

		findViewById(R.id.closeold).setOnClickListener(this);
		findViewById(R.id.cloasenotice).setOnClickListener(this);
		sevenBackSeverView = findViewById(R.id.sevenback_server);
		sevenBackSeverView.setOnClickListener(this);

		ResizeLayout layout=(ResizeLayout)findViewById(R.id.guarantee_info);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// SMALLER is chosen when the layout's height shrinks, BIGGER otherwise.
				int change=BIGGER;
				if(h<oldh){
					change=SMALLER;
				}
				Message msg=new Message();
				msg.what=1;
				msg.arg1=change;
			}
		});

		findViewById(R.id.back).setOnClickListener(this);

		guarantee_th_dayNum = getIntent().getStringExtra(GUARANTEE_TUIHUO_DAY_NUM);
		// The day count is formatted into the sevendaysnotice string resource.
		mSevenUpNotice.setText(AppUtil.getResources().getString(R.string.sevendaysnotice, guarantee_th_dayNum));

		mCancelSeven = getIntent().getIntExtra(SEVEN_CANCEL,0);

		logger.v("guarantee_th_dayNum===" + guarantee_th_dayNum);

		guaranteeDesView = findViewById(R.id.guarantee_des_layout);
		isKaitongShowView = findViewById(R.id.guarantee_is_kaitong_layout);

		// Missing extra defaults to 0, which equals SEVEN_CLOSE.
		mSevenFlag=getIntent().getIntExtra(SEVEN_FLAG, 0);
		logger.v(" mSevenFlag "+mSevenFlag);
		freshView();
	}



	/**
	 * SEVEN_NOTICE shows the notice panel with the join button, SEVEN_CLOSE hides it and shows the
	 * join button, and SEVEN_OPEN shows the description text and a green leave button. Any other
	 * flag value leaves the views as the layout set them.
	 */
	private void freshView() {
        if(mSevenFlag ==SEVEN_NOTICE){
        	mSevenNoticeView.setVisibility(View.VISIBLE);
			mNoSevenTextView.setVisibility(View.GONE);
			guaranteeDesView.setVisibility(View.VISIBLE);
			mSevenNotice.setText("加入「七天随时退」保障");
			mSevenNotice.setBackgroundResource(R.drawable.jiaruseven);
			mSevenNotice.setTextColor(0xffffffff);
		}else if(mSevenFlag ==SEVEN_CLOSE){
			mSevenNoticeView.setVisibility(View.GONE);
			mNoSevenTextView.setVisibility(View.GONE);
			guaranteeDesView.setVisibility(View.VISIBLE);
			mSevenNotice.setText("加入「七天随时退」保障");
			mSevenNotice.setTextColor(0xffffffff);
			mSevenNotice.setBackgroundResource(R.drawable.jiaruseven);
		}else if(mSevenFlag ==SEVEN_OPEN){
			mSevenNoticeView.setVisibility(View.GONE);
			mNoSevenTextView.setVisibility(View.VISIBLE);
			guaranteeDesView.setVisibility(View.VISIBLE);
			mSevenNotice.setText("已加入「七天随时退」点此退出");
			mSevenNotice.setTextColor(0xff55bc75);
			mSevenNotice.setBackgroundResource(R.drawable.tuichuseven);
		}

		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.regnotice:
			onClickSevenNotice();
			break;
		case R.id.cloasenotice:
			mSevenNoticeView.setVisibility(View.GONE);
			break;
		case R.id.closeold:
			popCloseOldDialog();
			break;
		case R.id.sevenback_server:
			// The rules page URL is built from HostUtil.HOST and opened in WebViewActivity with
			// url and title extras.
			String severUrl = HostUtil.HOST + "App/Guarantee/sevenRules";
			Intent intent = new Intent(this,WebViewActivity.class);
			intent.putExtra("url", severUrl);
			intent.putExtra("title", "七天随时退服务细则");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	private void onClickSevenNotice() {

		// Only OPEN shows the leave button; NOTICE and CLOSE show the join button.
		if(mSevenFlag==SEVEN_OPEN){
			// mCancelSeven comes from the SEVEN_CANCEL extra.
			if(mCancelSeven == 1){
				popSevenCloseDialog();
			}else{
				Toast.makeText(this, "加入后的七天内无法退出哦", Toast.LENGTH_LONG).show();
			}
		}else{
			popSevenOpenDialog();
		}
	}

	/**
	 * 打开关闭七天无理由
	 * 
	 */
	private void updateSevenOpen(int flag) {
		// The flag is sent as the request code and as the string parameter "seven_flag", e.g.
		// SEVEN_OPEN is sent as "1" and comes back as msg 1 in onSuccess or onFailure.
		RequestParams params = new RequestParams();

		MallUpdateRequest request = new MallUpdateRequest(this, params, this,
				flag);
		params.put("seven_flag",flag+"");

		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		// Set before the switch, so any successful reply flags the shop screen to refresh.
		ShopFragment.back_isRefresh = true;
		switch (msg) {
		case SEVEN_CLOSE:
			hideProgressBar();
			mSevenFlag=SEVEN_CLOSE;
			freshView();
			break;
		case SEVEN_OPEN:
			hideProgressBar();
			mSevenFlag=SEVEN_OPEN;
			freshView();
			break;
		default:
			break;
		}

	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// mSevenFlag is left as it was, so the view keeps its previous state after a failed
		// update.
		hideProgressBar();
		if (error != null) {
			if (!TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * 提示“是否取消旧版退货？”
	 */
	private void popCloseOldDialog(){

		// Confirming here posts SEVEN_CLOSE, the same request as leaving, without checking
		// mCancelSeven.
		final NewCartAddAlertDialog.Builder builder = new NewCartAddAlertDialog.Builder(this);
		builder.setDialogTitle("是否取消旧版退货？");
		builder.setDialogMessage("取消后，正在进行的订单不受影响，即仍会按照之前设置的退货天数，完成整个订单流程");
		final NewCartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("是，我要取消", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Success is handled the same as leaving through popSevenCloseDialog.
				updateSevenOpen(SEVEN_CLOSE);
				showProgressBar();
			}
		});
		builder.setNegativeBut("否", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}
	/**
	 * Reached only when the guarantee is open and SEVEN_CANCEL was 1.
	 */
	private void popSevenCloseDialog() {
		final JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(this);
		builder.setDialogTitle("确认退出「七天随时退」?");
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("确认退出", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				updateSevenOpen(SEVEN_CLOSE);
				showProgressBar();
			}
		});
		builder.setNegativeBut("取消", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

	/**
	 * Reached whenever the flag is not SEVEN_OPEN, that is from the notice or closed state.
	 */
	private void popSevenOpenDialog() {
		final NewCartAddAlertDialog.Builder builder = new NewCartAddAlertDialog.Builder(this);
		builder.setDialogTitle("确认加入「七天随时退」?");
		builder.setDialogMessage("请确保已了解服务细则,加入后妙店将按细则处理纠纷，并且加入后的七天内无法退出");
		final NewCartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("加入", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				updateSevenOpen(SEVEN_OPEN);
				showProgressBar();
			}
		});
		builder.setNegativeBut("取消", new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}

}
