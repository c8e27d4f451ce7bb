/*
 * Gates every swipe behind one flag that both touch hooks read on each event, so a change applies
 * from the next touch on.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off with setScrollEnable(false); pages then change
 * only through setCurrentItem.
 */
public class SelfViewPager extends ViewPager {

    private boolean scrollEnable = true;

    public SelfViewPager(Context context) {
        super(context);
    }

    public SelfViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before super while disabled, so the pager never takes touches from its
        // pages and they still get taps.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
