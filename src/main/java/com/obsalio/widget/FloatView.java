/*
 * Shows the SDK's logo as a clickable icon at the left edge, centred vertically, inside a
 * FrameLayout. A tap goes through onClick to FragmentFactory's change password page. The tests
 * show it as the single child of FloatingDraggedView, which moves it. hide only changes
 * visibility, while destroy detaches it.
 */
package com.obsalio.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obsalio.api.FragmentFactory;
import com.obsalio.api.R;

/**
 * 悬浮图标: a transparent layer over the game holding the SDK's icon; a tap opens the change
 * password page.
 */
public class FloatView extends FrameLayout implements View.OnClickListener {

    public FloatView(Context context) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.sdk7477_icon_logo);
        icon.setOnClickListener(this);
        // WRAP_CONTENT keeps the icon's touch area no larger than the image.
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void onClick(View v) {
        FragmentFactory.newChangePwdFragment(getContext());
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void destroy() {
        // Works when the parent is any ViewGroup. Once the view is detached, a second call does
        // nothing.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
