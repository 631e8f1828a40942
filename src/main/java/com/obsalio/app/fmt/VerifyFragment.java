/*
 * Collects a real name and an ID card number and posts both with the current username to the
 * verify URL. On an accepted reply it stores the ID card on the current user, which makes
 * isVerified true. When the KEY_FMT_EXTRAS boolean argument is set, the reply's data is also read
 * as a UserInfoBean, and its phone and phone status overwrite the stored ones. The real name is
 * sent but not kept on the device.
 */
package com.obsalio.app.fmt;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.config.ApiManager;
import com.obsalio.data.UserInfo;
import com.obsalio.storage.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证: real name and ID card number. When KEY_FMT_EXTRAS is true the user's phone state is
 * refreshed from the platform's reply as well.
 */
public final class VerifyFragment extends BaseFragment {

    private EditText realNameField;
    private EditText idCardField;
    /**
     * Kept from the click so that the reply handler stores the same number that was sent.
     */
    private String idCard;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.sdk7477_fmt_verify, container, false);
        initHeader(getString(R.string.sdk7477_title_verify));
        realNameField = (EditText) findView(R.id.sdk7477_realname);
        idCardField = (EditText) findView(R.id.sdk7477_idcard);
        findView(R.id.sdk7477_btn_confirm).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sdk7477_btn_confirm) {
            String realName = realNameField.getText().toString().trim();
            idCard = idCardField.getText().toString().trim();
            // One warning covers either field being empty after trimming.
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
                showMessage(getString(R.string.sdk7477_no_realname_warning));
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("username", SDK7477.getUserInfo().getUsername());
            map.put("realname", realName);
            map.put("idcard", idCard);
            sendSignedRequest(ApiManager.getInstance().verifyUrl, map);
        }
    }

    @Override
    public void onRequestSuccess(String flag, Object result) {
        if (succeeded(result)) {
            UserInfo current = SDK7477.getUserInfo();
            // Bundle.getBoolean gives false when the argument is absent, so by default only the ID
            // card changes.
            if (getArguments().getBoolean("KEY_FMT_EXTRAS")) {
                UserInfoBean fresh = parse(result, UserInfoBean.class);
                current.setPhone(fresh.getPhone());
                current.setPhoneStatus(fresh.getPhoneStatus());
            }
            // The number typed in is stored, not any ID card in the reply.
            current.setIdCard(idCard);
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
