/*
 * Shows the follow-us page with a header, an image and an option button, and follows the same
 * request pattern as the exit dialog. A click on the option button is only logged. When doRequest
 * finds no network, it toasts and posts msgError with the warning text to a handler run by
 * FollowHandlerCallback. Failed requests post msgError with the exception message the same way.
 */
package com.obsalio.app.fmt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

public final class FollowUsFragment extends BaseFragment {

	private final Logger log = Logger.getInstance();

	private ImageView followImage;
	private Button followButton;

	/**
	 * Captured from SDK7477.mExitAppListener in initData, so later changes to that field are not
	 * seen here.
	 */
	CallbackListener<String> exitListener;

	private final int msgOk = 0x3e8;
	static final int msgError = 0x3e9;
	/**
	 * Created with the fragment, so its messages run on the looper of the thread that constructed
	 * it.
	 */
	private Handler handler = new Handler(new FollowHandlerCallback(this));

	public FollowUsFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}


	@Override
	protected void initData() {
		exitListener = SDK7477.mExitAppListener;
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.sdk7477_fmt_followus, container, false);

			logoView = (ImageView) findView(R.id.sdk7477_header_logo_l);
			logoView.setVisibility(View.VISIBLE);
			closeButton = (ImageView) findView(R.id.sdk7477_header_close);
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);
			helpButton = (ImageView) findView(R.id.sdk7477_header_help);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.GONE);
			titleView = (TextView) findView(R.id.sdk7477_title_tv);
			titleView.setText(getString(R.string.sdk7477_follow));

			followImage = (ImageView) findView(R.id.sdk7477_followus_img);
			followButton = (Button) findView(R.id.sdk7477_followus_option);
			followButton.setOnClickListener(this);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The button is matched by reference, not by id, so this depends on createView having
		// stored it.
		if(v == followButton){
			log.debug("Follow Us");
		}
	}

	@Override
	public boolean isCancelable() {
		return false;
	}

	@Override
	public void doRequest(String flag, String url, String... params) {

		// Without a network no request is made, and the handler receives the warning text as
		// msgError.
		if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
			ToastUtil.show(context,
					getString(R.string.sdk7477_network_exception));

			Message msg = handler.obtainMessage();
			msg.obj = getString(R.string.sdk7477_network_exception);
			msg.what = msgError;
			handler.sendMessage(msg);
			return;
		}
		// A request goes out only for a non-empty url, with FollowCallback handling its response.
		if (Util.notEmpty(url)) {
			sendRequest(url, new FollowCallback(this));
		}
	}

	@Override
	public void onRequestSuccess(String flag, Object result) {
		// Success only hides the progress indicator; the result is not read.
		super.onRequestSuccess(flag, result);
		hideProgress();


	}

	@Override
	public void onRequestFail(String flag, Throwable e) {
		super.onRequestFail(flag, e);
		hideProgress();
		// msg.obj carries only the exception's message, which may be null.
		Message msg = handler.obtainMessage();
		msg.obj = e.getMessage();
		msg.what = msgError;
		handler.sendMessage(msg);
	}
}
