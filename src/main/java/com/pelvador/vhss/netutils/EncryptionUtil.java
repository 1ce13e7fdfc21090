package com.pelvador.vhss.netutils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Second hashing step of sign type "1": the MD5 signature is hashed again with SHA-256.
 */
public class EncryptionUtil {

    /**
     * SHA-256 of the UTF-8 bytes as 64 lower-case hex digits.
     */
    public static String encrypt(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(content.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
