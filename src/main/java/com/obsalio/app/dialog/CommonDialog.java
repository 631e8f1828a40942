/*
 * A simple two-button dialog whose title and message are stored by setters and copied into its
 * layout only when the dialog is first created. The setters therefore have to run before show, and
 * later calls have no visible effect. Whether the cancel button appears depends on whether a
 * negative listener was set by that point.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obsalio.api.R;

/**
 * 通用对话框: a title, a message, a confirm button and, when a negative listener is set, a cancel
 * button. Either button closes the dialog.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String message;
    private PositiveListener positiveListener;
    private NegativeListener negativeListener;

    public CommonDialog(Context context) {
        super(context);
    }

    /**
     * Hides the window's own title bar; the title set here shows in the dialog's layout.
     */
    public void hideTitle() {
        // requestWindowFeature works only before content is set, and onCreate sets it, so this
        // must be called before show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Overloads Dialog's setTitle for String arguments and only stores the text, so the window
     * title itself is not set.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPositiveListener(PositiveListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(NegativeListener listener) {
        negativeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk7477_dialog_common);
        ((TextView) findViewById(R.id.sdk7477_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.sdk7477_dialog_message)).setText(message);
        findViewById(R.id.sdk7477_dialog_positive).setOnClickListener(this);
        View negative = findViewById(R.id.sdk7477_dialog_negative);
        negative.setOnClickListener(this);
        // With no negative listener the cancel button is gone, which is why onClick can call that
        // listener without a null check.
        negative.setVisibility(negativeListener == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens first, so a listener that throws still leaves the dialog closed.
        dismiss();
        if (v.getId() == R.id.sdk7477_dialog_positive) {
            if (positiveListener != null) {
                // checked is always false from this dialog.
                positiveListener.onPositiveListener(this, false);
            }
        } else {
            negativeListener.onNegativeListener(this);
        }
    }
}
