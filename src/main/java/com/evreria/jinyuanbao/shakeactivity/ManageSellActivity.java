/*
 * Shows a paged list of the shop's marketing activities and lets the user add, share, edit or
 * delete them. onCreate posts an AllActivityRequest for page 1. Every response comes back through
 * onSuccess or onFailure, keyed by the message code passed to the request. ItemAdapter draws the
 * rows and, on a tap, opens a share dialog whose extra button either deletes the activity
 * (onShowDeleteDialog, then delActivityItem, then DelSellInfoRequest) or opens AddSellActivity to
 * edit it. mCurrentPage and isLoadMore are shared by onLoadMore, onActivityResult, the delete
 * handling and onSuccess, and decide whether a response replaces the adapter or is appended to it.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.CartAddAlertDialog;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.AllActivityRequest;
import com.evreria.jinyuanbao.buisnessrequest.BaseSellRequest;
import com.evreria.jinyuanbao.buisnessrequest.DelSellInfoRequest;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.model.SellCategory;
import com.evreria.jinyuanbao.model.SellItem;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.ShareUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManageSellActivity extends TranslateAnimationActivity implements View.OnClickListener,
        IRequestResultListener, IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {
    private static final ILogger logger = LoggerFactory.getLogger("ManageSellActivity");
    /**
     * Message codes tell apart the callbacks that share onSuccess, so they must stay distinct from
     * each other and from the MSG_ ids of BaseSellRequest.
     */
    private static final int MSG_LOAD_SELL_CATEGOTY_LIST = 0;
    private static final int MSG_LOAD_All_ACTIVITY_LIST = 5;
    public static final int MSG_DEL_SELL_ITEM = 1;

    LinearLayout mAdd;
    LoadingInfoView mLoadingInfoView;
    TextView mTitle;
    /**
     * Built by iniCategoryData with one map per kept category, holding the category name under
     * "share_key".
     */
    List<Map<String, String>> moreList;
    private Button mCategory;
    /**
     * Set to "999" when the add button is tapped and overwritten with the tapped item's type in
     * onListItemClick.
     */
    private String mCurrentType;
    private IOSListView mNesListView;
    private ItemAdapter mNewsAdapter;
    /**
     * Written by getView with the position of the row it last bound.
     */
    private int pos;
    String url = "http://miniimg.rightinthebox.com/images/120x120/201101/nrctfd1294208880383.jpg";
    /**
     * Filled in onSuccess with the filtered categories and never cleared, so each further category
     * response adds to what is already there.
     */
    private ArrayList<SellCategory> mSellCategotyList = new ArrayList<SellCategory>();

    /**
     * Page number sent as "page", starting at 1. onLoadMore raises it, reloads after an add or a
     * delete set it back to 1, and a failed load-more lowers it again.
     */
    private int mCurrentPage = 1;
    /**
     * Chooses between replacing the adapter and appending to it. onLoadMore sets it to true; only
     * the reloads after an add or a delete set it back to false, and onRefresh leaves it as it is.
     */
    private boolean isLoadMore = false;
    /**
     * Records the type passed to the last delActivityItem call.
     */
    private String Activity_Type = "";
    private static final int REQUEST_CODE_ADD = 0;
    /**
     * Stays "-1" until getView draws a row whose activityType is "1", which sets it to "0". It is
     * then passed to AddSellActivity on both add and edit.
     */
    private String isFristOrder = "-1";
    /**
     * Stays empty until a first-order row with a value is drawn. It becomes "jianmian" when that
     * row's type is "0" and "zhekou" when its type is "1"; the last such row drawn decides the
     * value.
     */
    private String zhekouOrJianmian = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_sellactivity);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText("营销管理");
        mCategory = (Button) findViewById(R.id.cate_spinner);
        mCategory.setOnClickListener(this);
        // The category button stays hidden until a category response has been handled in
        // onSuccess.
        mCategory.setVisibility(View.GONE);
        mAdd = (LinearLayout) findViewById(R.id.add);
        findViewById(R.id.back).setOnClickListener(mBackListener1);
        mNesListView = (IOSListView) findViewById(R.id.list);
        loadAllActivityList();
        mAdd.setOnClickListener(this);
        mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading();
        mLoadingInfoView.setRefreshListener(this);
        // Pull-to-load is switched on only after a first page with rows arrives in onSuccess.
        mNesListView.setPullRefreshEnable(false);
        mNesListView.setPullLoadEnable(false);
        mNesListView.setIOSListViewListener(this);
    }

    // load activities
    private void loadAllActivityList() {
        RequestParams params = new RequestParams();
        AllActivityRequest request = new AllActivityRequest(this, params, this,
                MSG_LOAD_All_ACTIVITY_LIST);
        // The page size of 20 matches the size < 20 checks in onSuccess that switch load-more off
        // for a short page.
        params.put("num", "20");
        params.put("page", "" + mCurrentPage);
        HttpManager.getInstance().post(request);
    }

    private void iniCategoryData() {
        // Rebuilds moreList from scratch on each call, so an empty category list gives an empty
        // moreList.
        moreList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < mSellCategotyList.size(); i++) {
            SellCategory sCategory = mSellCategotyList.get(i);
            Map<String, String> map = new HashMap<String, String>();
            map.put("share_key", sCategory.name);
            moreList.add(map);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // "999" is the type passed to AddSellActivity for a new activity, unlike an edit,
                // which passes the item's activityType.
                mCurrentType = "999";
                Intent intent = new Intent(this, AddSellActivity.class);
                intent.putExtra(AddSellActivity.SELL_TYPE, mCurrentType);
                intent.putExtra(AddSellActivity.IS_FRIST_ORDER, isFristOrder);
                intent.putExtra(AddSellActivity.ZHEKOU_OR_JIANMIAN, zhekouOrJianmian);
                // The result comes back to onActivityResult under REQUEST_CODE_ADD, which reloads
                // page 1 on RESULT_OK.
                startActivityForResult(intent, REQUEST_CODE_ADD);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }
    }

    @Override
    protected void onResume() {
        // ShareSDK is initialised on every resume, before the share dialogs opened from list taps
        // are used.
        ShareSDK.initSDK(this);
        super.onResume();
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_LOAD_SELL_CATEGOTY_LIST:
                // Keeps only categories whose type is not "1", "3", "4", "5", "6" or "7"; for
                // example, types "2" and "8" are kept.
                ArrayList<SellCategory> categories = (ArrayList<SellCategory>) result;
                for (int i = 0; i < categories.size(); i++) {
                    SellCategory category = categories.get(i);
                    if (!(category.type.equals("1")
                            || category.type.equals("3")
                            || category.type.equals("6")
                            || category.type.equals("4")
                            || category.type.equals("7") || category.type
                            .equals("5"))) {
                        mSellCategotyList.add(category);
                    }
                }
                // Needs at least one kept category: if the filter leaves the list empty, get(0)
                // throws IndexOutOfBoundsException.
                SellCategory sCategory = mSellCategotyList.get(0);
                iniCategoryData();
                mCategory.setVisibility(View.VISIBLE);
                mTitle.setText(sCategory.name);
                mAdd.setVisibility(View.VISIBLE);
                break;
            case MSG_DEL_SELL_ITEM:
                Toast.makeText(ManageSellActivity.this, "删除成功", Toast.LENGTH_LONG).show();
                // The reload after deleting starts again from the first page.
                isLoadMore = false;
                mCurrentPage = 1;
                loadAllActivityList();
                break;
            // For a first page, a new adapter replaces the old rows. With 20 rows load-more is
            // switched on; with 7 rows it is switched on and then straight off again; with no rows
            // the empty message and the add button are shown.
            case MSG_LOAD_All_ACTIVITY_LIST:
                hideProgressBar();
                ArrayList<SellItem> items = (ArrayList<SellItem>) result;
                if (!isLoadMore) {
                    // Creating a new adapter drops every row shown before, which is why reloads
                    // reset mCurrentPage to 1.
                    mNewsAdapter = new ItemAdapter(items, ManageSellActivity.this);
                    mNesListView.setAdapter(mNewsAdapter);
                    mNesListView.setOnItemClickListener(mNewsAdapter);
                    if (items != null && items.size() > 0) {
                        mLoadingInfoView.setVisibility(View.GONE);
                        mNesListView.setPullLoadEnable(true);
                        if (items.size() < 20) {
                            mNesListView.setPullLoadEnable(false);
                        }
                    } else {
                        mLoadingInfoView.setVisibility(View.VISIBLE);
                        mLoadingInfoView.showError(false, "暂无数据");
                        mAdd.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For a load-more page, the new rows are appended. An empty page switches
                    // load-more off, and stopLoadMore is called in both cases to end the footer's
                    // loading state.
                    if (items != null && items.size() > 0) {
                        mNesListView.setPullLoadEnable(true);
                        mNewsAdapter.addList(items);
                        mNewsAdapter.notifyDataSetChanged();
                    } else {
                        mNesListView.setPullLoadEnable(false);
                    }
                    mNesListView.stopLoadMore();
                }
                break;
            // The MSG_ ids of BaseSellRequest share the list handling of MSG_LOAD_All_ACTIVITY_LIST.
            // Only MSG_FIRST_ORDER hides the add button when rows are present.
            case BaseSellRequest.MSG_FULL_SENT:
            // Unlike the MSG_LOAD_All_ACTIVITY_LIST branch, a first page here never switches
            // load-more on; it only switches it off for a short page.
            case BaseSellRequest.MSG_FIRST_ORDER:
            case BaseSellRequest.MSG_EXCHANGE:
            case BaseSellRequest.MSG_FORWARD:
            case BaseSellRequest.MSG_CUSTOM_ACTIVITY:
            case BaseSellRequest.MSG_LOTTERY:
            case BaseSellRequest.MSG_BIG_SENT:
            case BaseSellRequest.MSG_VOUCHER:
            case BaseSellRequest.MSG_DISCOUNT:
                hideProgressBar();
                ArrayList<SellItem> sellItems = (ArrayList<SellItem>) result;
                if (!isLoadMore) {
                    mNewsAdapter = new ItemAdapter(sellItems, ManageSellActivity.this);
                    mNesListView.setAdapter(mNewsAdapter);
                    mNesListView.setOnItemClickListener(mNewsAdapter);
                    if (sellItems != null && sellItems.size() > 0) {
                        mLoadingInfoView.setVisibility(View.GONE);
                        if (sellItems.size() < 20) {
                            // With 20 or more rows, pull-to-load keeps whatever state it already
                            // had.
                            mNesListView.setPullLoadEnable(false);
                        }
                        if (msg == BaseSellRequest.MSG_FIRST_ORDER) {
                            mAdd.setVisibility(View.GONE);
                        } else {
                            mAdd.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mLoadingInfoView.setVisibility(View.VISIBLE);
                        mLoadingInfoView.showError(false, "暂无数据");
                        mAdd.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (sellItems != null && sellItems.size() > 0) {
                        mNesListView.setPullLoadEnable(true);
                        mNewsAdapter.addList(sellItems);
                        mNewsAdapter.notifyDataSetChanged();
                    } else {
                        mNesListView.setPullLoadEnable(false);
                    }
                    mNesListView.stopLoadMore();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // Every failure hides the progress bar and shows the server's message, or a general busy
        // message when there is none.
        hideProgressBar();
        if (null != error && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
        }
        // Only list-load failures change paging or the view. For example, if loading page 3 fails,
        // mCurrentPage goes back to 2, so the next onLoadMore asks for page 3 again. A first-page
        // failure with no adapter yet shows the error view, whose refresh calls onRefresh. Delete
        // failures only show the toast.
        if (msg == MSG_LOAD_All_ACTIVITY_LIST) {
            if (isLoadMore) {
                mCurrentPage--;
                mNesListView.stopLoadMore();
            } else if (mNewsAdapter == null) {
                mLoadingInfoView.setVisibility(View.VISIBLE);
                mLoadingInfoView.showError(true, "服务器或网络有点忙，请稍候再试");
            }
        }
    }

    /**
     * Opens WebViewActivity with the address under the "url" extra, using the same slide-in
     * animation as the other screens.
     */
    private void onPreviewGood(String url) {
        Intent intent = new Intent(ManageSellActivity.this, WebViewActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onRefresh() {
        // Requests mCurrentPage again without resetting it or isLoadMore.
        mLoadingInfoView.showLoading();
        loadAllActivityList();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page is raised before the request is posted; onFailure lowers it again if that
        // request fails.
        mCurrentPage++;
        loadAllActivityList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads from page 1, so backing out of AddSellActivity leaves the list as
        // it is.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_ADD:
                    isLoadMore = false;
                    mCurrentPage = 1;
                    loadAllActivityList();
                    showProgressBar();
                    break;
            }
        }
    }

    /**
     * Adapter over the SellItem rows. onSuccess also registers it as the list's item click
     * listener, so row taps go to onListItemClick.
     */
    public class ItemAdapter extends BaseListAdapter<SellItem> {
        public ItemAdapter(List<SellItem> list, Context c) {
            super(list, c);
        }

        // click item to show share dialog
        @Override
        public void onListItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // The data index is one less than the click position passed in, so pos - 1 selects the
            // item.
            SellItem item = (SellItem) getItem(pos - 1);
            String shareurl = item.url;

            String content = item.name;
            String title = item.name;
            // Every share uses this same fixed image address, not an image of the item.
            String imagurl = "http://img.shop.example/coupon.jpg";

            mCurrentType = item.type;
            String activityType = item.activityType;
            // Nothing happens without a share URL. An item with no activityType but with a type
            // gets a share dialog with a delete button. An activityType of "1" gets a share dialog
            // with an edit button. Any other activityType opens nothing.
            if (!TextUtils.isEmpty(shareurl)) {
                if (TextUtils.isEmpty(activityType)) {
                    if (!TextUtils.isEmpty(mCurrentType)) {
                        ShareUtil.showShare(ManageSellActivity.this.imageLoader, ManageSellActivity.this, false, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // delActivityItem maps item.type to an action: "0" is
                                        // refused, "1" deletes a voucher and "2" deletes a
                                        // discount.
                                        onShowDeleteDialog(item.type, item.id);
                                    }
                                }, "删除活动", shareurl, content, imagurl, title, null, null);
                    }
                } else {
                    if (activityType.equals("1")) {
                        ShareUtil.showShare(ManageSellActivity.this.imageLoader, ManageSellActivity.this, false, null,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(ManageSellActivity.this,
                                                AddSellActivity.class);
                                        i.putExtra(AddSellActivity.SELL_TYPE, activityType);
                                        // SELL_ID tells AddSellActivity which activity to edit;
                                        // the result returns under REQUEST_CODE_ADD, so a saved
                                        // edit reloads page 1 like an add.
                                        i.putExtra(AddSellActivity.SELL_ID, item.id);
                                        i.putExtra(AddSellActivity.IS_FRIST_ORDER, isFristOrder);
                                        i.putExtra(AddSellActivity.ZHEKOU_OR_JIANMIAN,
                                                zhekouOrJianmian);
                                        startActivityForResult(i, REQUEST_CODE_ADD);
                                        overridePendingTransition(R.anim.push_left_in,
                                                R.anim.push_left_out);
                                    }
                                }, "编辑活动", shareurl, content, imagurl, title, null, null);
                    }
                }
            }
        }

        public void clickItemBtn(int position) {

        }

        public void SellShare() {
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            pos = position;
            Holder holder;
            // Views are looked up only once per inflated row and kept in the tag. Every field set
            // below must therefore be set for each item, or a recycled row keeps text from the
            // item it last showed.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.selllist_item_new, null);
                holder = new Holder();

                holder.acitivtyClassify = (TextView) convertView
                        .findViewById(R.id.all_activity_classify);
                holder.acitivtyStatus = (TextView) convertView.findViewById(R.id.activity_type);
                holder.name = (TextView) convertView.findViewById(R.id.all_activity_name);
                holder.deadline = (TextView) convertView.findViewById(R.id.deadline_info);
                holder.count = (TextView) convertView.findViewById(R.id.activity_number);
                holder.remain = (TextView) convertView.findViewById(R.id.remain_number);

                holder.fOText1 = (TextView) convertView
                        .findViewById(R.id.activity_info_fristorder_text1);
                holder.fOText2 = (TextView) convertView
                        .findViewById(R.id.activity_info_fristorder_text2);
                holder.infoBtn = (Button) convertView.findViewById(R.id.activityinfo_btn);

                holder.price_daijin = (TextView) convertView.findViewById(R.id.price_daijin);
                holder.pricemark_daijin = (TextView) convertView.findViewById(R.id.pricemark_daijin);
                holder.price_zhekou = (TextView) convertView.findViewById(R.id.price_dazhe);
                holder.price_fristOrder = (TextView) convertView.findViewById(R.id.price_fristorder);

                holder.daijin_info_layout = convertView.findViewById(R.id.daijin_info_layout);
                holder.zhekou_info_layout = convertView.findViewById(R.id.dazhe_info_layout);
                holder.fristOrder_info_layout = convertView.findViewById(R.id.fristorder_info_layout);
                holder.activity_number_layout = convertView.findViewById(R.id.activity_number_layout);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            SellItem sellItem = (SellItem) getItem(position);
            String activityType = sellItem.activityType;
            String value = sellItem.value;
            String limit_value = sellItem.limit_value;
            String activityStatus = sellItem.status;

            // An empty or null status shows the unknown text; "-1", "0" and "1" show ended,
            // running and not yet started. Any other value leaves the text the reused view already
            // had.
            if (null == activityStatus || 0 >= activityStatus.length())
                holder.acitivtyStatus.setText("活动情况未知");
            else {
                if (activityStatus.equals("-1"))
                    holder.acitivtyStatus.setText("活动已经结束");
                else if (activityStatus.equals("0"))
                    holder.acitivtyStatus.setText("活动正在进行");
                else if (activityStatus.equals("1"))
                    holder.acitivtyStatus.setText("活动尚未开始");
            }

            // determine the acitity-title depends on the displaying state
            if (TextUtils.isEmpty(activityType)) {
                // Without an activityType, the row's look comes from type. Type "1" shows the
                // voucher layout with value and limit_value; type "2" shows the discount layout.
                if (!TextUtils.isEmpty(sellItem.type)) {
                    if (sellItem.type.equals("1")) {
                        holder.acitivtyClassify.setText("代金劵");
                        holder.daijin_info_layout.setVisibility(View.VISIBLE);
                        holder.zhekou_info_layout.setVisibility(View.GONE);
                        holder.fristOrder_info_layout.setVisibility(View.GONE);
                        holder.activity_number_layout.setVisibility(View.VISIBLE);

                        holder.price_daijin.setText(sellItem.value);
                        holder.pricemark_daijin.setText(sellItem.limit_value);
                    } else if (sellItem.type.equals("2")) {
                        holder.acitivtyClassify.setText("折扣券");
                        holder.daijin_info_layout.setVisibility(View.GONE);
                        holder.zhekou_info_layout.setVisibility(View.VISIBLE);
                        holder.fristOrder_info_layout.setVisibility(View.GONE);
                        holder.activity_number_layout.setVisibility(View.VISIBLE);

                        // The discount is stored in tenths, so a value of "85" is shown as 8.5. A
                        // value that is not a number makes parseFloat throw NumberFormatException.
                        float zhe = Float.parseFloat(sellItem.value) / 10;
                        holder.price_zhekou.setText("" + zhe);
                    }
                }
            } else {
                if (activityType.equals("1")) {
                    // Drawing a first-order row also sets fields on the activity that are later
                    // passed to AddSellActivity, so their values depend on which rows have been
                    // drawn.
                    isFristOrder = "0";
                    holder.acitivtyClassify.setText("首单优惠券");
                    holder.daijin_info_layout.setVisibility(View.GONE);
                    holder.zhekou_info_layout.setVisibility(View.GONE);
                    holder.fristOrder_info_layout.setVisibility(View.VISIBLE);
                    holder.activity_number_layout.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(sellItem.value))
                        holder.price_fristOrder.setText("  ");
                    else {
                        // Type "0" shows the value as an amount taken off, unchanged. Type "1"
                        // shows a discount in tenths, so "90" is shown as 9.0.
                        if (sellItem.type.equals("0")) {
                            holder.fOText1.setText("首次下单时，立减");
                            holder.fOText2.setText("元");
                            holder.price_fristOrder.setText(sellItem.value);
                            zhekouOrJianmian = "jianmian";
                        } else if (sellItem.type.equals("1")) {
                            holder.fOText1.setText("首次下单时，打");
                            holder.fOText2.setText("折");
                            float zhe = Float.parseFloat(sellItem.value) / 10;
                            holder.price_fristOrder.setText("" + zhe);
                            zhekouOrJianmian = "zhekou";
                        }
                    }

                }
            }

            holder.name.setText(sellItem.name);
            String starttime = sellItem.start_time;
            // Keeps the part before the last space, so a "yyyy-MM-dd HH:mm:ss" value is shown as
            // its date part. A non-empty value with no space makes substring throw, since
            // lastIndexOf returns -1.
            if (!TextUtils.isEmpty(starttime))
                starttime = starttime.substring(0, starttime.lastIndexOf(" "));
            else
                starttime = "  ";
            String endtime = sellItem.end_time;
            if (!TextUtils.isEmpty(endtime))
                endtime = endtime.substring(0, endtime.lastIndexOf(" "));
            else
                endtime = "  ";
            holder.deadline.setText("期限：" + starttime + "至" + endtime);
            // Shows total_number as the total count and number as the remaining count, both as
            // given.
            holder.count.setText("(共 " + sellItem.total_number + "张)");
            holder.remain.setText(sellItem.number);
            // The info button is hidden, but it still gets a new listener with the current
            // position each time a row is bound.
            holder.infoBtn.setVisibility(View.INVISIBLE);
            holder.infoBtn.setOnClickListener(new lvButtonListener(position));

            return convertView;
        }

        /**
         * Keeps the position from the moment the row was bound. A click shows that position in a
         * toast and opens SellActivityInfoActivity with no extras.
         */
        class lvButtonListener implements View.OnClickListener {
            private int position;

            lvButtonListener(int pos) {
                position = pos;
            }

            @Override
            public void onClick(View v) {
                Toast.makeText(ManageSellActivity.this, "第" + position + "个", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(ManageSellActivity.this, SellActivityInfoActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Cache of one row's views, kept in the row's tag. Its private fields can still be reached by
     * ItemAdapter because the class is nested inside the activity.
     */
    public static class Holder {
        public TextView acitivtyClassify;
        public TextView acitivtyStatus;
        public TextView deadline;
        public TextView name;
        public TextView count;
        public TextView remain;
        public Button infoBtn;
        public TextView price_daijin;
        public TextView pricemark_daijin;
        public TextView price_zhekou;
        public TextView price_fristOrder;
        public TextView activity_info;

        private View daijin_info_layout;
        private View zhekou_info_layout;
        private View fristOrder_info_layout;
        private TextView fOText1;
        private TextView fOText2;
        private View activity_number_layout;

    }

    /**
     * The progress bar is shown first, and only the "0" case hides it at once. Type "1" posts the
     * id as voucherId with "01", type "2" posts it as discountId with "02", and any other type
     * posts nothing.
     */
    private void delActivityItem(String a_type, String mID) {

        showProgressBar();
        Activity_Type = a_type;

        if (a_type.equals("0")) {
            hideProgressBar();
            Toast.makeText(ManageSellActivity.this, "亲，首单优惠活动不可删除！", Toast.LENGTH_LONG).show();
        } else if (a_type.equals("1")) {
            RequestParams params = new RequestParams();
            // Success comes back as MSG_DEL_SELL_ITEM, which shows a toast and reloads from page
            // 1.
            DelSellInfoRequest request = new DelSellInfoRequest(this, params, this, MSG_DEL_SELL_ITEM, "01");
            params.put("voucherId", mID);
            HttpManager.getInstance().post(request);
        } else if (a_type.equals("2")) {
            RequestParams params = new RequestParams();
            DelSellInfoRequest request = new DelSellInfoRequest(this, params, this, MSG_DEL_SELL_ITEM, "02");
            params.put("discountId", mID);
            HttpManager.getInstance().post(request);
        }
    }

    /**
     * Asks for confirmation before deleting: the confirm button calls delActivityItem with the
     * type and id, and cancel passes no listener.
     */
    public void onShowDeleteDialog(final String atype, final String mid) {

        CartAddAlertDialog.Builder builder = new CartAddAlertDialog.Builder(this);
        builder.setDialogTitle("删除");
        builder.setDialogMessage("确定删除");
        final CartAddAlertDialog mDialog = builder.create(false);
        builder.setPositiveBut("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delActivityItem(atype, mid);
            }
        });

        builder.setNegativeBut("取消", null);
        mDialog.show();
    }

}
