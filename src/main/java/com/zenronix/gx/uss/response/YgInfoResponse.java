/*
 * Serializable bean of fifteen independent strings, each with a plain getter and setter; the class
 * computes nothing, so any totals or comparisons across fields are left to the caller.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 【员工信息】接口回参
 */
public class YgInfoResponse implements Serializable {

	/**
	 * Kept at 1L so default Java serialization keeps accepting older streams; a field that is
	 * missing from an older stream is read as null, and a field the class no longer has is
	 * skipped.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every value is held as text: any arithmetic needs parsing first, and the code that does it
	 * must handle null or non-numeric input.
	 */
	private String score_num;
	private String task_score;
	private String dev_3g;
	private String task_3g;
	/**
	 * Field order has no meaning for default serialization, which matches fields by name; renaming
	 * a field drops its value when older streams are read.
	 */
	private String dept_order_byassistan;
	private String local_order_manager;
	private String manager_in_local;
	private String assistan_in_local;
	private String assistan_in_dept;
	private String role_kind;
	private String oper_task_score;
	private String oper_score_num;
	private String local_order_byassistan;
	private String oper_dev_3g;
	private String oper_task_3g;

	public String getScore_num() {
		return score_num;
	}

	public void setScore_num(String score_num) {
		this.score_num = score_num;
	}

	public String getTask_score() {
		return task_score;
	}

	public void setTask_score(String task_score) {
		this.task_score = task_score;
	}

	/**
	 * Bean-based tools take the property name from the accessor, so getDev_3g maps to dev_3g;
	 * changing an accessor name changes the property.
	 */
	public String getDev_3g() {
		return dev_3g;
	}

	public void setDev_3g(String dev_3g) {
		this.dev_3g = dev_3g;
	}

	public String getTask_3g() {
		return task_3g;
	}

	public void setTask_3g(String task_3g) {
		this.task_3g = task_3g;
	}

	public String getDept_order_byassistan() {
		return dept_order_byassistan;
	}

	public void setDept_order_byassistan(String dept_order_byassistan) {
		this.dept_order_byassistan = dept_order_byassistan;
	}

	public String getLocal_order_manager() {
		return local_order_manager;
	}

	public void setLocal_order_manager(String local_order_manager) {
		this.local_order_manager = local_order_manager;
	}

	public String getManager_in_local() {
		return manager_in_local;
	}

	public void setManager_in_local(String manager_in_local) {
		this.manager_in_local = manager_in_local;
	}

	public String getAssistan_in_local() {
		return assistan_in_local;
	}

	public void setAssistan_in_local(String assistan_in_local) {
		this.assistan_in_local = assistan_in_local;
	}

	public String getAssistan_in_dept() {
		return assistan_in_dept;
	}

	public void setAssistan_in_dept(String assistan_in_dept) {
		this.assistan_in_dept = assistan_in_dept;
	}

	public String getRole_kind() {
		return role_kind;
	}

	public void setRole_kind(String role_kind) {
		this.role_kind = role_kind;
	}

	public String getOper_task_score() {
		return oper_task_score;
	}

	public void setOper_task_score(String oper_task_score) {
		this.oper_task_score = oper_task_score;
	}

	public String getOper_score_num() {
		return oper_score_num;
	}

	public void setOper_score_num(String oper_score_num) {
		this.oper_score_num = oper_score_num;
	}

	public String getLocal_order_byassistan() {
		return local_order_byassistan;
	}

	public void setLocal_order_byassistan(String local_order_byassistan) {
		this.local_order_byassistan = local_order_byassistan;
	}

	public String getOper_dev_3g() {
		return oper_dev_3g;
	}

	public void setOper_dev_3g(String oper_dev_3g) {
		this.oper_dev_3g = oper_dev_3g;
	}

	public String getOper_task_3g() {
		return oper_task_3g;
	}

	public void setOper_task_3g(String oper_task_3g) {
		this.oper_task_3g = oper_task_3g;
	}
}
