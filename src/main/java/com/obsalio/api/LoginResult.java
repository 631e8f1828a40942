/*
 * Immutable holder for one login message, fixed at construction.
 */
package com.obsalio.api;

public class LoginResult {
    private final String msg;

    public LoginResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
