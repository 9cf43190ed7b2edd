/*
 * Runs a seller's store-management screen. On each resume it checks for a stored shop id. If one
 * exists, it posts a store-info request, and the result fills the labels and the string fields
 * that later feed the settings, preview, link, QR-code and share screens. The isAdd flag, set in
 * onResume, blocks preview, link, QR code and sharing with a toast when no shop id is stored.
 * onSuccess hands the MallInfo to setMallInfo, which copies values into fields that onClick reads
 * when it builds intents. Leaving through the back arrow or back key goes through clickBack, which
 * may require bank-card binding first.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewCartAddAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.protocol.Protocol;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Serves as the click listener for every tappable row and as the result listener for its own store
 * request, so both callbacks dispatch on a view id or a message code.
 */
public class ManageMallActivity_New extends TranslateAnimationActivity
		implements View.OnClickListener, IRequestResultListener {
	
	private ImageView backImageView;
	private View bannerView;
	private TextView titleView;
	BoxApplication boxApplication;
	LoadingInfoView mLoadingInfoView;
	private MallInfo mMallInfo;
	private RoundImageView mallLogoView;
	private TextView mallNameTV, mallCategroyTV, mallNoticeTV;
	private TextView payModeStatus, yunfeiSetStatus, guaranteeStatus, lianxiModeStatus, orderSendPhoneStatus;
	private ImageView categroy_icon;
	private String logo_url = "";
	private String logo_path = "";
	/**
	 * True when onResume found no stored shop id; the preview, link, QR-code and share branches of
	 * onClick then show a toast and return.
	 */
	private boolean isAdd = false;
	private Dialog mPopDialog = null;
	
	/**
	 * Defaults to "0" so the guarantee screen gets a value before any load; setMallInfo replaces
	 * it with paywaylist.guarantee.
	 */
	private String guarantee = "0";
	private String guarantee_tuihuo_day_num = "";
	private String daysNum = "";
	private String guarantee_type = "";
	private boolean isGuarantee = false;
	
	
	/**
	 * These share and preview values stay empty until a load succeeds, so a tap while loading
	 * passes empty strings to the target screen.
	 */
	private String preViewUrl = "";
	private String shareTitle = "";
	private String shareContent = "";
	private String shareImgUrl = "";
	private String shareUrl = "";
	
	/**
	 * Tokens sent as MALL_SETTING_TYPE so the shared MallInfoSettingActivity knows which setting
	 * it is editing.
	 */
	private String PAY_MODE = "pay_mode";
	private String YUNFEI_SETTING = "yunfei_setting";
	private String LIANXI_MALL = "lianxi_mall";
	private String SMS_REMIND = "sms_remind";

	private String  mallNameStr = "";
	private String  mallCategory = "";
	private String  mallNoticeStr = "";
	private String  mallLianxi_wchat = "";
	private String  mallLianxi_tel = "";
	private String  mallRemind_phone = "";
	
	//运费设置  
	private String mallYunfei_fare = "";
	private String mallYunfei_startFare = "";
	private String mall_EWM_Url = "";
	private String yunfei_isfree = "";
	
	private String bankNameStr = "";
	private String bankCardStr = "";
	
	View editView;
	View	previewView;
	View	linkView;
	View	ewmView;
	
	View	shareWchatView;
	View 	shareWFriendsView;
	View	shareSinaView;
	View 	shareQZoneView;
	View    shareQQView;
	
	View  payModeView;
	View  yunfeiSettingView;
	View  guaranteeView;
	View  mallLianxiModeView;
	View  orderSendPhoneView;
	
	/**
	 * Stays null until setMallInfo runs; it is passed to the link screen as mall_link_domain.
	 */
	private String two_domain_names;
	
	private static final ILogger logger = LoggerFactory.getLogger("ManageMallActivity_New");

	/**
	 * Only MSG_LOAD_MAll is sent from this class; onFailure also matches the create and update
	 * codes to log analytics events.
	 */
	private static final int MSG_CREATE_MAll = 0;
	private static final int MSG_LOAD_MAll = 1;
	private static final int MSG_UPDATE_MALL = 2;

	public static final int MSG_UPLOAD_PICTURE = 4;
	public static final int MSG_UPLOAD_BANNER = 5;
	
	private static final int REQUEST_CODE_SELECT_PHOTO = 1001;
	private static final int REQUEST_CUT_PHOTO_SIZE = 1002;
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;
	private File tempFile;
	
	private static final int CUT_PHOTO_SIZE = 300;
	private static final String FILE_NAME = "pic_beauty_on_sofa.jpg";
	
	/**
	 * Holds the path of the cached JPEG written by initImagePath, or null if writing failed; it is
	 * static, so every instance shares it.
	 */
	public static String TEST_IMAGE ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_mallactivity_new);
		backImageView = (ImageView) findViewById(R.id.back);
		backImageView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("店铺管理");
		
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		
		mallLogoView = (RoundImageView) findViewById(R.id.mall_logo_img);
		mallNameTV = (TextView) findViewById(R.id.mall_name_text);
		mallCategroyTV = (TextView) findViewById(R.id.mall_categroy_text);
		mallNoticeTV = (TextView) findViewById(R.id.mall_notice_text);
		
		
		editView = findViewById(R.id.mall_edit_layout);
		previewView = findViewById(R.id.mall_preview_layout);
		linkView = findViewById(R.id.mall_link_layout);
		ewmView = findViewById(R.id.mall_ewm_layout);
		
		editView.setOnClickListener(this);
		previewView.setOnClickListener(this);
		linkView.setOnClickListener(this);
		ewmView.setOnClickListener(this);
		
		shareWchatView = findViewById(R.id.mall_share_wchat_layout);
		shareWFriendsView = findViewById(R.id.mall_share_wchat_friends_layout);
		
		shareSinaView = findViewById(R.id.mall_share_sina_layout);
		shareQZoneView = findViewById(R.id.mall_share_qzone_layout);
		shareQQView = findViewById(R.id.mall_share_qq_layout);
		
		shareWchatView.setOnClickListener(this);
		shareWFriendsView.setOnClickListener(this);
		shareSinaView.setOnClickListener(this);
		shareQZoneView.setOnClickListener(this);
		shareQQView.setOnClickListener(this);
		
		payModeView = findViewById(R.id.mall_pay_mode_layout);
		yunfeiSettingView = findViewById(R.id.mall_yunfei_setting_layout);
		guaranteeView = findViewById(R.id.mall_guarantee_layout);
		mallLianxiModeView = findViewById(R.id.mall_lianxi_mode_layout);
		orderSendPhoneView = findViewById(R.id.mall_order_sendphone_layout);
		
		payModeView.setOnClickListener(this);
		yunfeiSettingView.setOnClickListener(this);
		guaranteeView.setOnClickListener(this);
		mallLianxiModeView.setOnClickListener(this);
		orderSendPhoneView.setOnClickListener(this);
		
		payModeStatus = (TextView) findViewById(R.id.mall_pay_mode_text);
		yunfeiSetStatus = (TextView) findViewById(R.id.mall_yunfei_setting_text);
		guaranteeStatus = (TextView) findViewById(R.id.mall_guarantee_text);
		lianxiModeStatus = (TextView) findViewById(R.id.mall_lianxi_mode_text);
		orderSendPhoneStatus = (TextView) findViewById(R.id.mall_order_sendphone_text);
		
		categroy_icon = (ImageView) findViewById(R.id.categroy_icon);
		bannerView = findViewById(R.id.mall_banner_layout);
		bannerView.setOnClickListener(this);
		
		// Runs on each creation, but the image file is only written when it does not exist yet.
		initImagePath();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Initialises ShareSDK on every resume, before any share click can reach ShareUtil.
		ShareSDK.initSDK(this);
		
		// The stored shop id decides the mode: with an id, the store info is reloaded; without
		// one, no request is sent and the labels keep their layout defaults.
		String shopid = FileUtil.loadString(this, "shopweb_id");
		if (!TextUtils.isEmpty(shopid)) {
			// Reloading on every resume refreshes the labels after returning from the edit and
			// settings screens; the loading view stays visible until onSuccess or onFailure hides
			// it.
			loadMallInfo();
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showLoading();
			isAdd = false;
		} else {
			isAdd = true;
		}
		
	}

	

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			clickBack();
			break;
		// The banner and the edit row both open MallEditActivity with the same slide animation.
		case R.id.mall_banner_layout:
			Intent intentView = new Intent(this, MallEditActivity.class);
			startActivity(intentView);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
			
		case R.id.mall_edit_layout:
			Intent intentMallEdit = new Intent(this, MallEditActivity.class);
			startActivity(intentMallEdit);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			
			break;
		case R.id.mall_preview_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时不能预览", Toast.LENGTH_LONG).show();
				return;
			}
			MobclickAgent.onEvent(this, "店铺管理-店铺预览");
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", preViewUrl);
			intent.putExtra("title", "金元宝");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.mall_link_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时没有链接", Toast.LENGTH_LONG).show();
				return;
			}
			Intent inten_link = new Intent(this, MallLinkActivity.class);
			
			// shareUrl holds the same mallhomeurl as preViewUrl; the link screen also gets the
			// second-level domain.
			inten_link.putExtra("mall_link", shareUrl);
			inten_link.putExtra("mall_link_domain", two_domain_names);
			
			startActivity(inten_link);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			
			break;
		case R.id.mall_ewm_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时没有二维码", Toast.LENGTH_LONG).show();
				return;
			}
			
			logger.v("logo_url ===" + logo_url);
			logger.v("shareUrl====" + shareUrl);
			logger.v("mallNameStr====" + mallNameStr);
			
			Intent intent2 = new Intent(this, MallEWMActivity.class);
			
			// The QR screen receives the name truncated to nine characters by setMallInfo, not the
			// full name.
			intent2.putExtra(MallEWMActivity.MALL_LOGO_IMG, logo_url);
			intent2.putExtra(MallEWMActivity.MALL_URL, shareUrl);
			intent2.putExtra(MallEWMActivity.MALL_NAME, mallNameStr);
			intent2.putExtra(MallEWMActivity.SHARE_CONTENT, shareContent);
			
			
			startActivity(intent2);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			
			
			break;
		case R.id.mall_share_wchat_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时不能分享", Toast.LENGTH_LONG).show();
				return;
			}
			MobclickAgent.onEvent(this, "店铺管理-推广至微信好友");
			// Each share channel appends its own fixed suffix to shareUrl: /f/1 for WeChat
			// friends, /f/2 for Moments, /f/3 for Weibo, /f/5 for QZone and /f/4 for QQ.
			ShareUtil.shareWechat(ManageMallActivity_New.this, shareTitle, shareUrl + "/f/1", shareContent, shareImgUrl);
			break;
		case R.id.mall_share_wchat_friends_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时不能分享", Toast.LENGTH_LONG).show();
				return;
			}
			MobclickAgent.onEvent(this, "店铺管理-推广至微信朋友圈");
			ShareUtil.shareWechatMoments(ManageMallActivity_New.this, shareTitle, shareUrl + "/f/2", shareContent, shareImgUrl);
			break;
		case R.id.mall_share_sina_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时不能分享", Toast.LENGTH_LONG).show();
				return;
			}
			MobclickAgent.onEvent(this, "店铺管理-推广至新浪微博");
			ShareUtil.shareSinaWeibo(ManageMallActivity_New.this, shareTitle, shareUrl + "/f/3", shareContent, shareImgUrl);
			break;
		case R.id.mall_share_qzone_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时不能分享", Toast.LENGTH_LONG).show();
				return;
			}
			MobclickAgent.onEvent(this, "店铺管理-推广至QQ空间");
			ShareUtil.shareQZone(ManageMallActivity_New.this, shareTitle, shareUrl + "/f/5", shareContent, shareImgUrl);
			break;
		case R.id.mall_share_qq_layout:
			if (isAdd) {
				Toast.makeText(this, "您的店铺尚未创建,暂时不能分享", Toast.LENGTH_LONG).show();
				return;
			}
			MobclickAgent.onEvent(this, "店铺管理-推广至QQ好友");
			ShareUtil.shareQQ(ManageMallActivity_New.this, shareTitle, shareUrl + "/f/4", shareContent, shareImgUrl);
			break;
		case R.id.mall_pay_mode_layout:
			
			// Passes the displayed label rather than the raw flags, so the settings screen gets
			// one of the three texts setMallInfo writes, or the layout default if nothing loaded.
			logger.v("payModeStatus.getText().toString()===" + payModeStatus.getText().toString());
			Intent intent_pay = new Intent(this, MallInfoSettingActivity.class);
			intent_pay.putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, PAY_MODE);
			intent_pay.putExtra(MallInfoSettingActivity.PAYMODE_CONTENT, payModeStatus.getText().toString());
			
			startActivity(intent_pay);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case R.id.mall_yunfei_setting_layout:
			Intent intent_yungfei = new Intent(this, MallInfoSettingActivity.class);
			// Passes the raw fare, free-shipping threshold and isfree flag copied by setMallInfo,
			// not the composed label text.
			intent_yungfei.putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, YUNFEI_SETTING);
			intent_yungfei.putExtra(MallInfoSettingActivity.YUNFEI_CONTENT_FARE, mallYunfei_fare);
			intent_yungfei.putExtra(MallInfoSettingActivity.YUNFEI_CONTENT_STARTFARE, mallYunfei_startFare);
			intent_yungfei.putExtra(MallInfoSettingActivity.YUNFEI_ISFREE, yunfei_isfree);
			
			startActivity(intent_yungfei);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case R.id.mall_guarantee_layout:
			
			Intent guaranteeIntent = new Intent(this, GuaranteeInfoActivity.class);
			// The guarantee screen reads these three values under plain string keys, not class
			// constants.
			guaranteeIntent.putExtra("guarantee", guarantee);
			guaranteeIntent.putExtra("guarantee_type", guarantee_type);
			guaranteeIntent.putExtra("guarantee_tuihuo_day_num", guarantee_tuihuo_day_num);
			startActivity(guaranteeIntent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		
			
			break;
		case R.id.mall_lianxi_mode_layout:
			
			Intent intent_lianxi = new Intent(this, MallInfoSettingActivity.class);
			intent_lianxi.putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, LIANXI_MALL);
			intent_lianxi.putExtra(MallInfoSettingActivity.LIANXI_CONTENT_WCHAT, mallLianxi_wchat);
			intent_lianxi.putExtra(MallInfoSettingActivity.LIANXI_CONTENT_TEL, mallLianxi_tel);
			
			startActivity(intent_lianxi);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		case R.id.mall_order_sendphone_layout:
			
			Intent intent_phone = new Intent(this, MallInfoSettingActivity.class);
			intent_phone.putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, SMS_REMIND);
			// Sends the label text, which setMallInfo set to mMallInfo.phone.
			intent_phone.putExtra(MallInfoSettingActivity.REMIND_CONTENT, orderSendPhoneStatus.getText().toString());
			
			startActivity(intent_phone);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		default:break;
		}

	}

	
	/**
	 * Sends an empty parameter set; this activity is passed as the listener, so the reply comes
	 * back through onSuccess or onFailure tagged MSG_LOAD_MAll.
	 */
	private void loadMallInfo() {
		RequestParams params = new RequestParams();
		LoadMallInfoRequest request = new LoadMallInfoRequest(this, params,
				this, MSG_LOAD_MAll);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onSuccess(int msg, Object result) {
		// Only the load code is handled; its result is cast to MallInfo and applied to the views.
		switch (msg) {
		case MSG_LOAD_MAll:
			
			mLoadingInfoView.setVisibility(View.GONE);
			mMallInfo = (MallInfo) result;
			setMallInfo();
			break;
		}
	}
	
	/**
	 * Does nothing when mMallInfo is null, which leaves the labels and fields from the previous
	 * load in place.
	 */
	private void setMallInfo(){
		if(mMallInfo != null){
			logger.v("mMallInfo.notice==============" + mMallInfo.notice);
			logo_url = mMallInfo.logo_pic;
			imageLoader.displayImage(mMallInfo.logo_pic, mallLogoView, options);
			// Names longer than nine characters are cut to their first nine; a twelve-character
			// name shows and stores nine, while shareTitle further down keeps the full name.
			if (mMallInfo.name.length() > 9) {
				String name_jiequ = mMallInfo.name.substring(0, 9);
				
				
				mallNameTV.setText(name_jiequ);
				mallNameStr = name_jiequ;
			} else {
				mallNameTV.setText(mMallInfo.name);
				mallNameStr = mMallInfo.name;
			}
			
			//提醒手机
			orderSendPhoneStatus.setText(mMallInfo.phone);
			
			
			//联系方式
			mallLianxi_wchat = mMallInfo.wchat_num;
			mallLianxi_tel = mMallInfo.service_tel;
			// Shows WeChat if it is non-empty and not the literal text "null", else the phone
			// under the same test, else blank; both raw values are still kept for the contact
			// settings screen.
			if (!TextUtils.isEmpty(mMallInfo.wchat_num) && 
					!mMallInfo.wchat_num.equals("null")) {
				logger.v("======1=====1");
				lianxiModeStatus.setText(mMallInfo.wchat_num);
				
			} else if (!TextUtils.isEmpty(mMallInfo.service_tel) && 
					!mMallInfo.service_tel.equals("null")) {
				logger.v("======2=====1");
				lianxiModeStatus.setText(mMallInfo.service_tel);
				
			} else {
				logger.v("======3=====1");
				lianxiModeStatus.setText("");
			}
			
			//交易公告
			if (!TextUtils.isEmpty(mMallInfo.notice)) {
				// Notices longer than 50 characters are cut to 50; an empty notice shows a
				// placeholder but leaves mallNoticeStr unchanged.
				if (mMallInfo.notice.length() > 50) {
					String notice_jiequ = mMallInfo.notice.substring(0, 50);
					mallNoticeTV.setText(notice_jiequ);
					mallNoticeStr = notice_jiequ;
				} else {
					mallNoticeTV.setText(mMallInfo.notice);
					mallNoticeStr = mMallInfo.notice;
				}
				
			} else {
				mallNoticeTV.setText("未填写公告");
			}
			
			
			
			//开启支付方式
			if(mMallInfo.paywaylist.ishere.is_inuse_ishere.equals("1") && 
					!mMallInfo.paywaylist.bank.is_inuse_bank.equals("1")){
				payModeStatus.setText("货到付款");
			}else if (mMallInfo.paywaylist.bank.is_inuse_bank.equals("1") && 
					!mMallInfo.paywaylist.ishere.is_inuse_ishere.equals("1")) {
				payModeStatus.setText("在线支付");
			}else if (mMallInfo.paywaylist.ishere.is_inuse_ishere.equals("1") && 
					mMallInfo.paywaylist.bank.is_inuse_bank.equals("1")) {
				payModeStatus.setText("在线支付、货到付款");
			}
			// clickBack later treats both of these being empty as an unbound bank card.
			bankNameStr = mMallInfo.paywaylist.bank.bank_name;
			bankCardStr = mMallInfo.paywaylist.bank.card_name;
			
			
			
			if(!mMallInfo.isfree.equals("0")){
				//包邮
				if (mMallInfo.isfree.equals("1")) {
				}
				
				
			}
			// With isfree "1", fare "10" and start_price "99", the label reads a fare of 10 with
			// free shipping from 99; any other isfree value shows only the fare.
			yunfei_isfree = mMallInfo.isfree;
			if (mMallInfo.isfree.equals("1")) {
				yunfeiSetStatus.setText("全场运费" + mMallInfo.fare + "元，满" + mMallInfo.start_price + "元免运费");
			} else {
				yunfeiSetStatus.setText("全场运费" + mMallInfo.fare + "元");
			}
			mallYunfei_fare = mMallInfo.fare;
			mallYunfei_startFare = mMallInfo.start_price;
			
			//品类
			if (!TextUtils.isEmpty(mMallInfo.category)) {
				mallCategroyTV.setText(mMallInfo.category);
	 		} else {
	 			mallCategroyTV.setText("未选择品类");
	 		}
			
			preViewUrl = mMallInfo.mallhomeurl;
			shareUrl = mMallInfo.mallhomeurl;
			mallCategory = mMallInfo.category;
			
			// Sharing uses the full notice, not the 50-character cut, and falls back to a fixed
			// promotional line when the notice is empty.
			if (TextUtils.isEmpty(mMallInfo.notice)) {
				shareContent = "我的旺铺开张了，朋友们多多支持哦！快点进来逛逛吧~";
			} else {
				shareContent = mMallInfo.notice;
			}
			shareTitle = mMallInfo.name;
			shareImgUrl = mMallInfo.logo_pic;
			
			guarantee = mMallInfo.paywaylist.guarantee;
			// Only "1" counts as enabled; any other value shows the not-enabled label.
			if (guarantee.equals("1")) {
				guaranteeStatus.setText("已开通");
			} else {
				guaranteeStatus.setText("未开通");
			}
			guarantee_tuihuo_day_num = mMallInfo.days;
			guarantee_type = mMallInfo.condition;
			
			two_domain_names = mMallInfo.two_domain_names;
			mall_EWM_Url = mMallInfo.qrcode;
			
			logger.v("logo_url ===" + logo_url);
			logger.v("shareUrl====" + shareUrl);
			logger.v("mallNameStr====" + mallNameStr);
		}
		
	}


	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		mLoadingInfoView.setVisibility(View.GONE);
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}
		switch (msg) {
		case MSG_CREATE_MAll:
			MobclickAgent.onEvent(this, "创建店铺失败");
			break;
		case MSG_UPDATE_MALL:
			MobclickAgent.onEvent(this, "更新店铺失败");
			break;
		default:
			break;
		}
	}

	

	/**
	 * Decides from the trimmed pay-mode label text. When online payment is shown and both bank
	 * name and card are empty, it prompts for binding; otherwise it finishes with a right-slide
	 * animation.
	 */
	private void clickBack() {
		String pay_mode = payModeStatus.getText().toString().trim();
		if (pay_mode.equals("在线支付") || pay_mode.equals("在线支付、货到付款")) {
			if (TextUtils.isEmpty(bankCardStr) && TextUtils.isEmpty(bankNameStr)) {
				bindBankCardDialog();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		} else {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
	}
	
	/**
	 * Both buttons finish this activity: binding opens the web page first, and cancelling just
	 * leaves.
	 */
	private void bindBankCardDialog(){
		final NewCartAddAlertDialog.Builder builder = new NewCartAddAlertDialog.Builder(
				ManageMallActivity_New.this);
		builder.setDialogTitle("您已开通在线支付");
		builder.setDialogMessage("请绑定银行卡，以收取买家货款");
		final NewCartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("去绑定", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String bankUrl_edata = setEDate();
				// The address is Protocol.HOST plus a fixed path, the encrypted eData segment and
				// a trailing slideleft segment.
				String bankBindUrl = Protocol.HOST + "AppIncomeview/htmlUpdateCard/eData/" + 
										bankUrl_edata + "/slideleft/";
				
				Intent intent = new Intent(ManageMallActivity_New.this, WebViewActivity.class);
				intent.putExtra("url", bankBindUrl);
				// Passes the WebViewActivity IS_Close_Cancel flag as true.
				intent.putExtra(WebViewActivity.IS_Close_Cancel, true);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				
			}
		});
		builder.setNegativeBut("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				
			}
		});
		mDialog.show();
	}
	
	/**
	 * The cancel button closes the dialog and finishes with the same right-slide exit as
	 * clickBack.
	 */
	public void isBackSaveDialog() {
		final NewCartAddAlertDialog.Builder builder = new NewCartAddAlertDialog.Builder(
				ManageMallActivity_New.this);
		builder.setDialogTitle("保存");
		builder.setDialogMessage("是否保存此页内容？");
		final NewCartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
			}
		});
		builder.setNegativeBut("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.cancel();
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		mDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode,
			KeyEvent event) {
		// Only the first back-key event (repeat count 0) goes through clickBack and is consumed;
		// repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			clickBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Builds the path from ShareSDK's cache directory plus FILE_NAME and fills a new file with the
	 * pushicon drawable as a JPEG at quality 100. Any Throwable along the way clears TEST_IMAGE.
	 */
	private void initImagePath() {
		try {
			String cachePath = cn.sharesdk.framework.utils.R.getCachePath(this, null);
			TEST_IMAGE = cachePath + FILE_NAME;
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.pushicon);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch(Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}
	
	// Builds the DES-encrypted eData parameter for the bank card binding page
	private String setEDate() {
		// Stays empty if building or encrypting throws, and that empty value is then what goes
		// into the bank-binding address.
		String post_edate = "";
		// Reads the three ids that FileUtil stored; the shop id is the same value onResume checks.
		String companyid = FileUtil.loadString(ManageMallActivity_New.this, "company_id");
		String shopid = FileUtil.loadString(ManageMallActivity_New.this, "shopweb_id");

		String microid = FileUtil.loadString(ManageMallActivity_New.this, "micro_id");
		AppUtil.getAppVersion(ManageMallActivity_New.this);
		String client = "android";
		String channel = AppUtil.getMetaDataValue(this, "UMENG_CHANNEL");
		// Side effect: copies the manifest UMENG_CHANNEL meta-data into the global
		// Constants.CHANNEL.
		Constants.CHANNEL = channel;
		
		// The plaintext is a JSON object with company_id, shopweb_id, client, micro_id and
		// channel; client is always "android".
		JSONObject jsonObject = new JSONObject();
		try {
			
			jsonObject.put("company_id", companyid);
			jsonObject.put("shopweb_id", shopid);
			jsonObject.put("client", client);
			jsonObject.put("micro_id", microid);
			jsonObject.put("channel", channel);

			String jsonStr = jsonObject.toString();

			logger.v("jsonStr ======" + jsonStr);
			post_edate = DESHelper.encrypt(jsonStr, "CHANGEME");
			logger.v("post_edate ======" + post_edate);

			// Decrypts again only to log the plaintext; the returned value does not depend on it.
			String JM_edate = DESHelper.decrypt(post_edate, "CHANGEME");
			logger.v("JM_edate ======" + JM_edate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return post_edate;
	}

}
