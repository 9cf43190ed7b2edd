/*
 * Full-screen pager of post pictures. onCreate reads the photos array and the start index, then
 * attaches PhotoAdapter. PhotoAdapter builds one ImageView per page and loads it through the
 * activity's imageLoader and options. showIndex keeps the counter in step, both at start and on
 * each page change.
 */
package com.evreria.jinyuanbao.weiquan.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.shakeactivity.TranslateAnimationActivity;

/**
 * 帖子大图浏览：extra photos（大图地址数组）从第select张开始，左右滑动切换，点击图片关闭。
 */
public class PhotoActivity extends TranslateAnimationActivity {

	private String[] mPhotos;
	private TextView mIndexTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why both window calls come
		// first.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wq_photo_activity);
		mPhotos = getIntent().getStringArrayExtra("photos");
		if (mPhotos == null) {
			// An empty array lets getCount and showIndex run without a null check.
			mPhotos = new String[0];
		}
		int select = getIntent().getIntExtra("select", 0);
		mIndexTv = (TextView) findViewById(R.id.photo_index);
		ViewPager pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setAdapter(new PhotoAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		pager.setCurrentItem(select);
		// Reads the pager's actual page, not select, because ViewPager clamps an out-of-range
		// index; select 7 with 5 photos shows "5/5".
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		// One-based display: position 2 of 5 photos shows "3/5".
		mIndexTv.setText((position + 1) + "/" + mPhotos.length);
	}

	private class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPhotos.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// suffices.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PhotoActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Tapping a picture runs mBackListener1.
			imageView.setOnClickListener(mBackListener1);
			imageLoader.displayImage(mPhotos[position], imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view when the pager drops it, so only pages near the current one
			// stay attached.
			container.removeView((View) object);
		}
	}
}
