// Stand-in for the Alibaba mobile IM SDK (chat service): an extra button of the chat input bar.

package com.alibaba.mobileim.aop.model;

public class ReplyBarItem {
}
