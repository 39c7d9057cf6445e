/*
 * Serializable bean of four strings with plain getters and setters; nothing links or validates
 * them, so any field may be null.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【消息中心】接口回参
 */
public class MessageResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, the id included, so comparing or sorting ids is done on text unless
	 * the caller parses them first.
	 */
	private String message_content;
	private String message_id;
	private String message_type;
	private String writer_oper_id;

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	public String getMessage_id() {
		return message_id;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_type() {
		return message_type;
	}

	public void setMessage_type(String message_type) {
		this.message_type = message_type;
	}

	public String getWriter_oper_id() {
		return writer_oper_id;
	}

	public void setWriter_oper_id(String writer_oper_id) {
		this.writer_oper_id = writer_oper_id;
	}
}
