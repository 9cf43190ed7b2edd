/*
 * Shows a shop's business statistics: today's figures plus seven-day line charts for visitors,
 * orders and income. onCreate binds the views and posts one GetMallDataTJRequest. onSuccess hands
 * the DataTJ result to setTJDataInfo, which fills the today text views, builds per-day lists and
 * passes them to setVisitorPlan, setOrdersPlan and setShouruPlan to drive the three ChartView2
 * widgets. The refresh icon clears the lists and posts the same request again. Tapping a chart or
 * a today block opens a detail screen, but while the saved "show_data_guide" flag is false the tap
 * opens a guide screen instead.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.buisnessrequest.GetMallDataTJRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.DataTJ;
import com.evreria.jinyuanbao.model.DataTJLine;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.ChartView2;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DataTongjiActivity_New extends TranslateAnimationActivity implements View.OnClickListener,
    IRequestResultListener {
  private static final IJYBLog logger = JYBLogFactory.getLogger(DataTongjiActivity_New.class
      .getSimpleName());
  private ChartView2 chartView_Visitor;
  private ChartView2 chartView_Orders;
  private ChartView2 chartView_Shouru;
  private TextView titleTextView;
  private ImageView shuaxinIV;

  /**
   * Extras telling the guide or detail screen which section was tapped; FROM_ORDERS and
   * FROM_SHOURU open the same detail activity and are told apart by the "from_item" extra.
   */
  public static String FROM_VISITOR = "from_visitor";
  public static String FROM_ORDERS = "from_orders";
  public static String FROM_SHOURU = "from_shouru";
  ArrayList<Integer> visitor_uv_list; // 访客列表
  /**
   * Per-day visitor average as one-decimal display text, kept beside the truncated integer
   * averages in visitor_repRead_list.
   */
  ArrayList<String> repListDou;
  int lastValues_visitor = 0;
  ArrayList<Integer> visitor_repRead_list; // 人均阅读数列表
  int lastValues_rep = 0;
  ArrayList<Integer> order_num_list; // 订单数
  int lastValues_ordernum = 0;
  ArrayList<Integer> order_item_list; // 成交货物
  int lastValues_itemnum = 0;
  /**
   * Income is kept as trimmed strings, not parsed, so the chart gets the server's text as is.
   */
  ArrayList<String> shouru_price_list; // 成交收入
  double lastValues_price = 0;

  private FrameLayout visitorsPlanLayout;
  private FrameLayout ordersPlanLayout;
  private FrameLayout shouruPlanLayout;

  private View visitorTodayView;
  private View orderTodayView;
  private View shouruTodayView;

  private TextView visitorStartTime;
  private TextView visitorEndTime;
  private String visitorFristDay;
  private String visitorLastDay;

  private TextView orderStartTime;
  private TextView orderEndTime;
  private String orderFristDay;
  private String orderLastDay;

  private TextView shouruStrtTime;
  private TextView shouruEndTime;
  private String shouruFristDay;
  private String shouruLastDay;

  private TextView visitorNumTV;
  private TextView visitorPerReadNumTV;
  private TextView orderSuccessNumTV;
  private TextView orderPayoutGoodsNum;
  private TextView shouruSuccessMonenyTV;

  /**
   * Request code given to the request and matched in onSuccess to route the result.
   */
  private final static int GET_MALL_TJ_DATA = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.data_tongji_activity_new);
    findViewById(R.id.back).setOnClickListener(mBackListener1);
    titleTextView = (TextView) findViewById(R.id.title);
    titleTextView.setText("经营数据");

    chartView_Visitor = (ChartView2) findViewById(R.id.fullscreen_content_visitor);
    chartView_Orders = (ChartView2) findViewById(R.id.fullscreen_content_orders);
    chartView_Shouru = (ChartView2) findViewById(R.id.fullscreen_content_shouru);

    visitorsPlanLayout = (FrameLayout) findViewById(R.id.data_tongji_visitors_plan_layout);
    ordersPlanLayout = (FrameLayout) findViewById(R.id.data_tongji_orders_plan_layout);
    shouruPlanLayout = (FrameLayout) findViewById(R.id.data_tongji_shouru_plan_layout);

    visitorsPlanLayout.setOnClickListener(this);
    ordersPlanLayout.setOnClickListener(this);
    shouruPlanLayout.setOnClickListener(this);

    visitorTodayView = findViewById(R.id.visitor_today_data_layout);
    orderTodayView = findViewById(R.id.order_today_data_layout);
    shouruTodayView = findViewById(R.id.shouru_today_data_layout);
    visitorTodayView.setOnClickListener(this);
    orderTodayView.setOnClickListener(this);
    shouruTodayView.setOnClickListener(this);

    shuaxinIV = (ImageView) findViewById(R.id.data_tongji_shuaxin_iv);
    shuaxinIV.setOnClickListener(this);

    visitorStartTime = (TextView) findViewById(R.id.visitors_start_time_text);
    visitorEndTime = (TextView) findViewById(R.id.visitors_end_time_text);
    orderStartTime = (TextView) findViewById(R.id.orders_start_time_text);
    orderEndTime = (TextView) findViewById(R.id.orders_end_time_text);
    shouruStrtTime = (TextView) findViewById(R.id.shouru_start_time_text);
    shouruEndTime = (TextView) findViewById(R.id.shouru_end_time_text);

    visitorNumTV = (TextView) findViewById(R.id.data_tongji_visitorsnum_text);
    visitorPerReadNumTV = (TextView) findViewById(R.id.data_tongji_visitors_per_readnum_text);
    orderSuccessNumTV = (TextView) findViewById(R.id.data_tongji_orders_successnum_text);
    orderPayoutGoodsNum = (TextView) findViewById(R.id.data_tongji_orders_payoutnum_text);
    shouruSuccessMonenyTV = (TextView) findViewById(R.id.data_tongji_shouru_successmoney_text);

    // The progress bar is hidden again in onSuccess or onFailure once the response arrives.
    showProgressBar();
    getMallTJData();
  }

  /**
   * Mirrors the persisted "show_data_guide" flag; false means the next section tap shows the guide
   * first.
   */
  private boolean showGuide = false;

  @Override
  protected void onResume() {
    super.onResume();
    // Reloaded on every resume, so after a tap has stored the flag and the user comes back from
    // the guide, the next tap goes straight to the detail screen.
    showGuide = FileUtil.loadBoolean(this, "show_data_guide", false);
  }

  @Override
  public void onClick(View v) {
    Intent i = null;
    // Each section has two tap targets, the chart frame and the today block, and both lead to the
    // same place.
    switch (v.getId()) {
      case R.id.data_tongji_shuaxin_iv:
        showProgressBar();
        clickTitleRefresh();
        break;
      case R.id.data_tongji_visitors_plan_layout:
        clickVisitorToDetail(i);
        break;
      case R.id.visitor_today_data_layout:
        clickVisitorToDetail(i);
        break;
      case R.id.data_tongji_orders_plan_layout:
        clickOrderToDetail(i);
        break;
      case R.id.order_today_data_layout:
        clickOrderToDetail(i);
        break;
      case R.id.data_tongji_shouru_plan_layout:
        clickShouruToDetail(i);
        break;
      case R.id.shouru_today_data_layout:
        clickShouruToDetail(i);
        break;
    }
  }

  /**
   * Opens the visitor detail screen, or, while the flag is false, stores it as true and opens the
   * guide with FROM_VISITOR. Example: with no saved flag, showGuide is false and the guide opens;
   * onResume then reads true, so the next tap opens TJVisitorsDetailActivity.
   */
  private void clickVisitorToDetail(Intent i) {
    if (showGuide) {
      i = new Intent(this, TJVisitorsDetailActivity.class);
      startActivity(i);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    } else {
      // The flag is stored before the guide opens and is shared by all three sections, so the
      // guide shows once in total, not once per section.
      FileUtil.saveBoolean(this, "show_data_guide", true);
      i = new Intent(this, DataShowGuideActivity.class);
      i.putExtra(DataShowGuideActivity.FROM_ACTIVITY, FROM_VISITOR);
      startActivity(i);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  /**
   * Same flow as the visitor case; the shared detail screen learns the section from "from_item".
   */
  private void clickOrderToDetail(Intent i) {
    if (showGuide) {
      i = new Intent(this, TJOrderAndShouruDetailActivity.class);
      i.putExtra("from_item", FROM_ORDERS);
      startActivity(i);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    } else {
      FileUtil.saveBoolean(this, "show_data_guide", true);
      i = new Intent(this, DataShowGuideActivity.class);
      i.putExtra(DataShowGuideActivity.FROM_ACTIVITY, FROM_ORDERS);
      startActivity(i);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  private void clickShouruToDetail(Intent i) {
    if (showGuide) {
      i = new Intent(this, TJOrderAndShouruDetailActivity.class);
      i.putExtra("from_item", FROM_SHOURU);
      startActivity(i);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    } else {
      FileUtil.saveBoolean(this, "show_data_guide", true);
      i = new Intent(this, DataShowGuideActivity.class);
      i.putExtra(DataShowGuideActivity.FROM_ACTIVITY, FROM_SHOURU);
      startActivity(i);
      overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
  }

  /**
   * Empties the lists from the last response before posting again; on success setTJDataInfo builds
   * fresh lists in their place.
   */
  private void clickTitleRefresh() {
    if (visitor_uv_list != null && visitor_uv_list.size() > 0) {
      visitor_uv_list.clear();
    }
    if (visitor_repRead_list != null && visitor_repRead_list.size() > 0) {
      visitor_repRead_list.clear();
    }
    if (order_num_list != null && order_num_list.size() > 0) {
      order_num_list.clear();
    }
    if (order_item_list != null && order_item_list.size() > 0) {
      order_item_list.clear();
    }
    if (shouru_price_list != null && shouru_price_list.size() > 0) {
      shouru_price_list.clear();
    }
    if (repListDou != null && repListDou.size() > 0) {
      repListDou.clear();
    }
    getMallTJData();
  }

  /**
   * The request goes out with empty params; the answer comes back to this listener's onSuccess or
   * onFailure under GET_MALL_TJ_DATA.
   */
  private void getMallTJData() {
    RequestParams params = new RequestParams();
    GetMallDataTJRequest request = new GetMallDataTJRequest(this, params, this, GET_MALL_TJ_DATA);
    HttpManager.getInstance().post(request);
  }

  @Override
  public void onSuccess(int msg, Object result) {
    switch (msg) {
      case GET_MALL_TJ_DATA:
        hideProgressBar();
        DataTJ dataTJ = (DataTJ) result;
        setTJDataInfo(dataTJ);
        break;
    }
  }

  /**
   * Fills all three sections from one response, in the order visitors, orders, income; a null
   * dataTJ changes nothing.
   */
  private void setTJDataInfo(DataTJ dataTJ) {
    if (dataTJ != null) {
      visitor_uv_list = new ArrayList<Integer>();
      visitor_repRead_list = new ArrayList<Integer>();
      repListDou = new ArrayList<String>();

      DataTJ.Today today_visitor = dataTJ.visitor.today;
      if (today_visitor != null) {
        String uv_visitor_today = today_visitor.uv;
        String pv_visitor_today = today_visitor.pv;
        visitorNumTV.setText(uv_visitor_today);
        // Average reads per visitor is pv divided by uv, shown with one decimal and a ".0" ending
        // dropped. Example: pv 25, uv 10 gives "2.5"; pv 20, uv 10 gives "2.0", split into "2" and
        // "0", shown as "2". A zero on either side shows "0".
        if (Integer.parseInt(pv_visitor_today) != 0 && Integer.parseInt(uv_visitor_today) != 0) {
          double repDou = Double.valueOf(pv_visitor_today) / Double.valueOf(uv_visitor_today);
          // Locale.US keeps the decimal separator a dot, which the split on "\\." depends on.
          String repStr = String.format(Locale.US, "%.1f", repDou);
          String[] repArr = repStr.split("\\.");
          if (repStr.equals("0.0")) {
            repStr = "0";
          } else {
            if (repArr[1].equals("0")) {
              repStr = repArr[0];
            }
          }
          visitorPerReadNumTV.setText(repStr);
        } else {
          visitorPerReadNumTV.setText("0");
        }
      }
      ArrayList<DataTJ.Seven> seven_visitor = dataTJ.visitor.seven;
      // Each day adds one entry to all three visitor lists, so they keep the same length and order
      // as dataTJ.visitor.seven.
      for (int i = 0; i < seven_visitor.size(); i++) {
        String uv_visitor_seven = seven_visitor.get(i).uv;
        String pv_visitor_seven = seven_visitor.get(i).pv;
        // The range labels come from the first and last entries and are rewritten on every pass; a
        // day in year-month-day form shows as month/day. With an empty list the loop does not run
        // and the labels keep their earlier text.
        visitorFristDay = seven_visitor.get(0).day;
        visitorLastDay = seven_visitor.get(seven_visitor.size() - 1).day;
        String[] day = visitorFristDay.split("\\-");
        String[] day2 = visitorLastDay.split("\\-");
        visitorStartTime.setText(day[1] + "/" + day[2]);
        visitorEndTime.setText(day2[1] + "/" + day2[2]);
        // Empty counts are read as zero, so the day still gets a chart point.
        if (TextUtils.isEmpty(uv_visitor_seven)) {
          uv_visitor_seven = "0";
        }
        if (TextUtils.isEmpty(pv_visitor_seven)) {
          pv_visitor_seven = "0";
        }
        int uv_int = Integer.parseInt(uv_visitor_seven);
        int pv_int = Integer.parseInt(pv_visitor_seven);
        int repRead_int = 0;
        String showDou = "0";
        // Example: pv 10, uv 3 gives integer average 3 for the chart and text "3.3". Unlike
        // today's value, a ".0" ending is kept here; only "0.0", such as pv 1 and uv 100, becomes
        // "0".
        if (uv_int != 0 && pv_int != 0) {
          repRead_int = pv_int / uv_int;
          double repDou = Double.valueOf(pv_int) / Double.valueOf(uv_int);
          showDou = String.format(Locale.US, "%.1f", repDou);
          if (showDou.equals("0.0")) {
            showDou = "0";
          }
        }
        visitor_uv_list.add(uv_int);
        visitor_repRead_list.add(repRead_int);
        repListDou.add(showDou);
      }
      setVisitorPlan(visitor_uv_list, visitor_repRead_list, repListDou);

      order_num_list = new ArrayList<Integer>();
      order_item_list = new ArrayList<Integer>();
      // Today's order count and sold-item count are shown as received, without parsing.
      DataTJ.Today today_order = dataTJ.order.today;
      String num_order_today = today_order.order_num;
      String payout_order_today = today_order.order_item_num;
      orderSuccessNumTV.setText(num_order_today);
      orderPayoutGoodsNum.setText(payout_order_today);
      ArrayList<DataTJ.Seven> seven_order = dataTJ.order.seven;
      // Builds two parallel per-day lists, order count and item count, reading empty values as
      // zero, and sets the order date range by the same first/last rule as the visitors.
      for (int i = 0; i < seven_order.size(); i++) {
        String order_num_seven = seven_order.get(i).order_num;
        String order_item_seven = seven_order.get(i).order_item_num;
        orderFristDay = seven_order.get(0).day;
        orderLastDay = seven_order.get(seven_order.size() - 1).day;
        String[] day = orderFristDay.split("\\-");
        String[] day2 = orderLastDay.split("\\-");
        orderStartTime.setText(day[1] + "/" + day[2]);
        orderEndTime.setText(day2[1] + "/" + day2[2]);
        if (TextUtils.isEmpty(order_num_seven)) {
          order_num_seven = "0";
        }
        if (TextUtils.isEmpty(order_item_seven)) {
          order_item_seven = "0";
        }
        int ordernum_int = Integer.parseInt(order_num_seven);
        int orderitemnum_int = Integer.parseInt(order_item_seven);
        order_num_list.add(ordernum_int);
        order_item_list.add(orderitemnum_int);
      }
      setOrdersPlan(order_num_list, order_item_list);

      shouru_price_list = new ArrayList<String>();
      DataTJ.Today today_shouru = dataTJ.income.today;
      // Income at or above 1,000,000 is scaled to millions with two decimals and an "M" suffix;
      // smaller values show the trimmed server text. Example: "1234567" gives 1.234567, formatted
      // "1.23M"; "999999.5" shows unchanged. An empty string leaves the earlier text.
      String price_shouru_today = today_shouru.order_price.trim();
      if (!TextUtils.isEmpty(price_shouru_today)) {
        DecimalFormat df = new DecimalFormat("0.00");
        float shouru_f = Float.valueOf(price_shouru_today);
        if (shouru_f >= 1000000) {
          float show_shouru = shouru_f / 1000000f;
          String finalPrice = df.format(show_shouru);
          shouruSuccessMonenyTV.setText("" + finalPrice + "M");
        } else {
          shouruSuccessMonenyTV.setText("" + price_shouru_today);
        }
      }
      ArrayList<DataTJ.Seven> seven_shouru = dataTJ.income.seven;
      // Each day's income goes to the chart as a trimmed string; the date labels follow the same
      // first/last rule as above.
      for (int i = 0; i < seven_shouru.size(); i++) {
        seven_shouru.get(i).order_price.trim();
        shouruFristDay = seven_shouru.get(0).day;
        shouruLastDay = seven_shouru.get(seven_shouru.size() - 1).day;
        String[] day = shouruFristDay.split("\\-");
        String[] day2 = shouruLastDay.split("\\-");
        shouruStrtTime.setText(day[1] + "/" + day[2]);
        shouruEndTime.setText(day2[1] + "/" + day2[2]);
        String price_seven = seven_shouru.get(i).order_price.trim();
        shouru_price_list.add(price_seven);
      }
      setShouruPlan(shouru_price_list);
    }
  }

  /**
   * Gives the visitor chart two lines, visitor counts and truncated average reads, plus the
   * one-decimal texts.
   */
  private void setVisitorPlan(ArrayList<Integer> visitor_uv_list,
      ArrayList<Integer> visitor_repRead_list, ArrayList<String> repListDou) {
    final DataTJLine dataTJLine = new DataTJLine();
    // uvList, repList and repListDou are assigned through the class, so they are static fields
    // shared by every DataTJLine, unlike the instance settings below.
    DataTJLine.uvList = visitor_uv_list;
    DataTJLine.repList = visitor_repRead_list;
    DataTJLine.repListDou = repListDou;
    // isRep is set only here among the three charts.
    dataTJLine.isRep = true;
    dataTJLine.lineColor1 = 0xff44c4a5;
    dataTJLine.lineColor2 = 0xffff9b25;
    dataTJLine.bitmap1 = R.drawable.bubble_1;
    dataTJLine.bitmap2 = R.drawable.bubble_2;
    dataTJLine.type = "two_line";

    chartView_Visitor.setData(dataTJLine);
    getResources().getColor(R.color.maincolor);
    // Asks for a relayout 50 ms after setData so the view is measured again with the new data.
    chartView_Visitor.postDelayed(new Runnable() {
      @Override
      public void run() {
        chartView_Visitor.requestLayout();
      }
    }, 50);
  }

  /**
   * Two lines: order count in uvList and sold-item count in repList, the same fields the visitor
   * chart uses.
   */
  private void setOrdersPlan(ArrayList<Integer> ordernum_list, ArrayList<Integer> itemnum_list) {
    final DataTJLine dataTJLine = new DataTJLine();
    DataTJLine.uvList = (ordernum_list);
    DataTJLine.repList = (itemnum_list);
    dataTJLine.lineColor1 = 0xff68b7dc;
    dataTJLine.lineColor2 = 0xfff1c40e;
    dataTJLine.bitmap1 = R.drawable.bubble_3;
    dataTJLine.bitmap2 = R.drawable.bubble_4;
    dataTJLine.type = "two_line";

    chartView_Orders.setData(dataTJLine);
    chartView_Orders.postDelayed(new Runnable() {
      @Override
      public void run() {
        chartView_Orders.requestLayout();
      }
    }, 50);
  }

  /**
   * One line drawn from the income strings in shouruList.
   */
  private void setShouruPlan(ArrayList<String> shouru_list) {
    final DataTJLine dataTJLine = new DataTJLine();
    DataTJLine.shouruList = (shouru_list);
    dataTJLine.lineColor1 = 0xff6e83cd;
    dataTJLine.bitmap1 = R.drawable.bubble_5;
    dataTJLine.type = "one_line";

    chartView_Shouru.setData(dataTJLine);
    chartView_Shouru.postDelayed(new Runnable() {
      @Override
      public void run() {
        chartView_Shouru.requestLayout();
      }
    }, 50);
  }

  /**
   * Hides the progress bar and shows the server's message, or a generic busy message when the
   * error or its text is missing.
   */
  @Override
  public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
    hideProgressBar();
    if (error != null && !TextUtils.isEmpty(error.msg)) {
      Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
    }
  }

}
