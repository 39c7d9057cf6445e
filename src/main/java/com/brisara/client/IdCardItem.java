/*
 * Parses a plain card frame into public ID card fields. The 256-byte text block is decoded as
 * UTF-16LE into 128 characters and cut at fixed character offsets. The 1024-byte photo block is
 * unpacked by Wlt2bmp into RGB bytes, which become a 102×126 bitmap.
 */
package com.brisara.client;

import android.graphics.Bitmap;

import com.brisara.tools.Tool;
import com.cyrelio.sdk.IDCardItem;
import com.lzw.qlhs.Wlt2bmp;

import java.nio.charset.StandardCharsets;

/**
 * A plain (unencrypted) card frame: text block (256 bytes, UCS-2LE) at 6, photo (1024 bytes) at 262.
 */
public class IdCardItem {
    public String name;
    public String sex_code;
    public String nation_code;
    public String birth_year;
    public String birth_month;
    public String birth_day;
    public String address;
    public String id_num;
    public String sign_office;
    public String useful_s_date_year;
    public String useful_s_date_month;
    public String useful_s_date_day;
    public String useful_e_date;
    public String useful_e_date_year;
    public String useful_e_date_month;
    public String useful_e_date_day;
    public Bitmap picBitmap;

    public IdCardItem(byte[] cardData) {
        // 256 bytes of UTF-16LE give 128 characters, and the cuts below stop at offset 110. The
        // photo copy further down reads up to byte 1286, so shorter frames throw.
        String s = new String(cardData, 6, 256, StandardCharsets.UTF_16LE);
        name = s.substring(0, 15).trim();
        sex_code = s.substring(15, 16);
        nation_code = s.substring(16, 18);
        birth_year = s.substring(18, 22);
        birth_month = s.substring(22, 24);
        birth_day = s.substring(24, 26);
        address = s.substring(26, 61).trim();
        id_num = s.substring(61, 79).trim();
        sign_office = s.substring(79, 94).trim();
        useful_s_date_year = s.substring(94, 98);
        useful_s_date_month = s.substring(98, 100);
        useful_s_date_day = s.substring(100, 102);
        useful_e_date = s.substring(102, 110).trim();
        // The expiry is split into year, month and day only when it is exactly 8 characters long.
        // Any other length leaves those three fields null.
        if (useful_e_date.length() == 8) {
            useful_e_date_year = useful_e_date.substring(0, 4);
            useful_e_date_month = useful_e_date.substring(4, 6);
            useful_e_date_day = useful_e_date.substring(6, 8);
        }
        byte[] photo = new byte[1024];
        System.arraycopy(cardData, 262, photo, 0, 1024);
        // 102 × 126 pixels × 3 bytes is 38556, which fits in this 40960-byte buffer read by
        // Tool.createRgbBitmap.
        byte[] rgb = new byte[40960];
        // If unpacking does not return 1, picBitmap stays null; BtDeviceActivity and
        // SerialReadActivity treat that as a failed read.
        if (Wlt2bmp.picUnpack(photo, rgb) == 1) {
            picBitmap = Tool.createRgbBitmap(rgb, 102, 126);
        }
    }

    public String getSexStr(String code) {
        return IDCardItem.sexName(code);
    }

    public String getNationStr(String code) {
        return IDCardItem.nationName(code);
    }
}
