package com.free.document.manager.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple-DES (DESede, CBC, PKCS5 padding) for the data file. The ciphertext is the random 8-byte
 * IV followed by the encrypted bytes, as one line of Base64 without line breaks, because the file
 * is read back line by line. Empty text stays empty both ways, so a new, empty data file reads as
 * no data.
 */
public class TripleDESTest {

    private static final String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    private static final String KEY_SOURCE = "com.free.document.manager/data-file-key";
    private static final int IV_LENGTH = 8;

    /**
     * The 24-byte key: the first 24 bytes of the SHA-256 digest of KEY_SOURCE.
     */
    private static SecretKey getKey() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SOURCE.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 24), "DESede");
    }

    public static String encrypt(String plainText) throws Exception {
        if (plainText == null || plainText.isEmpty())
            return "";
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws when the text is not something encrypt produced; Database then treats the file as
     * unreadable.
     */
    public static String decrypt(String cipherText) throws Exception {
        if (cipherText == null || cipherText.trim().isEmpty())
            return "";
        byte[] in = Base64.decode(cipherText.trim(), Base64.NO_WRAP);
        if (in.length <= IV_LENGTH)
            throw new IllegalArgumentException("Encrypted data too short");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
