// Stand-in for the Alibaba mobile IM SDK (chat service): base of the app's customisations of the
// SDK's screens. The chat screen (ChattingFragment) makes the advice bound through AdviceBinder.

package com.alibaba.mobileim.aop;

public abstract class BaseAdvice {

	public BaseAdvice(Pointcut pointcut) {
	}
}
