/*
 * Constants that name the content-provider authority and the columns of a history table of viewed
 * products, so the provider and its callers agree on URIs and column names.
 */
package com.evreria.jinyuanbao.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class BoxTable {

	private BoxTable() {

	}

	public static final String AUTHORITY = "com.evreria.jinyuanbao";
	/**
	 * Base URI for the provider as a whole; HistoryTable builds its own URI from the same
	 * authority string rather than from this one.
	 */
	public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

	/**
	 * Implementing BaseColumns adds the standard _ID and _COUNT column names to this table.
	 */
	public static final class HistoryTable implements BaseColumns {

		/**
		 * Equals AUTHORITY_URI plus the /history segment, whose name matches TABLE_NAME.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY 
				+ "/history");

		public static final String TABLE_NAME = "history";

		public static final String PRODUCT_ID = "product_id";

		public static final String IMAGE_URL = "image_url";

		public static final String PRODUCT_AUTO_POST = "product_auto_post";

		public static final String PRODUCT_CURRENCY = "product_currency";

		public static final String PRODUCT_FAV_COUNT = "product_favorite_count";

		public static final String PRODUCT_FREE_SHIP = "product_free_ship";

		public static final String PRODUCT_NAME = "product_name";

		public static final String PRODUCT_REVIEW_COUNT = "product_review_count";

		/**
		 * The stored column is product_price, not product_sale_price, so code must use this
		 * constant rather than build the name from the field.
		 */
		public static final String PRODUCT_SALE_PRICE = "product_price";

		public static final String PRODUCT_SAVE_PRICE = "product_save_price";

		public static final String PRODUCT_SCORE = "product_score";

		public static final String PRODUCT__ORIGNAL_PRICE = "product_orignal_price";

	}

}
