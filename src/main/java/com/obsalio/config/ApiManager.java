/*
 * Singleton holding the platform settings that init reads from the game's manifest, plus the fixed
 * relative paths the pages post to. init must run before RetrofitUtils is first built, because
 * that reads baseUrl. It must also run before getDownloadPath is used.
 */
package com.obsalio.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.obsalio.util.Util;

/**
 * 平台接口与配置. The settings come from the game's manifest meta-data; the page URLs are relative to
 * the platform's base URL.
 */
public final class ApiManager {
    /**
     * Static and set from SDK7477_DEBUG during init.
     */
    public static boolean debug;
    private static final ApiManager instance = new ApiManager();

    public String baseUrl;
    public String webId = "1";
    public String adsType = "1";
    public final String configUrl = "sdk/config";
    public final String upgradeUrl = "sdk/upgrade";
    public final String loginUrl = "sdk/login";
    public final String guestUrl = "sdk/guest";
    public final String activeUrl = "sdk/active";
    public final String bindPhoneUrl = "sdk/bindphone";
    public final String verifyUrl = "sdk/verify";
    public final String payUrl = "sdk/pay";
    public final String changePwdUrl = "sdk/changepwd";
    private String serverKey;
    private String downloadPath;

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        return instance;
    }

    public void init(Context context, String packageName) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA).metaData;
            baseUrl = metaData.getString("SDK7477_BASE_URL");
            // String.valueOf then parseBoolean accepts a boolean or a string meta-data value; a
            // missing key becomes "null" and so false.
            debug = Boolean.parseBoolean(String.valueOf(metaData.get("SDK7477_DEBUG")));
            serverKey = metaData.getString("SDK7477_SERVER_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            // A package name that is not installed makes init fail with an exception rather than
            // leave baseUrl unset.
            throw new IllegalStateException(e);
        }
        // Needs external files storage to be available; AppInitializer creates the directory
        // later.
        downloadPath = context.getExternalFilesDir("download").getPath();
    }

    public String getChannelKey() {
        // Returns the meta-data key name, not the channel itself; ChannelUtil looks up its value.
        return "SDK7477_CHANNEL";
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    /**
     * 密码加密, as the platform stores it
     */
    public String encrypt(String password) {
        // LoginFragment sends the result of this method as pr_info; the plain password is never
        // put in the request map.
        return Util.md5(password);
    }
}
