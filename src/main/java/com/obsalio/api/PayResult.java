/*
 * Immutable holder for a pay message, placed beside shared pay outcome codes and the cancel text.
 */
package com.obsalio.api;

public class PayResult {
    public static final int PAY_SUCCESS = 2000;
    public static final int PAY_CANCEL = 2002;
    public static final int PAY_FAIL = 2003;
    public static final String PAY_CANCEL_STR = "pay cancel";

    private final String msg;

    public PayResult(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
