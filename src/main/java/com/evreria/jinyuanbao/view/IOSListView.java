package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a load-more footer, both built in code. The header
 * is always the list's first row (0 px high until pulled, as in RefreshListView it is hidden by a
 * negative top padding), so the adapter's rows start at position 1. The footer shows while
 * pull-load is enabled; tapping it, or scrolling up to it, calls onLoadMore().
 */
public class IOSListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOSListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final float PULL_RATIO = 1.8f;// 手指移动距离与头部露出高度之比

	private LinearLayout mHeader;
	private TextView mHeaderText;
	private int mHeaderHeight;
	private int mHeaderVisible;
	private TextView mFooterText;

	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private boolean mLoading;
	private float mLastY = -1;
	// Sum of the current gesture's moves; below 0 the finger went up, towards the footer.
	private float mDragDistance;
	private IOSListViewListener mListener;
	private OnScrollListener mScrollListener;

	public IOSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		setHeaderVisible(0);
		addHeaderView(mHeader, null, false);

		LinearLayout footer = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (50 * density)));
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setIOSListViewListener(IOSListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable && !mRefreshing) {
			setHeaderVisible(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mLoading = false;
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderText.setText("下拉刷新");
			setHeaderVisible(0);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	/** The caller's listener gets every scroll event; the list keeps its own for load-more. */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void setHeaderVisible(int height) {
		mHeaderVisible = Math.max(height, 0);
		mHeader.setPadding(0, mHeaderVisible - mHeaderHeight, 0, 0);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mLoading || mRefreshing) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDragDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The DOWN may have gone to a row; then the first MOVE starts the gesture.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
				mDragDistance = 0;
			}
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			mDragDistance += dy;
			if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || mHeaderVisible > 0)) {
				setHeaderVisible(mHeaderVisible + (int) (dy / PULL_RATIO));
				mHeaderText.setText(mHeaderVisible > mHeaderHeight ? "释放刷新" : "下拉刷新");
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mHeaderVisible > 0 && !mRefreshing) {
				// Released past the header's full height: refresh, keeping the header in view.
				if (mEnablePullRefresh && mHeaderVisible > mHeaderHeight
						&& ev.getAction() == MotionEvent.ACTION_UP) {
					mRefreshing = true;
					mHeaderText.setText("正在刷新...");
					setHeaderVisible(mHeaderHeight);
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					setHeaderVisible(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A drag or fling upwards that comes to rest with the footer row in view loads more.
		if (scrollState == SCROLL_STATE_IDLE && mDragDistance < 0
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			mDragDistance = 0;
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
