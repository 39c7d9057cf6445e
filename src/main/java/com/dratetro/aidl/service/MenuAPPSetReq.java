/*
 * Holds thirteen int menu flags that default to 1 and sends them across an Android Parcel as
 * thirteen ints in a fixed order. writeToParcel and createFromParcel depend on that order matching
 * the parameter order of the full constructor, so a new flag must be added at the same position in
 * all three places. The no-argument constructor and the field initializers both yield all ones.
 * Nothing checks that a value is 0 or 1, so any int is stored and sent as is.
 */
package com.dratetro.aidl.service;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuAPPSetReq implements  Parcelable {

	 private int isShowMenu = 1;//是否显示菜单功能(1显示,0不显示)(全局)
	 
	 private int isSignSeal = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isShowWriteSign = 1;//是否显示手写签名(1显示,0不显示)
	 
	 private int isSave = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isTekstSign = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isLogin = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isUserManage = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isManageTool = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isServertSet = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isZoom = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isSearch = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isClose = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）
	 
	 private int isGoToBookmark = 1;//1:正常显示,0: 禁用或者不显示 （菜单设置是否有权限使用）

	 /**
	  * Sets every flag to 1 again, matching the field initializers, so a default instance shows
	  * and allows everything.
	  */
	 public MenuAPPSetReq(){
		this.isShowMenu = 1;
		this.isSignSeal = 1;
		this.isShowWriteSign =1;
		this.isSave=1;
		this.isTekstSign=1;
		this.isLogin=1;
		this.isUserManage=1;
		this.isManageTool=1;
		this.isServertSet=1;
		this.isZoom=1;
		this.isSearch=1;
		this.isClose=1;
		this.isGoToBookmark=1;
	 }
	 
	 /**
	  * Parameters follow the write order in writeToParcel, and createFromParcel relies on this:
	  * for example, the fifth int read becomes isTekstSign.
	  */
	 public MenuAPPSetReq(int isShowMenu, int isSignSeal, int isShowWriteSign, int isSave, int isTekstSign, int isLogin, int isUserManage, int isManageTool, int isServertSet, int isZoom, int isSearch, int isClose, int isGoToBookmark){
    	this.isShowMenu = isShowMenu;
		this.isSignSeal = isSignSeal; 
		this.isShowWriteSign = isShowWriteSign; 
		this.isSave = isSave; 
		this.isTekstSign = isTekstSign; 
		this.isLogin = isLogin; 
		this.isUserManage = isUserManage; 
		this.isManageTool = isManageTool; 
		this.isServertSet = isServertSet; 
		this.isZoom = isZoom; 
		this.isSearch = isSearch; 
		this.isClose = isClose; 
		this.isGoToBookmark = isGoToBookmark; 
     }
	
	public int getIsShowMenu() {
		return isShowMenu;
	}

	public int getIsTekstSign() {
		return isTekstSign;
	}

	/**
	 * Accepts any int without checking, as do the other setters; a value like 2 is kept and
	 * written to the Parcel unchanged.
	 */
	public void setIsTekstSign(int isTekstSign) {
		this.isTekstSign = isTekstSign;
	}

	public void setIsShowMenu(int isShowMenu) {
		this.isShowMenu = isShowMenu;
	}

	public int getIsSignSeal() {
		return isSignSeal;
	}

	public void setIsSignSeal(int isSignSeal) {
		this.isSignSeal = isSignSeal;
	}

	public int getIsShowWriteSign() {
		return isShowWriteSign;
	}

	public void setIsShowWriteSign(int isShowWriteSign) {
		this.isShowWriteSign = isShowWriteSign;
	}

	public int getIsSave() {
		return isSave;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}

	public int getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(int isLogin) {
		this.isLogin = isLogin;
	}

	public int getIsUserManage() {
		return isUserManage;
	}

	public void setIsUserManage(int isUserManage) {
		this.isUserManage = isUserManage;
	}

	public int getIsManageTool() {
		return isManageTool;
	}

	public void setIsManageTool(int isManageTool) {
		this.isManageTool = isManageTool;
	}

	public int getIsServertSet() {
		return isServertSet;
	}

	public void setIsServertSet(int isServertSet) {
		this.isServertSet = isServertSet;
	}

	public int getIsZoom() {
		return isZoom;
	}

	public void setIsZoom(int isZoom) {
		this.isZoom = isZoom;
	}

	public int getIsSearch() {
		return isSearch;
	}

	public void setIsSearch(int isSearch) {
		this.isSearch = isSearch;
	}

	public int getIsClose() {
		return isClose;
	}

	public void setIsClose(int isClose) {
		this.isClose = isClose;
	}

	public int getIsGoToBookmark() {
		return isGoToBookmark;
	}

	public void setIsGoToBookmark(int isGoToBookmark) {
		this.isGoToBookmark = isGoToBookmark;
	}

	/**
	 * Returns 0 because the Parcel holds only plain ints and no file descriptors.
	 */
	@Override
    public int describeContents() {
        return 0;
    }
	
    @Override
    public void writeToParcel(Parcel out, int arg1) {
    	//将数据写入序列化
    	out.writeInt(this.isShowMenu); 
    	out.writeInt(this.isSignSeal); 
    	out.writeInt(this.isShowWriteSign);
    	out.writeInt(this.isSave); 
    	out.writeInt(this.isTekstSign); 
    	out.writeInt(this.isLogin); 
    	out.writeInt(this.isUserManage); 
    	out.writeInt(this.isManageTool); 
    	out.writeInt(this.isServertSet); 
    	out.writeInt(this.isZoom); 
    	out.writeInt(this.isSearch); 
    	out.writeInt(this.isClose); 
    	// isGoToBookmark is written last, so it must also be the last readInt in createFromParcel
    	// and the last constructor parameter.
    	out.writeInt(this.isGoToBookmark);
    }
    /**
     * 用来完成再反序列化的过程
     */
    public static final Creator<MenuAPPSetReq> CREATOR = new Creator<MenuAPPSetReq>() {
        @Override
        public MenuAPPSetReq[] newArray(int size) {
            // Only allocates an array of the requested size with every slot null, as the
            // Parcelable contract expects.
            return new MenuAPPSetReq[size];
        }

        // Java evaluates the thirteen readInt arguments left to right, so the nth int written
        // lands in the nth constructor parameter; dropping or adding one read shifts every later
        // flag.
        @Override
        public MenuAPPSetReq createFromParcel(Parcel source) {
            // 必须按照写出的顺序读取
        	return new MenuAPPSetReq(source.readInt(),source.readInt(),source.readInt(),source.readInt(),
        			source.readInt(),source.readInt(),source.readInt(),source.readInt(),source.readInt(),source.readInt(),source.readInt(),source.readInt(),source.readInt()
        			);
        }
    };
	   
}
