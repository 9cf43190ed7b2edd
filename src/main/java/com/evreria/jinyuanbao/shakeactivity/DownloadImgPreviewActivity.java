/*
 * Full-screen image pager. Each URL in the img_list extra becomes one ImageView page, loaded
 * through the inherited image loader, and the pager opens at the current_pos extra.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.evreria.jinyuanbao.R;

import java.util.ArrayList;

/**
 * 下载前预览商品图片：img_list里的图片一张一页，从current_pos那张开始。
 */
public class DownloadImgPreviewActivity extends TranslateAnimationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download_img_preview);
		final ArrayList<String> imgList = getIntent().getStringArrayListExtra("img_list");
		ViewPager pager = (ViewPager) findViewById(R.id.download_img_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// A missing list gives zero pages, so instantiateItem is never asked for an item.
				return imgList == null ? 0 : imgList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView itself, which lets destroyItem remove it
				// by casting.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(DownloadImgPreviewActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.displayImage(imgList.get(position), image, options);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// This is set after the adapter so the index refers to real pages. ViewPager clamps an
		// index past the end to the last page: for example, 7 with 3 images shows page 2.
		pager.setCurrentItem(getIntent().getIntExtra("current_pos", 0));
	}
}
