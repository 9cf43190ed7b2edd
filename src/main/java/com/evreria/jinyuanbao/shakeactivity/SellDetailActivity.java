/*
 * Implements a screen that creates, loads, edits and deletes one promotion record, with the
 * record's kind taken from the SELL_TYPE intent extra and its id from SELL_ID. onCreate decides
 * between add and edit mode and, in edit mode, fires a get request whose reply fills the form
 * through setSellInfo. Save and delete go through the per-kind action methods, which build a
 * request, fill RequestParams and post it through HttpManager; replies come back to onSuccess or
 * onFailure, keyed by the MSG_ constant given to the request. The date fields share the year to
 * minute fields with the picker dialog: setDateControl seeds them, the picker listeners update
 * them, and showDate writes them into whichever field mCurrentEditText names.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog.Builder;
import com.evreria.jinyuanbao.buisnessrequest.AddSellInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.DelSellInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.GetSellInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.UpdateSellInfoRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.SellItem;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.LoadingInfoView.RefreshListener;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 活动编辑
 * 
 */
@SuppressLint("SimpleDateFormat")
public class SellDetailActivity extends  TranslateAnimationActivity implements OnClickListener, IRequestResultListener, RefreshListener{
	public static String SELL_TYPE = "sell_type";
	public static String SELL_ID = "sell_id";
	public static final String TITLE = "title";
	/**
	 * Kind code from the intent; it must be present, because onCreate calls equals on it without a
	 * null check. Only "2", "01" and "02" lead to requests in onCreate, onClickDelete and
	 * onClickSave.
	 */
	private String mType;
	/**
	 * Id of the record being edited; a non-empty value switches the screen into edit mode.
	 */
	private String mID;

	/**
	 * 添加
	 */
	public static final int ACTION_ADD = 0;
	/**
	 * 更新
	 */
	public static final int ACTION_UPDATE = 1;
	/**
	 * 删除
	 */
	public static final int ACTION_DELETE = 2;
	/**
	 * 得到详情
	 */
	public static final int ACTION_GET = 4;

	/**
	 * 添加活动信息
	 */
	public static final int MSG_ADD_SELL_ITEM = 0;
	/**
	 * 删除
	 */
	public static final int MSG_DEL_SELL_ITEM = 1;
	/**
	 * 获取信息
	 */
	public static final int MSG_GET_SELL_ITEM = 2;
	/**
	 * 更新
	 */
	public static final int MSG_UPDATE_SELL_ITEM = 3;

	/**
	 * Pending picker values, written by setDateControl and by the picker listeners and read by
	 * showDate. The month is 0-based, as DatePicker and Date.getMonth use it.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;

	TextView mPriceNotice;
	TextView mTitle;

	EditText mName;
	TextView mStartTime;
	TextView mEndTime;
	EditText mPrice;
	EditText mCount;

	/**
	 * True unless a non-empty SELL_ID arrives; it chooses between add and update on save and hides
	 * the delete button.
	 */
	private boolean isAdd = true;
	LoadingInfoView mLoadingInfoView;
	/**
	 * Row holding the count field, hidden for kinds "2" and "4".
	 */
	View mCountLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sell_detail_activity);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.delete).setOnClickListener(this);
		mCountLayout = findViewById(R.id.countlayout);
		
		mTitle = (TextView) findViewById(R.id.title);
		// Default heading, replaced below when the intent carries a non-empty title.
		mTitle.setText("活动编辑");
		mPriceNotice = (TextView) findViewById(R.id.pricenotice);
		Intent intent = getIntent();
		mID = intent.getStringExtra(SELL_ID);
		mType = intent.getStringExtra(SELL_TYPE);
		String title = intent.getStringExtra(TITLE);
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		
		mType = getIntent().getStringExtra(SELL_TYPE);
		mID = getIntent().getStringExtra(SELL_ID);
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
		}
		// An empty or missing id means a new record, any other value means editing an existing
		// one.
		if (!TextUtils.isEmpty(mID)) {
			isAdd = false;
		} else {
			isAdd = true;
		}

		mStartTime = (TextView) findViewById(R.id.starttime);
		mEndTime = (TextView) findViewById(R.id.endtime);
		mPrice = (EditText) findViewById(R.id.price);
		mName = (EditText) findViewById(R.id.name);
		mCount = (EditText) findViewById(R.id.count);
		
		mStartTime.setOnClickListener(this);
		mEndTime.setOnClickListener(this);
		
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		// Kinds "2" and "4" never show delete or the count row, and their amount field is labelled
		// as a reduction amount instead of a price.
		if (mType.equals("2") || mType.equals("4")){
			findViewById(R.id.delete).setVisibility(View.GONE);
			mCountLayout.setVisibility(View.GONE);
			mPriceNotice.setText("减免金额(元)");
		}
		
		// A new record has nothing to delete, so the button is hidden for every kind.
		if (isAdd) {
			findViewById(R.id.delete).setVisibility(View.GONE);
		}
		
		// Runs after the kind "2"/"4" check, and only relabels the amount field as a discount for
		// kind "02".
		if (mType.equals("02")) {
			mPriceNotice.setText("折扣");
		}

		mLoadingInfoView = (LoadingInfoView)findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		
		// In edit mode the loading view stays over the form until onSuccess or onFailure for
		// MSG_GET_SELL_ITEM hides it.
		if (!isAdd) {
			if (mType.equals("2")) {
				actionFirstOrderItem(ACTION_GET);
			} else if (mType.equals("01")) {
				actionVoucherItem(ACTION_GET);
			} else if (mType.equals("02")) {
				actionDiscountItem(ACTION_GET);
			}
			
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showLoading();
		}
	}

	/**
	 * 代金卷
	 */
	private void actionVoucherItem(int action) {
		// The request is built with this params object first and the fields are put into it
		// afterwards, before post is called.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "01");
			params.put("name", mName.getText().toString());
			params.put("start_time", mStartTime.getText().toString());
			params.put("end_time", mEndTime.getText().toString());
			params.put("number", mCount.getText().toString());
			// Add and update send is_limit as "0" in every call; the count comes from the count
			// field.
			params.put("is_limit", "0");
			params.put("value", mPrice.getText().toString());
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "01");
			// Delete and get send only the record id, under the key voucherId.
			params.put("voucherId", mID);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "01");
			params.put("voucherId", mID);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_UPDATE) {
			UpdateSellInfoRequest request = new UpdateSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "01");
			params.put("name", mName.getText().toString());
			params.put("start_time", mStartTime.getText().toString());
			params.put("end_time", mEndTime.getText().toString());
			params.put("number", mCount.getText().toString());
			params.put("voucherId", mID);
			params.put("value", mPrice.getText().toString());
			params.put("is_limit", "0");
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 折扣
	 */
	private void actionDiscountItem(int action) {
		// Same flow as actionVoucherItem, but under kind "02" and the key discountId, and without
		// is_limit. value is sent as typed, in the 0 to 10 range onClickSave enforces.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "02");
			params.put("name", mName.getText().toString());
			params.put("start_time", mStartTime.getText().toString());
			params.put("end_time", mEndTime.getText().toString());
			params.put("value", mPrice.getText().toString());
			params.put("number", mCount.getText().toString());
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "02");
			params.put("discountId", mID);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "02");
			params.put("discountId", mID);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_UPDATE) {
			UpdateSellInfoRequest request = new UpdateSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "02");
			params.put("discountId", mID);
			params.put("name", mName.getText().toString());
			params.put("start_time", mStartTime.getText().toString());
			params.put("end_time", mEndTime.getText().toString());
			params.put("value", mPrice.getText().toString());
			params.put("number", mCount.getText().toString());
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 满送
	 */
	private void actionFullSendItem(int action, String name, String money, String start, String end, String value, String number, String gift_type, String is_limit, String limit_value) {
		// Only the add branch uses the arguments; the delete, get and update branches send fixed
		// literal values. No caller in this class invokes it.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "1");
			params.put("name", name);
			params.put("money", money);
			params.put("start_time", start);
			params.put("end_time", end);
			params.put("value", value);
			params.put("number", number);
			params.put("gift_type", gift_type);
			params.put("is_limt", is_limit);
			params.put("limit_value", limit_value);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "1");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "1");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_UPDATE) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "1");
			params.put("name", "代金券ddddd");
			params.put("money", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("value", "41");
			params.put("number", "41");
			params.put("gift_type", "1");
			params.put("is_limt", "1");
			params.put("limit_value", "1");
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 首单有礼
	 */
	private void actionFirstOrderItem(int action) {
		// Kind "2" sends no count; add sends type and activityId as "0", and update sends the
		// record id as activityId.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "2");
			params.put("name", mName.getText().toString());
			params.put("type", "0");
			params.put("activityId", "0");
			params.put("start_time", mStartTime.getText().toString());
			params.put("end_time", mEndTime.getText().toString());
			params.put("value", mPrice.getText().toString());
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "2");
			// Delete uses the key id while get and update use activityId, both carrying mID.
			params.put("id",mID);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "2");
			params.put("activityId", mID);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_UPDATE) {
			UpdateSellInfoRequest request = new UpdateSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "2");
			params.put("activityId", mID);
			params.put("name", mName.getText().toString());
			params.put("type", "0");
			params.put("start_time", mStartTime.getText().toString());
			params.put("end_time", mEndTime.getText().toString());
			params.put("value", mPrice.getText().toString());
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 积分兑换
	 */
	private void actionExchangeItem(int action) {
		// Every branch sends fixed literal values instead of form input, and no caller in this
		// class invokes it.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "3");
			params.put("name", "积分兑换ddddd");
			params.put("integral", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("value", "41");
			params.put("number", "41");
			params.put("gift_type", "1");
			params.put("is_limt", "1");
			params.put("limit_value", "1");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "3");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "3");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		}else if (action == ACTION_UPDATE) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "3");
			params.put("name", "积分兑换ddddd");
			params.put("integral", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("value", "41");
			params.put("number", "41");
			params.put("gift_type", "1");
			params.put("is_limt", "1");
			params.put("limit_value", "1");
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 转发有奖
	 */
	private void actionForwardItem(int action) {
		// Like actionExchangeItem, plus activity_type "1" on add and update; every value is a
		// fixed literal, and no caller in this class invokes it.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "4");
			params.put("name", "转发有奖ddddd");
			params.put("integral", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("value", "41");
			params.put("number", "41");
			params.put("gift_type", "1");
			params.put("is_limt", "1");
			params.put("limit_value", "1");
			params.put("activity_type", "1");
			HttpManager.getInstance().post(request);
		}  else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "4");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "4");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		}else if (action == ACTION_UPDATE) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "4");
			params.put("name", "转发有奖ddddd");
			params.put("integral", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("value", "41");
			params.put("number", "41");
			params.put("gift_type", "1");
			params.put("is_limt", "1");
			params.put("limit_value", "1");
			params.put("activity_type", "1");
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 自定义
	 */
	private void actionCustomerItem(int action) {
		// Add and update send only name, value, times and number, all fixed literals; no caller in
		// this class invokes it.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "5");
			params.put("name", "定义活动ddddd");
			params.put("value", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("number", "41");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "5");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "5");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		}else if (action == ACTION_UPDATE) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "5");
			params.put("name", "定义活动ddddd");
			params.put("value", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("number", "41");
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 大转盘
	 */
	private void actionLotteryItem(int action) {
		// Fixed literal values throughout, and no caller in this class invokes it.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "6");
			params.put("name", "大转盘ddddd");
			params.put("value", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("number", "41");
			// A JSON array of three prize objects, sent as a single string under the key gift.
			String gift = "[{\"value\": \"10\",\"number\": \"87\",\"is_limit\": \"1\",\"limit_value\": \"50\",\"gift_type\": 3,\"rate\": 1,\"limit_number\": 5,\"gift_img_url\": \"/12112/123123\",\"old_gift_type\":1},{\"value\": \"10\",\"number\": \"87\",\"is_limit\": \"1\",\"limit_value\": \"50\",\"gift_type\": 1,\"rate\": 1,\"limit_number\": 5},{\"value\": \"10\",\"number\": \"87\",\"is_limit\": \"1\",\"limit_value\": \"50\",\"gift_type\": 1,\"rate\": 1,\"limit_number\": 5}]";
			params.put("gift", gift);
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "6");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "6");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		}else if (action == ACTION_UPDATE) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "6");
			params.put("name", "代金券ddddd");
			params.put("value", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("number", "41");
			HttpManager.getInstance().post(request);
		}
	}
	
	/**
	 * 大放送
	 */
	private void actionBigSendItem(int action) {
		// Same key set as actionForwardItem with kind "7"; fixed literal values throughout, and no
		// caller in this class invokes it.
		RequestParams params = new RequestParams();
		if (action == ACTION_ADD) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_ADD_SELL_ITEM, "7");
			params.put("name", "大放送ddddd");
			params.put("integral", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("value", "41");
			params.put("number", "41");
			params.put("gift_type", "1");
			params.put("is_limt", "1");
			params.put("limit_value", "1");
			params.put("activity_type", "1");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_DELETE) {
			DelSellInfoRequest request = new DelSellInfoRequest(this, params, this,
					MSG_DEL_SELL_ITEM, "7");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_GET) {
			GetSellInfoRequest request = new GetSellInfoRequest(this, params, this,
					MSG_GET_SELL_ITEM, "7");
			params.put("id", "7");
			HttpManager.getInstance().post(request);
		} else if (action == ACTION_UPDATE) {
			AddSellInfoRequest request = new AddSellInfoRequest(this, params, this,
					MSG_UPDATE_SELL_ITEM, "7");
			params.put("name", "大放送ddddd");
			params.put("integral", "12");
			params.put("start_time", "2014-02-28 00:01:32");
			params.put("end_time", "2015-02-28 00:01:32");
			params.put("value", "41");
			params.put("number", "41");
			params.put("gift_type", "1");
			params.put("is_limt", "1");
			params.put("limit_value", "1");
			params.put("activity_type", "1");
			HttpManager.getInstance().post(request);
		}
	}

	@Override
	public void onClick(View v) {
		// Both time fields share choseTime, and the tapped view is passed so the picked value
		// lands in that same field.
		switch (v.getId()) {
		case R.id.delete:
			onShowDeleteDialog();
			break;
		case R.id.starttime:
			choseTime((TextView)v);
			break;
		case R.id.endtime:
			choseTime((TextView)v);
			break;
		case R.id.save:
			onClickSave();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the progress bar before posting; onSuccess or onFailure hides it again. A kind other
	 * than "2", "01" or "02" sends nothing and leaves the bar showing.
	 */
	private void onClickDelete() {
		showProgressBar();
		if (mType.equals("2")) {
			actionFirstOrderItem(ACTION_DELETE);
		} else if (mType.equals("01")) {
			actionVoucherItem(ACTION_DELETE);
		} else if (mType.equals("02")) {
			actionDiscountItem(ACTION_DELETE);
		}
	}
	
	/**
	 * Asks for confirmation; only the positive button reaches onClickDelete, and the negative
	 * button is given no listener.
	 */
	public void onShowDeleteDialog() {
		Builder builder = new CartAddAlertDialog.Builder(this);
		builder.setDialogTitle("删除");
		builder.setDialogMessage("确定删除");

		CartAddAlertDialog mDialog = builder.create(false);

		 builder.setPositiveBut("确定", new OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 onClickDelete();
			 }
		 });
		builder.setNegativeBut("取消", null);
		mDialog.show();
	}

	/**
	 * Checks the form in order: name, amount, count, start time, end time. The first failure shows
	 * a popup under the title bar and returns, so the progress bar and the request only happen
	 * once every check passes.
	 */
	private void onClickSave() {
		String name = mName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			new TopPopMsgWindow(this).showPopMsg("请输入名称",
					findViewById(R.id.titleroot));
			return;
		}
		
		String price = mPrice.getText().toString();
		// A discount is checked against the 0 to 10 range, and every other type only needs a
		// positive amount. Text that does not parse counts as 0.
		if (mType.equals("02")){
			if (TextUtils.isEmpty(price)) {
				new TopPopMsgWindow(this).showPopMsg("请输入折扣信息",
						findViewById(R.id.titleroot));
				return;
			}
			
			float p = AddSellActivity.parseFloatOrZero(price);
			if (p <= 0 || p >= 10) {
				new TopPopMsgWindow(this).showPopMsg("折扣信息不正确，不能小于0或大于10",
						findViewById(R.id.titleroot));
				return;
			}
		}else {
			if (TextUtils.isEmpty(price)) {
				new TopPopMsgWindow(this).showPopMsg("请输入价格信息",
						findViewById(R.id.titleroot));
				return;
			}
			
			// Any positive amount passes, such as "0.5"; "0" or "-3" gives the price-error popup.
			float p = AddSellActivity.parseFloatOrZero(price);
			if (p <= 0) {
				new TopPopMsgWindow(this).showPopMsg("价格信息不正确",
						findViewById(R.id.titleroot));
				return;
			}
		}
		// Kind "2" has its count row hidden, so only the other kinds must supply a count.
		if (!mType.equals("2")) {
			String count = mCount.getText().toString();
			if (TextUtils.isEmpty(count)) {
				new TopPopMsgWindow(this).showPopMsg("请输入数量",
						findViewById(R.id.titleroot));
				return;
			}
		}
		
		String start = mStartTime.getText().toString();
		if (TextUtils.isEmpty(start)) {
			new TopPopMsgWindow(this).showPopMsg("请输入开始时间",
					findViewById(R.id.titleroot));
			return;
		}
		
		String end = mEndTime.getText().toString();
		if (TextUtils.isEmpty(end)) {
			new TopPopMsgWindow(this).showPopMsg("请输入结束时间",
					findViewById(R.id.titleroot));
			return;
		}
		
		showProgressBar();
		// Add or update is chosen by isAdd; a kind other than "2", "01" or "02" sends nothing here
		// and leaves the progress bar showing.
		if (isAdd) {
			if (mType.equals("2")) {
				actionFirstOrderItem(ACTION_ADD);
			} else if (mType.equals("01")) {
				actionVoucherItem(ACTION_ADD);
			} else if (mType.equals("02")) {
				actionDiscountItem(ACTION_ADD);
			}
		} else {
			if (mType.equals("2")) {
				actionFirstOrderItem(ACTION_UPDATE);
			} else if (mType.equals("01")) {
				actionVoucherItem(ACTION_UPDATE);
			} else if (mType.equals("02")) {
				actionDiscountItem(ACTION_UPDATE);
			}
		}
	}

	/**
	 * Field that the next confirmed time pick writes into; set by choseTime and read by showDate.
	 */
	private TextView mCurrentEditText;

	/**
	 * Remembers the target field, then opens a dialog whose pickers start from that field's
	 * current text. Cancel only dismisses. OK dismisses and writes the picked values through
	 * showDate.
	 */
	private void choseTime(TextView ed) {
		mCurrentEditText = ed;
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = mInflater.inflate(R.layout.dialog_time, null);
		builder.setView(v);
		// Seeding must happen before the dialog is shown, so the pickers open on the field's value
		// and the shared fields start from that value too.
		setDateControl(ed, v);
		final AlertDialog mTimeDialog = builder.create();
		mTimeDialog.show();
		v.findViewById(R.id.cancelbut).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						mTimeDialog.dismiss();
					}
				});
		v.findViewById(R.id.okbut).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mTimeDialog.dismiss();
				showDate();
			}
		});
	}

	@SuppressLint("NewApi")
	public void setDateControl(TextView ed, View rootview) {
		DatePicker datePicker = (DatePicker) rootview
				.findViewById(R.id.datePicker);
		TimePicker timePicker = (TimePicker) rootview
				.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		String time = ed.getText().toString();
		if (!TextUtils.isEmpty(time)) {
			// times are written in 24-hour form by showDate()
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date d = s.parse(time);
				// Date.getYear counts from 1900 and Date.getMonth is 0-based, which matches what
				// DatePicker.init expects.
				year = d.getYear() + 1900;
				month = d.getMonth();
				day = d.getDate();
				hour = d.getHours();
				minute = d.getMinutes();
			} catch (ParseException e) {
				// On a parse failure the fields keep whatever values they held before, from the
				// last dialog or their initial zeros.
				e.printStackTrace();
			}
		} else {
			// An empty field starts the pickers at the current local date and time.
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}

		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		// The shadowing parameters are copied into the outer fields through
		// SellDetailActivity.this, so that showDate can read the latest pick.
		datePicker.init(year, month, day, new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker picker, int year, int month,
					int day) {
				SellDetailActivity.this.year = year;
				SellDetailActivity.this.month = month;
				SellDetailActivity.this.day = day;
			}
		});

		timePicker.setOnTimeChangedListener(new OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker picker, int hour, int minute) {
				SellDetailActivity.this.hour = hour;
				SellDetailActivity.this.minute = minute;

			}
		});
	}

	@SuppressLint("NewApi")
	private void showDate() {
		mCurrentEditText.setText(new StringBuilder()
		.append(year)
		.append("-")
		.append(formatNumber(month + 1))
		.append("-")
		.append(formatNumber(day))
		.append(" ").append(formatNumber(hour))
		.append(":")
		.append(formatNumber(minute)));
	}

	/**
	 * Pads values 0 to 9 to two digits, so 5 gives "05" while 12 stays "12".
	 */
	public static String formatNumber(int number) {
		String s = "" + number;
		if (number < 10) {
			s = "0" + s;
		}

		return s;
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onSuccess(int msg, Object result) {
		// Hidden first, so every reply code clears the progress bar.
		hideProgressBar();
		switch (msg) {
		case MSG_ADD_SELL_ITEM: {
			Toast.makeText(this, "添加成功", Toast.LENGTH_LONG).show();
			// Add, delete and update all return RESULT_OK to the caller and close with the
			// slide-out animation.
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} break;
		case MSG_DEL_SELL_ITEM: {
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} break;
		case MSG_GET_SELL_ITEM: {
			mLoadingInfoView.setVisibility(View.GONE);
			// The get reply is cast to a list of SellItem, and only its first element is used. A
			// null or empty list leaves the form blank, although the loading view is still
			// removed.
			ArrayList<SellItem> list = (ArrayList<SellItem>) result;
			if (list != null && list.size() > 0) {
				setSellInfo(list.get(0));
			}
		} break;
		case MSG_UPDATE_SELL_ITEM: {
			Toast.makeText(this, "更新成功", Toast.LENGTH_LONG).show();
			setResult(Activity.RESULT_OK);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		} break;
		default:
			break;
		}

	}

	/**
	 * Copies a loaded record into the form. For a discount, the value is divided by 10, so "85" is
	 * shown as "8.5". A non-numeric value would make Float.parseFloat throw.
	 */
	private void setSellInfo(SellItem si) {
		mName.setText(si.name);
		if (mType.equals("02")) {
			if (!TextUtils.isEmpty(si.value)) {
				String p2 = "" + Float.parseFloat(si.value) / 10.0f;
				mPrice.setText(p2);
			}
		} else {
			mPrice.setText(si.value);
		}
		String start = si.start_time;
		if (!TextUtils.isEmpty(start)){
			// Cuts at the last colon to drop the seconds, so "2014-02-28 00:01:32" becomes
			// "2014-02-28 00:01". That matches the pattern setDateControl parses.
			start = start.substring(0, start.lastIndexOf(":"));
		}
		mStartTime.setText(start);
		String end = si.end_time;
		if (!TextUtils.isEmpty(end)){
			end = end.substring(0, end.lastIndexOf(":"));
		}
		mEndTime.setText(end);
		// Filled for every kind, even kind "2", whose count row is hidden.
		mCount.setText(si.number);
	}

	private static final ILogger logger = LoggerFactory.getLogger("SellDetailActivity");
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// A null error skips the toast. The failure is still processed below.
		if (error != null) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		}
		// Only a failed load removes the loading view, which leaves the empty form visible. Other
		// failures keep the user on the filled form.
		if (msg == MSG_GET_SELL_ITEM) {
			mLoadingInfoView.setVisibility(View.GONE);
		}
		// Always hidden, since save, delete and load all showed it or the loading view before
		// posting.
		hideProgressBar();
	}

	@Override
	protected void onResume() {
		//init ShareSDK
		ShareSDK.initSDK(this);
		// ShareSDK is initialised before the superclass resume on every return to this screen.
		super.onResume();
	}
}
