// Stand-in for the Alibaba mobile IM SDK (chat service): one text message.

package com.alibaba.mobileim.conversation;

public class YWMessage {

	private final String authorId;
	private final String content;
	private final long time;

	public YWMessage(String authorId, String content, long time) {
		this.authorId = authorId;
		this.content = content;
		this.time = time;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getContent() {
		return content;
	}

	public long getTime() {
		return time;
	}
}
