package com.renletro.icardreader.model;

/**
 * One ID card as the SR readers return it. birth is yyyyMMdd, period yyyyMMdd-yyyyMMdd (or
 * yyyyMMdd-长期), avatar an encoded image; resCode 0 means read.
 */
public class IdentityCardZ {
    public int resCode;
    public String name;
    public String gender;
    public String ethnicity;
    public String birth;
    public String address;
    public String cardNo;
    public String authority;
    public String period;
    public byte[] avatar;
}
