/*
 * Downloads the update APK on a background thread into apkPath, creating saveDir first. It copies
 * the stream in 1 KB chunks and writes the percentage into the fragment's shared progress field.
 * Progress, done or error messages go to the fragment's handler, which applies them on its own
 * thread. The loop stops early once the fragment's cancelled flag is set.
 */
package com.obsalio.app.fmt;

import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadRunnable implements Runnable {
	final UpdateDownloadFragment fragment;
	private final String downloadUrl;
	private final String saveDir;
	private final String apkPath;
	DownloadRunnable(UpdateDownloadFragment fragment, String downloadUrl, String saveDir, String apkPath){
		this.fragment = fragment;
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.apkPath = apkPath;
	}
	@Override
	public void run() {
		try {
			URL url = new URL(downloadUrl);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.connect();
			int length = connection.getContentLength();
			InputStream is = connection.getInputStream();
			File file = new File(saveDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			File apkFile = new File(apkPath);
			FileOutputStream fos = new FileOutputStream(apkFile);
			int count = 0;
			byte[] buffer = new byte[1024];
			do {

				int numread = is.read(buffer);
				// An end-of-stream read of -1 adds nothing. The percent is count over content
				// length, truncated: 1023 of 2048 bytes gives 49, and an unknown length gives 0.
				count += Math.max(numread, 0);
				// 计算进度条的当前位置
				fragment.progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
				// 更新进度条

				fragment.handler.sendEmptyMessage(UpdateDownloadFragment.msgProgress);

				// 下载完成
				if (numread <= 0) {

					// A read of zero or less is taken as the end of the download; the progress
					// message for that read has already been sent.
					fragment.handler.sendEmptyMessage(UpdateDownloadFragment.msgDone);
					break;
				}
				// 写入文件
				fos.write(buffer, 0, numread);

			} while (!fragment.cancelled);
			// Reached after done or after cancellation; a cancelled download keeps the partial
			// file and sends no done message.
			fos.close();
			is.close();
		} catch (Exception e) {
			// Any failure, such as a bad URL or a write error, is reported with the exception
			// itself as msg.obj.
			Message msg = fragment.handler.obtainMessage();
			msg.obj=e;
			msg.what = UpdateDownloadFragment.msgError;
			fragment.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

}
