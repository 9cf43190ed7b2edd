/*
 * Posts to the shop URL endpoint and only logs the reply; parseSuccessResult returns null in every
 * case, so no parsed data comes back from this request.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

public class TaobaoMoveGetShopRequest extends AbsBusinessRequest {
	
	private static final IJYBLog logger = JYBLogFactory.getLogger("TaobaoMoveGetShopRequest");

	public TaobaoMoveGetShopRequest(Context context, RequestParams params, IRequestResultListener iResultListener,
			int requestCode) {
		super(context, params, iResultListener, requestCode);
	}

	@Override
	public String createRequestMethod() {
		return "App/AppOneKeyMove/ajaxShopUrl/";
	}

	@Override
	public Object parseSuccessResult(String content) {
		// The full body is written at verbose level, which is the only place the reply's content
		// goes.
		logger.v("taobao req ajaxShopUrl content===" + content);
		return null;
	}

}
