/*
 * Serializable request bean that gathers one order submission's data as strings. It holds session
 * and order identifiers, the customer's ID type, number, name and email, and product, activity and
 * offer codes. It also holds pay, guarantee, bill and give types with their display names, fee and
 * discount values, change details, terminal and device data, a trade number, and fee and plan
 * information kept as text. Every getter and setter stores or returns the value unchanged, with no
 * validation, trimming or type conversion, so fields never set remain null and checking is left to
 * whatever consumes the object.
 */
package com.zenronix.gx.uss.request;

import java.io.Serializable;

public class TijiaoRequest implements Serializable {

	/**
	 * Fixed serialization version for this class; altering it breaks deserialization of instances
	 * written with the old value.
	 */
	private static final long serialVersionUID = -8589397237318860264L;
	
	private String jsessionid;							// session_id
	private String tele_type;							// 号卡类型
	private String order_id;							// 订单号
	private String id_type;							// 证件类型
	private String id_number;							// 证件号码
	private String customer_name;						// 客户名称
	private String product_id;                        // 商品编码
	private String activity_id;                       //活动编码
	private String pay_type;                           //缴费类型
	
	private String device_guishu;                      //设备归属
	
	private String change_order_type;                    //订单变更类型
	private String e_mail;                                 //邮箱
	
	private String guarantee_type;                         //担保方式
	private String discount_fee;                             //减免费用
	private String order_sub_type;                         //订单类型
	/**
	 * Kept as a string; no date parsing or format check happens here, so any text is accepted.
	 */
	private String change_date;                           //变更日期
	private String orig_product_name;                      //商品原名称
	private String ofr_id;									//ofr_id
	
	/**
	 * This field and the two plan fields below hold structured data as a raw string. Nothing here
	 * parses it, so malformed content is stored and returned unchanged until a reader decodes it.
	 */
	private String fee_info_json;                          //费用结构
	private String dinner_info_json;                      //套餐信息
	private String dinner_info_zaiyong_json;               //在用套餐信息
	private String activity_name;	                       //活动名称
	
	private String terminal_desc;                          //终端明细
	private String product_name;                           //商品名称
	private String terminal_id;						     //终端编号
	private String give_type_name;                         //赠送类型名称
	private String pay_type_name;                          //缴费类型名称
	private String device_number;	                     //设备号码
	
	private String bill_type;                               //账单类型
	private String give_type;                               //赠送类型
	private String trade_no;                              //交易号
	
	
	public String getOfr_id() {
		return ofr_id;
	}
	public void setOfr_id(String ofr_id) {
		this.ofr_id = ofr_id;
	}
	/**
	 * The in-use plan text is stored separately from dinner_info_json; the two are never compared
	 * or merged here.
	 */
	public String getDinner_info_zaiyong_json() {
		return dinner_info_zaiyong_json;
	}
	public void setDinner_info_zaiyong_json(String dinner_info_zaiyong_json) {
		this.dinner_info_zaiyong_json = dinner_info_zaiyong_json;
	}
	/**
	 * orig_product_name and product_name are separate fields, so both a prior name and a current
	 * name can be carried at once; neither setter touches the other.
	 */
	public String getOrig_product_name() {
		return orig_product_name;
	}
	public void setOrig_product_name(String orig_product_name) {
		this.orig_product_name = orig_product_name;
	}
	public String getChange_order_type() {
		return change_order_type;
	}
	public void setChange_order_type(String change_order_type) {
		this.change_order_type = change_order_type;
	}
	public String getBill_type() {
		return bill_type;
	}
	public void setBill_type(String bill_type) {
		this.bill_type = bill_type;
	}
	
	/**
	 * The email setter stores the text as given; no address format check happens here.
	 */
	public String getE_mail() {
		return e_mail;
	}
	public void setE_mail(String e_mail) {
		this.e_mail = e_mail;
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
	public String getDevice_guishu() {
		return device_guishu;
	}
	public void setDevice_guishu(String device_guishu) {
		this.device_guishu = device_guishu;
	}
	public String getTele_type() {
		return tele_type;
	}
	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}
	public String getTerminal_id() {
		return terminal_id;
	}
	public void setTerminal_id(String terminal_id) {
		this.terminal_id = terminal_id;
	}
	public String getDevice_number() {
		return device_number;
	}
	public void setDevice_number(String device_number) {
		this.device_number = device_number;
	}
	public String getTrade_no() {
		return trade_no;
	}
	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getDinner_info_json() {
		return dinner_info_json;
	}
	public void setDinner_info_json(String dinner_info_json) {
		this.dinner_info_json = dinner_info_json;
	}
	public String getId_number() {
		return id_number;
	}
	public void setId_number(String id_number) {
		this.id_number = id_number;
	}
	public String getOrder_sub_type() {
		return order_sub_type;
	}
	public void setOrder_sub_type(String order_sub_type) {
		this.order_sub_type = order_sub_type;
	}
	/**
	 * The discount is a string like every fee in this class. No numeric parsing or range check is
	 * done, so negative or non-numeric text is accepted as is.
	 */
	public String getDiscount_fee() {
		return discount_fee;
	}
	public void setDiscount_fee(String discount_fee) {
		this.discount_fee = discount_fee;
	}
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}
	public String getActivity_id() {
		return activity_id;
	}
	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}
	public String getId_type() {
		return id_type;
	}
	public void setId_type(String id_type) {
		this.id_type = id_type;
	}
	public String getFee_info_json() {
		return fee_info_json;
	}
	public void setFee_info_json(String fee_info_json) {
		this.fee_info_json = fee_info_json;
	}
	public String getChange_date() {
		return change_date;
	}
	public void setChange_date(String change_date) {
		this.change_date = change_date;
	}
	public String getGuarantee_type() {
		return guarantee_type;
	}
	public void setGuarantee_type(String guarantee_type) {
		this.guarantee_type = guarantee_type;
	}
	public String getActivity_name() {
		return activity_name;
	}
	public void setActivity_name(String activity_name) {
		this.activity_name = activity_name;
	}
	public String getTerminal_desc() {
		return terminal_desc;
	}
	public void setTerminal_desc(String terminal_desc) {
		this.terminal_desc = terminal_desc;
	}
	public String getGive_type_name() {
		return give_type_name;
	}
	public void setGive_type_name(String give_type_name) {
		this.give_type_name = give_type_name;
	}
	public String getProduct_name() {
		return product_name;
	}
	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}
	/**
	 * The pay type name is independent of pay_type; setting one never updates the other, so
	 * callers must keep a code and its display name consistent.
	 */
	public String getPay_type_name() {
		return pay_type_name;
	}
	public void setPay_type_name(String pay_type_name) {
		this.pay_type_name = pay_type_name;
	}
	/**
	 * give_type and give_type_name are likewise unlinked: each setter touches only its own field.
	 */
	public String getGive_type() {
		return give_type;
	}
	public void setGive_type(String give_type) {
		this.give_type = give_type;
	}

	
	
	
}
