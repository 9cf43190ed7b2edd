/*
 * A tab screen that shows a badge with the number of unaccepted shop alliances and routes five
 * tapped entries either to in-app web pages or to other activities. On each resume and each tab
 * switch it posts a MallAllianceRequest and calls postDate, which reloads the stored company and
 * shop ids into fields and encrypts them with DESHelper. The request result comes back through
 * onSuccess or onFailure under MSG_GET_ALLIANCE. onClick builds its URLs from the fields postDate
 * last set, and the entries that need a shop open the create-shop dialog when shopid is empty.
 */
package com.evreria.jinyuanbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.MallAllianceRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.UnAcceptNum;
import com.evreria.jinyuanbao.protocol.Protocol;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.ManageMallActivity;
import com.evreria.jinyuanbao.shakeactivity.ManageSellActivity;
import com.evreria.jinyuanbao.shakeactivity.WchatPayInputActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

public class Tag4Fragment extends BaseFragment implements View.OnClickListener, IRequestResultListener {

	private final static ILogger logger = LoggerFactory.getLogger(Tag4Fragment.class.getSimpleName());

	/**
	 * Request code passed to MallAllianceRequest and matched in onSuccess and onFailure to
	 * recognise the alliance-count reply.
	 */
	private final static int MSG_GET_ALLIANCE = 1;
	private UnAcceptNum unAccNum;
	private TextView unAccepctNum_text;
	/**
	 * The plain ids come from storage in postDate, the m1_ ids are their encrypted forms, and
	 * client is set to "android" there; all start empty, so clicks made before the first postDate
	 * call see empty values.
	 */
	private String m1_companyid = "", m1_shopid = "", companyid="", shopid="", client;
	private String unANum_str = "", alliance_post_data;
	private int unANum_int = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment4, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.find_huoyuan).setOnClickListener(this);
		view.findViewById(R.id.fencheng_tuiguang).setOnClickListener(this);
		view.findViewById(R.id.mall_alliance).setOnClickListener(this);
		view.findViewById(R.id.what_pay_layout).setOnClickListener(this);
		view.findViewById(R.id.sell_activity_manager).setOnClickListener(this);
		unAccepctNum_text = (TextView) view.findViewById(R.id.mall_alliance_unaccepctnum_text);
	}

	/**
	 * Fire-and-forget POST with empty params; the answer arrives asynchronously on this fragment's
	 * IRequestResultListener methods.
	 */
	private void unAcceptAlliance() {
		RequestParams params = new RequestParams();
		MallAllianceRequest request = new MallAllianceRequest(getActivity(), params, this, MSG_GET_ALLIANCE);
		HttpManager.getInstance().post(request);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the badge and the cached ids every time the fragment becomes visible again.
		unAcceptAlliance();
		postDate();
		logger.v("onResume()  ==");
	}

	@Override
	protected void onTabChaned() {
		super.onTabChaned();
		unAcceptAlliance();
		postDate();
		logger.v("onTabChaned  ==");
	}


	@Override
	public void onSuccess(int msg, Object result) {
		this.hideProgressBar();
		switch (msg) {
		case MSG_GET_ALLIANCE:
			hideProgressBar();
			// The cast assumes MallAllianceRequest delivers an UnAcceptNum for this request code.
			this.unAccNum = (UnAcceptNum) result;
			setUnAccNUm();
			break;

		default:
			break;
		}
		super.onSuccess(msg, result);
	}

	private void setUnAccNUm() {
		// A null result or an empty count leaves the badge exactly as it was.
		if (null != unAccNum && !TextUtils.isEmpty(unAccNum.unAcceptNum)) {
			// The count is compared as text, so "0" hides the badge while, for example, "3" shows
			// it with the text "3".
			if (unAccNum.unAcceptNum.equals("0")) {
				logger.v("为0时======");
				unAccepctNum_text.setVisibility(View.GONE);
			} else {
				logger.v("不等于0时======");
				unAccepctNum_text.setVisibility(View.VISIBLE);
				unAccepctNum_text.setText(unAccNum.unAcceptNum);
			}
		}
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		this.hideProgressBar();
		switch (msg) {
		case MSG_GET_ALLIANCE:
			Context context = getActivity();
			// The toast needs an error object, a still-attached activity and a non-empty message;
			// otherwise the failure is silent.
			if (error != null && context != null && !TextUtils.isEmpty(error.msg)) {
				Toast.makeText(context, error.msg, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		super.onFailure(msg, error);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_huoyuan: {
			// shopid is the field filled by the last postDate call, which onResume or onTabChaned
			// will normally have run.
			if(TextUtils.isEmpty(shopid)){
				onCreateMallFirst();
				return;
			}
			//找货源
			String findHYUrl = Protocol.HOST +"Supplierview/index";
			// Called for its side effect of refreshing the id fields; its returned query string is
			// replaced on the next line.
			String hyStr = postDate();
			// Path-style parameters with the encrypted ids, giving for instance
			// Supplierview/index/company_id/<enc>/shopweb_id/<enc>.
			hyStr = "/company_id/" +m1_companyid+"/shopweb_id/"+m1_shopid;
			applicationToWeb(findHYUrl + hyStr, "找货源");
			logger.v("==找货源 链接====="+findHYUrl+hyStr);
		}
			break;
		case R.id.fencheng_tuiguang: {
			// This entry has no shop check and appends postDate's full query string, so it opens
			// even without a shop.
			String fCTGUrl = Protocol.HOST +"commission/htmlusertype";
			String ct = postDate();
			applicationToWeb(fCTGUrl + ct, "分成推广");
			logger.v("==分成推广 链接====="+fCTGUrl+postDate());
		}
		break;
		case R.id.mall_alliance: {
			if(TextUtils.isEmpty(shopid)){
				onCreateMallFirst();
				return;
			}
			String mallAllianceUrl = Protocol.HOST +"ShopAlliance/htmlListShopFromAlliance";
			String mallAllianceStr = postDate();
			// Unlike the supplier page, this path carries the plain companyid and shopid plus the
			// client value.
			mallAllianceStr = "/company_id/" +companyid+"/shopweb_id/"+shopid +"/client/"+client;
			applicationToWeb(mallAllianceUrl + mallAllianceStr, "店铺联盟");
			logger.v("==店铺联盟链接====="+mallAllianceUrl+mallAllianceStr);
		}
			break;
		case R.id.what_pay_layout: {
			if(TextUtils.isEmpty(shopid)){
				onCreateMallFirst();
				return;
			}
			Intent intent = new Intent(getActivity(), WchatPayInputActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;
		case R.id.sell_activity_manager: {
			Intent i = new Intent(getActivity(), ManageSellActivity.class);
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
			break;

		default:
			break;
		}

	}
	/**
	 * WebViewActivity reads the page address from the "url" extra and its heading from the "title"
	 * extra.
	 */
	private void applicationToWeb(String preViewUrl, String webTitle) {
		logger.v("preViewUrl===="+preViewUrl);
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url", preViewUrl);
		intent.putExtra("title", webTitle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	private String postDate(){
		// Reads the locally saved company id; an empty value skips encryption, so m1_companyid
		// keeps whatever it held before.
		companyid =FileUtil.loadString(getActivity(),	"company_id");
		if(!TextUtils.isEmpty(companyid)){
			try {
				// If encryption throws, the exception is only printed and m1_companyid stays
				// unchanged, initially "".
				m1_companyid = DESHelper.encrypt(companyid, "CHANGEME");
				String m2_companyid = DESHelper.decrypt(m1_companyid, "CHANGEME");
			logger.v("companyid加密前===="+companyid);
			logger.v("companyid =加密后=="+m1_companyid);
			logger.v("companyid ==解密=="+m2_companyid);
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
		
		shopid =FileUtil.loadString(getActivity(),	"shopweb_id");
		if(!TextUtils.isEmpty(shopid)){
			try {
				// Same handling as the company id: on empty input or an exception, m1_shopid keeps
				// its earlier value.
				m1_shopid = DESHelper.encrypt(shopid, "CHANGEME");
				String m2_shopid = DESHelper.decrypt(m1_shopid, "CHANGEME");
				logger.v("shopid加密前===="+shopid);
				logger.v("shopid =加密后=="+m1_shopid);
				logger.v("shopid==解密=="+m2_shopid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String microid = FileUtil.loadString(getActivity(),	"micro_id");
		String v = AppUtil.getAppVersion(getActivity());
		client = "android";
		String channel = AppUtil.getMetaDataValue(getActivity(), "UMENG_CHANNEL");
		// Also publishes the channel meta-data globally through Constants.CHANNEL on every call.
		Constants.CHANNEL = channel;
		// Produces, for example,
		// "?company_id=<enc>&client=android&v=<version>&micro_id=<id>&shopweb_id=<enc>&channel=<channel>"
		// with values concatenated as they are.
		String post_date = "?company_id="+m1_companyid+"&client="+client+"&v="+v+"&micro_id="+microid+"&shopweb_id="+m1_shopid+"&channel="+channel;
		logger.v("fragment 4  ===   postdate =="+post_date);
		return post_date;
	}

   public void onCreateMallFirst(){
		// Prompt shown instead of a shop-dependent page; the positive button leads to
		// ManageMallActivity where the shop is created.
		CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(getActivity());
    	builder.setDialogTitle("创建店铺");
    	builder.setDialogMessage("您还没有创建店铺哦,请先在\"店铺管理\"中创建店铺");
    	CartAddAlertDialog mDialog = builder.create(false);
    	builder.setPositiveBut("现在创建", new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			Intent i = new Intent(getActivity(), ManageMallActivity.class);
				startActivity(i);
    			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    		}
    	});
    	// A null listener is passed for the cancel button, so it attaches no action of its own.
    	builder.setNegativeBut("取消", null);
    	mDialog.show();
	}

}
