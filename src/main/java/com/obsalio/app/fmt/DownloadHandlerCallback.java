/*
 * Applies the download thread's messages to the update fragment on the handler's thread. A
 * progress message updates the bar and the percentage text, done closes the fragment and installs
 * the saved APK, and error toasts and logs the failure.
 */
package com.obsalio.app.fmt;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.ApkInstaller;
import com.obsalio.util.ToastUtil;

import java.io.File;

final class DownloadHandlerCallback implements Handler.Callback {
	
	final UpdateDownloadFragment fragment;
	DownloadHandlerCallback(UpdateDownloadFragment fragment){
		this.fragment=fragment;
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UpdateDownloadFragment.msgProgress:
			// progress is read when the message is handled, so it shows the latest value the
			// download thread wrote.
			fragment.progressBar.setProgress(fragment.progress);
			fragment.progressText.setText(fragment.progress + "%");
			break;

		case UpdateDownloadFragment.msgDone:
			fragment.dismissFragment();
			fragment.log.info("install new APK");
			File file = new File(fragment.apkPath);
            if(file.exists()){
                ApkInstaller.install(fragment.activity, file);
            }
			
			break;
		case UpdateDownloadFragment.msgError:
			ToastUtil.show(fragment.context, msg.obj.toString());
			fragment.log.error(msg.obj.toString());
			fragment.getActivity().setResult(6);
			fragment.dismissFragment();
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well.
		return false;
	}
}
