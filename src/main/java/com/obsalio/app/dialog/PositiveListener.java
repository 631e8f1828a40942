/*
 * Invoked by CommonDialog after it closes on confirm, with checked always false.
 */
package com.obsalio.app.dialog;

import android.content.DialogInterface;

public interface PositiveListener {
    void onPositiveListener(DialogInterface dialog, boolean checked);
}
