/*
 * Shows a paged list of daily statistics rows, each with a date and three counts, fetched through
 * TongJiLiveRequest. onCreate shows the loading view and requests the first page. onLoadMore sets
 * isLoadMore, so onSuccess appends to the existing adapter instead of building a new one. The last
 * row's date is kept in mLastTime and sent as the time parameter for the next page. Failures
 * switch the loading view to its error state, and its refresh callback requests again.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.TongJiLiveRequest;
import com.evreria.jinyuanbao.buisnessrequest.TongJiLiveRequest.LiveData;
import com.evreria.jinyuanbao.log.ILogger;
import com.evreria.jinyuanbao.log.LoggerFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest.BaseResult;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.IOSListView.IOSListViewListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.view.LoadingInfoView.RefreshListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class DataTJFanInfoActivity extends TranslateAnimationActivity implements OnClickListener ,IRequestResultListener,RefreshListener,IOSListViewListener{
    
    private static final ILogger logger = LoggerFactory.getLogger("DataTJFanInfoActivity");
    /**
     * Request code echoed back to onSuccess to route the result.
     */
    private static final int MSG_LOAD_CATEGORYLIST = 0;
    private IOSListView mNesListView;
    TextView mTitle;
    private ItemAdapter mNewsAdapter;
    protected LoadingInfoView mLoadingInfoView;
    /**
     * Read by loadDataList and onSuccess to choose between first-page and append behaviour, and
     * only onLoadMore changes it.
     */
    private boolean isLoadMore= false;
    /**
     * Paging cursor holding the date of the last row of the latest non-empty page, null until rows
     * arrive.
     */
    private String mLastTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_tongji_liveinfo);
        
        mLoadingInfoView = (LoadingInfoView) findViewById(R.id.nowallitem);
        mLoadingInfoView.setRefreshListener(this);
        mLoadingInfoView.showLoading();
        
        mNesListView = (IOSListView)findViewById(R.id.list);
        // Only load-more paging is offered, and reloads come from the loading view's refresh
        // callback.
        mNesListView.setPullRefreshEnable(false);
        mNesListView.setIOSListViewListener(this);
        mNesListView.setOnItemClickListener(mNewsAdapter);
        

        mTitle = (TextView)findViewById(R.id.title);
        mTitle.setText("粉丝详情");
        findViewById(R.id.back).setOnClickListener(mBackListener1);
        
        loadDataList();
    }
    
    private void loadDataList(){
        
        RequestParams params = new RequestParams();
        TongJiLiveRequest request = new TongJiLiveRequest(this,params,this,MSG_LOAD_CATEGORYLIST);
        // Only follow-up pages carry the time cursor, so the first request has none.
        if(isLoadMore){
            params.put("time", mLastTime);
        }
        HttpManager.getInstance().post(request);
    }
    
    @Override
    public void onSuccess(int msg, Object obj) {
        switch (msg) {
        case MSG_LOAD_CATEGORYLIST:
            mLoadingInfoView.setVisibility(View.GONE);
            ArrayList<LiveData> list = (ArrayList<LiveData>)obj;
            if(list != null && list.size() > 0){
                // For example, rows dated A, B, C make C's date the cursor for the next call.
                LiveData item = list.get(list.size() - 1);
                mLastTime = item.date;
            }
            if(!isLoadMore){
                mNewsAdapter = new ItemAdapter(list, this);
                mNesListView.setAdapter(mNewsAdapter);
                // Load-more is offered only when the first page had rows, so a null or empty page
                // disables it.
                mNesListView.setPullLoadEnable(list != null && list.size() > 0);
            }else{
                // An empty follow-up page means there is no more data, so load-more is turned off
                // instead of appending.
                if(list != null && list.size() > 0){
                    mNewsAdapter.addData(list);
                    mNewsAdapter.notifyDataSetChanged();
                    mNesListView.setPullLoadEnable(true);
                }else{
                    mNesListView.setPullLoadEnable(false);
                }
            }
            // Ends the footer's loading state on both paths.
            mNesListView.stopLoadMore();
            break;
        default:
            break;
        }
    }

    @Override
    public void onFailure(int msg, BaseResult error) {
        mLoadingInfoView.showError(true);
        mLoadingInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
        default:
            break;
        }
        
    }

    
    public class ItemAdapter extends BaseListAdapter<LiveData>{

        public ItemAdapter(List<LiveData> data, Context context) {
            super(data, context);
        }

        @Override 
        public void onListItemClick(AdapterView<?> parent, View view, int position, long id){
            logger.v(" onListItemClick " + position);
            String shareurl = "http://www.163.com";
            String mShareContent = "分享内容" + shareurl;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when no recycled row is given, and every field is rewritten below so a
            // reused row never shows stale values.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.tongji_live_item, null);
            }
            LiveData n = (LiveData) getItem(position);
            TextView tv = (TextView) convertView.findViewById(R.id.date);
            tv.setText(n.date);
            tv = (TextView) convertView.findViewById(R.id.add);
            // Concatenation turns the count into text, because a bare int passed to setText would
            // be read as a string resource id.
            tv.setText(""+n.inc);
            tv = (TextView) convertView.findViewById(R.id.live);
            tv.setText(""+n.act);
            tv = (TextView) convertView.findViewById(R.id.dec);
            tv.setText(""+n.dec);
            return convertView;
        }
        
    }


    @Override
    public void onRefresh() {
        // Puts the loading view back on screen until onSuccess or onFailure answers.
        loadDataList();
        mLoadingInfoView.showLoading();
        mLoadingInfoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadMore() {
        // Set before requesting so that loadDataList sends mLastTime and onSuccess appends.
        isLoadMore = true;
        loadDataList();
    }
    
}
