/*
 * Shows the exit dialog with an ad area and exit and continue buttons. Exit reports a logout for a
 * logged-in user, calls Util.exitApplication, closes the fragment and reports code 2000 to the
 * SDK's exit listener; continue closes it and reports 2002. The first createView also configures
 * the global Universal Image Loader and circular display options for the ad image. A missing
 * network and a failed request both become msgAdError messages on a handler whose
 * ExitHandlerCallback processes them.
 */
package com.obsalio.app.fmt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.stats.LoginTracker;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class ExitFragment extends BaseFragment {

    private final Logger log = Logger.getInstance();

    private ImageView adImage;
    private TextView adText;

    private ImageLoadingListener imageListener = new ImageFadeListener();

    private DisplayImageOptions displayOptions;
    /**
     * Copied from SDK7477.mExitAppListener in initData, so a listener set afterwards is not seen
     * by this instance.
     */
    private CallbackListener<String> exitListener;

    /**
     * What codes for handler messages; msgAdError is package-visible so other classes in this
     * package can compare against it.
     */
    private final int msgAdLoaded = 0x3e8;
    static final int msgAdError = 0x3e9;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, so
     * messages posted from request callbacks are handled on that thread.
     */
    private Handler handler = new Handler(new ExitHandlerCallback(this));

    public ExitFragment() {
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
            rootView = inflater.inflate(R.layout.sdk7477_fmt_exit, container,
                    false);

            logoView = (ImageView) findView(R.id.sdk7477_header_logo_l);
            logoView.setVisibility(View.VISIBLE);
            helpButton = (ImageView) findView(R.id.sdk7477_header_help);
            helpButton.setOnClickListener(this);
            helpButton.setVisibility(View.VISIBLE);

            adImage = (ImageView) findView(R.id.sdk7477_exit_img_ad);
            // The ad image starts hidden. The ad text gets a scrolling movement method so long
            // text scrolls within the view.
            adImage.setVisibility(View.GONE);
            adText = (TextView) findView(R.id.sdk7477_exit_tv_ad);
            adText.setMovementMethod(ScrollingMovementMethod.getInstance());

            findView(R.id.sdk7477_exit_btn_exit).setOnClickListener(this);
            findView(R.id.sdk7477_exit_btn_continue).setOnClickListener(this);

            ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
            builder.threadPriority(3);
            builder.denyCacheImageMultipleSizesInMemory();
            builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
            // 52428800 bytes is a 50 MB disk cache; LIFO order loads the most recently requested
            // image first.
            builder.diskCacheSize(52428800);
            builder.tasksProcessingOrder(QueueProcessingType.LIFO);
            builder.writeDebugLogs();
            // ImageLoader is a process-wide singleton, so this configuration applies to every user
            // of it.
            ImageLoader.getInstance().init(builder.build());

            // Loading, empty-URI and failure states all show the SDK logo. Loaded images are drawn
            // in a circle with a white stroke of width 5 and are cached in memory and on disk.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.sdk7477_icon_logo)
                    .showImageForEmptyUri(R.drawable.sdk7477_icon_logo)
                    .showImageOnFail(R.drawable.sdk7477_icon_logo)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new CircleBitmapDisplayer(Color.WHITE, 5f))
                    .build();
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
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

        int id = v.getId();
        if (id == R.id.sdk7477_exit_btn_exit) {


            // The logout report uses the current uid and username and is sent only when
            // Util.isLogined says a user is signed in.
            if (Util.isLogined(context)) {
                UserInfo userInfo = SDK7477.getUserInfo();
                LoginTracker.getInstance().reportLogout(getActivity(), userInfo.getUid(), userInfo.getUsername());
            }
            Util.exitApplication(context);
            this.dismissFragment();
            // The listener is called after the fragment is dismissed; without a listener only an
            // error is logged.
            if (exitListener != null) {
                exitListener.callback(2000, "success exit");
            } else {
                log.error("ListenerUtil.mExitAppListener is null");
            }
        } else if (id == R.id.sdk7477_exit_btn_continue) {

            this.dismissFragment();
            if (exitListener != null) {
                exitListener.callback(2002, "cancel exit");
            } else {
                log.error("ListenerUtil.mExitAppListener is null");
            }
        }
    }

    @Override
    public boolean isCancelable() {
        // Both buttons dismiss the fragment themselves; this override answers false to any caller
        // that asks whether it is cancelable.
        return false;
    }

    @Override
    public void doRequest(String flag, String url, String... params) {

        // Without a network no request is sent. The user gets a toast, and the handler gets the
        // same text as an msgAdError.
        if (!NetworkUtil.isNetworkAvailable(context.getApplicationContext())) {
            ToastUtil.show(context,
                    getString(R.string.sdk7477_network_exception));

            Message msg = handler.obtainMessage();
            msg.obj = getString(R.string.sdk7477_network_exception);
            msg.what = msgAdError;
            handler.sendMessage(msg);
            return;
        }
        // An empty url sends nothing and posts no message.
        if (Util.notEmpty(url)) {
            sendRequest(url, new ExitCallback(this));
        }
    }

    @Override
    public void onRequestSuccess(String flag, Object result) {
        // Success only hides the progress indicator; the result is not read here.
        super.onRequestSuccess(flag, result);
        hideProgress();


    }

    @Override
    public void onRequestFail(String flag, Throwable e) {
        super.onRequestFail(flag, e);
        hideProgress();
        // Only the exception message is posted, so the handler receives a String, which may be
        // null.
        Message msg = handler.obtainMessage();
        msg.obj = e.getMessage();
        msg.what = msgAdError;
        handler.sendMessage(msg);
    }

    private static final class ImageFadeListener extends
            SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of URIs already shown is shared by every listener
         * instance and every thread that completes a load.
         */
        static final List<String> loadedUrls = Collections
                .synchronizedList(new LinkedList<String>());

        private ImageFadeListener() {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Only the first completion for a URI fades in, over 500 ms; a later load of the
                // same URI, such as one from cache, appears without the animation.
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }
}
