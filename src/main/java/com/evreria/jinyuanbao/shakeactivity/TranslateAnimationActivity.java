/*
 * Base activity that caches Resources and provides a second image-loader setup for shop banners.
 * mResources is set only when this onCreate runs, so subclasses can use it only after calling
 * super.onCreate.
 */
package com.evreria.jinyuanbao.shakeactivity;

import android.content.res.Resources;
import android.os.Bundle;

import com.evreria.jinyuanbao.R;
import com.evreria.jinyuanbao.activity.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 页面基类：在BaseActivity之上加上子类共用的资源与店铺横幅图片加载配置。
 * 不设置界面内容，子类在super.onCreate之后自行requestWindowFeature、setContentView，
 * 切换动画也由子类自己overridePendingTransition。
 */
public class TranslateAnimationActivity extends BaseActivity {

	protected Resources mResources;

	/**
	 * 店铺横幅图片：无图或加载失败时显示默认横幅。
	 */
	protected ImageLoader imageLoader2 = ImageLoader.getInstance();

	/**
	 * The loader caches banners both in memory and on disk.
	 */
	protected DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.mall_banner_maitian)
			.showImageOnFail(R.drawable.mall_banner_maitian).cacheInMemory()
			.cacheOnDisc().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getResources();
	}
}
