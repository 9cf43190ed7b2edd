// Stand-in for the Alibaba mobile IM SDK (chat service): the answer to a request.

package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onProgress(int progress);

	void onError(int code, String info);
}
