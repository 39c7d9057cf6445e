/*
 * One entry of SignSealList's seList, tying a certId and a sealId to a name, a code and an imei
 * value, all strings.
 */
package org.melrodex.pdfdroid.entiy;

public class SealList {

	private String certId;
	private String sealId;
	private String name;
	private String code;
	private String imei;

	public void setCertId(String certId) {
		this.certId = certId;
	}

	public void setSealId(String sealId) {
		this.sealId = sealId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
