/*
 * Shows the product and amount of the OrderInfo passed in the page's arguments. On confirm, it
 * posts that order with the current user's uid and username to the pay URL. Every outcome ends in
 * finishPay, which closes the page and reports one result code to the game's pay listener: success
 * with the platform order id, failure with a message, or cancel. isCancelable returns false, and
 * the close and cancel buttons both report PAY_CANCEL.
 */
package com.obsalio.app.fmt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ApiManager;
import com.obsalio.data.OrderInfo;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.LoginTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付页面: shows the order and pays it at the platform; the result goes to the game's pay
 * listener.
 */
public final class PayFragment extends BaseFragment {

    /**
     * Set by initData from the KEY_FMT_EXTRAS argument; createView and the pay reply both read it.
     */
    private OrderInfo order;

    @Override
    protected void initData() {
        order = getArguments().getParcelable("KEY_FMT_EXTRAS");
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.sdk7477_fmt_pay, container, false);
        initHeader(getString(R.string.sdk7477_title_pay));
        ((TextView) findView(R.id.sdk7477_pay_product)).setText(order.getProductName());
        ((TextView) findView(R.id.sdk7477_pay_amount)).setText(String.valueOf(order.getAmount()));
        findView(R.id.sdk7477_btn_confirm).setOnClickListener(this);
        findView(R.id.sdk7477_pay_btn_cancel).setOnClickListener(this);
        return rootView;
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sdk7477_btn_confirm) {
            UserInfo current = SDK7477.getUserInfo();
            Map<String, String> map = new HashMap<>();
            map.put("uid", current.getUid());
            map.put("username", current.getUsername());
            map.put("serverid", order.getServerId());
            map.put("cporderid", order.getCpOrderId());
            // The amount is sent as Java's double text, so 6 becomes "6.0", and cpuid is sent as
            // the int's decimal text.
            map.put("amount", String.valueOf(order.getAmount()));
            map.put("productname", order.getProductName());
            map.put("productid", order.getProductId());
            map.put("cpuid", String.valueOf(order.getCpUid()));
            map.put("cpext", order.getCpExt());
            sendSignedRequest(ApiManager.getInstance().payUrl, map);
        } else if (v == closeButton || v.getId() == R.id.sdk7477_pay_btn_cancel) {
            finishPay(PayResult.PAY_CANCEL, PayResult.PAY_CANCEL_STR);
        } else {
            super.onClick(v);
        }
    }

    /**
     * Only an order that the platform reports paid succeeds.
     */
    @Override
    public void onRequestSuccess(String flag, Object result) {
        if (!succeeded(result)) {
            // A rejected request reports failure with the generic pay-fail text, not the
            // platform's message.
            finishPay(PayResult.PAY_FAIL, getString(R.string.sdk7477_pay_fail));
            return;
        }
        JsonObject data = parse(result, JsonObject.class);
        // orderid and paid are read without null checks, so the reply's data must carry both.
        String orderId = data.get("orderid").getAsString();
        if (data.get("paid").getAsBoolean()) {
            UserInfo current = SDK7477.getUserInfo();
            // The payment is tracked only when paid is true, with the amount as it was sent.
            LoginTracker.getInstance().trackPay(current.getUid(), current.getUsername(), orderId,
                    String.valueOf(order.getAmount()));
            finishPay(PayResult.PAY_SUCCESS, orderId);
        } else {
            finishPay(PayResult.PAY_FAIL, getString(R.string.sdk7477_pay_fail));
        }
    }

    @Override
    public void onRequestFail(String flag, Throwable e) {
        hideProgress();
        // String.valueOf turns a null exception message into the text "null" rather than passing
        // null to PayResult.
        finishPay(PayResult.PAY_FAIL, String.valueOf(e.getMessage()));
    }

    /**
     * Dismisses first, then calls the listener only if one is set; code is one of the PayResult
     * constants.
     */
    private void finishPay(int code, String msg) {
        dismissFragment();
        if (SDK7477.mPayResultListener != null) {
            SDK7477.mPayResultListener.callback(code, new PayResult(msg));
        }
    }
}
