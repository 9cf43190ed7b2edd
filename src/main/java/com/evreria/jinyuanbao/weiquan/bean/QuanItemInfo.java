/*
 * Plain holder for a post's reply previews, its comment and love counts, and its love flag.
 */
package com.evreria.jinyuanbao.weiquan.bean;

import java.util.List;

public class QuanItemInfo {
	public List<ReplyInfo> replyInfos;
	public String countComment;
	public String countLove;
	public String islove;
}
