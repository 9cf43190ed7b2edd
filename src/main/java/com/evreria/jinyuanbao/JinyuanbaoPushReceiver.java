/*
 * Handles broadcasts from the Getui push SDK. When the "action" extra is 10002, the intent carries
 * a client ID, which is saved, tagged with the app version and posted to the server through
 * BindPushRequest. Action 10001 carries a pass-through payload: receipt is acknowledged to Getui,
 * the bytes are parsed as JSON, and onPayLoad hands the fields to sendNotification.
 * sendNotification asks generateJumpIntent for a target screen chosen by opentype and takes its
 * notification id from PushMessageReceiver.notifyId, so both receivers key notifications the same
 * way. Other action values are ignored.
 */
package com.evreria.jinyuanbao;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evreria.jinyuanbao.activity.WebViewActivity;
import com.evreria.jinyuanbao.activity.WebViewActivity_TaobaoMove;
import com.evreria.jinyuanbao.buisnessrequest.BindPushRequest;
import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.HttpManager;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.evreria.jinyuanbao.shakeactivity.MainActivity;
import com.evreria.jinyuanbao.shakeactivity.MessageDetailActivity;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.DESHelper;
import com.evreria.jinyuanbao.util.FileUtil;
import com.evreria.jinyuanbao.util.HostUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class JinyuanbaoPushReceiver extends BroadcastReceiver implements IRequestResultListener {

	/**
	 * 0 is also what optInt yields when the payload has no "opentype", so such pushes open the
	 * home screen.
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

	// 推送信息需要按id请求详情
	public static final int JYB_PUSH_INFO = 999;

	// 推送信息为淘宝搬家
	public static final int TAOBAO_MOVE_PUSHINFO = 6;

	// 推送信息中未绑定银行卡
	public static final int NO_BANK_BINDBANK = 5;

	// 响应推送cid的request_id
	public static final int BIND_PUSH_RECEIVER = 15;

	private static final IJYBLog logger = JYBLogFactory.getLogger("JinyuanbaoPushReceiver");

	/**
	 * Looked up again on every sendNotification call and holds nothing between pushes.
	 */
	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {

		Bundle bundle = intent.getExtras();
		logger.v("GetuiSdkDemo onReceive() action=" + bundle.getInt("action"));

		// getInt returns 0 when "action" is missing, which falls to default and does nothing.
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传消息
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			logger.v("messageid=======" + messageid);

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
			logger.v("第三方回执接口调用=======" + (result ? "成功" : "失败"));

			if (payload != null) {
				// Decoded with the platform default charset. If the text is not a JSON object, the
				// catch in onPayLoad drops the push and no notification is shown.
				String data = new String(payload);
				logger.v("Got Payload=个推透传信息================================" + data);

				onPayLoad(context, data);
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			logger.v("个推cid ======================" + cid);
			// Only a non-empty client ID is stored and bound; an empty one leaves the previously
			// saved "bind_client_id" as it was.
			if (!TextUtils.isEmpty(cid)) {
				FileUtil.saveString(context, "bind_client_id", cid);
				String version = AppUtil.getAppVersion(context);

				PushManager pushManager = new PushManager();
				Tag tag = new Tag();
				tag.setName(version);
				Tag[] tags = { tag };
				// setTag's integer result is only logged, and the server binding below proceeds
				// whatever it returns.
				int setTag = pushManager.setTag(context, tags);
				logger.v("setTag=====" + setTag);

				bindPush(context, cid);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the client ID under "client_id" through the shared HttpManager, tagging the request
	 * with BIND_PUSH_RECEIVER.
	 */
	private void bindPush(Context context, String clientId) {
		RequestParams params = new RequestParams();
		params.put("client_id", clientId);

		BindPushRequest request = new BindPushRequest(context, params, null, BIND_PUSH_RECEIVER);
		HttpManager.getInstance().post(request);
	}

	/**
	 * 处理推送的透传信息
	 * 
	 * @param context
	 * @param message
	 */
	private void onPayLoad(Context context, String message) {
		logger.v("message======================" + message);

		if (!TextUtils.isEmpty(message)) {
			try {
				// Expected shape, for example
				// {"opentype":1,"msg":"text","customcontent":{"id":"42"}}, gives an order-detail
				// notification for id 42. Missing fields read as 0 or the empty string rather than
				// throwing.
				JSONObject customJson = new JSONObject(message);
				int opentype = customJson.optInt("opentype");
				String msgStr = customJson.optString("msg");
				customJson.optInt("debug");

				JSONObject customcontent = customJson.optJSONObject("customcontent");
				String id = customcontent != null ? customcontent.optString("id") : "";

				sendNotification(context, id, msgStr, opentype);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * sendNotification:(推送通知栏).
	 * 
	 * @param context
	 * @param id
	 * @param msg
	 * @param opentype
	 */
	private void sendNotification(Context context, String id, String msg, int opentype) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// A missing id and the text "null" (what optString gives for a JSON null) both become "0".
		// Such pushes therefore share notification id 0 and replace one another.
		if (TextUtils.isEmpty(id) || id.equals("null")) {
			id = "0";
		}

		Intent intent = generateJumpIntent(context, opentype, id);

		/**
		 * id:防止PendingIntent的id重复而被复用，从而造成数据不准确的问题。
		 */
		int notifyId = PushMessageReceiver.notifyId(id);
		// The same id and target screen give the same request code, so FLAG_UPDATE_CURRENT
		// rewrites the extras of the existing PendingIntent instead of adding another.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.app_logo).setContentTitle("妙店").setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setAutoCancel(true).setDefaults(Notification.DEFAULT_ALL).setContentText(msg);

		mBuilder.setContentIntent(contentIntent);

		// Posting with an id already on screen replaces that notification rather than adding a
		// second one.
		mNotificationManager.notify(notifyId, mBuilder.build());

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
		// Each branch picks a screen and its extras. An unrecognised opentype falls to the home
		// screen, just like opentype 0.
		switch (opentype) {
		case OPEN_HOME_ACTIVITY: {
			intent = new Intent(context, MainActivity.class);

			break;
		}
		case OPEN_TYPE_ORDER: {

			// The order page needs the order id encrypted together with stored shop fields, which
			// setEDate supplies. If encryption fails, the URL ends in an empty eData segment.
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
			// Unlike the order case, this encrypted value comes from AppUtil and does not include
			// the pushed id.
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
			// The notice id and the saved company_id go into the path as plain text; with no id
			// the path holds /id/0/.
			String noticeUrl = HostUtil.HOST + "Notice/ajaxShow/id/" + id + "/company_id/" + company_id;
			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", noticeUrl);
			intent.putExtra("title", "通知内容");
			break;
		}
		case NO_BANK_BINDBANK: {
			logger.v("跳转绑定银行卡==================");
			String bankUrlEdate = AppUtil.getEDate(context);
			String bankBindUrl = HostUtil.HOST + "AppIncomeview/htmlUpdateCard/eData/" + bankUrlEdate + "/slideleft/";

			intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", bankBindUrl);
			intent.putExtra(WebViewActivity.IS_Close_Cancel, true);
			break;
		}
		case TAOBAO_MOVE_PUSHINFO: {
			intent = new Intent(context, WebViewActivity_TaobaoMove.class);
			intent.putExtra("", true);
			break;
		}
		// No URL is built here. WebViewActivity receives the id and a "push_is_req" flag instead.
		case JYB_PUSH_INFO: {
			intent = new Intent(context, WebViewActivity.class);

			intent.putExtra("push_is_req", true);
			intent.putExtra("push_id", id);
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
	 * setEDate:(生成订单详情页使用的加密参数).
	 * 
	 * @param context
	 * @param order_id
	 * @return
	 */

	private String setEDate(Context context, String order_id) {
		// Builds a JSON object of the order id, saved company, shop and micro ids, client name,
		// channel and app version, then DES-encrypts its text with DESHelper. On any exception the
		// empty string is returned.
		String edate = "";
		String companyid = FileUtil.loadString(context, "company_id");
		String shopid = FileUtil.loadString(context, "shopweb_id");
		String microid = FileUtil.loadString(context, "micro_id");
		String v = AppUtil.getAppVersion(context);
		String client = "android";
		String channel = AppUtil.getMetaDataValue(context, "UMENG_CHANNEL");
		// Side effect: overwrites the global Constants.CHANNEL with the manifest channel each time
		// an order push is handled.
		Constants.CHANNEL = channel;

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order_id);
			jsonObject.put("company_id", companyid);
			jsonObject.put("shopweb_id", shopid);
			jsonObject.put("client", client);
			jsonObject.put("micro_id", microid);
			jsonObject.put("channel", channel);
			jsonObject.put("v", v);
			String jsonStr = jsonObject.toString();

			edate = DESHelper.encrypt(jsonStr, "YOUR_KEY");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return edate;
	}

	@Override
	public void onSuccess(int requestId, Object result) {
		switch (requestId) {

		default:
			break;
		}

	}

	@Override
	public void onFailure(int requestId, AbsBusinessRequest.BaseResult error) {

	}

}
