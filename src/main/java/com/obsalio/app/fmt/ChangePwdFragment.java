/*
 * Shows a change-password form and submits it to the server. A confirm click checks that the three
 * fields are filled and that the new and confirm values match after trimming. It passes each value
 * through ApiManager's encrypt and hands them to doRequest with the change-password URL as the
 * flag. doRequest builds a signed parameter map and sends it with this fragment as the callback.
 * onRequestSuccess then either logs the user out after a successful change or toasts the server's
 * message, and onRequestFail only logs.
 */
package com.obsalio.app.fmt;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.config.ApiManager;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Logger;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class ChangePwdFragment extends BaseFragment {

	private final Logger log = Logger.getInstance();

	/**
	 * Set once in createView and read on each confirm click; they stay null until the view has
	 * been created.
	 */
	private EditText oldPwdField;
	private EditText newPwdField;
	private EditText confirmPwdField;

	public ChangePwdFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		// The layout is inflated only once; when rootView is kept, later calls return it without
		// looking up views or setting listeners again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.sdk7477_fmt_changepwd,
					container, false);

			logoView = (ImageView) findView(R.id.sdk7477_header_logo_l);
			logoView.setVisibility(View.VISIBLE);

			closeButton = (ImageView) findView(R.id.sdk7477_header_close);
			closeButton.setOnClickListener(this);
			closeButton.setVisibility(View.VISIBLE);

			helpButton = (ImageView) findView(R.id.sdk7477_header_help);
			helpButton.setOnClickListener(this);
			helpButton.setVisibility(View.GONE);

			titleView = (TextView) findView(R.id.sdk7477_title_tv);
			titleView.setText(getString(R.string.sdk7477_title_change_pwd));

			findView(R.id.sdk7477_changepwd_btn_confirm).setOnClickListener(
					this);
			findView(R.id.sdk7477_changepwd_resetpwd).setOnClickListener(this);
			// The reset entry gets this fragment as its listener but is hidden, so it cannot be
			// clicked here.
			findView(R.id.sdk7477_changepwd_resetpwd).setVisibility(View.GONE);
			oldPwdField = (EditText) findView(R.id.sdk7477_changepwd_curpwd);
			newPwdField = (EditText) findView(R.id.sdk7477_changepwd_newpwd);
			confirmPwdField = (EditText) findView(R.id.sdk7477_changepwd_confirm);
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	public void onPause() {
		super.onPause();
	}


	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Base click handling runs first; of the ids checked here only the confirm button does any
		// work.
		if (v.getId() == R.id.sdk7477_changepwd_btn_confirm) {
			final String oldPwd = oldPwdField.getText().toString();
			final String newPwd = newPwdField.getText().toString();
			final String confirmPwd = confirmPwdField.getText().toString();
			// The empty checks run on the raw text, so a field holding only spaces passes them and
			// is encrypted as an empty string after trim.
			if (TextUtils.isEmpty(oldPwd)) {
				showMessage(getString(R.string.sdk7477_no_now_pwd_warning));
				return;
			}
			if (TextUtils.isEmpty(newPwd)) {
				showMessage(getString(R.string.sdk7477_no_new_pwd_warning));
				return;
			}
			if (TextUtils.isEmpty(confirmPwd)) {
				showMessage(getString(R.string.sdk7477_no_again_pwd_warning));
				return;
			}
			String opwd = oldPwd.trim();
			String npwd = newPwd.trim();
			String cpwd = confirmPwd.trim();
			
			// Only the new and confirm values are compared, after trimming; for example "abc " and
			// "abc" count as equal.
			if(!npwd.equals(cpwd)){
				showMessage(getString(R.string.sdk7477_pwd_inconsistent));
                return;
            }
			String ocpwd = ApiManager.getInstance().encrypt(opwd);
			String ncpwd = ApiManager.getInstance().encrypt(npwd);
            String crpwd = ApiManager.getInstance().encrypt(cpwd);

            // The URL is passed as the flag and null as the url, so the signed request is built in
            // the flag branch of doRequest.
            this.doRequest(ApiManager.getInstance().changePwdUrl, null,
            		ocpwd,ncpwd,crpwd);
		} else if (v.getId() == R.id.sdk7477_changepwd_resetpwd) {
			// The reset entry is hidden in this view; nothing to do.
		}
	}

	@Override
	public void doRequest(String flag, String url, String... params) {
		super.doRequest(flag, url, params);
		// A non-empty url sends a plain request handled by ChangePwdCallback; the map branch below
		// still runs on its own whenever the flag matches.
		if (Util.notEmpty(url)) {
			sendRequest(url, new ChangePwdCallback(this));
		}

		Map<String, String> map = new HashMap<String, String>();
		// params must hold at least three values in the order old, new, confirm, or the indexing
		// below throws.
		if (ApiManager.getInstance().changePwdUrl.equals(flag)) {
			map.put("appid", SDK7477.getInstance().getAppId(context) );
			map.put("username", SDK7477.getUserInfo().getUsername());
			map.put("pr_info", params[0]);
			map.put("pr_info_y", params[1]);
			map.put("pr_info_qr", params[2]);
			
			// The timestamp goes into the map before the signature is computed, so the signature
			// covers it; sign is added last and is not part of its own input.
			map.put("ts", String.valueOf(System.currentTimeMillis()));
		    map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(context)));
			sendRequest(ApiManager.getInstance().changePwdUrl, map, this, ApiManager.getInstance().changePwdUrl);
			
		}
	}


	@Override
	public void onRequestSuccess(String flag, Object result) {
		super.onRequestSuccess(flag, result);

		hideProgress();
		// A ret of 0 closes the fragment, shows the success text, logs the user out and runs
		// Util.updatePwd. Any other ret shows the server's msg as a toast.
		if (ApiManager.getInstance().changePwdUrl.equals(flag)) {
			ObjectBean info = (ObjectBean) result;
			if (info.getRet() == 0) {
				showMessage("", getString(R.string.sdk7477_resetpwd_success));
				this.dismissFragment();
				SDK7477.getInstance().logout(context);
				Util.updatePwd(context);
			} else {
				ToastUtil.show(context, info.getMsg());
			}
		}
	}


	@Override
	public void onRequestFail(String flag, Throwable e) {
		super.onRequestFail(flag, e);
		hideProgress();
		// Failures of this request are only logged; hideProgress has already run and the user sees
		// no message from this method.
		if (ApiManager.getInstance().changePwdUrl.equals(flag)) {
			log.error(e.getMessage());
		}
	}

}
