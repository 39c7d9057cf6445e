/*
 * Holds a list of Println entries and an error string, each set through a setter, with no getters.
 */
package org.melrodex.pdfdroid.pdfprint.util;

import java.util.ArrayList;

public class PrintList {

	private ArrayList<Println> printlnlist;
	private String error;

	public void setPrintlnlist(ArrayList<Println> printlnlist) {
		this.printlnlist = printlnlist;
	}

	public void setError(String error) {
		this.error = error;
	}
}
