/*
 * Static helpers shared by the app's screens: package and device facts, the encrypted account
 * parameter for server pages, local broadcasts, keyboard and number input, photo files, the splash
 * image and pop-up lists built in code. Helpers that take no Context read sAppContext, so
 * setAppContext must have run before any of them, or they throw NullPointerException. getEDateWith
 * gathers stored ids through FileUtil and encrypts them with DESHelper. loadSplashBG hands its
 * download to DownloadService.save and records the url through FileUtil only after the file is in
 * place. The pop-up builders make each row click dismiss the window before the caller's listener
 * runs.
 */
package com.evreria.jinyuanbao.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evreria.jinyuanbao.application.BoxApplication;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.model.Psfs;
import com.evreria.jinyuanbao.view.IOSBottomPopDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 应用工具类：应用信息、屏幕、加密参数、广播、图片文件、弹出列表
 */
public class AppUtil {
	private static final IJYBLog logger = JYBLogFactory.getLogger("AppUtil");

	/**
	 * Set once by setAppContext; getResources, the screen sizes, getPhotoFile and the picture
	 * cache dereference it without a null check.
	 */
	private static Context sAppContext;

	/** BoxApplication passes itself from its constructor. */
	public static void setAppContext(Context context) {
		sAppContext = context;
	}

	public static Context getAppContext() {
		return sAppContext;
	}

	public static Resources getResources() {
		return sAppContext.getResources();
	}

	public static class DensityUtil {
		public static int dip2px(Context context, float dpValue) {
			// Adding 0.5 before the cast rounds to the nearest pixel instead of truncating: 14dp
			// at density 2.75 is 38.5, plus 0.5 is 39.0, and the cast gives 39 rather than 38.
			return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
		}
	}

	// ****************** 应用信息 ******************//

	/** versionName, "" if unknown */
	public static String getAppVersion(Context context) {
		// getEDateWith sends this as "v"; any failure gives "" rather than an exception.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			// A missing package or any other failure gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/** The manifest's application meta-data, null if absent. */
	public static String getMetaDataValue(Context context, String name) {
		try {
			// GET_META_DATA is needed for metaData to be filled; without the flag the bundle is
			// null and every name would come back null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(name);
			// Values go through toString, so a numeric entry such as 123 comes back as "123".
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static int getScreenWidth() {
		// Pixel width in the current orientation, from the application's resources.
		return sAppContext.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return sAppContext.getResources().getDisplayMetrics().heightPixels;
	}

	/** The device id, "" where it may not be read. */
	@SuppressWarnings("deprecation")
	public static String getIMEI(Context context) {
		try {
			// Reading the device id throws SecurityException without the phone-state permission;
			// that and a null id both map to "".
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		try {
			String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** "WIFI", "MOBILE" ..., "" when offline or unknown. */
	public static String getNetWorkType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// getActiveNetworkInfo is null when no network is connected, which gives "".
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// Free blocks times block size gives bytes on the data partition, while decodeBitmap3
		// takes its free space in MB.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** MB */
	public static long getTotalMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		// Bytes divided twice by 1024 gives whole MB, truncated: 3,000,000,000 bytes gives 2929687
		// KB, then 2861 MB.
		return info.totalMem / 1024 / 1024;
	}

	// ****************** 加密参数 ******************//

	public static String MD5(String text) {
		try {
			// The 16 digest bytes become 32 hex characters; masking with 0xff turns a negative
			// byte such as -1 into 255, printed "ff" instead of a sign-extended "ffffffff".
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// Any failure, including a null text, yields "".
			return "";
		}
	}

	/** The eData of the server's pages: the account's ids, DES-encrypted with Constants.DES_KEY. */
	public static String getEDate(Context context) {
		return getEDateWithCustomerInfo(context, null);
	}

	/** getEDate plus customer_id, for a customer's order page. */
	public static String getEDateWithCustomerInfo(Context context, String customerId) {
		return getEDateWith(context, "customer_id", customerId);
	}

	/** getEDate plus order_id, for an order's page. */
	public static String getEDateWithOrderId(Context context, String orderId) {
		return getEDateWith(context, "order_id", orderId);
	}

	/** getEDate plus key: id, when id is given. */
	private static String getEDateWith(Context context, String key, String id) {
		// Side effect: every call resets the global Constants.CHANNEL from the manifest, to null
		// if the entry is absent.
		Constants.CHANNEL = getMetaDataValue(context, "UMENG_CHANNEL");
		try {
			// Holds the three stored ids (each "" when never saved, as FileUtil.loadString
			// returns), the client tag, channel and app version; the JSON text is then
			// DES-encrypted to lower-case hex.
			JSONObject json = new JSONObject();
			json.put("company_id", FileUtil.loadString(context, "company_id"));
			json.put("shopweb_id", FileUtil.loadString(context, "shopweb_id"));
			json.put("micro_id", FileUtil.loadString(context, "micro_id"));
			json.put("client", "android");
			json.put("channel", Constants.CHANNEL);
			json.put("v", getAppVersion(context));
			// A null id leaves the key out entirely, which is how getEDate gets the bare parameter
			// through getEDateWithCustomerInfo(context, null).
			if (id != null) {
				json.put(key, id);
			}
			return DESHelper.encrypt(json.toString(), Constants.DES_KEY);
		} catch (Exception e) {
			e.printStackTrace();
			// A JSON or cipher failure is printed and returns "", so callers get an empty
			// parameter, not an exception.
			return "";
		}
	}

	// ****************** 本地广播 ******************//

	public static LocalBroadcastManager getLocalBroadcastManager() {
		// Uses the manager BoxApplication holds, so these broadcasts reach only receivers
		// registered on that same manager inside this process.
		return BoxApplication.getLocalBroadcastManager();
	}

	private static void sendLocal(String action) {
		// The intent carries only the action, so receivers match on it alone.
		getLocalBroadcastManager().sendBroadcast(new Intent(action));
	}

	public static void sendRefreshGoodsList() {
		sendLocal(Constants.ACTION_REFRESH_GOODSLIST);
	}

	public static void sendRefreshProductIntent() {
		sendLocal(Constants.ACTION_REFRESH_PRODUCT);
	}

	public static void sendRefreshCategoryIntent() {
		sendLocal(Constants.ACTION_REFRESH_CATEGORY);
	}

	/** The goods list reloads its categories, then its products. */
	public static void sendRefreshCategoryList() {
		sendLocal(Constants.ACTION_REFRESH_GOODSLIST);
	}

	public static void sendRefreshSearchList() {
		sendLocal("action.refresh.search");
	}

	public static void sendCreateMallIntent() {
		sendLocal("action.mall.create");
	}

	public static void sendEditCatList(String id, String name) {
		Intent intent = new Intent(Constants.ACTION_EDIT_CATLIST);
		// The category id and name travel as extras under the Constants keys, which a receiver
		// uses to read them back.
		intent.putExtra(Constants.ACTION_EDIT_CATID, id);
		intent.putExtra(Constants.ACTION_EDIT_CATNAME, name);
		getLocalBroadcastManager().sendBroadcast(intent);
	}

	// ****************** 输入 ******************//

	/** 11 digits starting with 1 */
	public static boolean checkPhone(String phone) {
		// matches needs the whole string to fit: "13800138000" passes, while 12 digits, a leading
		// plus sign or spaces fail; null is false.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 输入完成：收起软键盘 */
	public static void checkInput(Activity activity) {
		hideKeyboard(activity);
	}

	public static void hideKeyboard(Activity activity) {
		// Only the focused view's window token can close the keyboard; with nothing focused there
		// is no token and the call is skipped.
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** The length the input counters show: one per character; max is the limit the caller checks. */
	public static int CountString2Lenght(String text, int max) {
		// codePointCount counts a surrogate pair, such as an emoji, as one character where
		// length() would count two.
		return text == null ? 0 : text.codePointCount(0, text.length());
	}

	/** 01..09, 10.. */
	public static String formatNumber(int number) {
		return number < 10 ? "0" + number : "" + number;
	}

	public static String getTwoDecimalPlaces(float number) {
		return new DecimalFormat("0.00").format(number);
	}

	/** Cuts what is typed after the second decimal place. */
	public static void jiequTwoDecimalPlaces(Editable s, EditText editText) {
		// With "12.3456" the dot is at 2, so everything from index 5 on is deleted, leaving
		// "12.34"; text without a dot is untouched. The delete makes the watcher fire again, and
		// that pass finds nothing left to cut.
		int dot = s.toString().indexOf('.');
		if (dot >= 0 && s.length() > dot + 3) {
			s.delete(dot + 3, s.length());
		}
	}

	/** True when the number has no fractional part. */
	public static boolean isAllZero(double number) {
		// floor equals the number only without a fraction: 5.0 gives true, 5.5 false, and -2.5
		// floors to -3, so false.
		return number == Math.floor(number);
	}

	public static void copyContent(Context context, String text) {
		((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("", text));
		Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
	}

	public static void callPhone(Context context, String number) {
		// ACTION_DIAL opens the dialer with the number filled in and needs no call permission;
		// NEW_TASK lets a context that is not an Activity start it.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The search address the search request goes to. */
	public static String getFile2SearchURL() {
		// JAVA_HOST is "" unless reassigned, so this is normally HOST + "search/".
		return HostUtil.HOST + HostUtil.JAVA_HOST + "search/";
	}

	// ****************** 图片文件 ******************//

	/** A new file for the camera to write into. */
	public static File getPhotoFile() {
		// The Pictures folder in app-specific external storage; null when that storage is
		// unavailable, and then internal files are used.
		File dir = sAppContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = sAppContext.getFilesDir();
		}
		// Only the folder is created here; the photo file itself is only named, for the camera to
		// create.
		dir.mkdirs();
		return new File(dir, getPhotoFileName());
	}

	public static String getPhotoFileName() {
		// Names are unique only to the second: two calls within the same second return the same
		// name.
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	public static InputStream Bitmap2InputStream(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 100 JPEG held wholly in memory; the returned stream reads those bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	private static File picCacheDir() {
		File dir = new File(sAppContext.getCacheDir(), "pic");
		dir.mkdirs();
		return dir;
	}

	/**
	 * Saves the bitmap as a JPEG (quality 80) under a new name in the picture cache, which
	 * clearPicCache empties; its path, or null if it could not be written.
	 */
	public static String saveBitmapToFile(Bitmap bitmap) {
		try {
			// createTempFile picks a name that did not exist yet, so repeated saves never
			// overwrite each other.
			File file = File.createTempFile("pic_", ".jpg", picCacheDir());
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void clearPicCache(Context context) {
		// The same cache/pic folder picCacheDir fills; listFiles is null when the folder is
		// missing, and then there is nothing to delete.
		File[] files = new File(context.getCacheDir(), "pic").listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static void deleteFile(String path) {
		if (path != null) {
			// A failed delete is ignored; a null path does nothing.
			new File(path).delete();
		}
	}

	/** The rotation the photo's EXIF data asks for, in degrees. */
	public static int readPictureDegree(String path) {
		try {
			// Orientations without a plain rotation (normal, flips, transposes), a missing tag and
			// an unreadable file all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// With filter true the new bitmap is sized to the rotated bounds, so 90 or 270 degrees
		// swaps width and height; the source bitmap is left as it was.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	// ****************** 启动图 ******************//

	private static File splashFile(Context context) {
		// A fixed name in internal files; loadSplashBG only renames a complete download onto it.
		return new File(context.getFilesDir(), "splash.jpg");
	}

	/** The downloaded splash image, "" if there is none. */
	public static String getSplashImagePath(Context context) {
		File file = splashFile(context);
		return file.exists() ? file.getAbsolutePath() : "";
	}

	/** Downloads the splash image in the background, then remembers its url. */
	public static void loadSplashBG(final Context context, final String url) {
		new Thread() {
			public void run() {
				// The download goes to a separate .part file and is renamed only after save
				// returns, so getSplashImagePath never sees a half-written image.
				File part = new File(context.getFilesDir(), "splash.part");
				try {
					DownloadService.save(url, part);
					// The stored url changes only when the rename succeeds.
					if (part.renameTo(splashFile(context))) {
						FileUtil.saveString(context, Constants.SPLASH_IMG_URL, url);
					}
				} catch (Exception e) {
					logger.e("splash image not loaded: " + url, e);
					// A failed or non-200 download removes the partial file and leaves any earlier
					// splash image and its url as they were.
					part.delete();
				}
			}
		}.start();
	}

	public static void deleteSplashBG(Context context) {
		splashFile(context).delete();
		// The url is cleared too, so the file and its record both say there is no splash image.
		FileUtil.saveString(context, Constants.SPLASH_IMG_URL, "");
	}

	// ****************** 弹出列表（代码构建） ******************//

	/** A list at the bottom of the screen with a cancel row; picking a row closes it. */
	public static void showPopBottomDialog(Activity activity, String[] items,
			final AdapterView.OnItemClickListener listener) {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
		// Weight 1 with zero height gives the list whatever space the cancel row leaves.
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		TextView cancel = new TextView(activity);
		cancel.setText("取消");
		cancel.setTextColor(Color.BLACK);
		cancel.setGravity(Gravity.CENTER);
		// 14dp of padding, converted to pixels for the screen's density.
		int pad = DensityUtil.dip2px(activity, 14);
		cancel.setPadding(pad, pad, pad, pad);
		cancel.setBackgroundColor(Color.LTGRAY);
		root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The dialog is shown before the listeners are set; the final reference lets both click
		// handlers dismiss it.
		final Dialog dialog = IOSBottomPopDialog.showAlert(root);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismiss first, then pass the click on; position indexes items, and parent is
				// this ListView.
				dialog.dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/** The courier names as a bottom list. */
	public static void showPopBottomDialog_wuliu(Activity activity, ArrayList<Psfs> list,
			AdapterView.OnItemClickListener listener) {
		// Row i shows the name of list element i, so the listener can use list.get(position).
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = list.get(i).name;
		}
		showPopBottomDialog(activity, names, listener);
	}

	public static PopupWindow iniPopupWindow(Context context, List<Map<String, String>> rows,
			AdapterView.OnItemClickListener listener) {
		// Passing the row count means more than six rows get the capped height.
		return iniPopupWindow(context, rows, listener, rows.size());
	}

	/** A drop-down list of the rows' "share_key" texts, count rows high (at most 6). */
	public static PopupWindow iniPopupWindow(Context context, List<Map<String, String>> rows,
			final AdapterView.OnItemClickListener listener, int count) {
		List<String> names = new ArrayList<String>();
		for (Map<String, String> row : rows) {
			// Position i in the list is the row at index i of rows.
			names.add(row.get("share_key"));
		}
		ListView list = new ListView(context);
		list.setBackgroundColor(Color.WHITE);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		// Half the screen wide; up to six rows wrap their content, more are capped at six 48dp
		// rows and scroll: nine rows at density 3 give 6 * 144 = 864 px. The true argument makes
		// the window focusable.
		final PopupWindow popup = new PopupWindow(list, getScreenWidth() / 2,
				count > 6 ? 6 * DensityUtil.dip2px(context, 48) : ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for outside touches to reach the window; with
		// setOutsideTouchable, a tap outside dismisses it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				listener.onItemClick(parent, view, position, id);
			}
		});
		// Returned without being shown; the caller chooses where to show it.
		return popup;
	}
}
