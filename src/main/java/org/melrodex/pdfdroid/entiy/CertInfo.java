/*
 * Holds one certificate entry as three text fields, id, name and size, each set through its own
 * setter.
 */
package org.melrodex.pdfdroid.entiy;

public class CertInfo {

	private String id;
	private String name;
	private String size;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
