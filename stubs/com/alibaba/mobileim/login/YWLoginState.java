// Stand-in for the Alibaba mobile IM SDK (chat service): where the sign-in stands.

package com.alibaba.mobileim.login;

public enum YWLoginState {
	idle, success, fail
}
