/*
 * Builds the update prompt from an UpdateBean. The title comes from a resource and the message is
 * the bean's description. The positive button hands the same bean to FragmentFactory's download
 * page. The bean's force flag decides whether the dialog can be dismissed and whether a negative
 * listener is set. downloadPath appears only in the debug log.
 */
package com.obsalio.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.obsalio.api.FragmentFactory;
import com.obsalio.api.R;
import com.obsalio.app.dialog.CommonDialog;
import com.obsalio.app.dialog.NegativeListener;
import com.obsalio.app.dialog.PositiveListener;
import com.obsalio.bean.UpdateBean;

/**
 * 更新提示: the new version's description; Update opens the download page, into downloadPath. A
 * forced update has no Cancel.
 */
public class UpdateDialog extends CommonDialog {

    public UpdateDialog(final Activity activity, String downloadPath, final UpdateBean bean) {
        super(activity);
        Logger.getInstance().debug("update into " + downloadPath);
        setTitle(activity.getString(R.string.sdk7477_title_update));
        setMessage(bean.getDescription());
        // A forced update cannot be cancelled, so the player has no way to leave the dialog except
        // through the download page.
        setCancelable(!bean.isForceUpdate());
        setPositiveListener(new PositiveListener() {
            @Override
            public void onPositiveListener(DialogInterface dialog, boolean checked) {
                // The checked flag is ignored; every press opens a new download page.
                FragmentFactory.newUpdateDownloadFragment(activity, bean);
            }
        });
        // The negative listener is empty, so choosing it does only what CommonDialog itself does
        // when it is pressed.
        if (!bean.isForceUpdate()) {
            setNegativeListener(new NegativeListener() {
                @Override
                public void onNegativeListener(DialogInterface dialog) {
                }
            });
        }
    }
}
