/*
 * Holds static helpers that the SDK and its tests share. They cover login state read from
 * SDK7477's static fields, app metadata and version lookups, MD5 signing of request parameters,
 * and switches and timestamps kept through SpUtil. The only state of its own is lastClickTime,
 * which backs the fast-call guard. That guard is process-wide, so every caller shares one 500 ms
 * window.
 */
package com.obsalio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.storage.UserInfoManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Map;

public final class Util {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long SAFETY_TIP_PERIOD = 24 * 60 * 60 * 1000L;
    private static long lastClickTime;

    private Util() {
    }

    /**
     * Same rule as SDK7477's logout timer: a call within 500 ms of the last accepted one is dropped.
     */
    public static boolean isFastDoubleClick() {
        // Example: calls at 1000, 1300 and 1600 ms. The first is accepted and stored. The second
        // is 300 ms later and is dropped, leaving 1000 stored. The third is 600 ms after 1000 and
        // is accepted.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A difference of zero or less, such as two calls in the same millisecond or a clock set
        // back, counts as not fast. The first call compares against 0 and is always accepted.
        boolean isFastDoubleClick = (0 < timeD) && (timeD < 500);
        if (!isFastDoubleClick) {
            lastClickTime = time;
        }
        return isFastDoubleClick;
    }

    public static boolean isLogined() {
        return SDK7477.isLoginSuccess;
    }

    public static boolean isLogined(Context context) {
        // Also requires stored user info, so a raised flag with cleared info still counts as
        // logged out.
        return isLogined() && SDK7477.getUserInfo() != null;
    }

    /**
     * The current user stays stored, so its account can be offered again at the next login.
     */
    public static void logout(Context context) {
        // The flag is cleared before the user info, so isLogined reports false for the whole of
        // the logout.
        SDK7477.isLoginSuccess = false;
        SDK7477.cleanUserInfo();
    }

    /**
     * 修改密码后不再保存旧密码
     */
    public static void updatePwd(Context context) {
        // Does nothing when no user is logged in. Otherwise it blanks the password on the
        // in-memory user and persists that same object through UserInfoManager.
        UserInfo current = SDK7477.getUserInfo();
        if (current != null) {
            current.setPassword("");
            UserInfoManager.getInstance().saveUserInfo(current);
        }
    }

    public static boolean notEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static String getMetadata(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Returns null when there is no metadata bundle, no such key, or the package is not
            // found. A non-string value, such as a number, comes back as its toString.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // signum 1 makes the digest a non-negative number. %032x pads it back to 32 hex
            // digits, so a digest beginning with byte 0x0f gives "0f…" rather than "f…".
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名: md5 of the sorted key=value pairs joined by '&', followed by the app key.
     */
    public static String getSign(Map<String, String> params, String appKey) {
        // Signs every key in the map.
        return getSign(params, appKey, params.keySet().toArray(new String[0]));
    }

    public static String getSign(Map<String, String> params, String appKey, String[] keys) {
        // Only a clone is sorted, so the caller's array keeps its order. Sorting makes the string
        // independent of the map's iteration order.
        String[] sorted = keys.clone();
        Arrays.sort(sorted);
        StringBuilder builder = new StringBuilder();
        for (String key : sorted) {
            // Example: {time=1, gid=1001} with app key K gives "gid=1001&time=1K". A key that has
            // no entry in the map adds "key=null".
            builder.append(builder.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        return md5(builder.append(appKey).toString());
    }

    /**
     * Stores the bulletin's add time and returns true when it is newer than the one stored.
     */
    public static boolean updateAdsTime(Context context, long addTime) {
        // An absent value reads as 0, so the first positive time is stored and returns true. An
        // equal time returns false; only a strictly newer one is stored.
        if (addTime > SpUtil.getLong(context, "7477_bulletin_addtime")) {
            SpUtil.put(context, "7477_bulletin_addtime", addTime);
            return true;
        }
        return false;
    }

    public static boolean timeValid(long addTime, long endTime) {
        long now = System.currentTimeMillis();
        // Both ends are inclusive, and times are in milliseconds like System.currentTimeMillis.
        return addTime <= now && now <= endTime;
    }

    public static boolean isOpenLoginFCM(Context context) {
        // Only a stored int of exactly 1 turns the switch on; an absent key reads as 0.
        return SpUtil.getInt(context, "7477_loginFCM") == 1;
    }

    public static boolean isOpenPayFCM(Context context) {
        return SpUtil.getInt(context, "7477_payFCM") == 1;
    }

    /**
     * True while the last safety tip (or init) is less than a day old.
     */
    public static boolean safetyTipValid(Context context) {
        // An absent or zero timestamp makes the difference far above 86,400,000, so the tip
        // becomes due. SafetyTest writes 0 for exactly this reason.
        return System.currentTimeMillis() - SpUtil.getLong(context, "7477_tsSafetyTips") < SAFETY_TIP_PERIOD;
    }

    /**
     * 退出游戏: finishes the activities of the task; the process stays for the game's callback.
     */
    public static void exitApplication(Context context) {
        // A non-Activity context, such as the application context, does nothing.
        if (context instanceof Activity) {
            ((Activity) context).finishAffinity();
        }
    }
}
