/*
 * Singleton that forwards SDK events to AnalyCollector. Each report gets the app id and TG key
 * from SDK7477, and most also get the device model and channel. init must run first: it stores the
 * application context and channel and points Endpoints at the platform base URL. gid and gkey read
 * that context on every call. trackLogout, reportLogout and trackDestroy all send the same logout
 * report, and onResume and onPause only log in debug mode.
 */
package com.obsalio.stats;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.lanrenia.sdk.analy.data.source.remote.AnalyCollector;
import com.lanrenia.sdk.analy.data.source.remote.Endpoints;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiManager;
import com.obsalio.util.Logger;

/**
 * 统计: reports the SDK's events through AnalyCollector, with the app id as gid and the TG key as
 * gkey.
 */
public final class LoginTracker {
    /**
     * Separate from ApiManager.debug; it only gates the debug lines in this class.
     */
    public static boolean debug;
    private static final LoginTracker instance = new LoginTracker();
    private final Logger log = Logger.getInstance();
    private Context context;
    private String channel;

    private LoginTracker() {
    }

    public static LoginTracker getInstance() {
        return instance;
    }

    public void init(Context context, String appKey, String channel) {
        // The application context is kept, so the singleton does not hold on to the caller's
        // activity.
        this.context = context.getApplicationContext();
        this.channel = channel;
        Endpoints.setBaseUrl(ApiManager.getInstance().baseUrl);
        if (debug) {
            log.debug("tracking " + appKey + " on channel " + channel);
        }
    }

    private String gid() {
        // Looked up on every report rather than cached, so each event carries SDK7477's current
        // value.
        return SDK7477.getInstance().getAppId(context);
    }

    private String gkey() {
        return SDK7477.getInstance().getTGKey(context);
    }

    public void trackInit() {
        // The device report ends with the ANDROID_ID; the two values before it are sent empty.
        AnalyCollector.getInstance().reportDevice(gid(), gkey(), Build.MODEL, channel, "", "",
                Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A missing package only logs an error; the device report above has already been sent.
            AnalyCollector.getInstance().reportVersion(gid(), gkey(), Build.MODEL, channel, info.versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e.getMessage());
        }
    }

    public void trackLogin(String uid, String username) {
        AnalyCollector.getInstance().reportLogin(gid(), gkey(), Build.MODEL, channel, uid, username);
    }

    public void trackPay(String uid, String username, String orderId, String money) {
        AnalyCollector.getInstance().reportPay(gid(), gkey(), Build.MODEL, channel, uid, username, orderId, money);
    }

    public void trackPlayerInfo(String uid, String username, String serverId, String roleName, int level) {
        // The role report carries no model or channel, and the level goes as decimal text.
        AnalyCollector.getInstance().reportRoleInfo(gid(), gkey(), uid, username, serverId, roleName, String.valueOf(level));
    }

    public void trackLogout(String uid, String username) {
        AnalyCollector.getInstance().reportLogout(gid(), gkey(), Build.MODEL, channel, uid, username);
    }

    public void reportLogout(Activity activity, String uid, String username) {
        // The activity is not used; this sends the same report as trackLogout.
        trackLogout(uid, username);
    }

    /**
     * The game's root activity ends with the user's session.
     */
    public void trackDestroy(Context context, String uid, String username) {
        // The context parameter is not used.
        trackLogout(uid, username);
    }

    public void onResume(Context context) {
        if (debug) {
            log.debug("resume " + context);
        }
    }

    public void onPause(Context context) {
        if (debug) {
            log.debug("pause " + context);
        }
    }
}
