package com.pelvobex.SYDReader;

/** An ID card's fields as text, and its photo. */
public class IdCardInfo {
    public final String name, sex, nation, birth, address, idNumber, issuer, validFrom, validTo, remark;
    public final byte[] photo;

    public IdCardInfo(String name, String sex, String nation, String birth, String address, String idNumber,
                      String issuer, String validFrom, String validTo, String remark, byte[] photo) {
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birth = birth;
        this.address = address;
        this.idNumber = idNumber;
        this.issuer = issuer;
        this.validFrom = validFrom;
        this.validTo = validTo;
        this.remark = remark;
        this.photo = photo;
    }
}
