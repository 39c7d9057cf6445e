/*
 * Holds two String values, jsessionid and order_id, with plain accessors for Java serialization;
 * both start null and are stored as given.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class DingDanPdfRequest implements Serializable {
	private static final long serialVersionUID = -2347766425384290532L;
	private String jsessionid;
	private String order_id;
	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
