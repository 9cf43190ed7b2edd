/*
 * Grid adapter for a picture list of at most 12 entries that can be added, removed and dragged
 * into a new order. It reads and writes one list of DragItem entries, shared with whoever passed
 * it in and with getItems. Only the last entry may be a non-draggable "add" placeholder: clearPlus
 * strips it before adds and removes, and jianceItemCount puts it back. Each row shows either a
 * held bitmap or an image fetched through ImageLoader, drawn in a square cell sized from the
 * screen width.
 */
package com.evreria.jinyuanbao.view.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("DragAdapter");

	private onDragItemChangeListener mChangeListener;
	private List<DragItem> list;
	private LayoutInflater mInflater;
	/**
	 * -1 matches no position, so no cell is hidden until setHideItem is given a real index.
	 */
	private int mHidePosition = -1;
	/**
	 * Square cell edge in pixels, computed once in the constructor by getImgWH.
	 */
	private int setImgWH = 0;
	private String mPicParam;
	private final int MAX_PICTURE = 12;// 最大图片张数

	public DragAdapter(Context context, List<DragItem> list) {
		if (list == null) {
			this.list = new ArrayList<DragItem>();
		} else {
			// The caller's list object itself is kept, not a copy, so later changes through this
			// adapter show in that list.
			this.list = list;
		}
		this.mInflater = LayoutInflater.from(context);
		setImgWH = getImgWH(context);
	}

	/**
	 * <pre>
	 * 设置item改变的监听接口
	 * </pre>
	 * 
	 * @param listener
	 */
	public void setOnDragItemChangeListener(onDragItemChangeListener listener) {
		mChangeListener = listener;
	}

	public void setThumbPicParam(String param) {
		this.mPicParam = param;
	}

	/**
	 * Removes any trailing placeholder, then appends a new one only while fewer than 12 entries
	 * remain. With 11 pictures this gives 12 entries; with 12 pictures none is added.
	 */
	public void jianceItemCount(Context context) {
		clearPlus();
		Bitmap addBmp = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.add_image);
		if (list != null && list.size() < MAX_PICTURE) {
			DragItem item = new DragItem();
			item.imgBitmap = addBmp;
			item.candrag = false;
			list.add(item);
		}
	}

	/**
	 * <pre>
	 * 动态添加
	 * </pre>
	 * 
	 * @param diItem
	 */
	public void addItem(DragItem diItem) {
		// The placeholder is removed but not re-added here; call jianceItemCount afterwards to
		// restore it.
		if (list != null) {
			clearPlus();
			list.add(diItem);

			if (mChangeListener != null) {
				mChangeListener.onDragItemAdd(diItem);
			}
		}
	}

	/**
	 * Only a last entry with candrag false counts as the placeholder; a draggable last entry is
	 * left alone.
	 */
	private void clearPlus() {
		if (list != null && list.size() > 0) {
			if (!list.get(list.size() - 1).candrag) {
				list.remove(list.size() - 1);
			}
		}
	}

	public List<DragItem> getItems() {
		return list;
	}

	/**
	 * <pre>
	 * 获取完线上地址后，及时更新
	 * </pre>
	 * 
	 * @param url
	 * @param index
	 */
	public void updataIndexUrl(String url, int index) {
		// An out-of-range index or an empty url leaves the list unchanged.
		if (index >= 0 && index < list.size()) {
			DragItem di = list.get(index);
			if (!TextUtils.isEmpty(url)) {
				di.imgUrl = url;
			}
		}
	}

	/**
	 * <pre>
	 * 批量添加
	 * </pre>
	 * 
	 * @param lists
	 */
	public void addItems(List<DragItem> lists) {
		if (list == null) {
			return;
		}
		// Appends behind whatever is last, placeholder included, without calling clearPlus.
		list.addAll(lists);
	}

	public static class DragItem {
		public String imgUrl;
		public String bigPicPath;
		public Bitmap thumbBitmap;
		public Bitmap imgBitmap;
		public String localPath;
		public boolean updateFromFile = true;
		/**
		 * False marks the "add" placeholder, which gets FIT_XY scaling and is left out of
		 * getBitmapCount.
		 */
		public boolean candrag = true;// 是否可以拖动删除
	}

	@Override
	public int getCount() {
		return (list != null) ? list.size() : 0;
	}

	/**
	 * Counts real pictures by leaving out a trailing placeholder: [a, b, plus] gives 2, [a, b]
	 * gives 2.
	 */
	public int getBitmapCount() {
		if (list == null || list.size() <= 0) {
			return 0;
		}
		DragItem itemLast = list.get(list.size() - 1);
		return itemLast.candrag ? list.size() : list.size() - 1;
	}

	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < getCount()) {
			return list.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * The same background drawable stands in while loading, on failure and for an empty uri;
	 * results are cached in memory and on disc.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.new_mall_tm_background)
			.showStubImage(R.drawable.new_mall_tm_background)
			.showImageOnFail(R.drawable.new_mall_tm_background).cacheInMemory()
			.cacheOnDisc().build();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(R.layout.grid_item, null);
		final DragItem item = (DragItem) getItem(position);
		final ImageView mImageView = (ImageView) view
				.findViewById(R.id.item_image);
		LinearLayout imgLayout = (LinearLayout) view
				.findViewById(R.id.goods_item_pic_layout);
		imgLayout
				.setLayoutParams(new RelativeLayout.LayoutParams(setImgWH, setImgWH));

		if (item.candrag) {
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		if (item.imgBitmap != null) {
			mImageView.setImageBitmap(item.imgBitmap);
		} else {

			logger.v(" drag thumbnail url = " + item.imgUrl + mPicParam);

			// mPicParam is appended to imgUrl as a suffix. On success the bitmap is also kept in
			// item.thumbBitmap.
			imageLoader.loadImage(item.imgUrl + mPicParam, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View loadingView) {
							mImageView.setImageResource(R.drawable.new_mall_tm_background);
						}

						@Override
						public void onLoadingFailed(String imageUri, View loadingView,
								FailReason failReason) {
							mImageView.setImageResource(R.drawable.new_mall_tm_background);
						}

						@Override
						public void onLoadingComplete(String imageUri, View loadingView,
								Bitmap loadedImage) {

							mImageView.setImageBitmap(loadedImage);
							item.thumbBitmap = loadedImage;

						}

						@Override
						public void onLoadingCancelled(String imageUri, View loadingView) {

						}
					});
		}
		// Keeps the dragged cell's slot empty while the drag image is shown elsewhere.
		if (position == mHidePosition) {
			view.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private int getImgWH(Context ctx) {
		int screenW = AppUtil.getScreenWidth();
		int jinaxi = AppUtil.DensityUtil.dip2px(ctx, 8.0F);
		// Four cells across with three 8dp gaps: if the gap is 24 px on a 1080 px screen, (1080 -
		// 72) / 4 = 252 px.
		int itemW = (screenW - 3 * jinaxi) / 4;
		return itemW;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		if (oldPosition < 0) {
			return;
		}
		// Adjacent swaps shift the entries in between by one step. For [A,B,C,D], moving 0 to 2
		// gives B,A,C,D then B,C,A,D. The final set puts the same item where the swaps already
		// left it.
		DragItem temp = list.get(oldPosition);
		if (oldPosition < newPosition) {
			for (int i = oldPosition; i < newPosition; i++) {
				Collections.swap(list, i, i + 1);
			}
		} else if (oldPosition > newPosition) {
			for (int i = oldPosition; i > newPosition; i--) {
				Collections.swap(list, i, i - 1);
			}
		}
		list.set(newPosition, temp);

	}

	/**
	 * <pre>
	 *  拖动过程中，隐藏被拖动控件
	 * </pre>
	 * 
	 * @param hidePosition
	 */
	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		// Redraws so getView applies the new hidden position.
		notifyDataSetChanged();
	}

	@Override
	public void removeItem(int removePosition) {
		if (list != null && list.size() > 0) {
			// The placeholder is stripped first, so the bounds check counts only real pictures.
			clearPlus();
			if (list.size() - 1 >= removePosition) {
				DragItem dragItem = list.get(removePosition);
				// The entry's local file goes to AppUtil.deleteFile before the entry is taken out
				// of the list.
				AppUtil.deleteFile(dragItem.localPath);
				list.remove(removePosition);
				if (mChangeListener != null) {
					mChangeListener.onDragItemDelete();
				}
			}
		}
	}

	public interface onDragItemChangeListener {
		public void onDragItemAdd(DragItem item);

		public void onDragItemDelete();
	}

}
