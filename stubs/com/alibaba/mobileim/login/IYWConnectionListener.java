// Stand-in for the Alibaba mobile IM SDK (chat service): connection changes.

package com.alibaba.mobileim.login;

public interface IYWConnectionListener {

	void onReConnecting();

	void onReConnected();

	void onDisconnect(int code, String info);
}
