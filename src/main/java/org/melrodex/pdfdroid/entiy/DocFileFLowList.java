/*
 * Pairs an error text with a list of NewFileList entries and keeps the list object passed to the
 * setter.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class DocFileFLowList {

	private String error;
	private ArrayList<NewFileList> pflList;

	public void setError(String error) {
		this.error = error;
	}

	public void setPflList(ArrayList<NewFileList> pflList) {
		this.pflList = pflList;
	}
}
