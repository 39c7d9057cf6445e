package com.cyrelio.sdk;

import android.graphics.Bitmap;

import com.brisara.tools.Tool;
import com.cyrelio.sdk.utils.CardCode;
import com.lzw.qlhs.Wlt2bmp;

import java.nio.charset.StandardCharsets;

/**
 * One ID card as read: the text fields of the card's 256-byte text block (UCS-2LE) and its photo.
 * retCode 0x01 marks a successful read; any other value is a CardCode error.
 */
public class IDCardItem {
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水",
            "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
            "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    public int retCode;
    public String partyName;
    public String gender;
    public String nation;
    public String bornDay;
    public String certAddress;
    public String certNumber;
    public String certOrg;
    public String effDate;
    public String expDate;
    public Bitmap picBitmap;

    public IDCardItem(int retCode) {
        this.retCode = retCode;
    }

    /**
     * Parses the card's text block (name 15 chars, sex 1, nation 2, birth 8, address 35, number 18,
     * issuer 15, valid from 8, valid to 8) and unpacks its 1024-byte photo.
     */
    public IDCardItem(byte[] text, byte[] photo) {
        String s = new String(text, 0, 256, StandardCharsets.UTF_16LE);
        partyName = s.substring(0, 15).trim();
        gender = sexName(s.substring(15, 16));
        nation = nationName(s.substring(16, 18));
        bornDay = s.substring(18, 26);
        certAddress = s.substring(26, 61).trim();
        certNumber = s.substring(61, 79).trim();
        certOrg = s.substring(79, 94).trim();
        effDate = s.substring(94, 102);
        expDate = s.substring(102, 110).trim();
        byte[] rgb = new byte[40960];
        if (Wlt2bmp.picUnpack(photo, rgb) != 1) {
            retCode = CardCode.KT8000_WltUnpackError;
            return;
        }
        picBitmap = Tool.createRgbBitmap(rgb, 102, 126);
        retCode = 0x01;
    }

    public static String sexName(String code) {
        return "1".equals(code) ? "男" : "2".equals(code) ? "女" : "未知";
    }

    public static String nationName(String code) {
        try {
            int n = Integer.parseInt(code.trim());
            if (n >= 1 && n <= NATIONS.length) {
                return NATIONS[n - 1];
            }
            return n == 98 ? "外国血统" : "其他";
        } catch (NumberFormatException e) {
            return "其他";
        }
    }
}
