/*
 * One entry of the DocFileList and DocFileFLowList pages, holding FileDownloadList's four string
 * fields plus a status string.
 */
package org.melrodex.pdfdroid.entiy;

public class NewFileList {

	private String id;
	private String name;
	private String docsize;
	private String serialNumber;
	/**
	 * Status is free text; no set of allowed values is checked here.
	 */
	private String status;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDocsize(String docsize) {
		this.docsize = docsize;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
