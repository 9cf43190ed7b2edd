/*
 * Shows the shop's customers as a paged, pull-to-refresh list. onViewCreated shows a loading view
 * and requests the first page; pull-to-refresh resets the page to 1 and the cursor oid to "0",
 * while load-more raises the page and sends the oid of the last customer received. onSuccess
 * either replaces the adapter or appends to it according to isLoadMore, showing an empty-state
 * layout when a first page has no rows, and onFailure shows an error and rolls back a failed
 * load-more page. The adapter puts a header row before the customers and opens a customer's order
 * page in a web view on click.
 */
package com.evreria.jinyuanbao.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.GetCustomerListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.SimpleCustomerInfo;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.NullWarnRelativeLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客列表
 */
public class CustomerFragment extends BaseFragment
        implements View.OnClickListener, IRequestResultListener, IOSListView.IOSListViewListener,
        LoadingInfoView.RefreshListener {

    private static final IJYBLog logger = JYBLogFactory.getLogger("CustomerFragment");
    private IOSListView mList;
    private ListAdapter mAdapter;
    /**
     * Starts at 1; onLoadMore raises it before requesting and onFailure lowers it after a failed
     * load-more, so a retry asks for the same page.
     */
    private int mCurrentPage = 1;
    /**
     * Tag passed to the request and handed back in onSuccess and onFailure to identify the
     * customer-list call.
     */
    private static final int MSG_LOAD_CUSTOM_LIST = 0;

    /**
     * 0 默认否
     */
    boolean isLoadMore = false;

    /**
     * 最后一个节点customer_oid
     */
    private String lastCustomerOid = "0";


    LoadingInfoView mLoadingInfoView;


    private NullWarnRelativeLayout mCustomerNullWran;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.manage_customeractivity, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mList = (IOSListView) view.findViewById(R.id.customer_list);
        mList.setPullRefreshEnable(true);
        mList.setIOSListViewListener(this);
        mLoadingInfoView = (LoadingInfoView) view.findViewById(R.id.nowallitem);
        mCustomerNullWran = (NullWarnRelativeLayout) view.findViewById(R.id.null_customer_wran);
        mLoadingInfoView.setRefreshListener(this);
        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading(FileUtil.getTip(getActivity()));
        loadCustomerList();
    }


    /**
     * 加载顾客列表
     */
    private void loadCustomerList() {
        // Sends the page, a page size of 20 and the cursor; for example, if the first page ends
        // with oid 57, the next load-more sends page=2, num=20, oid=57.
        RequestParams params = new RequestParams();
        GetCustomerListRequest request = new GetCustomerListRequest(getActivity(), params, this, MSG_LOAD_CUSTOM_LIST);
        params.put("page", mCurrentPage+"");
        params.put("num", "20");
        params.put("oid", lastCustomerOid);
        HttpManager.getInstance().post(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_LOAD_CUSTOM_LIST: {

                mLoadingInfoView.setVisibility(View.GONE);
                mCustomerNullWran.setVisibility(View.GONE);
                SimpleCustomerInfo info = (SimpleCustomerInfo) result;
                ArrayList<SimpleCustomerInfo.CustomerDetail> allCustomerList = SimpleCustomerInfo.all;

                //刷新completed
                mList.stopRefresh();
                // Appending relies on mAdapter having been created by an earlier non-empty page;
                // an empty batch turns off further load-more.
                if (isLoadMore) {
                    //加载跟多 listView 下拉
                    if (allCustomerList == null || allCustomerList.size() <= 0) {
                        mList.setPullLoadEnable(false);
                        mList.stopLoadMore();
                    } else {
                        mList.setPullLoadEnable(true);
                        mAdapter.addList(allCustomerList);
                        SimpleCustomerInfo.CustomerDetail endCustomer = allCustomerList.get(allCustomerList.size() - 1);
                        lastCustomerOid = endCustomer.oid;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    //第一次请求数据  下拉刷新 全部新数据
                    if (allCustomerList == null || allCustomerList.size() <= 0) {

                        if (allCustomerList == null || allCustomerList.size() <= 0) {
                            mList.setPullLoadEnable(false);
                            mCustomerNullWran.setVisibility(View.VISIBLE);
                            mCustomerNullWran.setImage(R.drawable.null_customer_show);
                            mCustomerNullWran.setWran1("您还没有顾客");
                            mCustomerNullWran.setWran2("快快把宝贝推广出去吧");
                        }
                    } else {
                        mList.setPullLoadEnable(true);
                        // A fresh adapter replaces any earlier rows and also serves as the
                        // item-click listener.
                        mAdapter = new ListAdapter(allCustomerList, getActivity());
                        SimpleCustomerInfo.CustomerDetail endCustomer = allCustomerList.get(allCustomerList.size() - 1);
                        lastCustomerOid = endCustomer.oid;
                        mList.setAdapter(mAdapter);
                        mList.setOnItemClickListener(mAdapter);
                        mLoadingInfoView.setVisibility(View.GONE);
                        mCustomerNullWran.setVisibility(View.GONE);
                    }
                }
            }
            break;
        }
        hideProgressBar();
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        switch (msg) {
            case MSG_LOAD_CUSTOM_LIST:
                mLoadingInfoView.setVisibility(View.VISIBLE);
                mLoadingInfoView.showError(true);
                if (error != null && !TextUtils.isEmpty(error.msg)) {
                    Toast.makeText(mFragmentContext, error.msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mFragmentContext, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
                }
                break;
        }
        if (mList != null) {
            mList.stopRefresh();
            // Only a failed load-more undoes the page increment; the cursor was not changed, so
            // the next attempt repeats the same request.
            if (isLoadMore) {
                mList.stopLoadMore();
                mCurrentPage--;
            }
        }
        hideProgressBar();
    }

    @Override
    public void onRefresh() {
        // Returns to the first-page state: page 1, cursor "0", replace mode.
        isLoadMore = false;
        lastCustomerOid = "0";
        mCurrentPage = 1;
        loadCustomerList();
    }

    @Override
    public void onLoadMore() {
        mCurrentPage++;
        isLoadMore = true;
        loadCustomerList();
    }


    /**
     * Within the adapter, mList is the adapter's customer list, which hides the fragment's list
     * view of the same name. Position 0 is always the header, so customers start at position 1.
     */
    public class ListAdapter extends BaseListAdapter<SimpleCustomerInfo.CustomerDetail> {
        public ListAdapter(List<SimpleCustomerInfo.CustomerDetail> list, Context c) {
            super(list, c);
        }

        public int getCount() {
            // One extra row for the header; with a null list only the header is counted.
            return mList == null ? 1 : mList.size() + 1;
        }

        @Override
        public void onListItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
            logger.v(" onListItemClick " + pos);
            // Click positions run two ahead of list indices: pos 2 opens the customer at index 0,
            // and positions 0 and 1 do nothing.
            if (pos == 1 || pos == 0) {
                return;
            }
            SimpleCustomerInfo.CustomerDetail c = mList.get(pos - 2);
            // The detail URL is the host plus the customer-orders path and a value AppUtil derives
            // from the activity and the customer id; the page opens in WebViewActivity with a
            // slide-in transition.
            String customerDetailUrl = HostUtil.HOST + "App/AppCustomer/htmlCustomerOrders/eData/"
                    + AppUtil.getEDateWithCustomerInfo(getActivity(), c.id);
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", customerDetailUrl);
            intent.putExtra("title", "妙店");
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);

        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (position == 0) {
                view = View.inflate(getActivity(), R.layout.customer_header_item, null);
            } else {
                Holder holder;
                // A recycled view is reused only when it is a LinearLayout, whose tag is then read
                // as its Holder; anything else gets a newly inflated row with its holder stored as
                // the tag.
                if (convertView == null || !(convertView instanceof LinearLayout)) {
                    holder = new Holder();
                    view = mInflater.inflate(R.layout.customer_child_layout, null);
                    holder.name = (TextView) view.findViewById(R.id.customer_child_username_text);
                    holder.userPhone = (TextView) view.findViewById(R.id.customer_child_userphone_text);
                    holder.orderNum = (TextView) view.findViewById(R.id. customer_child_ordernum_text);
                    holder.priceText = (TextView) view.findViewById(R.id.customer_child_price_text);
                    view.setTag(holder);
                } else {
                    view = convertView;
                    holder = (Holder) view.getTag();
                }
                // Position 1 maps to index 0 because of the header row.
                SimpleCustomerInfo.CustomerDetail n = mList.get(position - 1);// -1 第position个header。position为0
                logger.v(" position ---CustomerDetail n = (CustomerDetail) mList.get(position-1);" + position + "  " + n);
                holder.name.setText(n.name);
                holder.userPhone.setText(n.mobile);
                // The labels mark the accumulated order total and the number of orders.
                holder.priceText.setText("累积："+n.orders_price);
                holder.orderNum.setText("笔数:"+n.orders);
            }
            return view;
        }
    }

    /**
     * Caches a row's four text views so reused rows skip findViewById.
     */
    public static final class Holder {
        /**
         * 用户名
         */
        public TextView name;
        /**
         * 手机号
         */
        public TextView userPhone;
        /**
         * 累积
         */
        public TextView priceText;
        /**
         * 笔数
         */
        public TextView orderNum;
    }

}
