/*
 * Formats product counts and prices, sizes the two galleries from the screen dimensions, and binds
 * counts and ratings to Android views, hiding a view when its value is not positive.
 */
package com.evreria.jinyuanbao.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evreria.jinyuanbao.model.ProductInfo;

public class BabyTextUtil {

	public static String formatReviewCount(int reviewcount) {
		// Integer division sends values below 1000, including negatives, through unchanged; larger
		// values are truncated, so 2500 becomes "2K".
		if (reviewcount / 1000 <= 0) {
			return "" + reviewcount;
		} else {
			return reviewcount / 1000 + "K";
		}

	}

	public static void setFaviroteCount(TextView textView, int faviorote) {
		// 收藏数量
		if (faviorote > 0) {
			textView.setText("" + formatReviewCount(faviorote));
			textView.setVisibility(View.VISIBLE);
		} else {
			textView.setVisibility(View.GONE);
		}

	}

	public static void setReviewCount(TextView textView, int reviewcount) {
		// 评论数量
		if (reviewcount > 0) {
			textView.setText("(" + reviewcount + ")");
			textView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the layout space, unlike the GONE used for the favorite count.
			textView.setVisibility(View.INVISIBLE);
		}

	}

	public static void setReviewStar(RatingBar ratingBar, int grade) {
		if (grade > 0) {
			ratingBar.setRating(grade);
			ratingBar.setVisibility(View.VISIBLE);
		} else {
			ratingBar.setVisibility(View.INVISIBLE);
		}

	}

	public static String getPriceText(double price) {
		// When AppUtil.isAllZero reports true, the cast drops any fraction; otherwise Double's
		// default text is used.
		return AppUtil.isAllZero(price) ? "" + (long) price : "" + price;

	}

	public static int getBottomGalleryWidth(Context context) {
		int width_screen = AppUtil.getScreenWidth();
		int width = width_screen - AppUtil.DensityUtil.dip2px(context, 22);
		// The width left after 22dp is split into three parts, and any remainder is dropped.
		int middle = width / 3;
		return middle;
	}

	public static int getTopGalleryWidth(Context context) {
		int height = AppUtil.getScreenHeight();
		// The halving is integer division before the float cast, so a height of 1920 gives 960 /
		// 1.31 ≈ 732.8, truncated to 732.
		int middle = (int) ((float) (height / 2) / SCALE);
		return middle;
	}

	public static final float SCALE = 1.31f;
	
	public static final void setBabyIntent(ProductInfo mProductInfo, Intent intent){
	}
	
	public static final void getBabyIntent(ProductInfo mProductInfo, Intent intent){

	}
}
