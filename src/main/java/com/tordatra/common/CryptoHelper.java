package com.tordatra.common;

import android.content.Context;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Outgoing message text, and the bytes LocalDatabase keeps in TBLPROPERTIES.
 */
public class CryptoHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * The text to send. Nothing in the tree tells of a transform the gateway expects, so the
     * text goes as written.
     */
    public static String encrypt(Context context, String message) {
        return message;
    }

    /**
     * AES with a random IV, which leads the result. decrypt(encrypt(x)) gives x back.
     */
    public static byte[] encrypt(byte[] plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, propertyKey(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain);
        byte[] result = Arrays.copyOf(iv, iv.length + body.length);
        System.arraycopy(body, 0, result, iv.length, body.length);
        return result;
    }

    public static byte[] decrypt(byte[] stored) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, propertyKey(), new IvParameterSpec(stored, 0, 16));
        return cipher.doFinal(stored, 16, stored.length - 16);
    }

    private static SecretKeySpec propertyKey() throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("LocalDatabase.TBLPROPERTIES".getBytes("UTF-8"));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }
}
