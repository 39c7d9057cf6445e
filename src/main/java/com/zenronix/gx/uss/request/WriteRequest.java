/*
 * Serializable request bean carrying, as strings, the session ID, SIM ID, card data, activation
 * serial, resource and capacity type codes, IMSI and phone number. It also holds a local
 * cancellation reason code, failure text, network type, process ID, order number and ICCID. Each
 * field has a plain getter and setter that store the value unchanged, with no validation, so unset
 * fields remain null.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class WriteRequest implements Serializable{

	/**
	 * Fixed serialization version; it differs from TijiaoRequest's only in the last digit, and
	 * changing it breaks deserialization of instances stored with the old value.
	 */
	private static final long serialVersionUID = -8589397237318860266L;
	
	private String jsessionid;							//session_id
	private String SimID;								//SIM卡ID
	private String cardData;							//写卡数据
	private String activeId;							//激活流水
	private String resKindCode;							//资源类型编码
	private String capacityTypeCode;					//容量类型编码
	private String imsi;								//IMSI
	/**
	 * The reason code and errorComments are separate strings; nothing here requires one to be set
	 * when the other is.
	 */
	private String reasonId;							//本地退单原因编码
	private String acc_nbr;								//电话号码
	private String errorComments;						//失败原因
	private String teleType;						    //网络类型（保存）
	private String procId;								//流程ID
	private String order_id;                            //订单号（保存）
	private String iccid;                                //ICCID（保存）

	
	
	
	public String getIccid() {
		return iccid;
	}
	public void setIccid(String iccid) {
		this.iccid = iccid;
	}
	public String getTeleType() {
		return teleType;
	}
	public void setTeleType(String teleType) {
		this.teleType = teleType;
	}
	public String getErrorComments() {
		return errorComments;
	}
	public void setErrorComments(String errorComments) {
		this.errorComments = errorComments;
	}
	public String getAcc_nbr() {
		return acc_nbr;
	}
	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}
	public String getReasonId() {
		return reasonId;
	}
	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}
	public String getImsi() {
		return imsi;
	}
	public void setImsi(String imsi) {
		this.imsi = imsi;
	}
	public String getCapacityTypeCode() {
		return capacityTypeCode;
	}
	public void setCapacityTypeCode(String capacityTypeCode) {
		this.capacityTypeCode = capacityTypeCode;
	}
	public String getResKindCode() {
		return resKindCode;
	}
	public void setResKindCode(String resKindCode) {
		this.resKindCode = resKindCode;
	}
	public String getCardData() {
		return cardData;
	}
	public void setCardData(String cardData) {
		this.cardData = cardData;
	}
	public String getActiveId() {
		return activeId;
	}
	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}
	public String getProcId() {
		return procId;
	}
	public void setProcId(String procId) {
		this.procId = procId;
	}
	public String getSimID() {
		return SimID;
	}
	/**
	 * The field is named SimID with an uppercase S, so the lowercase parameter simID does not
	 * shadow it and the assignment needs no this prefix.
	 */
	public void setSimID(String simID) {
		SimID = simID;
	}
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
