/*
 * Signs request bodies: SHA-256 digests as lowercase hex.
 */
package com.zaldetra.funnysdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes text as UTF-8 with SHA-256 and formats the digest through toHex, which MD5Helper also
 * uses.
 */
public class SignUtils {

    public static String digestBySHA256(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits, so a 32-byte SHA-256 digest gives 64 characters,
            // and a negative byte such as -1 prints as ff.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
