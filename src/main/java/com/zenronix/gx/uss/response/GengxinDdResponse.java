/*
 * Serializable pair of strings, type and content, passed through plain accessors with no checks;
 * either may be null when unset.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【订单更新】接口回参
 */
public class GengxinDdResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
