/*
 * Stand-in for a resident ID card (the data its chip holds).
 */
package devices;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for a resident ID card: what its chip holds, a 256-byte text block (UCS-2LE: name 15
 * chars, sex code 1, nation code 2, birth 8, address 35, number 18, issuer 15, valid from 8, valid
 * to 8) and a 1024-byte photo.
 */
public class IdCard {
    public final String name, sexCode, nationCode, birth, address, number, issuer, validFrom, validTo;

    public IdCard(String name, String sexCode, String nationCode, String birth, String address, String number,
                  String issuer, String validFrom, String validTo) {
        this.name = name;
        this.sexCode = sexCode;
        this.nationCode = nationCode;
        this.birth = birth;
        this.address = address;
        this.number = number;
        this.issuer = issuer;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }

    public byte[] text() {
        String s = pad(name, 15) + sexCode + nationCode + birth + pad(address, 35) + number + pad(issuer, 15)
                + validFrom + pad(validTo, 8);
        byte[] text = new byte[256];
        byte[] b = pad(s, 128).getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(b, 0, text, 0, 256);
        return text;
    }

    /** The photo: 1024 bytes that follow the card number. */
    public byte[] photo() {
        byte[] photo = new byte[1024];
        byte[] seed = number.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (seed[i % seed.length] * 7 + i);
        }
        return photo;
    }

    public byte[] textAndPhoto() {
        byte[] data = new byte[1280];
        System.arraycopy(text(), 0, data, 0, 256);
        System.arraycopy(photo(), 0, data, 256, 1024);
        return data;
    }

    private static String pad(String s, int n) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < n) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
