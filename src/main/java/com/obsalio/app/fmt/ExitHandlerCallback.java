/*
 * Handler callback for the exit page that sends ExitFragment.msgAdError messages to the error log.
 */
package com.obsalio.app.fmt;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.Logger;

/**
 * Logs the errors (msgAdError) that the page's requests report.
 */
final class ExitHandlerCallback implements Handler.Callback {

	ExitHandlerCallback(BaseFragment fragment) {
	}
	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == ExitFragment.msgAdError) {
			Logger.getInstance().error(msg.obj);
		}
		// Returning false lets the Handler's own handleMessage still process every message.
		return false;
	}
}
