/*
 * Encodes role names for transport as single-line Base64 text.
 */
package com.lanrenia.sdk.analy.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Role names may hold any characters; they travel as Base64 of their UTF-8 bytes.
 */
public final class RoleEncoder {
    private RoleEncoder() {
    }

    public static String encode(String role) {
        // A null role is encoded as the text null, and NO_WRAP leaves no line breaks in the
        // output.
        return Base64.encodeToString(String.valueOf(role).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
