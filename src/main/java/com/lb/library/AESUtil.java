/*
 * decrypt first turns the URL-safe Base64 text (with '-' and '_' in place of '+' and '/') back
 * into bytes. It then runs AES in ECB mode with PKCS5 padding under the constant key and reads the
 * result as UTF-8.
 */
package com.lb.library;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the app's fixed key, for names that are stored as URL-safe Base64 text (hidden files
 * keep their original name this way).
 */
public class AESUtil {

    private static final byte[] KEY = "lb.library.hide!".getBytes(StandardCharsets.UTF_8);

    /**
     * Returns the plain text of a URL-safe Base64 AES cipher text, or null when the text is not
     * one.
     */
    public static String decrypt(String text) {
        try {
            byte[] data = Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
