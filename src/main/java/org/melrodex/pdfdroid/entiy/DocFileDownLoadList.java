/*
 * Holds one page of FileDownloadList entries with an error text and the paging fields page,
 * totalPage, size and tag.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class DocFileDownLoadList {

	private String error;
	/**
	 * The paging values are strings, so any number parsing or range check is left to the code that
	 * reads them.
	 */
	private String page;
	private String totalPage;
	private String size;
	private String tag;
	private ArrayList<FileDownloadList> pflList;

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

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setPflList(ArrayList<FileDownloadList> pflList) {
		this.pflList = pflList;
	}
}
