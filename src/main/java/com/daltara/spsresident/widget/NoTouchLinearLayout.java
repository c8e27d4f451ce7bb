/*
 * Linear layout that takes every touch reaching its own onTouchEvent. When a resize listener is
 * registered, it also catches the back key before the input method sees it and reports it through
 * OnResize.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class NoTouchLinearLayout extends LinearLayout {
    /**
     * Null until setOnResizeListener is called, and while it is null the back key passes through
     * as usual.
     */
    private OnResizeListener mListener;
    public interface OnResizeListener{
        void OnResize();
    }

    public void setOnResizeListener(OnResizeListener l){
        mListener=l;
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchLinearLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes the touch, so events that no child takes stop here instead of
        // going to the parent.
        return true;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Handled only when a listener is set. Key down and key up are both consumed, but OnResize
        // fires only on key up, once per press.
        if (KeyEvent.KEYCODE_BACK == keyCode&&mListener!=null) {
           if (event.getAction() == KeyEvent.ACTION_UP) {
               mListener.OnResize();
           }
            return true;
        } else {
            return super.dispatchKeyEventPreIme(event);
        }
    }

}
