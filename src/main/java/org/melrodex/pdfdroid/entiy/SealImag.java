/*
 * Holds one seal's error text, id, code, name, type and org name as strings, plus an image as raw
 * bytes.
 */
package org.melrodex.pdfdroid.entiy;

public class SealImag {

	private String error;
	private String sealId;
	private String sealCode;
	private String sealName;
	private String sealType;
	private String sealOrgName;
	/**
	 * The setter keeps the caller's array itself, so changing that array afterwards changes the
	 * stored image.
	 */
	private byte[] sealImg;

	public void setError(String error) {
		this.error = error;
	}

	public void setSealId(String sealId) {
		this.sealId = sealId;
	}

	public void setSealCode(String sealCode) {
		this.sealCode = sealCode;
	}

	public void setSealName(String sealName) {
		this.sealName = sealName;
	}

	public void setSealType(String sealType) {
		this.sealType = sealType;
	}

	public void setSealOrgName(String sealOrgName) {
		this.sealOrgName = sealOrgName;
	}

	public void setSealImg(byte[] sealImg) {
		this.sealImg = sealImg;
	}
}
