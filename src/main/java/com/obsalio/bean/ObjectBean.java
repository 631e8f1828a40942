/*
 * Envelope of every platform reply; data is public, so callers read the payload directly.
 */
package com.obsalio.bean;

/**
 * 平台接口的统一返回: {"ret":0,"msg":"...","data":{...}}
 */
public class ObjectBean<T> {
    private int ret;
    private String msg;
    public T data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
