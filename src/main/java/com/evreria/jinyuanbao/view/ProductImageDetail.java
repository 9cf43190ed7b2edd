/*
 * Shows a full-screen image gallery popup over the pictures held by a DragAdapter, and lets the
 * user delete the picture on screen. A showPopupWindow overload inflates the gallery layout,
 * attaches a ViewPager whose pager adapter reads count and items from the DragAdapter, and
 * configures the popup. It does not display the popup; the caller does that with a PopupWindow
 * show method. The adapter loads full bitmaps, thumbnails or URLs through the supplied
 * ImageLoader. The page listener tracks the current index, which drives the "n/total" counter and
 * which item a confirmed delete removes from the DragAdapter.
 */
package com.evreria.jinyuanbao.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.JinyuanbaoAlertDialog;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.view.drag.DragAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ProductImageDetail extends PopupWindow implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	private Context context;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private int mCurrentPos = 0;
	private ViewPager mViewPager;
	/**
	 * Page views kept by position as weak references, so a page that was destroyed but not yet
	 * garbage-collected can be re-added instead of re-inflated. It is created in initView and set
	 * to null by dismiss.
	 */
	private HashMap<Integer, WeakReference<View>> mViewPagerCache;
	private PagerAdapter mViewPageAdapter;
	private DragAdapter mDragAdapter;

	private TextView showImgNumTextView;

	public ProductImageDetail(Context context) {
		super(context);
	}

	/**
	 * Full setup: stores the context, loader and display options that the other overload and the
	 * pager adapter rely on, then builds the page views and popup settings.
	 */
	public void showPopupWindow(Context context, ImageLoader imageLoader,
			DisplayImageOptions options, int currentPosition,
			DragAdapter mAdapter) {
		mDragAdapter = mAdapter;
		this.context = context;
		this.mImageLoader = imageLoader;
		this.mOptions = options;
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_baby_detail_image_gallery, null);
		initView(view, currentPosition);
		initPopupWindow(view);
	}

	/**
	 * Reuses the context, loader and options stored by the other overload, so that overload must
	 * have run at least once on this instance before this one is called.
	 */
	public void showPopupWindow(int currentPosition,
			DragAdapter mAdapter) {
		mDragAdapter = mAdapter;
		View view = LayoutInflater.from(context).inflate(
				R.layout.activity_baby_detail_image_gallery, null);
		initView(view, currentPosition);
		initPopupWindow(view);
	}

	private void initPopupWindow(View view) {
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupInOut);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	private void initView(View view, int currentPosition) {
		mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
		mViewPagerCache = new HashMap<Integer, WeakReference<View>>();
		mViewPageAdapter = new TicketCardPagerAdapter();
		mViewPager.setAdapter(mViewPageAdapter);
		mViewPager.setOnPageChangeListener(this);
		this.mCurrentPos = currentPosition;
		mViewPager.setCurrentItem(mCurrentPos);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Pushes the title bar down by the status bar height so the full-screen popup does not
		// draw it under the status bar.
		lp.setMargins(0, FileUtil.getStatusBarHeight(context), 0, 0);
		view.findViewById(R.id.img_detail_title).setLayoutParams(lp);
		view.findViewById(R.id.imgdetail_back).setOnClickListener(this);
		view.findViewById(R.id.deleteimg).setOnClickListener(this);
		showImgNumTextView = (TextView) view
				.findViewById(R.id.imgdetail_title_imgnum_text);
		// The counter is 1-based, so position 0 of 5 images reads "1/5".
		showImgNumTextView.setText((currentPosition + 1) + "/"
				+ mViewPageAdapter.getCount());
	}

	class TicketCardPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Returns zero when no DragAdapter has been set, so the pager shows no pages.
			return mDragAdapter != null ? mDragAdapter.getBitmapCount() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			WeakReference<View> wr = null;
			View contentView;
			View changeView = null;
			// A cached view is used only if its weak reference still holds it; otherwise a new
			// gallery_item is inflated with a ViewHolder tag, and either way the view is re-added
			// to the container.
			if (mViewPagerCache.containsKey(position)) {
				wr = mViewPagerCache.get(position);
				changeView = wr.get();
			}

			if (position >= mDragAdapter.getBitmapCount())
				return null;

			if (changeView == null) {
				contentView = View.inflate(context, R.layout.gallery_item, null);
				changeView = contentView;
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) contentView.findViewById(R.id.img);
				viewHolder.deleteView = contentView.findViewById(R.id.deleteimg);
				contentView.setTag(viewHolder);
			} else {
				contentView = changeView;
			}

			container.addView(contentView);
			final ViewHolder holder = (ViewHolder) contentView.getTag();
			DragAdapter.DragItem item = (DragAdapter.DragItem) mDragAdapter.getItem(position);
			// A ready bitmap is shown at once; if the item is flagged to update from a local file,
			// the loader then reloads it from that file's URI. Without a bitmap, the thumbnail is
			// shown as a placeholder while the loader fetches imgUrl.
			if (item.imgBitmap != null) {
				holder.image.setImageBitmap(item.imgBitmap);
				if (item.updateFromFile && !TextUtils.isEmpty(item.localPath)) {
					mImageLoader.displayImage(
							Uri.fromFile(new File(item.localPath)).toString(),
							holder.image, mOptions);
				}
			} else {
				if (item.thumbBitmap != null)
					holder.image.setImageBitmap(item.thumbBitmap);
				mImageLoader.displayImage(item.imgUrl, holder.image, mOptions);
			}

			// Overwrites any older entry for this position with the view just bound.
			mViewPagerCache.put(position, new WeakReference<View>(contentView));

			return contentView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

	}

	class ViewHolder {
		public ImageView image;
		public View deleteView;
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		// mCurrentPos is set by onPageSelected, so the counter shows the selected page whenever
		// the drag state changes, for example when the swipe settles.
		showImgNumTextView.setText((mCurrentPos + 1) + "/"
				+ mViewPageAdapter.getCount());
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		this.mCurrentPos = position;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// After this the cache is null, so the pager cannot build pages until a showPopupWindow
		// overload runs initView again.
		if (mViewPagerCache != null) {
			mViewPagerCache.clear();
			mViewPagerCache = null;
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
		case R.id.imgdetail_back: {
			dismiss();
		}
			break;

		case R.id.deleteimg: {
			clickDelDialog();
		}
			break;

		default:
			break;
		}
	}

	private void onDeleteImage() {
		// Removes the item on screen from the DragAdapter and refreshes it. A fresh pager adapter
		// is then set so the ViewPager rebuilds its pages from the smaller count.
		mDragAdapter.removeItem(mCurrentPos);
		mDragAdapter.jianceItemCount(context);
		mDragAdapter.notifyDataSetChanged();
		mViewPageAdapter = new TicketCardPagerAdapter();
		mViewPager.setAdapter(mViewPageAdapter);
		if (mViewPageAdapter.getCount() <= 0) {
			dismiss();
		} else {
			// Clamps the index into the new range. For example, with 3 images and index 2 deleted,
			// the count becomes 2, so the index moves to 1 and the counter reads "2/2". Deleting
			// the only image leaves zero pages and dismisses the popup instead.
			if (mCurrentPos <= 0) {
				mCurrentPos = 0;
				mViewPager.setCurrentItem(mCurrentPos);
			} else if (mCurrentPos <= mViewPageAdapter.getCount() - 1) {
				mViewPager.setCurrentItem(mCurrentPos);
			} else {
				mCurrentPos = mViewPageAdapter.getCount() - 1;
				mViewPager.setCurrentItem(mCurrentPos);
			}
			showImgNumTextView.setText((mCurrentPos + 1) + "/"
					+ mViewPageAdapter.getCount());
		}
	}

	private void clickDelDialog() {
		JinyuanbaoAlertDialog.Builder builder = new JinyuanbaoAlertDialog.Builder(context);
		builder.setDialogTitle("确定删除图片");
		builder.setDialogMessage(null);
		final JinyuanbaoAlertDialog mDialog = builder.create(false);
		// Only the positive button deletes; the negative button just cancels the dialog.
		builder.setPositiveBut("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteImage();
			}
		});

		builder.setNegativeBut("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.cancel();
			}
		});
		mDialog.show();
	}
}
