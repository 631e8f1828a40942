/*
 * Lets the first child be dragged while leaving taps to that child. onInterceptTouchEvent records
 * the pointer and the child's translation on ACTION_DOWN, and it takes over the gesture only once
 * a move goes beyond the touch slop. onTouchEvent then shifts the child by the raw pointer delta.
 * The child is moved by translation, not layout, so the layer itself never changes size.
 */
package com.obsalio.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds the floating icon's layer and moves it while it is dragged; a tap reaches the icon.
 */
public class FloatingDraggedView extends FrameLayout {
    private final int touchSlop;
    /**
     * Pointer position and child translation are stored at ACTION_DOWN; the drag offsets are
     * measured from them.
     */
    private float downX, downY, startX, startY;

    public FloatingDraggedView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void showFloatingView() {
        setVisibility(VISIBLE);
    }

    public void hideFloatingView() {
        setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used, so moving the child does not shift the reference point
        // during the drag.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getChildCount() > 0) {
            downX = event.getRawX();
            downY = event.getRawY();
            startX = getChildAt(0).getTranslationX();
            startY = getChildAt(0).getTranslationY();
        }
        // Example: with a slop of 8 px, a 5 px move stays with the icon, so it still receives the
        // click. A 20 px move is intercepted, and the icon gets a cancel.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for ACTION_DOWN means a touch that starts on an empty part of the layer
        // is not consumed here, so it can reach the views underneath.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || getChildCount() == 0) {
            return false;
        }
        View child = getChildAt(0);
        // Example: startX 0, down at raw x 100, move to raw x 140 gives translationX 40.
        child.setTranslationX(startX + event.getRawX() - downX);
        child.setTranslationY(startY + event.getRawY() - downY);
        return true;
    }
}
