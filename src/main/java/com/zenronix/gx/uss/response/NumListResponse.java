/*
 * Describes one selectable phone number with its fees and a flag showing whether it is already
 * held. The class is not Serializable, unlike the other beans in the package.
 */
package com.zenronix.gx.uss.response;

public class NumListResponse {

	// 是否有人预占 0 没有占用 1 已占用;
	private String hava_no;
	// 下单根据此值收取费用 ;
	private String low_fee;
	// 号码费用;
	private String acc_nbr_fee;
	// 号码;
	private String acc_nbr;

	

	public String getHava_no() {
		return hava_no;
	}

	public void setHava_no(String hava_no) {
		this.hava_no = hava_no;
	}

	public String getLow_fee() {
		return low_fee;
	}

	public void setLow_fee(String low_fee) {
		this.low_fee = low_fee;
	}

	public String getAcc_nbr_fee() {
		return acc_nbr_fee;
	}

	public void setAcc_nbr_fee(String acc_nbr_fee) {
		this.acc_nbr_fee = acc_nbr_fee;
	}

	public String getAcc_nbr() {
		return acc_nbr;
	}

	public void setAcc_nbr(String acc_nbr) {
		this.acc_nbr = acc_nbr;
	}

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public NumListResponse() {
		super();
		 
	}

	@Override
	public String toString() {
		// Builds text from low_fee, acc_nbr_fee and acc_nbr only, printing "null" for unset
		// values.
		return "NumListResponse [low_fee=" + low_fee + ", acc_nbr_fee=" + acc_nbr_fee + ", acc_nbr=" + acc_nbr + "]";
	}

	/**
	 * The convenience constructor leaves hava_no null; call setHava_no afterwards if it is needed.
	 */
	public NumListResponse(String low_fee, String acc_nbr_fee, String acc_nbr) {
		super();
		this.low_fee = low_fee;
		this.acc_nbr_fee = acc_nbr_fee;
		this.acc_nbr = acc_nbr;
	}
	
	
	
	
	
}
