/*
 * Turns strings into lowercase hex digests: a SHA-512 over a document id followed by a password,
 * and a plain SHA-256 of a password.
 */
package com.free.document.manager.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashPassword {

    /**
     * The documentId bytes go into the digest before the password bytes, both as UTF-8, so the
     * result is SHA-512 of their concatenation: 64 bytes, or 128 hex characters. Returns null if
     * either exception is caught.
     */
    public static String getSha512(String password, String documentId) {
        String mystring = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(documentId.getBytes("UTF-8"));
            byte[] bytes = md.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Adding 0x100 forces three hex digits so that substring(1) keeps the leading
                // zero. For example, byte 0x0a becomes 0x10a, then "10a", then "0a".
                sb.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            mystring = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mystring;
    }

    /**
     * Hashes the password's bytes in the platform default charset, with no salt, and returns 64
     * hex characters from the sb loop below.
     */
    public static String hash(String password) {
        String generatedPassword = null;
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.update(password.getBytes());
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }


        // Pads one-digit values with a leading '0': byte 0x0a gives "a", which is written as "0a".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            String hex = Integer.toHexString(0xff & digest[i]);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        generatedPassword = sb.toString();


        return generatedPassword;
    }
}
