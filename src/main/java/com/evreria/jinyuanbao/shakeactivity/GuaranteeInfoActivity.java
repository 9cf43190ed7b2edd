/*
 * Lets a shop owner turn on guaranteed trading and choose its return rule. The starting state
 * comes from three intent extras. While guarantee is "0", only the introduction and the open
 * button show; confirming the dialog sets it to "1" and posts an update under
 * UPDATE_MALL_UPDATE_1. Success of that update calls kaitongGuarantee to reveal the return
 * settings, and failure resets guarantee to "0". Once the guarantee is open, the back button or
 * back key goes through onClickBack, which checks guarantee_type and the day count and then posts
 * a second update; its success hands the choices back to the caller and finishes.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.MallUpdateRequest;
import com.evreria.jinyuanbao.fragment.ShopFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.ResizeLayout;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

/**
 * 担保开通页面
 *
 */
public class GuaranteeInfoActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("GuaranteeInfoActivity");
	
	/**
	 * Values carried in msg.arg1 from the resize listener to mHandler: BIGGER when the layout did
	 * not shrink, SMALLER when its height dropped.
	 */
	private static final int BIGGER = 10;
	private static final int SMALLER = 20;
	private ImageView selectTHIV,noSelectTHIV;
 	private TextView showTuihuoDayNumText, tipTextView,desTView1,desTView2;
	private EditText tuihuoDayNumEdit;
	public static final String GUARANTEE = "guarantee";
	public static final String GUARANTEE_TYPE = "guarantee_type";
	public static final String GUARANTEE_TUIHUO_DAY_NUM = "guarantee_tuihuo_day_num";
	/**
	 * onCreate replaces these three defaults with the intent extras, so callers must supply all of
	 * them. guarantee is "0" or "1"; guarantee_type is "1" (return period), "2" (no returns), or
	 * anything else for not yet chosen.
	 */
	private String guarantee = "0"; //是否开通保证交易，默认为没有开通
	private String guarantee_type = ""; //保证交易方式
	private String guarantee_th_dayNum = "0"; //退货时间天数
	private View isWhatView, kaitongGuaranteeView, guaranteeDesView, isKaitongShowView, tuihuoSetView;
	/**
	 * Request codes that onSuccess and onFailure switch on: the _1 code is for opening the
	 * guarantee, and the other is for saving the return settings on exit.
	 */
	private static final int UPDATE_MALL_UPDATE_1 = 110;
	private static final int UPDATE_MALL_UPDATE = 111;

	public static final String POP_DIALOG = "popdialog";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guarantee_info_activity);
		
		ResizeLayout rl = (ResizeLayout) findViewById(R.id.guarantee_info);
		rl.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// A shrinking height is taken as the keyboard appearing. Either way the handler
				// copies the typed day count into the formula text, so the display catches up
				// after editing.
				int change = BIGGER;
				if(h<oldh){
					change = SMALLER;
				}
				Message msg = new Message();
                msg.what = 1;
                msg.arg1 = change;
                mHandler.sendMessage(msg);
			}
		});
		
		findViewById(R.id.back).setOnClickListener(this);
		
		guarantee = getIntent().getStringExtra(GUARANTEE);
		guarantee_type = getIntent().getStringExtra(GUARANTEE_TYPE);
		guarantee_th_dayNum = getIntent().getStringExtra(GUARANTEE_TUIHUO_DAY_NUM);
		logger.v("guarantee==="+guarantee);
		logger.v("guarantee_type==="+guarantee_type);
		logger.v("guarantee_th_dayNum==="+guarantee_th_dayNum);
		
		isWhatView = findViewById(R.id.guarantee_iswhat_layout);
		kaitongGuaranteeView = findViewById(R.id.guarantee_kaitong_layout);
		guaranteeDesView = findViewById(R.id.guarantee_des_layout);
		isKaitongShowView = findViewById(R.id.guarantee_is_kaitong_layout);
		tuihuoSetView = findViewById(R.id.guarantee_tuihuo_set_layout);
		tipTextView = (TextView) findViewById(R.id.kaitong_tip);
		selectTHIV = (ImageView) findViewById(R.id.guarantee_tuihui_set_select_tuihuo);
		noSelectTHIV = (ImageView) findViewById(R.id.guarantee_tuihui_set_noselect_tuihuo);
		selectTHIV.setOnClickListener(this);
		noSelectTHIV.setOnClickListener(this);
		isWhatView.setOnClickListener(this);
		kaitongGuaranteeView.setOnClickListener(this);
		
		tuihuoDayNumEdit = (EditText) findViewById(R.id.set_select_tuihuo_value);
		// Day entry stays disabled until the return-period option is chosen.
		tuihuoDayNumEdit.setEnabled(false);
		showTuihuoDayNumText = (TextView) findViewById(R.id.guarantee_tuihui_text_num_day);
		desTView1 = (TextView) findViewById(R.id.guarantee_tuihui_text_info1);
		desTView2 = (TextView) findViewById(R.id.guarantee_tuihui_text_info2);
		

		// A guarantee that is not yet open keeps the intro views and only prefills the day field;
		// an open one restores the saved return option.
		if(guarantee.equals("0")){
			//没有开通保证交易
			tuihuoDayNumEdit.setText(guarantee_th_dayNum);
		}else{
			//开通了保证交易
			kaitongGuarantee();
		}
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Before opening there is nothing to save, so back just closes. After opening,
				// back must pass validation and a save request before the screen closes.
				if(guarantee.equals("0")){
					finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}else{
					onClickBack();
				}
				break;
			case R.id.guarantee_iswhat_layout:
				//点击是什么
				String preViewUrl = HostUtil.HOST+"shopwebview/htmlGuarantee";
	    		Intent intent = new Intent(GuaranteeInfoActivity.this,WebViewActivity.class);
	    		intent.putExtra("url",preViewUrl);
	    		intent.putExtra("title", "担保交易说明");
	    		startActivity(intent);
	    		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.guarantee_kaitong_layout:
				//点击开通
				isKaitongGuarantee();
				break;
			case R.id.guarantee_tuihui_set_select_tuihuo:
				// Return-period option: enables day entry with a default of 3 days and shows the
				// extra period term and its day count in the formula text.
				guarantee_type  = "1";
				//点击退货设置
				selectTHIV.setImageResource(R.drawable.guarantee_tuihuo_no);
				noSelectTHIV.setImageResource(R.drawable.guarantee_tuihuo_off);
				tuihuoDayNumEdit.setEnabled(true);
				tuihuoDayNumEdit.setText("3");
				showTuihuoDayNumText.setText("3");
				desTView1.setText("=确认收货天数（≤7天）+可退货期（");
				desTView2.setVisibility(View.VISIBLE);
				showTuihuoDayNumText.setVisibility(View.VISIBLE);
				break;
			case R.id.guarantee_tuihui_set_noselect_tuihuo:
				// No-return option: clears and disables the day entry and hides the period term,
				// so a save sends an empty days value.
				guarantee_type = "2";
				//点击不退货
				noSelectTHIV.setImageResource(R.drawable.guarantee_tuihuo_no);
				selectTHIV.setImageResource(R.drawable.guarantee_tuihuo_off);
				tuihuoDayNumEdit.setEnabled(false);
				tuihuoDayNumEdit.setText("");
				desTView1.setText("=确认收货天数（≤7天）");
				desTView2.setVisibility(View.GONE);
				showTuihuoDayNumText.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}
	
	
	/**
	 * The back key reaches here, like the back button, only once guarantee is opened.
	 */
	private void onClickBack(){
		// Examples: guarantee "1" with type "" asks for a mode; type "1" with an empty field asks
		// for days; type "2" saves with days "". Only the open-state branch of onClick calls this
		// method.
		String inputDayNum = tuihuoDayNumEdit.getText().toString().trim();
		if(guarantee.equals("1") && !guarantee_type.equals("1")
				&& !guarantee_type.equals("2")){//开通时如果选择退货，但是没有选择方式
			TopPopMsgWindow topPopMsgWindow = new TopPopMsgWindow(GuaranteeInfoActivity.this);
			topPopMsgWindow.showPopMsg("请选择退货担保设置方式", findViewById(R.id.titleroot));
		}else if(guarantee.equals("1") && guarantee_type.equals("1")
				&& TextUtils.isEmpty(inputDayNum)){//开通时并且选择退货，但是没有输入申请退货限制天数
			TopPopMsgWindow topPopMsgWindow = new TopPopMsgWindow(GuaranteeInfoActivity.this);
			topPopMsgWindow.showPopMsg("请输入申请退货限制天数", findViewById(R.id.titleroot));
		}else{
			showProgressBar();
			// Sends the return mode as condition and the trimmed field as days; onSuccess for
			// UPDATE_MALL_UPDATE then returns the result and finishes.
			updateMallDate2("condition", guarantee_type, "days", inputDayNum);
		}
	}
	

	private void kaitongGuarantee() {
		// Swaps the intro views for the opened-state and return-setting views. It is called at
		// start when the guarantee is already open, and after the open request succeeds.
		kaitongGuaranteeView.setVisibility(View.GONE);
		guaranteeDesView.setVisibility(View.GONE);
		tipTextView.setVisibility(View.GONE);
		isKaitongShowView.setVisibility(View.VISIBLE);
		tuihuoSetView.setVisibility(View.VISIBLE);
		// Restores the saved mode; type "1" also fills the day field and the formula from the
		// saved day count.
		if(guarantee_type.equals("1")){
			//点击退货设置
			guarantee_type  = "1";
			selectTHIV.setImageResource(R.drawable.guarantee_tuihuo_no);
			noSelectTHIV.setImageResource(R.drawable.guarantee_tuihuo_off);
			tuihuoDayNumEdit.setEnabled(true);
			tuihuoDayNumEdit.setText(guarantee_th_dayNum);
			showTuihuoDayNumText.setText(guarantee_th_dayNum);
			desTView1.setText("=确认收货天数（≤7天）+可退货期（");
			desTView2.setVisibility(View.VISIBLE);
			showTuihuoDayNumText.setVisibility(View.VISIBLE);
		}else if(guarantee_type.equals("2")){
			//不退货
			guarantee_type = "2";
			noSelectTHIV.setImageResource(R.drawable.guarantee_tuihuo_no);
			selectTHIV.setImageResource(R.drawable.guarantee_tuihuo_off);
			tuihuoDayNumEdit.setEnabled(false);
			tuihuoDayNumEdit.setText("");
			desTView1.setText("=确认收货天数（≤7天）");
			desTView2.setVisibility(View.GONE);
			showTuihuoDayNumText.setVisibility(View.GONE);
		}else{
			// With no saved mode, both options show unselected and day entry stays off, so
			// onClickBack will ask for a mode.
			noSelectTHIV.setImageResource(R.drawable.guarantee_tuihuo_off);
			selectTHIV.setImageResource(R.drawable.guarantee_tuihuo_off);
			tuihuoDayNumEdit.setEnabled(false);
			tuihuoDayNumEdit.setText("");
		}
	}
	
	
	private void updateMallDate2(String key, String value,String key1, String value1){
    	// Both pairs go into the params passed to the request; the code UPDATE_MALL_UPDATE routes
    	// success to the finishing branch.
    	RequestParams params = new RequestParams();
    	MallUpdateRequest req = new MallUpdateRequest(this, params, this, UPDATE_MALL_UPDATE);
		params.put(key,value);
		params.put(key1,value1);
		HttpManager.getInstance().post(req);
    }
	
	private void updateMallDate(String key, String value) {
		// Single-pair update under UPDATE_MALL_UPDATE_1, used only to open the guarantee.
		RequestParams params = new RequestParams();
		MallUpdateRequest req = new MallUpdateRequest(this, params, this, UPDATE_MALL_UPDATE_1);
		params.put(key, value);
		HttpManager.getInstance().post(req);
	}


	@Override
	public void onSuccess(int requestCode, Object result) {
		switch (requestCode) {
		case UPDATE_MALL_UPDATE_1:
			hideProgressBar();
			kaitongGuarantee();
			break;
		case UPDATE_MALL_UPDATE:
			hideProgressBar();
			// Flags ShopFragment to refresh on return, then hands back the three values. The day
			// count uses the literal key guarantee_th_daynum rather than GUARANTEE_TUIHUO_DAY_NUM,
			// so the receiver must read that key.
			ShopFragment.back_isRefresh = true;
			setResult(RESULT_OK, new Intent().putExtra(GUARANTEE, guarantee).putExtra(GUARANTEE_TYPE, guarantee_type)
					.putExtra("guarantee_th_daynum", tuihuoDayNumEdit.getText().toString().trim()));
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			
			break;
		}
		
	}

	@Override
	public void onFailure(int requestCode, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		// Only a failed open rolls guarantee back to "0". Back then just closes, and the open
		// button, which is still shown, can be tried again; a failed save leaves the screen as it
		// is.
		if(requestCode == UPDATE_MALL_UPDATE_1){
			guarantee = "0";
		}
		if(error!=null && !TextUtils.isEmpty(error.msg)){
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
	}

	private Handler mHandler = new Handler() {
		     @Override
		     public void handleMessage(Message msg) {
		         super.handleMessage(msg);
		         switch (msg.what) {
		         case 1:
		        	 // Both branches copy the trimmed field into showTuihuoDayNumText; only the
		        	 // log line differs.
		        	 if(msg.arg1==BIGGER){//键盘隐藏
		        		 logger.v("键盘隐藏=============");
		        		 String dayNum = tuihuoDayNumEdit.getText().toString().trim();
		        		 showTuihuoDayNumText.setText(dayNum);
		        	 }else{//键盘显示
		        		 logger.v("键盘显示=========");
		        		 String dayNum = tuihuoDayNumEdit.getText().toString().trim();
		        		 showTuihuoDayNumText.setText(dayNum);
		        	 }
					break;

				default:
					break;
		         }

		         
		     }

		 };
		 
		 

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first press event is handled, so holding the key does not resend it. Routing
	    // through onClick keeps the back key and the back button behaving the same.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	onClick(findViewById(R.id.back));
	      return true;
	    }
	    return super.onKeyDown(keyCode, event);
	  }
	
	/**
	 * 担保交易开通确认
	 */
	public void isKaitongGuarantee(){
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(this);
		builder.setDialogTitle("确认开通担保交易？");
		builder.setDialogMessage("由于担保交易开通后会涉及买家利益，因此不支持随时关闭，如需关闭请联系客服");
		final CartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("开通", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// guarantee becomes "1" before the request completes; onFailure undoes this if the
				// update fails.
				guarantee = "1";
				showProgressBar();
				updateMallDate("guarantee", guarantee);
			}
		});
		// Cancel has no listener, so guarantee and the screen state stay unchanged.
		builder.setNegativeBut("取消", null);
		mDialog.show();
	}
}
