/*
 * LinearLayout whose height is capped at half the screen height, whatever height its parent
 * allows.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.daltara.spsresident.utils.DeviceUtils;

/**
 * 限制高度的LinearLayout
 */
public class MaxHeightLinearLayout extends LinearLayout {

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is discarded and replaced with AT_MOST half the screen
            // height. For example, a 1920px screen gives at most 960px, and shorter content wraps.
            // If DeviceUtils throws, the original spec is used unchanged.
            int height = MeasureSpec.makeMeasureSpec(DeviceUtils.getScreenHeight(getContext()) / 2, MeasureSpec.AT_MOST);
            heightMeasureSpec = height;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
