/*
 * Carries the result of a cache operation: a status string, a key id, a JSON string and a type. A
 * mem_info field is declared too.
 */
package com.zenronix.gx.uss.response;

import java.io.Serializable;

/**
 * 设置缓存,获取缓存数据, 扣减库存
 * 
 * 
 */
public class WebCacheResponse implements Serializable{

	private static final long serialVersionUID = -3232296521632500873L;
	//返回状态(特别注意:web02项目,返回值(Y,N)请全部是大写;)
	private String content;
	//验证缓存返回ld
	private String key_id;
	//json字符串
	private String json_str;
	//tpye 类别
	private String type;
	//读取缓存所得值(String)
	private String mem_info;
	/**
	 * Setters store values as given, so a lowercase "y" stays lowercase; the uppercase form must
	 * come from the caller.
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getKey_id() {
		return key_id;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public String getJson_str() {
		return json_str;
	}
	public void setJson_str(String json_str) {
		this.json_str = json_str;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	
	
	
}
