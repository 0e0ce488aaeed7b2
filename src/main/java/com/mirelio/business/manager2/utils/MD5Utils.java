package com.mirelio.business.manager2.utils;

import android.text.TextUtils;

import java.security.MessageDigest;

public class MD5Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * MD5 of origin encoded with charsetname (the platform charset when it is empty), as 32
     * lower-case hex characters. Returns null when the digest cannot be made.
     */
    public static String MD5Encode(String origin, String charsetname) {
        if (origin == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = TextUtils.isEmpty(charsetname) ? origin.getBytes() : origin.getBytes(charsetname);
            return byteArrayToHexString(md.digest(bytes));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String byteArrayToHexString(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte value : b) {
            sb.append(HEX_DIGITS[(value >> 4) & 0x0f]);
            sb.append(HEX_DIGITS[value & 0x0f]);
        }
        return sb.toString();
    }
}
