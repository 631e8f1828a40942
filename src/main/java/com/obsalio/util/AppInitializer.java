/*
 * Creates the download directory reported by ApiManager, so ApiManager.init must have run before
 * init is called.
 */
package com.obsalio.util;

import android.content.Context;

import com.obsalio.config.ApiManager;

import java.io.File;

/**
 * 全局初始化: what the pages need before they run.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Context context) {
        // The result of mkdirs is ignored, so a directory that already exists is fine.
        new File(ApiManager.getInstance().getDownloadPath()).mkdirs();
    }
}
