/*
 * Shows a scrollable day-by-day chart of either order counts or income, depending on the FROM_ITEM
 * intent extra. onCreate picks the mode and posts a GetDataTJDeatilRequest through HttpManager.
 * onSuccess hands the DataTJ result to the matching setter, which fills the summary texts, builds
 * the chart lists and, after a 50 ms delay, sends handler message 1 to align the scroll. While the
 * user drags, lineMoveListener shows the values of the point under the current scroll offset. On
 * release, handler message 0 repeatedly runs setDataShowInfo until the offset stops changing, then
 * snaps to the nearest ChartView.GAP boundary. FROM_WHO selects the mode for all of these methods,
 * and lastx carries the previous offset between checks.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TJOrderAndShouruDetailActivity extends TranslateAnimationActivity implements View.OnClickListener,IRequestResultListener{

	private View showOrderNumView;
	private View showShouruNumView; 
	private View stageView;
	private TextView successOrderNumTV;
	private TextView payOutNumTV;
	private TextView perSuccessOrderNumTV;
	private TextView perPayOutNumTV;
	private TextView perStrikeMoney;
	private TextView strikeMoney;
	private TextView showChangeTimeTV;
	private Calendar calendarSet;
	private static final IJYBLog logger = JYBLogFactory
            .getLogger("TJOrderAndShouruDetailActivity");
	private TextView titleTextView;
	private static String FROM_ORDERS = "from_orders";
	private static String FROM_SHOURU = "from_shouru";
	private String FROM_WHO = "from_who";
	public static final String FROM_ITEM="from_item";
	public static final int TYPE_ORDER_DETAIL = 2;
	public static final int TYPE_SHOURU_DETAIL = 3;
	public static final int TIME_TYPE_ORDER_DETAIL = 4;
	public static final int TIME_TYPE_SHOURU_DETAIL = 5;
	public static final int TYPE_VISITOR_DETAIL = 10;
	HorizontalScrollView hv;
	ChartView chartView;
	TJLine tjLine;
	/**
	 * Last scroll offset seen; 0 means no check is pending. Drag, release and settle checks all
	 * read and reset it.
	 */
	int lastx ;
	private String dataStartTime = "";
	/**
	 * Chart series filled by the setters; they are appended to and never cleared.
	 */
	ArrayList<String> dayList = new ArrayList<String>();
	ArrayList<String> shouruList = new ArrayList<String>();
	ArrayList<Integer> uvList = new ArrayList<Integer>();
	ArrayList<Integer> repList = new ArrayList<Integer>();
	int showy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.datatj_ordersandshouru_detail_activity);
		titleTextView = (TextView)findViewById(R.id.title);
		findViewById(R.id.back).setOnClickListener(mBackListener1);
		showOrderNumView = findViewById(R.id.order_detail_num_layout);
		showShouruNumView = findViewById(R.id.shoru_detail_num_layout);
		stageView = findViewById(R.id.order_shouru_select_time_stage_layout);
		stageView.setVisibility(View.GONE);
		stageView.setOnClickListener(this);
		showChangeTimeTV = (TextView)findViewById(R.id.select_time_ok_show_textview);
		successOrderNumTV = (TextView)findViewById(R.id.order_detail_succeedorder_num_text);
		payOutNumTV = (TextView)findViewById(R.id.order_detail_payout_num_text);
		perSuccessOrderNumTV = (TextView)findViewById(R.id.order_detail_addup_succeednum_text);
		perPayOutNumTV = (TextView)findViewById(R.id.order_detail_appup_payout_num_text);
		strikeMoney = (TextView)findViewById(R.id.shoru_detail_succeedje_num_text);
		perStrikeMoney = (TextView)findViewById(R.id.shouru_detail_addup_succeedje_num_text);
		
		// The FROM_ITEM extra must be present and equal to FROM_ORDERS or FROM_SHOURU; with any
		// other value neither request is sent.
		FROM_WHO = getIntent().getStringExtra(FROM_ITEM);
		
		if(FROM_WHO.equals(FROM_ORDERS)){
			titleTextView.setText("订单");
			showOrderNumView.setVisibility(View.VISIBLE);
			showShouruNumView.setVisibility(View.GONE);
			showProgressBar();
			// Null start and end ask for the request's default range.
			getTJDataDetail(TYPE_ORDER_DETAIL,null,null);
		}else if(FROM_WHO.equals(FROM_SHOURU)){
			titleTextView.setText("收入");
			showOrderNumView.setVisibility(View.GONE);
			showShouruNumView.setVisibility(View.VISIBLE);
			showProgressBar();
			getTJDataDetail(TYPE_SHOURU_DETAIL,null,null);
		}
		
		calendarSet = Calendar.getInstance();
		calendarSet.set(2014, 0, 1, 0, 0, 0);
		
		hv = (HorizontalScrollView) findViewById(R.id.scrollview);
		chartView = (ChartView) findViewById(R.id.fullscreen_content);
		
		hv.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					lineMoveListener();
					break;
					
				case MotionEvent.ACTION_UP:
					// Resetting lastx to 0 makes the first settle check differ from any nonzero
					// offset, so at least one more check follows. An offset of 0 snaps at once.
					lastx = 0;
					mHandler2.sendEmptyMessage(0);
					break;
				}
				
				// Returning false leaves the event to the HorizontalScrollView, so it still
				// scrolls and flings normally.
				return false;
			}
		});
	}
	
    
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                	setDataShowInfo();
                
                    break;
                case 1:
                	// After new data is laid out, the chart is asked for its line at the current
                	// offset, and the view scrolls to that line's lineWidth.
                	int c = hv.getScrollX();
        			tjLine = chartView.getY(c);
        	        logger.v("tjLine.lineWidth=="+tjLine.lineWidth );
        			hv.smoothScrollTo(tjLine.lineWidth, 0);
        			break;
                default:
                    break;
            }
        };
    };
	
	/**
	 * Runs on every move event and only refreshes the displayed values; it does not snap.
	 */
	private void lineMoveListener(){
        if(FROM_WHO.equals(FROM_ORDERS)){
    		lastx = hv.getScrollX();
    		tjLine = chartView.getY(lastx);
    		showy = tjLine.uv;
    		successOrderNumTV.setText(""+showy);
    		payOutNumTV.setText(""+tjLine.rep);
    		String time = jiequTime(tjLine.day);
			showChangeTimeTV.setText(""+time);
    	}else if(FROM_WHO.equals(FROM_SHOURU)){
    		lastx = hv.getScrollX();
    		tjLine = chartView.getY(lastx);
    		String shouru = String.valueOf(tjLine.shouru);
    		if(!TextUtils.isEmpty(shouru)){
    			float shouru_f = Float.valueOf(shouru);
    			// Amounts of one million or more are scaled down and shown with two decimals and
    			// an M, so 2500000 becomes "2.50M"; smaller amounts appear as given.
    			if(shouru_f>=1000000){
    				float show_shouru = shouru_f/1000000;
    				String fianlShouru = bigDataJiequ(show_shouru);
    				strikeMoney.setText(fianlShouru+"M");
    			}else{
    				strikeMoney.setText(""+shouru);
    			}
    		}
    		String time = jiequTime(tjLine.day);
			showChangeTimeTV.setText(""+time);
    	}
	}
	
	// Re-checks until the scroll position settles, then snaps to the nearest chart point.
	private void setDataShowInfo(){
		if(FROM_WHO.equals(FROM_ORDERS)){
			int current = hv.getScrollX();
			tjLine = chartView.getY(current);
			showy = tjLine.uv;
			successOrderNumTV.setText(""+showy);
			payOutNumTV.setText(""+tjLine.rep);
    		String time = jiequTime(tjLine.day);
			showChangeTimeTV.setText(""+time);
			logger.v("showy==="+showy);
			// While the scroll view is still moving, the offset differs between checks, so another
			// check is queued shortly after. The snap runs only when two checks in a row see the same
			// offset.
			if(lastx!=current){
				lastx = current;
				mHandler2.sendEmptyMessageDelayed(0, 50);
			}else{
				lastx = 0;
				// Snaps to the nearest multiple of GAP. An offset 1.6 gaps in gives mode 1 and a
				// remainder of 0.6 GAP, which is above half, so it scrolls to 2*GAP. A remainder
				// of exactly half rounds down.
				int mode  = current/ChartView.GAP;
				int yushu = current%ChartView.GAP;
				if(yushu<=ChartView.GAP/2){
					hv.smoothScrollTo(mode*ChartView.GAP, 0);
				}else{
					hv.smoothScrollTo((mode+1)*ChartView.GAP, 0);
				}
			}
    	}else if(FROM_WHO.equals(FROM_SHOURU)){
    		int current = hv.getScrollX();
			tjLine = chartView.getY(current);
    		String shouru = String.valueOf(tjLine.shouru);
    		if(!TextUtils.isEmpty(shouru)){
    			// Same pattern as bigDataJiequ, so drag and settle show the same format.
    			DecimalFormat df = new   java.text.DecimalFormat("0.00");
    			float shouru_f = Float.valueOf(shouru);
    			if(shouru_f>=1000000){
    				float show_shouru = shouru_f/1000000;
    				String finalPrice = df.format(show_shouru);
    				strikeMoney.setText(finalPrice+"M");
    			}else{
    				strikeMoney.setText(""+shouru);
    			}
    		}
    		String time = jiequTime(tjLine.day);
			showChangeTimeTV.setText(""+time);
			
			if(lastx!=current){
				lastx = current;
				mHandler2.sendEmptyMessageDelayed(0, 50);
			}else{
				lastx = 0;
				int mode  = current/ChartView.GAP;
				int yushu = current%ChartView.GAP;
				if(yushu<=ChartView.GAP/2){
					hv.smoothScrollTo(mode*ChartView.GAP, 0);
				}else{
					hv.smoothScrollTo((mode+1)*ChartView.GAP, 0);
				}
			}
    	}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	/**
	 * onSuccess switches on the same TYPE_ constants given here. The final string argument is the
	 * matching numeric code for the request.
	 */
	private void getTJDataDetail(int type ,String startTime,String endTime){
		
		if(type == TYPE_ORDER_DETAIL){
			RequestParams params = new RequestParams();
    		GetDataTJDeatilRequest request = new GetDataTJDeatilRequest(TJOrderAndShouruDetailActivity.this, params, TJOrderAndShouruDetailActivity.this,type,"2");
    		params.put("start", startTime);
    		params.put("end", endTime);
            HttpManager.getInstance().post(request);
		}else if(type == TYPE_SHOURU_DETAIL){
			RequestParams params = new RequestParams();
    		GetDataTJDeatilRequest request = new GetDataTJDeatilRequest(TJOrderAndShouruDetailActivity.this, params, TJOrderAndShouruDetailActivity.this,type,"3");
    		params.put("start", startTime);
    		params.put("end", endTime);
            HttpManager.getInstance().post(request);
		}
	}

    @Override
	public void onSuccess(int requestId, Object result) {
		switch (requestId) {
		case TYPE_ORDER_DETAIL:
			hideProgressBar();
			DataTJ dataTJ = (DataTJ) result;
			setOrderDetailData(dataTJ);
			break;
		case TYPE_SHOURU_DETAIL:
			hideProgressBar();
			DataTJ dataTJ2 = (DataTJ) result;
			setShouruDetailData(dataTJ2);
			break;
		}
	}

	private void setOrderDetailData(DataTJ dataTJ){
		if(dataTJ!=null){
			// The last entry in ninety is the one shown first, so its day and values fill the
			// texts before any scrolling.
			if(dataTJ.ninety!=null && dataTJ.ninety.size()>0){
				String time = jiequTime(dataTJ.ninety.get(dataTJ.ninety.size()-1).day);
				showChangeTimeTV.setText(time);
			}
			perSuccessOrderNumTV.setText(dataTJ.num);
			perPayOutNumTV.setText(dataTJ.total_item);
			if(dataTJ.ninety!=null && dataTJ.ninety.size()>0){
				dataStartTime = dataTJ.ninety.get(0).day;
				successOrderNumTV.setText(dataTJ.ninety.get(dataTJ.ninety.size()-1).order_num);
				payOutNumTV.setText(dataTJ.ninety.get(dataTJ.ninety.size()-1).order_item_num);
				for (int i = 0; i < dataTJ.ninety.size(); i++) {
					String day = dataTJ.ninety.get(i).day;
					String successOrder = dataTJ.ninety.get(i).order_num;
					String payoutItem   = dataTJ.ninety.get(i).order_item_num; 
					// Counts must parse as integers; a non-numeric value throws here, and this
					// method has no catch.
					uvList.add(Integer.parseInt(successOrder));
					repList.add(Integer.parseInt(payoutItem));
					dayList.add(day);
				}
				DataTJLine  dataTJLine = new DataTJLine();
				// These are assigned through the class name, so they are static fields shared by
				// every DataTJLine, not data of this one instance.
				DataTJLine.uvList = uvList;
				DataTJLine.repList = repList;
				DataTJLine.dayList = dayList;
				dataTJLine.lineColor1 = 0xFF68B7DC;
				dataTJLine.lineColor2 = 0xFFF1C40E;
				// "two_line" with type_order draws counts and items as two series; the income path
				// uses "one_line" with only shouruList.
				dataTJLine.type = "two_line";
				dataTJLine.type_order = true;
				chartView.setData(dataTJLine);
				// The delay lets the chart take its new data before the layout request and the
				// alignment in message 1.
				chartView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chartView.requestLayout();
                        mHandler2.sendEmptyMessage(1);
                        
                    }
                }, 50);
			}
		}
	}
	
	private void setShouruDetailData(DataTJ dataTJ){
		if(dataTJ!=null){
			if(dataTJ.ninety!=null && dataTJ.ninety.size()>0){
				String time = jiequTime(dataTJ.ninety.get(dataTJ.ninety.size()-1).day);
				showChangeTimeTV.setText(time);
			}
			// Grand total uses the same million threshold and format as the per-day amount below.
			String data = dataTJ.total_price.trim();
			if(!TextUtils.isEmpty(data)){
				float shouru_f = Float.valueOf(data);
				if(shouru_f>=1000000){
					float show_shouru = shouru_f/1000000;
					String fianlShouru = bigDataJiequ(show_shouru);
					perStrikeMoney.setText(fianlShouru+"M");
				}else{
					perStrikeMoney.setText(""+data);
				}
			}
			if(dataTJ.ninety!=null && dataTJ.ninety.size()>0){
				String lastPrice = dataTJ.ninety.get(dataTJ.ninety.size()-1).order_price.trim();
				String shouru = lastPrice;
				if(!TextUtils.isEmpty(shouru)){
					float shouru_f = Float.valueOf(shouru);
	    			if(shouru_f>=1000000){
	    				float show_shouru = shouru_f/1000000;
	    				String fianlShouru = bigDataJiequ(show_shouru);
	    				strikeMoney.setText(fianlShouru+"M");
	    			}else{
	    				strikeMoney.setText(""+shouru);
	    			}
				}
			}
			// The null check sits in the loop condition, so missing daily data still reaches
			// setData with empty lists.
			for (int i = 0; dataTJ.ninety != null && i < dataTJ.ninety.size(); i++) {
				String day   = dataTJ.ninety.get(i).day.trim();
				String price = dataTJ.ninety.get(i).order_price.trim();
				shouruList.add(price);
				dayList.add(day);
			}
			DataTJLine  dataTJLine = new DataTJLine();
			// Income mode never fills uvList or repList, so they stay empty here unless order data
			// was loaded earlier.
			DataTJLine.uvList = uvList;
			DataTJLine.repList = repList;
			DataTJLine.dayList = dayList;
			DataTJLine.shouruList = shouruList;
			dataTJLine.lineColor1 = 0xFF6E83CD;
			dataTJLine.type = "one_line";
			chartView.setData(dataTJLine);
			chartView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    chartView.requestLayout();
                    mHandler2.sendEmptyMessage(1);
                    
                }
            }, 50);
		}
	}
	@Override
	public void onFailure(int requestId, AbsBusinessRequest.BaseResult error) {
		hideProgressBar();
		// The server's message is shown when present; otherwise a fixed fallback text is shown.
		if(error!=null && !TextUtils.isEmpty(error.msg)){
			Toast.makeText(TJOrderAndShouruDetailActivity.this, error.msg, Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(TJOrderAndShouruDetailActivity.this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Splits on hyphens. Three or more parts A-B-C give "B.C", one part is returned unchanged, and
	 * exactly two parts give an empty string.
	 */
	private String jiequTime(String data){
		String[] startArr = data.split("\\-");
		String jiequ = "";
		if(startArr.length>=3){
			jiequ = startArr[1]+"."+startArr[2];
		}else if(startArr.length==1){
			jiequ = startArr[0];
		}
		return jiequ;
	}
	
	/**
	 * Formats with at least one whole digit and exactly two decimals, so 0.5 becomes "0.50".
	 */
	private String bigDataJiequ(float data){
		DecimalFormat df = new   java.text.DecimalFormat("0.00"); 
		return df.format(data);
	}
	
}
