/*
 * Pull-to-refresh frame that declines to intercept gestures moving more sideways than up or down,
 * leaving those to its children.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class MenuPtrClassicFrameLayout extends PtrClassicFrameLayout {
    private float downX;
    private float downY;

    public MenuPtrClassicFrameLayout(Context context) {
        super(context);
    }

    public MenuPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded for each gesture so that later MOVE events are
                // measured from it.
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float diffX = moveX - downX;
                float diffY = moveY - downY;
                // Example: moving 30px right and 10px down gives |30| > |10|, so false is returned
                // without calling super and the child keeps the move. Vertical moves and exact
                // ties go to the pull-to-refresh logic.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
