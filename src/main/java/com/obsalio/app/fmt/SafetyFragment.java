/*
 * Takes a phone number, posts it with the current username to the bind-phone URL, and on an
 * accepted reply records it on the stored user. The trimmed number is kept in a field between the
 * click and the reply, so the saved value is exactly what was sent.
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
 * 账号安全: binds a phone number to the account.
 */
public final class SafetyFragment extends BaseFragment {

    private EditText phoneField;
    /**
     * Set on each confirm before the request goes out; onRequestSuccess writes this value to the
     * user.
     */
    private String phone;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.sdk7477_fmt_safety, container, false);
        initHeader(getString(R.string.sdk7477_title_safety));
        phoneField = (EditText) findView(R.id.sdk7477_phone);
        findView(R.id.sdk7477_btn_confirm).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sdk7477_btn_confirm) {
            phone = phoneField.getText().toString().trim();
            // Only emptiness after trimming is checked here; any format rule is left to the
            // platform.
            if (TextUtils.isEmpty(phone)) {
                showMessage(getString(R.string.sdk7477_no_phone_warning));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", SDK7477.getUserInfo().getUsername());
            map.put("phone", phone);
            sendSignedRequest(ApiManager.getInstance().bindPhoneUrl, map);
        }
    }

    @Override
    public void onRequestSuccess(String flag, Object result) {
        // A rejected reply leaves the page open, and this method shows no message.
        if (succeeded(result)) {
            UserInfo current = SDK7477.getUserInfo();
            current.setPhone(phone);
            // 1 is the value isPhoneBound tests for.
            current.setPhoneStatus(1);
            // saveUserInfo replaces the stored entry with the same uid and keeps that user
            // current.
            UserInfoManager.getInstance().saveUserInfo(current);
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
