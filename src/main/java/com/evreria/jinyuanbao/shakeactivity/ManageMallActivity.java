/*
 * Lets a seller create a shop or edit an existing one: name, phones, logo, banner, notice,
 * category, shipping fees, payment methods and the consumer guarantee. onCreate checks for a
 * stored shop id; with one it loads the shop info from the server and fills the form in
 * setMallInfo, otherwise it starts an empty form. Picking a logo goes camera or gallery, then
 * system crop, then uploadPicture, whose returned URL becomes logo_url. onClickFinish checks every
 * input and then posts createMall or updateMall. Each request reports back through onSuccess or
 * onFailure, keyed by its MSG_ id.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.activity.MallAddressDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.buisnessrequest.CreateMallRequest;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.UpdateMallRequest;
import com.evreria.jinyuanbao.buisnessrequest.UploadPictureRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.RoundAngleImageView;
import com.evreria.jinyuanbao.view.TopPopMsgWindow;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

// @desc 店铺管理

public class ManageMallActivity extends TranslateAnimationActivity implements OnClickListener, IRequestResultListener {
	// 请求码
	private static final int REQUEST_CODE_SELECT_PHOTO = 1001;// 选择照片请求码
	/**
	 * Each request code is passed to startActivityForResult and matched again in onActivityResult
	 * to pick the follow-up step.
	 */
	private static final int REQUEST_CUT_PHOTO_SIZE = 1002;// 截剪照片请求码
	private static final int REQUEST_CODE_CAPTURE_PHOTO = 1003;// 调用相机请求码
	/**
	 * Public, so the guarantee settings screen started from here can be tied to this request code.
	 */
	public static final int GUARANTEE_REQUESTCODE = 188;// 保证金请求码

	// 设置支付
	public static final String PAY_CODE_BANK = "4";
	/**
	 * These codes become PayMethod.id; getPayList compares a selected method's id with them to
	 * decide which JSON object to write.
	 */
	public static final String PAY_CODE_ISWHERE = "2";
	public static final String PAY_CODE_GUARABTEE = "8";

	private static final ILogger logger = LoggerFactory.getLogger("ManageMallActivity");
	/**
	 * Each MSG_ value is given to a request constructor and comes back as the msg argument of
	 * onSuccess or onFailure, which is how those callbacks tell the requests apart.
	 */
	private static final int MSG_CREATE_MAll = 0;
	private static final int MSG_LOAD_MAll = 1;
	private static final int MSG_UPDATE_MALL = 2;
	public static final int MSG_UPLOAD_PICTURE = 4;
	/**
	 * The crop step asks for a square output of this many pixels on each side, via outputX and
	 * outputY.
	 */
	private static final int CUT_PHOTO_SIZE = 300;
	/**
	 * Hard cap applied by mTextWatcher while typing. onClickFinish rejects notices longer than 50,
	 * so 51 to 60 characters can be typed but not saved.
	 */
	private static final int MAX_COUNT = 60;// 店铺公告
	/**
	 * Hard cap applied by mTextWatcher2 while typing. onClickFinish rejects names longer than 9,
	 * so 10 to 15 characters can be typed but not saved.
	 */
	private static final int MAX_COUNT_2 = 15;// 店铺名称

	public static final int MSG_UPLOAD_BANNER = 5;
	BoxApplication boxApplication;

	private AlertDialog mPaySetDialog;// 支付设置对话框

	private RoundAngleImageView mImageView;
	TextView mTitle;
	LoadingInfoView mLoadingInfoView;
	boolean isEdit = false;

	EditText mName;
	EditText mCallCenter;
	EditText mBindWeChat;
	EditText mBindPhone;
	Button mEdit;
	EditText mCustomName;
	EditText mCustomNumber;

	private TextView guaranteeStatus;// 保证金

	/**
	 * Filled by initPayList, in the same order as the rows added to mPayList. Each row's click
	 * listener flips the selected flag of its own entry.
	 */
	private ArrayList<PayMethod> mPayMethods = new ArrayList<PayMethod>();
	View mBanckLayout;
	TextView mBankName;
	LinearLayout mPayList;
	private TextView mCategory;// 经营品类

	/**
	** 运费设置
	**/
	private EditText mYunfeiTongyiValue;// 统一运费
	private ImageView mYunfeiTongyi;
	private ImageView mYunfeiStart;
	private EditText mYunfeiStartValue;// 免邮最低金额
	private EditText mYunfeiFarePrice;// 不满最低金额时的邮费

	private Button mPreviewMall;// 店铺预览
	private Button mallAddressBtn;// 店铺地址

	private Button mShareMall;// 店铺分享
	private ImageView mall_banner_img;// 店铺bannerImg
	private Button changeBannerBtn;// 更换BANNER
	private Button changeBannerOverBtn;// 更换BANNER完成
	private View guaranteeView;// 设置保证金的button view

	private View bannerListLayout;// 更换BannerLayout
	private ImageView maitianIV, cityTV, fengjingIV, keaiIV, coloursIV, jujiaIV, youxingIV, startIV, zhuangpingIV,
			ziyouIV;
	/**
	 * Shipping mode sent to the server as isfree. setYunFeiSelection treats "1" as free shipping
	 * above a minimum and any other value as one flat fare.
	 */
	private String mCurrentYunFeiType = "0";
	private Button img_change_mall;// 更换店铺logo图片
	private EditText mallNoticeET = null;
	private TextView mallNoticeNumTxt = null;
	private TextView mallNameNumTxt = null;

	/**
	 * Stays null in create mode and until the load request succeeds; setYunFeiSelection,
	 * onClickShareMall and initPayList's edit branch all depend on whether it is set.
	 */
	private MallInfo mMallInfo;
	private Dialog mPopDialog = null;
	private String logo_url = "";
	/**
	 * Local file of the last cropped logo bitmap; uploadPicture sends this file.
	 */
	private String logo_path = "";

	/**
	 * True when no shop id was stored at start, so save calls createMall instead of updateMall and
	 * initPayList builds unselected default rows.
	 */
	private boolean isAdd = false;
	/**
	 * Shop home URL. It stays empty until a load, create or update succeeds, and setButtonStatus
	 * keeps preview, share and address unclickable while it is empty.
	 */
	private String preViewUrl = "";
	String[] titles = { "中国工商银行", "招商银行", "中国农业银行", "中国建设银行", "中国银行", "中国民生银行", "中国光大银行", "中信银行",
			"交通银行", "兴业银行", "上海浦东发展银行", "中国人民银行", "华夏银行", "深圳发展银行", "广东发展银行", "国家开发银行", "中国邮政储蓄银行", "中国进出口银行",
			"中国农业发展银行" };
	/**
	 * Kept in a field so the camera result can fall back to this file when the returned intent
	 * carries no URI.
	 */
	private File tempFile;
	/**
	 * Text shown and copied by the address dialog. Only setMallInfo assigns it (to the home URL),
	 * so after a create without a load it stays empty.
	 */
	private String mallAddressStr = "";

	// 店铺Banner地址
	private String banner_url = "http://img.mall.example/banner/0picstor.jpg";
	private String banner_path = "";

	// 消费者保证金开通状态

	private String guarantee = "0";

	// 退货天数
	private String guarantee_tuihuo_day_num = "";

	private String daysNum = "";
	private String guarantee_type = "";
	private boolean isGuarantee = false;

	/**
	 * Location read from the application object in onCreate and sent unchanged as latitude,
	 * longitude and addrstr by both createMall and updateMall.
	 */
	private String loc_lat = "";
	private String loc_log = "";
	private String loc_address = "";

	// 银行设置参数

	private String bankName = "";
	/**
	 * Bank account fields written into the bank object by getPayList. In edit mode they come from
	 * the loaded paywaylist, with empty or literal "null" values turned into "".
	 */
	private String bankCardNum = "";
	private String bankUserName = "";

	/**
	 * Binds every view and click listener, then picks create or edit mode. The order matters:
	 * listeners are set before setButtonStatus, so its setClickable(false) is the value that
	 * holds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manage_mallactivity);
		boxApplication = (BoxApplication) getApplication();

		// Location must already be stored in the application object; whatever is there now is what
		// both save requests send.
		loc_lat = boxApplication.get("location_lat");
		loc_log = boxApplication.get("location_log");
		loc_address = boxApplication.get("location_address");
		logger.v("用户地址====" + "loc_lat=" + loc_lat + "loc_log=" + loc_log + "addr=" + loc_address);

		mImageView = (RoundAngleImageView) findViewById(R.id.img);
		mImageView.setOnClickListener(this);
		img_change_mall = (Button) findViewById(R.id.img_change_mall);
		img_change_mall.setOnClickListener(this);
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("店铺管理");
		mPayList = (LinearLayout) findViewById(R.id.paylist);
		guaranteeView = findViewById(R.id.guarantee_info_layout);// 消费者保证金布局
		guaranteeView.setOnClickListener(this);
		guaranteeStatus = (TextView) findViewById(R.id.guarantee_status);// 消费者保证金显示
		findViewById(R.id.back).setOnClickListener(this);
		mEdit = (Button) findViewById(R.id.edit);

		mName = (EditText) findViewById(R.id.name);
		// The watcher keeps the name to MAX_COUNT_2 characters and refreshes the name counter on
		// each edit.
		mName.addTextChangedListener(mTextWatcher2);
		mName.setSelection(mName.length());

		mallNameNumTxt = (TextView) findViewById(R.id.mall_name_num_text);
		// Shows the counter before any edit, since the watcher only runs once the text changes.
		setLeftCount2();
		mBindWeChat = (EditText) findViewById(R.id.bindwexin);
		mCallCenter = (EditText) findViewById(R.id.callcenter);
		mBindPhone = (EditText) findViewById(R.id.phone);
		// Prefills the order phone from the stored verified phone; in edit mode setMallInfo later
		// overwrites it with the shop's phone.
		String phone = FileUtil.loadString(this, "verify_phone");
		if (!TextUtils.isEmpty(phone)) {
			mBindPhone.setText(phone);
		}
		mEdit.setOnClickListener(this);
		mPreviewMall = (Button) findViewById(R.id.previewmall);
		mShareMall = (Button) findViewById(R.id.sharemall);
		mPreviewMall.setOnClickListener(this);
		mShareMall.setOnClickListener(this);
		mYunfeiTongyi = (ImageView) findViewById(R.id.yunfeitongyi);
		mYunfeiTongyiValue = (EditText) findViewById(R.id.yunfeitongyivalue);

		mYunfeiTongyi.setOnClickListener(this);
		mYunfeiStart = (ImageView) findViewById(R.id.yunfeistart);
		mYunfeiStart.setOnClickListener(this);
		mYunfeiStartValue = (EditText) findViewById(R.id.yunfeistartvalue);
		mYunfeiFarePrice = (EditText) findViewById(R.id.yunfeistartvalue_fare_price);
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
		mall_banner_img = (ImageView) findViewById(R.id.mall_banner_img);
		mallAddressBtn = (Button) findViewById(R.id.mall_address);
		mallAddressBtn.setOnClickListener(this);

		mallNoticeET = (EditText) findViewById(R.id.mall_notice_edit);
		mallNoticeET.addTextChangedListener(mTextWatcher);
		mallNoticeET.setSelection(mallNoticeET.length());
		mallNoticeNumTxt = (TextView) findViewById(R.id.mall_notice_num_text);
		setLeftCount();
		mCategory = (TextView) findViewById(R.id.category);
		mCategory.setOnClickListener(this);
		changeBannerBtn = (Button) findViewById(R.id.change_banner_btn);
		changeBannerBtn.setOnClickListener(this);
		changeBannerOverBtn = (Button) findViewById(R.id.change_banner_over_btn);
		changeBannerOverBtn.setOnClickListener(this);
		bannerListLayout = findViewById(R.id.mall_banner_change_layout);
		maitianIV = (ImageView) findViewById(R.id.mall_banner_img_maitian);
		maitianIV.setOnClickListener(this);
		// 判断是创建还是编辑
		String shopid = FileUtil.loadString(this, "shopweb_id");
		// A stored shop id means a shop already exists, so the form is loaded for editing.
		if (!TextUtils.isEmpty(shopid)) // 编辑
		{

			// initPayList is not called here: it reads mMallInfo.paywaylist, so setMallInfo runs
			// it once the load succeeds. The loading view stays up until then.
			loadMallInfo();
			mLoadingInfoView.setVisibility(View.VISIBLE);
			mLoadingInfoView.showLoading();
			this.isAdd = false;
		} else {
			isAdd = true;
			// New shop: flat-fare mode ("0") and two unselected payment rows.
			setYunFeiSelection(mCurrentYunFeiType);
			initPayList();
		}

		findViewById(R.id.save).setOnClickListener(this);

		// At this point preViewUrl is empty in both modes, so preview, share and address start
		// disabled.
		setButtonStatus();

	}

	@Override
	protected void onResume() {
		// The share SDK is set up on every resume, before any share action can run.
		ShareSDK.initSDK(ManageMallActivity.this);
		super.onResume();
	}

	/**
	 * Switches the shipping UI between flat fare ("0") and free above a minimum ("1"): it swaps
	 * the on/off icons and enables only the inputs of the chosen mode.
	 */
	private void setYunFeiSelection(String isfree) {
		mCurrentYunFeiType = isfree;
		if (isfree.equals("1"))// 免运费
		{
			mYunfeiTongyi.setImageResource(R.drawable.yunfei_off);
			mYunfeiTongyiValue.setEnabled(false);
			mYunfeiStart.setImageResource(R.drawable.yunfei_on);
			mYunfeiStartValue.setEnabled(true);
			mYunfeiFarePrice.setEnabled(true);
			// Values are copied from the loaded shop only when one exists; in create mode the
			// fields keep whatever was typed.
			if (mMallInfo != null) {
				mYunfeiStartValue.setText(mMallInfo.start_price);
				mYunfeiFarePrice.setText(mMallInfo.fare_price);
			}
		} else// 统一运费
		{
			mYunfeiTongyi.setImageResource(R.drawable.yunfei_on);
			mYunfeiTongyiValue.setEnabled(true);
			if (mMallInfo != null) {
				mYunfeiTongyiValue.setText(mMallInfo.fare);
			}
			mYunfeiStart.setImageResource(R.drawable.yunfei_off);
			mYunfeiStartValue.setEnabled(false);
			mYunfeiFarePrice.setEnabled(false);
		}
	}

	/**
	 * upload_file module 上传图片到服务器
	 */
	private void uploadPicture() {

		// Posts the cropped logo file under module "mall". The URL in the result is stored by
		// onSuccess as logo_url.
		RequestParams params = new RequestParams();
		UploadPictureRequest request = new UploadPictureRequest(this, params, this, MSG_UPLOAD_PICTURE);
		logger.v(" uploadPicture() = " + logo_path);
		try {
			params.put("upload_file", new File(logo_path));
			params.put("module", "mall");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpManager.getInstance().post(request);
		// The progress bar is hidden in onSuccess or onFailure when the upload finishes.
		showProgressBar();
	}

	/**
	 * Sends no parameters, so the shop is identified by request-level state outside this method.
	 * The result arrives as a MallInfo under MSG_LOAD_MAll.
	 */
	private void loadMallInfo() {
		RequestParams params = new RequestParams();
		LoadMallInfoRequest request = new LoadMallInfoRequest(this, params, this, MSG_LOAD_MAll);
		HttpManager.getInstance().post(request);
	}

	/**
	 * Bottom dialog with camera, gallery and cancel rows. Their clicks come to this activity's
	 * onClick, and the dialog is kept in mPopDialog so those cases can close it.
	 */
	private void showClearAll() {
		View view = LayoutInflater.from(this).inflate(R.layout.clearall_layout, null);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(this);
		TextView takephoto = (TextView) view.findViewById(R.id.takephoto);
		takephoto.setOnClickListener(this);
		TextView selectimg = (TextView) view.findViewById(R.id.selectphoto);
		selectimg.setOnClickListener(this);

		mPopDialog = IOSBottomPopDialog.showAlert(view);
	}

	/**
	 * Builds the payment rows from defaults (create) or from the loaded paywaylist (edit), then
	 * inflates one payway_layout row per entry into mPayList.
	 */
	private void initPayList() {

		if (isAdd) {
			mPayMethods.add(new PayMethod("货到付款", PAY_CODE_ISWHERE, false));
			mPayMethods.add(new PayMethod("在线支付", PAY_CODE_BANK, false));
			bankName = "";
			bankUserName = "";
			bankCardNum = "";
		} else {
			// Only payment kinds present in the loaded data get a row, and a kind is preselected
			// when its in-use flag is "1".
			if (mMallInfo.paywaylist.ishere != null) {
				boolean equals = mMallInfo.paywaylist.ishere.is_inuse_ishere.equals("1") ? true : false;
				mPayMethods.add(new PayMethod("货到付款", PAY_CODE_ISWHERE, equals));
			}

			if (mMallInfo.paywaylist.bank != null) {
				boolean equals = mMallInfo.paywaylist.bank.is_inuse_bank.equals("1") ? true : false;
				mPayMethods.add(new PayMethod("在线支付", PAY_CODE_BANK, equals));
			}

			if (mMallInfo.paywaylist.bank != null) {
				bankName = mMallInfo.paywaylist.bank.bank_name;
				bankUserName = mMallInfo.paywaylist.bank.card_name;
				bankCardNum = mMallInfo.paywaylist.bank.card_num;
			}
			// The server may send the text "null"; it is turned into "" so it never shows up
			// inside the bank JSON.
			if (TextUtils.isEmpty(bankName) || bankName.equals("null")) {
				bankName = "";
			}
			if (TextUtils.isEmpty(bankUserName) || bankUserName.equals("null")) {
				bankUserName = "";
			}
			if (TextUtils.isEmpty(bankCardNum) || bankCardNum.equals("null")) {
				bankCardNum = "";
			}
		}

		// Rows are appended and never cleared here, so this is run once per screen: either in
		// onCreate or after the load.
		int i, count = mPayMethods.size();
		LinearLayout l;
		for (i = 0; i < count; i++) {
			l = (LinearLayout) this.mInflater.inflate(R.layout.payway_layout, null);
			setPayMethod(l, mPayMethods.get(i));
			mPayList.addView(l);
		}

	}

	/**
	 * The row click toggles the shared PayMethod object itself, so getPayList and onClickFinish
	 * see the change without any extra bookkeeping.
	 */
	private void setPayMethod(View v, final PayMethod pay) {
		final ImageView iv = (ImageView) v.findViewById(R.id.select);
		final Button set = (Button) v.findViewById(R.id.set);
		set.setText(pay.name);

		setPayView(pay.selected, iv, set);

		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pay.selected = !pay.selected;
				setPayView(pay.selected, iv, set);
			}
		});
	}

	/**
	 * A checked row gets the on icon and an enabled black label; an unchecked row gets the off
	 * icon and a disabled gray label.
	 */
	private void setPayView(boolean b, ImageView status, Button set) {
		if (b) {
			status.setImageResource(R.drawable.check_on);
			set.setTextColor(Color.BLACK);
			set.setEnabled(true);
		} else {
			status.setImageResource(R.drawable.check_off);
			set.setTextColor(Color.GRAY);
			set.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// One handler for every clickable view in the layout and the photo dialog, dispatched by
		// view id.
		switch (v.getId()) {
		case R.id.back:
			clickBack();
			break;

		// The logo image and the change-logo button both open the same photo source dialog.
		case R.id.img:
			showClearAll();
			// 调用店铺logo的上传
			break;
		case R.id.takephoto:// 选择拍照
			takePhotoFromCamera();
			// The picker is launched first and the dialog closed afterwards; dismissPopDialog also
			// clears the field.
			dismissPopDialog();
			break;
		case R.id.selectphoto:// 选择相册
			selectPhotoLocal();
			dismissPopDialog();
			break;
		case R.id.cancel:
			dismissPopDialog();
			break;

		case R.id.mall_banner_img_maitian:

			// Picking the preset banner changes both the displayed image and banner_url, which is
			// sent as head_img on save.
			mall_banner_img.setImageResource(R.drawable.mall_banner_maitian);
			banner_url = "http://img.mall.example/banner/0picstor.jpg";

			break;

		case R.id.img_change_mall:

			showClearAll();
			break;
		case R.id.change_banner_btn:
			// Shows the banner choices and swaps the change button for a done button; the next
			// case reverses this.
			bannerListLayout.setVisibility(View.VISIBLE);
			changeBannerOverBtn.setVisibility(View.VISIBLE);
			changeBannerBtn.setVisibility(View.GONE);
			break;
		case R.id.change_banner_over_btn:
			changeBannerOverBtn.setVisibility(View.GONE);
			changeBannerBtn.setVisibility(View.VISIBLE);
			bannerListLayout.setVisibility(View.GONE);
			break;
		case R.id.sharemall:// 分享店铺
			onClickShareMall();
			break;

		// setButtonStatus leaves this button unclickable while preViewUrl is empty, so the web
		// view always gets a URL from the server.
		case R.id.previewmall:
			MobclickAgent.onEvent(this, "店铺管理-店铺预览"); // 店铺管理-店铺预览
			Intent intent = new Intent(ManageMallActivity.this, WebViewActivity.class);
			intent.putExtra("url", preViewUrl);
			intent.putExtra("title", "金元宝");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.mall_address:
			onClickMallAddressCart();
			break;
		case R.id.category:
			// Opens the category picker with the flag marking that it was started from shop
			// management.
			startActivity(new Intent(this, FristPageClassifyActivity.class).putExtra(FristPageClassifyChildActivity.FROM_MALL, true));
			break;
		case R.id.guarantee_info_layout:
			logger.v("guarantee===" + guarantee);
			logger.v("guarantee_type===" + guarantee_type);
			// Passes the current guarantee state so the next screen can show it; the edited values
			// come back in onActivityResult under GUARANTEE_REQUESTCODE.
			Intent guaranteeIntent = new Intent(this, GuaranteeInfoActivity.class);
			guaranteeIntent.putExtra("guarantee", guarantee);
			// 品质保证类型
			guaranteeIntent.putExtra("guarantee_type", guarantee_type);
			// 退货天数
			guaranteeIntent.putExtra("guarantee_tuihuo_day_num", guarantee_tuihuo_day_num);
			startActivityForResult(guaranteeIntent, GUARANTEE_REQUESTCODE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.save:
			onClickFinish();
			break;

		case R.id.yunfeitongyi:// 统一运费
			MobclickAgent.onEvent(this, "店铺管理-统一运费"); // 店铺管理-统一运费
			// The two shipping icons act as a radio pair: each sets its own mode.
			setYunFeiSelection("0");
			break;
		case R.id.yunfeistart: // 满XX包邮

			MobclickAgent.onEvent(this, "店铺管理-最小免邮"); // 店铺管理-最小免邮
			setYunFeiSelection("1");
			break;

		default:
			break;
		}
	}

	/**
	 * The title bar back button shows the same save prompt as the hardware back key.
	 */
	private void clickBack() {
		isBackSaveDialog();
	}

	/**
	 * 分享店铺
	 */
	private void onClickShareMall() {
		// Sharing needs the shop URL, so nothing happens before a load or save has supplied it.
		if (!TextUtils.isEmpty(preViewUrl)) {
			MobclickAgent.onEvent(this, "店铺管理分享店铺"); // 店铺管理-分享店铺
			String shareurl = "";
			shareurl = preViewUrl;
			String title = null;
			String content = null;
			String imageurl = null;
			// imageurl is still null here, so it always starts as logo_url.
			if (TextUtils.isEmpty(imageurl)) {
				imageurl = logo_url;
			}
			// Once shop info is loaded, its name, logo and notice take over, and an empty notice
			// is replaced by a fixed greeting. Without loaded info, title and content stay null.
			if (mMallInfo != null) {
				title = mMallInfo.name;
				imageurl = mMallInfo.logo_pic;
				if (TextUtils.isEmpty(mMallInfo.notice)) {
					content = "我的旺铺开张了，朋友们多多支持哦！点进来逛逛吧~";
				} else {
					content = mMallInfo.notice;
				}
			}

			logger.v("mall shareurl====" + shareurl);
			logger.v("mall title====" + title);
			logger.v("mall imageurl====" + imageurl);
			logger.v("mall content====" + content);

			ShareUtil.showShare(imageLoader, ManageMallActivity.this, false, null, null, null, shareurl, content,
					imageurl, title, null, null);
		}
	}

	/**
	 * Asks the camera to write the full image to a new file rather than return only a thumbnail.
	 */
	private void takePhotoFromCamera() {
		// 通过选择照照相机去选择照片
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 设置文件保存路径
		tempFile = AppUtil.getPhotoFile();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_PHOTO);
	}

	/**
	 * Gallery pick; the chosen image URI comes back under REQUEST_CODE_SELECT_PHOTO and is then
	 * cropped.
	 */
	private void selectPhotoLocal() {
		// 从相册中去选择照片
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
	}

	/**
	 * Any result other than RESULT_OK is ignored, so cancelling the camera, gallery, crop or
	 * guarantee screen leaves all state unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Stores the three guarantee values; getPayList and the save requests read them later.
			case GUARANTEE_REQUESTCODE:
				// 消费者保证金返回数据：保证金是否开通信息，品质保证类型信息，退货天数信息
				guarantee = data.getExtras().getString("guarantee");
				guarantee_type = data.getExtras().getString("guarantee_type");
				guarantee_tuihuo_day_num = data.getExtras().getString("guarantee_th_daynum");
				logger.v("guarantee_type===" + guarantee_type);
				logger.v("guarantee_tuihuo_day_num===" + guarantee_tuihuo_day_num);

				break;
			// Gallery result leads to crop; a null URI stops the flow quietly.
			case REQUEST_CODE_SELECT_PHOTO:
				if (resultCode == Activity.RESULT_OK) {
					// 获取用户所选取的图片的uri
					Uri photoUri = data.getData();
					if (photoUri != null) {
						// 裁剪所选取的图片
						startPhotoZoom(photoUri, CUT_PHOTO_SIZE);
					}
				}
				break;
			// The crop result holds the bitmap itself, because startPhotoZoom asked for
			// return-data.
			case REQUEST_CUT_PHOTO_SIZE:
				sentPicToNext(data);
				break;
			case REQUEST_CODE_CAPTURE_PHOTO:
				// Some cameras return no URI when EXTRA_OUTPUT was given, so the file chosen in
				// takePhotoFromCamera is used instead.
				Uri photourl = null;
				if (data != null) {
					photourl = data.getData();
				}
				if (photourl == null && tempFile != null) {
					photourl = Uri.fromFile(tempFile);
				}

				if (photourl != null) {
					startPhotoZoom(photourl, CUT_PHOTO_SIZE);
				}
				break;
			default:
				break;
			}
		}
	}

	// 上传bitmap格式头像

	private void sentPicToNext(Intent picdata) {
		// Reads the cropped bitmap from the "data" extra. If the bundle or the bitmap is missing,
		// nothing is shown or uploaded.
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				mImageView.setImageBitmap(photo);
				// The bitmap is shown at once, but logo_url only changes when the upload succeeds;
				// until then onClickFinish keeps the old URL or rejects an empty one.
				logo_path = AppUtil.saveBitmapToFile(photo);
				uploadPicture();
			}
		}
	}

	/**
	 * Sends every form value for a new shop. Text fields go as typed, and checks have already been
	 * done by onClickFinish.
	 */
	private void createMall() {

		RequestParams params = new RequestParams();
		params.put("name", mName.getText().toString());
		params.put("service_tel", mCallCenter.getText().toString());
		params.put("wchat_num", mBindWeChat.getText().toString());
		params.put("phone", mBindPhone.getText().toString());
		// micro_id is sent empty by both create and update.
		params.put("micro_id", "");
		params.put("logo_pic", logo_url);
		params.put("head_img", banner_url);// 上传店铺Banner
		params.put("condition", guarantee_type);// 品质保证
		params.put("days", guarantee_tuihuo_day_num);// 退货天数
		params.put("fare", mYunfeiTongyiValue.getText().toString());// 统一运费价格

		params.put("start_price", mYunfeiStartValue.getText().toString());// 免邮最低价格
		params.put("fare_price", mYunfeiFarePrice.getText().toString());// 不满最低价时邮费
		params.put("isfree", mCurrentYunFeiType);// 是否选中运费设置中的统一运费，0: 统一运费 ,1
													// 免运费
		params.put("paywaylist", getPayList());

		params.put("latitude", loc_lat);
		params.put("longitude", loc_log);
		params.put("addrstr", loc_address);
		// Category is sent here but not by updateMall.
		String category = mCategory.getText().toString();
		params.put("category", category);

		// An empty notice is sent explicitly as "".
		if (TextUtils.isEmpty(mallNoticeET.getText().toString())) {
			params.put("notice", "");
		} else {
			params.put("notice", mallNoticeET.getText().toString());
		}

		CreateMallRequest request = new CreateMallRequest(this, params, this, MSG_CREATE_MAll);
		HttpManager.getInstance().post(request);
	}

	/**
	 * Same fields as createMall except category. The server answers with the shop URL, handled
	 * under MSG_UPDATE_MALL.
	 */
	private void updateMall() {
		RequestParams params = new RequestParams();
		params.put("name", mName.getText().toString());
		params.put("service_tel", mCallCenter.getText().toString());
		params.put("wchat_num", mBindWeChat.getText().toString());
		params.put("phone", mBindPhone.getText().toString());
		params.put("micro_id", "");
		params.put("logo_pic", logo_url);

		params.put("head_img", banner_url);
		params.put("condition", guarantee_type);
		params.put("days", guarantee_tuihuo_day_num);
		params.put("fare", mYunfeiTongyiValue.getText().toString());// 统一运费价格
		params.put("start_price", mYunfeiStartValue.getText().toString());// 免邮最低价格
		params.put("fare_price", mYunfeiFarePrice.getText().toString());// 不满最低价时邮费
		params.put("isfree", mCurrentYunFeiType);// 是否选中运费设置中的统一运费，0: 统一运费 ,1
													// 免运费

		params.put("paywaylist", getPayList());
		params.put("latitude", loc_lat);
		params.put("longitude", loc_log);
		params.put("addrstr", loc_address);

		if (TextUtils.isEmpty(mallNoticeET.getText().toString())) {
			params.put("notice", "");
		} else {
			params.put("notice", mallNoticeET.getText().toString());
		}

		UpdateMallRequest request = new UpdateMallRequest(this, params, this, MSG_UPDATE_MALL);
		HttpManager.getInstance().post(request);
	}

	/**
	 * One payment row. The shown code uses name for the label, id to choose the JSON written by
	 * getPayList, and selected for the checkbox state.
	 */
	public class PayMethod {
		public String id;
		public String name;
		public boolean selected;

		public String alipay;
		public String customname;
		public String pid;
		public String key;
		public String bankname;
		public String bankNo;
		public boolean isDaishou;

		public PayMethod() {

		}

		public PayMethod(String name, String id, boolean selected) {
			this.name = name;
			this.id = id;
			this.selected = selected;
		}
	}

	/**
	 * Builds the paywaylist JSON by string joining from the selected methods only. A guarantee
	 * field is written before each selected method. Example with both selected and guarantee "0":
	 * {"guarantee":"0","ishere":{...},"guarantee":"0","bank":{...}}. With only bank selected:
	 * {"guarantee":"0","bank":{...}}.
	 */
	private String getPayList() {

		ArrayList<PayMethod> selected = new ArrayList<PayMethod>();
		// get selected pays
		int i;
		for (i = 0; i < mPayMethods.size(); i++) {
			PayMethod pm = mPayMethods.get(i);
			if (pm.selected) {
				selected.add(pm);
			}
		}
		// With nothing selected the result is "{}", but onClickFinish blocks saving in that case.
		String list = "{";
		for (i = 0; i < selected.size(); i++) {

			PayMethod pm = selected.get(i);
			// guarantee comes from the loaded shop or the guarantee screen; only "1" is written as
			// "1".
			if (guarantee.equals("1")) {
				list = list + "\"guarantee\":\"1\"" + ",";
				logger.v("=========PAY_CODE_GUARABTEE========1========");
			} else {
				list = list + "\"guarantee\":\"0\"" + ",";
			}
			if (pm.id.equals(PAY_CODE_ISWHERE)) {
				list = list + "\"ishere\":{" + "\"is_inuse_ishere\":\"1\"," + "\"ishere_pay\":\"1\"" + "}";
				logger.v("=====huowu=======" + list);
			}

			// The separator goes after each entry except the last, so the next entry's guarantee
			// field follows a comma.
			if (i != selected.size() - 1) {
				list = list + ",";
			}

			// The bank object carries the account fields held in this activity; they are written
			// exactly as stored, without escaping.
			if (pm.id.equals(PAY_CODE_BANK) && pm.selected) {
				list = list + "\"bank\":{" + "\"bank_name\": \"" + bankName + "\"," + "\"card_name\": \""
						+ bankUserName + "\"," + "\"card_num\": \"" + bankCardNum + "\"," + "\"is_inuse_bank\": \"1\","
						+ "\"bank_pay\":\"1\"" + "}";
			}
		}
		list = list + "}";
		logger.v("final==pay=====" + list);
		return list;
	}

	/* 裁剪头像图片 */
	private void startPhotoZoom(Uri uri, int size) {
		// Uses the system crop action with a 1:1 aspect ratio and a size by size output. The
		// cropped bitmap comes back in the result intent, under REQUEST_CUT_PHOTO_SIZE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop=true可裁剪
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// 裁剪后返回图片数据
		intent.putExtra("return-data", true);
		// 跳转到剪辑Activity返回Bitmap数据设置头像
		startActivityForResult(intent, REQUEST_CUT_PHOTO_SIZE);
	}

	/**
	 * Everything here depends on preViewUrl. It is called after each change to it (load, create,
	 * update) and once at start.
	 */
	private void setButtonStatus() {
		if (TextUtils.isEmpty(preViewUrl)) {
			mPreviewMall.setBackgroundResource(R.drawable.sharenot);
			mShareMall.setBackgroundResource(R.drawable.sharenot);
			mallAddressBtn.setBackgroundResource(R.drawable.sharenot);
			mPreviewMall.setClickable(false);
			mShareMall.setClickable(false);
			mallAddressBtn.setClickable(false);
		} else {
			mPreviewMall.setBackgroundResource(R.drawable.selector_sharemall);
			mShareMall.setBackgroundResource(R.drawable.selector_sharemall);
			mallAddressBtn.setBackgroundResource(R.drawable.selector_sharemall);
			mPreviewMall.setClickable(true);
			mShareMall.setClickable(true);
			mallAddressBtn.setClickable(true);
		}
	}

	/**
	 * Clearing the field makes repeated calls harmless, as when a row click and cancel both reach
	 * here.
	 */
	private void dismissPopDialog() {
		if (mPopDialog != null) {
			mPopDialog.dismiss();
			mPopDialog = null;
		}
	}

	// 校验输入后创建或更新店铺
	private void onClickFinish() {

		// Checks run in a fixed order and stop at the first failure, which is shown in a pop
		// message under the title bar: logo uploaded, name, phone, name length, notice length,
		// phone format, category, shipping values, then at least one payment method.
		if (TextUtils.isEmpty(logo_url)) {
			new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("您还未上传店铺头像", findViewById(R.id.titleroot));
		} else if (!TextUtils.isEmpty(logo_url) && !logo_url.contains("http://")) {
			new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("您的店铺头像未成功上传,请重新上传",
					findViewById(R.id.titleroot));
		} else {
			String name = mName.getText().toString();
			if (TextUtils.isEmpty(name)) {
				new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("请输入店铺名称", findViewById(R.id.titleroot));
			} else {

				String phone = mBindPhone.getText().toString();
				if (TextUtils.isEmpty(phone)) {
					new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("请输入订单接收手机号",
							findViewById(R.id.titleroot));
				} else {
					String mallName = mName.getText().toString();
					// Limit of 9 characters, matching the truncation in setMallInfo and the red
					// counter in setLeftCount2.
					if (!TextUtils.isEmpty(mallName) && mallName.length() > 9) {
						new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("店铺名字数过长 ，请重新输入",
								findViewById(R.id.titleroot));
					} else {
						String notice = mallNoticeET.getText().toString();
						// Limit of 50 characters, matching the truncation in setMallInfo and the
						// red counter in setLeftCount. The format check on the phone comes after
						// this one.
						if (!TextUtils.isEmpty(notice) && notice.length() > 50) {
							new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("店铺公告字数过长 ，请重新输入",
									findViewById(R.id.titleroot));
						} else if (!AppUtil.checkPhone(phone)) {
							new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("订单接收手机号不合法",
									findViewById(R.id.titleroot));
						} else {

							String category = mCategory.getText().toString();
							// Category text is filled only from the picker result, so an empty one
							// means no category was chosen; that message is in the else branch at
							// the end.
							if (!TextUtils.isEmpty(category)) {
								// Only the inputs of the active shipping mode are required; the
								// other mode's fields are sent as they are.
								if ("1".equals(mCurrentYunFeiType)) {
									String start = mYunfeiStartValue.getText().toString();
									if (TextUtils.isEmpty(start)) {
										new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("请输入免邮最低价格",
												findViewById(R.id.titleroot));
										return;
									}
									String fare_price = mYunfeiFarePrice.getText().toString();

									if (TextUtils.isEmpty(fare_price)) {
										new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("请输入不满最低价时邮费",
												findViewById(R.id.titleroot));
										return;
									}
								} else {
									String tongyi = mYunfeiTongyiValue.getText().toString();
									if (TextUtils.isEmpty(tongyi)) {
										new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("请输入统一邮费",
												findViewById(R.id.titleroot));
										return;
									}
								}

								// Same selection rule as getPayList, so the request never carries
								// an empty payment list.
								ArrayList<PayMethod> selected = new ArrayList<PayMethod>();
								// get selected pays
								for (int i = 0; i < mPayMethods.size(); i++) {
									PayMethod pm = mPayMethods.get(i);
									if (pm.selected) {
										selected.add(pm);
									}
								}
								if (!(selected.size() > 0)) {
									new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("请至少选择一种支付方式",
											findViewById(R.id.titleroot));
									return;
								}

								// The progress bar is shown after posting and hidden by onSuccess
								// or onFailure.
								if (isAdd) {
									createMall();
								} else {
									updateMall();
								}
								showProgressBar();

							} else {
								new TopPopMsgWindow(ManageMallActivity.this).showPopMsg("请选择经营品类",
										findViewById(R.id.titleroot));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Every success hides the progress bar first. Create and update return the shop URL as a
	 * String, load returns a MallInfo, and upload returns the logo URL.
	 */
	@Override
	public void onSuccess(int msg, Object result) {

		hideProgressBar();
		switch (msg) {
		case MSG_CREATE_MAll:
			// The new shop URL enables preview, share and address before the success dialog
			// appears.
			preViewUrl = (String) result;
			setButtonStatus();
			AppUtil.sendCreateMallIntent();
			onCreateMallOK();
			break;
		case MSG_UPDATE_MALL:
			MobclickAgent.onEvent(this, "更新店铺成功"); // 更新店铺成功
			preViewUrl = (String) result;
			setButtonStatus();
			
			Toast.makeText(this, "更新成功", Toast.LENGTH_LONG).show();
			// A successful update closes the screen. A create stays open and shows the dialog
			// instead.
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case MSG_LOAD_MAll:
			mLoadingInfoView.setVisibility(View.GONE);
			// The loading view is hidden here; setMallInfo then fills the form and the buttons
			// follow the loaded home URL.
			mMallInfo = (MallInfo) result;
			setMallInfo();
			setButtonStatus();

			break;

		case MSG_UPLOAD_PICTURE:

			// The URL is stored even when it fails the check, so onClickFinish will then ask for a
			// new upload.
			logo_url = (String) result;
			if (!TextUtils.isEmpty(logo_url) && logo_url.contains("http://")) {

				Toast.makeText(ManageMallActivity.this, "图片已上传", Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(ManageMallActivity.this, "图片未成功上传", Toast.LENGTH_LONG).show();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Success dialog after creation; both buttons close this screen. The positive button first
	 * opens the product editor with category "0" and the first-time flag set.
	 */
	public void onCreateMallOK() {

		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(this);

		builder.setDialogTitle("创建店铺成功");
		builder.setDialogMessage("恭喜您创建店铺成功啦！现在您可以发布商品了");

		CartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("发布商品", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(ManageMallActivity.this, ProductDetailActivity.class);
				i.putExtra(ProductDetailActivity.CATEGORY, "0");
				i.putExtra(ProductDetailActivity.isFrist, true);
				startActivity(i);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
		});
		builder.setNegativeBut("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mDialog.show();
	}

	private void setMallInfo() {

		// mMallInfo must be set before this runs, because initPayList and setYunFeiSelection both
		// read it.
		if (mMallInfo != null) {

			logger.v("mMallInfo.notice==============" + mMallInfo.notice);
			logo_url = mMallInfo.logo_pic;
			imageLoader.displayImage(mMallInfo.logo_pic, mImageView, options);

			// Name and notice are cut to 9 and 50 characters, so a loaded shop passes
			// onClickFinish's length checks without edits.
			if (mMallInfo.name.length() > 9) {
				String name_jiequ = mMallInfo.name.substring(0, 9);
				mName.setText(name_jiequ);
			} else {
				mName.setText(mMallInfo.name);
			}

			mCallCenter.setText(mMallInfo.service_tel);
			mBindPhone.setText(mMallInfo.phone);
			mBindWeChat.setText(mMallInfo.wchat_num);
			if (mMallInfo.notice.length() > 50) {
				String notice_jiequ = mMallInfo.notice.substring(0, 50);
				mallNoticeET.setText(notice_jiequ);
			} else {
				mallNoticeET.setText(mMallInfo.notice);
			}

			mCategory.setText(mMallInfo.category);

			preViewUrl = mMallInfo.mallhomeurl;
			// The address dialog shows and copies the shop home URL.
			mallAddressStr = preViewUrl;
			banner_url = mMallInfo.head_img;
			imageLoader2.displayImage(mMallInfo.head_img, mall_banner_img, options2);

			// The guarantee flag comes from paywaylist; "1" is shown as opened and anything else
			// as not opened.
			guarantee = mMallInfo.paywaylist.guarantee;
			if (guarantee.equals("1")) {
				guaranteeStatus.setText("已开通");
			} else {
				guaranteeStatus.setText("未开通");
			}

			// Return days and quality condition are kept so that a save without opening the
			// guarantee screen sends them back unchanged.
			guarantee_tuihuo_day_num = mMallInfo.days;
			guarantee_type = mMallInfo.condition;

			// 设置支付
			initPayList();

			// 运费设置
			setYunFeiSelection(mMallInfo.isfree);

		}
	}

	/**
	 * Any server message is shown, and a failed load closes the screen. Only an update failure is
	 * reported to analytics.
	 */
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {

		hideProgressBar();
		if (error != null) {
			if (!TextUtils.isEmpty(error.msg)) {
				Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
			}
		}
		switch (msg) {
		case MSG_UPDATE_MALL:
			MobclickAgent.onEvent(this, "更新店铺失败"); // 更新店铺失败
			break;
		case MSG_LOAD_MAll:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	}

	/**
	 * Takes the chosen category from the "mall_category" extra; onClickFinish requires this text
	 * to be non-empty.
	 */
	@Override
	protected void onSetMallCategoty(Intent intent) {

		mCategory.setText(intent.getCharSequenceExtra("mall_category"));
		super.onSetMallCategoty(intent);
	}

	/**
	 * Keeps the notice at MAX_COUNT characters by deleting just before the cursor, then refreshes
	 * the counter.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;

		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			// Cursor positions are read before trimming so the deletion removes the characters
			// that were just typed.
			editStart = mallNoticeET.getSelectionStart();

			editEnd = mallNoticeET.getSelectionEnd();
			// The listener is removed because setText below would call afterTextChanged again.
			mallNoticeET.removeTextChangedListener(mTextWatcher);

			// Example: 58 characters with the cursor at the end, then paste 5, giving 63 with the
			// cursor at 63. Three passes delete ranges ending at 63, 62 and 61, leaving 60
			// characters with the cursor at 60.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;

			}
			// The trimmed text is written back and the cursor restored, then the listener is
			// attached again for the next edit.
			mallNoticeET.setText(s);
			mallNoticeET.setSelection(editStart);
			mallNoticeET.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	/**
	 * Plain character count, so one Chinese character and one ASCII letter each count as 1.
	 */
	private long calculateLength(CharSequence c) {
		int len = c.length();

		return len;
	}

	/**
	 * Shows the current notice length and turns it red above 50, the limit onClickFinish enforces.
	 */
	private void setLeftCount() {

		mallNoticeNumTxt.setText(String.valueOf((getInputCount())));
		if (mallNoticeET.getText().length() > 50) {
			mallNoticeNumTxt.setTextColor(Color.RED);
		} else {
			mallNoticeNumTxt.setTextColor(Color.BLACK);
		}

	}

	private long getInputCount() {

		return calculateLength(mallNoticeET.getText().toString());
	}

	/**
	** 点击店铺地址
	**/
	public void onClickMallAddressCart() {
		// Dialog showing the shop address with copy and cancel buttons; a touch outside also
		// closes it.
		final MallAddressDialog dialog = new MallAddressDialog(this, R.style.BoxDlg);
		View view = dialog.getCustomView();

		TextView mallAddressTxt = (TextView) view.findViewById(R.id.mall_address_text);
		Button copyBtn = (Button) view.findViewById(R.id.mall_address_copy_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.mall_address_cancel_btn);
		mallAddressTxt.setText(mallAddressStr);

		copyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Copies the address text to the clipboard and confirms with a toast.
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(mallAddressStr);
				Toast.makeText(ManageMallActivity.this, "店铺地址成功复制到粘贴板", Toast.LENGTH_LONG).show();

				dialog.dismiss();

			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Same trimming as mTextWatcher, applied to the shop name with the MAX_COUNT_2 cap.
	 */
	private TextWatcher mTextWatcher2 = new TextWatcher() {
		private int editStart;

		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			editStart = mName.getSelectionStart();

			editEnd = mName.getSelectionEnd();
			mName.removeTextChangedListener(mTextWatcher2);

			// Deletes the character before the cursor until the name is at most 15 characters,
			// moving the cursor back once per deletion.
			while (calculateLength2(s.toString()) > MAX_COUNT_2) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;

			}
			mName.setText(s);
			mName.setSelection(editStart);
			mName.addTextChangedListener(mTextWatcher2);
			setLeftCount2();
		}
	};

	private long calculateLength2(CharSequence c) {
		int len = c.length();

		return len;
	}

	/**
	 * Shows the current name length and turns it red above 9, the limit onClickFinish enforces.
	 */
	private void setLeftCount2() {

		mallNameNumTxt.setText(String.valueOf((getInputCount2())));
		if (mName.getText().length() > 9) {
			mallNameNumTxt.setTextColor(Color.RED);
		} else {
			mallNameNumTxt.setTextColor(Color.BLACK);
		}

	}

	private long getInputCount2() {

		return calculateLength2(mName.getText().toString());
	}

	/**
	** 提示是否保存
	**/

	public void isBackSaveDialog() {

		// Save prompt for leaving the screen. Choosing save runs the full check-and-post path;
		// choosing not to save closes the screen and discards edits.
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(this);
		builder.setDialogTitle("保存");
		builder.setDialogMessage("是否保存信息？");

		CartAddAlertDialog mDialog = builder.create(false);
		builder.setPositiveBut("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen only closes on this path when the update succeeds or a create's
				// success dialog is dismissed; a failed check leaves the user on the form.
				onClickFinish();
			}
		});
		builder.setNegativeBut("不保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		mDialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, not auto-repeats, opens the save prompt and consumes the key;
		// all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isBackSaveDialog();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
