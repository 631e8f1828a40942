/*
 * Platform settings from the pay-status reply; Gson fills the int flags and callers only read
 * them.
 */
package com.obsalio.bean;

/**
 * 平台配置: 支付状态与防沉迷开关
 */
public class CfgBean {
    private int status;
    private int loginFcm;
    private int payFcm;

    public int getStatus() {
        return status;
    }

    public int getLoginFcm() {
        return loginFcm;
    }

    public int getPayFcm() {
        return payFcm;
    }
}
