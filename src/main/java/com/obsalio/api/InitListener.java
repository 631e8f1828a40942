/*
 * Fired by InitFragment once its page closes without switching to the update download page.
 */
package com.obsalio.api;

/**
 * 初始化回调
 */
public interface InitListener {
    void onInitComplete();
}
