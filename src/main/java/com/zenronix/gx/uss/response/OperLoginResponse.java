/*
 * Holds the result of an operator login. It covers the area and channel codes, the control and
 * menu codes, the operator's number, name and local network, a session id, role data,
 * virtual-operator details with their outlet, and developer contact fields. Every field is a
 * String with a plain getter and setter. Relations between fields, such as a menu code being
 * derived from the control code, are not computed or checked here. The serialized form includes
 * every field, the session id among them.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【工号登录】接口回参
 * 
 * 
 */
public class OperLoginResponse implements Serializable {
	/**
	 * Fixed serialization id. Changing it breaks reading instances written under the old value.
	 */
	private static final long serialVersionUID = -8957257150993372230L;
	
	private String area_id;// 地区编码
	private String chnl_name;// 所属网点名称
	private String chnl_code;// 所属网点编码
	/**
	 * The control code is kept whole as one string. The bean never splits or decodes it.
	 */
	private String ctrl_code;// 控制编码，由操作员计算得来，10张卡的控制码组合
	/**
	 * Nothing in this class derives menu_code from ctrl_code. Both are set independently and can
	 * disagree if a caller changes only one.
	 */
	private String menu_code;// 订单申请操作权限，由控制码解出，目前给的是默认值，归集点暂未开通订单申请功能
	private String menu_flag;
	private String id_type_flag;// 证件编码规则 0-省份证
	/**
	 * Operator details arrive as one text value, not as a nested object, so readers must parse it
	 * themselves.
	 */
	private String oper_login_vo;// 操作员基本信息
	private String oper_no;// 归属号码工号，带省份前缀
	/**
	 * Under JavaBeans naming, getArea_id_NxKd yields the property area_id_NxKd with its mixed case
	 * kept, so a mapper matching by name must use that exact spelling.
	 */
	private String area_id_NxKd;// 地区简码
	private String oper_name;// 操作员姓名
	private String local_net;// 本地网id
	private String local_name;// 本地网名称
	/**
	 * The session id is an ordinary field, so it is carried along whenever the bean is serialized
	 * or mapped.
	 */
	private String jsessionid;
	/**
	 * Nothing ties sub_oper_flag to sub_oper_info, sub_oper_no, dept_no or dept_name. Those fields
	 * may be set or null whatever the flag holds.
	 */
	private String sub_oper_flag;// 是否虚拟人0：否 1把：是
	
	private String sub_oper_info;// 虚拟人信息
	private String role_id;// 角色编码
	private String role_name;// 角色名称
	private String sub_oper_no;// 虚拟人工号
	private String dept_no;// 虚拟组维护人网点编码
	private String dept_name;// 虚拟组维护人网点名称
	/**
	 * content has no documented format in this class.
	 */
	private String content; 

	private String devolop_post;//开发商编码
	private String devolop_name;// 开发商
	private String devolop_phone;// 开发商联系方式
	/**
	 * phone_flag is documented as "1" or "0" text. An unset value is null, not "0".
	 */
	private String phone_flag;// 开发商是否对接号卡 1是 0否
	
	
	public String getDevolop_post() {
		return devolop_post;
	}

	public void setDevolop_post(String devolop_post) {
		this.devolop_post = devolop_post;
	}

	public String getDevolop_name() {
		return devolop_name;
	}

	public void setDevolop_name(String devolop_name) {
		this.devolop_name = devolop_name;
	}

	public String getDevolop_phone() {
		return devolop_phone;
	}

	public void setDevolop_phone(String devolop_phone) {
		this.devolop_phone = devolop_phone;
	}

	public String getPhone_flag() {
		return phone_flag;
	}

	public void setPhone_flag(String phone_flag) {
		this.phone_flag = phone_flag;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getArea_id_NxKd() {
		return area_id_NxKd;
	}

	public void setArea_id_NxKd(String area_id_NxKd) {
		this.area_id_NxKd = area_id_NxKd;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getChnl_name() {
		return chnl_name;
	}

	public void setChnl_name(String chnl_name) {
		this.chnl_name = chnl_name;
	}

	public String getChnl_code() {
		return chnl_code;
	}

	public void setChnl_code(String chnl_code) {
		this.chnl_code = chnl_code;
	}

	public String getCtrl_code() {
		return ctrl_code;
	}

	public void setCtrl_code(String ctrl_code) {
		this.ctrl_code = ctrl_code;
	}

	public String getMenu_code() {
		return menu_code;
	}

	public void setMenu_code(String menu_code) {
		this.menu_code = menu_code;
	}

	public String getMenu_flag() {
		return menu_flag;
	}

	public void setMenu_flag(String menu_flag) {
		this.menu_flag = menu_flag;
	}

	public String getId_type_flag() {
		return id_type_flag;
	}

	public void setId_type_flag(String id_type_flag) {
		this.id_type_flag = id_type_flag;
	}

	public String getOper_login_vo() {
		return oper_login_vo;
	}

	public void setOper_login_vo(String oper_login_vo) {
		this.oper_login_vo = oper_login_vo;
	}

	public String getOper_no() {
		return oper_no;
	}

	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}

	public String getOper_name() {
		return oper_name;
	}

	public void setOper_name(String oper_name) {
		this.oper_name = oper_name;
	}

	public String getLocal_net() {
		return local_net;
	}

	public void setLocal_net(String local_net) {
		this.local_net = local_net;
	}

	public String getLocal_name() {
		return local_name;
	}

	public void setLocal_name(String local_name) {
		this.local_name = local_name;
	}

	public String getJsessionid() {
		return jsessionid;
	}

	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}

	public String getSub_oper_flag() {
		return sub_oper_flag;
	}

	public void setSub_oper_flag(String sub_oper_flag) {
		this.sub_oper_flag = sub_oper_flag;
	}

	public String getSub_oper_info() {
		return sub_oper_info;
	}

	public void setSub_oper_info(String sub_oper_info) {
		this.sub_oper_info = sub_oper_info;
	}

	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public String getSub_oper_no() {
		return sub_oper_no;
	}

	public void setSub_oper_no(String sub_oper_no) {
		this.sub_oper_no = sub_oper_no;
	}

	public String getDept_no() {
		return dept_no;
	}

	public void setDept_no(String dept_no) {
		this.dept_no = dept_no;
	}

	public String getDept_name() {
		return dept_name;
	}

	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}

}
