/*
 * Holds one document's header fields (name, creator, status and time) as text, plus two detail
 * lists: SignDetails rows and ReceiveDetails rows.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class FileDownloadPage {

	private String error;
	private String docName;
	private String docCreater;
	private String docStatus;
	private String docTime;
	/**
	 * Both lists are stored as the objects passed in, so any later change the caller makes to them
	 * shows through here.
	 */
	private ArrayList<SignDetails> signDetailsList;
	private ArrayList<ReceiveDetails> receiveDetailsList;

	public void setError(String error) {
		this.error = error;
	}

	public void setDocName(String docName) {
		this.docName = docName;
	}

	public void setDocCreater(String docCreater) {
		this.docCreater = docCreater;
	}

	public void setDocStatus(String docStatus) {
		this.docStatus = docStatus;
	}

	public void setDocTime(String docTime) {
		this.docTime = docTime;
	}

	public void setSignDetailsList(ArrayList<SignDetails> signDetailsList) {
		this.signDetailsList = signDetailsList;
	}

	public void setReceiveDetailsList(ArrayList<ReceiveDetails> receiveDetailsList) {
		this.receiveDetailsList = receiveDetailsList;
	}
}
