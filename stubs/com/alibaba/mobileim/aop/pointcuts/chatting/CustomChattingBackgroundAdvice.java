// Stand-in for the Alibaba mobile IM SDK (chat service): the chat background.

package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingBackgroundAdvice {

	int getChattingBackgroundResId();
}
