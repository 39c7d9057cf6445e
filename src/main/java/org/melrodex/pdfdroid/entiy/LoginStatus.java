/*
 * Holds a login reply: an error text, a flag, a user id and per-feature settings, all as strings.
 * Only error, flag and userId have getters; every other field is written only through its setter.
 */
package org.melrodex.pdfdroid.entiy;

public class LoginStatus {

	private String error;
	/**
	 * Kept as text and compared to nothing in this class, so what counts as success is decided by
	 * whoever reads it.
	 */
	private String flag;
	private String isCert;
	private String isDevice;
	private String userId;
	/**
	 * docSignMode starts a group of five fields for documents: a mode plus new, sign, down and
	 * flow values.
	 */
	private String docSignMode;
	private String newdoc;
	private String signdoc;
	private String downdoc;
	private String flowdoc;
	/**
	 * The same five-field pattern repeats for contracts, with mode, new, sign, down and flow.
	 */
	private String contractSignMode;
	private String newContract;
	private String signContract;
	private String downContract;
	private String flowContract;
	/**
	 * The pattern repeats once more for accessories; name casing differs across the three groups,
	 * so setter names must be matched exactly as written.
	 */
	private String accessorysignMode;
	private String newaccessory;
	private String signaccessory;
	private String downaccessory;
	private String flowaccessory;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setIsCert(String isCert) {
		this.isCert = isCert;
	}

	public void setIsDevice(String isDevice) {
		this.isDevice = isDevice;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setDocSignMode(String docSignMode) {
		this.docSignMode = docSignMode;
	}

	public void setNewdoc(String newdoc) {
		this.newdoc = newdoc;
	}

	public void setSigndoc(String signdoc) {
		this.signdoc = signdoc;
	}

	public void setDowndoc(String downdoc) {
		this.downdoc = downdoc;
	}

	public void setFlowdoc(String flowdoc) {
		this.flowdoc = flowdoc;
	}

	public void setContractSignMode(String contractSignMode) {
		this.contractSignMode = contractSignMode;
	}

	public void setNewContract(String newContract) {
		this.newContract = newContract;
	}

	public void setSignContract(String signContract) {
		this.signContract = signContract;
	}

	public void setDownContract(String downContract) {
		this.downContract = downContract;
	}

	public void setFlowContract(String flowContract) {
		this.flowContract = flowContract;
	}

	public void setAccessorysignMode(String accessorysignMode) {
		this.accessorysignMode = accessorysignMode;
	}

	public void setNewaccessory(String newaccessory) {
		this.newaccessory = newaccessory;
	}

	public void setSignaccessory(String signaccessory) {
		this.signaccessory = signaccessory;
	}

	public void setDownaccessory(String downaccessory) {
		this.downaccessory = downaccessory;
	}

	public void setFlowaccessory(String flowaccessory) {
		this.flowaccessory = flowaccessory;
	}
}
