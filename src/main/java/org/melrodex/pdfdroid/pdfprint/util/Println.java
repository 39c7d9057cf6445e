/*
 * Holds a name and an id, each settable, with no getters.
 */
package org.melrodex.pdfdroid.pdfprint.util;

public class Println {

	private String name;
	private String id;

	public void setName(String name) {
		this.name = name;
	}

	public void setId(String id) {
		this.id = id;
	}
}
