/*
 * Shows a paged list of in-app notices. onCreate shows a loading view and posts the request for
 * the first page. onSuccess either builds the adapter from that page or, once onLoadMore has set
 * isLoadMore, appends the next page to the same adapter. notice_page is the shared cursor:
 * onLoadMore raises it before each request, and onFailure lowers it when a load-more fails.
 * Tapping a row marks the notice read, redraws it grey and opens its detail page in
 * WebViewActivity.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.AppNoticeListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.AppNotice;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * app内的通知列表
 */
public class AppNoticeActivity extends TranslateAnimationActivity implements View.OnClickListener, IRequestResultListener,
        IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {
    private static final IJYBLog logger = JYBLogFactory.getLogger("AppNoticeActivity");
    private LoadingInfoView mLoadingInfoView;
    private TextView titleView;
    private IOSListView appNoticeListView;
    /**
     * Tag passed with each list request and matched in onSuccess; other tags are ignored.
     */
    private static final int MSG_LOAD_APP_NOTICE_LIST = 1;
    /**
     * Created only by the first non-empty response, and the load-more branch of onSuccess appends
     * to this same instance.
     */
    private ListAdapter adapter;
    private ArrayList<AppNotice> appNoticeList = new ArrayList<AppNotice>();
    /**
     * One-based page cursor sent as the page field, starting at page 1.
     */
    private int notice_page = 1;
    /**
     * Set true by onLoadMore and not cleared anywhere shown, so every response after the first
     * load-more is handled as an append.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_notice_activity);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("通知");
        findViewById(R.id.back).setOnClickListener(this);
        mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
        appNoticeListView = (IOSListView) findViewById(R.id.app_notice_listview);
        appNoticeListView.setIOSListViewListener(this);
        // Pull-to-refresh stays off, which matches the empty onRefresh.
        appNoticeListView.setPullRefreshEnable(false);

        mLoadingInfoView.setVisibility(View.VISIBLE);
        // The loading view stays visible until the first non-empty page arrives or an error
        // replaces it.
        mLoadingInfoView.showLoading(FileUtil.getTip(getApplicationContext()));
        mLoadingInfoView.setRefreshListener(this);

        loadAppNoticeList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            break;

        default:
            break;
        }
    }

    private void loadAppNoticeList() {
        RequestParams params = new RequestParams();
        AppNoticeListRequest request = new AppNoticeListRequest(this, params, this, MSG_LOAD_APP_NOTICE_LIST);
        // The current cursor goes out as text, for example "2" after one load-more.
        params.put("page", String.valueOf(notice_page));
        HttpManager.getInstance().post(request);
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
        case MSG_LOAD_APP_NOTICE_LIST:
            hideProgressBar();
            // The result is treated as a list of AppNotice, and a null result is handled the same
            // as an empty page.
            appNoticeList = (ArrayList<AppNotice>) result;
            if (isLoadMore) {
                if (appNoticeList != null && appNoticeList.size() > 0) {
                    appNoticeListView.setPullLoadEnable(true);
                    adapter.addList(appNoticeList);
                    adapter.notifyDataSetChanged();
                } else {
                    appNoticeListView.setPullLoadEnable(false);
                    appNoticeListView.stopLoadMore();
                }
            } else {
                if (appNoticeList != null && appNoticeList.size() > 0) {
                    appNoticeListView.setPullLoadEnable(true);
                    adapter = new ListAdapter(appNoticeList, this);
                    appNoticeListView.setAdapter(adapter);
                    appNoticeListView.setOnItemClickListener(adapter);
                    mLoadingInfoView.setVisibility(View.GONE);
                    // A first page with fewer than 10 items is taken as the whole list, so
                    // load-more is turned off. For example, 7 notices disables it and 10 keeps it
                    // enabled.
                    if (appNoticeList.size() >= 10) {
                        appNoticeListView.setPullLoadEnable(true);
                    } else {
                        appNoticeListView.setPullLoadEnable(false);
                    }
                } else {
                    // An empty first page leaves the loading view visible and shows the no-notices
                    // message in it.
                    appNoticeListView.setPullLoadEnable(false);
                    mLoadingInfoView.showError(false, "暂无通知");
                }
            }

            break;
        default:
            break;
        }

    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // A failed load-more steps the page back and ends the footer; a failed first load shows an error.
        hideProgressBar();
        // A failed load-more steps the cursor back, so the next attempt asks for the same page
        // again, for example 3 returns to 2.
        if (isLoadMore) {
            notice_page--;
            appNoticeListView.stopLoadMore();
        } else {
            mLoadingInfoView.showError(false, "加载失败");
        }
        // The server's message is shown only when the error object carries a non-empty msg.
        if (error != null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Holds a row's two text views; getView stores it as the row's tag, so recycled rows skip
     * findViewById.
     */
    public static class Holder {
        public TextView title;
        public TextView time;
    }

    public class ListAdapter extends BaseListAdapter<AppNotice> {

        public ListAdapter(List<AppNotice> list, Context c) {
            super(list, c);
        }

        @Override
        public void onListItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            logger.v("pos===============" + pos);
            // 跳转到app内的通知的详细页面
            AppNotice n = (AppNotice) getItem(pos - 1);
            String title = n.title;
            String id = n.id;
            // Marks the notice read in memory only; the refresh below makes getView draw it grey.
            n.status = "1";
            adapter.notifyDataSetChanged();
            logger.v("app title==========" + title);
            String company_id = FileUtil.loadString(AppNoticeActivity.this, "company_id");
            // The detail URL joins HOST, the notice id and the company_id loaded from local
            // storage.
            String noticeUrl = HostUtil.HOST + "Notice/ajaxShow/id/" + id + "/company_id/" + company_id;
            Intent intent = new Intent(AppNoticeActivity.this, WebViewActivity.class);
            intent.putExtra("url", noticeUrl);
            intent.putExtra("title", "通知内容");
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when no view is available to recycle; otherwise the
            // cached Holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.app_noticelist_item, null);
                holder = new Holder();
                holder.title = (TextView) convertView.findViewById(R.id.app_notice_item_title);
                holder.time = (TextView) convertView.findViewById(R.id.app_notice_item_time);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            AppNotice n = (AppNotice) getItem(position);
            holder.title.setText(n.title);
            holder.time.setText(n.time);
            // Status "0" draws an unread row dark and "1" draws a read row grey. Any other value
            // keeps the colours the recycled row last had, and a null status throws.
            if (n.status.equals("0")) {
                holder.title.setTextColor(0xFF000000);
                holder.time.setTextColor(0xFF444444);
            } else if (n.status.equals("1")) {
                holder.title.setTextColor(0xFF777777);
                holder.time.setTextColor(0xFFBBBBBB);
            }
            return convertView;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The flag and cursor are set before the request, so the response and any failure see the
        // new page. For example, page 1 becomes 2 before the request is posted.
        isLoadMore = true;
        notice_page++;
        loadAppNoticeList();
    }

}
