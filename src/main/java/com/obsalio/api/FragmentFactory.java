/*
 * Opens SDK pages by starting SDKActivity with an intent that carries a page position and optional
 * serializable extras. It also maps a position back to a new page instance when that activity
 * builds its dialog. The newX methods fix the position, start adds the flags the context needs,
 * and newFragment is the reverse lookup that SDKActivity calls with the position it was started
 * with. A position that newFragment does not know raises an exception inside SDKActivity, not when
 * the activity is started.
 */
package com.obsalio.api;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;

import com.obsalio.app.SDKActivity;
import com.obsalio.app.fmt.ActiveFragment;
import com.obsalio.app.fmt.ChangePwdFragment;
import com.obsalio.app.fmt.ExitFragment;
import com.obsalio.app.fmt.FollowUsFragment;
import com.obsalio.app.fmt.InitFragment;
import com.obsalio.app.fmt.LoginFragment;
import com.obsalio.app.fmt.PayFragment;
import com.obsalio.app.fmt.SafetyFragment;
import com.obsalio.app.fmt.UpdateDownloadFragment;
import com.obsalio.app.fmt.VerifyFragment;
import com.obsalio.bean.UpdateBean;

import java.io.Serializable;

/**
 * 页面: each page has a position; SDKActivity shows the page of the position it is started with.
 */
public final class FragmentFactory {
    /**
     * These codes are package-private. Values 11 to 16, 18 and 19 map to no page; 2 and 3 share
     * the pay page, and 4 and 20 share the login page.
     */
    static final int INIT = 1, PAY_FULL_SCREEN = 2, PAY = 3, LOGIN = 4, ACTIVE = 5, SAFETY = 6,
            EXIT = 7, CHANGE_PWD = 8, FOLLOW_US = 9, UPDATE_DOWNLOAD = 10, VERIFY = 17, QUICK_LOGIN = 20;

    private FragmentFactory() {
    }

    public static void newFloatingInitFragment(Context context) {
        start(context, INIT, null);
    }

    public static void newLoginFragment(Context context) {
        start(context, LOGIN, null);
    }

    public static void newActiveFragment(Context context) {
        start(context, ACTIVE, null);
    }

    /**
     * A guest account is made safe by activating it, any other by binding a phone.
     */
    public static void newSafetyFragment(Context context) {
        start(context, SDK7477.getUserInfo().isNotActivated() ? ACTIVE : SAFETY, null);
    }

    public static void newExitFragment(Context context) {
        start(context, EXIT, null);
    }

    public static void newChangePwdFragment(Context context) {
        start(context, CHANGE_PWD, null);
    }

    public static void newFollowUsFragment(Context context) {
        start(context, FOLLOW_US, null);
    }

    public static void newUpdateDownloadFragment(Context context, UpdateBean bean) {
        start(context, UPDATE_DOWNLOAD, bean);
    }

    private static void start(Context context, int position, Serializable extras) {
        Intent intent = new Intent(context, SDKActivity.class);
        // SDKActivity reads KEY_POSITION back, and KEY_FMT_EXTRAS reaches the page as part of its
        // arguments.
        intent.putExtra("KEY_POSITION", position);
        if (extras != null) {
            intent.putExtra("KEY_FMT_EXTRAS", extras);
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK. An Activity context starts it in its own task instead.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Each call makes a fresh page, and SDKActivity calls this only on first creation, not when it
     * is restored.
     */
    public static DialogFragment newFragment(int position) {
        switch (position) {
            case INIT:
                return new InitFragment();
            case PAY_FULL_SCREEN:
            case PAY:
                return new PayFragment();
            case LOGIN:
            case QUICK_LOGIN:
                return new LoginFragment();
            case ACTIVE:
                return new ActiveFragment();
            case SAFETY:
                return new SafetyFragment();
            case EXIT:
                return new ExitFragment();
            case CHANGE_PWD:
                return new ChangePwdFragment();
            case FOLLOW_US:
                return new FollowUsFragment();
            case UPDATE_DOWNLOAD:
                return new UpdateDownloadFragment();
            case VERIFY:
                return new VerifyFragment();
            // Position 0, which SDKActivity reads when the intent lacks KEY_POSITION, also ends up
            // here.
            default:
                throw new IllegalArgumentException("no page at position " + position);
        }
    }
}
