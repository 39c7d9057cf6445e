package com.pelvobex.SYDReader;

/** A read ID card as the helpers hand it to the caller (handler message 6). */
public class IdentityCardZ {
    public String name = "";
    public String sex = "";
    public String ethnicity = "";
    /** yyyyMMdd */
    public String birth = "";
    public String address = "";
    public String cardNo = "";
    public String authority = "";
    /** yyyyMMdd-yyyyMMdd, or yyyyMMdd-长期 */
    public String period = "";
    /** The card's DN (hex). */
    public String dn = "";
    /** The card's photo as it is stored on the card (1024 bytes, WLT). */
    public byte[] avatar = new byte[1024];
    /** 0 once read. */
    public int mStCode = -1;
}
