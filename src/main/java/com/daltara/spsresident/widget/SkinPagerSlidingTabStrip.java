package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.daltara.spsresident.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

/**
 * Tab strip whose sliding drawables and stroke color follow the current skin. applySkin() applies
 * them again.
 */
public class SkinPagerSlidingTabStrip extends PagerSlidingTabStrip implements SkinCompatSupportable {

    private int slidingLeftDrawableResId;
    private int slidingMiddleDrawableResId;
    private int slidingRightDrawableResId;
    private int slidingStrokeColorResId;
    private int slidingStrokeShapeResId;

    public SkinPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Runs after super() has read its own attributes, so the values set here win.
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        // The indexes point into the PagerSlidingTabStrip styleable array: 0 is the stroke shape,
        // 1 the stroke color, and 4 to 6 the left, middle and right drawables.
        slidingLeftDrawableResId = a.getResourceId(4, 0);
        slidingMiddleDrawableResId = a.getResourceId(5, 0);
        slidingRightDrawableResId = a.getResourceId(6, 0);
        slidingStrokeColorResId = a.getResourceId(1, 0);
        slidingStrokeShapeResId = a.getResourceId(0, 0);
        a.recycle();
        applyPagerSlidingTabStripResources();
    }

    private void applyPagerSlidingTabStripResources() {
        // A resource id of 0 means the attribute was not set, so that value is left as the base
        // class set it.
        if (slidingLeftDrawableResId != 0) {
            setSlidingLeftDrawable(SkinCompatResources.getInstance().b(slidingLeftDrawableResId));
        }

        if (slidingMiddleDrawableResId != 0) {
            setSlidingMiddleDrawable(SkinCompatResources.getInstance().b(slidingMiddleDrawableResId));
        }

        if (slidingRightDrawableResId != 0) {
            setSlidingRightDrawable(SkinCompatResources.getInstance().b(slidingRightDrawableResId));
        }

        if (slidingStrokeColorResId != 0) {
            setSlidingStrokeColor(SkinCompatResources.getInstance().a(slidingStrokeColorResId));
        }

        if (slidingStrokeShapeResId != 0) {
            setSlidingStrokeDrawable(SkinCompatResources.getInstance().b(slidingStrokeShapeResId));
        }
    }

    @Override
    public void applySkin() {
        applyPagerSlidingTabStripResources();
    }

}
