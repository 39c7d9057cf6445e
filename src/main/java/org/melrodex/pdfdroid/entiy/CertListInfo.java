/*
 * Pairs an error text with a list of CertInfo entries and keeps the caller's list object itself.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class CertListInfo {

	private String error;
	private ArrayList<CertInfo> certinfo;

	public void setError(String error) {
		this.error = error;
	}

	public void setCertinfo(ArrayList<CertInfo> certinfo) {
		this.certinfo = certinfo;
	}
}
