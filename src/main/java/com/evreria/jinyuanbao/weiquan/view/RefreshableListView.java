/*
 * A ListView that adds pull-to-refresh on a header and load-more on a footer. The header starts
 * hidden by a negative top padding equal to its measured height. Touch events drive a four-state
 * machine (NONE, PULL, RELEASE, REFRESHING), and refreshViewByState applies the padding, arrow and
 * text for each state. The list registers itself as its own scroll listener, so onScroll caches
 * the positions that both the touch code and the bottom-load check read. Callers must call
 * refreshComplete after onRefresh and loadComplete after onLoad; otherwise the header stays open
 * and no further load fires.
 */
package com.evreria.jinyuanbao.weiquan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener {

	private View					mTopView;				// listview headerview
	/**
	 * Measured once in initView; it is both the padding that hides the header and the unit for the
	 * 1.5x release threshold.
	 */
	private int 					mTopHeight;				// header的高度
	private IReFreshListener 		mOnRefreshListener;		// 刷新监听
	private int 					mState;                 // 当前headerview的状态
	private boolean 				mIsAtTop ;              // listview是否在顶部标志
	private int 					mStartY ;               // 在onTouch时获得的y坐标
	final int 						NONE = 0;	// 正常状态
	final int 						PULL = 1;	// 提示下拉刷新
	final int 						RELEASE = 2;// 提示释放刷新
	final int 						REFRESHING = 3;// 提示正在刷新
	/**
	 * Cached by onScroll; 0 means the header row is the topmost visible item, the only position
	 * where a pull can start.
	 */
	private int 					mFirstVisibleItem;
	/** bottom section **/
	private View					mFooter;
	private ILoadListener			mLoadListener;
	private int 					mScrollState;
	/**
	 * One past the last visible position (first + count), so it equals mTotalItemCount exactly
	 * when the last row, the footer, is on screen.
	 */
	private int 					mLastVisibleItem;
	private View					mFooterContent;
	private int 					mTotalItemCount;
	/**
	 * Set when onLoad fires and cleared only by loadComplete, so an idle stop at the bottom
	 * triggers at most one load at a time.
	 */
	private boolean 				mIsBottomLoading;
	
	
	
	public RefreshableListView(Context context) {
		super(context);
		initView(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	/**
	 * Measuring must come before setTopViewPadding because the hide offset is the header's height.
	 * The footer content starts GONE so the footer shows nothing until a load begins.
	 */
	private void initView(Context context) {
		LayoutInflater inflater=LayoutInflater.from(context);
		mTopView=inflater.inflate(R.layout.land_list_header,null);
		mFooter=inflater.inflate(R.layout.land_list_footer, null);
		mFooterContent=mFooter.findViewById(R.id.id_landf_ll);
		mFooterContent.setVisibility(View.GONE);
		measureView(mTopView);
		mTopHeight= mTopView.getMeasuredHeight();
		Log.i("tag", "headerHeight = " + mTopHeight);
		setTopViewPadding(-mTopHeight);
		addHeaderView(mTopView);
		addFooterView(mFooter);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState; 
		// Example: header + 20 rows + footer gives a total of 22; with first 15 and 7 visible,
		// last is 22, so the list coming to rest there starts a load.
		if((mTotalItemCount == mLastVisibleItem)&&scrollState==SCROLL_STATE_IDLE){
			if(!mIsBottomLoading){
				mIsBottomLoading = true;
				mFooter.findViewById(R.id.id_landf_ll).setVisibility(View.VISIBLE);
				if(null != mLoadListener){
					mLoadListener.onLoad();
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		mFirstVisibleItem = firstVisibleItem;
		mLastVisibleItem = firstVisibleItem + visibleItemCount;
		mTotalItemCount = totalItemCount;
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
//				按下时记录起始y坐标
			case MotionEvent.ACTION_DOWN:
				// A touch that starts below the top never sets mIsAtTop, so onMove ignores the
				// whole drag.
				if (mFirstVisibleItem  == 0) {
					mIsAtTop = true;
					mStartY = (int)ev.getY();
				}
				break;
//				Touch滑动，根据具体情况刷新ui和headerview的状态
			case MotionEvent.ACTION_MOVE:
				onMove(ev);
				break;
				//离开时候判断是否下拉超过了一定距离，超过显示正在刷新
			case MotionEvent.ACTION_UP:
				// Lifting in NONE or REFRESHING changes nothing; the header stays open until
				// refreshComplete.
				if (mState == RELEASE) {
					mState = REFRESHING; 
					refreshViewByState();
					if (mOnRefreshListener != null) {
						mOnRefreshListener.onRefresh();
					}
				}else if(mState == PULL){
					mState = NONE;
					mIsAtTop = false;
					refreshViewByState();
				}
				break;
		}
		// Always forwarded so the list still scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}
	
	private void onMove(MotionEvent ev) {
		if (!mIsAtTop) {
			return;
		}
		
		int tempY = (int) ev.getY();
		int space = tempY - mStartY;
		// The header padding follows the finger: with height 60 and a 30 px drag the padding is
		// -30 and half the header shows; at 60 px it shows fully.
		int topPadding = space - mTopHeight;
		switch (mState) {
			case NONE: //正常状态
				// Entering PULL only swaps the header's text and arrow; the padding starts
				// tracking on the next move.
				if (space > 0 && (mFirstVisibleItem == 0)) {
					mState = PULL;
					refreshViewByState();
				} 
				break;
			case PULL:  //提示下拉刷新
				setTopViewPadding(topPadding);
				// With height 60 the threshold is 90 px, and the list must also be in a touch
				// scroll.
				if (space > mTopHeight*1.5 && mScrollState == SCROLL_STATE_TOUCH_SCROLL) {
					mState = RELEASE;
					refreshViewByState();
				}
				break;
		
			case RELEASE://提示释放刷新
				setTopViewPadding(topPadding);
				// Dragging back to or above the start point closes the header; dropping below 1.5x
				// height returns to PULL. REFRESHING has no case here, so moves during a refresh
				// leave the header where it is.
				if (space <= 0) {
					mState = NONE;
					mIsAtTop = false;
					refreshViewByState();
				} else if (space < mTopHeight*1.5) {
					mState = PULL;
					refreshViewByState();
				}
				break;
		}	
	}

	// 刷新headerview的状态
	private void refreshViewByState() {

		TextView tip =  (TextView) mTopView.findViewById(R.id.id_landl_tv);
		ImageView arrow = (ImageView) mTopView.findViewById(R.id.id_landl_pic);
		ProgressBar progress = (ProgressBar) mTopView.findViewById(R.id.id_landl_progress);
		// Fresh animations are built on each call. Fill-after keeps the arrow at its end angle,
		// 180 degrees for RELEASE and 0 for PULL, rotating about its centre.
		RotateAnimation anim = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(500L);
		anim.setFillAfter(true);
		RotateAnimation reverseAnim = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnim.setDuration(500L);
		reverseAnim.setFillAfter(true);
		switch(mState){
		case NONE:
			arrow.clearAnimation();
			// Hides the header again by moving its content up by its own height.
			setTopViewPadding(-mTopHeight);
			break;
		case PULL:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("下拉可以刷新！");
			arrow.clearAnimation();
			arrow.setAnimation(reverseAnim);
			break;
		case RELEASE:
			arrow.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			tip.setText("松开可以刷新！");
			arrow.clearAnimation();
			arrow.setAnimation(anim);
			break;
		case REFRESHING:
			// Zero padding keeps the header fully visible at its natural height while refreshing.
			setTopViewPadding(0);
			arrow.setVisibility(View.GONE);
			progress.setVisibility(View.VISIBLE);
			tip.setText("正在刷新...");
			arrow.clearAnimation();
			break;
		}
	
	}
	
	// 调整headview的padding，来达到显示或隐藏headview的目的
	private void setTopViewPadding(int topPadding) {
		// Only the top padding changes; a negative value moves the header content above the list's
		// top edge.
		mTopView.setPadding(mTopView.getPaddingLeft(), topPadding,
				mTopView.getPaddingRight(), mTopView.getPaddingBottom());
		mTopView.invalidate();
	}
	
	
	// 测量headerview的高度
	private void measureView(View child) {
		// The header is not attached yet, so it is measured by hand here.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
				0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// WRAP_CONTENT (-2) and MATCH_PARENT (-1) are not positive, so the default params give an
		// UNSPECIFIED height and the header reports its natural content height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}
	
	// header下拉完成后的刷新
	public void refreshComplete() {
		// Resetting to NONE hides the header; then the completion time goes into the header's
		// last-update text.
		mState = NONE;
		mIsAtTop = false;
		refreshViewByState();
		TextView lastupdatetime=(TextView) mTopView.findViewById(R.id.id_landl_lastupdate);
		// Formatted in the device's default time zone.
		SimpleDateFormat format =   new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		Date date =   new Date(System.currentTimeMillis());
		String time =   format.format(date);
		lastupdatetime.setText(time);
	}
	
	// 设置下拉刷新监听
	public void setOnReFreshListener(IReFreshListener onRefreshListener) {
		this.mOnRefreshListener = onRefreshListener;
	}
	
	public void loadComplete(){
		// Re-arms the bottom check in onScrollStateChanged and hides the loading row.
		mIsBottomLoading = false;
		mFooterContent.setVisibility(View.GONE);
	} 
	
	public void setOnLoadListener(ILoadListener iLoadListener){
		this.mLoadListener = iLoadListener;
	}
	
	/**
	 * Called each time the list comes to rest with the footer visible and no load pending.
	 */
	public interface ILoadListener{
		public void onLoad();
	}
	
	/**
	 * Called when a pull is released past the threshold; the implementer must finish with
	 * refreshComplete.
	 */
	public interface IReFreshListener {
		public void onRefresh(); 
	}
}
