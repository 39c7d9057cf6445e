/*
 * Pairs an error text with a list of SealList entries and stores the given list object itself.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class SignSealList {

	private String error;
	private ArrayList<SealList> seList;

	public void setError(String error) {
		this.error = error;
	}

	public void setSeList(ArrayList<SealList> seList) {
		this.seList = seList;
	}
}
