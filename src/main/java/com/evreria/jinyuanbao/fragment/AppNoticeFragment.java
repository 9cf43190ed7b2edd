package com.evreria.jinyuanbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.AppNoticeListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.AppNoticeInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.MiaodianHelperActivity;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息通知列表界面
 */
public class AppNoticeFragment extends BaseFragment implements View.OnClickListener, IRequestResultListener,
        IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {

    // 消息列表数据
    private ArrayList<AppNoticeInfo.AppNotice> appNoticeList = new ArrayList<AppNoticeInfo.AppNotice>();
    // 妙店助手
    private View mHeadHelperView;
    // 妙店助手未读消息标识
    private TextView mMDHelperNum;
    // 妙店助手标题
    private TextView mMDHlperTitle;
    // 妙店助手内容
    private TextView mMDHelperConetnt;
    // 消息列表
    private IOSListView appNoticeListView;
    // 展示的列表适配器
    private ListAdapter adapter;
    // 页码
    private int notice_page = 1;
    // 是否上拉加载
    private boolean isLoadMore = false;
    // 获取消息通知列表
    private final static int MSG_LOAD_APP_NOTICE_LIST = 1;
    // 日志文件
    private final static IJYBLog logger = JYBLogFactory.getLogger("AppNoticeFragment");
    // 数据加载进度条
    private LoadingInfoView mLoadingInfoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_notice_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取控件
        mLoadingInfoView = (LoadingInfoView) view.findViewById(R.id.nowallitem);
        mHeadHelperView = LayoutInflater.from(getActivity()).inflate(R.layout.notice_head_md_helper_view, null);
        mMDHelperNum = (TextView) mHeadHelperView.findViewById(R.id.headview_md_helper_count_tv);
        mMDHlperTitle = (TextView) mHeadHelperView.findViewById(R.id.headview_md_helper_title_tv);
        mMDHelperConetnt = (TextView) mHeadHelperView.findViewById(R.id.headview_md_helper_desc_tv);
        appNoticeListView = (IOSListView) view.findViewById(R.id.app_notice_listview);
        // 列表回调监听
        appNoticeListView.setIOSListViewListener(this);
        // 下拉刷新禁止
        appNoticeListView.setPullRefreshEnable(false);
        // 添加妙店助手头部
        appNoticeListView.addHeaderView(mHeadHelperView);
        // 妙店助手跳转监听
        mHeadHelperView.findViewById(R.id.headview_md_helper_view).setOnClickListener(this);

        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading(FileUtil.getTip(getActivity().getApplicationContext()));
        mLoadingInfoView.setRefreshListener(this);
        loadAppNoticeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 返回首页
            case R.id.back:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;

            // 跳转妙店助手页面
            case R.id.headview_md_helper_view:
                // 隐藏未读标识
                mMDHelperNum.setVisibility(View.GONE);
                // 跳转到妙店助手
                Intent intent = new Intent(getActivity(), MiaodianHelperActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
        }

    }

    private void loadAppNoticeList() {
        RequestParams params = new RequestParams();
        final AppNoticeListRequest request = new AppNoticeListRequest(getActivity(), params, this,
                MSG_LOAD_APP_NOTICE_LIST) {
            // 本页读取整个result：通知列表和妙店助手（AppNoticeInfo）
            @Override
            public Object parseSuccessResult(String content) {
                try {
                    return new Gson().fromJson(new JSONObject(content).optJSONObject("result").toString(), AppNoticeInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };
        params.put("page", String.valueOf(notice_page));
        HttpManager.getInstance().post(request);
    }

    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_LOAD_APP_NOTICE_LIST:// 消息列表回调
                hideProgressBar();

                AppNoticeInfo noticeInfo = (AppNoticeInfo) result;
                appNoticeList = noticeInfo.list;
                AppNoticeInfo.Assistant assistantList = noticeInfo.assistantlist;
                if (assistantList != null && !assistantList.equals("null")) {
                    if (assistantList.unreadnum > 0) {
                        mMDHelperNum.setVisibility(View.VISIBLE);
                        if (assistantList.unreadnum > 99) {
                            mMDHelperNum.setText("99+");
                        } else {
                            mMDHelperNum.setText(assistantList.unreadnum + "");
                        }
                    } else {
                        mMDHelperNum.setVisibility(View.GONE);
                    }

                    if (assistantList.content.msg != null && !TextUtils.isEmpty(assistantList.content.msg)) {
                        mMDHelperConetnt.setText(assistantList.content.msg);
                    }
                }
                if (isLoadMore) {
                    if (appNoticeList != null && appNoticeList.size() > 0) {
                        appNoticeListView.setPullLoadEnable(true);
                        adapter.addList(appNoticeList);
                        adapter.notifyDataSetChanged();
                    } else {// 没有更多数据，关闭上拉加载
                        appNoticeListView.setPullLoadEnable(false);
                        appNoticeListView.stopLoadMore();
                    }
                } else {
                    if (appNoticeList != null && appNoticeList.size() > 0) {
                        appNoticeListView.setPullLoadEnable(true);
                        adapter = new ListAdapter(appNoticeList, getActivity());
                        appNoticeListView.setAdapter(adapter);
                        appNoticeListView.setOnItemClickListener(adapter);
                        mLoadingInfoView.setVisibility(View.GONE);
                        if (appNoticeList.size() < 10) {
                            appNoticeListView.setPullLoadEnable(false);
                        } else {
                            appNoticeListView.setPullLoadEnable(true);
                        }
                    } else {
                        // 没有数据,显示无通知
                        appNoticeListView.setPullLoadEnable(false);
                        mLoadingInfoView.showError(false, "暂无通知");
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // 加载失败，提示错误信息
        hideProgressBar();
        mLoadingInfoView.setVisibility(View.GONE);
        if (isLoadMore) {
            notice_page--;
            appNoticeListView.stopLoadMore();
        }
        if (error != null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(getActivity(), error.msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
        }
    }

    public class ListAdapter extends BaseListAdapter<AppNoticeInfo.AppNotice> {

        public ListAdapter(List<AppNoticeInfo.AppNotice> list, Context c) {
            super(list, c);
        }

        @Override
        public void onListItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
            logger.v("pos===============" + pos);
            // 减去列表头部占用的位置
            AppNoticeInfo.AppNotice n = (AppNoticeInfo.AppNotice) getItem(pos - 2);
            // 通知标题
            String title = n.title;
            // 通知Id
            String id = n.id;
            // 标记为已读
            n.status = "1";
            adapter.notifyDataSetChanged();

            logger.v("app title==========" + title);

            // 跳转到通知详情界面
            String company_id = FileUtil.loadString(getActivity(), "company_id");
            String noticeUrl = HostUtil.HOST + "Notice/ajaxShow/" + "id/" + id + "/" + "company_id/"
                    + company_id;
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", noticeUrl);
            intent.putExtra("title", "通知内容");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.app_noticelist_item, null);
                holder = new Holder();

                holder.title = (TextView) convertView.findViewById(R.id.app_notice_item_title);

                holder.time = (TextView) convertView.findViewById(R.id.app_notice_item_time);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            AppNoticeInfo.AppNotice n = (AppNoticeInfo.AppNotice) getItem(position);

            holder.title.setText(n.title);
            holder.time.setText(n.time);

            if (n.status.equals("0")) {
                holder.title.setTextColor(0xff767676);
                holder.time.setTextColor(0xffABABAB);
            } else if (n.status.equals("1")) {
                holder.title.setTextColor(0xffc7c7c7);
                holder.time.setTextColor(0xffbbbbbb);
            }
            return convertView;
        }

    }

    public static class Holder {
        public TextView title;
        public TextView time;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        notice_page++;
        loadAppNoticeList();
    }
}
