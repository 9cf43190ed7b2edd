/*
 * Drives the store home dashboard. Once the view exists, it wires the tappable areas and text
 * views and asks for the combined home data. Every resume also asks separately for order counts
 * and for the visitor and income figures. All three requests answer through onSuccess or
 * onFailure, keyed by the request-code constants. The refresh methods then write the returned
 * numbers into the views and show or hide the hint badges. Most taps open WebViewActivity with a
 * URL built from HostUtil.HOST plus either the eData token or the query string from postDate. The
 * sharing-platform callbacks only post toasts through mHandler.
 */
package com.evreria.jinyuanbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.HomeFragmentDataRequest;
import com.evreria.jinyuanbao.buisnessrequest.home.GetIncomeNumberRequest;
import com.evreria.jinyuanbao.buisnessrequest.home.GetOrderNumberRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.HomeAllData;
import com.evreria.jinyuanbao.model.HomeAllData.HomeIncome;
import com.evreria.jinyuanbao.model.HomeAllData.HomeOrder;
import com.evreria.jinyuanbao.model.HomeAllData.HomeVisitor;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.DataTongjiActivity_New;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.WchatPayInputActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.histogram.ChartEntity;
import com.evreria.jinyuanbao.view.histogram.HistogramView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener ,IRequestResultListener,PlatformActionListener{
	/**
	 * Request codes passed into each business request and handed back as the msg argument of
	 * onSuccess and onFailure, whose switch picks the matching refresh method.
	 */
	public static final int GET_HOME_ALL_DATA = 2;
	public static final int GET_SHOP_WAY_INFO = 9;
	public static final int GET_ORDER_NUMBER_DATA  = 10;
	public static final int GET_INCOME_NUMBER_DATA = 11;
	private ScrollView homeActivityScrollView;
	
	private static final IJYBLog logger = JYBLogFactory.getLogger("HomeFragment");
	/**
	 * Last combined result, kept so a banner tap can read the advertisement URL after setHomeData
	 * has run.
	 */
	HomeAllData homeAllData;
	private ImageView mAdvBanner;
	private TextView  mallDataTextView;
	private TextView mallSevenVisitorTV;
	private TextView  mallTotalTixianTV;
	private TextView shouruTextView;
	private TextView shouruUnit;
	private TextView todayVisitorUnit;
	private TextView shouruDecimalafterTV;
	/**
	 * Created with the fragment, so it posts to the looper of the thread that built the fragment;
	 * the three share callbacks show their toasts through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Filled by postDate with encrypted values; each keeps its previous value, initially empty,
	 * when the raw id is empty or encryption throws.
	 */
	private String m1_companyid = "";//编码后的公司id
	private String m1_shopid = "";//编码后的商铺id
	private String client = "";//设备类型
	private String shopid = "";//商铺id
	private String companyid = "";//公司id
	private ImageView mallSellPop;
	private ImageView noBindBankCardPop;
	private ImageView mallAllianceHitPop;
	private ImageView mallSharingHintPop;
	private ImageView mallHYGYHintPop;
	private ImageView mallWDJHintPop;
	private ImageView mallWchatPayintPop;
	private TextView allOrderNum;
	private TextView  waitDeliveyPop;
	private TextView applyTuikuanPop;
	private View closeOrderView;
	private LinearLayout layout_chart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		
		View view = inflater.inflate(R.layout.homefragment_activity_layout, container, false);
		return view;
	}

	/**
	 * Mirrors the stored guide flag; false, which is also the default when nothing was saved,
	 * triggers the delayed scroll to the bottom.
	 */
	private boolean is_ScrollDown = false;
	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		homeActivityScrollView = (ScrollView) view.findViewById(R.id.home_activity_scrollview);
		view.findViewById(R.id.homefragment_all_order_layout).setOnClickListener(this);
		view.findViewById(R.id.home_wait_pay_layout).setOnClickListener(this);
		view.findViewById(R.id.home_wait_delivery_layout).setOnClickListener(this);
		view.findViewById(R.id.home_finish_delivery_layout).setOnClickListener(this);
		view.findViewById(R.id.home_apply_tuikuan_layout).setOnClickListener(this);
		view.findViewById(R.id.home_finish_order_layout).setOnClickListener(this);
		closeOrderView = view.findViewById(R.id.home_close_order_layout);
		closeOrderView.setOnClickListener(this);
		view.findViewById(R.id.home_mall_alliance_layout).setOnClickListener(this);
		view.findViewById(R.id.home_goods_source_layout).setOnClickListener(this);
		view.findViewById(R.id.home_sharing_share_layout).setOnClickListener(this);
		view.findViewById(R.id.home_wchat_collection_layout).setOnClickListener(this);
		view.findViewById(R.id.home_mall_sell_layout).setOnClickListener(this);
		view.findViewById(R.id.home_weidianjie_layout).setOnClickListener(this);
		mAdvBanner = (ImageView) view.findViewById(R.id.advlayout);
		mAdvBanner.setOnClickListener(this);
		view.findViewById(R.id.home_mall_data_layout).setOnClickListener(this);
		view.findViewById(R.id.home_shouru_layout).setOnClickListener(this);
		// The custom font is applied only to the three large number views: today's visitors, the
		// income integer part and the income fraction.
		Typeface fontFace = Typeface.createFromAsset(getActivity().getAssets(),"fonts/gishabd.ttf"); 
		mallSevenVisitorTV = (TextView) view.findViewById(R.id.home_mall_data_sevendata_text);
		mallTotalTixianTV = (TextView) view.findViewById(R.id.home_shouru_totalshouru_text);
		shouruDecimalafterTV = (TextView) view.findViewById(R.id.home_shouru_decimalafter_text);
		shouruUnit = (TextView) view.findViewById(R.id.home_shouru_unit);
		mallDataTextView = (TextView) view.findViewById(R.id.home_mall_data_text);
		shouruTextView = (TextView) view.findViewById(R.id.home_shouru_text);
		todayVisitorUnit = (TextView) view.findViewById(R.id.home_data_unit);
		mallDataTextView.setTypeface(fontFace);
		shouruTextView.setTypeface(fontFace);
		shouruDecimalafterTV.setTypeface(fontFace);
		// Placeholders shown until the first visitor or income response replaces them.
		mallDataTextView.setText("0");
		shouruTextView.setText("0");
		allOrderNum = (TextView) view.findViewById(R.id.home_all_ordernum);
		waitDeliveyPop = (TextView) view.findViewById(R.id.wait_delivery_numhint_text);
		applyTuikuanPop = (TextView) view.findViewById(R.id.apply_tuikuan_numhint_text);
		mallSellPop = (ImageView) view.findViewById(R.id.home_mall_sell_pophint_iv);
		mallAllianceHitPop = (ImageView) view.findViewById(R.id.home_mall_alliance_pophint_iv);
		mallHYGYHintPop = (ImageView) view.findViewById(R.id.home_goods_source_pophint_iv);
		mallSharingHintPop = (ImageView) view.findViewById(R.id.home_sharing_pophint_iv);
		mallWchatPayintPop = (ImageView) view.findViewById(R.id.home_sharing_pophint_iv);
		mallWDJHintPop = (ImageView) view.findViewById(R.id.home_sharing_pophint_iv);
		noBindBankCardPop = (ImageView) view.findViewById(R.id.income_nobind_bankcard_iv);
		// The combined request runs once per view creation, while onResume sends the two smaller
		// requests on every resume, including the first one.
		homeAllDataReq();
		is_ScrollDown = FileUtil.loadBoolean(mFragmentContext, "show_main_goodssource_guide", false);//找货源操作说明信息
		if(!is_ScrollDown){
			// The one-second delay gives the layout time to complete, since fullScroll moves to
			// the bottom of the content as measured when it runs.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					homeActivityScrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			}, 1000); 
		}
	}

	@Override
	protected boolean needShowProgressBar() {
		// Suppresses the progress bar whenever the home tab is not the current one, so requests
		// sent while the fragment sits behind another tab do not show it.
		if (MainActivity.mCurrentTab != MainActivity.TAB_HOME) {
			return false;
		} else {
			return super.needShowProgressBar();
		}
	}
	/**
	 * Builds a histogram entity with four axis labels and seven columns and adds the view to
	 * layout_chart, centred horizontally.
	 */
	private void setZhuZhuangTu(){
		LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layParam.gravity = Gravity.CENTER_HORIZONTAL;
		ChartEntity entity = new ChartEntity();
		entity.scale = 6;
		entity.row_height = 30;
		entity.row_weight = 8;
		entity.padding_weight = 4;
		List<String> hList = new ArrayList<String>();
		List<String> wList = new ArrayList<String>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		hList.add("0公里");
		hList.add("10-");
		hList.add("20-");
		hList.add("30-");
		entity.hList=hList;
		// Each column key is both a list entry and a map key, so the chart finds a column's value
		// by the same string; for example, i=0 gives "1,false"→0, i=4 gives "5,true"→16 and i=6
		// gives "7,false"→24.
		for (int i = 0; i < 7; i++) {
			String curStr = null;
			// Within 0..6 only i=4 makes (i+1)%5 zero, so column 5 is the only key ending in
			// ",true".
			if((i+1) % 5 == 0){
				curStr =i+1+",true";
			}else{
				curStr =i+1+",false";
			}
			wList.add(curStr);
			map.put(curStr, i*4);
		}
		entity.wList=wList;
		entity.map=map;
		HistogramView chartView = new HistogramView(getActivity(), entity);
		layout_chart.addView(chartView,layParam);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes counts and income on every return to the fragment, so values changed in the
		// web pages opened from here show up when the user comes back.
		getOrderNumberReq();
		getIncomeReq();
	}

	//获取订单数量
	private void getOrderNumberReq() {
		// Params are left empty, so any required fields come from the request class itself.
		RequestParams params = new RequestParams();
		GetOrderNumberRequest r = new GetOrderNumberRequest(getActivity(),params, this, GET_ORDER_NUMBER_DATA);
		HttpManager.getInstance().post(r);
	}
	
	//获取收入统计数量
	private void getIncomeReq() {
		RequestParams params = new RequestParams();
		GetIncomeNumberRequest r = new GetIncomeNumberRequest(getActivity(),params, this, GET_INCOME_NUMBER_DATA);
		HttpManager.getInstance().post(r);
	}
	
	private void homeAllDataReq() {
		RequestParams params = new RequestParams();
		HomeFragmentDataRequest r = new HomeFragmentDataRequest(getActivity(),params, this, GET_HOME_ALL_DATA);
		HttpManager.getInstance().post(r);
	}
	
	@Override
	public void onSuccess(int msg, Object result) {
		super.onSuccess(msg, result);
		switch (msg) {
		case GET_HOME_ALL_DATA:
			// Only the combined request hides the progress bar on success; onFailure hides it for
			// every request code.
			hideProgressBar();
			homeAllData = (HomeAllData) result;
			setHomeData(homeAllData);
			break;
		case GET_ORDER_NUMBER_DATA:
			HomeOrder orders = (HomeOrder) result;
			refreshOrderNumber(orders);
			break;
		case GET_INCOME_NUMBER_DATA:
			// The income request returns a two-element array, with the visitor figures at index 0
			// and the income figures at index 1, so one response refreshes both areas.
			Object[] os = (Object[]) result;
			HomeVisitor hv = (HomeVisitor) os[0];
			refrshVisiter(hv);
			HomeIncome hi = (HomeIncome) os[1];
			refresIncome(hi);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Numbers are cut to two decimals by splitting the string, not by rounding: "123.4567" becomes
	 * "123" and "4567", shown as "123.45". The seven-day line is updated only when today's number
	 * is non-empty, because its check sits inside today's branch.
	 */
	private void refrshVisiter(HomeVisitor hv){
		if(hv != null){
			if(!TextUtils.isEmpty(hv.today.number)){
				if(hv.today.number.contains(".")){
					String[] todayVisitor = hv.today.number.split("\\.");
					mallDataTextView.setText(todayVisitor[0]+"."+todayVisitor[1].substring(0, 2));
					todayVisitorUnit.setText(hv.today.unit);
				}else{
					mallDataTextView.setText(hv.today.number);
					todayVisitorUnit.setText(hv.today.unit);
				}
				
				if(!TextUtils.isEmpty(hv.seven.number)){
					if(hv.seven.number.contains(".")){
						String [] sevenVisitor = hv.seven.number.split("\\.");
						mallSevenVisitorTV.setText("近七天访客"+"    "+sevenVisitor[0]+"."+sevenVisitor[1].substring(0, 2)+hv.seven.unit);
					}else{
						mallSevenVisitorTV.setText("近七天访客"+"    "+hv.seven.number+hv.seven.unit);
					}
				}
				
			}
		}
	}
	
	/**
	 * Expected income is split across two views, the integer part and a two-digit fraction with
	 * its dot, so "88.129" shows as "88" and ".12".
	 */
	private void refresIncome(HomeIncome hi){
		if(hi != null){
			String yujiIncome = hi.expect.number;
			if(!TextUtils.isEmpty(yujiIncome)){
				String[] yuji = yujiIncome.split("\\.");
				shouruTextView.setText(yuji[0]);
				shouruDecimalafterTV.setText("."+yuji[1].substring(0, 2));
				shouruUnit.setText(hi.expect.unit);
			}
			
			String totalIncome = hi.have.number;
			if(!TextUtils.isEmpty(totalIncome)){
				String[] yuji = totalIncome.split("\\.");
				// The total withdrawn is shown as one string with a label and a ¥ sign, cut to two
				// decimals the same way as the expected income.
				mallTotalTixianTV.setText("累计提现"+"  ￥"+yuji[0]+"."+yuji[1].substring(0, 2)+hi.have.unit);
			}
			// The unbound-bank-card badge appears only when notice is exactly "1"; null, empty or
			// any other value hides it.
			if(!TextUtils.isEmpty(hi.notice) && hi.notice.equals("1")){
				noBindBankCardPop.setVisibility(View.VISIBLE);
			}else{
				noBindBankCardPop.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * An empty total leaves the previous all-orders text in place. Each badge is hidden when its
	 * count is empty or "0", and otherwise it is shown with the count as its text.
	 */
	private void refreshOrderNumber(HomeOrder orders) {
		if(orders != null){
			String wait = orders.waitNum;
			String all = orders.allNum;
			String cancel = orders.cancelNum;
			if(!TextUtils.isEmpty(all)){
				allOrderNum.setText(all);
			}
			if (!TextUtils.isEmpty(wait)&&!wait.equals("0")) {
				waitDeliveyPop.setVisibility(View.VISIBLE);
				waitDeliveyPop.setText(wait);
			}else{
				waitDeliveyPop.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(cancel)&&!cancel.equals("0")) {
				applyTuikuanPop.setVisibility(View.VISIBLE);
				applyTuikuanPop.setText(cancel);
			}else{
				applyTuikuanPop.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the same views as the two separate requests, then applies the flags carried only by
	 * the combined response.
	 */
	private void setHomeData(HomeAllData homeAllData) {
		if(homeAllData != null){
			refrshVisiter(homeAllData.visitor);
			refresIncome(homeAllData.income);
			refreshOrderNumber(homeAllData.orders);			
			int discount = homeAllData.discount;
			int notice = homeAllData.notice;
			int hide = homeAllData.hide;
			// discount equal to 1 shows the promotion badge; tapping the promotion entry hides it
			// again until a later combined response brings discount 1.
			if (discount == 1) {
				mallSellPop.setVisibility(View.VISIBLE);
			}else{
				mallSellPop.setVisibility(View.GONE);
			}
			
			// hide equal to 1 makes the closed-orders entry INVISIBLE rather than GONE, so it
			// still takes up its place in the layout.
			if(hide == 1){
				closeOrderView.setVisibility(View.INVISIBLE);
			}else{
				closeOrderView.setVisibility(View.VISIBLE);
			}
			
			// The banner is shown only when an advertisement object exists and advOnline is 1; its
			// image loads through the inherited imageLoader with the inherited options.
			if(homeAllData.advertise != null && homeAllData.advertise.advOnline == 1){
				mAdvBanner.setVisibility(View.VISIBLE);
				imageLoader.displayImage(homeAllData.advertise.imgUrl, mAdvBanner, options);//加载网络图片
			}else{
				mAdvBanner.setVisibility(View.GONE);
			}
			
		}
	}
	
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		super.onFailure(msg, error);
		hideProgressBar();
		if (error != null) {
			if (!TextUtils.isEmpty(error.msg)) {
				Context ctx = getActivity();
				if (ctx != null) {
					Toast.makeText(ctx, error.msg, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// The eData token is read on every tap, including taps whose URLs do not use it.
		String edata = AppUtil.getEDate(getActivity());
		switch (arg0.getId()) {
		case R.id.advlayout:
			Intent i = new Intent(getActivity(), WebViewActivity.class);
			// The banner is only visible after setHomeData found an online advertisement, so the
			// URL comes from that stored result.
			i.putExtra("url", homeAllData.advertise.advUrl);
			i.putExtra("title", "广告");
			startActivity(i);
			getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			break;
		case R.id.home_mall_data_layout:  //商铺数据
			Intent intent2 = new Intent(getActivity(),DataTongjiActivity_New.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.home_shouru_layout: //我的收入
		    // Income page URL: fixed path plus the eData token; gotoMyShouru adds the income page
		    // type and the close flag.
		    String shouruUrl = HostUtil.HOST+"AppIncomeview/index/eData/"+ edata;
		    logger.v("shouruUrl="+shouruUrl);
			gotoMyShouru(shouruUrl);
			break;
		case R.id.homefragment_all_order_layout: //全部订单
			logger.v("edata="+edata);
			// Order list URLs all share the ordersview/index path with eData last. A status
			// segment narrows the list: 1 awaiting payment, 2 awaiting delivery, 3 delivered, 6
			// refund requested, 5 completed, 8 closed. With no status segment, all orders are
			// listed.
			String orderUrl = HostUtil.HOST+"ordersview/index/eData/"+ edata;
			logger.v("orderUrl="+orderUrl);
			toOrder(orderUrl);
			break;
		case R.id.home_wait_pay_layout: //待付款订单
			String waitPayUrl = HostUtil.HOST+"ordersview/index/status/1/eData/"+ edata;
			logger.v("waitPayUrl="+waitPayUrl);
			toOrder(waitPayUrl);
			break;
		case R.id.home_wait_delivery_layout: //待发货订单
			String waitDeliveryUrl = HostUtil.HOST+"ordersview/index/status/2/eData/"+ edata;
			logger.v("waitDeliveryUrl="+waitDeliveryUrl);
			toOrder(waitDeliveryUrl);
			break;
		case R.id.home_finish_delivery_layout: //已发货订单
			String finishDUrl = HostUtil.HOST+"ordersview/index/status/3/eData/"+ edata;
			logger.v("finishDUrl="+finishDUrl);
			toOrder(finishDUrl);
			break;
		case R.id.home_apply_tuikuan_layout:  //申请退款订单
			String applyTKUrl = HostUtil.HOST+"ordersview/index/status/6/eData/"+ edata;
			logger.v("appluTKUrl="+applyTKUrl);
			toOrder(applyTKUrl);
			break;
		case R.id.home_finish_order_layout:  //已完成订单
			String finishOrderUrl = HostUtil.HOST+"ordersview/index/status/5/eData/"+ edata;
			logger.v("finishOrderUrl="+finishOrderUrl);
			toOrder(finishOrderUrl);
			break;
		case R.id.home_close_order_layout:  //已关闭订单
			String closeOrderUrl = HostUtil.HOST+"ordersview/index/status/8/eData/"+ edata;
			logger.v("finishOrderUrl="+closeOrderUrl);
			toOrder(closeOrderUrl);
			break;
		case R.id.home_mall_alliance_layout: //商铺联盟
			String mallAllianceUrl = HostUtil.HOST+"ShopAlliance/htmlListShopFromAlliance";
			// Called here for its side effects: it reloads companyid and shopid and sets client.
			// The path below uses those raw ids, not the encrypted ones.
			postDate();
			String mallAllianceStr = "/company_id/"+companyid+"/shopweb_id/"
					+shopid+"/client/"+client;
			applicationToWeb(mallAllianceUrl+mallAllianceStr, "店铺联盟");
			break;
		case R.id.home_goods_source_layout: //找货源
			String findHYUrl = HostUtil.HOST+"Supplierview/index";
			postDate();
			// The query string returned by postDate is appended to the supplier page path.
			applicationToWeb(findHYUrl+postDate(), "找货源");
			break;
		case R.id.home_mall_sell_layout://商铺促销
			// Hides the promotion badge on tap before opening the promotion page.
			mallSellPop.setVisibility(View.GONE);
			String finishYouHuiUrl = HostUtil.HOST+"App/AppMarket/htmlActivityList/eData/"+ edata;
			Intent ii = new Intent(getActivity(), WebViewActivity.class);
			ii.putExtra("url", finishYouHuiUrl);
			ii.putExtra("title", "优惠活动");
			// Unlike the generic opener, this page is marked with the close flag and the promotion
			// web-view type.
			ii.putExtra(WebViewActivity.IS_Close_Cancel, true);
			ii.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_YOUHUI);
			startActivity(ii);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.home_sharing_share_layout:  //分享推广
			String fCTGUrl = HostUtil.HOST+"commission/htmlusertype";
			applicationToWeb(fCTGUrl+postDate(), "分成推广");
			break;
		case R.id.home_wchat_collection_layout:  //微信收款
			Intent intent = new Intent(getActivity(),WchatPayInputActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.home_weidianjie_layout:
			// The micro-street page gets no eData token and no query string, only the fixed path.
			String url  = HostUtil.HOST +"app/microStreet/htmllist/";
            Intent ited = new Intent(getActivity(),WebViewActivity.class);
            ited.putExtra("url", url);
            ited.putExtra("title", "妙店街");
            startActivity(ited);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
			break;
		default:
			break;
		}
	}
	/**
	 * Generic web opener used for the alliance, supplier and sharing pages; the caller supplies
	 * both the URL and the title.
	 */
	private void applicationToWeb(String preViewUrl,String webTitle) {
		logger.v("preViewUrl===="+preViewUrl);
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url",preViewUrl);
		intent.putExtra("title",webTitle);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);

	}
	private void gotoMyShouru(String preViewUrl) {
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url",preViewUrl);
		intent.putExtra("title","收入提现");
		intent.putExtra(WebViewActivity.IS_Close_Cancel, true);
		intent.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_INCOME);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
	}
	/**
	 * Opens order list pages with the same fixed title, whichever status the URL selects.
	 */
	private void toOrder(String preViewUrl) {
		logger.v("preViewUrl====" + preViewUrl);
		Intent intent = new Intent(getActivity(), WebViewActivity.class);
		intent.putExtra("url",preViewUrl);
		intent.putExtra("title","妙店");
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,  R.anim.push_left_out);
	}
	@Override
	public void onCancel(Platform platform, int action) {
		 // Share cancel, success and error each show only a toast; the platform, action and data
		 // arguments are not read.
		 mHandler.post(new Runnable() {
			    public void run() {
					Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
			    }
		 });
	}
	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
		mHandler.post(new Runnable() {
		    public void run() {
				Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
		    }
		});
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		mHandler.post(new Runnable() {
		    public void run() {
				Toast.makeText(getActivity(), "分享错误", Toast.LENGTH_LONG).show();
		    }
		});
	}
	
	/**
	 * 生成带加密公司id和商铺id的请求参数串
	 */
	
	private String postDate() {
		// Builds the query string in order company_id, client, v, micro_id, shopweb_id, channel.
		// The two ids are reloaded from storage on every call and encrypted with DESHelper under a
		// fixed key. The values are joined as they are, with no URL encoding.
		shopid = FileUtil.loadString(getActivity(), "shopweb_id");
		companyid = FileUtil.loadString(getActivity(), "company_id");
		// 密钥
		String key0 = "CHANGEME";
		if (!TextUtils.isEmpty(companyid)) {
			try {
				// If encryption throws, the exception is only printed and m1_companyid keeps its
				// earlier value.
				m1_companyid = DESHelper.encrypt(companyid, key0);// 编码公司id
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(shopid)) {
			try {
				m1_shopid = DESHelper.encrypt(shopid, key0);// 编码商铺id
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// micro_id is added to the query without encryption.
		String microid = FileUtil.loadString(getActivity(), "micro_id");
		String v = AppUtil.getAppVersion(getActivity());//版本号
		client = "android";//设备类型
		String channel = AppUtil.getMetaDataValue(getActivity(),"UMENG_CHANNEL");//渠道
		// Also stores the channel in the shared Constants.CHANNEL field, so every call to this
		// method refreshes that global value.
		Constants.CHANNEL = channel;
		String post_date = "?company_id=" + m1_companyid + "&client=" + client
				+ "&v=" + v + "&micro_id=" + microid + "&shopweb_id="
				+ m1_shopid + "&channel=" + channel;
		logger.v("home postdate ==" + post_date);
		return post_date;
	}
	
}
