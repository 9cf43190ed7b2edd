/*
 * Two callbacks that receive a request's outcome, each tagged with that request's mMsg.
 */
package com.evreria.jinyuanbao.request;

public interface IRequestResultListener {

	void onFailure(int msg, AbsBusinessRequest.BaseResult result);
	
	void onSuccess(int msg, Object object);
}
