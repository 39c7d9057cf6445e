/*
 * Bundles ten values for a web signing request, eight strings and two int coordinates, and moves
 * them across an Android Parcel. The only constructor takes every field, and createFromParcel
 * feeds it the values in the order writeToParcel writes them, so the class has no empty state.
 */
package com.dratetro.aidl.service;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenWEBSignAPPReq implements Parcelable  {
	
	private String bussUrl;//回调地址
	
	private String saveDataUrl;//签名返回地址
	
	private String strContent;//原文
	private String businessId;
	private String titleId;
	private String bitmap;
	private int x;//坐标
	private int y;//坐标
	private String infaceType;//接口类型

	/**
	 * Last value in both the write and the read sequence.
	 */
	private String loginName;
	
	/**
	 * bitmap comes before titleId here although the fields are declared the other way round; the
	 * Parcel follows this parameter order, so swapping them in only one place would exchange the
	 * two values silently.
	 */
	public OpenWEBSignAPPReq(String bussUrl, String saveDataUrl, String strContent, String businessId, String bitmap, String titleId, int x, int y, String infaceType, String loginName) {
		this.bussUrl = bussUrl;
		this.saveDataUrl = saveDataUrl;
		this.strContent = strContent;
		this.businessId = businessId;
		this.bitmap = bitmap;
		this.titleId = titleId;
		this.x = x;
		this.y = y;
		this.infaceType = infaceType;
		this.loginName = loginName;
	}
	
	
	public String getSaveDataUrl() {
		return saveDataUrl;
	}
	
	public void setSaveDataUrl(String saveDataUrl) {
		this.saveDataUrl = saveDataUrl;
	}
	
	public String getBitmap() {
		return bitmap;
	}
	
	public void setBitmap(String bitmap) {
		this.bitmap = bitmap;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getBussUrl() {
		return bussUrl;
	}

	public void setBussUrl(String bussUrl) {
		this.bussUrl = bussUrl;
	}

	public String getStrContent() {
		return strContent;
	}

	public void setStrContent(String strContent) {
		this.strContent = strContent;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getInfaceType() {
		return infaceType;
	}

	public void setInfaceType(String infaceType) {
		this.infaceType = infaceType;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}


	/**
	 * Returns 0 because nothing but strings and ints is written.
	 */
	@Override
    public int describeContents() {
        return 0;
    }
	
    /**
     * Wire order is bussUrl, saveDataUrl, strContent, businessId, bitmap, titleId, x, y,
     * infaceType, loginName.
     */
    @Override
    public void writeToParcel(Parcel out, int arg1) {
    	//将数据写入序列化
    	out.writeString(this.bussUrl); 
    	out.writeString(this.saveDataUrl); 
    	out.writeString(this.strContent); 
    	out.writeString(this.businessId); 
    	out.writeString(this.bitmap); 
    	out.writeString(this.titleId); 
    	// The two ints sit between the sixth and seventh strings, so the reads must switch to
    	// readInt at exactly this point.
    	out.writeInt(this.x);
    	out.writeInt(this.y);
    	
    	out.writeString(this.infaceType);
    	out.writeString(this.loginName);
    }
    
    /**
     * 用来完成再反序列化的过程
     */
    public static final Parcelable.Creator<OpenWEBSignAPPReq> CREATOR = new Parcelable.Creator<OpenWEBSignAPPReq>() {
        @Override
        public OpenWEBSignAPPReq[] newArray(int size) {
            return new OpenWEBSignAPPReq[size];
        }

        @Override
        public OpenWEBSignAPPReq createFromParcel(Parcel source) {
        	// Arguments are evaluated left to right, so each read lines up with one write: the
        	// fifth string becomes bitmap and the sixth becomes titleId.
        	return new OpenWEBSignAPPReq(
        			source.readString(),//bussUrl
        			source.readString(), 
        			source.readString(),//strContent
        			source.readString(),//businessId
        			source.readString(),
        			source.readString(), 
        			source.readInt(),//x 
        			source.readInt(),//y
        			source.readString(),
        			source.readString() 
        					);
        }
    };
	
}
