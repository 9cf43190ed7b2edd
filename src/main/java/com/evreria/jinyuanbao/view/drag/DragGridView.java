package com.evreria.jinyuanbao.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * GridView whose items a long press picks up and a drag reorders: the picked item is hidden
 * (DragGridBaseAdapter.setHideItem) and drawn under the finger, and each time the finger comes over
 * another draggable item the adapter moves it there (reorderItems). An item that is a
 * DragAdapter.DragItem with candrag false (the add tile) neither moves nor gives its place. Near
 * the top or bottom of the MyDragScrollView around it, the scroll view scrolls along.
 */
public class DragGridView extends GridView {

	private MyDragScrollView mScrollView;
	private boolean mIsDrag;
	private int mDragPosition = AdapterView.INVALID_POSITION;
	private Bitmap mDragBitmap;
	private float mDragX, mDragY;// 拖动图左上角
	private float mOffsetX, mOffsetY;// 手指在拖动图中的位置
	private final Paint mDragPaint = new Paint();

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	public void setScrollView(MyDragScrollView scrollView) {
		mScrollView = scrollView;
	}

	public boolean isDrag() {
		return mIsDrag;
	}

	/** Drops the picture of a dragged item and shows the item again. */
	public void removeDragImage() {
		if (mDragPosition != AdapterView.INVALID_POSITION) {
			((DragGridBaseAdapter) getAdapter()).setHideItem(-1);
		}
		mIsDrag = false;
		mDragPosition = AdapterView.INVALID_POSITION;
		mDragBitmap = null;
		invalidate();
	}

	private boolean canDrag(int position) {
		Object item = getAdapter().getItem(position);
		return !(item instanceof DragAdapter.DragItem) || ((DragAdapter.DragItem) item).candrag;
	}

	private boolean startDrag(View view, int position) {
		if (!(getAdapter() instanceof DragGridBaseAdapter) || !canDrag(position)) {
			return false;
		}
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(mDragBitmap));
		}
		mDragX = view.getLeft();
		mDragY = view.getTop();
		mOffsetX = mOffsetY = -1;
		mDragPosition = position;
		mIsDrag = true;
		getParent().requestDisallowInterceptTouchEvent(true);
		((DragGridBaseAdapter) getAdapter()).setHideItem(position);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mIsDrag) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mOffsetX < 0) {
				mOffsetX = ev.getX() - mDragX;
				mOffsetY = ev.getY() - mDragY;
			}
			mDragX = ev.getX() - mOffsetX;
			mDragY = ev.getY() - mOffsetY;
			int target = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (target != AdapterView.INVALID_POSITION && target != mDragPosition
					&& canDrag(target)) {
				DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
				adapter.reorderItems(mDragPosition, target);
				adapter.setHideItem(target);
				mDragPosition = target;
			}
			scrollAlong((int) ev.getRawY());
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeDragImage();
			break;
		}
		return true;
	}

	private void scrollAlong(int rawY) {
		if (mScrollView == null) {
			return;
		}
		int[] loc = new int[2];
		mScrollView.getLocationOnScreen(loc);
		int edge = mScrollView.getHeight() / 6;
		if (rawY < loc[1] + edge) {
			mScrollView.smoothScrollBy(0, -edge / 4);
		} else if (rawY > loc[1] + mScrollView.getHeight() - edge) {
			mScrollView.smoothScrollBy(0, edge / 4);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mIsDrag && mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mDragX, mDragY, mDragPaint);
		}
	}
}
