package com.pelvobex.SYDReader;

import java.nio.charset.StandardCharsets;

/**
 * The card the server decoded, from its result packet (direction 4): status at [5], then the card's 256-byte text
 * (UTF-16LE: name 15 chars, sex 1, nation 2, birth 8, address 35, number 18, issuer 15, valid from 8, valid to 8)
 * and its 1024-byte photo.
 */
public class IdentityInfo {
    public String name, sex, ethnicity, birth, address, cardNo, authority, period;
    public byte[] avatar = new byte[1024];

    public static IdentityInfo parse(byte[] packet) {
        IdentityInfo info = new IdentityInfo();
        info.name = text(packet, 0, 15);
        info.sex = IdCardCodes.getSex(Integer.valueOf(text(packet, 15, 1)));
        info.ethnicity = IdCardCodes.getNation(Integer.valueOf(text(packet, 16, 2)));
        info.birth = text(packet, 18, 8);
        info.address = text(packet, 26, 35);
        info.cardNo = text(packet, 61, 18);
        info.authority = text(packet, 79, 15);
        info.period = text(packet, 94, 8) + "-" + text(packet, 102, 8);
        System.arraycopy(packet, 6 + 256, info.avatar, 0, 1024);
        return info;
    }

    /** chars characters of the text from character at. */
    private static String text(byte[] packet, int at, int chars) {
        return new String(packet, 6 + at * 2, chars * 2, StandardCharsets.UTF_16LE).trim();
    }
}
