// Stand-in for the Alibaba mobile IM SDK (chat service): signs in.

package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

	void login(YWLoginParam param, IWxCallback callback);
}
