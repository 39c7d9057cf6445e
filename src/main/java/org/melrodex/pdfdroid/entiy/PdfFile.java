/*
 * Holds an error text, identity, paging and upload-URL fields as strings, the file's bytes and a
 * list of FileDownloadList entries.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.List;

public class PdfFile {

	private String error;
	private String id;
	private String name;
	private String page;
	private String totalPage;
	private String size;
	private String upLoadFileUrl;
	private byte[] pdfFileData;
	private List<FileDownloadList> pdfFileList;

	public void setError(String error) {
		this.error = error;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUpLoadFileUrl(String upLoadFileUrl) {
		this.upLoadFileUrl = upLoadFileUrl;
	}

	/**
	 * Returns the stored array itself, so a caller that changes it also changes this object's
	 * data; it is null until setPdfFileData runs.
	 */
	public byte[] getPdfFileData() {
		return pdfFileData;
	}

	public void setPdfFileData(byte[] pdfFileData) {
		this.pdfFileData = pdfFileData;
	}

	public void setPdfFileList(List<FileDownloadList> pdfFileList) {
		this.pdfFileList = pdfFileList;
	}
}
