/*
 * Handler callback for the follow-us page that sends FollowUsFragment.msgError messages to the
 * error log.
 */
package com.obsalio.app.fmt;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.Logger;

/**
 * Logs the errors (msgError) that the page's requests report.
 */
final class FollowHandlerCallback implements Handler.Callback {

	FollowHandlerCallback(BaseFragment fragment) {
	}
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == FollowUsFragment.msgError) {
			Logger.getInstance().error(msg.obj);
		}
		// Returning false lets the Handler's own handleMessage still process every message.
		return false;
	}
}
