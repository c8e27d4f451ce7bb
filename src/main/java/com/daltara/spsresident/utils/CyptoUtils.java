package com.daltara.spsresident.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES encryption for values kept on the device (the saved login password), so that
 * they are not stored as plain text. decode(key, encode(key, text)) gives text back.
 */
public class CyptoUtils {
    private static final String ALGORITHM = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Encrypts text with the key; the result is Base64 text, or "" if it fails.
     */
    public static String encode(String key, String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] keyBytes = keyBytes(key);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(keyBytes), new IvParameterSpec(keyBytes));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtils.d("CyptoUtils", e.getMessage(), e);
            return "";
        }
    }

    /**
     * Decrypts what encode returned for the same key; "" if the text cannot be decrypted.
     */
    public static String decode(String key, String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] keyBytes = keyBytes(key);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey(keyBytes), new IvParameterSpec(keyBytes));
            return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            LogUtils.d("CyptoUtils", e.getMessage(), e);
            return "";
        }
    }

    /**
     * The 16-byte AES key (also used as the IV) is the MD5 digest of the key text, so any key
     * length works.
     */
    private static byte[] keyBytes(String key) throws Exception {
        return MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
    }

    private static Key secretKey(byte[] keyBytes) {
        return new SecretKeySpec(keyBytes, "AES");
    }
}
