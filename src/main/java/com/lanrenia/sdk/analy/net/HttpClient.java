/*
 * Sends form-encoded POST requests and reports each reply body or error to a callback. post only
 * queues the work. Encoding the body, connecting, checking the status and reading the reply all
 * run later on the shared executor.
 */
package com.lanrenia.sdk.analy.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Form posts on a background thread; the callback runs on that thread.
 */
public final class HttpClient {
    /**
     * There is one worker thread, so posts run one at a time in the order post was called, and a
     * slow request holds up the ones queued behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private HttpClient() {
    }

    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    public static void post(final String url, final Map<String, String> params, final ResponseCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // The & goes only before the second and later pairs. Keys and values are
                        // URL-encoded as UTF-8, and a null value is sent as the text null.
                        body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    // Connecting and reading each give up after 10 seconds, and the timeout
                    // exception lands in the catch and reaches onFailure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Only status 200 counts as success. Any other code, other 2xx codes included,
                    // reports HTTP and the code without the body being read.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        callback.onFailure("HTTP " + connection.getResponseCode());
                        return;
                    }
                    ByteArrayOutputStream response = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        // read returns -1 at the end of the stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            response.write(buffer, 0, n);
                        }
                    }
                    callback.onSuccess(response.toString("UTF-8"));
                } catch (Exception e) {
                    // Any exception, whether from a bad URL, a null params map or the network,
                    // becomes onFailure with its text. The catch also covers an exception thrown
                    // by onSuccess, which then reaches onFailure too.
                    callback.onFailure(String.valueOf(e));
                }
            }
        });
    }
}
