/*
 * Receives callbacks from the Baidu Frontia push service. A successful onBind marks the device as
 * bound through Utils.setBind and posts the user and channel ids to the server. onMessage parses a
 * pass-through JSON message and posts a notification whose click target generateJumpIntent picks
 * by open type, like JinyuanbaoPushReceiver but with different JSON keys. notifyId is shared with
 * that receiver, so both key notifications the same way. Every callback except onMessage appends a
 * timestamped entry to the static Utils.logStringCache through updateContent.
 */
package com.evreria.jinyuanbao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.buisnessrequest.BindPushRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.push.Utils;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.MessageDetailActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度云推送消息处理receiver。
 * onBind处理绑定结果；onMessage接收透传消息；
 * onSetTags、onDelTags、onListTags是tag相关操作的回调；
 * onNotificationClicked在通知被点击时回调；onUnbind是解绑结果的回调
 */
public class PushMessageReceiver extends FrontiaPushMessageReceiver {
	/**
	 * 通知ID
	 */
	public static final int NOTIFICATION_ID = 11;

	/**
	 * Also the value optInt returns when "open_type" is absent, so such messages open the home
	 * screen.
	 */
	public static final int OPEN_HOME_ACTIVITY = 0;

	// 推送信息为订单详情信息
	public static final int OPEN_TYPE_ORDER = 1;

	// 推送信息为新粉丝通知
	public static final int OPEN_TYPE_FANS = 2;

	// 推送信息为查看提现详情
	public static final int OPEN_TYPE_TIXIAN = 3;

	// 推送信息为app通知
	public static final int OPEN_TYPE_APP_NOTICE = 4;

	// 推送信息中未绑定银行卡
	public static final int NO_BANK_BINDBANK = 5;

	private static final IJYBLog logger = JYBLogFactory.getLogger("PushMessageReceiver");
	/**
	 * Fetched anew in each sendNotification call.
	 */
	private NotificationManager mNotificationManager;

	/**
	 * 绑定结果的回调
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示绑定成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		logger.v("on baidu bind finish================= " + responseString);
		// Only a zero error code counts as bound. On failure nothing is stored or sent, but the
		// result is still added to the log cache below.
		if (errorCode == 0) {
			// 记录已绑定
			Utils.setBind(context, true);
			
			// 将绑定信息上传到后台
			bindBaiduPush(context,userId,channelId);
		}

		updateContent(context, responseString);
	}
	
	/**
	 * 绑定百度推送信息
	 * @param context
	 * @param userid
	 * @param channelid
	 */
	private void bindBaiduPush(Context context,String userid,String channelid){
		RequestParams params = new RequestParams();
		params.put("user_id", userid);
		params.put("channel_id", channelid);

		// Uses request id 0 here, where the Getui receiver uses 15, and sends "user_id" and
		// "channel_id" instead of a client id.
		BindPushRequest request = new BindPushRequest(context, params, null, 0);
		HttpManager.getInstance().post(request);
	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onMessage(Context context, String message, String customContentString) {
		String messageString = "透传消息 message=\"" + message + "\" customContentString=" + customContentString;
		logger.v(messageString);
		
		if(!TextUtils.isEmpty(message)) {
			try {
				// Keys differ from the Getui payload ("open_type" and "custom_content" here). For
				// example, {"open_type":2,"description":"new fan","custom_content":{"id":"u1"}}
				// opens the fan message screen with openid u1. Missing keys yield 0 or empty
				// strings; text that is not a JSON object ends in the catch and is dropped.
				JSONObject customJson = new JSONObject(message);
				String title = customJson.optString("title"); 
				int opentype = customJson.optInt("open_type");
				String des = customJson.optString("description");
				String url = customJson.optString("url");
				JSONObject customcontent = customJson.optJSONObject("custom_content");
				String id = customcontent != null ? customcontent.optString("id") : "";
				
				// The notification body is the description, while its title is fixed in
				// sendNotification.
				sendNotification(context, des, url, title,id, opentype);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 推送通知栏
	 * @Title: sendNotification 
	 * @param context
	 * @param des
	 * @param url
	 * @param title
	 * @param id
	 * @param opentype
	 */
	private void sendNotification(Context context,String des ,String url,String title,String id,int opentype){
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Only an empty or null id becomes "0". The text "null" passes through, and notifyId turns
		// it into its hash code, 3392903.
		if (TextUtils.isEmpty(id) ){
			id = "0";
		}
		
		Intent intent = generateJumpIntent(context,opentype,id);
		
		/**
		 * id:防止PendingIntent的id重复而被复用，从而造成数据不准确的问题。
		 */
		int notifyId = notifyId(id);
		// The request code equals the notification id, so a repeat of the same id and screen
		// updates the existing PendingIntent's extras rather than creating another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.app_logo)
				.setContentTitle("妙店")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(des))
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentText(des);
		
		mBuilder.setContentIntent(contentIntent);

		// A notification whose id is still on screen is replaced, not duplicated.
		mNotificationManager.notify(notifyId, mBuilder.build());

	}

	/** The notification's id (and its PendingIntent's request code): the push id, or its hash if not a number. */
	static int notifyId(String id) {
		// For example, "1024" gives 1024 and "-7" gives -7. "abc", or a number too large for an
		// int such as "3000000000", throws and falls back to hashCode; "abc" gives 96354. Both
		// callers replace an empty or null id with "0" first, so null never reaches here.
		try {
			return Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return id.hashCode();
		}
	}

	/**
	 * generateJumpIntent:(制作带跳转的intent).
	 * 
	 * @param context
	 * @param opentype
	 * @param id
	 * @return
	 */
	private Intent generateJumpIntent(Context context, int opentype, String id) {
		Intent intent;
		// Covers open types 0 to 5. Any other value, including the 6 and 999 that the Getui
		// receiver handles, opens the home screen.
		switch (opentype) {
		case OPEN_HOME_ACTIVITY: {
			intent = new Intent(context, MainActivity.class);
			
			break;
		}
		case OPEN_TYPE_ORDER: {

			// setEDate encrypts the order id with the stored shop ids; if that fails, the URL ends
			// in an empty eData segment.
			String edata = setEDate(context, id);
			logger.v("edata==================" + edata);
			
			String orderDetailUrl = HostUtil.HOST + "ordersview/htmlShowOrder/eData/" + edata;
			logger.v("orderDetailUrl==================" + orderDetailUrl);

			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", orderDetailUrl);
			intent.putExtra("title", "妙店");
			
			break;
		}
		case OPEN_TYPE_FANS: {
			intent = new Intent(context, MessageDetailActivity.class);
			intent.putExtra("openid", id);
			break;
		}
		case OPEN_TYPE_TIXIAN: {
			// Encrypted data for the income page comes from AppUtil and does not include the
			// pushed id.
			String edata2 = AppUtil.getEDate(context);
			logger.v("edata2==================" + edata2);
			
			String shouruUrl = HostUtil.HOST + "AppIncomeview/index/eData/" + edata2;

			intent = new Intent(context, WebViewActivity.class);
			// 此url是跳转到提现
			intent.putExtra("url", shouruUrl);
			intent.putExtra(WebViewActivity.IS_Close_Cancel, true);
			break;
		}
		case OPEN_TYPE_APP_NOTICE: {
			String company_id = FileUtil.loadString(context, "company_id");
			// The notice id and the saved company_id go into the path as plain text.
			String noticeUrl = HostUtil.HOST + "Notice/ajaxShow/id/" + id + "/company_id/" + company_id;
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", noticeUrl);
			intent.putExtra("title", "通知内容");
			break;
		}
		case NO_BANK_BINDBANK: {
			logger.v("跳转绑定银行卡==================");
			String bankUrlEdate = AppUtil.getEDate(context);
			String bankBindUrl = HostUtil.HOST + "AppIncomeview/htmlUpdateCard/eData/"
					+ bankUrlEdate + "/slideleft/";

			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", bankBindUrl);
			intent.putExtra(WebViewActivity.IS_Close_Cancel, true);
			break;
		}
		default: {
			intent = new Intent(context, MainActivity.class);
			break;
		}

		}
		// 从通知启动Activity需要新的任务栈
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return intent;
	}
	
	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString) {
		String notifyString = "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContentString;
		logger.v(notifyString);

		// 自定义内容获取方式，mykey对应通知推送时自定义内容中设置的键
		if (customContentString != null & TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				if (customJson.isNull("mykey")) {
					customJson.getString("mykey");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Records the click, with its title, description and custom content, in the log cache.
		updateContent(context, notifyString);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onSetTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
				+ requestId;
		logger.v(responseString);
		// Tag results are only logged and cached; a non-zero errorCode triggers no retry.
		updateContent(context, responseString);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId="
				+ requestId;
		logger.v(responseString);
		updateContent(context, responseString);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags=" + tags;
		logger.v(responseString);

		// Unlike the other callbacks, this entry leaves out the requestId.
		updateContent(context, responseString);
	}

	/**
	 * 解绑的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示解绑定成功
	 * @param requestId
	 *            请求id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode + " requestId = " + requestId;
		logger.v(responseString);

		// A zero code clears the bind flag that onBind set. On failure the flag keeps its old
		// value.
		if (errorCode == 0) {
			// 解绑定成功
			Utils.setBind(context, false);
		}
		updateContent(context, responseString);
	}

	/**
	 * updateContent:(将带时间的内容追加到日志缓存).
	 * 
	 * @param context
	 * @param content
	 */
	private void updateContent(Context context, String content) {
		logger.v("updateContent");
		// Appends rather than replaces. With a cache of "10-00-01: a" and content "b" at 10:00:05,
		// the result is "10-00-01: a\n10-00-05: b". An empty cache gets no leading newline.
		String logText = "" + Utils.logStringCache;

		if (!logText.equals("")) {
			logText += "\n";
		}

		// The pattern puts hyphens, not colons, between hour, minute and second, and has no date
		// part.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("HH-mm-ss");
		logText += sDateFormat.format(new Date()) + ": ";
		logText += content;

		Utils.logStringCache = logText;
		
	}
	
	
	private String setEDate(Context context, String order_id) {
		// Builds a JSON object of the order id, saved company, shop and micro ids, client name and
		// channel, then DES-encrypts it. Unlike the Getui receiver's version, it has no app
		// version "v" field.
		String edate = "";
		String companyid = FileUtil.loadString(context, "company_id");
		String shopid = FileUtil.loadString(context, "shopweb_id");
		String microid = FileUtil.loadString(context, "micro_id");
		AppUtil.getAppVersion(context);
		String client = "android";
		String channel = AppUtil.getMetaDataValue(context, "UMENG_CHANNEL");
		// Overwrites the global Constants.CHANNEL with the manifest channel on each order push.
		Constants.CHANNEL = channel;
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order_id);
			jsonObject.put("company_id", companyid);
			jsonObject.put("shopweb_id", shopid);
			jsonObject.put("client", client);
			jsonObject.put("micro_id", microid);
			jsonObject.put("channel",channel);
			String jsonStr = jsonObject.toString();
			logger.v("jsonStr ======"+jsonStr);
			
			edate = DESHelper.encrypt(jsonStr,"YOUR_KEY");
			logger.v("post_edate ======"+edate);
			
			// The decryption only feeds the log. If it throws, edate is already set and the
			// encrypted text is still returned; a failure in encrypt itself returns the empty
			// string.
			String JM_edate = DESHelper.decrypt(edate, "YOUR_KEY");
			logger.v("JM_edate ======"+JM_edate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return edate;
	}
}
