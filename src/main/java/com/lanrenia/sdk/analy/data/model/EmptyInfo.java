/*
 * Turns a reply body into an immutable code and message pair, and parse is the only way to build
 * one because the constructor is private.
 */
package com.lanrenia.sdk.analy.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply that carries only a code and a message: {"code":200,"message":"..."}.
 */
public class EmptyInfo {
    private final int code;
    private final String message;

    private EmptyInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * A body that is no such JSON gives code -1 with the body as its message.
     */
    public static EmptyInfo parse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // getInt throws when code is missing or not a number, so such a body also takes the -1
            // path. A missing message reads as an empty string.
            return new EmptyInfo(json.getInt("code"), json.optString("message"));
        } catch (JSONException e) {
            return new EmptyInfo(-1, response);
        }
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
