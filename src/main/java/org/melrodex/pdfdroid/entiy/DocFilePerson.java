/*
 * Holds a page of NewFilePerson entries with a list of NewFileChoiceSignOrg entries beside it,
 * plus an error text and paging fields held as strings.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class DocFilePerson {

	private String error;
	private String page;
	private String totalPage;
	private String size;
	private ArrayList<NewFilePerson> pflList;
	/**
	 * This list is set separately from pflList; nothing here links the two lists' lengths or
	 * order.
	 */
	private ArrayList<NewFileChoiceSignOrg> signORGList;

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

	public void setPflList(ArrayList<NewFilePerson> pflList) {
		this.pflList = pflList;
	}

	public void setSignORGList(ArrayList<NewFileChoiceSignOrg> signORGList) {
		this.signORGList = signORGList;
	}
}
