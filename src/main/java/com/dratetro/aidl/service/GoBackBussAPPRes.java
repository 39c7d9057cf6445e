/*
 * Carries a status string and a PDF file path across an Android Parcel, writing both as strings
 * and reading them back in the same order into the two-argument constructor.
 */
package com.dratetro.aidl.service;

import android.os.Parcel;
import android.os.Parcelable;

public class GoBackBussAPPRes implements Parcelable  {

	private String status;
	private String pdfFilePath;
	
	public GoBackBussAPPRes(){
		
	}
	
	/**
	 * Argument order matches the Parcel order, so createFromParcel can pass its two reads straight
	 * through.
	 */
	public GoBackBussAPPRes(String status, String pdfFilePath){
		this.status = status;
		this.pdfFilePath = pdfFilePath;
	}
	
	
	public String getPdfFilePath() {
		return pdfFilePath;
	}

	public void setPdfFilePath(String pdfFilePath) {
		this.pdfFilePath = pdfFilePath;
	}

	public String getStatus() {
		return this.status;
	}
	
	/**
	 * Sets the same field that getStatus returns.
	 */
	public void setSignStatus(String status) {
		this.status = status;
	}
	
	@Override
    public int describeContents() {
        return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int arg1) {
    	//将数据写入序列化
    	out.writeString(this.status);
    	out.writeString(this.pdfFilePath);
    }
    
    /**
     * 用来完成再反序列化的过程
     */
    public static final Creator<GoBackBussAPPRes> CREATOR = new Creator<GoBackBussAPPRes>() {
        @Override
        public GoBackBussAPPRes[] newArray(int size) {
            return new GoBackBussAPPRes[size];
        }

        @Override
        public GoBackBussAPPRes createFromParcel(Parcel source) {
            // 必须按照写出的顺序读取
        	return new GoBackBussAPPRes(source.readString(),source.readString()
        			);
        }
    };

	@Override
	public String toString() {
		// Returns only the path, so the status is not shown and a null path gives null.
		return this.pdfFilePath;
	}
	   
}
