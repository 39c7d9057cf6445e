/*
 * One entry of DocFilePerson's signORGList, holding id, name, coding, two node flags and an int
 * series value.
 */
package org.melrodex.pdfdroid.entiy;

public class NewFileChoiceSignOrg {

	private String orgId;
	private String orgName;
	private String orgCoding;
	/**
	 * These primitive fields default to false and 0 until set, so an unset flag cannot be told
	 * apart from one set to false.
	 */
	private boolean fatherNode;
	private boolean childNode;
	private int orgSeries;

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public void setOrgCoding(String orgCoding) {
		this.orgCoding = orgCoding;
	}

	public void setFatherNode(boolean fatherNode) {
		this.fatherNode = fatherNode;
	}

	public void setChildNode(boolean childNode) {
		this.childNode = childNode;
	}

	public void setOrgSeries(int orgSeries) {
		this.orgSeries = orgSeries;
	}
}
