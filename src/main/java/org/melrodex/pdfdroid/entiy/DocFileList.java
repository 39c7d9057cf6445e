/*
 * Holds one page of NewFileList entries plus an error text; it has the same shape as
 * DocFileDownLoadList, apart from the element type and having no tag field.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class DocFileList {

	private String error;
	private String page;
	private String totalPage;
	private String size;
	private ArrayList<NewFileList> pflList;

	public void setError(String error) {
		this.error = error;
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

	public void setPflList(ArrayList<NewFileList> pflList) {
		this.pflList = pflList;
	}
}
