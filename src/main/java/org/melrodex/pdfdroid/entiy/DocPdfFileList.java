/*
 * Holds a page of PdfFileList entries, an error text and paging fields; only error, totalPage and
 * pflList can be read back through getters.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.List;

public class DocPdfFileList {

	private String error;
	private String page;
	private String totalPage;
	private String size;
	private String tag;
	/**
	 * The field is declared as List, so the setter accepts any List implementation and the getter
	 * returns that same object.
	 */
	private List<PdfFileList> pflList;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<PdfFileList> getPflList() {
		return pflList;
	}

	public void setPflList(List<PdfFileList> pflList) {
		this.pflList = pflList;
	}
}
