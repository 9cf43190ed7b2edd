/*
 * Shows visitor statistics: one request fetches a DataTJ whose ninety list of daily uv and pv
 * figures feeds a scrollable two-line ChartView, and whose source block feeds per-channel
 * percentage bars. Dragging the chart's HorizontalScrollView refreshes the uv count, the pv/uv
 * ratio and the day label from the TJLine the chart returns for the scroll offset. When the finger
 * lifts, mHandler polls scrollX every 50 ms until it stops changing, then snaps to a multiple of
 * the chart's GAP. Four period buttons each clear the seven bar containers and post a code to
 * mHandler2, which draws the yesterday, lastweek, lastmonth or allData breakdown scaled to the
 * first container's size.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.GetDataTJDeatilRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.DataTJ;
import com.evreria.jinyuanbao.model.DataTJLine;
import com.evreria.jinyuanbao.model.TJLine;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.ChartView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives request results through IRequestResultListener and its period-button clicks through
 * View.OnClickListener.
 */
public class TJVisitorsDetailActivity extends TranslateAnimationActivity implements View.OnClickListener , IRequestResultListener {
	private static final IJYBLog logger = JYBLogFactory.getLogger("TJVisitorsDetailActivity");
	private static final boolean AUTO_HIDE = true;
	private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
	/**
	 * Request type code given to GetDataTJDeatilRequest; onSuccess acts only when msg equals this
	 * value.
	 */
	public static final int TYPE_VISITOR_DETAIL = 10;
	
	private static final boolean TOGGLE_ON_CLICK = true;

	private static int showViewWidth = 0;
	private static int showViewHeiht = 0;
	
	private TextView titleTextView;
	
	private View showReadFromLayoutView;
	private LinearLayout  showWchatDataView ,showFriendsDataView ,showSinaWeiboDataView ,showQQDataView,
						  showQQZoneDataView ,showTXweiboDataView ,showOthersDataView ;
	private TextView      showWchatNum , showFriendsNum , showSinaweiboNum , showQQNum , 
						  showQzoneNum , showTXweiboNum , showOthersNum;
	
	private TextView visitorsNumTextView,userReadNumTextView,showTimeTextView;
	
	private Button yesterdayNumBtn ,weekNumBtn , monthNumBtn , allNumBtn ;
	
	HorizontalScrollView hv;
	/**
	 * hv scrolls chartView, and the chart maps a scroll offset to a TJLine through getY.
	 */
	ChartView chartView;
	/**
	 * lastx holds the previous scrollX reading that setDataShowInfo compares against; 0 means no
	 * reading yet, so it is reset to 0 when a settle cycle starts and when it ends. showy caches
	 * the uv of the TJLine last shown.
	 */
	int lastx , showy ;
	/**
	 * Size of the first channel bar container, captured when the response arrives; setImageView
	 * scales every bar against it.
	 */
	private int height = 0 ;
	private int width  = 0 ;
	
	private String wchatNum = "" , friendsNum = "" , sinaWeiboNum= "",qqNum = "" , 
			 qzoneNum = "" , txWeiboNum = "" , ohtersNum = "" ;
	/**
	 * Most recent TJLine from chartView.getY, replaced by the touch listener, setDataShowInfo and
	 * mHandler message 1.
	 */
	TJLine  tjLine = new TJLine();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datatj_visitors_detail_activity);

		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("访客");
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		
		
		showReadFromLayoutView = findViewById(R.id.read_from_layout);
		
		showWchatDataView = (LinearLayout) findViewById(R.id.data_tj_wchat_show_layout);
		showFriendsDataView = (LinearLayout) findViewById(R.id.data_tj_friends_show_layout);
		showSinaWeiboDataView = (LinearLayout) findViewById(R.id.data_tj_sinaweibo_show_layout);
		showQQDataView = (LinearLayout) findViewById(R.id.data_tj_qq_show_layout);
		showQQZoneDataView = (LinearLayout) findViewById(R.id.data_tj_qzone_show_layout);
		showTXweiboDataView = (LinearLayout) findViewById(R.id.data_tj_txweibo_show_layout);
		showOthersDataView = (LinearLayout) findViewById(R.id.data_tj_others_show_layout);
		
		
		showWchatNum = (TextView) findViewById(R.id.tj_wchat_num_text);
		showFriendsNum = (TextView) findViewById(R.id.tj_friends_num_text);
		showSinaweiboNum = (TextView) findViewById(R.id.tj_sinaweibo_num_text);
		showQQNum = (TextView) findViewById(R.id.tj_qq_num_text);
		showQzoneNum = (TextView) findViewById(R.id.tj_qzone_num_text);
		showTXweiboNum = (TextView) findViewById(R.id.tj_txweibo_num_text);
		showOthersNum = (TextView) findViewById(R.id.tj_others_num_text);
		
		
		
		yesterdayNumBtn = (Button) findViewById(R.id.visitors_yesterday_num_btn);
		// Yesterday starts highlighted, matching the first bars drawn after the response, which
		// come from the yesterday breakdown.
		yesterdayNumBtn.setTextColor(getResources().getColor(R.color.maincolor));
		weekNumBtn = (Button) findViewById(R.id.visitors_week_num_btn);
		monthNumBtn = (Button) findViewById(R.id.visitors_month_num_btn);
		allNumBtn = (Button) findViewById(R.id.visitors_all_num_btn);
		yesterdayNumBtn.setOnClickListener(this);
		weekNumBtn.setOnClickListener(this);
		monthNumBtn.setOnClickListener(this);
		allNumBtn.setOnClickListener(this);
		
		visitorsNumTextView = (TextView) findViewById(R.id.visitor_detail_num_text);
		userReadNumTextView = (TextView) findViewById(R.id.visitor_detail_userread_num_text);
		showTimeTextView = (TextView) findViewById(R.id.select_time_ok_btn);
		
		hv = (HorizontalScrollView) findViewById(R.id.scrollview);
		chartView = (ChartView) findViewById(R.id.fullscreen_content);
		

		 
		 // 为了确定手指离开屏幕的时机
		hv.setOnTouchListener(new View.OnTouchListener() {
				@Override
			public boolean onTouch(View v, MotionEvent event) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					
			        switch (event.getAction()) {    
			        case MotionEvent.ACTION_DOWN:    
			        	break;    
			        case MotionEvent.ACTION_MOVE:
			        		// While dragging, the readouts follow the chart live: the current
			        		// scrollX becomes a TJLine whose uv, repDou and day fill the three
			        		// text views.
			        		lastx = hv.getScrollX();
				            tjLine = chartView.getY(lastx);
				            
				            showy = tjLine.uv;
				            visitorsNumTextView.setText(showy+"");
				            userReadNumTextView.setText(tjLine.repDou+"");
				            String time = jiequTime(tjLine.day);
				            showTimeTextView.setText(time+"");
				            break;
			        case MotionEvent.ACTION_UP://当手离开屏幕时候做此动作
			        	// Resetting lastx to 0 makes the first setDataShowInfo pass see a change
			        	// unless scrollX is already 0, so polling continues while a fling runs.
			        	// Example: lifting at scrollX 240 stores 240 and re-posts; the next pass
			        	// that also reads 240 snaps.
			        	lastx = 0 ;
			        	mHandler.sendEmptyMessage(0);
				        	break;    
				    case MotionEvent.ACTION_CANCEL:
				        	logger.v(" cancel");
				        	break;    
				    }    
    
					// Returning false leaves the event unconsumed, so the HorizontalScrollView
					// still scrolls and flings on its own.
					return false;
					}    
			 });
		// The progress bar stays until onSuccess or onFailure hides it.
		showProgressBar();
		getTJVisitorDetail();

	}

	/**
	 * Message 0 runs the settle-and-snap poll; message 1 scrolls the chart to the lineWidth of the
	 * TJLine at the current offset and is sent once after new chart data is applied.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				setDataShowInfo();
				break;
			case 1:
				int x = hv.getScrollX();
				tjLine = chartView.getY(x);
				
				logger.v("tjLine.lineWidth=="+tjLine.lineWidth);
				hv.smoothScrollTo(tjLine.lineWidth, 0);
				break;

			}
		}
		
	};
	


	private void setDataShowInfo() {
		// scrollX is read once so the readouts, the settle comparison and the snap all use the
		// same value.
		int x = hv.getScrollX();
		tjLine = chartView.getY(x);
		
        showy = tjLine.uv;
        visitorsNumTextView.setText(showy+"");
        userReadNumTextView.setText(tjLine.repDou+"");
        String time = jiequTime(tjLine.day);
        showTimeTextView.setText(time+"");
		// The scroll has settled only when two passes in a row read the same scrollX. Until then
		// the method re-posts itself 50 ms later, so it keeps running while a fling decelerates.
		if (lastx != x){
			lastx = x;
			mHandler.sendEmptyMessageDelayed(0, 50);
		}else{
			lastx = 0 ;
			// Snaps to the nearest multiple of GAP, with a remainder of exactly half rounding
			// down. With GAP 60: x 130 gives dd 2 and yu 10, so it scrolls to 120; x 100 gives dd
			// 1 and yu 40, above 30, so it also scrolls to 120.
			int dd = x / chartView.GAP;
			int yu = x % chartView.GAP;
			if (yu <= chartView.GAP/2) {
				hv.smoothScrollTo(chartView.GAP*dd, 0);
			} else {
				hv.smoothScrollTo(chartView.GAP*(dd+1), 0);
			}
		}   
	}
	
	/**
	 * Posts one request with empty params, with this activity as both context and listener, so the
	 * outcome lands in onSuccess or onFailure.
	 */
	private void getTJVisitorDetail(){
		RequestParams params = new RequestParams();
		GetDataTJDeatilRequest request = new GetDataTJDeatilRequest(
				TJVisitorsDetailActivity.this, params ,
				TJVisitorsDetailActivity.this, TYPE_VISITOR_DETAIL,"1");
		HttpManager.getInstance().post(request);
	}
	
	/**
	 * Per-period breakdowns for the bars; they start as empty objects, are replaced from
	 * dataTJ.source on success, and become null when the response has no source, which makes the
	 * dataShowBar methods show 0% everywhere.
	 */
	DataTJ.FromSource yesterday = new DataTJ.FromSource();
	DataTJ.FromSource lastweek  = new DataTJ.FromSource();
	DataTJ.FromSource lastmonth = new DataTJ.FromSource();
	DataTJ.FromSource allData   = new DataTJ.FromSource();
	@Override
	public void onSuccess(int msg, Object result) {
		switch(msg){
		case TYPE_VISITOR_DETAIL:
			hideProgressBar();
			DataTJ dataTJ = (DataTJ) result;
			setVisitorDetailData(dataTJ);
			break;
		}
	}
	
	/**
	 * Parallel lists handed to the chart: index i of each describes the same entry of
	 * dataTJ.ninety, in the response's order. They are fields and are appended to on each
	 * response.
	 */
	ArrayList<String> dayList = new ArrayList<String>();
	ArrayList<Integer> uvList = new ArrayList<Integer>();
	ArrayList<Integer> repList = new ArrayList<Integer>();
	ArrayList<String> repListDou = new ArrayList<String>();
	
	/**
	 * Fills the readouts from the last ninety entry, builds the chart lists, and stores and draws
	 * the source breakdowns. A null dataTJ does nothing; a null or empty ninety list skips the
	 * chart but source is still handled. Every uv and pv must parse as an integer.
	 */
	private void setVisitorDetailData(DataTJ dataTJ) {
		if (dataTJ!=null) {
			ArrayList<DataTJ.Ninety> visitorNinety = dataTJ.ninety;
			if (visitorNinety!=null) {
				if (visitorNinety.size()>0) {
					// The last entry of ninety is shown first, so the readouts open on that entry
					// rather than the first.
					String time = jiequTime(visitorNinety.get(visitorNinety.size()-1).day);
					showTimeTextView.setText(time);
					visitorsNumTextView.setText(visitorNinety.get(visitorNinety.size()-1).uv);
					// Both counts must be nonzero for a ratio; otherwise the readout is "0", which
					// also keeps the division away from a zero uv.
					if (Integer.parseInt(visitorNinety.get(visitorNinety.size()-1).uv)!=0 && Integer.parseInt(visitorNinety.get(visitorNinety.size()-1).pv)!=0) {
						double rep = Double.valueOf(visitorNinety.get(visitorNinety.size()-1).pv) / Double.valueOf(visitorNinety.get(visitorNinety.size()-1).uv);
						// Locale.US forces a '.' decimal separator so the split below finds two
						// parts. A trailing .0 is dropped: pv 7 and uv 2 give "3.5"; pv 10 and uv
						// 5 give "2.0", shown as "2"; pv 1 and uv 30 give "0.0", shown as "0".
						String showDou = String.format(Locale.US, "%.1f",Double.valueOf(rep));
						String[] showArr = showDou.split("\\.");
						if (showDou.equals("0.0")) {
							showDou = "0";
						} else if(showArr[1].equals("0")) {
							showDou = showArr[0];
						}
						userReadNumTextView.setText(showDou+"");
					}else{
						userReadNumTextView.setText("0");
					}
					
					for (int i = 0; i < visitorNinety.size(); i++) {
						String day = visitorNinety.get(i).day;
						String uv  = visitorNinety.get(i).uv;
						int finalUV = Integer.parseInt(uv);
						String pv  = visitorNinety.get(i).pv;
						uvList.add(finalUV);
						dayList.add(day);
						if (Integer.parseInt(uv)!=0 && Integer.parseInt(pv)!=0) {
							 // repList keeps the truncated integer ratio (pv 7, uv 2 gives 3)
							 // while repListDou keeps the one-decimal text ("3.5"), trimmed the
							 // same way as the readout above.
							 int rep = Integer.parseInt(pv) / Integer.parseInt(uv);
							 double repDou = Double.valueOf(pv) / Double.valueOf(uv);
							 repList.add(rep);
							 String showDou = String.format(Locale.US, "%.1f",Double.valueOf(repDou));
							 String[] showArrString = showDou.split("\\.");
							 if (showDou.equals("0.0")) {
								showDou = "0";
							} else if(showArrString[1].equals("0")) {
								showDou = showArrString[0];
							}
							
							 repListDou.add(showDou);
						} else {
							// A zero uv or pv records ratio 0 and the text "0", so all four lists
							// stay the same length.
							int rep = 0 ;
							double repDou = 0;
							repList.add(rep);
							String repText = String.valueOf(repDou);
							if(repText.equals("0.0")){
								repText = "0";
							}
							repListDou.add(repText);
						}
						
					}
					DataTJLine dataTJLine = new DataTJLine();
					dataTJLine.uvList   = uvList;
					dataTJLine.repList  = repList;
					dataTJLine.repListDou = repListDou;
					dataTJLine.dayList  = dayList ;
					// Two ARGB colours for the chart's two lines, passed with the type string
					// "two_line".
					dataTJLine.lineColor1 = 0xFF44C4A5 ;
					dataTJLine.lineColor2 = 0xFFFF9B25 ;
					dataTJLine.type = "two_line";
					chartView.setData(dataTJLine);
					
					// requestLayout asks for a new layout with the new data, and only then is
					// message 1 sent, which reads the scroll offset and scrolls to the returned
					// lineWidth; both wait 50 ms after setData.
					chartView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							chartView.requestLayout();
							mHandler.sendEmptyMessage(1);
						}
					}, 50); 
					
				}
				
			}
			if (dataTJ.source!=null){
				showReadFromLayoutView.setVisibility(View.VISIBLE);
				yesterday = dataTJ.source.yestoday;
				lastweek  = dataTJ.source.lastweek;
				lastmonth = dataTJ.source.lastmonth;
				allData   = dataTJ.source.total;
				
				// Bar sizes come from the first container as it is laid out at this moment; bars
				// are drawn from this response only when both are nonzero.
				height = showWchatDataView.getHeight();
				width  = showWchatDataView.getWidth();
				logger.v("height==="+height);
				logger.v("width===="+width);
				
				if (height!=0 &&  width!=0) {
					mHandler2.sendEmptyMessage(HANDLER_FRIST_DATA);
				}
				
			} else {
				showReadFromLayoutView.setVisibility(View.GONE);
				yesterday = null;
				lastweek = null;
				lastmonth = null;
				allData = null;
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.visitors_yesterday_num_btn:
			click_Yesterday();
			break;
		case R.id.visitors_week_num_btn:
			click_Week();
			break;
		case R.id.visitors_month_num_btn:
			click_Month();
			break;
		case R.id.visitors_all_num_btn:
			click_All();
			break;
		}
	}
	
	/**
	 * Highlights this button, resets the other three, clears every bar container and posts the
	 * draw. Clearing matters because the dataShowBar methods only add views, so bars from the
	 * previous period would otherwise stay beside the new ones.
	 */
	private void click_Yesterday(){
		yesterdayNumBtn.setBackgroundResource(R.drawable.data_show_day_focus);
		weekNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		monthNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		allNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		
		yesterdayNumBtn.setTextColor(getResources().getColor(R.color.maincolor));
		weekNumBtn.setTextColor(0xff999999);
		monthNumBtn.setTextColor(0xff999999);
		allNumBtn.setTextColor(0xff999999);
		
		showWchatDataView.removeAllViews();
		showFriendsDataView.removeAllViews();
		showSinaWeiboDataView.removeAllViews();
		showQQDataView.removeAllViews();
		showQQZoneDataView.removeAllViews();
		showTXweiboDataView.removeAllViews();
		showOthersDataView.removeAllViews();
		
		mHandler2.sendEmptyMessage(HANDLER_YESTERDAY_DATA);
		
		
	}
	
	/**
	 * Same steps as click_Yesterday, for the week breakdown.
	 */
	private void click_Week(){
		yesterdayNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		weekNumBtn.setBackgroundResource(R.drawable.data_show_day_focus);
		monthNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		allNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		
		weekNumBtn.setTextColor(getResources().getColor(R.color.maincolor));
		yesterdayNumBtn.setTextColor(0xff999999);
		monthNumBtn.setTextColor(0xff999999);
		allNumBtn.setTextColor(0xff999999);
		
		showWchatDataView.removeAllViews();
		showFriendsDataView.removeAllViews();
		showSinaWeiboDataView.removeAllViews();
		showQQDataView.removeAllViews();
		showQQZoneDataView.removeAllViews();
		showTXweiboDataView.removeAllViews();
		showOthersDataView.removeAllViews();
		
		mHandler2.sendEmptyMessage(HANDLER_WEEK_DATA);
	} 
	
	/**
	 * Same steps as click_Yesterday, for the month breakdown.
	 */
	private void click_Month(){
		yesterdayNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		weekNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		monthNumBtn.setBackgroundResource(R.drawable.data_show_day_focus);
		allNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);

		monthNumBtn.setTextColor(getResources().getColor(R.color.maincolor));
		weekNumBtn.setTextColor(0xff999999);
		yesterdayNumBtn.setTextColor(0xff999999);
		allNumBtn.setTextColor(0xff999999);
		
		showWchatDataView.removeAllViews();
		showFriendsDataView.removeAllViews();
		showSinaWeiboDataView.removeAllViews();
		showQQDataView.removeAllViews();
		showQQZoneDataView.removeAllViews();
		showTXweiboDataView.removeAllViews();
		showOthersDataView.removeAllViews();
		
		mHandler2.sendEmptyMessage(HANDLER_MONTH_DATA);
	}
	
	/**
	 * Same steps as click_Yesterday, for the total breakdown.
	 */
	private void click_All(){
		yesterdayNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		weekNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		monthNumBtn.setBackgroundResource(R.drawable.data_show_day_normal);
		allNumBtn.setBackgroundResource(R.drawable.data_show_day_focus);
		
		allNumBtn.setTextColor(getResources().getColor(R.color.maincolor));
		monthNumBtn.setTextColor(0xff999999);
		weekNumBtn.setTextColor(0xff999999);
		yesterdayNumBtn.setTextColor(0xff999999);
		
		showWchatDataView.removeAllViews();
		showFriendsDataView.removeAllViews();
		showSinaWeiboDataView.removeAllViews();
		showQQDataView.removeAllViews();
		showQQZoneDataView.removeAllViews();
		showTXweiboDataView.removeAllViews();
		showOthersDataView.removeAllViews();
		
		mHandler2.sendEmptyMessage(HANDLER_ALL_DATA);
	}
	
	
	/**
	 * Message codes for mHandler2. Their values overlap mHandler's codes; each message is
	 * dispatched to the Handler that sent it.
	 */
	private static final int HANDLER_FRIST_DATA = 0;
	private static final int HANDLER_YESTERDAY_DATA = 1;
	private static final int HANDLER_WEEK_DATA = 2;
	private static final int HANDLER_MONTH_DATA = 3;
	private static final int HANDLER_ALL_DATA = 4;
	Handler mHandler2 = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The first draw after a response shows yesterday, the period highlighted in onCreate.
			case HANDLER_FRIST_DATA:
				dataShowBar_Yesterday();
				break;
			case HANDLER_YESTERDAY_DATA:
				dataShowBar_Yesterday();
				break;
			case HANDLER_WEEK_DATA:
				dataShowBar_Week();
				break;
			case HANDLER_MONTH_DATA:
				dataShowBar_Month();
				break;
			case HANDLER_ALL_DATA:
				dataShowBar_All();
				break;
			
			
			}
		}
	};

	/**
	 * Adds one bar per channel and writes its percentage. Each field is a percentage, so dividing
	 * by 100 gives the width fraction: weixin 25 on a 300 px container gives a 75 px bar, and the
	 * label truncates, so 33.7 reads "33%". A null breakdown writes 0% everywhere and adds no
	 * bars.
	 */
	private void dataShowBar_Yesterday() {

		if (yesterday!=null) {
			double wchat    = yesterday.weixin ;
			double pyquan   = yesterday.pengyou ;
			double sinawb   = yesterday.sinaweibo ;
			double qq       = yesterday.qq ;
			double qzone    = yesterday.qzone ;
			double txwb     = yesterday.tencent ;
			double other    = yesterday.other ;
			logger.v("wchat=========="+wchat);
			
			showWchatDataView.addView(setImageView(wchat/100));
			showWchatNum.setText((int)wchat+"%");
			
			showFriendsDataView.addView(setImageView(pyquan/100));
			showFriendsNum.setText((int)pyquan+"%");
			
			showSinaWeiboDataView.addView(setImageView(sinawb/100));
			showSinaweiboNum.setText((int)sinawb+"%");
			
			showQQDataView.addView(setImageView(qq/100));
			showQQNum.setText((int)qq+"%");
			
			showQQZoneDataView.addView(setImageView(qzone/100));
			showQzoneNum.setText((int)qzone+"%");
			
			showTXweiboDataView.addView(setImageView(txwb/100));
			showTXweiboNum.setText((int)txwb+"%");
			
			showOthersDataView.addView(setImageView(other/100));
			showOthersNum.setText((int)other+"%");
		} else {
			showWchatNum.setText("0%");
			showFriendsNum.setText("0%");
			showSinaweiboNum.setText("0%");
			showQQNum.setText("0%");
			showQzoneNum.setText("0%");
			showTXweiboNum.setText("0%");
			showOthersNum.setText("0%");
		}
		
	}
	
	/**
	 * Same drawing as dataShowBar_Yesterday, reading lastweek.
	 */
	private void dataShowBar_Week() {

		if (lastweek!=null) {
			double wchat    = lastweek.weixin ;
			double pyquan   = lastweek.pengyou ;
			double sinawb   = lastweek.sinaweibo ;
			double qq       = lastweek.qq ;
			double qzone    = lastweek.qzone ;
			double txwb     = lastweek.tencent ;
			double other    = lastweek.other ;
			logger.v("wchat==lastweek========"+wchat);
			
			showWchatDataView.addView(setImageView(wchat/100));
			showWchatNum.setText((int)wchat+"%");
			
			showFriendsDataView.addView(setImageView(pyquan/100));
			showFriendsNum.setText((int)pyquan+"%");
			
			showSinaWeiboDataView.addView(setImageView(sinawb/100));
			showSinaweiboNum.setText((int)sinawb+"%");
			
			showQQDataView.addView(setImageView(qq/100));
			showQQNum.setText((int)qq+"%");
			
			showQQZoneDataView.addView(setImageView(qzone/100));
			showQzoneNum.setText((int)qzone+"%");
			
			showTXweiboDataView.addView(setImageView(txwb/100));
			showTXweiboNum.setText((int)txwb+"%");
			
			showOthersDataView.addView(setImageView(other/100));
			showOthersNum.setText((int)other+"%");
		} else {
			showWchatNum.setText("0%");
			showFriendsNum.setText("0%");
			showSinaweiboNum.setText("0%");
			showQQNum.setText("0%");
			showQzoneNum.setText("0%");
			showTXweiboNum.setText("0%");
			showOthersNum.setText("0%");
		}
		
	}
	
	/**
	 * Same drawing as dataShowBar_Yesterday, reading lastmonth.
	 */
	private void dataShowBar_Month() {

		if (lastmonth!=null) {
			double wchat    = lastmonth.weixin ;
			double pyquan   = lastmonth.pengyou ;
			double sinawb   = lastmonth.sinaweibo ;
			double qq       = lastmonth.qq ;
			double qzone    = lastmonth.qzone ;
			double txwb     = lastmonth.tencent ;
			double other    = lastmonth.other ;
			logger.v("wchat==lastmonth========"+wchat);
			
			showWchatDataView.addView(setImageView(wchat/100));
			showWchatNum.setText((int)wchat+"%");
			
			showFriendsDataView.addView(setImageView(pyquan/100));
			showFriendsNum.setText((int)pyquan+"%");
			
			showSinaWeiboDataView.addView(setImageView(sinawb/100));
			showSinaweiboNum.setText((int)sinawb+"%");
			
			showQQDataView.addView(setImageView(qq/100));
			showQQNum.setText((int)qq+"%");
			
			showQQZoneDataView.addView(setImageView(qzone/100));
			showQzoneNum.setText((int)qzone+"%");
			
			showTXweiboDataView.addView(setImageView(txwb/100));
			showTXweiboNum.setText((int)txwb+"%");
			
			showOthersDataView.addView(setImageView(other/100));
			showOthersNum.setText((int)other+"%");
		} else {
			showWchatNum.setText("0%");
			showFriendsNum.setText("0%");
			showSinaweiboNum.setText("0%");
			showQQNum.setText("0%");
			showQzoneNum.setText("0%");
			showTXweiboNum.setText("0%");
			showOthersNum.setText("0%");
		}
		
	}
	
	
	/**
	 * Same drawing as dataShowBar_Yesterday, reading allData.
	 */
	private void dataShowBar_All() {

		if (allData!=null) {
			double wchat    = allData.weixin ;
			double pyquan   = allData.pengyou ;
			double sinawb   = allData.sinaweibo ;
			double qq       = allData.qq ;
			double qzone    = allData.qzone ;
			double txwb     = allData.tencent ;
			double other    = allData.other ;
			logger.v("wchat==allData========"+wchat);
			
			showWchatDataView.addView(setImageView(wchat/100));
			showWchatNum.setText((int)wchat+"%");
			
			showFriendsDataView.addView(setImageView(pyquan/100));
			showFriendsNum.setText((int)pyquan+"%");
			
			showSinaWeiboDataView.addView(setImageView(sinawb/100));
			showSinaweiboNum.setText((int)sinawb+"%");
			
			showQQDataView.addView(setImageView(qq/100));
			showQQNum.setText((int)qq+"%");
			
			showQQZoneDataView.addView(setImageView(qzone/100));
			showQzoneNum.setText((int)qzone+"%");
			
			showTXweiboDataView.addView(setImageView(txwb/100));
			showTXweiboNum.setText((int)txwb+"%");
			
			showOthersDataView.addView(setImageView(other/100));
			showOthersNum.setText((int)other+"%");
		} else {
			showWchatNum.setText("0%");
			showFriendsNum.setText("0%");
			showSinaweiboNum.setText("0%");
			showQQNum.setText("0%");
			showQzoneNum.setText("0%");
			showTXweiboNum.setText("0%");
			showOthersNum.setText("0%");
		}
		
	}
	
	

	/**
	 * Builds one black bar sized width*num by height that slides in from the left. The cast
	 * truncates: a fraction of 0.337 on a 300 px container gives 101 px.
	 */
	private ImageView setImageView(double num) {
		int imgWidth = (int) (width*num);
		ImageView imageView = new ImageView(this);
		imageView.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth,height);
		imageView.setLayoutParams(params);
		imageView.setBackgroundColor(getResources().getColor(R.color.black));
		imageView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		imageView.setAnimation(showViewAnimation(imgWidth));
		return imageView;
	}

	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		if (error != null && !TextUtils.isEmpty(error.msg)) {
			Toast.makeText(TJVisitorsDetailActivity.this, error.msg,
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(TJVisitorsDetailActivity.this,
					"服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Moves the view horizontally from -width to its laid-out position over 1000 ms, so each bar
	 * slides out from the left edge.
	 */
	private TranslateAnimation showViewAnimation(int width) {
		TranslateAnimation mShowAction = new TranslateAnimation(
				-width, 0, 0, 0);
		mShowAction.setDuration(1000);
		return mShowAction;
	}
	
	/**
	 * Joins the second and third dash-separated parts with a dot, so a yyyy-MM-dd value becomes
	 * MM.dd. A value with no dash is returned unchanged, exactly two parts give an empty string,
	 * and parts beyond the third are ignored. data must not be null, since split is called on it.
	 */
	private String jiequTime(String data) {
		String jiequ = "" ;
		String[] startArr = data.split("\\-");
		if (startArr.length>=3) {
			jiequ = startArr[1]+"."+startArr[2];
		} else if(startArr.length==1) {
			jiequ = startArr[0];
		}
		return jiequ ;
	}

}
