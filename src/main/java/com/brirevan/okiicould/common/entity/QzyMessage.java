package com.brirevan.okiicould.common.entity;

import java.io.Serializable;

/**
 * 亲子云消息（消息中心列表与详情）
 */
public class QzyMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public long accountId;
	public String title;
	public String content;
	public String datetime;		// yyyy-MM-dd HH:mm:ss
	public int state;

	public String getId() {
		return id;
	}

	public long getAccountId() {
		return accountId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDatetime() {
		return datetime;
	}
}
