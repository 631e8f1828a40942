/*
 * Base for every SDK page, giving each the same lifecycle, header wiring, closing behaviour and
 * request plumbing. onAttach captures the host, onCreate calls initData, and onCreateView hands
 * over to createView. A subclass's createView must assign rootView before it calls findView or
 * initHeader. Closing a page through the close button, dismissFragment or a cancel also finishes
 * the hosting activity. Form posts show a progress dialog that the page must hide in its own
 * handlers, and succeeded does this on the success path.
 */
package com.obsalio.app.fmt;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obsalio.api.FragmentFactory;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 页面基类: a page shown as a dialog by SDKActivity. Its header holds the logo, the title, a help
 * button that opens the follow-us page and a close button. Requests to the platform come back in
 * onRequestSuccess or onRequestFail under the flag they were sent with.
 */
public abstract class BaseFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Both fields refer to the host and stay null until onAttach runs, so the helpers that use
     * them need an attached page.
     */
    protected Context context;
    protected Activity activity;
    protected View rootView;
    protected ImageView logoView;
    protected ImageView closeButton;
    protected ImageView helpButton;
    protected TextView titleView;
    private ProgressDialog progressDialog;

    /**
     * Reads what the page needs before its view is made.
     */
    protected void initData() {
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host context to be an Activity, which SDKActivity is.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before createView, so values it reads can shape the view.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    protected View findView(int id) {
        // Relies on rootView, which createView sets.
        return rootView.findViewById(id);
    }

    /**
     * Binds the header of the page's layout: the logo, the title, help and close.
     */
    protected void initHeader(String title) {
        logoView = (ImageView) findView(R.id.sdk7477_header_logo_l);
        closeButton = (ImageView) findView(R.id.sdk7477_header_close);
        closeButton.setOnClickListener(this);
        helpButton = (ImageView) findView(R.id.sdk7477_header_help);
        helpButton.setOnClickListener(this);
        titleView = (TextView) findView(R.id.sdk7477_title_tv);
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Buttons are compared by reference, so a page that skips initHeader leaves them null and
        // neither branch matches. Subclasses call super.onClick before their own handling.
        if (v == closeButton) {
            dismissFragment();
        } else if (v == helpButton) {
            FragmentFactory.newFollowUsFragment(activity);
        }
    }

    protected void showMessage(String message) {
        ToastUtil.show(context, message);
    }

    protected void showMessage(String title, String message) {
        showMessage(title + message);
    }

    /**
     * Closes the page and the activity that hosts it.
     */
    public void dismissFragment() {
        // dismissAllowingStateLoss does not throw when the host's state is already saved, which
        // can happen when a reply arrives late.
        dismissAllowingStateLoss();
        activity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // A back press or an outside tap cancels the dialog, and finishing here keeps the host
        // from staying open with no page.
        activity.finish();
    }

    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void doRequest(String flag, String url, String... params) {
    }

    public void onRequestSuccess(String flag, Object result) {
    }

    public void onRequestFail(String flag, Throwable e) {
    }

    /**
     * A plain GET of url, answered to callback.
     */
    protected void sendRequest(String url, Callback<ResponseBody> callback) {
        RetrofitUtils.getInstance().getHttpServer().get(url).enqueue(callback);
    }

    /**
     * A form post of map to url; its ObjectBean reply goes to listener under flag.
     */
    protected void sendRequest(String url, Map<String, String> map, final BaseFragment listener, final String flag) {
        // Any progress dialog left from an earlier request is closed first, so only one is ever
        // tracked.
        hideProgress();
        progressDialog = ProgressDialog.show(context, null, null, true);
        RetrofitUtils.getInstance().getHttpServer().post(url, map).enqueue(new Callback<ObjectBean<JsonObject>>() {
            @Override
            public void onResponse(Call<ObjectBean<JsonObject>> call, Response<ObjectBean<JsonObject>> response) {
                // isSuccessful covers codes 200 to 299. Anything else is reported as a failure
                // whose message is HTTP followed by the code.
                if (response.isSuccessful()) {
                    listener.onRequestSuccess(flag, response.body());
                } else {
                    listener.onRequestFail(flag, new IOException("HTTP " + response.code()));
                }
            }

            @Override
            public void onFailure(Call<ObjectBean<JsonObject>> call, Throwable t) {
                // Transport errors and bodies that cannot be converted arrive here.
                listener.onRequestFail(flag, t);
            }
        });
    }

    /**
     * A form post to url with the app id, a time stamp and the sign added; the reply comes back under
     * the url as its flag.
     */
    protected void sendSignedRequest(String url, Map<String, String> map) {
        // The values are added into the caller's map, so appid, ts and later sign become part of
        // it.
        map.put("appid", SDK7477.getInstance().getAppId(context));
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        // The sign is computed after appid and ts are in place, so it covers them, and before sign
        // itself is added.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(context)));
        // The url doubles as the flag, so onRequestSuccess tells replies apart by comparing the
        // flag with the same URL field.
        sendRequest(url, map, this, url);
    }

    /**
     * Whether the platform accepted the request; its refusal is shown.
     */
    protected boolean succeeded(Object result) {
        hideProgress();
        ObjectBean<?> bean = (ObjectBean<?>) result;
        // ret 0 means accepted. Any other value shows the platform's msg and returns false. The
        // progress dialog is already hidden in both cases.
        if (bean.getRet() != 0) {
            showMessage(bean.getMsg());
        }
        return bean.getRet() == 0;
    }

    /**
     * The data of a reply, read as the given type.
     */
    protected static <T> T parse(Object result, Class<T> type) {
        // Only works on results from the form post, whose body is ObjectBean<JsonObject>. A GET
        // result is a ResponseBody and would fail this cast.
        return new Gson().fromJson(((ObjectBean<JsonObject>) result).data, type);
    }

    /**
     * Hands a GET's reply to its page under the URL that was asked for.
     */
    static class RequestCallback implements Callback<ResponseBody> {
        private final BaseFragment fragment;

        RequestCallback(BaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                // The flag is the full requested URL as OkHttp prints it, query included, so a
                // page must compare against that form.
                fragment.onRequestSuccess(call.request().url().toString(), response.body());
            } else {
                fragment.onRequestFail(call.request().url().toString(), new IOException("HTTP " + response.code()));
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            fragment.onRequestFail(call.request().url().toString(), t);
        }
    }
}
