/*
 * Drives SDK start-up as a page that shows only a spinner and cannot be cancelled. It sends a
 * signed config request and then a version check, whatever ret the config reply had. It ends
 * either by handing over to the download page or by completing. Any network failure goes straight
 * to completion, so start-up does not wait on an unreachable server.
 */
package com.obsalio.app.fmt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obsalio.api.FragmentFactory;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.ApiManager;
import com.obsalio.stats.LoginTracker;
import com.obsalio.util.SpUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化页面: reports the device and version, stores the platform's anti-addiction switches, then
 * opens the download page for a newer version or tells the game that init is complete.
 */
public final class InitFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        // A bare ProgressBar with no header, so initHeader is not called on this page.
        rootView = new ProgressBar(context);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LoginTracker.getInstance().trackInit();
        // With an empty map, the request carries only appid, ts and sign.
        sendSignedRequest(ApiManager.getInstance().configUrl, new HashMap<String, String>());
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onRequestSuccess(String flag, Object result) {
        hideProgress();
        ObjectBean<?> bean = (ObjectBean<?>) result;
        // The config reply comes back with configUrl as its flag, and every other reply is the
        // version reply.
        if (ApiManager.getInstance().configUrl.equals(flag)) {
            if (bean.getRet() == 0) {
                CfgBean cfg = parse(result, CfgBean.class);
                SpUtil.put(context, "7477_loginFCM", cfg.getLoginFcm());
                SpUtil.put(context, "7477_payFCM", cfg.getPayFcm());
            }
            // The request is built by hand rather than through sendSignedRequest, and Util.getSign
            // gets a list of appid and ts along with the key. sign is computed before it is put in
            // the map.
            Map<String, String> map = new HashMap<>();
            map.put("appid", SDK7477.getInstance().getAppId(context));
            map.put("ts", String.valueOf(System.currentTimeMillis()));
            map.put("versionCode", String.valueOf(Util.getVersionCode(context)));
            map.put("type", "1");
            map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(context), new String[]{"appid", "ts"}));
            sendRequest(ApiManager.getInstance().upgradeUrl, map, this, ApiManager.getInstance().upgradeUrl);
        } else if (bean.getRet() == 0) {
            FragmentFactory.newUpdateDownloadFragment(activity, parse(result, UpdateBean.class));
            dismissFragment();
        } else {
            complete();
        }
    }

    @Override
    public void onRequestFail(String flag, Throwable e) {
        hideProgress();
        // A failed config request skips the version check entirely.
        complete();
    }

    /**
     * Closes the page first, then notifies the listener stored in SDK7477 if one is set.
     */
    private void complete() {
        dismissFragment();
        if (SDK7477.mInitListener != null) {
            SDK7477.mInitListener.onInitComplete();
        }
    }
}
