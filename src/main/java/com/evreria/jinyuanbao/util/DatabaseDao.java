/*
 * Keeps a product browsing history in the HistoryTable content provider. addHistory first removes
 * one row when the table holds MAX_NUMBER or more. It then applies one batch that deletes rows
 * with the same product_id and inserts the new values, so a re-viewed product replaces its earlier
 * row. deleteHistory removes one product's rows by product_id, and clearHistory empties the table.
 * Exceptions from the batch calls are caught and turned into a false result.
 */
package com.evreria.jinyuanbao.util;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.provider.BoxTable;

import java.util.ArrayList;

public class DatabaseDao {
	
	private static final IJYBLog logger = JYBLogFactory.getLogger("MusicDao");


	/**
	 * The row count at which addHistory removes one row before inserting.
	 */
	private final static int MAX_NUMBER = 50;
	
	/**
	 * Packs the product fields into ContentValues under the table's column names, spelled as the
	 * provider expects (e.g. "product_orignal_price"), then delegates.
	 */
	public static boolean addHistory(Context ctx, String product_name,
			String product_id, String product_image, double product_origal_price,
			double product_price, int product_score, int product_review_count,
			String product_currency, int product_favorite_count,
			double product_save_price, int product_free_ship,
			int product_auto_post) {

		ContentValues cv = new ContentValues();
		cv.put("product_name", product_name);
		cv.put("product_id", product_id);
		cv.put("image_url", product_image);
		cv.put("product_orignal_price", product_origal_price);
		cv.put("product_price", product_price);
		cv.put("product_score", product_score);
		cv.put("product_review_count", product_review_count);
		cv.put("product_currency", product_currency);
		cv.put("product_favorite_count", product_favorite_count);
		cv.put("product_save_price", product_save_price);
		cv.put("product_free_ship", product_free_ship);
		cv.put("product_auto_post", product_auto_post);
		
		return addHistory(ctx, cv);
	}
	
	public static boolean addHistory(Context ctx, ContentValues values) {
		ArrayList<ContentProviderOperation> lst = new ArrayList<ContentProviderOperation>();
		// Only _ID is fetched, since the count and the first id are all that is used; with no sort
		// order, "first" is whatever order the provider returns.
		Cursor cursor = ctx.getContentResolver().query(
				BoxTable.HistoryTable.CONTENT_URI, new String[] { BaseColumns._ID },
				null, null, null);
		if (cursor != null) {
			// 超过上限时删除最早的一条记录
			if (cursor.getCount() >= MAX_NUMBER) {
				cursor.moveToFirst();
				int idindex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
				String id = cursor.getString(idindex);
				// This delete runs on its own, outside the batch below, so it stays done even if
				// the batch later fails.
				ctx.getContentResolver().delete(BoxTable.HistoryTable.CONTENT_URI,
						BaseColumns._ID + "=?", new String[] { String.valueOf(id) });
			}
			cursor.close();
		}
		
		// 先删除同一商品的旧记录再插入
		String id = (String) values.get("product_id");
		ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation
				.newDelete(BoxTable.HistoryTable.CONTENT_URI);
		deleteBuilder.withSelection("product_id=?", new String[] { String.valueOf(id) });
		// The delete is queued before the insert, so the batch removes the old row first; the
		// reverse order would delete the row just inserted.
		lst.add(deleteBuilder.build());
				
		ContentProviderOperation.Builder builder = ContentProviderOperation
				.newInsert(BoxTable.HistoryTable.CONTENT_URI);
		builder.withValues(values);
		lst.add(builder.build());
		boolean result = true;
		try {
			// The authority passed here must be the one serving HistoryTable.CONTENT_URI, since
			// every operation in the batch targets it.
			ctx.getContentResolver().applyBatch("com.evreria.jinyuanbao", lst);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * Uses the application context and matches on product_id, not _ID. Returns true when at least
	 * one row was removed.
	 */
	public static boolean deleteHistory(String id) {
		Context ctx = AppUtil.getAppContext();
		int deleteRows = ctx.getContentResolver().delete(
				BoxTable.HistoryTable.CONTENT_URI, "product_id=?", new String[] { String.valueOf(id) });
		logger.v(" ====== deleteDownLoad " + id + "  " + deleteRows);
		return deleteRows > 0 ? true : false;
	}
	
	public static boolean clearHistory(Context ctx) {
		ArrayList<ContentProviderOperation> lst = new ArrayList<ContentProviderOperation>();
		ContentProviderOperation.Builder deleteBuilder = ContentProviderOperation
				.newDelete(BoxTable.HistoryTable.CONTENT_URI);
		// A delete with no selection removes every row in the table.
		lst.add(deleteBuilder.build());
		boolean result = true;
		try {
			ctx.getContentResolver().applyBatch("com.evreria.jinyuanbao", lst);
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	
		
}
