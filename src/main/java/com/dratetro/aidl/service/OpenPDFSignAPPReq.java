/*
 * Bundles the parameters for opening a PDF for signing and sends them across an Android Parcel.
 * writeToParcel writes three strings, three ints and five more strings. createFromParcel reads
 * them in that exact sequence into the eleven-argument constructor, so field order, parameter
 * order and write order must stay aligned.
 */
package com.dratetro.aidl.service;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenPDFSignAPPReq implements Parcelable  {

	private String fileName;//需要签署的pdf文件名
	private String pdfFilePath;
	private String docId;
	private int docX;//坐标
	private int docY;//坐标
	private int page;
	/**
	 * Held as a String, not a boolean, so it travels through writeString like the other text
	 * fields.
	 */
	private String isPassSignLocation;
	private String bussUrl;//回调地址
	private String infaceType;//接口类型
	private String loginName;
	private String bitmap;
	
	/**
	 * Leaves every string null and every int 0; writeToParcel still works on such an instance,
	 * since Parcel.writeString accepts null.
	 */
	public OpenPDFSignAPPReq(){
		
	}
	
	/**
	 * Parameter order is the Parcel order, with docX, docY and page as the fourth to sixth values.
	 */
	public OpenPDFSignAPPReq(String fileName, String pdfFilePath, String docId, int docX, int docY, int page, String isPassSignLocation, String bussUrl, String infaceType, String loginName,String bitmap) {
		this.fileName = fileName;
		this.pdfFilePath = pdfFilePath;
		this.docId = docId;
		this.docX = docX;
		this.docY = docY;
		this.page = page;
		this.isPassSignLocation = isPassSignLocation;
		this.bussUrl = bussUrl;
		this.infaceType = infaceType;
		this.loginName = loginName;
		this.bitmap = bitmap;
		
	}
	

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getInfaceType() {
		return infaceType;
	}

	public void setInfaceType(String infaceType) {
		this.infaceType = infaceType;
	}

	public int getDocX() {
		return docX;
	}

	public void setDocX(int docX) {
		this.docX = docX;
	}

	public int getDocY() {
		return docY;
	}

	public void setDocY(int docY) {
		this.docY = docY;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getIsPassSignLocation() {
		return isPassSignLocation;
	}

	public void setIsPassSignLocation(String isPassSignLocation) {
		this.isPassSignLocation = isPassSignLocation;
	}

	public String getBussUrl() {
		return bussUrl;
	}

	public void setBussUrl(String bussUrl) {
		this.bussUrl = bussUrl;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	
	public String getBitmap() {
		return bitmap;
	}

	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}
	
	/**
	 * Returns 0 since no file descriptors are written.
	 */
	@Override
    public int describeContents() {
        return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int arg1) {
    	//将数据写入序列化
    	out.writeString(this.fileName);
    	out.writeString(this.pdfFilePath);
    	out.writeString(this.docId);
    	// The ints start at the fourth slot; reading one of them with readString, or a string with
    	// readInt, would misalign every later field.
    	out.writeInt(this.docX);
    	out.writeInt(this.docY);
    	out.writeInt(this.page);
    	out.writeString(this.isPassSignLocation); 
    	out.writeString(this.bussUrl); 
    	out.writeString(this.infaceType); 
    	out.writeString(this.loginName); 
    	// bitmap is written last and so must stay the last read in createFromParcel.
    	out.writeString(this.bitmap); 
    }

	
    /**
     * 用来完成再反序列化的过程
     */
    public static final Parcelable.Creator<OpenPDFSignAPPReq> CREATOR = new Parcelable.Creator<OpenPDFSignAPPReq>() {
        @Override
        public OpenPDFSignAPPReq[] newArray(int size) {
            return new OpenPDFSignAPPReq[size];
        }

        @Override
        public OpenPDFSignAPPReq createFromParcel(Parcel source) {
            // 必须按照写出的顺序读取
        	return new OpenPDFSignAPPReq(source.readString(),
        			source.readString(),
        			source.readString(),//getDocId 
        			source.readInt(),
        			source.readInt(),
        			source.readInt(),
        			source.readString(),
        			source.readString(),
        			source.readString(),
        			source.readString(),
        			source.readString()
        			);
        }
    };

	/**
	 * pdfFilePath is declared after CREATOR but is still the second value written and read.
	 */
	public String getPdfFilePath() {
		return pdfFilePath;
	}

	public void setPdfFilePath(String pdfFilePath) {
		this.pdfFilePath = pdfFilePath;
	}

	   
}
