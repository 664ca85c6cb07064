/*
 * Computes one hash string for each signature of the running package. The package name and the
 * signature's character form are joined by a space and hashed with SHA-256, and the first 9 bytes
 * are Base64-encoded. Any failure, such as an unknown package or a missing digest, goes to the
 * caller through the throws clause.
 */
package com.ixrelor.mconnectnz.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SMS Retriever hashes of this app: for each signing certificate, the first 11 Base64
 * characters of SHA-256 over "package certificate". The server puts the hash in the SMS it sends,
 * so that the SMS reaches IncomingSms.
 */
public class SimInfoReader {

    private final Context context;

    public SimInfoReader(Context context) {
        this.context = context;
    }

    public List<String> getSmsHashes() throws Exception {
        List<String> hashes = new ArrayList<>();
        String packageName = context.getPackageName();
        Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        for (Signature signature : signatures) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update((packageName + " " + signature.toCharsString()).getBytes(StandardCharsets.UTF_8));
            // 9 bytes are 72 bits, which is exactly 12 Base64 characters with no padding; keeping
            // 11 of them drops the last, so every hash is 11 characters long.
            byte[] hash = Arrays.copyOfRange(digest.digest(), 0, 9);
            hashes.add(Base64.encodeToString(hash, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11));
        }
        return hashes;
    }
}
