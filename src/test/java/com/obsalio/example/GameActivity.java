/*
 * A minimal game activity that drives the SDK the way a real game would. onCreate calls init with
 * the fixed ids and keys, and the init listener raises initComplete, which the tests poll. resume,
 * pause and destroy are forwarded after the matching super call. These calls make the floating
 * icon appear, hide and go away in FloatAndChangePwdTest.
 */
package com.obsalio.example;

import android.app.Activity;
import android.os.Bundle;

import com.obsalio.api.InitListener;
import com.obsalio.api.SDK7477;

/**
 * The example game: it starts the SDK when it is created and hands it its lifecycle.
 */
public class GameActivity extends Activity {
    public static final String APP_ID = "1001";
    public static final String APP_KEY = "example-app-key";
    public static final String TG_KEY = "example-tg-key";

    /**
     * Public and mutable so tests can reset it and wait on it.
     */
    public boolean initComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDK7477.getInstance().init(this, APP_ID, APP_KEY, TG_KEY, "android", new InitListener() {
            @Override
            public void onInitComplete() {
                initComplete = true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDK7477.getInstance().resume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDK7477.getInstance().pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDK7477.getInstance().destroy(this);
    }
}
