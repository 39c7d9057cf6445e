/*
 * One row of FileDownloadPage's signDetailsList, holding the user, id, status, index and time of a
 * signing, each as a string.
 */
package org.melrodex.pdfdroid.entiy;

public class SignDetails {

	private String signUser;
	private String signId;
	private String signstatus;
	/**
	 * Index and time stay text, so sorting or comparing them needs parsing by the reader.
	 */
	private String signIndex;
	private String signTime;

	public void setSignUser(String signUser) {
		this.signUser = signUser;
	}

	public void setSignId(String signId) {
		this.signId = signId;
	}

	public void setSignstatus(String signstatus) {
		this.signstatus = signstatus;
	}

	public void setSignIndex(String signIndex) {
		this.signIndex = signIndex;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
}
