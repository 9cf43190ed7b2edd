/*
 * Shows one order fetched from the server by the id passed in the launching intent, and lets the
 * user change the carrier, the tracking number and the status before posting the change back.
 * onCreate posts the get-order request, and its reply in onSuccess fills the fields through
 * setOrder, which also seeds mCurrentMark and mCurrentStatus. The carrier and status pickers
 * change those two ids, and the save button sends them with the on-screen order and tracking
 * numbers through updateOrder. A successful update sets RESULT_OK and closes the screen. A failed
 * request only shows the error text.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.buisnessrequest.GetOrderRequest;
import com.evreria.jinyuanbao.buisnessrequest.UpdateOrderRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MyOrder;
import com.evreria.jinyuanbao.model.Psfs;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppConfigUtil;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.google.zxing.client.android.CaptureActivity;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrderDetailActivity extends  TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener, LoadingInfoView.RefreshListener{
	private static final ILogger logger = LoggerFactory
			.getLogger("OrderDetailActivity");
	Button  mEdit;
	EditText mPrice;

	private EditText mCuName;
	private EditText mCuAddress;
	private EditText mCuMobile;
	private EditText mOrderNumer;
	private EditText mCtime;
	private EditText mPayTime;
	private EditText mSendTime;
	private TextView mWuLiuName;
	private EditText mWuLiuNumber;
	private TextView mOrderStatus;
	private EditText mPayWayName;
	private TextView mPayWChatNum;
	private View mOrderDescribleView;
	private TextView mOrderDescribleTxt;
	private LinearLayout mGoodsList;
	/**
	 * Stays null until the MSG_GET_ORDER reply arrives, so the status picker does nothing before
	 * the order has loaded.
	 */
	private MyOrder mMyOrderData;
	TextView mTitle; 
	/**
	 * Intent extra key under which the caller must put the order id; without it mId is null and is
	 * posted as order_id.
	 */
	public static final String ID="order_id";
	private String mId;
	LoadingInfoView mLoadingInfoView;
	
	/**
	 * Request codes handed to each request and echoed back to onSuccess and onFailure, which tell
	 * the get and update replies apart by them.
	 */
	private static final int MSG_GET_ORDER = 1;
	private static final int MSG_UPDATE_ORDER = 2;

	boolean isEdit=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_activity);
		mTitle=(TextView)findViewById(R.id.title);
		mTitle.setText("订单详情");
		mCuName= (EditText) findViewById(R.id.cuname);
		mCuMobile= (EditText) findViewById(R.id.cumobile);
		mCuAddress= (EditText) findViewById(R.id.cuaddress);
		mOrderNumer= (EditText) findViewById(R.id.orderid);
		mCtime= (EditText) findViewById(R.id.ctime);
		mPayTime= (EditText) findViewById(R.id.paytime);
		mSendTime= (EditText) findViewById(R.id.sendtime);
		mWuLiuName= (TextView) findViewById(R.id.psfname);
		mWuLiuName.setOnClickListener(this);
		mWuLiuNumber= (EditText) findViewById(R.id.kuaidi_num);
		mOrderStatus = (TextView) findViewById(R.id.orderstatus);
		mOrderStatus.setOnClickListener(this);
		mPayWayName= (EditText) findViewById(R.id.paywayname);
		mPayWChatNum = (TextView) findViewById(R.id.pay_wchatnum_name);
		mPayWChatNum.setOnLongClickListener(new textLongClick());
		mOrderDescribleView=findViewById(R.id.pay_order_describle_layout);
		mOrderDescribleView.setVisibility(View.GONE);
		mOrderDescribleTxt=(TextView)findViewById(R.id.pay_order_describle);
		mGoodsList=(LinearLayout)findViewById(R.id.goodlist);
		
		// mId must be read before getOrder at the end of onCreate, because getOrder posts it.
		mId=getIntent().getStringExtra(ID);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		findViewById(R.id.scan_wuliu).setOnClickListener(this);
		
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		findViewById(R.id.save).setOnClickListener(this);
		getOrder();
		mLoadingInfoView.showLoading();
	}
	
	/**
	 * Posts the order and tracking numbers as they are on screen, but the carrier and status as
	 * the ids held in mCurrentMark and mCurrentStatus, not the names that are displayed.
	 */
	private void updateOrder() {
		RequestParams reqParams = new RequestParams();
		UpdateOrderRequest updateCartRequestPro = new UpdateOrderRequest(
				this, reqParams, this, MSG_UPDATE_ORDER);
		reqParams.put("order_id", mId);
		reqParams.put("order_num", mOrderNumer.getText().toString());
		reqParams.put("kuaidi_num", mWuLiuNumber.getText().toString());
		reqParams.put("kuaidi_mark", mCurrentMark);
		reqParams.put("status", mCurrentStatus);
		HttpManager.getInstance().post(updateCartRequestPro);
           
	}

	private void getOrder() {
		RequestParams reqParams = new RequestParams();
		GetOrderRequest getOrderRequestPro = new GetOrderRequest(
				this, reqParams, this, MSG_GET_ORDER);
		reqParams.put("order_id", mId);
		HttpManager.getInstance().post(getOrderRequestPro);
	}
	/**
	 * Ids of the chosen carrier and status. They are empty until setOrder seeds them, so a save
	 * before the order loads sends empty strings.
	 */
	private String mCurrentMark = "";
	private String mCurrentStatus = "";

	/**
	 * Looks up the carrier whose id equals mark in the configured list and returns its name. For
	 * example, with entries whose ids are "1" and "3", mark "3" returns the second entry's name.
	 * An empty mark, a null list or no match all give "".
	 */
	public String getKuaidiName(String mark){
		if(!TextUtils.isEmpty(mark)){
		  ArrayList<Psfs> list=AppConfigUtil.getInstance().getPsfsList();
          String result="";
		  // The list != null test is part of the loop condition, so a null list skips the loop and
		  // falls through to the empty result.
		  for (int i = 0; list != null && list.size() > 0&&i < list.size(); i++) {
              Psfs p=list.get(i);
              if(mark.equals(p.id)){
            	  return p.name;
              }
		  }
		  return result;
		}else{
			return "";
		}	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit:
			updateOrder();
			// Flips isEdit before setEditMode applies it.
			isEdit=!isEdit?true:false;
			setEditMode(isEdit);
			break;
		case R.id.save:
			updateOrder();
			// The progress bar is hidden again in onSuccess or onFailure.
			showProgressBar();
		   break;
		case R.id.scan_wuliu:
	    	  Intent intent =new Intent(this, CaptureActivity.class);
	    	  // The result comes back through onActivityResult, which does not check the request
	    	  // code 0.
	    	  startActivityForResult(intent, 0);
	    	  MobclickAgent.onEvent(this, "订单号－扫瞄订单");
			break;
		case R.id.psfname:
			ArrayList<Psfs> list = AppConfigUtil.getInstance().getPsfsList();
			if (list == null || list.size() <= 0)
				return;
			// Position arg2 from the dialog indexes this same list, so the dialog must show the
			// entries in list order for the right name and id to be picked.
			getPsfsNameList(list);
			AppUtil.showPopBottomDialog_wuliu(this, list,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							mWuLiuName.setText(list.get(arg2).name);
							mCurrentMark = list.get(arg2).id;
						}

					});
			break;
		case R.id.orderstatus:
			if (mMyOrderData == null || mMyOrderData.mOrderStatus == null
					|| mMyOrderData.mOrderStatus.size() <= 0)
				return;
			// The names are copied in the same order as mOrderStatus, so the position the user
			// picks selects both the displayed name and the id at once.
			int count = mMyOrderData.mOrderStatus.size();
			String[] status = new String[count];
			for (int i = 0; i < count; i++) {
				status[i] = mMyOrderData.mOrderStatus.get(i).name;
			}
			AppUtil.showPopBottomDialog(this, status,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							mOrderStatus.setText(status[arg2]);
							mCurrentStatus = mMyOrderData.mOrderStatus
									.get(arg2).id;
						}

					});
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Any RESULT_OK result puts the scanner's "scan_result" extra into the tracking-number
		// field; a cancelled scan leaves the field unchanged.
		if (resultCode == Activity.RESULT_OK) {
		    if(intent!=null){
		    	String barcode =intent.getStringExtra("scan_result");
		    	logger.v("web scan result ===== " + barcode);
		    	mWuLiuNumber.setText(barcode);
		    }
		}
	}
	
	private String[] getPsfsNameList(ArrayList<Psfs> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).name;
		}
		return names;
	}
	
	 private void setEditMode(boolean b){
		 mPrice.setEnabled(b);
		 if(!b){
			 mEdit.setText("编辑");
		 }else{
			 mEdit.setText("完成");
		 }
	 }

	@Override
	public void onSuccess(int msg, Object result) {
		switch (msg) {
		case MSG_GET_ORDER:
			mLoadingInfoView.setVisibility(View.GONE);
			// The get-order request is expected to deliver a MyOrder; any other type would throw a
			// ClassCastException here.
			mMyOrderData=(MyOrder)result;
			setOrder();
			break;
		case MSG_UPDATE_ORDER:
			 hideProgressBar();
			  Toast.makeText(this, "更新订单成功", Toast.LENGTH_LONG).show();
			  // Tells the launching activity that the update succeeded before this screen closes.
			  setResult(RESULT_OK);
			  finish();
			break;
		}
	}
	
	
	/**
	 * Removes the old rows first, so a repeat call does not duplicate goods. An item whose row
	 * throws while inflating or binding is skipped, and the rest are still added.
	 */
	private void initGoodsList(){
		if(mMyOrderData.mOrderItems!=null){
			mGoodsList.removeAllViews();
			for (int i = 0; i < mMyOrderData.mOrderItems.size(); i++) {
			try {
				View itemView = mInflater.inflate(R.layout.good_layout, null);
				setGoodView(itemView,mMyOrderData.mOrderItems.get(i));
				mGoodsList.addView(itemView);
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
			
		}
	}
	private void setGoodView(View view ,MyOrder.OrderItem item){
		TextView   price = (TextView) view.findViewById(R.id.price);
	    TextView   name = (TextView)view.findViewById(R.id.name);
	    ImageView img=(ImageView)view.findViewById(R.id.img);
	    TextView   count = (TextView)view.findViewById(R.id.count);
	    TextView nature =(TextView)view.findViewById(R.id.nature);
	    name.setText(item.goods_name);
	    count.setText("数量: "+item.goods_count);
	    // The model line is hidden when the item has none.
	    if(TextUtils.isEmpty(item.nature)){
	    	nature.setVisibility(View.GONE);
	    }else{
	    	nature.setVisibility(View.VISIBLE);
	    	nature.setText("型号： "+item.nature);
	    }
	    
	    price.setText("原价: ¥"+item.goods_price);
	    imageLoader.displayImage(item.picture_address, img, options);
	}
	
	
	
	
	/**
	 * Customer and detail sections are filled only if present; the goods list is built even when
	 * both are missing.
	 */
	private void setOrder(){
		if(mMyOrderData!=null){
			if(mMyOrderData.mOrderCustomer!=null){
				 mCuName.setText(mMyOrderData.mOrderCustomer.name);
				 mCuMobile.setText(mMyOrderData.mOrderCustomer.mobile);
				 mCuAddress.setText(mMyOrderData.mOrderCustomer.address);
			}
			if(mMyOrderData.mOrderDetail!=null){
                mOrderNumer.setText(mMyOrderData.mOrderDetail.order_num);
                mCtime.setText(mMyOrderData.mOrderDetail.ctime);
			    mPayTime.setText(mMyOrderData.mOrderDetail.paytime);
			    mSendTime.setText(mMyOrderData.mOrderDetail.sendtime);
			    // A carrier mark that is not in the configured list shows as a blank name.
			    String name = getKuaidiName(mMyOrderData.mOrderDetail.kuaidi_mark);
			    mWuLiuName.setText(name);
			    mWuLiuNumber.setText(mMyOrderData.mOrderDetail.kuaidi_num);
			    mOrderStatus.setText(mMyOrderData.mOrderDetail.statusname);
			    mPayWayName.setText(mMyOrderData.mOrderDetail.paywayname);
			    mPayWChatNum.setText(mMyOrderData.mOrderDetail.wchat_num);
			    if(TextUtils.isEmpty(mMyOrderData.mOrderDetail.describle)){
			    	mOrderDescribleView.setVisibility(View.GONE);
			    }else{
			    	mOrderDescribleView.setVisibility(View.VISIBLE);
			    	mOrderDescribleTxt.setText(mMyOrderData.mOrderDetail.describle);
			    }
			    // Seeding the current ids here means a save without touching the pickers resends
			    // the status and carrier that were loaded.
			    mCurrentStatus=mMyOrderData.mOrderDetail.status;
			    mCurrentMark=mMyOrderData.mOrderDetail.kuaidi_mark;
			}
			 initGoodsList();
		}
	}
	
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// Used for both request codes; a null error hides the progress bar without any message.
		hideProgressBar();
		if(error!=null)
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
	}
	
	
	@Override
	public void onRefresh() {
		
	}
	public class textLongClick implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			onLongWChatText();
			// Returning false leaves the long click unconsumed.
			return false;
		}
	}

	/**
	 * Copies the text currently shown in the WeChat-number view, not the field of the order model.
	 */
	public void onLongWChatText() {

		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(
				this);
		builder.setDialogTitle("复制文本");
		builder.setDialogMessage("复制买家微信号到系统粘贴板！");
		final CartAddAlertDialog mDialog = builder.create(false);

		builder.setPositiveBut("复制", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				String wchatNum = mPayWChatNum.getText().toString();
				cmb.setText(wchatNum);	
				Toast.makeText(OrderDetailActivity.this, "买家微信号成功复制到粘贴板", Toast.LENGTH_LONG).show();
			}
		});
		builder.setNegativeBut("取消", null);
		mDialog.show();

	}
	
}
