/*
 * Serializable holder for one order id, set before the order-detail request and read back through
 * its getter.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

/**
 * 【订单详情】接口入参
 */
public class DDxiangqingRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
}
