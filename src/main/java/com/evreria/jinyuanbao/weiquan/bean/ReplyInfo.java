/*
 * Plain holder that pairs a reply's text with the name of its author.
 */
package com.evreria.jinyuanbao.weiquan.bean;

public class ReplyInfo {
	public String content;
	public String username;
}
