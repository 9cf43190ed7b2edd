// Stand-in for the Alibaba mobile IM SDK (chat service): the message bubbles.

package com.alibaba.mobileim.aop.pointcuts.chatting;

public interface CustomChattingBubbleStyleAdvice {

	int getLeftImageMsgBackgroundResId();

	int getLeftTextMsgBackgroundResId();

	int getRightImageMsgBackgroundResId();

	int getRightTextMsgBackgroundResId();

	float getRoundRadiusDps();

	boolean needRoundChattingImage();
}
