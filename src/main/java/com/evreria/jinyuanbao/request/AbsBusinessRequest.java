/*
 * Base for API calls: a subclass names its endpoint in createRequestMethod and turns a success
 * body into an object in parseSuccessResult. The constructor fills mParams with the stored
 * company, shop and micro ids, the channel and, when unencrypted, the version and client.
 * HttpManager then sends the request, encrypted or not according to isEncopy, and reports back
 * through mIRequestResultListener tagged with mMsg.
 */
package com.evreria.jinyuanbao.request;

import android.content.Context;
import android.text.TextUtils;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.util.AppUtil;
import com.evreria.jinyuanbao.util.Constants;
import com.evreria.jinyuanbao.util.FileUtil;
import com.loopj.android.http.RequestParams;

import java.util.Arrays;

public abstract class AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory.getLogger("AbsBusinessRequest");
	
	public IRequestResultListener mIRequestResultListener;
	//要加密的参数
	public RequestParams mParams;
	//最终提交的参数- 是否加密，都会赋值给该值
	public RequestParams mFinalParams;
	
	protected Context mContext;
	//是否加密
	public boolean isEncopy = true;
	//是否带上本地的shopweb_id（创建商城时不带）
	protected boolean hasShopWebId = true;
	
	/**
	 * Caller-chosen tag handed back unchanged in both listener callbacks, so one listener can tell
	 * its requests apart.
	 */
	public int mMsg;

	/**
	 * addDefaultParams runs inside this constructor, before any subclass field initializer, so a
	 * subclass can change isEncopy or hasShopWebId only inside its setSpecialParameters override,
	 * which runs first and still sees the subclass's own fields at their defaults.
	 */
	protected AbsBusinessRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {

		mParams = params;
		if(mParams == null){
			mParams = new RequestParams();
		}
		mIRequestResultListener = listener;
		mContext = context;
		mMsg = msg;
		//添加公共参数
		addDefaultParams();
	}
	
	/**
	 * 添加公共参数
	 */
	protected void addDefaultParams(){
		if(mParams != null){
			//业务的独特参数
			setSpecialParameters();
			String companyid = FileUtil.loadString(mContext, "company_id");
				if (!TextUtils.isEmpty(companyid)) {
					mParams.put("company_id", companyid);
				}
				String shopid = FileUtil.loadString(mContext, "shopweb_id");
				if(hasShopWebId && !TextUtils.isEmpty(shopid)){
					mParams.put("shopweb_id", shopid);
				}
				
				String microid = FileUtil.loadString(mContext, "micro_id");
				if(!TextUtils.isEmpty(microid)){
					mParams.put("micro_id", microid);
				}
			//不加密同时参数中加入版本和客户端参数
			if(isEncopy){
				// When encrypted, only the two upload requests, matched by simple class name,
				// carry v and client inside mParams; other encrypted requests get them only in the
				// outer params that HttpManager builds.
				if("UploadPictureSequenceRequest".equals(this.getClass().getSimpleName())
						|| "UploadPictureRequest".equals(this.getClass().getSimpleName())){
					mParams.put("v", AppUtil.getAppVersion(mContext));
					mParams.put("client", "android");
				}
			}else{
				//版本号和客户端（版本号主要是用来处理不同版本返回处理使用或数据兼容）
				mParams.put("v", AppUtil.getAppVersion(mContext));
				mParams.put("client", "android");
			}
			//添加渠道
			if(TextUtils.isEmpty(Constants.CHANNEL)){
				// The channel is read from manifest metadata once and cached in the shared
				// Constants.CHANNEL for all later requests.
				Constants.CHANNEL = AppUtil.getMetaDataValue(mContext, "UMENG_CHANNEL");
			}
			mParams.put("channel", Constants.CHANNEL);
		}
		
	}


	/**
	 * Appended to HostUtil.HOST to form the URL; HttpManager calls it several times per post, for
	 * the URL and for logging.
	 */
	public abstract String createRequestMethod();

	
	/**
	 * code starts at -1, so a body that is not JSON leaves -1, while a JSON body without a code
	 * field yields 0.
	 */
	public static class BaseResult {
		public int code = -1;
		public String msg;
	}
	
	/**
	 * HttpManager and JYBAsyncHttpResponseHandler call this only after the reply's code equals
	 * 10000, and pass it the whole raw body.
	 */
	public abstract Object parseSuccessResult(String content);

	/**
	 * set a autual parameters
	 */
	protected void setSpecialParameters(){
	}
	
	/**
	 * Sorts the key=value pairs, joins their keys with commas into keys, and puts the uppercase
	 * MD5 of all pairs joined with '=' removed into sign; for b=2&a=1, keys is a,b and the hashed
	 * text is a1b2. It returns null.
	 */
	private String setSignAndKeys() {
		String[] pStrings = (mParams.toString()).split("&");
		Arrays.sort(pStrings);
		String keys = "";
		String rawsign = "";
		for (int i = 0; i < pStrings.length; i++) {
			rawsign += pStrings[i];
			String[] keyv = pStrings[i].split("=");
			keys += keyv[0];
			if (i != pStrings.length - 1)
				keys += ",";
		}

		mParams.put("keys", keys);
		// 得到最终的签名
		String finalsign = AppUtil.MD5(rawsign.replace("=", ""));
		finalsign = finalsign.toUpperCase();
		mParams.put("sign", finalsign);
		return null;
	}

}
