/*
 * Lists helper messages in a paged list view and reacts to taps according to each message's type.
 * onCreate shows the loading view and requests page 1 with 10 items per page. onSuccess routes
 * MSG_LOAD_MD_HELPER_LIST replies to setMDHelperData, which builds or extends the adapter
 * depending on isLoadMore. Tapping an item of type "1" or "2" opens the card info web page, while
 * type "3" requests mall info under REQUEST_DATA; realNameVerifyStatus then uses that reply to
 * show a toast or open VerifyRealnameActivity. Pull refresh is off and onRefresh does nothing, so
 * paging only moves forward through onLoadMore.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity2;
import com.evreria.jinyuanbao.adapter.BaseListAdapter;
import com.evreria.jinyuanbao.buisnessrequest.LoadMallInfoRequest;
import com.evreria.jinyuanbao.buisnessrequest.MiaodianHelperListRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.MallInfo;
import com.evreria.jinyuanbao.model.MiaoDianHelper;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.GetTimeUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MiaodianHelperActivity extends TranslateAnimationActivity 
        implements  IOSListView.IOSListViewListener ,IRequestResultListener,LoadingInfoView.RefreshListener{
    private final static IJYBLog logger = JYBLogFactory.getLogger("MiaodianHelperActivity");
    /**
     * Holds only the latest batch received, because setMDHelperData overwrites it on each list
     * reply.
     */
    private ArrayList<MiaoDianHelper.MDHelperItem> mMDHelperList = new ArrayList<MiaoDianHelper.MDHelperItem>();
    private LoadingInfoView mLoadingInfoView;
    /**
     * Request codes tell onSuccess which response arrived. onFailure treats both codes the same
     * way, except that a failed load-more is also stopped and its page step undone.
     */
    private static final int MSG_LOAD_MD_HELPER_LIST = 1;
    private static final int REQUEST_DATA = 2;
    /**
     * Page number sent as "page"; a load-more advances it and a failed load-more takes it back.
     */
    private int mPage = 1;
    /**
     * Items per page, sent as "num"; setMDHelperData's check for fewer than 10 items matches this
     * value.
     */
    private int mNum = 10;
    private IOSListView mListView ;
    private TextView mTitleVeiw;
    private ListAdapter mAdapter;
    private boolean isLoadMore = false;
    /**
     * Filled from the latest mall info reply and read by realNameVerifyStatus.
     */
    private String cardName;
    /**
     * Verification status: 1 and 2 only produce toasts, and any other value opens the verification
     * screen.
     */
    private int mStatus;
    private MallInfo mMallInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md_helper);
        mLoadingInfoView = (LoadingInfoView)findViewById(R.id.nowallitem);
        findViewById(R.id.back).setOnClickListener(mBackListener1);
        mTitleVeiw = (TextView) findViewById(R.id.title);
        mTitleVeiw.setText("妙店小助手");
        mListView = (IOSListView)findViewById(R.id.app_md_helper_listview);
        mListView.setIOSListViewListener(this);
        // Pull refresh is disabled, so only load-more paging is offered.
        mListView.setPullRefreshEnable(false);
        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.showLoading(FileUtil.getTip(getApplicationContext()));
        mLoadingInfoView.setRefreshListener(this);
        loadMDHelperList();
    }

    /**
     * Posts one page request with page and num; the reply arrives at onSuccess or onFailure tagged
     * MSG_LOAD_MD_HELPER_LIST.
     */
    private void loadMDHelperList() {
        RequestParams params = new RequestParams();
        MiaodianHelperListRequest baseRequest = new MiaodianHelperListRequest(this,params,this,MSG_LOAD_MD_HELPER_LIST);
        params.put("page",""+mPage);
        params.put("num",""+mNum);
        HttpManager.getInstance().post(baseRequest);
    }


    @Override
    public void onSuccess(int msg, Object result) {
        switch (msg) {
            case MSG_LOAD_MD_HELPER_LIST:
                hideProgressBar();
                setMDHelperData(result);
                break;
            case REQUEST_DATA:
                hideProgressBar();
                mMallInfo = (MallInfo) result;
                if(mMallInfo != null){
                    // Reads the card name through paywaylist.bank, so it assumes both nested
                    // objects are present in the reply.
                    cardName = mMallInfo.paywaylist.bank.card_name;
                    mStatus = mMallInfo.verifyStatus;
                    realNameVerifyStatus();
                }
                break;
            default:
                break;

        }
    }

    /**
     * Decides from mStatus: 1 and 2 only show toasts, while 0 or any other value opens
     * VerifyRealnameActivity and passes the card name as the "cardName" extra.
     */
    private void realNameVerifyStatus() {
        switch (mStatus) {
            case 1:// 实名认证中
                Toast.makeText(this, "将于1-2个工作日完成审核", Toast.LENGTH_LONG).show();
                break;
            case 2: // 已认证
                Toast.makeText(this, "已认证，取消认证请联系客服", Toast.LENGTH_LONG).show();
                break;
            default:
                Intent intent2 = new Intent(this, VerifyRealnameActivity.class);
                intent2.putExtra("cardName", cardName);
                startActivity(intent2);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                break;

        }

    }

    private void setMDHelperData(Object result) {
        MiaoDianHelper mdHelper = (MiaoDianHelper) result;
        // The batch replaces the field, while the adapter keeps whatever list it was built with
        // and receives later batches through addList.
        mMDHelperList = mdHelper.list;
        if (isLoadMore) {
            // An empty load-more page ends paging: load-more is disabled and its footer is
            // stopped.
            if (mMDHelperList == null || mMDHelperList.size() <= 0) {
                mListView.setPullLoadEnable(false);
                mListView.stopLoadMore();
            } else {
                mListView.setPullLoadEnable(true);
                mAdapter.addList(mMDHelperList);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if(mMDHelperList!=null && mMDHelperList.size()>0) {
                mListView.setPullLoadEnable(true);
                // A first page creates the adapter, which also handles item clicks.
                mAdapter = new ListAdapter(mMDHelperList,this);
                mListView.setAdapter(mAdapter);
                mListView.setOnItemClickListener(mAdapter);
                mLoadingInfoView.setVisibility(View.GONE);
                // A first page shorter than mNum means there are no further pages; for example, 7
                // items turn load-more off, while exactly 10 keep it on.
                if(mMDHelperList.size()<10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            } else {
            	// With nothing to show, the loading view stays up and switches to its message
            	// state with the "no helper messages" text.
            	mListView.setPullLoadEnable(false);
                mLoadingInfoView.showError(false,"暂无小助手消息");
            }
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Advances the page before requesting and marks the reply to be appended.
        mPage++;
        isLoadMore = true;
        loadMDHelperList();
    }

    @Override
    public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
        // Any failure hides both the progress bar and the loading view, then toasts the server
        // message or a generic busy one.
        hideProgressBar();
        mLoadingInfoView.setVisibility(View.GONE);
        // Undoing the page step makes the next load-more ask for the same page: if page 3 fails,
        // mPage goes back to 2 and the retry requests 3 again.
        if (msg == MSG_LOAD_MD_HELPER_LIST && isLoadMore) {
            mListView.stopLoadMore();
            mPage--;
        }
        if(error!=null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(MiaodianHelperActivity.this, error.msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MiaodianHelperActivity.this, "服务器或网络有点忙，请稍候再试", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles type "3" messages by showing the progress bar while mall info loads; the reply
     * reaches realNameVerifyStatus through onSuccess.
     */
    private void VerifyRealnameEvent() {
        // 实名认证
        showProgressBar();
        loadData();
    }

    /**
     * Posts a mall info request with no parameters, tagged REQUEST_DATA.
     */
    private void loadData(){
        RequestParams params = new RequestParams();
        LoadMallInfoRequest baseRequest = new LoadMallInfoRequest(this,params,this,REQUEST_DATA);
        HttpManager.getInstance().post(baseRequest);
    }

    /**
     * Caches the title, time and content views of a message row so recycled rows skip
     * findViewById.
     */
    public static class Holder {
        public TextView title;
        public TextView time;
        public TextView content;
    }

    public class ListAdapter extends BaseListAdapter<MiaoDianHelper.MDHelperItem> {

        public ListAdapter(List<MiaoDianHelper.MDHelperItem> list, Context c) {
            super(list, c);
        }

        @Override
        public void onListItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
            logger.v("pos===============" + pos);
            // Click positions run one higher than adapter positions, so pos 1 maps to the first
            // item.
            MiaoDianHelper.MDHelperItem item = (MiaoDianHelper.MDHelperItem) getItem(pos -1);
            String type_id = item.content.typeId;
            // Items with no type id do nothing when tapped, and ids other than "1", "2" and "3"
            // are likewise ignored below.
            if(TextUtils.isEmpty(type_id)) {
                return;
            }
            if (type_id.equals("1") || type_id.equals("2")) {
                String edata = AppUtil.getEDate(MiaodianHelperActivity.this);
                String bankShowUrl = HostUtil.HOST + "AppIncomeview/htmlCardInfo/eData/" + edata + "/slideleft/";
                Intent startIntent = new Intent(MiaodianHelperActivity.this, WebViewActivity2.class);
                // The intent selects the income web view type and sets WebViewActivity2's
                // close-cancel flag to true.
                startIntent.putExtra(WebViewActivity.WEBVIEW_TYPE, WebViewActivity.WEBVIEW_INCOME);
                startIntent.putExtra("url", bankShowUrl);
                startIntent.putExtra(WebViewActivity2.IS_Close_Cancel, true);
                startActivity(startIntent);
                overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            } else if (type_id.equals("3")) {
                VerifyRealnameEvent();
            }

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates a row and attaches a new Holder only when no recycled view is given;
            // otherwise it reuses the Holder from the tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_miaodian_helper, null);
                holder = new Holder();
                holder.title = (TextView)convertView.findViewById(R.id.item_md_helper_name);
                holder.time = (TextView)convertView.findViewById(R.id.item_md_helper_time);
                holder.content = (TextView)convertView.findViewById(R.id.item_md_helper_content);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            MiaoDianHelper.MDHelperItem n = (MiaoDianHelper.MDHelperItem)getItem(position);
            holder.title.setText(n.content.title);
            holder.content.setText(n.content.msg);
            long timestamp = n.ctime;
            // ctime is in seconds and is scaled to milliseconds for formatting; for example, 1500
            // becomes 1500000.
            String time = GetTimeUtil.getDateToString(Long.valueOf(timestamp)*1000);
            holder.time.setText(time);
            return convertView;

        }

    }

}
