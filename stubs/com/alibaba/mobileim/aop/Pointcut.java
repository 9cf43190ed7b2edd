// Stand-in for the Alibaba mobile IM SDK (chat service): a place in the SDK's screens that advice
// can change.

package com.alibaba.mobileim.aop;

public interface Pointcut {
}
