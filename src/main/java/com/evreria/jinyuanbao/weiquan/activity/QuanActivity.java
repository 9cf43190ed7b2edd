/*
 * Shows one circle's feed: a header with the circle's details and up to five pinned posts,
 * followed by a paged list of posts with like counts and up to two replies each. Every network
 * call runs on a new background thread and reports back through mHandler, so list and view updates
 * happen on the main thread in handleMessage or in Runnables posted to it. The paging fields
 * mPage, mLimit and mCurType are shared by the first load, pull-to-refresh, load-more and the
 * new/hot tab switch. mPage is reset to 1 on refresh and on a tab switch, and it is advanced after
 * a page arrives. A local broadcast re-fetches the counts and replies of the post last opened from
 * the list, picked by index. The arc menu's open or closed state decides which of two badge views
 * shows the unread message count.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.view.IOSListView;
import com.evreria.jinyuanbao.view.IOSListView.IOSListViewListener;
import com.evreria.jinyuanbao.weiquan.bean.Comment;
import com.evreria.jinyuanbao.weiquan.bean.JSONResult;
import com.evreria.jinyuanbao.weiquan.bean.Post;
import com.evreria.jinyuanbao.weiquan.bean.QuanItemInfo;
import com.evreria.jinyuanbao.weiquan.bean.Quanzi;
import com.evreria.jinyuanbao.weiquan.bean.TopPost;
import com.evreria.jinyuanbao.weiquan.bean.User;
import com.evreria.jinyuanbao.weiquan.util.APIUtil;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu.OnMenuItemClickListener;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu.OnMenuStatusListener;
import com.evreria.jinyuanbao.weiquan.view.ArcMenu.Status;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IOSListViewListener so the list calls onRefresh and onLoadMore. showProgressBar,
 * hideProgressBar, imageLoader and options are not declared in this class, so they are inherited
 * through the superclass.
 */
public class QuanActivity extends TranslateAnimationActivity implements IOSListViewListener {
	// 消息常量
	private static final int MSG_GENE = 1;
	/**
	 * Replaces the whole list with msg.obj; sent after a new/hot tab switch.
	 */
	private static final int MSG_LIST_ONLY = 2;
	/**
	 * Appends a load-more page, but only while isLoadMore is set.
	 */
	private static final int MSG_LOAD = 3;
	/**
	 * Carries the JSONResult of a like request for the post at mLovePos.
	 */
	private static final int MSG_TEXT = 4;

	/**
	 * Any failure of the first load or of a tab switch; it stops both list indicators and disables
	 * load-more.
	 */
	private static final int MSG_NETERR = 101;
	/**
	 * A JSONException during load-more; it stops the footer and disables further load-more.
	 */
	private static final int MSG_LOAD_ERR = 103;

	/**
	 * Refreshes only the unread badges from mCountMessage.
	 */
	private static final int MSG_COUNT = 10;
	
	/**
	 * Appends a page and, unlike MSG_LOAD, always re-enables load-more when the page is non-null.
	 */
	private static final int MSG_LIST = 21;


	// isLoadMore isLoading isLoadingMore都是决定逻辑跳转的变量
	boolean isLoadMore = false;
	/**
	 * Set before the loadQuanInfoData thread starts and cleared by that thread on both success and
	 * failure, so a refresh during a load is ignored.
	 */
	boolean isLoading = false;
	/**
	 * Guards onLoadMore in the same way; cleared only on success or JSONException.
	 */
	boolean isLoadingMore = false;

	/**
	 * Sort types are sent to getPosts as the strings "0" and "1".
	 */
	private static final int POST_NEW = 0;
	private static final int POST_HOT = 1;
	
	private static final IJYBLog logger = JYBLogFactory.getLogger("QuanActivity");

	/**
	 * Position in mListData of the post last opened from a row; it stays -1 until then, and
	 * RefreshItemReceiver only updates a post when index is within the list.
	 */
	private int index = -1;

	/**
	 * Set in onActivityResult when the photo viewer started with request code 333 returns.
	 */
	private boolean donotrefresh;

	/**
	 * One-based page number, sent as a string; it holds the page the next load-more will request.
	 */
	private int mPage = 1;
	/**
	 * Page size; a page with fewer posts than this is taken as the end of the list and disables
	 * pull-load.
	 */
	private int mLimit = 10;
	private int mCurType = POST_NEW;

	/**
	 * Unread message count written by the loader thread; a value above 0 shows a badge.
	 */
	private int mCountMessage;

	private QuanAdapter mAdapter;
	private IOSListView mListView;

	private List<Post> mListData;

	/**
	 * Header view, inflated once by generateUI and added to the list.
	 */
	private View mHead;
	/**
	 * Screen width minus 90 dp; each thumbnail is a third of it, so on a 1080 px screen at density
	 * 3 it is 1080 - 270 = 810 and a thumbnail is 270 px square.
	 */
	private int mRightWidth;

	/**
	 * Pinned posts; the loader asks for page 1 with at most 5 entries, matching the five header
	 * rows.
	 */
	private List<TopPost> mTopListData;
	/**
	 * Row whose like request is in flight; MSG_TEXT writes the new count and state into that row.
	 */
	private int mLovePos;

	private TextView mNewButton;
	private TextView mHotButton;

	/**
	 * Created during construction on the main thread with the no-argument constructor, so it binds
	 * to the main Looper and every branch below runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		// Dispatches on msg.what; the codes are the MSG_ constants plus 99, which the arc menu
		// listener sends.
		@Override
		public void handleMessage(android.os.Message msg) {
			// 通信问题
			if (msg.what == MSG_NETERR) {
				mListView.setPullLoadEnable(false);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				Toast.makeText(QuanActivity.this, "网络无法连接，请检查设置", Toast.LENGTH_SHORT).show();
				hideProgressBar();
			}

			// 通知listView刷新
			else if (msg.what == MSG_LIST_ONLY) {
				// The adapter reads mListData directly in getCount and getItem, so replacing the
				// reference and notifying is enough to redraw.
				mListData = (List<Post>) msg.obj;
				mAdapter.notifyDataSetChanged();
				hideProgressBar();
			} else if (msg.what == MSG_LOAD) {
				// A MSG_LOAD that arrives after a refresh has cleared isLoadMore is dropped, while
				// isLoadMore is still reset below.
				if (isLoadMore) {
					// 加载更多
					@SuppressWarnings("unchecked")
					List<Post> posts = (List<Post>) msg.obj;
					if (posts != null) {
						mListData.addAll(posts);
						mAdapter.notifyDataSetChanged();
						// The page just appended was mPage, so the next load-more asks for the
						// following page.
						mPage++;
						// With mLimit 10, a page of 7 posts disables pull-load, while a page of 10
						// keeps it on.
						if (posts.size() < mLimit) {
							mListView.setPullLoadEnable(false);
						} else {
							mListView.setPullLoadEnable(true);
						}
					} else {
						Toast.makeText(QuanActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						mListView.setPullLoadEnable(false);
						mListView.stopLoadMore();
					}
				}
				isLoadMore = false;
			} else if (msg.what == MSG_LOAD_ERR) {
				mListView.setPullLoadEnable(false);
				mListView.stopLoadMore();
			}

			else if (msg.what == MSG_GENE) {
				// 消息数量
				generateUI();
				// Reached after loadQuanInfoData succeeds, both for the first load and for a
				// refresh.
				mListView.stopRefresh();
				ttv = (TextView) findViewById(R.id.quan_message);
				// The load just finished fetched page mPage, so this moves the next load-more on
				// to the next page.
				mPage++;
				if (mCountMessage > 0) {
					// While the menu is open the count is shown on ttv2 and ttv is hidden; when it
					// is closed the reverse applies.
					if (iv.mCurrentStatus == Status.OPEN) {
						ttv2.setText("" + mCountMessage);
						// 9 dp corner radius with a fixed badge colour, drawn by setBackground.
						setBackground(ttv2, 9, Color.parseColor("#d3321b"));
						ttv2.setVisibility(View.VISIBLE);
						ttv.setVisibility(View.GONE);
					} else {
						ttv.setText("" + mCountMessage);
						setBackground(ttv, 9, Color.parseColor("#d3321b"));
						ttv.setVisibility(View.VISIBLE);
						ttv2.setVisibility(View.GONE);
					}
				} else {
					ttv.setVisibility(View.GONE);
					ttv2.setVisibility(View.GONE);
				}
				hideProgressBar();
			} else if (msg.what == MSG_COUNT) {
				// Unlike MSG_GENE, ttv stays visible even while ttv2 is also shown for an open
				// menu.
				ttv = (TextView) findViewById(R.id.quan_message);
				if (mCountMessage > 0) {
					ttv.setText("" + mCountMessage);
					setBackground(ttv, 9, Color.parseColor("#d3321b"));
					ttv.setVisibility(View.VISIBLE);
					if (Status.OPEN == iv.mCurrentStatus) {
						ttv2.setText("" + mCountMessage);
						ttv2.setVisibility(View.VISIBLE);
					} else {
						ttv2.setVisibility(View.GONE);
					}
				} else {
					ttv.setVisibility(View.GONE);
					ttv2.setVisibility(View.GONE);
				}
			} 
			else if (msg.what == MSG_LIST) {
				// Non-null pages are appended and advance mPage; a null page ends load-more.
				@SuppressWarnings("unchecked")
				List<Post> posts = (List<Post>) msg.obj;
				if (posts != null) {
					mListData.addAll(posts);
					mAdapter.notifyDataSetChanged();
					mPage++;
					mListView.setPullLoadEnable(true);
				} else {
					mListView.setPullLoadEnable(false);
					mListView.stopLoadMore();
				}
			}
			else if (msg.what == MSG_TEXT) {
				hideProgressBar();
				// The data field of the result is parsed as JSON with count_love and status;
				// status is stored in islove, where "1" selects the liked icon in getView.
				JSONResult s = (JSONResult) msg.obj;
				try {
					JSONObject jso = new JSONObject(s.getData());
					// A missing key throws JSONException, which is printed; the adapter is still
					// notified and waiting is still cleared below.
					mListData.get(mLovePos).count_love = jso.getString("count_love");
					mListData.get(mLovePos).islove = jso.getString("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mAdapter.notifyDataSetChanged();
				// Lets the next like tap start a new request.
				waiting = false;
			} else {
				// Sent 400 ms after the menu opens; it moves the badge onto ttv2 only if the menu
				// is still open and there are unread messages.
				if (msg.what == 99) {
					if (Status.OPEN == iv.mCurrentStatus && mCountMessage > 0) {
						ttv2.setText("" + mCountMessage);
						setBackground(ttv2, 9, Color.parseColor("#d3321b"));
						ttv2.setVisibility(View.VISIBLE);
						ttv.setVisibility(View.GONE);
					}
				}
			}
		};
	};

	/**
	 * Its mCurrentStatus field is read directly to place the unread badge.
	 */
	private ArcMenu iv;

	/**
	 * Registered with the app's LocalBroadcastManager in onCreate and unregistered in onDestroy.
	 */
	private RefreshItemReceiver mRefreshItemReceiver;

	/**
	 * Circle id from the "typeid" extra; it is passed to every API call and to the image and
	 * notice screens.
	 */
	private String mTypeid;

	/**
	 * Badge on the closed menu; ttv2 is the badge used while the menu is open.
	 */
	private TextView ttv;

	/**
	 * Written by the loader thread; menu item clicks do nothing until it is non-null, and
	 * generateUI reads its fields.
	 */
	private Quanzi mQuanzi;

	/**
	 * The header and adapter are built on the first MSG_GENE only; later MSG_GENE messages just
	 * update the header counters.
	 */
	private boolean mIsFirst = true;

	private TextView ttv2;

	/**
	 * Sets up the views, the menu and list listeners and the refresh receiver, then shows the
	 * progress bar and starts the first load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quan);

		mTypeid = getIntent().getStringExtra("typeid");

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		final int mScreenWidth = outMetrics.widthPixels;

		ttv = (TextView) findViewById(R.id.quan_message);
		ttv2 = (TextView) findViewById(R.id.quan_message2);

		float scale = getResources().getDisplayMetrics().density;
		// 90 dp is converted to pixels with the display density before it is subtracted from the
		// width.
		mRightWidth = mScreenWidth - (int) (90 * scale);

		ImageView back = (ImageView) findViewById(R.id.quan_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes with the slide-right animation that matches the slide-left used to open
				// the other screens.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});
		iv = (ArcMenu) findViewById(R.id.am_menu);

		// Keeps the badge on the view that matches the menu state; when the count is 0 both badges
		// are hidden.
		iv.setOnMenuStatusListener(new OnMenuStatusListener() {

			@Override
			public void onStatusChanged(Status sts) {
				if (mCountMessage > 0) {
					if (Status.CLOSE == sts) {
						ttv2.setVisibility(View.GONE);
						ttv.setVisibility(View.VISIBLE);
					}
					if (Status.OPEN == sts && mCountMessage > 0) {
						// Opening the menu does not move the badge at once; the 99 message does it
						// after 400 ms.
						Message m = Message.obtain();
						m.what = 99;
						mHandler.sendMessageDelayed(m, 400);
					}
				} else {
					ttv.setVisibility(View.GONE);
					ttv2.setVisibility(View.GONE);
				}
			}
		});

		iv.setOnMenuItemClickListener(new OnMenuItemClickListener() {

			@Override
			public void onClick(View view, int pos) {
				// Before the first load succeeds there is no circle name for the image screen, so
				// clicks are ignored.
				if (null == mQuanzi) {
					return;
				}
				// Item 2 opens the circle's images and item 1 opens messages; both then call
				// rotateCButton on the menu.
				if (pos == 2) {
					Intent i = new Intent(QuanActivity.this, ImageActivity.class);
					i.putExtra("typeid", mTypeid);
					i.putExtra("typename", mQuanzi.typename);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					iv.rotateCButton(null, 0, 0, 50);
				} else if (pos == 1) {
					Intent i = new Intent(QuanActivity.this, MessageActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					iv.rotateCButton(null, 0, 0, 50);
				}
			}
		});

		mListView = (IOSListView) findViewById(R.id.quan_list);
		mListView.setPullRefreshEnable(true);
		mListView.setIOSListViewListener(this);

		// Listens for the item refresh action that RefreshItemReceiver handles.
		mRefreshItemReceiver = new RefreshItemReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evreria.jinyuanbao.weiquan.item.refresh");
		AppUtil.getLocalBroadcastManager().registerReceiver(mRefreshItemReceiver, filter);
		mPage = 1;
		// The empty branch keeps ttv2 only when the menu is open with unread messages; otherwise
		// it is hidden.
		if (iv.mCurrentStatus == Status.OPEN && mCountMessage > 0) {
		} else {
			ttv2.setVisibility(View.GONE);
		}
		showProgressBar();
		loadQuanInfoData();
	}
	
	/*
	 * 从图片浏览页返回时做标记
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 333 is the request code used when a thumbnail starts PhotoActivity.
		if(requestCode == 333) {
			donotrefresh = true;
		}
	}

	/**
	 * Re-applies the rule that ttv2 is shown only when the menu is open and the count is positive.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (iv.mCurrentStatus == Status.OPEN && mCountMessage > 0) {
		} else {
			ttv2.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs four blocking calls in order on a new thread: circle details, page mPage of posts, up
	 * to five pinned posts, and the unread count; an exception at any step sends MSG_NETERR
	 * instead of MSG_GENE.
	 */
	private void loadQuanInfoData() {
		if (!isLoading) {
			isLoading = true;
			new Thread() {
				public void run() {
					//isLoading防止重复加载
					try {
						// mQuanzi is assigned before the later calls, so it can already be set
						// when a later call throws.
						mQuanzi = APIUtil.getQuanzi(mTypeid);
						final List<Post> posts = APIUtil.getPosts(APIUtil.getUserId(), mTypeid, mPage + "", mLimit + "", mCurType + "");
						// 只需要获取5条置顶就可以了
						mTopListData = APIUtil.getTopPosts(mTypeid, "1", "5");
						mCountMessage = APIUtil.postMessageCount(APIUtil.getUserId());
						// The posted Runnable and MSG_GENE go into the same queue in that order,
						// so mListData is set before generateUI builds or notifies the adapter.
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								mListData = posts;
								// On the first load the adapter does not exist yet; generateUI
								// creates it when MSG_GENE is handled.
								if(null != mAdapter) {
									mAdapter.notifyDataSetChanged();
								}
								// A null list fails this test, so pull-load is enabled; a short
								// list disables it.
								if(null != mListData && mListData.size() < mLimit) {
									mListView.setPullLoadEnable(false);
								}else {
									mListView.setPullLoadEnable(true);
								}
							}
						});
						Message m = Message.obtain();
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

	/**
	 * Called only from MSG_GENE, after mQuanzi and mTopListData are set; it fills and attaches the
	 * header on the first call.
	 */
	private void generateUI() {
		if (mIsFirst) {
			mHead = LayoutInflater.from(this).inflate(R.layout.quan_head, null);
			// The title view belongs to the activity layout, not to the header.
			TextView appTitle = (TextView) findViewById(R.id.quan_title);
			appTitle.setText(mQuanzi.typename);
			ImageView qzphoto = (ImageView) mHead.findViewById(R.id.quanh_avatar);
			String icon = mQuanzi.icon;
			// The icon URL is stored as the view's tag before the image loader is asked to display
			// it.
			qzphoto.setTag(icon);
			imageLoader.displayImage(icon, qzphoto, options);
			((TextView) mHead.findViewById(R.id.quanh_content)).setText(mQuanzi.typedesc);
			((TextView) mHead.findViewById(R.id.quanh_tzs)).setText(mQuanzi.count_topic);
			((TextView) mHead.findViewById(R.id.quanh_rs)).setText(mQuanzi.count_user);

			LinearLayout ll1 = (LinearLayout) mHead.findViewById(R.id.quanh_t1);
			TextView tv1 = (TextView) mHead.findViewById(R.id.quanh_top1);
			View divider1 = mHead.findViewById(R.id.quanh_l1);

			LinearLayout ll2 = (LinearLayout) mHead.findViewById(R.id.quanh_t2);
			TextView tv2 = (TextView) mHead.findViewById(R.id.quanh_top2);
			View divider2 = mHead.findViewById(R.id.quanh_l2);

			LinearLayout ll3 = (LinearLayout) mHead.findViewById(R.id.quanh_t3);
			TextView tv3 = (TextView) mHead.findViewById(R.id.quanh_top3);
			View divider3 = mHead.findViewById(R.id.quanh_l3);

			LinearLayout ll4 = (LinearLayout) mHead.findViewById(R.id.quanh_t4);
			TextView tv4 = (TextView) mHead.findViewById(R.id.quanh_top4);
			View divider4 = mHead.findViewById(R.id.quanh_l4);

			LinearLayout ll5 = (LinearLayout) mHead.findViewById(R.id.quanh_t5);
			TextView tv5 = (TextView) mHead.findViewById(R.id.quanh_top5);

			TextView gonggao = (TextView) mHead.findViewById(R.id.quanh_gonggao);

			// Header rows are shown according to how many pinned posts arrived. Rows 4 and 5 and
			// dividers 3 and 4 are only changed in the 4 and 5 branches, so otherwise they keep
			// their layout visibility.
			if (null == mTopListData || mTopListData.size() == 0) {
				ll1.setVisibility(View.GONE);
				divider1.setVisibility(View.GONE);
				ll2.setVisibility(View.GONE);
				divider2.setVisibility(View.GONE);
				ll3.setVisibility(View.GONE);
				gonggao.setVisibility(View.GONE);
			} else {
				if (mTopListData.size() == 1) {
					tv1.setText(mTopListData.get(0).title);
					ll1.setOnClickListener(new TopOnClickListener(mTopListData.get(0).topicid));

					ll1.setVisibility(View.VISIBLE);
					divider1.setVisibility(View.GONE);
					ll2.setVisibility(View.GONE);
					divider2.setVisibility(View.GONE);
					ll3.setVisibility(View.GONE);

					gonggao.setVisibility(View.VISIBLE);
				} else if (mTopListData.size() == 2) {
					// With two pinned posts, rows 1 and 2 and the divider between them are shown,
					// while divider 2 and row 3 are hidden.
					tv1.setText(mTopListData.get(0).title);
					ll1.setOnClickListener(new TopOnClickListener(mTopListData.get(0).topicid));
					tv2.setText(mTopListData.get(1).title);
					ll2.setOnClickListener(new TopOnClickListener(mTopListData.get(1).topicid));

					ll1.setVisibility(View.VISIBLE);
					divider1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					divider2.setVisibility(View.GONE);
					ll3.setVisibility(View.GONE);

					gonggao.setVisibility(View.VISIBLE);
				} else if (mTopListData.size() == 3) {
					tv1.setText(mTopListData.get(0).title);
					ll1.setOnClickListener(new TopOnClickListener(mTopListData.get(0).topicid));
					tv2.setText(mTopListData.get(1).title);
					ll2.setOnClickListener(new TopOnClickListener(mTopListData.get(1).topicid));
					tv3.setText(mTopListData.get(2).title);
					ll3.setOnClickListener(new TopOnClickListener(mTopListData.get(2).topicid));

					ll1.setVisibility(View.VISIBLE);
					divider1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					divider2.setVisibility(View.VISIBLE);
					ll3.setVisibility(View.VISIBLE);

					gonggao.setVisibility(View.VISIBLE);
				} else if (mTopListData.size() == 4) {
					tv1.setText(mTopListData.get(0).title);
					ll1.setOnClickListener(new TopOnClickListener(mTopListData.get(0).topicid));
					tv2.setText(mTopListData.get(1).title);
					ll2.setOnClickListener(new TopOnClickListener(mTopListData.get(1).topicid));
					tv3.setText(mTopListData.get(2).title);
					ll3.setOnClickListener(new TopOnClickListener(mTopListData.get(2).topicid));
					tv4.setText(mTopListData.get(3).title);
					ll4.setOnClickListener(new TopOnClickListener(mTopListData.get(3).topicid));

					ll1.setVisibility(View.VISIBLE);
					divider1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					divider2.setVisibility(View.VISIBLE);
					ll3.setVisibility(View.VISIBLE);
					divider3.setVisibility(View.VISIBLE);
					ll4.setVisibility(View.VISIBLE);

					gonggao.setVisibility(View.VISIBLE);
				} else if (mTopListData.size() == 5) {
					tv1.setText(mTopListData.get(0).title);
					ll1.setOnClickListener(new TopOnClickListener(mTopListData.get(0).topicid));
					tv2.setText(mTopListData.get(1).title);
					ll2.setOnClickListener(new TopOnClickListener(mTopListData.get(1).topicid));
					tv3.setText(mTopListData.get(2).title);
					ll3.setOnClickListener(new TopOnClickListener(mTopListData.get(2).topicid));
					tv4.setText(mTopListData.get(3).title);
					ll4.setOnClickListener(new TopOnClickListener(mTopListData.get(3).topicid));
					tv5.setText(mTopListData.get(4).title);
					ll5.setOnClickListener(new TopOnClickListener(mTopListData.get(4).topicid));

					ll1.setVisibility(View.VISIBLE);
					divider1.setVisibility(View.VISIBLE);
					ll2.setVisibility(View.VISIBLE);
					divider2.setVisibility(View.VISIBLE);
					ll3.setVisibility(View.VISIBLE);
					divider3.setVisibility(View.VISIBLE);
					ll4.setVisibility(View.VISIBLE);
					divider4.setVisibility(View.VISIBLE);
					ll5.setVisibility(View.VISIBLE);

					gonggao.setVisibility(View.VISIBLE);
				}
			}
			// Opens the notice screen for this circle whether or not the notice row is visible.
			gonggao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(QuanActivity.this, GonggaoActivity.class);
					i.putExtra("typeid", mTypeid);
					startActivity(i);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			// Each tab gets a ContentClickListener carrying its sort type.
			mNewButton = (TextView) mHead.findViewById(R.id.quanh_zuixin);
			mNewButton.setOnClickListener(new ContentClickListener(POST_NEW));
			mHotButton = (TextView) mHead.findViewById(R.id.quanh_remen);
			mHotButton.setOnClickListener(new ContentClickListener(POST_HOT));
			// The header is added before the adapter is set.
			mListView.addHeaderView(mHead);

			mAdapter = new QuanAdapter(this);
			mListView.setAdapter(mAdapter);
			mIsFirst = false;
		} else {
			((TextView) mHead.findViewById(R.id.quanh_tzs)).setText(mQuanzi.count_topic);
			((TextView) mHead.findViewById(R.id.quanh_rs)).setText(mQuanzi.count_user);
			// Only the topic and member counters change on later loads; pinned rows keep their
			// first values.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Opens PostActivity for a pinned topic. Unlike list rows, it does not set index or pass
	 * isSendBroadcast.
	 */
	private class TopOnClickListener implements OnClickListener {

		String mID;

		public TopOnClickListener(String id) {
			mID = id;
		}

		@Override
		public void onClick(View v) {
			Intent i = new Intent(QuanActivity.this, PostActivity.class);
			i.putExtra("topicid", mID);
			startActivity(i);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * Switches between the new and hot sort orders: it colours the chosen tab, resets to page 1
	 * and replaces the list with a fresh first page.
	 */
	private class ContentClickListener implements OnClickListener {

		int mFlag;

		public ContentClickListener(int flag) {
			mFlag = flag;
		}

		@Override
		public void onClick(View v) {
			// Re-enables load-more that an earlier short page may have disabled.
			mListView.setPullLoadEnable(true);
			if (mFlag == POST_NEW) {
				mCurType = POST_NEW;
				mNewButton.setTextColor(getResources().getColor(R.color.bgcolor_orange));
				mHotButton.setTextColor(getResources().getColor(R.color.black_buttontext));
			} else if (mFlag == POST_HOT) {
				mCurType = POST_HOT;
				mNewButton.setTextColor(getResources().getColor(R.color.black_buttontext));
				mHotButton.setTextColor(getResources().getColor(R.color.bgcolor_orange));
			}
			showProgressBar();
			mPage = 1;
			new Thread() {
				public void run() {
					try {
						Message m = Message.obtain();
						// The fetch and mPage++ run on the worker thread, so the next load-more
						// after this asks for page 2.
						m.obj = APIUtil.getPosts(APIUtil.getUserId(), mTypeid, mPage + "", mLimit + "", mCurType + "");
						mPage++;
						m.what = MSG_LIST_ONLY;
						mHandler.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
						Message m = Message.obtain();
						m.what = MSG_NETERR;
						mHandler.sendMessage(m);
					}
				}
			}.start();
		}
	}

	/**
	 * Pull-to-refresh: clears isLoadMore so a pending load-more page is dropped, resets to page 1
	 * and reloads everything through loadQuanInfoData.
	 */
	@Override
	public void onRefresh() {
		isLoadMore = false;
		mPage = 1;
		if (iv.mCurrentStatus == Status.OPEN && mCountMessage > 0) {
		} else {
			ttv2.setVisibility(View.GONE);
		}
		loadQuanInfoData();
	}

	/**
	 * Fetches page mPage in the current sort order; only JSONException is caught here, and it is
	 * reported as MSG_LOAD_ERR.
	 */
	@Override
	public void onLoadMore() {
		if (!isLoadingMore) {
			isLoadingMore = true;
			// Tells the MSG_LOAD handler to append the page rather than drop it.
			isLoadMore = true;
			new Thread() {
				public void run() {
					try {
						List<Post> posts = APIUtil.getPosts(APIUtil.getUserId(), mTypeid, mPage + "", mLimit + "", mCurType + "");
						Message m = Message.obtain();
						m.what = MSG_LOAD;
						m.obj = posts;
						mHandler.sendMessage(m);
						isLoadingMore = false;
					} catch (JSONException e) {
						e.printStackTrace();
						Message m = Message.obtain();
						m.what = MSG_LOAD_ERR;
						mHandler.sendMessage(m);
						isLoadingMore = false;
					}
				}
			}.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field keeps a second unregister from running.
		if (null != mRefreshItemReceiver) {
			AppUtil.getLocalBroadcastManager().unregisterReceiver(mRefreshItemReceiver);
			mRefreshItemReceiver = null;
		}
	}

	/**
	 * Binds each Post in mListData to a row. getView inflates a new row on every call instead of
	 * reusing convertView, so the thumbnail container always starts empty.
	 */
	private class QuanAdapter extends BaseAdapter {

		/**
		 * Overwritten on every getView call; it only refers to the row being built.
		 */
		private ViewHolder mViewHolder;
		private LayoutInflater mInflater;
		private int mResource;

		public QuanAdapter(Context context) {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mResource = R.layout.quan_item;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view = mInflater.inflate(mResource, parent, false);
			mViewHolder = new ViewHolder(view);
			final int pos = position;
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Records the row so RefreshItemReceiver knows which post to update later.
					index = pos;
					Intent intent = new Intent(QuanActivity.this, PostActivity.class);
					intent.putExtra("topicid", getItem(pos).topicid);
					intent.putExtra("isSendBroadcast", true);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			final String avatarUrl = getItem(position).user.photo;
			final String userId = getItem(position).user.userid;
			mViewHolder.mAvatar.setTag(avatarUrl);
			// A photo value of the literal text "null" skips loading the avatar.
			if (!avatarUrl.equals("null")) {
				imageLoader.displayImage(avatarUrl, mViewHolder.mAvatar, options);
			}
			// The avatar opens a web view whose address is a fixed base with the poster's user id
			// appended.
			mViewHolder.mAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(QuanActivity.this, WebViewActivity.class);
					intent.putExtra("url", "http://www.shop.example/" + userId);
					intent.putExtra("title", "妙店");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			mViewHolder.mTitle.setText(getItem(position).user.username);
			mViewHolder.mContent.setText(getItem(position).content);
			final String[] pics = getItem(position).photos;
			final String[] bigpics = getItem(position).bigphotos;

			// Adds one square thumbnail per small photo, with a 20 px right margin; tapping one
			// opens PhotoActivity with its index and the large photo array, using request code
			// 333.
			if (pics != null && pics.length > 0) {
				int l = pics.length;
				// With mRightWidth 810, each thumbnail is 270 px wide and high.
				int picWidth = mRightWidth / 3;
				ImageView[] ivs = new ImageView[l];
				for (int i = 0; i < l; i++) {
					ivs[i] = new ImageView(QuanActivity.this);
					LayoutParams lp = new LayoutParams(picWidth, picWidth, 0);
					lp.setMargins(0, 0, 20, 0);
					ivs[i].setLayoutParams(lp);
					ivs[i].setScaleType(ScaleType.FIT_XY);
					ivs[i].setBackgroundDrawable(QuanActivity.this.getResources().getDrawable(R.drawable.gray_pic));
					final int poi = i;
					ivs[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(QuanActivity.this, PhotoActivity.class);
							intent.putExtra("select", poi);
							intent.putExtra("photos", bigpics);
							startActivityForResult(intent, 333);
						}
					});
					mViewHolder.mLl.addView(ivs[i]);
					imageLoader.displayImage(pics[i], ivs[poi], options);
				}
			} else {
				mViewHolder.mLl.setVisibility(View.GONE);
			}

			// A count of "0" is shown as empty text rather than as a zero.
			mViewHolder.mCountUp.setText(getItem(position).count_love);
			if ("0".equals(getItem(position).count_love)) {
				mViewHolder.mCountUp.setText("");
			}
			// An islove value of "1" selects the ding icon; null or any other value selects zan.
			String llove = getItem(position).islove;
			if (null != llove && llove.equals("1")) {
				Drawable drawable = QuanActivity.this.getResources().getDrawable(R.drawable.ding);
				// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
				// to its minimum size first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mViewHolder.mCountUp.setCompoundDrawables(drawable, null, null, null);
			} else {
				Drawable drawable = QuanActivity.this.getResources().getDrawable(R.drawable.zan);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mViewHolder.mCountUp.setCompoundDrawables(drawable, null, null, null);
			}
			mViewHolder.mCountUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one like request runs at a time; waiting is cleared by MSG_TEXT or by
					// the failure paths below.
					if (waiting) {
						Toast.makeText(QuanActivity.this, "请勿频繁点击", Toast.LENGTH_SHORT).show();
					} else {
						mLovePos = pos;
						showProgressBar();
						waiting = true;
						new Thread() {
							public void run() {
								// An empty reply ends the request without a message, so the row
								// keeps its old count.
								String s = APIUtil.postLove(APIUtil.getUserId(), getItem(pos).topicid);
								if (TextUtils.isEmpty(s)) {
									waiting = false;
									hideProgressBar();
								} else {
									try {
										JSONResult jsr = new JSONResult(s);
										Message m = Message.obtain();
										m.obj = jsr;
										m.what = MSG_TEXT;
										mHandler.sendMessage(m);
									} catch (JSONException e) {
										e.printStackTrace();
										waiting = false;
										hideProgressBar();
									}
								}
							};
						}.start();
					}
				}
			});
			// The reply count is shown as empty text when it is "0".
			mViewHolder.mCountReply.setText(getItem(position).count_comment);
			if ("0".equals(getItem(position).count_comment)) {
				mViewHolder.mCountReply.setText("");
			}
			mViewHolder.mCountReply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					index = pos;
					Intent intent = new Intent(QuanActivity.this, PostActivity.class);
					intent.putExtra("topicid", getItem(pos).topicid);
					intent.putExtra("focus", true);
					intent.putExtra("isSendBroadcast", true);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			// Up to two replies are shown, each with the commenter's name in black before the
			// text. Only lengths 1 and 2 set the reply rows; other lengths leave them as inflated.
			if (null == getItem(position).comments || getItem(position).comments.length == 0) {
				mViewHolder.mLine.setVisibility(View.GONE);
				mViewHolder.mReply1.setVisibility(View.GONE);
				mViewHolder.mReply2.setVisibility(View.GONE);
			} else {
				if (getItem(position).comments.length == 1) {
					Spanned text = Html.fromHtml("<font color=#000000>" + getItem(position).comments[0].user.username + ":</font>" + getItem(position).comments[0].content);
					mViewHolder.mReply1.setText(text);
					mViewHolder.mLine.setVisibility(View.VISIBLE);
					mViewHolder.mReply1.setVisibility(View.VISIBLE);
					mViewHolder.mReply2.setVisibility(View.GONE);
				} else if (getItem(position).comments.length == 2) {
					Spanned text1 = Html.fromHtml("<font color=#000000>" + getItem(position).comments[0].user.username + ":</font>" + getItem(position).comments[0].content);
					mViewHolder.mReply1.setText(text1);
					Spanned text2 = Html.fromHtml("<font color=#000000>" + getItem(position).comments[1].user.username + ":</font>" + getItem(position).comments[1].content);
					mViewHolder.mReply2.setText(text2);
					mViewHolder.mLine.setVisibility(View.VISIBLE);
					mViewHolder.mReply1.setVisibility(View.VISIBLE);
					mViewHolder.mReply2.setVisibility(View.VISIBLE);
				}
			}
			return view;
		}

		@Override
		public int getCount() {
			// Zero rows while no posts have loaded, so the list shows only its header.
			return mListData == null ? 0 : mListData.size();
		}

		@Override
		public Post getItem(int position) {
			// Returns null when the list is null or empty, and otherwise reads mListData at that
			// position.
			return (mListData == null || mListData.size() == 0) ? null : mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Looks up a row's child views once per inflated row.
	 */
	class ViewHolder {
		private ImageView mAvatar;
		private TextView mTitle;
		private TextView mContent;
		private LinearLayout mLl;
		private TextView mCountUp;
		private TextView mCountReply;
		private View mLine;
		private TextView mReply1;
		private TextView mReply2;

		public ViewHolder(View convertView) {
			mAvatar = (ImageView) convertView.findViewById(R.id.quan_li_avatar);
			mTitle = (TextView) convertView.findViewById(R.id.quan_li_title);
			mContent = (TextView) convertView.findViewById(R.id.quan_li_content);

			mLl = (LinearLayout) convertView.findViewById(R.id.quan_li_ll);
			mCountUp = (TextView) convertView.findViewById(R.id.quan_li_count_zan);
			mCountReply = (TextView) convertView.findViewById(R.id.quan_li_count_reply);
			mLine = convertView.findViewById(R.id.quan_li_line);
			mReply1 = (TextView) convertView.findViewById(R.id.quan_li_reply1);
			mReply2 = (TextView) convertView.findViewById(R.id.quan_li_reply2);
		}
	}
	
	/**
	 * On the refresh broadcast, it fetches the topic's counts, like state and replies on a new
	 * thread, copies them into the post at index and redraws the list.
	 */
	private class RefreshItemReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			logger.v("收到广播，刷新item:topicid:" + intent.getStringExtra("topicid") + "  groupid:" + mTypeid);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						// The topic id comes from the broadcast, but the result is written to the
						// row at index, so the two are expected to refer to the same post.
						QuanItemInfo quanItemInfo = APIUtil.getItemInfo(mTypeid, intent.getStringExtra("topicid"), APIUtil.getUserId());
						logger.v("index:" + index + "::" + quanItemInfo);
						// Skips the update when no row has been opened or index lies outside the
						// current list.
						if (null != mListData && index >= 0 && index < mListData.size()) {
							Post post = mListData.get(index);
							logger.v("post:" + post);
							if (null != post) {
								
								post.count_comment = quanItemInfo.countComment;
								post.count_love = quanItemInfo.countLove;
								post.islove = quanItemInfo.islove;
								// A null reply list keeps the post's existing comments; otherwise
								// each reply becomes a Comment holding only the username and the
								// content.
								if(null != quanItemInfo.replyInfos) {
									int size = quanItemInfo.replyInfos.size();
									Comment[] comments = new Comment[size];
									for (int i = 0; i < size; i++) {
										Comment comment = new Comment();
										User user = new User();
										user.username = quanItemInfo.replyInfos.get(i).username;
										comment.content = quanItemInfo.replyInfos.get(i).content;
										comment.user = user;
										comments[i] = comment;
									}
									
									post.comments = comments;
								}
							}
							// The fields were changed on the worker thread; the adapter is
							// notified on the UI thread.
							runOnUiThread(new  Runnable() {
								
							    public void run() {
							    	mAdapter.notifyDataSetChanged();
							    }  
							});  
						}
					} catch (Exception e) {
						// Any failure is printed and the row keeps its old values.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	//将TextView的背景设为圆角
	public void setBackground(TextView tv, int dipRadius, int badgeColor) {
		// Builds a rounded rectangle badge: the eight radii are the x and y radius for each of the
		// four corners, so at density 2 a radius of 9 dp becomes 18 px.
		int radius = dip2Px(dipRadius);
		float[] radiusArray = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
		RoundRectShape roundRect = new RoundRectShape(radiusArray, null, null);
		ShapeDrawable bgDrawable = new ShapeDrawable(roundRect);
		bgDrawable.getPaint().setColor(badgeColor);
		tv.setBackgroundDrawable(bgDrawable);
	}
	/**
	 * Adds 0.5 before truncating so the result rounds to the nearest pixel; for example, 9 dp at
	 * density 1.5 gives 13.5 + 0.5 = 14 px.
	 */
	private int dip2Px(float dip) {
		return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * True while a like request is in flight; it blocks further like taps with a toast.
	 */
	private boolean waiting = false;

}
