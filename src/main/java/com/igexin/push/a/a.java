/*
 * A process-wide store that saves the static fields of k into a "config" table keyed by integer id
 * and loads them back. b(SQLiteDatabase) reads every row in id order, takes ids 20–22 as blobs and
 * the rest as text, and assigns them to k. When core.g.P differs from a fixed string, it then
 * deletes the files that k.x names, clears k.x and records that string. c(SQLiteDatabase) and the
 * task classes b–g write the fields back. Text values go through String.valueOf and blobs through
 * com.igexin.a.a.a.a.b. The no-argument methods hand those tasks to com.igexin.a.a.b.d.c().a.
 */
package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Iterator;

import org.json.JSONObject;

public class a implements com.igexin.push.core.c.a {

	/**
	 * Created on the first a() call and reused afterwards.
	 */
	private static a instance;

	public static a a() {
		if (instance == null) {
			instance = new a();
		}
		return instance;
	}

	final void a(SQLiteDatabase database, int id) {
		database.delete("config", "id = ?", new String[] { String.valueOf(id) });
	}

	/**
	 * replace() issues INSERT OR REPLACE, so a uniqueness conflict drops the old row and keeps
	 * this one. The String and byte[] overloads match how the loader reads ids as text or as
	 * blobs.
	 */
	void a(SQLiteDatabase database, int id, String value) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("value", value);
		database.replace("config", null, values);
	}

	void a(SQLiteDatabase database, int id, byte[] value) {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("value", value);
		database.replace("config", null, values);
	}

	/**
	 * Left empty, so this callback does nothing for the config store.
	 */
	@Override
	public void a(SQLiteDatabase database) {
	}

	public void b() {
		com.igexin.a.a.b.d.c().a(new b(this), false, true);
	}

	@Override
	public void b(SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			// Rows arrive in id order; ids that match no case below are skipped.
			cursor = database.rawQuery("select id, value from config order by id", null);
			if (cursor != null) {
				String strValue;
				byte[] value;

				// A failure in any row, such as a NULL text column reaching equals or bad number
				// text in valueOf, jumps to the empty catch. Later rows stay unread, while fields
				// set earlier keep their values.
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					// Ids 20–22 hold blobs and all others hold text. The unused variable is nulled
					// so no value carries over from an earlier row.
					if (id != 20 && id != 21 && id != 22) {
						strValue = cursor.getString(1);
						value = null;
					} else {
						value = cursor.getBlob(1);
						strValue = null;
					}

					switch (id) {
					case 1:
						// String.valueOf(null) stores the text "null". Ids 1–3 map that text back
						// to a null field, while most other ids leave the field as it was.
						k.e = strValue.equals("null") ? null : Integer.valueOf(strValue);
						break;

					case 2:
						k.f = strValue.equals("null") ? null : Integer.valueOf(strValue);
						break;

					case 3:
						k.g = strValue.equals("null") ? null : Long.valueOf(strValue);
						break;

					case 4:
						if (!strValue.equals("null")) {
							k.j = Boolean.valueOf(strValue);
						}
						break;

					case 5:
						if (!strValue.equals("null")) {
							k.k = Boolean.valueOf(strValue);
						}
						break;

					case 6:
						if (!strValue.equals("null")) {
							k.l = Boolean.valueOf(strValue);
						}
						break;

					case 7:
						if (!strValue.equals("null")) {
							k.m = Boolean.valueOf(strValue);
						}
						break;

					case 8:
						if (!strValue.equals("null")) {
							k.n = Boolean.valueOf(strValue);
						}
						break;

					case 9:
						if (!strValue.equals("null")) {
							k.o = Boolean.valueOf(strValue);
						}
						break;

					case 10:
						if (!strValue.equals("null")) {
							k.r = Boolean.valueOf(strValue);
						}
						break;

					case 11:
						if (!strValue.equals("null")) {
							k.s = Boolean.valueOf(strValue);
						}
						break;

					case 12:
						if (!strValue.equals("null")) {
							k.t = Long.valueOf(strValue);
						}
						break;

					case 13:
						if (!strValue.equals("null")) {
							k.p = Boolean.valueOf(strValue);
						}
						break;

					case 14:
						if (!strValue.equals("null")) {
							k.q = Boolean.valueOf(strValue);
						}
						break;

					case 15:
						if (!strValue.equals("null")) {
							k.h = strValue.equals("null") ? null : Integer.valueOf(strValue);
						}
						break;

					case 16:
						if (!strValue.equals("null")) {
							k.i = strValue.equals("null") ? null : Integer.valueOf(strValue);
						}
						break;

					case 17:
						if (!strValue.equals("null")) {
							k.u = Boolean.valueOf(strValue);
						}
						break;

					case 18:
						if (!strValue.equals("null")) {
							k.v = Boolean.valueOf(strValue);
						}
						break;

					case 19:
						if (!strValue.equals("null")) {
							k.w = Boolean.valueOf(strValue);
						}
						break;

					case 20:
						if (value != null) {
							String json = new String(com.igexin.a.a.a.a.a(value, com.igexin.push.core.g.D));
							if (json != null) {
								// Malformed JSON throws here and ends the loop through the catch,
								// so later rows with ids 21–23 stay unloaded.
								k.x = com.igexin.push.core.a.f.a().a(new JSONObject(json));
							}
						}
						break;

					case 21:
						if (value != null) {
							k.y = new String(com.igexin.a.a.a.a.a(value, com.igexin.push.core.g.D));
						}
						break;

					case 22:
						if (value != null) {
							k.z = new String(com.igexin.a.a.a.a.a(value, com.igexin.push.core.g.D));
						}
						break;

					case 23:
						if (!strValue.equals("null")) {
							k.A = Boolean.valueOf(strValue);
						}
						break;
					}
				}
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// 版本变更时删除旧的缓存文件并清除保存的记录
		if (!"2.4.1.0".equals(com.igexin.push.core.g.P)) {
			// Runs only when k.x was loaded. The c() of each entry names a file under g.ag, which
			// is deleted if present; then k.x is dropped and task h is scheduled.
			if (k.x != null) {
				if (k.x.b().size() > 0) {
					Iterator iterator = k.x.b().keySet().iterator();
					while (iterator.hasNext()) {
						Object key = iterator.next();
						String fileName = ((com.igexin.push.core.bean.e) k.x.b().get(key)).c();
						String path = com.igexin.push.core.g.ag + "/" + fileName;

						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
					}
				}

				k.x = null;
				h();
			}

			com.igexin.push.core.c.f.a().b("2.4.1.0");
			com.igexin.push.core.c.f.a().f(0L);
		}
	}

	public void c() {
		com.igexin.a.a.b.d.c().a(new c(this), false, true);
	}

	@Override
	public void c(SQLiteDatabase database) {
		// Writes the fields as text, so null fields become "null"; the blob ids 20–22 are not
		// written here.
		a(database, 1, String.valueOf(k.e));
		a(database, 2, String.valueOf(k.f));
		a(database, 3, String.valueOf(k.g));
		a(database, 4, String.valueOf(k.j));
		a(database, 5, String.valueOf(k.k));
		a(database, 6, String.valueOf(k.l));
		a(database, 7, String.valueOf(k.m));
		a(database, 8, String.valueOf(k.n));
		a(database, 9, String.valueOf(k.o));
		a(database, 10, String.valueOf(k.r));
		a(database, 11, String.valueOf(k.s));
		a(database, 12, String.valueOf(k.t));
		a(database, 13, String.valueOf(k.p));
		a(database, 14, String.valueOf(k.q));
		a(database, 15, String.valueOf(k.h));
		a(database, 3, String.valueOf(k.g));
		a(database, 17, String.valueOf(k.u));
		a(database, 18, String.valueOf(k.v));
		a(database, 19, String.valueOf(k.w));
	}

	public void d() {
		com.igexin.a.a.b.d.c().a(new d(this), false, true);
	}

	public void e() {
		com.igexin.a.a.b.d.c().a(new e(this), false, true);
	}

	public void f() {
		com.igexin.a.a.b.d.c().a(new f(this), false, true);
	}

	public void g() {
		// g and h pass the two flags in the opposite order to b–f.
		com.igexin.a.a.b.d.c().a(new g(this), true, false);
	}

	public void h() {
		com.igexin.a.a.b.d.c().a(new h(this), true, false);
	}
}
