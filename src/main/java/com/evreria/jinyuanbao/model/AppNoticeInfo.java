package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

/**
 * 通知列表和妙店助手摘要
 */
public class AppNoticeInfo extends BaseObject {
	public ArrayList<AppNotice> list;
	public Assistant assistantlist;

	public static class AppNotice extends BaseObject {
		public String title;
		public String time;
		public String status;//0表示未读，1表示已读
	}

	public static class Assistant {
		public int unreadnum;
		public Content content;
	}

	public static class Content {
		public String msg;
	}
}
