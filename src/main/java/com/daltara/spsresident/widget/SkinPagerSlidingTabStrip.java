/*
 * Tab strip that takes its sliding indicator drawables and its stroke color and shape from XML as
 * resource ids, and resolves them through SkinCompatResources into the PagerSlidingTabStrip base.
 * The ids are read once in the constructor, applied right away, and applied again from applySkin,
 * so every skin lookup uses the same stored ids.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.daltara.spsresident.R;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

public class SkinPagerSlidingTabStrip extends PagerSlidingTabStrip implements SkinCompatSupportable {

    /**
     * Each id is 0 when its attribute is missing. The matching setter is then skipped, and the
     * base class keeps its own value.
     */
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
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {

        // Reads the same styleable as the base class, keeping only the resource ids so they can be
        // resolved again for each skin.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        slidingLeftDrawableResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsSlidingLeftDrawable, 0);
        slidingMiddleDrawableResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsSlidingMiddleDrawable, 0);
        slidingRightDrawableResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsSlidingRightDrawable, 0);
        slidingStrokeColorResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsStrokeColor, 0);
        slidingStrokeShapeResId = a.getResourceId(R.styleable.PagerSlidingTabStrip_pstsStrokeShape, 0);
        a.recycle();
        applyPagerSlidingTabStripResources();
    }

    private void applyPagerSlidingTabStripResources() {
        if (slidingLeftDrawableResId != 0) {
            setSlidingLeftDrawable(SkinCompatResources.getInstance().b(slidingLeftDrawableResId));
        }

        if (slidingMiddleDrawableResId != 0) {
            setSlidingMiddleDrawable(SkinCompatResources.getInstance().b(slidingMiddleDrawableResId));
        }

        if (slidingRightDrawableResId != 0) {
            setSlidingRightDrawable(SkinCompatResources.getInstance().b(slidingRightDrawableResId));
        }

        // The stroke color id uses a different SkinCompatResources lookup than the four drawable
        // ids, and its result goes to setSlidingStrokeColor.
        if (slidingStrokeColorResId != 0) {
            setSlidingStrokeColor(SkinCompatResources.getInstance().a(slidingStrokeColorResId));
        }

        if (slidingStrokeShapeResId != 0) {
            setSlidingStrokeDrawable(SkinCompatResources.getInstance().b(slidingStrokeShapeResId));
        }
    }

    @Override
    public void applySkin() {
        // Runs the same guarded lookups again; a missing attribute stays skipped on every skin.
        applyPagerSlidingTabStripResources();
    }

}
