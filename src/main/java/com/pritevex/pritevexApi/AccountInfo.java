/*
 * Carries one account's profile fields across process boundaries as an Android Parcelable, and the
 * native helper's getAccountInfo returns it. writeToParcel and the Parcel constructor read and
 * write the eight fields in one fixed order, which lets CREATOR rebuild an equal object on the
 * receiving side.
 */
package com.pritevex.pritevexApi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  账号信息
 */
public class AccountInfo implements Parcelable {
    private String name;
    private String company_name;
    private String email;
    private String mobile;
    private String title;
    private String department_name;
    private String last_login_time;
    private int sourece;

    /**
     * Reads fields in exactly the order writeToParcel writes them: seven strings, then the int.
     * Reordering either side without the other shifts every value into the wrong field.
     */
    protected AccountInfo(Parcel in) {
        name = in.readString();
        company_name = in.readString();
        email = in.readString();
        mobile = in.readString();
        title = in.readString();
        department_name = in.readString();
        last_login_time = in.readString();
        sourece = in.readInt();
    }

    /**
     * Used when building an account directly rather than from a parcel; values are stored as
     * given, including nulls.
     */
    public AccountInfo(String name, String company_name, String email, String mobile, String title, String department_name, String last_login_time, int sourece) {
        this.name = name;
        this.company_name = company_name;
        this.email = email;
        this.mobile = mobile;
        this.title = title;
        this.department_name = department_name;
        this.last_login_time = last_login_time;
        this.sourece = sourece;
    }

    /**
     * Android uses CREATOR to rebuild instances and typed arrays from a parcel; newArray only
     * allocates, leaving each slot null.
     */
    public static final Creator<AccountInfo> CREATOR = new Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel in) {
            return new AccountInfo(in);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };

    public String getCompany_name() {
        return company_name;
    }

    public String getDepartment_name() {
        return department_name;
    }

    public String getEmail() {
        return email;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getSourece() {
        return sourece;
    }

    public String getTitle() {
        return title;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSourece(int sourece) {
        this.sourece = sourece;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists all eight fields in declaration order; a null string prints as null inside its
        // quotes.
        return "AccountInfo{" +
                "name='" + name + '\'' +
                ", company_name='" + company_name + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", title='" + title + '\'' +
                ", department_name='" + department_name + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", sourece=" + sourece +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel writes are positional, so this order is the wire format; a null string
        // round-trips as null.
        dest.writeString(name);
        dest.writeString(company_name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(title);
        dest.writeString(department_name);
        dest.writeString(last_login_time);
        dest.writeInt(sourece);
    }
}
