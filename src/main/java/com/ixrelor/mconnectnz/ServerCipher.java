/*
 * The three methods are used in sequence. The hex string from generateKey is what the caller
 * encrypts for the server, and it must be kept, because decrypt takes that same string to open the
 * reply. encrypt parses the embedded public key on every call, and decrypt is static and needs no
 * instance. encrypt and decrypt throw on bad input instead of returning a value.
 */
package com.ixrelor.mconnectnz;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The INIT handshake: the app makes a one-time AES key, sends it with the device id encrypted
 * with the server's RSA public key, and decrypts the server's reply with that key.
 */
public class ServerCipher {

    /**
     * The server's RSA public key (X.509, Base64).
     */
    private static final String SERVER_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAutdoxfXgNQmFdHUasZtMbsVhJ+A6QEHArWvg8qXddT9G1NITn4R5SlRCp5rSHxjhaBHqqfksjqs3sb3xL+fpNKM9Od4CAFFgBHvgJvh3EjJoQPYKK4gx+7WEUlyakkmDlQpR1OHfxJq23bNWrauNjTCj6YYetsAGt2Lhjvxt/UeE9YU7inSXeeZ77oGFONqCYO6xIgHxU6ilUnM+VpNSOkxTB4rm6HO/6L6SWJo/ofIcfmFfwCbyJh7I0AE4JBnRCO2z0frnGrb3KBfOBqSs5Wb41+gEcLveDOQ6M2humaPsDzjUCAcBtowEieJOBxmjhu3Ns7m2MQTqIS0aE4+WMQIDAQAB";

    /**
     * A new random AES-128 key as 32 hex characters.
     */
    public String generateKey() {
        byte[] key = new byte[16];
        // Each call makes a fresh key from SecureRandom.
        new SecureRandom().nextBytes(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : key) {
            // %02x keeps the leading zero of each byte: 0x0a gives "0a" and -1 gives "ff", so 16
            // bytes always give 32 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * RSA/ECB/PKCS1 with the server's public key, Base64.
     */
    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(SERVER_PUBLIC_KEY, Base64.DEFAULT))));
        // A single doFinal is used, so the text must fit one RSA block with PKCS#1 padding;
        // NO_WRAP gives the Base64 as one line.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    /**
     * Decrypts Base64 of a 16-byte IV followed by AES/CBC/PKCS5 cipher text, with the hex key.
     */
    public static String decrypt(String key, String data) throws Exception {
        byte[] raw = Base64.decode(data, Base64.DEFAULT);
        // Two hex characters make one byte, so a 32-character key gives 16 bytes (AES-128); an odd
        // last character is dropped by the integer division.
        byte[] keyBytes = new byte[key.length() / 2];
        for (int i = 0; i < keyBytes.length; i++) {
            keyBytes[i] = (byte) Integer.parseInt(key.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 decoded bytes are the IV, so data shorter than 16 bytes fails here.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(raw, 0, 16));
        // Everything after the IV is cipher text; PKCS5 padding is checked and removed by doFinal.
        return new String(cipher.doFinal(raw, 16, raw.length - 16), "UTF-8");
    }
}
