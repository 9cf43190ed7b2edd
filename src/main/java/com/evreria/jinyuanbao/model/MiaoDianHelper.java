/*
 * Assistant message list. Each item holds a creation time in seconds and a content block with a
 * type id, a title and the message text.
 */
package com.evreria.jinyuanbao.model;

import java.util.ArrayList;

/**
 * 妙店助手消息列表（由Gson从result填充）
 */
public class MiaoDianHelper extends BaseObject {
	public ArrayList<MDHelperItem> list;

	public static class MDHelperItem extends BaseObject {
		public long ctime;//秒
		public Content content;
	}

	public static class Content {
		public String typeId;//"1"、"2" 收款账户问题，"3" 需要实名认证
		public String title;
		public String msg;
	}
}
