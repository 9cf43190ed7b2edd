/*
 * One chat message: the sender's openid, nickname and avatar, an unread flag, two time fields, the
 * text, a direction and the sender's UserInfo.
 */
package com.evreria.jinyuanbao.model;

import com.evreria.jinyuanbao.log.IJYBLog;
import com.evreria.jinyuanbao.log.JYBLogFactory;

public class Message extends BaseObject{
    private static final IJYBLog logger = JYBLogFactory.getLogger("Message");
	public String openid; 
	public String nickname;
	public String headimgurl; 
	public String msgid;
	public String unread;
	public String time; 
	public String showtime;
	public String content;
	public String direction;
	public UserInfo user_info;
	
	/**
	 * Wraps a single text field, separate from the content string above.
	 */
	public static class Content{
		public String content;
	}
	
}
