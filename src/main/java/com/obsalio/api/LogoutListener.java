/*
 * Reports a logout either as plain success or as an error message.
 */
package com.obsalio.api;

/**
 * 登出回调
 */
public interface LogoutListener {
    void onLogoutSuccess();

    void onLogoutError(String msg);
}
