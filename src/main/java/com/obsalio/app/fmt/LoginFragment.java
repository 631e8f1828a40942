/*
 * Shows the login form and sends either an account login or a guest request through
 * sendSignedRequest. The form is prefilled with the stored user unless that user is an unactivated
 * guest. Both paths end in onRequestSuccess or onRequestFail. The password field carries the plain
 * password from the click to the reply so it can be stored with the user. On success the user is
 * saved as current, the game's login listener gets code 2000, the page closes and checkSafety runs
 * with the saved user.
 */
package com.obsalio.app.fmt;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obsalio.api.LoginResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiManager;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.LoginTracker;
import com.obsalio.storage.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面: account login, or guest login with the stored guest account or a new one.
 */
public final class LoginFragment extends BaseFragment {

    private EditText usernameField;
    private EditText passwordField;
    /**
     * Plain password of the pending request. It is null for a new guest account, so
     * onRequestSuccess keeps whatever password the reply's user carries.
     */
    private String password;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.sdk7477_fmt_login, container, false);
        initHeader(getString(R.string.sdk7477_title_login));
        usernameField = (EditText) findView(R.id.sdk7477_username);
        passwordField = (EditText) findView(R.id.sdk7477_password);
        findView(R.id.sdk7477_btn_confirm).setOnClickListener(this);
        findView(R.id.sdk7477_login_btn_guest).setOnClickListener(this);
        UserInfo last = SDK7477.getUserInfo();
        // A stored user whose isNotActivated is true (userType 2, a guest) leaves the form empty.
        if (last != null && !last.isNotActivated()) {
            usernameField.setText(last.getUsername());
            passwordField.setText(last.getPassword());
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sdk7477_btn_confirm) {
            // Both fields are trimmed, so input of only spaces counts as empty and shows the
            // matching warning.
            String username = usernameField.getText().toString().trim();
            String pwd = passwordField.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                showMessage(getString(R.string.sdk7477_no_username_warning));
            } else if (TextUtils.isEmpty(pwd)) {
                showMessage(getString(R.string.sdk7477_no_pwd_warning));
            } else {
                login(username, pwd);
            }
        } else if (v.getId() == R.id.sdk7477_login_btn_guest) {
            // A stored guest logs in like an ordinary account, with its saved username and
            // password.
            UserInfo tourist = SDK7477.getTourist();
            if (tourist != null) {
                login(tourist.getUsername(), tourist.getPassword());
            } else {
                // Cleared so that a password left over from an earlier login is not written onto
                // the new guest account.
                password = null;
                sendSignedRequest(ApiManager.getInstance().guestUrl, new HashMap<String, String>());
            }
        }
    }

    private void login(String username, String pwd) {
        // Kept before the request goes out, because the platform only receives the encrypt() form
        // under pr_info.
        password = pwd;
        Map<String, String> map = new HashMap<>();
        map.put("username", username);
        map.put("pr_info", ApiManager.getInstance().encrypt(pwd));
        sendSignedRequest(ApiManager.getInstance().loginUrl, map);
    }

    /**
     * The user is stored as the current one and logged in; a new guest account keeps the password
     * the platform made for it.
     */
    @Override
    public void onRequestSuccess(String flag, Object result) {
        // When succeeded reports false, this method does nothing more: no save, no listener call
        // and no dismissal.
        if (!succeeded(result)) {
            return;
        }
        UserInfo user = parse(result, UserInfo.class);
        if (password != null) {
            user.setPassword(password);
        }
        UserInfoManager.getInstance().saveUserInfo(user);
        SDK7477.isLoginSuccess = true;
        SDK7477.cleanUserInfo();
        LoginTracker.getInstance().trackLogin(user.getUid(), user.getUsername());
        // The listener is optional; without one the login is still saved and tracked.
        if (SDK7477.mLoginResultListener != null) {
            SDK7477.mLoginResultListener.callback(2000, new LoginResult(getString(R.string.sdk7477_login_success)));
        }
        // dismissFragment comes before checkSafety, which receives the user just saved.
        dismissFragment();
        SDK7477.getInstance().checkSafety(activity, user);
    }

    @Override
    public void onRequestFail(String flag, Throwable e) {
        // A transport failure only shows a message; the form stays open with its input, so the
        // user can send again.
        hideProgress();
        showMessage(getString(R.string.sdk7477_network_exception));
    }
}
