/*
 * Lazily builds one HttpServer proxy and hands it out. getInstance is synchronized, so concurrent
 * first calls build it only once. The base URL is read at construction, so ApiManager.init must
 * have run before the first call, and later changes to baseUrl are not picked up.
 */
package com.obsalio.net.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.obsalio.config.ApiManager;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit for the platform at ApiManager's base URL; replies come back on the main thread.
 */
public final class RetrofitUtils {
    private static RetrofitUtils instance;
    private final HttpServer httpServer;

    private RetrofitUtils() {
        // Callbacks of enqueued calls are posted to the main looper, so reply handlers can touch
        // views directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        httpServer = new Retrofit.Builder()
                .baseUrl(ApiManager.getInstance().baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build()
                .create(HttpServer.class);
    }

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public HttpServer getHttpServer() {
        return httpServer;
    }
}
