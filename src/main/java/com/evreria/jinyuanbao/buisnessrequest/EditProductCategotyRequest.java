/*
 * Adds, deletes or updates a product category, with the message code passed to the constructor
 * choosing the operation. createRequestMethod maps MSG_ADD_CATEGORY, MSG_DELETE_CATEGORY and
 * MSG_UPDATE_CATEGORY to their endpoints. parseSuccessResult returns the raw response string for
 * all three.
 */
package com.evreria.jinyuanbao.buisnessrequest;

import android.content.Context;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;
import com.evreria.jinyuanbao.request.AbsBusinessRequest;
import com.evreria.jinyuanbao.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * 
 * 描述：增删改 商品分类
 */

public class EditProductCategotyRequest extends AbsBusinessRequest {
	private static final IJYBLog logger = JYBLogFactory
			.getLogger("EditProductCategotyRequest");
	//添加商品分类
	public static final int MSG_ADD_CATEGORY = 100;
	//删除商品分类
	public static final int MSG_DELETE_CATEGORY = 101;
	//更新商品分类
	public static final int MSG_UPDATE_CATEGORY = 102;

	public EditProductCategotyRequest(Context context, RequestParams params,
			IRequestResultListener iResultListener, int msg) {
		super(context, params, iResultListener, msg);
	}

	@Override
	public String createRequestMethod() {
		String url = "";
		switch (mMsg) {
		case MSG_ADD_CATEGORY:
			url = "App/AppCategory/ajaxAdd/";
			break;
		case MSG_DELETE_CATEGORY:
			url = "App/AppCategory/ajaxDelete/";
			break;
		case MSG_UPDATE_CATEGORY:
			url = "App/AppCategory/ajaxUpdate/";
			break;
		// Any other code leaves the path as the empty string.
		default:
			break;
		}
		return url;
	}

	@Override
	public Object parseSuccessResult(String requestResult) {
		return requestResult;
	}

}
