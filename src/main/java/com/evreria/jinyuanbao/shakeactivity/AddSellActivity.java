/*
 * Lets a user create a shop promotion of one of three kinds (voucher, discount or first-order) and
 * load and update an existing first-order promotion. onCreate reads the intent extras, binds the
 * views and picks add or edit mode. The tab and sub-button handlers keep the shared state AType
 * and fristOrderType in step with which form panel is visible. onClickSave checks the visible form
 * and then posts an add or update request through HttpManager. The outcome comes back through
 * onSuccess or onFailure, keyed by message code, and a loaded item is copied into the form by
 * setSellInfo. The date-time dialog shares the year to minute fields and mCurrentEditText between
 * setDateControl, the picker listeners and showDate.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.buisnessrequest.AddSellInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.GetSellInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.UpdateSellInfoRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.SellItem;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Serves as its own click handler, request-result listener and loading-view refresh listener, so
 * every button, request and retry reports back to this one instance.
 */
public class AddSellActivity extends TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener,LoadingInfoView.RefreshListener{
	
	private static final ILogger logger =  LoggerFactory.getLogger("AddSellActivity");
	

	/**
	 * Passed to the action methods to choose which request to build. ACTION_ADD is also handed to
	 * AddSellInfoRequest as the message code, and since it equals MSG_ADD_SELL_ITEM (both 0), a
	 * finished add reaches that case in onSuccess.
	 */
	public static final int ACTION_ADD = 0;
	public static final int ACTION_UPDATE = 1;
	public static final int ACTION_DELETE = 2;
	public static final int ACTION_GET= 4;
	
	/**
	 * Message codes that onSuccess switches on; GET and UPDATE requests are built with
	 * MSG_GET_SELL_ITEM and MSG_UPDATE_SELL_ITEM.
	 */
	public static final int MSG_ADD_SELL_ITEM = 0;
	public static final int MSG_DEL_SELL_ITEM = 1;
	public static final int MSG_GET_SELL_ITEM = 2;
	public static final int MSG_UPDATE_SELL_ITEM = 3;
	
	/**
	 * Intent extra keys read in onCreate. For IS_FRIST_ORDER, "0" sets isFOrder to true and "-1"
	 * sets it to false.
	 */
	public  static String SELL_TYPE="sell_type";
	public  static String SELL_ID="sell_id";
	public  static String IS_FRIST_ORDER="is_frist_order";
	public  static String ZHEKOU_OR_JIANMIAN="zhekou_or_jianmian";
	/**
	 * mID is sent as activityId in GET and UPDATE requests, mType "1" opens the screen to edit a
	 * first-order item, and ZorJ ("zhekou" or "jianmian") picks that item's sub-kind.
	 */
	private String mID;
	private String mType;
	private String ZorJ;
	TextView mTitle;
	LoadingInfoView mLoadingInfoView;
	
	Button  fristOrderBtn,daijinBtn,zhekouBtn;
	private Button fOrderZhekouBtn,fOrderJianmianBtn;
	
	private LinearLayout sell_type_lalyout;
	
	private EditText activityNumET;

	private EditText activityNameET,limitValueET,discountET,minusET, valueET;
	private TextView startTimeBtn,endTimeBtn,startTimeShow,endTimeShow;
	
    Button addActivityBtn;
	private View frist_order_img_layout;
	View activity_action1,activity_action2,activity_action3,activity_number_layout;

	
	private TextView  fOText1,fOText2;
	
	/**
	 * Current tab as a string code ("1", "2" or "3", matching the ATYPE_ constants below);
	 * setSellInfo and onClickSave compare it with equals. The default "1" agrees with the voucher
	 * button that onCreate highlights.
	 */
	private String AType="1";
	private String ATYPE_DAIJIN="1";
	private String ATYPE_ZHEKOU="2";
	private String ATYPE_FRISTORDER="3";

	private static final int ATYPE_DAI_JIN = 1;
	private static final int ATYPE_ZHE_KOU = 2;
	private static final int ATYPE_FRIST_ORDER = 3;
	
	/**
	 * isAdd selects the add path or the edit path in onClickSave. isFOrder matters only in add
	 * mode on the first-order tab, where true sends an update instead of an add.
	 */
	private boolean isAdd = true;
	private boolean isFOrder = false;
	
	/**
	 * Stays 0 until a first-order sub-button is handled; if it is neither 9 nor 10,
	 * actionFirstOrderItem posts nothing.
	 */
	private int fristOrderType ;
	private static final int FRIST_ORDER_ZHEKOU = 9;
	private static final int FRIST_ORDER_JIANMIAN = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_add_activity);
		mTitle=(TextView) findViewById(R.id.title);
		mTitle.setText("添加优惠");
		
		Intent intent=getIntent();
		mID=intent.getStringExtra(SELL_ID);
		mType=intent.getStringExtra(SELL_TYPE);
		ZorJ=intent.getStringExtra(ZHEKOU_OR_JIANMIAN);
		
		
		mType=getIntent().getStringExtra(SELL_TYPE);
		mID=getIntent().getStringExtra(SELL_ID);
		ZorJ=getIntent().getStringExtra(ZHEKOU_OR_JIANMIAN);
	    // Any value other than "0" or "-1" leaves isFOrder at its default of false.
	    String isOrNo=getIntent().getStringExtra(IS_FRIST_ORDER);
	    if (isOrNo.equals("0")) {
	    	isFOrder=true;
		}else if (isOrNo.equals("-1")) {
			isFOrder=false;
		}
	    logger.v("is or no isFOrder in Oncreate"+isFOrder);
		daijinBtn=(Button) findViewById(R.id.daijin_btn);
		// Highlighted at start so the visible selection matches the default AType of "1".
		daijinBtn.setBackgroundResource(R.drawable.acitivty_background_click);
		
		zhekouBtn=(Button) findViewById(R.id.zhekou_btn);
		fristOrderBtn=(Button) findViewById(R.id.frist_order_btn);
		mLoadingInfoView=(LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		
		daijinBtn.setOnClickListener(this);
		zhekouBtn.setOnClickListener(this);
		fristOrderBtn.setOnClickListener(this);
		fOrderZhekouBtn=(Button)findViewById(R.id.frist_order_zhekoubtn);
		fOrderJianmianBtn=(Button)findViewById(R.id.frist_order_jianmianbtn);
		fOrderZhekouBtn.setOnClickListener(this);
		fOrderJianmianBtn.setOnClickListener(this);
		
		
		fOText1 = (TextView)findViewById(R.id.frist_order_text1);
		fOText2 = (TextView)findViewById(R.id.frist_order_text2);
		
		
		
		activity_action1=findViewById(R.id.sell_activity_action1);
		activity_action2=findViewById(R.id.sell_activity_action2);
		activity_action3=findViewById(R.id.sell_activity_action3);
		

		activity_number_layout = findViewById(R.id.sell_activity_number_layout);
		
		addActivityBtn=(Button) findViewById(R.id.sell_activity_add_btn);
		addActivityBtn.setOnClickListener(this);
		
		activityNameET=(EditText) findViewById(R.id.add_activity_name);
		limitValueET=(EditText)findViewById(R.id.youhui_man_edit);
		valueET=(EditText) findViewById(R.id.youhui_jian_edit);
		
		discountET=(EditText)findViewById(R.id.youhui_man_edit2);
		
		minusET=(EditText)findViewById(R.id.youhui_man_edit23);
		
		activityNumET=(EditText)findViewById(R.id.sell_activity_number_edit);
		startTimeBtn=(TextView) findViewById(R.id.sell_activity_start_time_btn);
		startTimeBtn.setOnClickListener(this);
		endTimeBtn=(TextView)findViewById(R.id.sell_activity_end_time_btn);
		endTimeBtn.setOnClickListener(this);
		
		startTimeShow=(TextView)findViewById(R.id.sell_activity_start_time_text);
		endTimeShow=(TextView)findViewById(R.id.sell_activity_end_time_text);
		
		
		sell_type_lalyout=(LinearLayout)findViewById(R.id.sell_type_lalyout);

		frist_order_img_layout = findViewById(R.id.frist_order_img_layout);
		
		// Without a type, a given id switches to edit mode. With type "1", the first-order tab is
		// selected, and that selection resets the sub-kind to discount. For that reason ZorJ must
		// be applied after it: with "jianmian", fristOrderType ends at 10. Only then is the GET
		// sent, because actionFirstOrderItem branches on fristOrderType.
		if (TextUtils.isEmpty(mType)) {
			if (!TextUtils.isEmpty(mID)) {
				isAdd=false;
			}else {
				isAdd=true;
			}
		}else {
			if (mType.equals("1")) {
			    isAdd=false;
			    // Hides the type selector so the kind of a loaded item cannot be switched while
			    // editing.
			    sell_type_lalyout.setVisibility(View.GONE);
				clickFristOrderBtn();
				if (ZorJ.equals("zhekou")) {
					clickFristOrderZhekouBtn();
				}else if (ZorJ.equals("jianmian")) {
					clickFristOrderJianmianBtn();
				}
				actionFirstOrderItem(ACTION_GET);
			}
		}
	}
	/**
	 * Only ACTION_ADD builds a request. It sends type "1" and is_limit "0", with value from
	 * valueET and limit_value from limitValueET. The result arrives with code ACTION_ADD, which
	 * equals MSG_ADD_SELL_ITEM.
	 */
	private void actionVoucherItem(int action){
		RequestParams params = new RequestParams();
		if (action==ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,ACTION_ADD,"01");
			params.put("name", activityNameET.getText().toString());
			params.put("start_time", startTimeShow.getText().toString());
			params.put("end_time",endTimeShow.getText().toString());
			params.put("number",activityNumET.getText().toString());
			params.put("type", "1");
			params.put("is_limit", "0");
			params.put("value",valueET.getText().toString());
			params.put("limit_value", limitValueET.getText().toString());
			
			HttpManager.getInstance().post(request);
			
		}
	}
	
	/**
	 * Only ACTION_ADD builds a request. It sends type "2" with value as typed, so "8.5" is sent as
	 * "8.5", while setSellInfo shows a loaded value divided by 10.
	 */
	private void actionDiscountItem(int action){
		RequestParams params = new RequestParams();
		if (action==ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,ACTION_ADD,"02");
			params.put("name", activityNameET.getText().toString());
			params.put("start_time", startTimeShow.getText().toString());
			params.put("end_time",endTimeShow.getText().toString());
			params.put("value", discountET.getText().toString());
			params.put("type", "2");
			params.put("number", activityNumET.getText().toString());
			
			HttpManager.getInstance().post(request);
			
		}
	}
	/**
	 * Branches first on the sub-kind: discount sends type "1" and reduction sends type "0", and in
	 * both cases value comes from minusET. An add sends activityId "0", while GET and UPDATE send
	 * mID. A GET carries only activityId. No number field is sent, which matches the count row
	 * being hidden on this tab.
	 */
	private void actionFirstOrderItem(int action){
		if (fristOrderType == FRIST_ORDER_ZHEKOU) {
			logger.v("--------fristOrderType------"+fristOrderType);
			RequestParams params = new RequestParams();
			if (action==ACTION_ADD) {
				logger.v("-----zhekou----------"+minusET.getText().toString());
				logger.v("-----zhekou----ddd------");
				AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,ACTION_ADD,"2");
				params.put("name", activityNameET.getText().toString());
				params.put("type", "1");
				params.put("activityId", "0");
				params.put("start_time", startTimeShow.getText().toString());
				params.put("end_time",endTimeShow.getText().toString());
				params.put("value", minusET.getText().toString());
				
				HttpManager.getInstance().post(request);
				
			}
			else if (action==ACTION_GET) {
				GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,MSG_GET_SELL_ITEM,"2");
				params.put("activityId", mID);
				HttpManager.getInstance().post(request);
			}
			else if (action==ACTION_UPDATE) {
				logger.v("-----updata	----add-----");
				UpdateSellInfoRequest request = new UpdateSellInfoRequest(this, params, this,MSG_UPDATE_SELL_ITEM,"2");
				params.put("activityId", mID);
				params.put("type", "1");
				params.put("name", activityNameET.getText().toString());
				params.put("start_time", startTimeShow.getText().toString());
				params.put("end_time",endTimeShow.getText().toString());
				params.put("value", minusET.getText().toString());
				
				
				HttpManager.getInstance().post(request);
			}
			
		}else if (fristOrderType == FRIST_ORDER_JIANMIAN) {
			logger.v("--------fristOrderType------"+fristOrderType);
			RequestParams params = new RequestParams();
			if (action==ACTION_ADD) {
				logger.v("-----jianmian----add------");
				AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,ACTION_ADD,"2");
				params.put("name", activityNameET.getText().toString());
				params.put("type", "0");
				params.put("activityId", "0");
				params.put("start_time", startTimeShow.getText().toString());
				params.put("end_time",endTimeShow.getText().toString());
				params.put("value", minusET.getText().toString());
				
				HttpManager.getInstance().post(request);
				
			}
			else if (action==ACTION_GET) {
				GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,MSG_GET_SELL_ITEM,"2");
				params.put("activityId", mID);
				HttpManager.getInstance().post(request);
			}
			else if (action==ACTION_UPDATE) {
				logger.v("-----jianmian----updata------");
				UpdateSellInfoRequest request = new UpdateSellInfoRequest(this, params, this,MSG_UPDATE_SELL_ITEM,"2");
				params.put("activityId", mID);
				params.put("type", "0");
				params.put("name", activityNameET.getText().toString());
				params.put("start_time", startTimeShow.getText().toString());
				params.put("end_time",endTimeShow.getText().toString());
				params.put("value", minusET.getText().toString());
				
				
				HttpManager.getInstance().post(request);
			}
			
		}
	}
	@Override
	public void onSuccess(int msg, Object result) {
		hideProgressBar();
		switch (msg) {
		case MSG_ADD_SELL_ITEM:
			Toast.makeText(AddSellActivity.this, "添加成功", Toast.LENGTH_LONG) .show();
			setResult(RESULT_OK);
			finish();
			overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out);
			break;
		case MSG_DEL_SELL_ITEM:
			Toast.makeText(AddSellActivity.this, "删除成功", Toast.LENGTH_LONG) .show();
			setResult(RESULT_OK);
			finish();
			overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out);
			break;
		case MSG_UPDATE_SELL_ITEM:
			Toast.makeText(AddSellActivity.this, "更新成功", Toast.LENGTH_LONG) .show();
			setResult(RESULT_OK);
			finish();
			overridePendingTransition( R.anim.push_right_in, R.anim.push_right_out);
			break;
		case MSG_GET_SELL_ITEM:
			mLoadingInfoView.setVisibility(View.GONE);
			// Expects the GET result to be an ArrayList of SellItem. A null or empty list leaves
			// the form as it is, and only the first item is used.
			ArrayList<SellItem> list=(ArrayList<SellItem>) result;
			if (list!=null&&list.size()>0) {
				SellItem si=list.get(0);
				setSellInfo(si);
			}
		}
		
		
		
	}
	// Fills the form from a loaded item; times are shown without their last ":" part.
	private void setSellInfo(SellItem si) {
		// Branches on the current tab. onCreate sends a GET only after selecting the first-order
		// tab, so that path reaches the "3" branch.
		if (AType.equals("1")) {
			activityNameET.setText(si.name);
			valueET.setText(si.value);
			limitValueET.setText(si.limit_value);
			activityNumET.setText(si.number);
			String start=si.start_time;
			if (!TextUtils.isEmpty(start)) {
				// Cutting at the last ":" turns a time ending in hours, minutes and seconds into
				// "HH:mm", the form that setDateControl parses and showDate writes.
				start=start.substring(0,start.lastIndexOf(":"));
			}
			
			startTimeShow.setText(start);
			String end=si.end_time;
			if (!TextUtils.isEmpty(end)) {
				end=end.substring(0,end.lastIndexOf(":"));
			}
			endTimeShow.setText(end);
			
		}else if (AType.equals("2")) {
			activityNameET.setText(si.name);
			if (!TextUtils.isEmpty(si.value)) {
				// The stored value is divided by 10 for display, so "85" shows as "8.5" and "90"
				// as "9.0". Float.parseFloat throws if the value is not a number.
				String zhe = ""+Float.parseFloat(si.value)/10;
				discountET.setText(zhe);
			}
			activityNumET.setText(si.number);
			String start=si.start_time;
			if (!TextUtils.isEmpty(start)) {
				start=start.substring(0,start.lastIndexOf(":"));
			}
			startTimeShow.setText(start);
			String end=si.end_time;
			if (!TextUtils.isEmpty(end)) {
				end=end.substring(0,end.lastIndexOf(":"));
			}
			endTimeShow.setText(end);
			
		}else if (AType.equals("3")) {
			activityNameET.setText(si.name);
			// A first-order discount is scaled by 10 like the discount tab, while a first-order
			// reduction is shown unchanged.
			if (fristOrderType==FRIST_ORDER_ZHEKOU) {
				if (!TextUtils.isEmpty(si.value)) {
					String zhe = ""+Float.parseFloat(si.value)/10;
					minusET.setText(zhe);
				}
			}else if (fristOrderType==FRIST_ORDER_JIANMIAN) {
				minusET.setText(si.value);
			}
			
			String start=si.start_time;
			if (!TextUtils.isEmpty(start)) {
				start=start.substring(0,start.lastIndexOf(":"));
			}
			startTimeShow.setText(start);
			String end=si.end_time;
			if (!TextUtils.isEmpty(end)) {
				end=end.substring(0,end.lastIndexOf(":"));
			}
			endTimeShow.setText(end);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the view id. Both time buttons share choseTime and pass the TextView that
		// should receive the result.
		switch (v.getId()) {
		case R.id.back:
			isBackSaveDialog();
			break;
		case R.id.daijin_btn:
			clickDaiJinBtn();
			break;
		case R.id.zhekou_btn:
			clickZheKouBtn();
			break;
		case R.id.frist_order_btn:
			clickFristOrderBtn();
			break;
		case R.id.frist_order_zhekoubtn:
			clickFristOrderZhekouBtn();
			break;
		case R.id.frist_order_jianmianbtn:
			clickFristOrderJianmianBtn();
			break;
		case R.id.sell_activity_start_time_btn:
			choseTime(startTimeShow);
			break;
		case R.id.sell_activity_end_time_btn:
			choseTime(endTimeShow);
			break;
		case R.id.sell_activity_add_btn:
			onClickSave();
			break;
		default:
			break;
		}
	}


	/**
	 * Selects the discount sub-kind and swaps the labels around minusET, so the same field holds a
	 * discount.
	 */
	private void clickFristOrderZhekouBtn() {
		
		fOrderZhekouBtn.setBackgroundResource(R.drawable.acitivty_background_click);
		fOrderJianmianBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		fristOrderType = FRIST_ORDER_ZHEKOU;
		fOText1.setText("打");
		fOText2.setText("折");
	}
	/**
	 * Selects the reduction sub-kind; minusET then holds an amount that onClickSave checks only
	 * for being above 0.
	 */
	private void clickFristOrderJianmianBtn() {
		fOrderZhekouBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		fOrderJianmianBtn.setBackgroundResource(R.drawable.acitivty_background_click);
		fristOrderType = FRIST_ORDER_JIANMIAN;
		fOText1.setText("减");
		fOText2.setText("元");
	}
	/**
	 * Each tab handler sets AType, highlights one button and shows exactly one of the three action
	 * panels.
	 */
	private void clickDaiJinBtn() {
		AType=ATYPE_DAIJIN;
		daijinBtn.setBackgroundResource(R.drawable.acitivty_background_click);
		zhekouBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		fristOrderBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		
		activity_action1.setVisibility(View.VISIBLE);
		activity_action2.setVisibility(View.GONE);
		activity_action3.setVisibility(View.GONE);
		activity_number_layout.setVisibility(View.VISIBLE);

		frist_order_img_layout.setVisibility(View.GONE);
	}
	private void clickZheKouBtn() {
		AType=ATYPE_ZHEKOU;
		daijinBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		zhekouBtn.setBackgroundResource(R.drawable.acitivty_background_click);
		fristOrderBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		
		activity_action1.setVisibility(View.GONE);
		activity_action2.setVisibility(View.VISIBLE);
		activity_action3.setVisibility(View.GONE);
		activity_number_layout.setVisibility(View.VISIBLE);

		frist_order_img_layout.setVisibility(View.GONE);
	}
	/**
	 * The count row is hidden because first-order requests send no number. Calling
	 * clickFristOrderZhekouBtn means every return to this tab resets the sub-kind to discount.
	 */
	private void clickFristOrderBtn() {
		AType=ATYPE_FRISTORDER;
		daijinBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		zhekouBtn.setBackgroundResource(R.drawable.acitivty_background_normal);
		fristOrderBtn.setBackgroundResource(R.drawable.acitivty_background_click);
		
		activity_action1.setVisibility(View.GONE);
		activity_action2.setVisibility(View.GONE);
		activity_action3.setVisibility(View.VISIBLE);
		activity_number_layout.setVisibility(View.GONE);

		clickFristOrderZhekouBtn();
		frist_order_img_layout.setVisibility(View.GONE);
	}
	/**
	 * The checks run in form order, and the first failure shows a message and returns before
	 * showProgressBar. A number field that does not parse counts as 0 and is rejected. The count
	 * is only checked for emptiness, and start and end times are not compared with each other.
	 */
	private void onClickSave() {
		// Each tab checks only the fields of its own panel.
		if (AType.equals(ATYPE_DAIJIN)) {
			String name=activityNameET.getText().toString();
			if (TextUtils.isEmpty(name)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入名称", findViewById(R.id.titleroot));
				return;
			}
			String price=valueET.getText().toString();
			String pricemark=limitValueET.getText().toString();
			if (TextUtils.isEmpty(price)||TextUtils.isEmpty(pricemark) ) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入优惠信息", findViewById(R.id.titleroot));
				return;
			}
			float f_price=parseFloatOrZero(price);
			float f_pricemark=parseFloatOrZero(pricemark);
			// parseFloatOrZero turns "abc" into 0, so it is rejected here like "0" or "-5"; "20"
			// and "100" both pass.
			if (f_price<=0||f_pricemark<=0) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("价格信息不正确", findViewById(R.id.titleroot));
				return;
			}
			String  count=activityNumET.getText().toString();
			if (TextUtils.isEmpty(count)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入数量", findViewById(R.id.titleroot));
				return;
			}
			
			String start=startTimeShow.getText().toString();
			if (TextUtils.isEmpty(start)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入开始时间", findViewById(R.id.titleroot));
				return;
			}
			String end=endTimeShow.getText().toString();
			if (TextUtils.isEmpty(end)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入结束时间", findViewById(R.id.titleroot));
				return;
			}
			
		}else if (AType.equals(ATYPE_ZHEKOU)) {
			String name=activityNameET.getText().toString();
			if (TextUtils.isEmpty(name)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入名称", findViewById(R.id.titleroot));
				return;
			}
			String zhekou=discountET.getText().toString();
			if (TextUtils.isEmpty(zhekou)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入折扣信息", findViewById(R.id.titleroot));
				return;
			}else {
				float f=parseFloatOrZero(zhekou);
				// The bound is strict on both sides: "0" and "10" are rejected and "8.5" passes.
				if (f<=0||f>=10) {
					new TopPopMsgWindow(AddSellActivity.this).showPopMsg("折扣信息不正确，不能小于0或大于10", findViewById(R.id.titleroot));
					return;
				}
			}
			String  count=activityNumET.getText().toString();
			if (TextUtils.isEmpty(count)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入数量", findViewById(R.id.titleroot));
				return;
			}
			
			String start=startTimeShow.getText().toString();
			if (TextUtils.isEmpty(start)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入开始时间", findViewById(R.id.titleroot));
				return;
			}
			String end=endTimeShow.getText().toString();
			if (TextUtils.isEmpty(end)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入结束时间", findViewById(R.id.titleroot));
				return;
			}
			
		}else if (AType.equals(ATYPE_FRISTORDER)) {
			String name=activityNameET.getText().toString();
			if (TextUtils.isEmpty(name)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入名称", findViewById(R.id.titleroot));
				return;
			}
			// If no sub-kind is set, no value is checked and validation goes straight to the
			// times.
			if (fristOrderType==FRIST_ORDER_ZHEKOU) {
				String firstOrder=minusET.getText().toString();
				if (TextUtils.isEmpty(firstOrder)) {
					new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入折扣信息", findViewById(R.id.titleroot));
					return;
				}else {
					float f=parseFloatOrZero(firstOrder);
					if (f<=0||f>=10) {
						new TopPopMsgWindow(AddSellActivity.this).showPopMsg("折扣信息不正确，不能小于0或大于10", findViewById(R.id.titleroot));
						return;
					}
				}
			}else if (fristOrderType==FRIST_ORDER_JIANMIAN) {
				String firstOrder=minusET.getText().toString();
				if (TextUtils.isEmpty(firstOrder)) {
					new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入首次下单优惠", findViewById(R.id.titleroot));
					return;
				}else {
					float f=parseFloatOrZero(firstOrder);
					if (f<=0) {
						new TopPopMsgWindow(AddSellActivity.this).showPopMsg( "价格信息不正确",findViewById(R.id.titleroot));
						return;
					}
				}
			}
			
			String start=startTimeShow.getText().toString();
			if (TextUtils.isEmpty(start)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入开始时间", findViewById(R.id.titleroot));
				return;
			}
			String end=endTimeShow.getText().toString();
			if (TextUtils.isEmpty(end)) {
				new TopPopMsgWindow(AddSellActivity.this).showPopMsg("请输入结束时间", findViewById(R.id.titleroot));
				return;
			}
		}
		// Shown only once every check passes; onSuccess or onFailure hides it again.
		showProgressBar();
		// In add mode the tab picks the request. On the first-order tab, isFOrder true sends an
		// update with mID instead of an add.
		if (isAdd) {
			if (AType.equals(ATYPE_DAIJIN)) {
				actionVoucherItem(ACTION_ADD);
			}else if (AType.equals(ATYPE_ZHEKOU)) {
				actionDiscountItem(ACTION_ADD);
			}else if (AType.equals(ATYPE_FRISTORDER)) {
				logger.v("=========="+"isFOrder"+"=============="+isFOrder);
				if (isFOrder) {
					logger.v("=========="+"isFOrder"+"======true========"+isFOrder);
					actionFirstOrderItem(ACTION_UPDATE);
				} else {
					logger.v("=========="+"isFOrder"+"======false========"+isFOrder);
					actionFirstOrderItem(ACTION_ADD);
				}
				
			}
		}else {
			// In edit mode only mType "1" leads to a request, which goes out as a first-order
			// update.
			if (mType.equals("1")) {
				actionFirstOrderItem(ACTION_UPDATE);
			}
		}
	}

	/**
	 * Float.parseFloat trims surrounding whitespace and accepts exponents, so " 3 " gives 3.0 and
	 * "1e2" gives 100.0. Text that does not parse, such as "" or "abc", gives 0.
	 */
	static float parseFloatOrZero(String s) {
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Target of the open time dialog. It is set before the dialog shows, and showDate writes into
	 * it.
	 */
	private TextView mCurrentEditText;
	/**
	 * The pickers are set up before show so they open at the field's current value. Cancel only
	 * dismisses; OK dismisses and writes the chosen value into the field.
	 */
	private void choseTime(final TextView ed){
		
		mCurrentEditText=ed;
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);                  
		 View v=mInflater.inflate(R.layout.dialog_time, null);
	     builder.setView(v);

	     setDateControl(ed,v);
		 
	     final AlertDialog mTimeDialog = builder.create();
	     mTimeDialog.show();
	     v.findViewById(R.id.cancelbut).setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					mTimeDialog.dismiss();
				}
			});
	     v.findViewById(R.id.okbut).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				mTimeDialog.dismiss();;
				showDate();
			}
		});
			
		
	}
	
	/**
	 * Hold the picker selection between setDateControl, the two change listeners and showDate.
	 * month is zero-based, as in Calendar and DatePicker, and all five start at 0.
	 */
	private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /**
     * Seeds the shared fields from the field's "yyyy-MM-dd HH:mm" text, or from the current time,
     * then loads them into the pickers. It registers listeners that copy every change back into
     * those fields.
     */
    public void setDateControl(final TextView ed,View rootview){
          DatePicker datePicker = (DatePicker)rootview.findViewById(R.id.datePicker);
      	TimePicker  timePicker = (TimePicker) rootview.findViewById(R.id.timePicker);

        timePicker.setIs24HourView(true);
        // Blocking descendant focus stops the pickers' inner fields from taking focus, so values
        // change only through the picker controls.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // Start from the time already shown, or from now
        String time = ed.getText().toString();
    	if (!TextUtils.isEmpty(time)) {
			SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = sdf.parse(time);
				// Date.getYear counts from 1900 and getMonth is zero-based, so these lines give a
				// real year and a DatePicker-style month. On a ParseException the fields keep
				// whatever values they held before.
				year = date.getYear()+1900;
	             month = date.getMonth();
	             day = date.getDate();
	             hour=date.getHours();
	             minute=date.getMinutes();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else {
			// Calendar.MONTH is zero-based as well, matching DatePicker.init.
			Calendar calendar = Calendar.getInstance();   
	         year = calendar.get(Calendar.YEAR);   
	         month = calendar.get(Calendar.MONTH);   
	         day = calendar.get(Calendar.DAY_OF_MONTH);
	         hour=calendar.get(Calendar.HOUR_OF_DAY);
	         minute=calendar.get(Calendar.MINUTE);
		}
           
		timePicker.clearFocus();
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		
        // The listener's parameters shadow the fields, so AddSellActivity.this is needed to store
        // the new date.
        datePicker.init(year,month , day, new DatePicker.OnDateChangedListener() {   
            public void onDateChanged(DatePicker view, int year,int month, int day) {   
            	AddSellActivity.this.year = year;
                AddSellActivity.this.month =month;
                AddSellActivity.this.day = day;
            }
        }) ; 
        
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {   	
			public void onTimeChanged(TimePicker view, int h, int min) {
				hour=h;
				minute=min;
			}
		});

    }

    
    /**
     * Adds 1 to the zero-based month and pads each part to two digits. For example, month 0, day
     * 5, hour 9 and minute 7 give "-01-05 09:07" after the year. The result is the format that is
     * parsed again later and sent as start_time or end_time.
     */
    private void showDate(){
    	 mCurrentEditText.setText(new StringBuilder().append(year).append("-")
                 .append(formatNumber(month+1)).append("-")
                 .append(formatNumber(day)).append(" ").append(formatNumber(hour))
                 .append(":").append(formatNumber(minute)));
    }
    
    /**
     * Adds a leading zero below 10, so 7 gives "07" while 12 stays "12".
     */
    public static String formatNumber(int str)
    {
        String s = str + "";
        if (str < 10)
        {
            s = "0" + s;
        }
        return s;
    }
	@Override
	public void onFailure(int msg,AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		if (error!=null) {
			Toast.makeText(AddSellActivity.this, error.msg, Toast.LENGTH_LONG) .show();	
		}
	}
	
	@Override
	public void onRefresh() {
	}
	/**
	 * "Save" runs the same validation and posting as the save button, while "Don't save" finishes
	 * at once with the slide animation.
	 */
	public void isBackSaveDialog(){
		final CartAddAlertDialog.Builder builder=new CartAddAlertDialog.Builder(this);
		builder.setDialogTitle("保存");
		builder.setDialogMessage("是否保存信息？");
		final CartAddAlertDialog mDialog=builder.create(false);
		builder.setPositiveBut("保存",new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
			
				onClickSave();
			
			}
		});
		builder.setNegativeBut("不保存",new android.view.View.OnClickListener() {
			
			public void onClick(View v) {
			     finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		mDialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if (keyCode==KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) {
			isBackSaveDialog();
			handled=true;	
		}else {
			handled= super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
