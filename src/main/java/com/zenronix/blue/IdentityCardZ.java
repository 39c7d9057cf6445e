package com.zenronix.blue;

/**
 * Field holder with all fields public and null until set. resCode and resDesc mirror Response.
 */
public class IdentityCardZ{
    //响应状态
    public String resCode;
    //响应信息
    public String resDesc;
    public String IdCardVersion;
    //证件类别
    public String IdType;
    public String CertType;
    //地址
    public String Address;
    //中文姓名
    public String ChineseName;
    //拼音或英文名
    public String EnglishName;
    //出生地点
    public String Born;
    //出生日期
    public String Birth;
    //性别
    public String Sex;
    //签发机关
    public String IssuedAt;
    //国家或地区
    public String Nationality;
    public String PassNu;
    //面部照片
    public byte[] Photo;
    //证件号码
    public String PassCardNo;
    //身份证号码
    public String CardNo;
    //有效期
    public String ReservedTerm;
    //民族
    public String Nation;

    //发证日期
    public String IssuanceDate;

    public String ExpiryDate;//有效期
    public String AuthorityCode;//授权码
    /**
     * ExpiryDate, ExpiredDate and ReservedTerm are separate fields.
     */
    public String ExpiredDate;
    public String EffectedDate;
    public String Name;
}
