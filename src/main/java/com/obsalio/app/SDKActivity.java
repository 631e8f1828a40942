/*
 * Entry point for every SDK page. It reads the optional theme, orientation and cancel flag from
 * its starting intent and shows the matching page as a dialog over the activity.
 */
package com.obsalio.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obsalio.api.FragmentFactory;

/**
 * Hosts one SDK page over the game: KEY_POSITION picks the page, the intent's extras (KEY_FMT_EXTRAS
 * among them) become its arguments.
 */
public class SDKActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme must be set before super.onCreate, which is when the window's style is
        // applied.
        if (intent.hasExtra("KEY_THEME")) {
            setTheme(intent.getIntExtra("KEY_THEME", 0));
        }
        super.onCreate(savedInstanceState);
        if (intent.hasExtra("KEY_ORIENTATION")) {
            // Only a value equal to Configuration.ORIENTATION_PORTRAIT locks portrait, and any
            // other value locks landscape.
            setRequestedOrientation(intent.getIntExtra("KEY_ORIENTATION", 0) == Configuration.ORIENTATION_PORTRAIT
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // On recreation the fragment manager restores the dialog already shown, so making a new
        // one here would stack a second page.
        if (savedInstanceState == null) {
            DialogFragment fragment = FragmentFactory.newFragment(intent.getIntExtra("KEY_POSITION", 0));
            fragment.setArguments(intent.getExtras());
            // A page is cancelable only if both the intent (default true) and the page agree.
            // InitFragment reports false, so it cannot be cancelled.
            fragment.setCancelable(intent.getBooleanExtra("KEY_CANCELABLE", true) && fragment.isCancelable());
            fragment.show(getFragmentManager(), "SDK7477");
        }
    }
}
