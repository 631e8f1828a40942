/*
 * Lets the current guest account take a username and password. It validates both fields and posts
 * them signed along with the account's uid. On acceptance it saves the returned user with the
 * entered password, calls SDK7477.cleanUserInfo and closes. Refusals are shown by succeeded, and
 * network failures as a toast.
 */
package com.obsalio.app.fmt;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiManager;
import com.obsalio.data.UserInfo;
import com.obsalio.storage.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活账号: the guest account gets a username and password of its own.
 */
public final class ActiveFragment extends BaseFragment {

    private EditText usernameField;
    private EditText passwordField;
    private String password;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // Reuses the login layout, and the guest button is hidden below because this page acts on
        // an account that already exists.
        rootView = inflater.inflate(R.layout.sdk7477_fmt_login, container, false);
        initHeader(getString(R.string.sdk7477_title_active));
        usernameField = (EditText) findView(R.id.sdk7477_username);
        passwordField = (EditText) findView(R.id.sdk7477_password);
        findView(R.id.sdk7477_btn_confirm).setOnClickListener(this);
        findView(R.id.sdk7477_login_btn_guest).setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sdk7477_btn_confirm) {
            String username = usernameField.getText().toString().trim();
            // Kept in a field because the reply handler needs it after the request returns.
            password = passwordField.getText().toString().trim();
            // Both values are trimmed first, so input made only of whitespace counts as empty.
            if (TextUtils.isEmpty(username)) {
                showMessage(getString(R.string.sdk7477_no_username_warning));
            } else if (TextUtils.isEmpty(password)) {
                showMessage(getString(R.string.sdk7477_no_pwd_warning));
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("uid", SDK7477.getUserInfo().getUid());
                map.put("username", username);
                // The password goes out only through ApiManager's encrypt, and the plain text is
                // not put in the form.
                map.put("pr_info", ApiManager.getInstance().encrypt(password));
                sendSignedRequest(ApiManager.getInstance().activeUrl, map);
            }
        }
    }

    @Override
    public void onRequestSuccess(String flag, Object result) {
        if (succeeded(result)) {
            UserInfo user = parse(result, UserInfo.class);
            // The saved user carries the password typed on this page, set just before saving.
            user.setPassword(password);
            UserInfoManager.getInstance().saveUserInfo(user);
            // SDK7477's user info is cleared only after the new record has been saved.
            SDK7477.cleanUserInfo();
            showMessage(getString(R.string.sdk7477_success));
            dismissFragment();
        }
    }

    @Override
    public void onRequestFail(String flag, Throwable e) {
        hideProgress();
        showMessage(getString(R.string.sdk7477_network_exception));
    }
}
