/*
 * Downloads and installs an app update while showing its progress. initData reads the UpdateBean
 * under "KEY_FMT_EXTRAS" from the arguments and derives the download URL and apkPath.
 * onActivityCreated then starts a DownloadRunnable on a new thread. That thread writes progress
 * and reads cancelled, both fields of this fragment, and posts to handler, whose
 * DownloadHandlerCallback updates progressBar and progressText and starts the install. The
 * package-visible fields are the state shared with those two classes.
 */
package com.obsalio.app.fmt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.config.ApiManager;
import com.obsalio.api.InitListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.bean.UpdateBean;
import com.obsalio.util.Logger;

public final class UpdateDownloadFragment extends BaseFragment implements
        View.OnClickListener {

    ProgressBar progressBar;
    TextView progressText;
    private TextView cancelButton;

    final Logger log = Logger.getInstance();

    /**
     * Built as saveDir + "/" + file name; for example "/data/dl" and "app.apk" give
     * "/data/dl/app.apk". Both the download thread and the handler callback use it.
     */
    String apkPath;
    private UpdateBean updateInfo;

    /**
     * Percentage from 0 to 100, written by the download thread and read by the handler callback.
     */
    int progress;
    private String saveDir;
    private String downloadUrl;

    /**
     * Reset to false in initData, set by the cancel button, and checked by the download loop after
     * each written chunk.
     */
    boolean cancelled;

    private InitListener initListener;

    /**
     * What codes that DownloadRunnable sends and DownloadHandlerCallback switches on.
     */
    static final int msgProgress = 0x1;
    static final int msgDone = 0x2;
    static final int msgError = 0x3;

    Handler handler = new Handler(new DownloadHandlerCallback(this));

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

        initListener = SDK7477.mInitListener;

        cancelled = false;

        saveDir = ApiManager.getInstance().getDownloadPath();

        // Missing arguments or a missing UpdateBean close the fragment and leave downloadUrl and
        // apkPath unset.
        if (getArguments() == null) {
            log.error("getArguments() is null");
            dismissFragment();
        } else {
            updateInfo = (UpdateBean) getArguments().get("KEY_FMT_EXTRAS");

            if (updateInfo == null) {
                log.error("mUpinfo is null");
                dismissFragment();
            } else {
                downloadUrl = updateInfo.getDownloadUrl();
                log.debug("apkDwonUrl:" + downloadUrl);
                apkPath = saveDir + "/" + updateInfo.getFileName();
                log.debug("apkPath:" + apkPath);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.sdk7477_dialog_download,
                    container, false);

            progressBar = (ProgressBar) findView(R.id.sdk7477_download_pb_progress);
            progressText = (TextView) findView(R.id.sdk7477_download_pb_progress_text);
            cancelButton = (TextView) findView(R.id.sdk7477_download_btn_cancel);
            // Reads the updateInfo set in initData. A forced update hides the cancel button and
            // never gives it a click listener.
            if (updateInfo.isForceUpdate()) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setOnClickListener(this);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each call starts a new thread; the runnable gets the URL and paths captured in initData.
        Runnable downloadRunnable = new DownloadRunnable(this, downloadUrl, saveDir,
                apkPath);
        Thread thread = new Thread(downloadRunnable);
        thread.start();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelButton) {
            // cancelled is set before dismissing, so the download loop stops after its current
            // chunk. The SDK's init listener, if set, is then told that init is complete.
            cancelled = true;
            dismissFragment();
            if (initListener != null) {
                initListener.onInitComplete();
            }
        }
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        log.info(data);
        // A cancelled result closes the fragment; data is only logged.
        if (resultCode == Activity.RESULT_CANCELED) {
            dismissFragment();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }
}
