/*
 * One row of FileDownloadPage's receiveDetailsList, holding index, user, time and status, each as
 * a string.
 */
package org.melrodex.pdfdroid.entiy;

public class ReceiveDetails {

	/**
	 * The index is text, not a number, so ordering or arithmetic on it needs parsing first.
	 */
	private String receiveIndex;
	private String receiveUser;
	private String receiveTime;
	private String receivestatus;

	public void setReceiveIndex(String receiveIndex) {
		this.receiveIndex = receiveIndex;
	}

	public void setReceiveUser(String receiveUser) {
		this.receiveUser = receiveUser;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public void setReceivestatus(String receivestatus) {
		this.receivestatus = receivestatus;
	}
}
