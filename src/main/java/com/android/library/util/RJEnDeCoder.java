package com.android.library.util;

import com.android.library.base.CommonData;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol encoding of request and response bodies: the UTF-8 text is encrypted with DES
 * (DES/ECB/PKCS5Padding, key: the UTF-8 bytes of CommonData.DES_KEY) and sent as Base64 text.
 * Plain Java only (no Android classes), so a server on a plain JVM can use this same class.
 * Failures are thrown as IllegalArgumentException.
 */
public class RJEnDeCoder {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private static Cipher cipher(int mode) throws Exception {
        SecretKeySpec key = new SecretKeySpec(CommonData.DES_KEY.getBytes(StandardCharsets.UTF_8), "DES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        return cipher;
    }

    /**
     * Plain text -> Base64 of the DES encrypted UTF-8 bytes.
     */
    public static String RJEncoder(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            throw new IllegalArgumentException("RJEncoder failed", e);
        }
    }

    /**
     * Base64 text (line breaks and spaces around it are allowed) -> the decrypted UTF-8 text.
     */
    public static String RJDecoder(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] data = Base64.getMimeDecoder().decode(text.trim());
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("RJDecoder failed", e);
        }
    }
}
