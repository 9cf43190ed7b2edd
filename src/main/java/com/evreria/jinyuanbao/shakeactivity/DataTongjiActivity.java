/*
 * Shows per-period statistics whose inc, act and dec values fill rows of TextViews, and lays out
 * keyword and menu name/count pairs as a grid of columns. onCreate resolves every view and posts
 * one initial request with code 0, whose response fills the three-day rows and both grids through
 * setData. The week, month and quarter tabs each set mRange and then post a range request whose
 * code comes from getRangeRequestCode. onSuccess drops any range response whose code no longer
 * matches mRange, so only the most recently chosen range is drawn. The progress bar is shown
 * before each request and hidden by a matching success or by any failure.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.DataTongjiFanRequest;
import com.evreria.jinyuanbao.buisnessrequest.DataTongjiRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.DataTJFanInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DataTongjiActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener, LoadingInfoView.RefreshListener {
    private static final ILogger logger = LoggerFactory.getLogger("DataTongjiActivity");
    /**
     * Request codes passed to each request and handed back as msg in onSuccess/onFailure, which is
     * how responses are told apart; the week range uses code 1, as do all other range strings.
     */
    private static final int MSG_LOAD_DATA_TONGJI = 0;
    private static final int GET_USER_STAT_BY_RANGE = 1;
    private static final int GET_USER_STAT_MONTH = 2;
    private static final int GET_USER_STAT_QUARTER = 3;
	/**
	 * Values sent as the "range" parameter; setDataRange compares mRange to them with ==, which
	 * holds only because mRange is assigned from these exact constants.
	 */
	private static final String RANGE_WEEK = "week";
	private static final String RANGE_MONTH = "month";
	private static final String RANGE_QUARTER = "quarter";
	
    TextView mTitle;

    private Button infoBtn;

    /**
     * Four tab buttons styled as a segmented bar: the left, center and right drawables swap
     * between normal and click states in onClick.
     */
    private Button threeDayBtn;
    private Button weekBtn;
    private Button moonBtn;
    private Button quarterBtn;

    /**
     * Panels for the four tabs; onClick keeps exactly one of them VISIBLE.
     */
    private View threeDayDataView;
    private View weekDataView;
    private View moonDataView;
    private View quarterDataView;
	/**
	 * Title and container views for the keyword and menu grids, hidden by setData when the
	 * matching list is empty.
	 */
	private View guanjianzi_tongji_titleView;
	private View zidingyiMean_titelView;
	private View gjzShowView;
	private View zdyShowView;

    /**
     * Three-day rows: today, yesterday and before take entries 0, 1 and 2 of the initial
     * response's user list.
     */
    TextView day_today_add_txt;
    TextView day_today_fangwen_txt;
    TextView day_today_qxGZ_txt;
    TextView day_yesterday_add_txt;
    TextView day_yesterday_fangwen_txt;
    TextView day_yesterday_qxGZ_txt;
    TextView day_before_add_txt;
    TextView day_before_fangwen_txt;
    TextView day_before_qxGZ_txt;
    
    
    /**
     * Week rows 1 to 7, filled in reverse order: row 1 takes list entry 6 and row 7 takes entry 0.
     */
    TextView weekTimeTV1;
    TextView week_one_add_txt;
    TextView week_one_fangwen_txt;
    TextView week_one_qxGZ_txt;
    TextView weekTimeTV2;
    TextView week_two_add_txt;
    TextView week_two_fangwen_txt;
    TextView week_two_qxGZ_txt;
    TextView weekTimeTV3;
    TextView week_three_add_txt;
    TextView week_three_fangwen_txt;
    TextView week_three_qxGZ_txt;
    TextView weekTimeTV4;
    TextView week_four_add_txt;
    TextView week_four_fangwen_txt;
    TextView week_four_qxGZ_txt;
    TextView weekTimeTV5;
    TextView week_five_add_txt;
    TextView week_five_fangwen_txt;
    TextView week_five_qxGZ_txt;
    TextView weekTimeTV6;
    TextView week_six_add_txt;
    TextView week_six_fangwen_txt;
    TextView week_six_qxGZ_txt;
    TextView weekTimeTV7;
    TextView week_seven_add_txt;
    TextView week_seven_fangwen_txt;
    TextView week_seven_qxGZ_txt;
    
    
    /**
     * Month rows 1 to 4, filled in reverse order from list entries 3 down to 0.
     */
    TextView moonTimeTV1;
    TextView moon_week1_add_txt;
    TextView moon_week1_fangwen_txt;
    TextView moon_week1_qxGZ_txt;
    TextView moonTimeTV2;
    TextView moon_week2_add_txt;
    TextView moon_week2_fangwen_txt;
    TextView moon_week2_qxGZ_txt;
    TextView moonTimeTV3;
    TextView moon_week3_add_txt;
    TextView moon_week3_fangwen_txt;
    TextView moon_week3_qxGZ_txt;
    TextView moonTimeTV4;
    TextView moon_week4_add_txt;
    TextView moon_week4_fangwen_txt;
    TextView moon_week4_qxGZ_txt;
    
    
    /**
     * Quarter rows 1 to 3, filled in reverse order from list entries 2 down to 0.
     */
    TextView quarterTimeTV1;
    TextView quarter_moon1_add_txt;
    TextView quarter_moon1_fangwen_txt;
    TextView quarter_moon1_qxGZ_txt;
    TextView quarterTimeTV2;
    TextView quarter_moon2_add_txt;
    TextView quarter_moon2_fangwen_txt;
    TextView quarter_moon2_qxGZ_txt;
    TextView quarterTimeTV3;
    TextView quarter_moon3_add_txt;
    TextView quarter_moon3_fangwen_txt;
    TextView quarter_moon3_qxGZ_txt;
    
    
    /**
     * Containers looked up when a grid is built; columns are appended to whatever they already
     * hold.
     */
    private LinearLayout layoutMain;
    private LinearLayout layoutMainMenu;
    /**
     * Range of the latest tab request; it starts empty and changes only in onClick, always to one
     * of the RANGE_ constants.
     */
    private String mRange = "";
    
    /**
     * Last response of the initial request, kept after setData has drawn it.
     */
    DataTJFanInfo data;
    private DataTJFanInfo dataTJFanInfo;
    /**
     * Name-to-count maps built by setData for the two grids; a HashMap keeps one count per name
     * and iterates in no fixed order.
     */
    HashMap<String, String> kv;
    HashMap<String, String> kv_menu;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_tongji_activity);
        // Stays visible until the initial request reaches onSuccess or onFailure, both of which
        // hide it.
        showProgressBar();
        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("数据统计");
        findViewById(R.id.back).setOnClickListener(mBackListener1);
        
        infoBtn = (Button) findViewById(R.id.fan_data_detailbtn);
        infoBtn.setOnClickListener(this);

        threeDayDataView = findViewById(R.id.data_tj_fan_layout_day);
        weekDataView = findViewById(R.id.data_tj_fan_layout_week);
        moonDataView = findViewById(R.id.data_tj_fan_layout_moon);
        quarterDataView = findViewById(R.id.data_tj_fan_layout_quarter);
        
        threeDayBtn = (Button) findViewById(R.id.three_day_btn);
        weekBtn = (Button) findViewById(R.id.week_btn);
        moonBtn = (Button) findViewById(R.id.moon_btn);
        quarterBtn = (Button) findViewById(R.id.quarter_btn);
        
        // All four tabs and the detail button route to this activity's onClick, which switches on
        // the view id.
        threeDayBtn.setOnClickListener(this);
        weekBtn.setOnClickListener(this);
        moonBtn.setOnClickListener(this);
        quarterBtn.setOnClickListener(this);
        
        // 三天数据
        day_today_add_txt = (TextView) findViewById(R.id.three_day_add_num1);
        day_today_fangwen_txt = (TextView) findViewById(R.id.three_day_fangwen_num1);
        day_today_qxGZ_txt = (TextView) findViewById(R.id.three_day_quxiaogz_num1);
        
        day_yesterday_add_txt = (TextView) findViewById(R.id.three_day_add_num2);
        day_yesterday_fangwen_txt = (TextView) findViewById(R.id.three_day_fagnwen_num2);
        day_yesterday_qxGZ_txt = (TextView) findViewById(R.id.three_day_quxiaogz_num2);
        
        day_before_add_txt = (TextView) findViewById(R.id.three_day_add_num3);
        day_before_fangwen_txt = (TextView) findViewById(R.id.three_day_fangwen_num3);
        day_before_qxGZ_txt = (TextView) findViewById(R.id.three_day_quxiaogz_num3);
        
        // Label views for the period name of each week row, set from the entry's day field.
        weekTimeTV1 = (TextView) findViewById(R.id.week_day_name1);
        weekTimeTV2 = (TextView) findViewById(R.id.week_day_name2);
        weekTimeTV3 = (TextView) findViewById(R.id.week_day_name3);
        weekTimeTV4 = (TextView) findViewById(R.id.week_day_name4);
        weekTimeTV5 = (TextView) findViewById(R.id.week_day_name5);
        weekTimeTV6 = (TextView) findViewById(R.id.week_day_name6);
        weekTimeTV7 = (TextView) findViewById(R.id.week_day_name7);
        
        week_one_add_txt = (TextView) findViewById(R.id.week_day_add_num1);
        week_one_fangwen_txt = (TextView) findViewById(R.id.week_day_fagnwen_num1);
        week_one_qxGZ_txt = (TextView) findViewById(R.id.week_day_quxiaogz_num1);
        
        week_two_add_txt = (TextView) findViewById(R.id.week_day_add_num2);
        week_two_fangwen_txt = (TextView) findViewById(R.id.week_day_fangwen_num2);
        week_two_qxGZ_txt = (TextView) findViewById(R.id.week_day_quxiaogz_num2);
        
        week_three_add_txt = (TextView) findViewById(R.id.week_day_add_num3);
        week_three_fangwen_txt = (TextView) findViewById(R.id.week_day_fangwen_num3);
        week_three_qxGZ_txt = (TextView) findViewById(R.id.week_day_quxiaogz_num3);
        
        week_four_add_txt = (TextView) findViewById(R.id.week_day_add_num4);
        week_four_fangwen_txt = (TextView) findViewById(R.id.week_day_fangwen_num4);
        week_four_qxGZ_txt = (TextView) findViewById(R.id.week_day_quxiaogz_num4);
        
        week_five_add_txt = (TextView) findViewById(R.id.week_day_add_num5);
        week_five_fangwen_txt = (TextView) findViewById(R.id.week_day_fangwen_num5);
        week_five_qxGZ_txt = (TextView) findViewById(R.id.week_day_quxiaogz_num5);
        
        week_six_add_txt = (TextView) findViewById(R.id.week_day_add_num6);
        week_six_fangwen_txt = (TextView) findViewById(R.id.week_day_fangwen_num6);
        week_six_qxGZ_txt = (TextView) findViewById(R.id.week_day_quxiaogz_num6);
        
        week_seven_add_txt = (TextView) findViewById(R.id.week_day_add_num7);
        week_seven_fangwen_txt = (TextView) findViewById(R.id.week_day_fangwen_num7);
        week_seven_qxGZ_txt = (TextView) findViewById(R.id.week_day_quxiaogz_num7);
        
        moonTimeTV1 = (TextView) findViewById(R.id.moon_week_name1);
        moonTimeTV2 = (TextView) findViewById(R.id.moon_week_name2);
        moonTimeTV3 = (TextView) findViewById(R.id.moon_week_name3);
        moonTimeTV4 = (TextView) findViewById(R.id.moon_week_name4);
        
        moon_week1_add_txt = (TextView) findViewById(R.id.moon_week_add_num1);
        moon_week1_fangwen_txt = (TextView) findViewById(R.id.moon_week_fangwen_num1);
        moon_week1_qxGZ_txt = (TextView) findViewById(R.id.moon_week_quxiaogz_num1);
        
        moon_week2_add_txt = (TextView) findViewById(R.id.moon_week_add_num2);
        moon_week2_fangwen_txt = (TextView) findViewById(R.id.moon_week_fangwen_num2);
        moon_week2_qxGZ_txt = (TextView) findViewById(R.id.moon_week_quxiaogz_num2);
        
        moon_week3_add_txt = (TextView) findViewById(R.id.moon_week_add_num3);
        moon_week3_fangwen_txt = (TextView) findViewById(R.id.moon_week_fangwen_num3);
        moon_week3_qxGZ_txt = (TextView) findViewById(R.id.moon_week_quxiaogz_num3);
        
        moon_week4_add_txt = (TextView) findViewById(R.id.moon_week_add_num4);
        moon_week4_fangwen_txt = (TextView) findViewById(R.id.moon_week_fangwen_num4);
        moon_week4_qxGZ_txt = (TextView) findViewById(R.id.moon_week_quxiaogz_num4);
        
        quarterTimeTV1 = (TextView) findViewById(R.id.quarter_moon_name1);
        quarterTimeTV2 = (TextView) findViewById(R.id.quarter_moon_name2);
        quarterTimeTV3 = (TextView) findViewById(R.id.quarter_moon_name3);
        
        quarter_moon1_add_txt = (TextView) findViewById(R.id.quarter_add_num1);
        quarter_moon1_fangwen_txt = (TextView) findViewById(R.id.quarter_fangwen_num1);
        quarter_moon1_qxGZ_txt = (TextView) findViewById(R.id.quarter_quxiaoGZ_num1);
        
        quarter_moon2_add_txt = (TextView) findViewById(R.id.quarter_add_num2);
        quarter_moon2_fangwen_txt = (TextView) findViewById(R.id.quarter_fangwen_num2);
        quarter_moon2_qxGZ_txt = (TextView) findViewById(R.id.quarter_quxiaoGZ_num2);
        
        quarter_moon3_add_txt = (TextView) findViewById(R.id.quarter_add_num3);
        quarter_moon3_fangwen_txt = (TextView) findViewById(R.id.quarter_fangwen_num3);
        quarter_moon3_qxGZ_txt = (TextView) findViewById(R.id.quarter_quxiaoGZ_num3);
		// If the keyword or menu list comes back empty, setData hides these title and content
		// views.
		guanjianzi_tongji_titleView = findViewById(R.id.fan_data_guanjianzi_tongji);//关键字统计
		zidingyiMean_titelView = findViewById(R.id.fan_data_zidingyi_tongji);//自定义
		gjzShowView = findViewById(R.id.view);
		zdyShowView = findViewById(R.id.custom_menu_layout);
        // Posted last, after every view field is resolved, because the response handler writes
        // into those fields.
        loadDataTongjiList();
    }
    
    /**
     * Builds vertical columns of at most five inflated name/count items each, 400 px wide, and
     * adds them to layoutMain. A new column starts whenever index is a multiple of 5, and the
     * previous one is added at that moment. For example, 12 keys start columns at index 0, 5 and
     * 10, giving columns of 5, 5 and 2. The last column is added after the loop. setData calls
     * this only with a non-empty map, so columLayout is set by then.
     */
    private void createGJZLayout(Map<String, String> map, int totalIndex){   
        LayoutInflater inflater = this.getLayoutInflater();
        layoutMain = (LinearLayout)this.findViewById(R.id.layoutMain);
        int index = 0;
        LinearLayout columLayout = null;
        // Items come out in HashMap key order, not in the order the server listed them.
        for(String key : map.keySet()){            
            if(index % 5 == 0){
                if(columLayout != null)
                    layoutMain.addView(columLayout);
                columLayout = new LinearLayout(this);
                android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(400, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                columLayout.setLayoutParams(lp); 
                columLayout.setPadding(20, 0, 20, 0);
                columLayout.setOrientation(LinearLayout.VERTICAL);
                columLayout.setGravity(Gravity.CENTER);
            }                

            // Each item reuses the same row layout; its name and count views are found by id
            // inside the inflated item.
            LinearLayout itemLayout = (LinearLayout)inflater.inflate(R.layout.third, null);
            itemLayout.setPadding(0, 5, 5, 5);
            TextView keyView = (TextView)itemLayout.findViewById(R.id.data_tongji_gjz_item_name);            
            keyView.setText(key);
            TextView valueView = (TextView)itemLayout.findViewById(R.id.data_tongji_gjz_item_num);
            valueView.setText(map.get(key));            
            
            columLayout.addView(itemLayout);
            index++;
        }
        // Adds the final, possibly partial column that the loop's index check never reached.
        layoutMain.addView(columLayout);
    }
    
    
    /**
     * Same five-per-column layout as createGJZLayout, but for menu entries, built into
     * layoutMain_menu.
     */
    private void createMenuLayout(Map<String, String> map, int totalIndex){   
    	LayoutInflater inflater = this.getLayoutInflater();
    	layoutMainMenu = (LinearLayout)this.findViewById(R.id.layoutMain_menu);
    	int index = 0;
    	LinearLayout columLayout = null;
    	for(String key : map.keySet()){            
    		if(index % 5 == 0){
    			if(columLayout != null)
    				layoutMainMenu.addView(columLayout);
    			columLayout = new LinearLayout(this);
    			android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(400, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    			columLayout.setLayoutParams(lp); 
                columLayout.setPadding(20, 0, 20, 0);
    			columLayout.setOrientation(LinearLayout.VERTICAL);
    			columLayout.setGravity(Gravity.CENTER);
    		}                
    		
    		LinearLayout itemLayout = (LinearLayout)inflater.inflate(R.layout.third, null);
    		itemLayout.setPadding(0, 5, 5, 5);
    		TextView keyView = (TextView)itemLayout.findViewById(R.id.data_tongji_gjz_item_name);            
    		keyView.setText(key);
    		TextView valueView = (TextView)itemLayout.findViewById(R.id.data_tongji_gjz_item_num);
    		valueView.setText(map.get(key));            
    		
    		columLayout.addView(itemLayout);
    		index++;
    	}
    	// Adds the last column; setData only calls this when the menu list has at least one entry.
    	layoutMainMenu.addView(columLayout);
    }
    

    /**
     * Request with no parameters and code MSG_LOAD_DATA_TONGJI; its result arrives in onSuccess as
     * a DataTJFanInfo, or in onFailure.
     */
    private void loadDataTongjiList() {
        RequestParams params = new RequestParams();
        DataTongjiRequest request = new DataTongjiRequest(this, params, this, MSG_LOAD_DATA_TONGJI);
        HttpManager.getInstance().post(request);
    }
    
    /**
     * The request code depends on the range, which lets onSuccess check the response against the
     * range chosen most recently.
     */
    private void getUserStatByRange(String range){
    	RequestParams params = new RequestParams();
        DataTongjiFanRequest request = new DataTongjiFanRequest(this, params, this, getRangeRequestCode(range));
        // The range key is put into the same RequestParams object given to the request, before the
        // request is posted.
        params.put("range", range);
        HttpManager.getInstance().post(request);
    }
    
    /**
     * Maps "month" to 2 and "quarter" to 3; "week", the empty string and any other value fall
     * through to 1.
     */
    private int getRangeRequestCode(String range){
        if(RANGE_MONTH.equals(range)) return GET_USER_STAT_MONTH;
        if(RANGE_QUARTER.equals(range)) return GET_USER_STAT_QUARTER;
        return GET_USER_STAT_BY_RANGE;
    }

    @Override
    public void onSuccess(int msg, Object result) {
        // Each msg value is one of the request codes this activity posts, so the cast that follows
        // depends on which request answered.
        switch (msg) {
            case MSG_LOAD_DATA_TONGJI:
                // Only the initial request uses this case, so the three-day rows and grids are
                // drawn once per activity.
                hideProgressBar();
                data = (DataTJFanInfo)result;
                /** 展示数据 */
                setData(data);
                break;
            case GET_USER_STAT_BY_RANGE:
            case GET_USER_STAT_MONTH:
            case GET_USER_STAT_QUARTER:
            	// Drops stale range responses. For example, if month is tapped and then quarter,
            	// the month reply carries code 2 while mRange maps to 3, so it is ignored, and the
            	// progress bar stays up until the quarter reply arrives.
            	if(msg != getRangeRequestCode(mRange)){
            		break;
            	}
            	hideProgressBar();
            	// Range responses are cast to a list of per-period entries, each holding day, inc,
            	// act and dec.
            	ArrayList<DataTJFanInfo.DataTJFInfo> d = (ArrayList<DataTJFanInfo.DataTJFInfo>) result;
            	setDataRange(d);
            	break;
        }

    }
    
    /**
     * Renders a range response into the week, month or quarter rows. The target is chosen by
     * mRange; onSuccess drops responses whose range no longer matches mRange. A
     * null list leaves every row unchanged.
     */
    private void setDataRange(ArrayList<DataTJFanInfo.DataTJFInfo> list){
    	if(list != null){
    		// A list shorter than seven entries fills only the bottom rows. For example, five
    		// entries fill rows 3 to 7 (entry 4 goes to row 3, entry 0 to row 7), rows 1 and 2
    		// keep their earlier text, and entries past index 6 are never shown.
    		if(mRange == RANGE_WEEK){
    			for(int i = 0 ; i < list.size() ; i++){
    				if(i == 6){
    					weekTimeTV1.setText(list.get(6).day);
    					week_one_add_txt.setText(list.get(6).inc);
    					week_one_fangwen_txt.setText(list.get(6).act);
    					week_one_qxGZ_txt.setText(list.get(6).dec);
    				}else if(i == 5){
    					weekTimeTV2.setText(list.get(5).day);
    					week_two_add_txt.setText(list.get(5).inc);
    					week_two_fangwen_txt.setText(list.get(5).act);
    					week_two_qxGZ_txt.setText(list.get(5).dec);
    				}else if(i == 4){
    					weekTimeTV3.setText(list.get(4).day);
    					week_three_add_txt.setText(list.get(4).inc);
    					week_three_fangwen_txt.setText(list.get(4).act);
    					week_three_qxGZ_txt.setText(list.get(4).dec);
    				}else if(i == 3){
    					weekTimeTV4.setText(list.get(3).day);
    					week_four_add_txt.setText(list.get(3).inc);
    					week_four_fangwen_txt.setText(list.get(3).act);
    					week_four_qxGZ_txt.setText(list.get(3).dec);
    				}else if(i == 2){
    					weekTimeTV5.setText(list.get(2).day);
    					week_five_add_txt.setText(list.get(2).inc);
    					week_five_fangwen_txt.setText(list.get(2).act);
    					week_five_qxGZ_txt.setText(list.get(2).dec);
    				}else if(i == 1){
    					weekTimeTV6.setText(list.get(1).day);
    					week_six_add_txt.setText(list.get(1).inc);
    					week_six_fangwen_txt.setText(list.get(1).act);
    					week_six_qxGZ_txt.setText(list.get(1).dec);
    				}else if(i == 0){
    					weekTimeTV7.setText(list.get(0).day);
    					week_seven_add_txt.setText(list.get(0).inc);
    					week_seven_fangwen_txt.setText(list.get(0).act);
    					week_seven_qxGZ_txt.setText(list.get(0).dec);
    				}
    			}
    		} else if(mRange == RANGE_MONTH){
    			// Entries 0 to 3 are placed bottom-up in the four month rows; any extra entries
    			// are skipped.
    			for(int i = 0 ; i < list.size() ; i++){
    				if(i == 3){
    					moonTimeTV1.setText(list.get(3).day);
    					moon_week1_add_txt.setText(list.get(3).inc);
    					moon_week1_fangwen_txt.setText(list.get(3).act);
    					moon_week1_qxGZ_txt.setText(list.get(3).dec);
    				}else if(i == 2){
    					moonTimeTV2.setText(list.get(2).day);
    					moon_week2_add_txt.setText(list.get(2).inc);
    					moon_week2_fangwen_txt.setText(list.get(2).act);
    					moon_week2_qxGZ_txt.setText(list.get(2).dec);
    				}else if(i == 1){
    					moonTimeTV3.setText(list.get(1).day);
    					moon_week3_add_txt.setText(list.get(1).inc);
    					moon_week3_fangwen_txt.setText(list.get(1).act);
    					moon_week3_qxGZ_txt.setText(list.get(1).dec);
    				}else if(i == 0){
    					moonTimeTV4.setText(list.get(0).day);
    					moon_week4_add_txt.setText(list.get(0).inc);
    					moon_week4_fangwen_txt.setText(list.get(0).act);
    					moon_week4_qxGZ_txt.setText(list.get(0).dec);
    				}
    			}
    		} else if(mRange == RANGE_QUARTER){
    			// Entries 0 to 2 are placed bottom-up in the three quarter rows; any extra entries
    			// are skipped.
    			for(int i = 0 ; i < list.size() ; i++){
    				if(i == 2){
    					quarterTimeTV1.setText(list.get(2).day);
    					quarter_moon1_add_txt.setText(list.get(2).inc);
    					quarter_moon1_fangwen_txt.setText(list.get(2).act);
    					quarter_moon1_qxGZ_txt.setText(list.get(2).dec);
    				}else if(i == 1){
    					quarterTimeTV2.setText(list.get(1).day);
    					quarter_moon2_add_txt.setText(list.get(1).inc);
    					quarter_moon2_fangwen_txt.setText(list.get(1).act);
    					quarter_moon2_qxGZ_txt.setText(list.get(1).dec);
    				}else if(i == 0){
    					quarterTimeTV3.setText(list.get(0).day);
    					quarter_moon3_add_txt.setText(list.get(0).inc);
    					quarter_moon3_fangwen_txt.setText(list.get(0).act);
    					quarter_moon3_qxGZ_txt.setText(list.get(0).dec);
    				}
    			}
    		}

    	}
    }

    /**
     * 数据展示
     */
    private void setData(DataTJFanInfo d) {
    	// With a null response nothing is drawn, and the keyword and menu views keep their layout
    	// defaults.
    	if(d != null){
    		ArrayList<DataTJFanInfo.DataTJFInfo> list = d.user;
    		ArrayList<DataTJFanInfo.DataTJGJZInfo> list_keywords = d.keywords;
    		ArrayList<DataTJFanInfo.DataTJMenuInfo> list_menu = d.menu;
    		// The keyword and menu grids are built only inside this check, so an empty user list
    		// leaves both grids and their titles as they are.
    		if(!list.isEmpty()){
    			
    			// Only the first three entries are used, index i going to row i; a shorter list
    			// leaves the remaining rows untouched.
    			for(int i=0;i<list.size();i++){
    				if(i==0){
    					day_today_add_txt.setText(list.get(0).inc);
    					day_today_fangwen_txt.setText(list.get(0).act);
    					day_today_qxGZ_txt.setText(list.get(0).dec);
    				}else if(i==1){
    					day_yesterday_add_txt.setText(list.get(1).inc);
    					day_yesterday_fangwen_txt.setText(list.get(1).act);
    					day_yesterday_qxGZ_txt.setText(list.get(1).dec);
    				}else if(i==2){
    					day_before_add_txt.setText(list.get(2).inc);
    					day_before_fangwen_txt.setText(list.get(2).act);
    					day_before_qxGZ_txt.setText(list.get(2).dec);
    				}
    			}
    			
	    		// An empty keyword list hides its title and grid, while a non-empty one is turned
	    		// into a map for the grid builder.
	    		if(!list_keywords.isEmpty()){
	    			kv = new HashMap<String, String>();
	    			for(int j = 0; j < list_keywords.size(); j++){
	    				String name = list_keywords.get(j).name;
	    				String num = list_keywords.get(j).msg;
	    				// A repeated name overwrites the earlier count, so the grid shows the last
	    				// msg for that name.
	    				kv.put(name, num);
	    			}
	    			createGJZLayout(kv, list_keywords.size());
	    		}else{
	    			logger.v("====list_keywords null==========");
	    			guanjianzi_tongji_titleView.setVisibility(View.GONE);
	    			gjzShowView.setVisibility(View.GONE);
	    		}
	    		
	    		// The menu list is checked for null as well as size before its grid is built or
	    		// hidden.
	    		if(null != list_menu && list_menu.size() > 0){
	    			logger.v("====list_menu==========");
	    			kv_menu = new HashMap<String, String>();
	    			for(int k = 0; k < list_menu.size(); k++){
	    				String name = list_menu.get(k).name;
	    				String num = list_menu.get(k).msg;
	    				kv_menu.put(name, num);
	    			}
	    			createMenuLayout(kv_menu, list_menu.size());
	    		}else{
	    			logger.v("====list_menu null==========");
	    			zidingyiMean_titelView.setVisibility(View.GONE);
	    			zdyShowView.setVisibility(View.GONE);
	    		}
    		}
    	}
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // Runs for a failure of any request code, including a range request that onSuccess would
        // have dropped as stale.
        hideProgressBar();
        // A toast appears only when the server gave a non-empty message; otherwise the failure is
        // silent apart from the hidden progress bar.
        if (error != null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onClick(View v) {
        // Tab clicks restyle all four buttons: the chosen one gets the click drawable and white
        // text, the rest get normal drawables and black text.
        switch (v.getId()) {
            case R.id.fan_data_detailbtn:
                // Opens the detail screen; the current tab and mRange are left as they were.
                Intent i = new Intent(DataTongjiActivity.this, DataTJFanInfoActivity.class);
                startActivity(i);
                break;
                
            case R.id.three_day_btn:
                // The three-day tab only changes visibility and posts no request, because its rows
                // were filled by the initial load. It also leaves mRange unchanged, so a range
                // reply still in flight is drawn into its hidden panel and hides the progress bar.
                threeDayDataView.setVisibility(View.VISIBLE);
                weekDataView.setVisibility(View.GONE);
                moonDataView.setVisibility(View.GONE);
                quarterDataView.setVisibility(View.GONE);
                
                threeDayBtn.setBackgroundResource(R.drawable.left_click);
                weekBtn.setBackgroundResource(R.drawable.center_normal);
                moonBtn.setBackgroundResource(R.drawable.center_normal);
                quarterBtn.setBackgroundResource(R.drawable.right_normal);
                
                threeDayBtn.setTextColor(0xffffffff);
                weekBtn.setTextColor(0xff000000);
                moonBtn.setTextColor(0xff000000);
                quarterBtn.setTextColor(0xff000000);
                
                break;
                
            case R.id.week_btn:
                threeDayDataView.setVisibility(View.GONE);
                weekDataView.setVisibility(View.VISIBLE);
                moonDataView.setVisibility(View.GONE);
                quarterDataView.setVisibility(View.GONE);
                
                threeDayBtn.setBackgroundResource(R.drawable.left_normal);
                weekBtn.setBackgroundResource(R.drawable.center_click);
                moonBtn.setBackgroundResource(R.drawable.center_normal);
                quarterBtn.setBackgroundResource(R.drawable.right_normal);
                
                threeDayBtn.setTextColor(0xff000000);
                weekBtn.setTextColor(0xffffffff);
                moonBtn.setTextColor(0xff000000);
                quarterBtn.setTextColor(0xff000000);
                // The progress bar goes up before mRange changes, and the reply that matches
                // mRange hides it.
                showProgressBar();
                // mRange must be set before the request so that onSuccess accepts this reply;
                // tapping the same tab twice posts two requests with the same code, and both get
                // drawn.
                mRange = RANGE_WEEK;
                getUserStatByRange(mRange);
                break;
                
            case R.id.moon_btn:
                threeDayDataView.setVisibility(View.GONE);
                weekDataView.setVisibility(View.GONE);
                moonDataView.setVisibility(View.VISIBLE);
                quarterDataView.setVisibility(View.GONE);
                
                threeDayBtn.setBackgroundResource(R.drawable.left_normal);
                weekBtn.setBackgroundResource(R.drawable.center_normal);
                moonBtn.setBackgroundResource(R.drawable.center_click);
                quarterBtn.setBackgroundResource(R.drawable.right_normal);
                
                threeDayBtn.setTextColor(0xff000000);
                weekBtn.setTextColor(0xff000000);
                moonBtn.setTextColor(0xffffffff);
                quarterBtn.setTextColor(0xff000000);
                
                // Same sequence as the week tab, with code 2 for the month reply.
                showProgressBar();
                mRange = RANGE_MONTH;
                getUserStatByRange(mRange);
                break;
                
            case R.id.quarter_btn:
                threeDayDataView.setVisibility(View.GONE);
                weekDataView.setVisibility(View.GONE);
                moonDataView.setVisibility(View.GONE);
                quarterDataView.setVisibility(View.VISIBLE);
                
                threeDayBtn.setBackgroundResource(R.drawable.left_normal);
                weekBtn.setBackgroundResource(R.drawable.center_normal);
                moonBtn.setBackgroundResource(R.drawable.center_normal);
                quarterBtn.setBackgroundResource(R.drawable.right_click);
                
                quarterBtn.setTextColor(0xffffffff);
                threeDayBtn.setTextColor(0xff000000);
                weekBtn.setTextColor(0xff000000);
                moonBtn.setTextColor(0xff000000);
                // Same sequence, with code 3 for the quarter reply.
                showProgressBar();
                mRange = RANGE_QUARTER;
                getUserStatByRange(mRange);
                break;
        }
    }

}
