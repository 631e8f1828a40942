package com.obsalio.app.fmt;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.Logger;

/**
 * Logs the errors (0x3e9) that the page's requests report.
 */
final class FollowHandlerCallback implements Handler.Callback {

	FollowHandlerCallback(BaseFragment fragment) {
	}
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0x3e9) {
			Logger.getInstance().error(msg.obj);
		}
		return false;
	}
}
