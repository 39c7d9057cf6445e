package cn.com.ralvivan.model;

/**
 * The card a reader thread keeps and turns into its JSON result. Text fields start empty (the
 * JSON builders trim them and read every key back), the photo starts empty, never null.
 */
public class IdentityCardZ {
    public String address = "", birth = "", cardNo = "", dn = "", ethnicity = "", name = "", period = "", SAMID = "",
            sex = "", authority = "", pictureBase64 = "", type = "", enname = "", version = "", passnumber = "",
            numberofissue = "", originalString = "", checkcode = "", Uuid = "", TimeTag = "", SignStr = "", UID = "";
    public byte[] avatar = new byte[0], originalBytes, picwlt;
}
