/*
 * Turns a string into its MD5 digest as hex text or into one-line Base64 text, both computed over
 * the string's UTF-8 bytes.
 */
package com.daltara.spsresident.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String encodeMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking keeps the value in 0..255, so a byte of -1 becomes "ff" and not a
                // sign-extended "ffffffff".
                int value = b & 0xFF;
                // Small values get a leading zero, e.g. 0x0a gives "0a", so each byte gives two
                // digits and 16 bytes give 32.
                if (value < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // The checked exceptions become unchecked ones; Java platforms must provide MD5 and
            // UTF-8.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    public static String encodeBase64(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
