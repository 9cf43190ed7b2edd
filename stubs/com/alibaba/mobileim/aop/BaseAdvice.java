// Stand-in for the Alibaba mobile IM SDK (chat service): base of the app's customisations of the
// SDK's screens. The stand-in's chat screen is its own and takes no advice.

package com.alibaba.mobileim.aop;

public abstract class BaseAdvice {

	public BaseAdvice(Pointcut pointcut) {
	}
}
