/*
 * Computes a request signature as a lowercase hex MD5 digest over the sorted parameters followed
 * by a key.
 */
package com.lanrenia.sdk.analy.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public final class SignUtil {
    private SignUtil() {
    }

    /**
     * md5 of the pairs sorted by key, "k1=v1&k2=v2", followed by "&key=" and the key.
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder builder = new StringBuilder();
        // Copying into a TreeMap sorts the pairs by key whatever the caller's map order is. With
        // b=2 and a=1 and key K, the hashed text is a=1&b=2&key=K.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
