/*
 * Application class that sets up shared services at process start: the app context for AppUtil,
 * the image loader, the version record and the IM SDK. It stores the installed version as JSON in
 * a file and moves the previous version into oldVersionName when the version changes. It also
 * exposes a process-wide singleton with an in-memory key/value map, payment and bank fields kept
 * only in memory, and a local-broadcast exit signal.
 */
package com.evreria.jinyuanbao.application;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.baidu.frontia.FrontiaApplication;
import com.evreria.jinyuanbao.buisnessrequest.BindPushActionRequest;
import com.evreria.jinyuanbao.im.IMHelper;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.HashMap;

import org.json.JSONObject;

public class BoxApplication extends FrontiaApplication implements IRequestResultListener{
	private static final IJYBLog logger = JYBLogFactory.getLogger(BoxApplication.class.getSimpleName());

	private HashMap<String, String> map = new HashMap<String,String>();

	private static BoxApplication sInstance = null;

	public static class VersionInfo {
		public String oldVersionName;

		public String newVersionName;
	}

	public BoxApplication() {
		// Runs before onCreate, so AppUtil.getAppContext() works for any code that runs during
		// application start-up.
		AppUtil.setAppContext(this);
	}

	@Override
	public void onCreate() {
		// Set before super.onCreate so getInstance() already returns this object for code reached
		// from the framework's own start-up.
		sInstance = this;
		super.onCreate();

		// Order matters: the image loader must be configured before any ImageLoader use, and the
		// upgrade check reads the version file before the IM SDK starts.
		initImageLoader(getApplicationContext());
		checkUpgrade();
		IMHelper.getInstance().initSDK(this);
	}

	public static void initImageLoader(Context context) {
		// Memory cache is a quarter of the maximum heap, e.g. 256 MB max gives 64 MB; LIFO loads
		// the most recently requested images first, and lower thread priority keeps decoding
		// behind the UI thread.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize((int) Runtime.getRuntime().maxMemory() / 4)
				.discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				 .build(); 

		ImageLoader.getInstance().init(config);
	}

	/**
	 * Example: stored {old "1.0", new "1.0"} and installed "1.1" saves {old "1.0", new "1.1"}; on
	 * first run, or when the file is unreadable, both fields get the current version; with the
	 * same version nothing is written.
	 */
	public void checkUpgrade() {
		VersionInfo versionInfo = getVersionInfo();
		String newVersionName = AppUtil.getAppVersion(getApplicationContext());

		if (null == versionInfo) {
			updateVersionInfo(newVersionName, newVersionName);
		} else {
			if (!newVersionName.equals(versionInfo.newVersionName)) {
				updateVersionInfo(versionInfo.newVersionName, newVersionName);
			}
		}
	}
	private static LocalBroadcastManager mLocalBroadcatManager;
	/**
	 * Created lazily from the AppUtil context, which the constructor sets, so it can be called
	 * before onCreate finishes.
	 */
	public static LocalBroadcastManager getLocalBroadcastManager() 
	{
		if (mLocalBroadcatManager==null) {
			mLocalBroadcatManager = LocalBroadcastManager.getInstance(AppUtil.getAppContext());
		}
		return mLocalBroadcatManager;
	}
	public static final String ACTION_EXIT_APP = "com.lqh.lightinthebox.exit_app";
	/**
	 * Broadcast only inside this process; receivers must register for ACTION_EXIT_APP on this same
	 * LocalBroadcastManager to get it.
	 */
	public static void exitApp() 
	{
		Intent intent = new Intent();
		intent.setAction(ACTION_EXIT_APP);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		getLocalBroadcastManager().sendBroadcast(intent);
	}
	
	/**
	 * Message code passed into the request and handed back in onSuccess, so the switch there can
	 * tell this call apart.
	 */
	public static final int BIND_PUSH_RECEIVER = 5; // 通知接口
	
	private static void bindPushAction(Context context, String client_id)
	{
		RequestParams params = new RequestParams();
		params.put("client_id", client_id);
		
		// The request is built with a null listener, and the client id is its only parameter.
		BindPushActionRequest request = new BindPushActionRequest(context, params, null, BIND_PUSH_RECEIVER);
		HttpManager.getInstance().post(request);
	}
	@Override
	public void onSuccess(int msg, Object result) {
		// Only BIND_PUSH_RECEIVER is handled, and it is only logged; other codes are ignored.
		switch (msg) {
		case BIND_PUSH_RECEIVER:
			logger.v("退出发送成功===============");
			break;

		default:
			break;
		}
	}
	@Override
	public void onFailure(int msg, AbsBusinessRequest.BaseResult error) {
		
	}
	
	/**
	 * Returns null when the file is empty or absent, or when any exception occurs, for example a
	 * missing key making getString throw; checkUpgrade treats that null as a first install.
	 */
	private VersionInfo getVersionInfo() {
		VersionInfo versionInfo = null;
		try {
			String versionInfoStr = FileUtil.loadString(getApplicationContext(),
					"com.lqh.music.installinfo");

			if (!TextUtils.isEmpty(versionInfoStr)) {
				JSONObject jsonObj = new JSONObject(versionInfoStr);

				versionInfo = new VersionInfo();
				versionInfo.oldVersionName = jsonObj.getString("oldVersionName");
				versionInfo.newVersionName = jsonObj.getString("newVersionName");
			}
		} catch (Exception e) {
		}

		return versionInfo;
	}

	/**
	 * Write failures are swallowed, so a failed save only means the next start sees the old or
	 * missing record.
	 */
	private void updateVersionInfo(String oldVersionName, String newVersionName) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("oldVersionName", oldVersionName);
			jsonObj.put("newVersionName", newVersionName);

			FileUtil.saveString(getApplicationContext(), "com.lqh.music.installinfo",
					jsonObj.toString());
		} catch (Exception e) {
		}
	}

	public static BoxApplication getInstance() {
		return sInstance;
	}

	/**
	 * Values live only in memory in this single instance and are lost when the process ends.
	 */
	public void put(String key, String object) {
		map.put(key, object);
	}

	public String get(String key) {
		return map.get(key);

	}
	
	/**
	 * Kept in memory only; starts at 0 on every new process.
	 */
	private int picCount = 0;
	
	public int getPicCount() {
		return picCount;
	}

	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}
	/**
	 * Payment and bank details are kept only in memory for the process lifetime; screens share
	 * them through getInstance().
	 */
	private String PID;
	private String P_Name;
	private String getWay;
	private String bankName;

	private String bankCardNum;
	public String getBankCardUserName() {
		return bankCardUserName;
	}

	public void setBankCardUserName(String bankCardUserName) {
		this.bankCardUserName = bankCardUserName;
	}
	private String bankCardUserName;

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getP_Name() {
		return P_Name;
	}

	public void setP_Name(String p_Name) {
		P_Name = p_Name;
	}

	public String getGetWay() {
		return getWay;
	}

	public void setGetWay(String getWay) {
		this.getWay = getWay;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCardNum() {
		return bankCardNum;
	}

	public void setBankCardNum(String bankCardNum) {
		this.bankCardNum = bankCardNum;
	}
}
