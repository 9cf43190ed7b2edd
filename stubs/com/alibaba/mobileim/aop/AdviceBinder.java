// Stand-in for the Alibaba mobile IM SDK (chat service): binds the app's advice to the chat screen
// (ChattingFragment), which makes its own advice object with itself as the pointcut.

package com.alibaba.mobileim.aop;

public class AdviceBinder {

	private static Class<? extends BaseAdvice> chattingAdvice;

	public static void bindAdvice(Class<? extends BaseAdvice> advice) {
		chattingAdvice = advice;
	}

	/** A new object of the bound advice for the pointcut, or null when none is bound. */
	public static BaseAdvice newAdvice(Pointcut pointcut) {
		if (chattingAdvice == null) {
			return null;
		}
		try {
			return chattingAdvice.getConstructor(Pointcut.class).newInstance(pointcut);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
