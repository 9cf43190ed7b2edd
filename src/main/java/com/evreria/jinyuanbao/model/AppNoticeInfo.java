/*
 * Notice list data plus the assistant summary, which holds an unread count and the text of its
 * latest content.
 */
package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

/**
 * 通知列表和妙店助手摘要
 */
public class AppNoticeInfo extends BaseObject {
	public ArrayList<AppNotice> list;
	public Assistant assistantlist;

	/** 一条通知（title、time、status等） */
	public static class AppNotice extends com.evreria.jinyuanbao.model.AppNotice {
	}

	public static class Assistant {
		public int unreadnum;
		public Content content;
	}

	public static class Content {
		public String msg;
	}
}
