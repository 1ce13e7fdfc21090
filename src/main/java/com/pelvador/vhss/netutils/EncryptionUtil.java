package com.pelvador.vhss.netutils;

/**
 * Second hashing step of sign type "1": the MD5 signature is hashed again with SHA-256.
 */
public class EncryptionUtil {

    /**
     * SHA-256 of the UTF-8 bytes as 64 lower-case hex digits.
     */
    public static String encrypt(String content) {
        return Md5Encode.hex("SHA-256", content);
    }
}
