/*
 * Singleton that keeps the list of users and the current uid in one SharedPreferences file. init
 * must run before any other call, because prefs stays null until then. Every read parses the whole
 * JSON list again and every save rewrites it, so each call sees the last saved state.
 */
package com.obsalio.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsalio.data.UserInfo;

import java.util.List;

/**
 * 本地保存的用户: all users that logged in on this device and the current one, as JSON in
 * SharedPreferences.
 */
public final class UserInfoManager {
    private static final UserInfoManager instance = new UserInfoManager();
    private final Gson gson = new Gson();
    private SharedPreferences prefs;

    private UserInfoManager() {
    }

    public static void init(Context context) {
        instance.prefs = context.getApplicationContext().getSharedPreferences("SDK7477_USERS", Context.MODE_PRIVATE);
    }

    public static UserInfoManager getInstance() {
        return instance;
    }

    public List<UserInfo> getAll() {
        // An absent list reads as "[]", so getAll returns an empty list, not null.
        return gson.fromJson(prefs.getString("users", "[]"), new TypeToken<List<UserInfo>>() {
        }.getType());
    }

    public UserInfo getCurrent() {
        // With no current uid stored, uid is null, equals never matches and null is returned.
        String uid = prefs.getString("current", null);
        for (UserInfo info : getAll()) {
            if (info.getUid().equals(uid)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Saves the user in place of the stored one with the same uid, and makes it the current user.
     */
    public void saveUserInfo(UserInfo user) {
        List<UserInfo> list = getAll();
        // Walks backwards so that removing by index does not skip the next entry; every entry with
        // that uid goes, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUid().equals(user.getUid())) {
                list.remove(i);
            }
        }
        // The saved user always moves to the end of the list.
        list.add(user);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getCurrent already returns this user.
        prefs.edit().putString("users", gson.toJson(list)).putString("current", user.getUid()).apply();
    }
}
