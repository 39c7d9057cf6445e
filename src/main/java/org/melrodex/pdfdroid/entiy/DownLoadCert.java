/*
 * Holds an error text, id, name and password, plus two payload fields: a Base64 text and a byte
 * array, each set separately.
 */
package org.melrodex.pdfdroid.entiy;

public class DownLoadCert {

	private String error;
	private String id;
	private String name;
	private String password;
	/**
	 * Nothing here derives one payload from the other; pfxDataBase64 and certData are stored
	 * independently of each other.
	 */
	private String pfxDataBase64;
	private byte[] certData;

	public void setError(String error) {
		this.error = error;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPfxDataBase64(String pfxDataBase64) {
		this.pfxDataBase64 = pfxDataBase64;
	}

	public void setCertData(byte[] certData) {
		this.certData = certData;
	}
}
