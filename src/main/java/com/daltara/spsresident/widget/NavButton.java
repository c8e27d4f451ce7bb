/*
 * RadioButton that stores a red-dot count and the drawable passed to setButtonDrawable. onDraw
 * only defers to the superclass, so a count change triggers a redraw but this class paints nothing
 * extra.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 文件描述: 红点处理
 */

public class NavButton extends RadioButton {

    private Drawable buttonDraw;
    private int redDotNum;

    public NavButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NavButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NavButton(Context context) {
        super(context);
        init();
    }

    private void init() {
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        // Keeps the last drawable passed through this overload.
        buttonDraw = drawable;
    }

    public void setRedDotNum(int redDotNum){
        // Stores the count without redrawing, and unlike markRedDot it accepts zero or negative
        // values.
        this.redDotNum = redDotNum;
    }

    public void markRedDot(int num) {
        // Only a positive count that differs from the stored one updates it and redraws; for
        // example, 3 followed by 3 does nothing. Zero or a negative value never clears the count
        // here.
        if (num > 0 && num != this.redDotNum) {
            this.redDotNum = num;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
