/*
 * Represents one entry in an order list: when it was accepted, the customer's name and number, the
 * order's id, type, subtype and status with their display names, and routing, payment and
 * number-selection flags. All fields are Strings with pass-through accessors. No rule linking two
 * fields is enforced here, and a static accessor exposes the serialization id.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【获取申请单列表】回复参数
 * 
 * 
 */
public class DingdanInfoResponse implements Serializable {

	/**
	 * Fixed serialization id. Changing it prevents reading instances serialized with the old
	 * value.
	 */
	private static final long serialVersionUID = 7696502104920615375L;

	private String create_date;// 受理时间
	private String customer_name;// 客户姓名
	private String acc_nbr;// 手机号码

	private String order_id;// 申请单ID
	/**
	 * Each code field has a matching *_name field for display, but they are set independently and
	 * may disagree.
	 */
	private String order_type;// 申请单类型
	private String order_type_name;// 申请单类型名称
	private String order_sub_type;// 申请单子类型
	private String order_status;// 申请单状态
	private String order_status_name;// 申请单状态名称
	private String tele_type;// 反耦合标记
	private String order_flag;// 统一流转标识，
	/**
	 * Nothing here enforces that rand_id is present. A reader must check it for null when
	 * order_flag is "1".
	 */
	private String rand_id;// 统一流转 标识1时必需字段
	private String order_info;
	
	/**
	 * order_money is text, so parse it before using it in any sum.
	 */
	private String order_money;//购机订单存费
	/**
	 * bill_flag is stored exactly as set, with no case folding, so a test for "Y" will not match
	 * "y".
	 */
	private String bill_flag;//选号购机标识，为Y时返回脚本执行选号购机
	  

	public String getBill_flag() {
		return bill_flag;
	}

	public void setBill_flag(String bill_flag) {
		this.bill_flag = bill_flag;
	}

	public String getOrder_money() {
		return order_money;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}

	public String getOrder_type_name() {
		return order_type_name;
	}

	public void setOrder_type_name(String order_type_name) {
		this.order_type_name = order_type_name;
	}

	public String getOrder_status_name() {
		return order_status_name;
	}

	public void setOrder_status_name(String order_status_name) {
		this.order_status_name = order_status_name;
	}

	public String getRand_id() {
		return rand_id;
	}

	public void setRand_id(String rand_id) {
		this.rand_id = rand_id;
	}

	public String getOrder_info() {
		return order_info;
	}

	public void setOrder_info(String order_info) {
		this.order_info = order_info;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_sub_type() {
		return order_sub_type;
	}

	public void setOrder_sub_type(String order_sub_type) {
		this.order_sub_type = order_sub_type;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getTele_type() {
		return tele_type;
	}

	public void setTele_type(String tele_type) {
		this.tele_type = tele_type;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getAcc_nbr() {
		return acc_nbr;
	}

	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}

	public String getOrder_flag() {
		return order_flag;
	}

	public void setOrder_flag(String order_flag) {
		this.order_flag = order_flag;
	}

	/**
	 * Static, so it is not an instance property. It returns the same constant as the serialization
	 * id field.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
