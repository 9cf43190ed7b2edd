/*
 * A ListView with a pull-down refresh header and a load-more footer. Both views are hidden by a
 * negative top padding equal to their measured height. onTouchEvent turns a downward drag at the
 * top of the list into header padding and moves between the pull, release and refreshing states;
 * setCurrentOption updates the arrow, text and progress bar for each state. Reaching the last row
 * starts a load through the footer. The owner of the OnRefreshListener must call onRefreshFinish
 * after either callback, because that call is what hides the header and footer again and
 * re-enables both gestures.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private RotateAnimation animationUp;
	private RotateAnimation animationDown;

	private LinearLayout refresh_listview_header;
	private LinearLayout refresh_listview_footer_root;
	private LinearLayout refresh_listview_header_view;
	private ImageView refresh_listview_header_image;
	private ProgressBar refresh_listview_header_progressbar;
	private TextView refresh_listview_header_text;
	private TextView refresh_listview_header_time;

	/**
	 * -1 marks "no touch start recorded", so a MOVE that arrives without a DOWN takes its own
	 * position as the start.
	 */
	private int startY = -1;
	/**
	 * The current state lives in the static CURRENTOPTION, so it is shared by every
	 * RefreshListView instance, not kept per list.
	 */
	private final static int PULL_REFRESH = 1;// 下拉刷新
	private final static int RELEASE_REFRESH = 2;// 释放刷新
	private final static int IS_REFRESH = 3;// 正在刷新
	// 默认是下拉刷新
	private static int CURRENTOPTION = PULL_REFRESH;
	private int firstVisibleItem = -1;
	private int height;
	private int footHeight;
	private boolean isLoading = false;
	private OnRefreshListener listener;
	private View viewPager;

	public RefreshListView(Context context) {
		super(context);
		initHeader();
		initFoot();
		this.setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader();
		initFoot();
		this.setOnScrollListener(this);
	}

	/**
	 * 下拉刷新下来之后的状态恢复
	 */
	public void onRefreshFinish() {
		// Returns to the pull state and hides the header. The footer is hidden and isLoading
		// cleared only if a load was running.
		CURRENTOPTION = PULL_REFRESH;
		refresh_listview_header_progressbar.setVisibility(View.INVISIBLE);
		refresh_listview_header_text.setText("下拉刷新");
		refresh_listview_header_image.setVisibility(View.VISIBLE);
		refresh_listview_header_view.setPadding(0, -height, 0, 0);
		if (isLoading) {
			isLoading = false;
			refresh_listview_footer_root.setPadding(0, -footHeight, 0, 0);
		}
	}

	/**
	 * 初始化listview脚部
	 */
	private void initFoot() {
		View foot = View.inflate(getContext(), R.layout.refresh_listview_foot,
				null);
		refresh_listview_footer_root = (LinearLayout) foot
				.findViewById(R.id.refresh_listview_footer_root);
		// measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural height, which is
		// then used as the negative padding that hides it.
		refresh_listview_footer_root.measure(0, 0);
		footHeight = refresh_listview_footer_root.getMeasuredHeight();
		refresh_listview_footer_root.setPadding(0, -footHeight, 0, 0);
		this.addFooterView(foot);
	}

	/**
	 * 初始化listview头部
	 */
	private void initHeader() {
		View header = View.inflate(getContext(),
				R.layout.refresh_listview_header, null);
		refresh_listview_header = (LinearLayout) header
				.findViewById(R.id.refresh_listview_header);
		refresh_listview_header_view = (LinearLayout) header
				.findViewById(R.id.refresh_listview_header_view);
		refresh_listview_header_image = (ImageView) header
				.findViewById(R.id.refresh_listview_header_image);
		refresh_listview_header_progressbar = (ProgressBar) header
				.findViewById(R.id.refresh_listview_header_progressbar);
		refresh_listview_header_text = (TextView) header
				.findViewById(R.id.refresh_listview_header_text);
		refresh_listview_header_time = (TextView) header
				.findViewById(R.id.refresh_listview_header_time);
		refresh_listview_header_view.measure(0, 0);
		height = refresh_listview_header_view.getMeasuredHeight();
		refresh_listview_header_view.setPadding(0, -height, 0, 0);
		this.addHeaderView(header);
		initAnimation();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A MOVE is ignored while refreshing, so the header stays fully open until
			// onRefreshFinish.
			if (startY == -1)
				startY = (int) ev.getY();
			int endY = (int) ev.getY();
			if (CURRENTOPTION == IS_REFRESH)
				break;
			int distance = endY - startY;
			// Only a downward drag while the first row (the header) is visible moves the header.
			// For example, with a 120px header and a 150px drag, the padding is 30, which is at
			// least 0, so the state becomes release. Dragging back to 100px gives -20, so it
			// returns to pull.
			if (distance > 0 && firstVisibleItem == 0) {
				int paddingTop = -height + distance;
				if (paddingTop >= 0 && CURRENTOPTION == PULL_REFRESH) {
					CURRENTOPTION = RELEASE_REFRESH;
					setCurrentOption();
				}
				if (paddingTop < 0 && CURRENTOPTION == RELEASE_REFRESH) {
					CURRENTOPTION = PULL_REFRESH;
					setCurrentOption();
				}
				refresh_listview_header_view.setPadding(0, -height + distance,
						0, 0);
				// Consuming the move here keeps ListView from also scrolling while the header is
				// being pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing past the threshold opens the full header and notifies the listener;
			// releasing short of it snaps the header shut.
			if (CURRENTOPTION == RELEASE_REFRESH) {
				CURRENTOPTION = IS_REFRESH;
				setCurrentOption();
				if (listener != null) {
					listener.onPullDownRefresh();
				}
			} else if (CURRENTOPTION == PULL_REFRESH) {
				refresh_listview_header_view.setPadding(0, -height, 0, 0);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	// 根据状态，改变界面的效果
	private void setCurrentOption() {
		switch (CURRENTOPTION) {
		case PULL_REFRESH:
			refresh_listview_header_text.setText("下拉刷新");
			refresh_listview_header_image.startAnimation(animationDown);
			break;
		case RELEASE_REFRESH:
			refresh_listview_header_text.setText("释放刷新");
			refresh_listview_header_image.startAnimation(animationUp);
			break;
		case IS_REFRESH:
			refresh_listview_header_image.clearAnimation();
			refresh_listview_header_image.setVisibility(View.GONE);
			refresh_listview_header_progressbar.setVisibility(View.VISIBLE);
			refresh_listview_header_text.setText("正在刷新");
			refresh_listview_header_time.setText(getTime());
			refresh_listview_header_view.setPadding(0, 0, 0, 0);
			break;

		default:
			break;
		}
	}

	private String getTime() {
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	// 初始化动画
	private void initAnimation() {
		// Both rotations pivot on the arrow's centre and keep their end angle (fillAfter), so the
		// arrow flips to point up on release and turns back down on pull.
		animationUp = new RotateAnimation(0f, -180f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationUp.setDuration(500);
		animationUp.setFillAfter(true);
		animationDown = new RotateAnimation(-180f, -360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animationDown.setDuration(500);
		animationDown.setFillAfter(true);
	}

	/** 把 textpager 加入到头部 **/

	public void addViewPager(View v) {

		this.viewPager = v;
		// Added to the outer header container, not the inner view whose top padding is changed for
		// the refresh gesture.
		refresh_listview_header.addView(v);

	}

	public interface OnRefreshListener {
		public void onPullDownRefresh();

		public void onPullUpLoad();

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getAdapter() includes the header and footer rows, so the last position equals count-1
		// only when the footer row is on screen. isLoading stops a second load until
		// onRefreshFinish clears it.
		if ((scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
				&& getLastVisiblePosition() == getAdapter().getCount() - 1
				&& isLoading == false) {
			isLoading = true;
			refresh_listview_footer_root.setPadding(0, 0, 0, 0);
			if (listener != null) {
				listener.onPullUpLoad();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Saved for onTouchEvent, where 0 means the header row is at the top.
		this.firstVisibleItem = firstVisibleItem;
	}

}
