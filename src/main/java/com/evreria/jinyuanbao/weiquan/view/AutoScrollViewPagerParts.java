package com.evreria.jinyuanbao.weiquan.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pages of the community banner: one given ImageView per picture url. A page's picture is loaded
 * when the page is made and again when it is turned to, if it had not come yet.
 */
public class AutoScrollViewPagerParts extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private final ImageView[] mImageViews;
	private final String[] mUrls;

	public AutoScrollViewPagerParts(Context context, ImageView[] imageViews, String[] urls) {
		mImageViews = imageViews;
		mUrls = urls;
	}

	private void load(int position) {
		ImageLoader.getInstance().displayImage(mUrls[position], mImageViews[position]);
	}

	@Override
	public int getCount() {
		return mImageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = mImageViews[position];
		container.addView(iv);
		load(position);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		if (mImageViews[position].getDrawable() == null) {
			load(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
