/*
 * Single-method callback that hands the host a status code together with a result of type T.
 */
package com.obsalio.api;

/**
 * 登录、支付、退出的结果回调
 */
public interface CallbackListener<T> {
    void callback(int code, T result);
}
