/*
 * Builds lowercase hex SHA-256 digests of strings joined with salt values. doubleHash chains the
 * other two public methods: it hashes the input, appends the salt to that hex text and hashes
 * again, then appends the pepper to the new hex text and hashes a third time. Strings become bytes
 * with the platform default charset, so non-ASCII input hashes the same only where that charset
 * matches.
 */
package com.ixrelor.mconnectnz.common;

import java.security.MessageDigest;

public class HashUtils {

    // Throws an unchecked exception if SHA-256 is unavailable
    private static byte[] sha256(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return md.digest(data);
        } catch (Exception ex) {
            throw new IllegalStateException("SHA-256 not available", ex);
        }
    }

    /**
     * The result is always 64 hex characters, whatever the input lengths, because it is the hex of
     * the final 32-byte SHA-256 digest.
     */
    public static final String doubleHash(String input, String salt,
                                          String pepper) {
        return hashConcatenated(hashThenSalt(input, salt), pepper);
    }

    public static final String hashConcatenated(String input, String salt) {
        // Input and salt are joined before hashing with no separator, so ("ab", "c") and ("a",
        // "bc") give the same digest.
        byte[] data = (input + salt).getBytes();
        byte[] byteData = sha256(data);
        StringBuffer sb = new StringBuffer();
        sb.append(toHex(byteData));
        return sb.toString();
    }

    public static final String hashThenSalt(String input, String salt) {
        byte[] data = input.getBytes();
        byte[] byteData = sha256(data);
        // The salt is appended to the 64-character hex text of the first digest, not to its raw
        // bytes, and that text is hashed again.
        byteData = (toHex(byteData) + salt).getBytes();
        byteData = sha256(byteData);

        StringBuffer sb = new StringBuffer();
        sb.append(toHex(byteData));
        return sb.toString();
    }

    private static String toHex(byte[] byteData) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < byteData.length; i++) {
            // The 0xff mask turns the signed byte into 0..255; without it a byte of -1 would print
            // as "ffffffff".
            String hex = Integer.toHexString(0xff & byteData[i]);
            // toHexString drops leading zeros, so byte 0x0a gives "a" and is padded to "0a",
            // keeping exactly two characters per byte.
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }
}
