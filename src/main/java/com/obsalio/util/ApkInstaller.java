/*
 * Opens the system package installer for a downloaded APK file. FLAG_ACTIVITY_NEW_TASK lets it
 * start from a context that is not an activity.
 */
package com.obsalio.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装下载的新版本
 */
public final class ApkInstaller {
    private ApkInstaller() {
    }

    public static void install(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
