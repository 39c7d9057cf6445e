package cn.com.ralvivan.model;

/**
 * An ID card as parsed from the card-data frame (CardCommands.parseIdentityCard). Text fields
 * start empty, never null.
 */
public class IdentityCard {
    public String DN = "", SAMID = "", originalString = "", UID = "", checkcode = "", Uuid = "", TimeTag = "",
            SignStr = "";
    public String number = "", name = "", sex = "", ehtnic = "", address = "", signedBy = "", enname = "",
            version = "", type = "", passnumber = "", numberofissue = "", startDate = "", endDate = "", birthday = "";
    public byte[] originalBytes, picwlt;
}
