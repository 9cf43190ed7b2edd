package com.evreria.jinyuanbao.weiquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.fragment.BaseFragment;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.IOSListView.IOSListViewListener;
import com.evreria.jinyuanbao.view.LoadingInfoView;
import com.evreria.jinyuanbao.weiquan.activity.ImageActivity;
import com.evreria.jinyuanbao.weiquan.activity.MessageActivity;
import com.evreria.jinyuanbao.weiquan.activity.PostActivity;
import com.evreria.jinyuanbao.weiquan.activity.QuanActivity;
import com.evreria.jinyuanbao.weiquan.bean.Quanzi;
import com.evreria.jinyuanbao.weiquan.bean.ScrollImage;
import com.evreria.jinyuanbao.weiquan.util.APIUtil;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu.OnMenuItemClickListener;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu.OnMenuStatusListener;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu.Status;
import com.evreria.jinyuanbao.weiquan.view.AutoScrollViewPager;
import com.evreria.jinyuanbao.weiquan.view.AutoScrollViewPagerParts;

import java.util.List;

public class WQFragment extends BaseFragment implements LoadingInfoView.RefreshListener, IOSListViewListener{

    private static final IJYBLog logger = JYBLogFactory.getLogger(WQFragment.class
            .getSimpleName());

    private LoadingInfoView mLoadingInfoView;

    private WQAdapter mAdapter;
    private List<Quanzi> mListData;
    private IOSListView mListView;
    private boolean isFirstResume = true;

    private List<ScrollImage> mScrollImages;

    private ArcMenu mArcMenu;
    private int mCountMessage;
    private TextView ttv;
    private TextView ttv2;

    private static final int MSG_NETERR = 101;
    private static final int MSG_GENE = 1;

    private static final int MSG_LIST = 21;
    private static final int MSG_LIST_REF = 22;

    private View ivh;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getView() == null) {
                return;
            }
            if (msg.what == MSG_NETERR) {
                mListView.setPullLoadEnable(false);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                Toast toast = Toast.makeText(mFragmentContext, "网络貌似不通哦", Toast.LENGTH_SHORT);
                toast.show();
                hideProgressBar();
                
                mLoadingInfoView.showError(true);
            } else if (msg.what == MSG_GENE) {
                mListData = (List<Quanzi>) msg.obj;
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                generateListView();

                mListView.stopRefresh();
                mListView.setPullLoadEnable(true);
                mLoadingInfoView.setVisibility(View.GONE);
                hideProgressBar();
                refreshView();
            } else if (msg.what == MSG_LIST) {
                List<Quanzi> quanzis = (List<Quanzi>) msg.obj;
                if (isLoadMore) {
                    if (quanzis != null) {
                        if (!quanzis.equals(mListData)) {
                            mListView.setPullLoadEnable(false);
                            mListView.stopLoadMore();
                            mListData = quanzis;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.stopLoadMore();
                        }
                    }
                }
            } else if (msg.what == MSG_LIST_REF) {
                mAdapter.notifyDataSetChanged();
            } else if (msg.what == 99) {
                if (Status.OPEN == mArcMenu.mCurrentStatus) {
                    if (mCountMessage > 0) {
                        ttv2.setText(mCountMessage + "");
                        setBackground(ttv2, 9, Color.parseColor("#d3321b"));

                        ttv2.setVisibility(View.VISIBLE);
                        ttv.setVisibility(View.GONE);
                    }
                }
            } else {
                refreshView();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_weiquan, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = (IOSListView) getView().findViewById(R.id.m_list);
        mListView.setPullRefreshEnable(true);
        mListView.setIOSListViewListener(this);

        mListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                logger.v("WQF click pos=="+position);
                
                if (position != 0) {
                    Intent i = new Intent(mFragmentContext, QuanActivity.class);
                    i.putExtra("typeid", ((Quanzi) mListView.getAdapter().getItem(position)).typeid);
                    startActivity(i);
                    mFragmentContext.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);

                }
            }
        });

        loadQuanZiData();
    }

    boolean isLoading = false;

    private void loadQuanZiData() {
        if (!isLoading) {
            isLoading = true;
            new Thread() {
                public void run() {
                    try {
                        // 读取服务器信息
                        List<Quanzi> quanzis = APIUtil.getQuanziList();
                        mScrollImages = APIUtil.getScrollImages();
                        mCountMessage = APIUtil.postMessageCount(APIUtil.getUserId());

                        Message m = Message.obtain();
                        m.obj = quanzis;
                        m.what = MSG_GENE;
                        mHandler.sendMessage(m);

                        isLoading = false;
                    } catch (Exception e) {
                        Message m = Message.obtain();
                        m.what = MSG_NETERR;
                        mHandler.sendMessage(m);
                        e.printStackTrace();
                        isLoading = false;
                    }
                }
            }.start();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingInfoView = (LoadingInfoView) view.findViewById(R.id.nowallitem);
        mLoadingInfoView.setVisibility(View.VISIBLE);
        mLoadingInfoView.setRefreshListener(this);
        mLoadingInfoView.showLoading(FileUtil.getTip(mFragmentContext));

        mArcMenu = (ArcMenu) view.findViewById(R.id.am_menu);
        ttv = (TextView) view.findViewById(R.id.m_count_message);
        ttv2 = (TextView) view.findViewById(R.id.m_count_message2);

        mArcMenu.setOnMenuStatusListener(new OnMenuStatusListener() {

            @Override
            public void onStatusChanged(Status status) {
                if (mCountMessage > 0) {
                    if (Status.CLOSE == status) {
                        ttv2.setVisibility(View.GONE);
                        ttv.setVisibility(View.VISIBLE);
                    }
                    if (Status.OPEN == status) {
                        if (mCountMessage > 0) {
                            Message m = Message.obtain();
                            m.what = 99;
                            mHandler.sendMessageDelayed(m, 400);
                        }
                    }
                } else {
                    ttv.setVisibility(View.GONE);
                    ttv2.setVisibility(View.GONE);
                }
            }
        });

        mArcMenu.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onClick(View view, int pos) {
                if (pos == 2) {
                    mArcMenu.rotateCButton(null, 0, 0, 50);
                    Intent i = new Intent(AppUtil.getAppContext(),ImageActivity.class);
                    startActivity(i);
                } else if (pos == 1) {
                    mArcMenu.rotateCButton(null, 0, 0, 50);
                    Intent i = new Intent(AppUtil.getAppContext(), MessageActivity.class);
                    startActivity(i);
                }
                mFragmentContext.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isFirstResume) {
            showProgressBar();
            isFirstResume = false;
        }

        if (mArcMenu.mCurrentStatus != Status.OPEN || mCountMessage <= 0) {
            ttv2.setVisibility(View.GONE);
        }

        if (mArcMenu.isOpen()) {
            mArcMenu.toggleMenu(100);
            mArcMenu.rotateCButton(null, 0, 0, 100);

            ttv2.setVisibility(View.GONE);

        }

        new Thread() {
            public void run() {
                try {
                    mCountMessage = APIUtil.postMessageCount(APIUtil.getUserId());
                    Message m = Message.obtain();
                    mHandler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void setBackground(TextView tv, int dipRadius, int badgeColor) {
        int radius = dip2Px(dipRadius);
        float[] radiusArray = new float[8];
        radiusArray[0] = radius;
        radiusArray[1] = radius;
        radiusArray[2] = radius;
        radiusArray[3] = radius;
        radiusArray[4] = radius;
        radiusArray[5] = radius;
        radiusArray[6] = radius;
        radiusArray[7] = radius;
        RoundRectShape roundRect = new RoundRectShape(radiusArray, null, null);
        ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
        bgDrawable.getPaint().setColor(badgeColor);
        tv.setBackgroundDrawable(bgDrawable);
    }

    private int dip2Px(float dip) {
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5F);
    }

    private void refreshView() {
        // 更新消息条
        if (mCountMessage > 0) {
            if (mArcMenu.mCurrentStatus == Status.OPEN) {
                ttv2.setText(mCountMessage + "");
                setBackground(ttv2, 9, Color.parseColor("#d3321b"));

                ttv2.setVisibility(View.VISIBLE);
                ttv.setVisibility(View.GONE);
            } else {
                ttv.setText(mCountMessage + "");
                setBackground(ttv, 9, Color.parseColor("#d3321b"));

                ttv.setVisibility(View.VISIBLE);
                ttv2.setVisibility(View.GONE);
            }
        } else {
            ttv.setVisibility(View.GONE);
            ttv2.setVisibility(View.GONE);
        }
        hideProgressBar();
    }

    private String[] getImgUrls() {
        String[] urls = null;

        final int count;
        if (mScrollImages != null) {
            count = mScrollImages.size();
            if (count > 0) {
                urls = new String[count];
                for (int i = 0; i < count; i++) {
                    urls[i] = mScrollImages.get(i).photo;
                }
            }
        }

        return urls;
    }

    private void generateListView() {
        LayoutInflater inflater = LayoutInflater.from(mFragmentContext);

        // add header
        // 图片
        String[] mImgUrls;
        ImageView[] mImgs;

        mImgUrls = getImgUrls();
        if (mImgUrls != null && mImgUrls.length != 0) {
            if (ivh == null) {
                ivh = inflater.inflate(R.layout.main_weiquan_listhead, null);

                mImgs = new ImageView[mImgUrls.length];
                final List<ScrollImage> images = mScrollImages;
                ImageView img;
                final int size = mImgs.length;
                for (int i = 0; i < size; i++) {
                    img = new ImageView(mFragmentContext);
                    img.setScaleType(ScaleType.FIT_XY);

                    final int index = i;
                    img.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mFragmentContext, PostActivity.class);
                            intent.putExtra("topicid", images.get(index).topicid);
                            startActivity(intent);
                            mFragmentContext.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                        }
                    });

                    mImgs[i] = img;
                }

                mListView.addHeaderView(ivh);

                AutoScrollViewPager mViewPager = (AutoScrollViewPager) getView().findViewById(
                        R.id.mh_asview);
                AutoScrollViewPagerParts mPagerParts = new AutoScrollViewPagerParts(mFragmentContext,
                        mImgs, mImgUrls);
                mViewPager.setAdapter(mPagerParts);
                mViewPager.setOnPageChangeListener(mPagerParts);
                // 开始轮播
                mViewPager.startAutoScroll();
            }
        } else if (ivh != null) {
            mListView.removeHeaderView(ivh);
            ivh = null;
        }

        mAdapter = new WQAdapter(mFragmentContext);
        mListView.setAdapter(mAdapter);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        isLoadMore = false;
        loadQuanZiData();
    }

    boolean isLoadMore = false;
    boolean isLoadingMore = false;

    @Override
    public void onLoadMore() {
        if (!isLoadingMore) {
            isLoadingMore = true;
            isLoadMore = true;
            
            logger.v("loadmore");
            
            new Thread() {
                public void run() {
                    try {
                        sleep(1000);
                        List<Quanzi> quanzis = APIUtil.getQuanziList();
                        Message m = Message.obtain();
                        m.obj = quanzis;
                        m.what = MSG_LIST;
                        mHandler.sendMessage(m);
                        isLoadingMore = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        isLoadingMore = false;
                    }
                }
            }.start();
        }
    }

    public class WQAdapter extends BaseAdapter {

        public WQAdapter(Context context) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mResource = R.layout.main_weiquan_listitem;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid
            // unneccessary calls
            // to findViewById() on each row.

            // When convertView is not null, we can reuse it directly, there is
            // no need
            // to reinflate it. We only inflate a new View when the convertView
            // supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(mResource, parent, false);
                mViewHolder = new ViewHolder(convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.mTitle.setText(getItem(position).typename);
            mViewHolder.mContent.setText(getItem(position).typedesc);
            mViewHolder.mCount.setText(getItem(position).count_topic);

            String icon = getItem(position).icon;
            mViewHolder.mAvatar.setTag(icon);
            imageLoader.displayImage(icon, mViewHolder.mAvatar, options);

            return convertView;
        }

        private final class ViewHolder {

            public ViewHolder(View convertView) {
                mAvatar = (ImageView) convertView.findViewById(R.id.m_li_avatar);
                mTitle = (TextView) convertView.findViewById(R.id.m_li_title);
                mCount = (TextView) convertView.findViewById(R.id.m_li_count);
                mContent = (TextView) convertView.findViewById(R.id.m_li_content);
            }

            ImageView mAvatar;
            TextView mTitle;
            TextView mContent;
            TextView mCount;

        }

        @Override
        public int getCount() {
            return mListData == null ? 0 : mListData.size();
        }

        @Override
        public Quanzi getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private LayoutInflater mInflater;

        private int mResource;

        private ViewHolder mViewHolder;
    }

}
