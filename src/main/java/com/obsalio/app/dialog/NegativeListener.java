/*
 * Invoked by CommonDialog, after it has closed, when its cancel button is tapped.
 */
package com.obsalio.app.dialog;

import android.content.DialogInterface;

public interface NegativeListener {
    void onNegativeListener(DialogInterface dialog);
}
