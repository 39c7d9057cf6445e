/*
 * Request bean holding a session ID, operator account, department code and province code as
 * strings. Each getter and setter stores or returns the value unchanged, with no validation, so
 * fields that are never set are null.
 */
package com.zenronix.gx.uss.request;

public class ZgConfirmRequest {

	private static final long serialVersionUID = -5206254418177686463L;
	
	
	private String jsessionid;					//sessionid
	private String oper_no;						//营业账号
	private String dept_no;						//部门编码
	private String province_code;				//省份编码
	
	
	
	
	
	
	public String getProvince_code() {
		return province_code;
	}
	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}
	public String getJsessionid() {
		return jsessionid;
	}
	public void setJsessionid(String jsessionid) {
		this.jsessionid = jsessionid;
	}
	public String getOper_no() {
		return oper_no;
	}
	public void setOper_no(String oper_no) {
		this.oper_no = oper_no;
	}
	public String getDept_no() {
		return dept_no;
	}
	public void setDept_no(String dept_no) {
		this.dept_no = dept_no;
	}
	
	


}
