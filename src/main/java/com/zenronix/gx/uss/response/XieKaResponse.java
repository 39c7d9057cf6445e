/*
 * Serializable bean of six strings written only through setters; it defines no getters, so reading
 * the values back depends on something outside these methods.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【写卡数据】接口回参
 */
public class XieKaResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored exactly as set, with no length or format check on the card data or the identifiers.
	 */
	private String imsi;
	private String cardData;
	private String procId;
	private String capacityTypeCode;
	private String resKindCode;
	private String activeId;

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setCardData(String cardData) {
		this.cardData = cardData;
	}

	public void setProcId(String procId) {
		this.procId = procId;
	}

	public void setCapacityTypeCode(String capacityTypeCode) {
		this.capacityTypeCode = capacityTypeCode;
	}

	public void setResKindCode(String resKindCode) {
		this.resKindCode = resKindCode;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}
}
