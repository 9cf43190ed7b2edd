/*
 * Runs a shop management screen. When its view is created it binds the layout's rows, prepares a
 * share image file and, if a shop id is stored, posts a mall-info request. The request's callback
 * fills every label and caches the values the click handlers later pass on. Clicks fan out through
 * onClick to share, preview, link, QR, edit and settings screens, and several of these first check
 * isAdd, which turns true when no shop id was stored. Results arrive in onSuccess or onFailure,
 * which swap between the loading view, the progress bar and the error view; onRefresh,
 * updateMallInfo or a set back_isRefresh flag run the same load again. The completeness score is
 * drawn by mHandler as a colored bar sized from the screen width.
 */
package com.evreria.jinyuanbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.NewCartAddAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity2;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.GuaranteeInfoActivity;
import com.evreria.jinyuanbao.shakeactivity.MallEWMActivity;
import com.evreria.jinyuanbao.shakeactivity.MallEditActivity;
import com.evreria.jinyuanbao.shakeactivity.MallInfoSettingActivity;
import com.evreria.jinyuanbao.shakeactivity.MallLinkActivity;
import com.evreria.jinyuanbao.shakeactivity.MallYunfeiSettingActivity;
import com.evreria.jinyuanbao.shakeactivity.SevenBackActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.RoundImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * ShopFragment
 */
public class ShopFragment extends BaseFragment implements View.OnClickListener,IRequestResultListener,LoadingInfoView.RefreshListener{
	private static final IJYBLog logger = JYBLogFactory.getLogger(ShopFragment.class.getSimpleName());
	
	/**
	 * Absolute path of the share image written by initImagePath, or null if writing it threw; it
	 * is static, so every instance shares it.
	 */
	public static String TEST_IMAGE;
	private static final String FILE_NAME = "pic_beauty_on_sofa.jpg";
	
	/**
	 * Static flag read by onResume: when it is true on resume, the shop info is reloaded once and
	 * the flag is reset to false.
	 */
	public static boolean back_isRefresh = false;
	
	/**
	 * Message code for mHandler; playAnimation and setMallInfo both post it to rebuild the
	 * completeness bar.
	 */
	private static final int MALL_INFORMATION_HANDER=12;//完整度数字滚动
	
	BoxApplication boxApplication;
	
	private String logo_url = "";
	private MallInfo mMallInfo;	
	
	/**
	 * True when no shop id is stored; the share, preview, link and QR handlers then show a toast
	 * and return without navigating.
	 */
	private boolean isAdd=false;	//进去到店铺获取店铺信息时，判断店铺是否存在的条件
	
	/**
	 * Raw guarantee flag, compared against "1" for the opened label; it is only overwritten when a
	 * load reaches the guarantee branch of setMallInfo.
	 */
	private String guarantee="0";//是否开通担保
    private String guarantee_tuihuo_day_num="";//担保中的“一共担保几天”
    private String guarantee_type=""; //点进担保界面时，需要传这个字段 
    
    /**
     * Preview and share values, filled by setMallInfo; preViewUrl and shareUrl both come from
     * mallhomeurl and stay empty strings until a load succeeds.
     */
    private String preViewUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
	private String shareImgUrl = "";
	private String shareUrl = "";
	/**
	 * Stays null until setMallInfo copies it from the loaded shop; clickShopLink passes it on as
	 * mall_link_domain.
	 */
	private String two_domain_names;//进入二级域名设置页面时的值
	
	/**
	 * Passed as MALL_SETTING_TYPE to MallInfoSettingActivity by the click handlers below.
	 */
	private String PAY_MODE = "pay_mode";
	private String YUNFEI_SETTING = "yunfei_setting";
	private String LIANXI_MALL = "lianxi_mall";
	private String SMS_REMIND = "sms_remind";
	
	private String mallNameStr = "";
	private String mallLianxi_wchat = "";
	private String mallLianxi_tel = "";
	private String mallYunfei_fare = "";
	private String mallYunfei_startFare = "";
	private String yunfei_isfree = "";
	
	
	/**
	 * Bank details from the last load. clickIncomeInfo and clickBack test them for emptiness, and
	 * bankCardStr holds the shortened display form rather than the raw card name.
	 */
	private String bankNameStr = "";
	private String bankCardStr = "";
	private String cardNumStr = "";
	
	/**
	 * True until the first successful load; it chooses between the full loading view and the plain
	 * progress bar in getMallInfo.
	 */
	private boolean mIsFirst = true;
	LoadingInfoView mLoadingInfoView;//正在加载，空内容，网络错误view
	private View bannerView;//顶部昵称
	private RoundImageView mallLogoView;//logo
	private TextView mallNameTV;//店铺名称
	private TextView mGuaranteeShow;
	private TextView mallNoticeTV;//店铺公告
	private View mMallChatIconView;//俩个图标
	private TextView mallWchatTV;//店铺微信号
	private TextView mallPhoneTV;//店铺电话
	
	View editView;	//编辑
	View previewView;//  预览
	View linkView;		//店铺链接
	View ewmView;		//二维码
	 
	
	View shareWchatView;
	View shareWFriendsView;
	View shareSinaView;
	View shareQZoneView;
	View shareQQView;
	
	
	View payModeView;		//支付方式
	View yunfeiSettingView;	//运费设置
	View guaranteeView;		//担保开通与否
	View mallLianxiModeView;//店铺联系方式
	View orderSendPhoneView;//发货短信提醒
	
	private TextView payModeStatus;//支付方式
	private TextView yunfeiSetStatus;//运费设置
	private TextView guaranteeStatus;//担保开通与否状态
	private TextView lianxiModeStatus;//店铺联系方式
	private TextView orderSendPhoneStatus;//店铺短信状态
	
	/**操作实名认证，第一步，完善资料**/
	private TextView incomeInfoTextView;
	private View incomeInfoView;
	/**操作完整度信息**/
	private TextView informationNumTV;
	private LinearLayout informationLayout;
	
	/**
	 * Logo display options: the default head drawable is shown for an empty or failed URI, and
	 * loaded images are cached in memory and on disk.
	 */
	protected DisplayImageOptions options_def_logo = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.def_head_logo).showImageOnFail(R.drawable.def_head_logo).cacheInMemory()
			.cacheOnDisc().build();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.manage_mallactivity_new, container,false);
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// ShareSDK is initialized with the application context before the views are wired;
		// onResume initializes it again with the fragment's context.
		ShareSDK.initSDK(AppUtil.getAppContext());
		super.onViewCreated(view, savedInstanceState);
		
		//加载状态view
		mLoadingInfoView = (LoadingInfoView)view.findViewById(R.id.nowallitem);
		mLoadingInfoView.setRefreshListener(this);
		
		mallLogoView = (RoundImageView)view.findViewById(R.id.mall_logo_img);
		mMallChatIconView = view.findViewById(R.id.mall_wchat_icon);
		mallNameTV = (TextView)view.findViewById(R.id.mall_name_text);
		mGuaranteeShow = (TextView)view.findViewById(R.id.guarantee_show);
		mallNoticeTV = (TextView)view.findViewById(R.id.mall_notice_text);
		mallWchatTV = (TextView)view.findViewById(R.id.mall_wchat_text);
		mallPhoneTV = (TextView)view.findViewById(R.id.mall_phone_text);
		
		editView = view.findViewById(R.id.mall_edit_layout);//编辑
		previewView = view.findViewById(R.id.mall_preview_layout);
		linkView = view.findViewById(R.id.mall_link_layout);
		ewmView = view.findViewById(R.id.mall_ewm_layout);
		
		// Each clickable row registers this fragment, so every tap is routed through onClick by
		// view id.
		editView.setOnClickListener(this);
		previewView.setOnClickListener(this);
		linkView.setOnClickListener(this);
		ewmView.setOnClickListener(this);
		
		
		
		
		//分享
		shareWchatView = view.findViewById(R.id.mall_share_wchat_layout);
		shareWFriendsView = view.findViewById(R.id.mall_share_wchat_friends_layout);
		shareSinaView = view.findViewById(R.id.mall_share_sina_layout);
		shareQZoneView = view.findViewById(R.id.mall_share_qzone_layout);
		shareQQView = view.findViewById(R.id.mall_share_qq_layout);
		
		shareWchatView.setOnClickListener(this);
		shareWFriendsView.setOnClickListener(this);
		shareSinaView.setOnClickListener(this);
		shareQZoneView.setOnClickListener(this);
		shareQQView.setOnClickListener(this);
		
		
		//其它控件
		payModeView = view.findViewById(R.id.mall_pay_mode_layout);
		yunfeiSettingView = view.findViewById(R.id.mall_yunfei_setting_layout);	//运费设置
		guaranteeView = view.findViewById(R.id.mall_guarantee_layout);		//担保开通与否
		mallLianxiModeView = view.findViewById(R.id.mall_lianxi_mode_layout);//店铺联系方式
		orderSendPhoneView = view.findViewById(R.id.mall_order_sendphone_layout);//发货短信提醒
		
		payModeView.setOnClickListener(this);
		yunfeiSettingView.setOnClickListener(this);
		guaranteeView.setOnClickListener(this);
		mallLianxiModeView.setOnClickListener(this);
		orderSendPhoneView.setOnClickListener(this);
		
		
		payModeStatus = (TextView)view.findViewById(R.id.mall_pay_mode_text);
		yunfeiSetStatus = (TextView)view.findViewById(R.id.mall_yunfei_setting_text);//运费设置
		guaranteeStatus = (TextView)view.findViewById(R.id.mall_guarantee_text);		//担保开通与否
		lianxiModeStatus = (TextView)view.findViewById(R.id.mall_lianxi_mode_text);//店铺联系方式
		orderSendPhoneStatus = (TextView)view.findViewById(R.id.mall_order_sendphone_text);//发货短信提醒
		
		bannerView = view.findViewById(R.id.mall_banner_layout);
		bannerView.setOnClickListener(this);
		
		//信息完整度
		informationNumTV = (TextView)view.findViewById(R.id.information_finishnum_text);
		informationLayout = (LinearLayout)view.findViewById(R.id.mall_information_finishnum_layout);
		
		//实名认证，第一步，完善资料
		incomeInfoTextView = (TextView)view.findViewById(R.id.mall_income_info_text);
		incomeInfoView = view.findViewById(R.id.mall_income_info_layout);
		incomeInfoView.setOnClickListener(this);
		
		//初始化分享
		initImagePath();
		
		// Starts the first load; without a stored shop id this only sets isAdd, and the inflated
		// view stays as it was.
		getMallInfo();
	}
	
	public void playAnimation()
	{
		// Posts the bar message after 50 ms instead of at once; the handler ignores it while
		// mMallInfo is still null.
		mHandler.sendEmptyMessageDelayed(MALL_INFORMATION_HANDER, 50);
	}

	@Override
	public void onResume() {
		super.onResume();
		ShareSDK.initSDK(mFragmentContext);
		// Only a true flag triggers a reload here; clearing it afterwards makes each set of the
		// flag cause at most one reload.
		if(back_isRefresh)
		{
			logger.v("ref shop=========");
			getMallInfo();
			
			back_isRefresh = false;
		}
	}

	

	
	
	/**
	 * 获取店铺信息
	 */	
	private void getMallInfo() {
		
		// The stored shopweb_id decides whether a shop exists: if it is empty or missing, isAdd
		// becomes true and no request is sent.
		String shopid = FileUtil.loadString(mFragmentContext, "shopweb_id");
		if (!TextUtils.isEmpty(shopid)) {
			//请求店铺信息
			loadMallInfo();
			// The request is already in flight at this point. A first load shows the full loading
			// view with a tip, and later loads only show the progress bar. mIsFirst is cleared
			// only in onSuccess, so a retry after a failed first load shows the full view again.
			if (mIsFirst && mLoadingInfoView != null){
				mLoadingInfoView.setVisibility(View.VISIBLE);
				mLoadingInfoView.showLoading(FileUtil.getTip(getActivity()));
			}else{
				showProgressBar();
			}
			isAdd=false;

		} else{
			isAdd=true;
		}	
	}
	
	/**
	 * 更新店铺信息
	 */
	public void updateMallInfo()
	{
		// Public reload entry point; it takes the same path as onRefresh and the resume flag.
		getMallInfo();
	}
	
	@Override
	public void onClick(View v) {
		// Both the banner and the edit row open the shop editor; every other id maps to exactly
		// one handler.
		switch (v.getId()) {
		case R.id.back:
			clickBack();
			break;
		case R.id.mall_banner_layout:
			clickShopEdit();
			break;
		case R.id.mall_edit_layout:
			clickShopEdit();
			break;
		case R.id.mall_share_wchat_layout:
			shopShare_Wchat();
			break;
		case R.id.mall_share_wchat_friends_layout:
			shopShare_WchatFriends();
			break;
		case R.id.mall_share_sina_layout:
			shopShare_SinaWeibo();
			break;
		case R.id.mall_share_qzone_layout:
			shopShare_QZone();
			break;
		case R.id.mall_share_qq_layout:	
			shopShare_QQ();	
			break;
		case R.id.mall_preview_layout:
			clickShopPreview();
			break;
		case R.id.mall_link_layout:
			clickShopLink();	
			break;
		case R.id.mall_ewm_layout:	
			clickShopEWM();		
			break;
		case R.id.mall_pay_mode_layout:	
			clickPayMode();			
			break;
		case R.id.mall_income_info_layout://完善资料
			clickIncomeInfo();			
			break;
		case R.id.mall_yunfei_setting_layout:	
			clickSetYunfei();		
			break;
		case R.id.mall_guarantee_layout:
			clickGuarantee();			//担保开通与否
			break;
		case R.id.mall_lianxi_mode_layout:
			clickLianxiShop();			//店铺联系方式
			break;
		case R.id.mall_order_sendphone_layout:
			clickSendPhone();
			break;
		default:
			break;
		}
	}
	
    /**
     * 分享
     */
	private void shopShare_Wchat()
	{
		// All five share methods follow this flow. They refuse with a toast while no shop exists,
		// record an analytics event keyed by a string resource, and append a per-target path
		// suffix to shareUrl. Title, link, content and logo URL then go to ShareUtil.
		if(isAdd){
			Toast.makeText(mFragmentContext, getString(R.string.shop_not_create), Toast.LENGTH_LONG).show();
			return;
		}
		MobclickAgent.onEvent(mFragmentContext, getString(R.string.shopManager_recommend_wchat_friend));
		// For example, a shareUrl of "S" becomes "S/f/1" here; each share target appends its own
		// suffix.
		String shareUrl_wchat = shareUrl+"/f/1";
		ShareUtil.shareWechat(mFragmentContext, shareTitle, shareUrl_wchat, shareContent, shareImgUrl);
		
		
	}
	private void shopShare_WchatFriends()
	{
		// Same guard and flow as shopShare_Wchat, with suffix /f/2 and the moments share call.
		if(isAdd){
			Toast.makeText(mFragmentContext, getString(R.string.shop_not_create), Toast.LENGTH_LONG).show();
			return;
		}
		MobclickAgent.onEvent(mFragmentContext, getString(R.string.shopManager_recommend_wchat_friends));
		String shareUrl_friends = shareUrl+"/f/2";
		ShareUtil.shareWechatMoments(mFragmentContext, shareTitle, shareUrl_friends, shareContent, shareImgUrl);
	}
	private void shopShare_SinaWeibo()
	{
		// Same flow, with suffix /f/3 and shareSinaWeibo.
		if(isAdd){
			Toast.makeText(mFragmentContext, getString(R.string.shop_not_create), Toast.LENGTH_LONG).show();
			return;
		}
		MobclickAgent.onEvent(mFragmentContext, getString(R.string.shopManager_reconmmend_weiBo));
		String shareUrl_sina = shareUrl+"/f/3";
		ShareUtil.shareSinaWeibo(mFragmentContext, shareTitle, shareUrl_sina, shareContent, shareImgUrl);
	}
	private void shopShare_QZone()
	{
		// Same flow, with suffix /f/5 and shareQZone.
		if(isAdd){
			Toast.makeText(mFragmentContext, getString(R.string.shop_not_create), Toast.LENGTH_LONG).show();
			return;
		}
		MobclickAgent.onEvent(mFragmentContext, getString(R.string.shopManager_reconmmend_qzone));
		String shareUrl_qzone = shareUrl+"/f/5";
		ShareUtil.shareQZone(mFragmentContext, shareTitle, shareUrl_qzone, shareContent, shareImgUrl);
		
	}
	private void shopShare_QQ()
	{
		// Same flow, with suffix /f/4 and shareQQ.
		if(isAdd){
			Toast.makeText(mFragmentContext, getString(R.string.shop_not_create), Toast.LENGTH_LONG).show();
			return;
		}
		MobclickAgent.onEvent(mFragmentContext, getString(R.string.shopManager_reconmmend_qq));
		String shareUrl_qq = shareUrl+"/f/4";
		ShareUtil.shareQQ(mFragmentContext, shareTitle, shareUrl_qq, shareContent, shareImgUrl);
	}
	
    /******************跳转************************/
	//编辑点击事件
	private void clickShopEdit()
	{
		// There is no isAdd check, so the editor opens even before a shop exists.
		Intent intentMallEdit = new Intent(mFragmentContext , MallEditActivity.class);
		startActivity(intentMallEdit);
		// Slide-left transition, used by each forward navigation in this class; leaving the screen
		// uses the slide-right pair instead.
		mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	//预览点击事件
	private void clickShopPreview()
	{
		if(isAdd){
			Toast.makeText(mFragmentContext, getString(R.string.shop_not_create), Toast.LENGTH_LONG).show();
			return;
		}
		MobclickAgent.onEvent(mFragmentContext, getString(R.string.shopManager_preview));
		Intent intent = new Intent(mFragmentContext, WebViewActivity.class);
		// preViewUrl is the mallhomeurl cached by the last successful load.
		intent.putExtra("url", preViewUrl);
		intent.putExtra("title", "妙店");
		startActivity(intent);
		mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	private void clickShopLink()
	{
		if(isAdd){
			Toast.makeText(mFragmentContext, "您的店铺尚未创建,暂时没有链接", Toast.LENGTH_LONG).show();
			return;
		}
		Intent inten_link = new Intent(mFragmentContext, MallLinkActivity.class);
		// Passes the shop URL and the second-level domain value; the domain extra is null until a
		// load has set it.
		inten_link.putExtra("mall_link",shareUrl);
		inten_link.putExtra("mall_link_domain",two_domain_names);
		startActivity(inten_link);
		mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	//二维码点击事件
	private void clickShopEWM()
	{
		if(isAdd){
			Toast.makeText(mFragmentContext, "您的店铺尚未创建,暂时没有二维码", Toast.LENGTH_LONG).show();
			return;
		}
		logger.v("logo_url ="+logo_url);
		logger.v("shareUrl= "+shareUrl);
		logger.v("mallNameStr = "+mallNameStr);
		Intent intent2 = new Intent(mFragmentContext , MallEWMActivity.class);
		// Hands over the four values cached by setMallInfo: logo URL, shop URL, shop name and
		// share content.
		intent2.putExtra(MallEWMActivity.MALL_LOGO_IMG, logo_url);
		intent2.putExtra(MallEWMActivity.MALL_URL, shareUrl);
		intent2.putExtra(MallEWMActivity.MALL_NAME, mallNameStr);
		intent2.putExtra(MallEWMActivity.SHARE_CONTENT, shareContent);
		startActivity(intent2);
		mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	private void clickPayMode(){
		logger.v("payModeStatus.getText().toString()==="+payModeStatus.getText().toString());
		// The current pay status label text, as set by setMallInfo, goes along as PAYMODE_CONTENT.
		Intent intent_pay = new Intent(mFragmentContext,MallInfoSettingActivity.class);
		intent_pay.putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, PAY_MODE);
		intent_pay.putExtra(MallInfoSettingActivity.PAYMODE_CONTENT, payModeStatus.getText().toString());
		startActivity(intent_pay);
		mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	//运费设置
	private void clickSetYunfei(){
		// Opens the settings screen without any extras.
		Intent intent_yungfei = new Intent(mFragmentContext , MallYunfeiSettingActivity.class);
        startActivity(intent_yungfei);
        mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	//担保交易
	private void clickGuarantee(){
		// Does nothing until a load has succeeded. After that, is_seven_hide picks the same mode
		// that setMallInfo displays: 0 opens SevenBackActivity with seven_flag and cancel_seven,
		// and any other value opens GuaranteeInfoActivity with the cached guarantee fields.
		if(mMallInfo != null)
		{
			if(mMallInfo.is_seven_hide == 0)//七天退货
			{
				Intent guaranteeIntent = new Intent(mFragmentContext, SevenBackActivity.class);   
				guaranteeIntent.putExtra("seven_flag", mMallInfo.seven_flag);               
				guaranteeIntent.putExtra("guarantee_tuihuo_day_num", guarantee_tuihuo_day_num);
				guaranteeIntent.putExtra("seven_cancel",mMallInfo.cancel_seven);
				startActivity(guaranteeIntent);
				mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}else{
			
				Intent guaranteeIntent = new Intent(mFragmentContext, GuaranteeInfoActivity.class);   
				guaranteeIntent.putExtra("guarantee", guarantee);               
				guaranteeIntent.putExtra("guarantee_type", guarantee_type);
				guaranteeIntent.putExtra("guarantee_tuihuo_day_num", guarantee_tuihuo_day_num);
				startActivity(guaranteeIntent);
				mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}
	
	//我有店铺联系方式
	private void clickLianxiShop(){
		// Passes the contact values cached by setMallInfo; before a load they are empty strings.
		Intent intent_lianxi = new Intent(mFragmentContext, MallInfoSettingActivity.class);
		intent_lianxi.putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, LIANXI_MALL);
		intent_lianxi.putExtra(MallInfoSettingActivity.LIANXI_CONTENT_WCHAT, mallLianxi_wchat);
		intent_lianxi.putExtra(MallInfoSettingActivity.LIANXI_CONTENT_TEL, mallLianxi_tel);
		startActivity(intent_lianxi);
		mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	//设置短信提醒模版
	private void clickSendPhone(){
		// The SMS row's current text, which setMallInfo took from mMallInfo.phone, goes along as
		// REMIND_CONTENT.
		Intent intent_phone = new Intent(mFragmentContext , MallInfoSettingActivity.class);
		intent_phone.putExtra(MallInfoSettingActivity.MALL_SETTING_TYPE, SMS_REMIND);
		intent_phone.putExtra(MallInfoSettingActivity.REMIND_CONTENT, orderSendPhoneStatus.getText().toString());
		startActivity(intent_phone);
		mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	/**
	 * 完善收款信息
	 */
	private void clickIncomeInfo()
	{
		// edata from AppUtil is embedded in the page path. If all three cached bank strings are
		// empty, the update-card page opens; otherwise the card-info page opens. Both open in
		// WebViewActivity2 with the income type and IS_Close_Cancel set.
		String edata = AppUtil.getEDate(mFragmentContext);
		if(TextUtils.isEmpty(bankNameStr) && TextUtils.isEmpty(bankCardStr) && TextUtils.isEmpty(cardNumStr))//控件为空，去绑定银行卡
		{
			String bankBindUrl = HostUtil.HOST + "AppIncomeview/htmlUpdateCard/eData/" 
					+ edata + "/slideleft/" ;
			Intent intent = new Intent(mFragmentContext, WebViewActivity2.class);
			intent.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_INCOME);
			intent.putExtra("url", bankBindUrl);
			intent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
			//去绑定.....
			startActivity(intent);
			mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}else{
			
			//显示结算银行卡信息
			String bankShowUrl = HostUtil.HOST + "AppIncomeview/htmlCardInfo/eData/" + edata + "/slideleft/";
			Intent intent = new Intent(mFragmentContext, WebViewActivity2.class);
			intent.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_INCOME);
			intent.putExtra("url", bankShowUrl);
			intent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
			//显示银行卡信息
			startActivity(intent);
			mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
	
	/********************网络交互获取店铺信息*****************************/
	   /**
	    * 获取店铺信息
	    */
    private void loadMallInfo()
    {
    	// Posts an empty parameter set with this fragment as the listener; MSG_LOAD_MAll comes
    	// back to onSuccess or onFailure so they can tell which request finished.
    	RequestParams params = new RequestParams();
    	LoadMallInfoRequest request = new LoadMallInfoRequest(mFragmentContext,params,this,MSG_LOAD_MAll);
    	HttpManager.getInstance().post(request);
    }

//-----------------http请求响应结果------------------------------------------	
	private static final int MSG_LOAD_MAll = 1;//获取店铺信息
	@Override
	public void onSuccess(int msg, Object result) {
		// Only the mall-info code is handled, and its result is cast to MallInfo, so the request
		// must deliver that type.
		switch (msg) {
		
		case MSG_LOAD_MAll:
			// Clearing mIsFirst makes every later load use the progress bar instead of the full
			// loading view.
			mIsFirst = false;
			if(mLoadingInfoView != null){
				mLoadingInfoView.setVisibility(View.GONE);
			}
			hideProgressBar();
			mMallInfo = (MallInfo) result;
			setMallInfo();
			
			break;
		}
		
	}
	
	/**
	 * 设置店铺信息
	 */
	private void setMallInfo(){
		// Does nothing for a null result. paywaylist with its bank and ishere parts, isfree,
		// is_fare_custom and wchat_num are dereferenced without null checks below, so the response
		// must include them.
		if(mMallInfo != null)
		{
			logger.v("mMallInfo.notice "+mMallInfo.notice);
			logo_url = mMallInfo.logo_pic;
			//Logo
			if (mallLogoView != null){
				imageLoader.displayImage(mMallInfo.logo_pic, mallLogoView,options_def_logo);				
			}
				
			logger.v("logo_url=="+logo_url);
			// The logo URL is also persisted under "usermalllogo" through FileUtil.
			FileUtil.saveString(mFragmentContext, "usermalllogo", logo_url);
			//名称
			if (!TextUtils.isEmpty(mMallInfo.name) && mallNameTV != null){
				// A non-empty name is shown as is, and an empty one gets a placeholder label; both
				// branches apply the same shadow, radius 6 with y offset 8.
				mallNameTV.setText(mMallInfo.name);
				if(mFragmentContext != null){
				mallNameTV.setShadowLayer(6, 0, 8, mFragmentContext.getResources().getColor(R.color.shadowcolor));
				}
			}else{
				mallNameTV.setText("未填写店铺名称");
				if(mFragmentContext != null){
				mallNameTV.setShadowLayer(6, 0, 8, mFragmentContext.getResources().getColor(R.color.shadowcolor));
				}
			}
			
			
			// The SMS status row shows mMallInfo.phone, and clickSendPhone later reads this label
			// back.
			orderSendPhoneStatus.setText(mMallInfo.phone);
			
			mallLianxi_wchat = mMallInfo.wchat_num;
			mallLianxi_tel = mMallInfo.service_tel;
			// Literal "null" text counts as absent: wchat_num is used if it is usable, else
			// service_tel, and otherwise the contact label is cleared.
			if(!TextUtils.isEmpty(mMallInfo.wchat_num) && mMallInfo.wchat_num.equals("null")== false)
			{
				lianxiModeStatus.setText(mMallInfo.wchat_num);
			}else if(!TextUtils.isEmpty(mMallInfo.service_tel) && mMallInfo.service_tel.equals("null")== false)
			{
				lianxiModeStatus.setText(mMallInfo.service_tel);
			}else{
				lianxiModeStatus.setText("");
			}
			
			//公告
			if (!TextUtils.isEmpty(mMallInfo.notice))
				mallNoticeTV.setText(mMallInfo.notice);
			else
				mallNoticeTV.setText("未填写公告");
			
			//显示结算银行卡信息显示
			bankNameStr = mMallInfo.paywaylist.bank.bank_name;
			bankCardStr = mMallInfo.paywaylist.bank.card_name;
			// A card_name longer than five characters is cut to five plus "...", so "ABCDEFGH"
			// becomes "ABCDE..."; shorter names stay whole.
			if(!TextUtils.isEmpty(bankCardStr))
			{
				if(bankCardStr.length()>5)
				{
					bankCardStr = bankCardStr.substring(0,5)+"...";
				}
			}
			
			cardNumStr = mMallInfo.paywaylist.bank.card_num;
			String cardJQ ;
			// The income label is filled only when both the card number and the card name are
			// present, showing the name, two spaces and the masked number from jieQuBankCard.
			if(!TextUtils.isEmpty(cardNumStr)&&!TextUtils.isEmpty(bankCardStr))
			{
				cardJQ = jieQuBankCard(cardNumStr);
				incomeInfoTextView.setText(bankCardStr +"  "+cardJQ);
			}else{
				incomeInfoTextView.setText("");
			}
			

//			支付方式;
			if(mMallInfo.paywaylist.ishere.is_inuse_ishere.equals("1") && !mMallInfo.paywaylist.bank.is_inuse_bank.equals("1"))
			{
				// The pay label comes from the two "1" flags: only the ishere flag gives this
				// label, only the bank flag gives the online label, and both give the combined
				// one. With neither flag set, the label keeps its previous text.
				payModeStatus.setText("货到付款");
			}else if(mMallInfo.paywaylist.bank.is_inuse_bank.equals("1") && !mMallInfo.paywaylist.ishere.is_inuse_ishere.equals("1"))
			{
				payModeStatus.setText("在线支付");
			}else if(mMallInfo.paywaylist.ishere.is_inuse_ishere.equals("1") && mMallInfo.paywaylist.bank.is_inuse_bank.equals("1"))
			{
				payModeStatus.setText("在线支付、货到付款");
			}
//			运费设置;
			if(mMallInfo.isfree.equals("0"))
			{
				
			}
			
			if(mMallInfo.isfree.equals("1"))
			{
				
			}
			yunfei_isfree = mMallInfo.isfree;
            // When is_fare_custom is "1", the label is built from custom_fare_price; otherwise it
            // uses fare, and a fare of "0" gives the all-free label whatever isfree says. isfree
            // "1" adds the start_price threshold; for example fare "8", start_price "99" and
            // isfree "1" give 运费8元，满99元免运费.
            if(mMallInfo.is_fare_custom.equals("1"))
            {
            	if(mMallInfo.isfree.equals("1"))
    			{
            		
    				yunfeiSetStatus.setText("运费"+mMallInfo.custom_fare_price+"元，满"+mMallInfo.start_price+"元免运费");
    			}else{
    				yunfeiSetStatus.setText("运费"+mMallInfo.custom_fare_price+"元");
    			}
            }else{
            	if(mMallInfo.isfree.equals("1"))
    			{
            		if(!TextUtils.isEmpty(mMallInfo.fare) && mMallInfo.fare.equals("0"))
            		{
            			yunfeiSetStatus.setText("全场免运费");
            		}else{
            			yunfeiSetStatus.setText("运费"+mMallInfo.fare+"元，满"+mMallInfo.start_price+"元免运费");
            		}
    			}else{
    				if(!TextUtils.isEmpty(mMallInfo.fare) && mMallInfo.fare.equals("0"))
    				{
    					yunfeiSetStatus.setText("全场免运费");
    				}else{
    				yunfeiSetStatus.setText("运费"+mMallInfo.fare+"元");
    				}
    			}
            	// The fare cache fields are refreshed only in the non-custom branch, so a
            	// custom-fare shop keeps the values from an earlier load, or empty strings.
            	mallYunfei_fare = mMallInfo.fare;
				mallYunfei_startFare = mMallInfo.start_price;
            }
			
			
			//微信号
			if(!TextUtils.isEmpty(mMallInfo.wchat_num.trim()) && mMallInfo.wchat_num.equals("null")== false)
			{
				mallWchatTV.setText(mMallInfo.wchat_num);
			}else{
				mallWchatTV.setText("未填写");
			}
			
			//电话
			if(!TextUtils.isEmpty(mMallInfo.service_tel) && mMallInfo.service_tel.equals("null")== false)
			{
				mallPhoneTV.setText(mMallInfo.service_tel);
			}else{
				mallPhoneTV.setText("未填写");
			}
			// When both contact values are blank after trimming, the score drops by 10 and is
			// floored at 0, so 35 becomes 25 and 6 becomes 0. The change is written into
			// mMallInfo, so the handler draws the reduced score.
			if(TextUtils.isEmpty(mMallInfo.wchat_num.trim()) && TextUtils.isEmpty(mMallInfo.service_tel.trim()))
			{
				mMallInfo.score = mMallInfo.score - 10;
				if(mMallInfo.score<=0)
				{
					mMallInfo.score = 0;
				}
			}
			//信息完整度分数
			informationNumTV.setText(mMallInfo.score+"%");
			// Everything left in this method, including the share fields and the guarantee rows,
			// runs only inside this context check. The inner check sets the same color and posts
			// the bar message a second time, and each message rebuilds the bar from scratch.
			if(mFragmentContext != null){
				
				informationNumTV.setTextColor(mFragmentContext.getResources().getColor(R.color.mallinfomationcolor));
				mHandler.sendEmptyMessage(MALL_INFORMATION_HANDER);
			
			
			
			if(mFragmentContext != null){
				
				informationNumTV.setTextColor(mFragmentContext.getResources().getColor(R.color.mallinfomationcolor));
				
				mHandler.sendEmptyMessage(MALL_INFORMATION_HANDER);
				
			}
			
			//分享信息
			preViewUrl = mMallInfo.mallhomeurl;
			
			// Preview and share links both come from mallhomeurl; an empty notice makes the share
			// text a fixed greeting instead.
			shareUrl = mMallInfo.mallhomeurl;
			
			if (TextUtils.isEmpty(mMallInfo.notice))
				shareContent = "我的妙店开张了，朋友们多多支持哦！快点进来逛逛吧~";
			else
				shareContent = mMallInfo.notice;
			
			// The shop name serves as both the share title and the name handed to the QR screen.
			shareTitle = mMallInfo.name;
			mallNameStr = mMallInfo.name;
			shareImgUrl = mMallInfo.logo_pic;
			
			// An is_seven_hide of 0 shows the seven-day row, with a seven_flag of 1, 0 or any
			// other value mapped to joined, not joined or blank. Any other is_seven_hide shows the
			// guarantee row, using paywaylist.guarantee.
			logger.v("mMallInfo.is_seven_hide=="+mMallInfo.is_seven_hide);
			//是否显示七天退货
			if(mMallInfo.is_seven_hide==0)
			{
				
				logger.v("七天退货====");
				mGuaranteeShow.setText("七天退货");
				if(mMallInfo.seven_flag==1)
				{
					guaranteeStatus.setText("已加入");
				}else if(mMallInfo.seven_flag==0)
				{
					guaranteeStatus.setText("未加入");
				}else{
					guaranteeStatus.setText("");
				}
			}else{
				logger.v("担保交易====");
				mGuaranteeShow.setText("担保交易");
				guarantee = mMallInfo.paywaylist.guarantee;
				if(guarantee.equals("1"))
				{
					guaranteeStatus.setText("已开通");
				}else{
					guaranteeStatus.setText("未开通");
				}
			}
			
			// These guarantee fields are cached in both modes and are read by clickGuarantee.
			guarantee_tuihuo_day_num = mMallInfo.days;
			guarantee_type = mMallInfo.condition;
			two_domain_names = mMallInfo.two_domain_names;
			logger.v("logo_url ==="+logo_url);
			logger.v("shareUrl===="+shareUrl);
			logger.v("mallNameStr===="+mallNameStr);
			
				}
				
			}
			
	
		
		
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		// For any failed code, the progress bar is hidden and a toast is shown, using the server
		// message when there is one and a generic busy text otherwise.
		hideProgressBar();
		if (mFragmentContext != null ) {
			if (error != null && !TextUtils.isEmpty(error.msg)){
				Toast.makeText(mFragmentContext, error.msg, Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(mFragmentContext, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
			}
		}
		switch (msg) {
		// A failed mall load shows the loading view's error state; its refresh comes back through
		// onRefresh.
		case MSG_LOAD_MAll:
			hideProgressBar();
			if(mLoadingInfoView != null){
				mLoadingInfoView.showError(true);
				mLoadingInfoView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
	/***********************点击事件***************************************/
	private void clickBack()
	{
		//开通在线支付，银行卡没绑定……
		String pay_mode = payModeStatus.getText().toString().trim();
		// Leaving is held back by the bind dialog only when the pay label shows an online mode and
		// both the card name and the bank name are empty. Every other case finishes the host
		// activity with a slide-right transition.
		if(pay_mode.equals("在线支付")||pay_mode.equals("在线支付、货到付款"))
		{
			if((TextUtils.isEmpty(bankCardStr))&& TextUtils.isEmpty(bankNameStr))
			{
				//加弹框，提示绑定银行卡……
				
				bindBankCardDialog(mFragmentContext);
				
			}else{
				mFragmentContext.finish();
				mFragmentContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		}else{
			mFragmentContext.finish();
			mFragmentContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}
	/**
	 * open payway but not bind store bank card 
	 */
	private void bindBankCardDialog(final Context context){
		// Both buttons end by finishing the host activity. The positive one first opens the
		// bank-binding page in WebViewActivity, whereas clickIncomeInfo uses WebViewActivity2; the
		// negative one cancels the dialog first.
		final NewCartAddAlertDialog.Builder builder = new NewCartAddAlertDialog.Builder(mFragmentContext);
		builder.setDialogTitle("您已开通在线支付");
		builder.setDialogMessage("请绑定银行卡，以收取买家货款");
		final NewCartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("去绑定", new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// edata is read at tap time from the context passed into this method.
				String edata = AppUtil.getEDate(context);
				String bankBindUrl = HostUtil.HOST + "AppIncomeview/htmlUpdateCard/eData/" 
						+ edata + "/slideleft/" ;
				Intent intent = new Intent(mFragmentContext, WebViewActivity.class);
				intent.putExtra("url", bankBindUrl);
				intent.putExtra(WebViewActivity.IS_Close_Cancel, true);
				//去绑定.....
				startActivity(intent);
				mFragmentContext.finish();
				mFragmentContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
				
			}
		});
		builder.setNegativeBut("取消", new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.cancel();
				mFragmentContext.finish();
				mFragmentContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

		});
		mDialog.show();  
	}
	
	//完善资料内容返回首页时提示对话框
		public void isBackSaveDialog()
		{
			// The cancel button closes the dialog and finishes the host activity with a
			// slide-right transition.
			final NewCartAddAlertDialog.Builder builder = new NewCartAddAlertDialog.Builder(mFragmentContext);
			builder.setDialogTitle("保存");
			builder.setDialogMessage("是否保存此页内容？");
			final NewCartAddAlertDialog mDialog = builder.create(false);
			builder.setPositiveBut("保存", new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			builder.setNegativeBut("取消", new android.view.View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.cancel();
					mFragmentContext.finish();
					mFragmentContext.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				}

			});
			mDialog.show(); 
		}
	
		/**
		 * Only the first back-key event, with repeat count 0, is consumed and routed to clickBack;
		 * held-key repeats and all other keys go to the superclass.
		 */
		@Override
	 	public boolean onKeyDown(int keyCode, KeyEvent event) {
	 		boolean result;

	 		if ((keyCode == KeyEvent.KEYCODE_BACK)
	 				&& (event.getRepeatCount() == 0)) {
	 				
	 			
	 				clickBack();
	 			
	 			
	 			

	 			result = true;

	 		} else {
	 			
	 			result = super.onKeyDown(keyCode, event);

	 		}
	 		return result;
	 	}
		
		//===========分享初始化======
		private void initImagePath() {
			// Writes the pushicon drawable as a JPEG at quality 100 into ShareSDK's cache
			// directory only when the file is missing; an existing file is reused as is. Any
			// throwable leaves TEST_IMAGE null.
			try {
				String cachePath = cn.sharesdk.framework.utils.R.getCachePath(mFragmentContext, null);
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
		
		/**
		 * 信息完整度的数字动画滚动
		 */
		Handler mHandler = new Handler(){
			// The handler is bound to the thread that creates the fragment, since no Looper is
			// given. For the bar code it replaces the layout's children with one new bar, so
			// repeated posts never stack bars, and it skips the work while no shop is loaded.
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch(msg.what)
				{
				case MALL_INFORMATION_HANDER:
						if(mMallInfo!=null)
					{
							informationLayout.removeAllViews();
							informationLayout.addView(setImageView(mMallInfo.score));
						
					}
					break;
				
				}
			}
		};
		
		//获取屏幕宽度和layout组件宽度并设置imageview的宽度
		private ImageView setImageView(double baifenbi)
		{
			// The bar width is the score's fraction of the full screen width, not of the layout:
			// score 60 on a 1080 px screen gives 0.6 and 648 px. The height copies
			// informationLayout's current height.
			double num = (baifenbi)/100;
			int height = informationLayout.getHeight();
			
			int screenWidth = AppUtil.getScreenWidth();
	        int imgWidth = (int) (screenWidth * num);
            
	        logger.v("height==="+height+"imgWidth=="+imgWidth+"screenWidth=="+screenWidth+"num=="+num+"baifenbi=="+baifenbi);
			ImageView imageView = new ImageView(mFragmentContext);
			imageView.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth,height);
			imageView.setLayoutParams(params);
			imageView.setBackgroundColor(mFragmentContext.getResources().getColor(R.color.mallinfomationcolor));
			
			imageView.setVisibility(View.GONE);
			imageView.setVisibility(View.VISIBLE);
			// Only scores below 80 get the slide-in; a score of 85, for example, appears at its
			// full width at once.
			if(baifenbi<80.0){
			imageView.setAnimation(showViewAnimation(imgWidth));
			}
			return imageView;
		}
		
		/**
		 * View从左侧滑动到指定位置
		 */
		private TranslateAnimation showViewAnimation(int width)
		{
			// Starts one full width to the left of its final place and slides there over 1000 ms;
			// width 648 starts at x offset -648.
			TranslateAnimation mShowAction = new TranslateAnimation(-width, 0, 0, 0);
			mShowAction.setDuration(1000);
			return mShowAction;
		}
		
		 /**
	 	 * 店铺收款信息显示变成********
	 	 */
	 	private String jieQuBankCard(String cardNum)
	 	{
	 		// Numbers of up to 7 characters return an empty string. Longer ones keep the first
	 		// four and last three characters around five asterisks, so "6222020012345678" becomes
	 		// "6222*****678".
	 		String final_cardNum = "";
	 	
	 		logger.v("cardNum length=="+cardNum.length());
	 		if(cardNum.length()<=7)
	 		{
	 			//不作处理，返回空串
	 		
	 		}else{
	 			String cardStart = cardNum.substring(0, 4);
	 			String cardEnd = cardNum.substring(cardNum.length()-3, cardNum.length());
	 			final_cardNum = cardStart+"*****"+cardEnd;
	 		}
	 		return final_cardNum;
	 	}

		/**
		 * LoadingInfoView's refresh callback, registered in onViewCreated; it runs the same load
		 * path as the first load.
		 */
		@Override
		public void onRefresh() {
			getMallInfo();
			
		}
}
