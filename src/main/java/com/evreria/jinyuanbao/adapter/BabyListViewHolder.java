/*
 * Bundles the views of one list row: images, favourite, rating and price text views. It has only
 * public fields and no methods, so whoever creates it must assign every field before reading it.
 */
package com.evreria.jinyuanbao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

class BabyListViewHolder {
	
	public View parent;

	public ImageView image;

	public ImageView shippingFree;

	public ImageView auto_post;

	public View mailView;

	public View babyfav;

	public TextView favCount;

	public TextView displayText;

	public RatingBar rating;

	public TextView ratingCount;

	public TextView currency;

	public TextView salePrice;

	public TextView originalPrice;
	
	public TextView discount;
	
	public TextView mCutoff;
	
}
