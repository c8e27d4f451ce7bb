/*
 * Draws a row of equal-width text tabs inside a frame and keeps the selected look in step with a
 * ViewPager. Tabs are appended with addTab, and a tap on one calls setCurrentItem on the bound
 * pager. The pager's page-selected callback comes back through the inner PageListener, which
 * restyles the tabs, scrolls the chosen tab toward the centre and then forwards the event. All
 * styling goes through updateTabStyles, which reads the current drawables, colors and pager
 * position each time, so the strip keeps no selection state of its own.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;

/**
 * Segmented tab bar bound to a ViewPager. The tabs share the width equally inside a frame (the
 * stroke drawable); the selected tab gets the left, middle or right sliding drawable as its
 * background, depending on where it sits, and white text, while the other tabs show their text in
 * the stroke color. The text colors can be set in the layout instead (pstsTextColor,
 * pstsSelectedTextColor). Tapping a tab selects its page, and page changes move the selection.
 * <p>
 * Page-change callbacks are handed on to the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Default for the frame stroke, the three selected backgrounds and the initial stroke color.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#3f8ef0");
    /**
     * Outer corner radius in dp; createDefaultDrawables turns it into pixels, e.g. 4 dp at density
     * 3 is 12 px.
     */
    private static final int DEFAULT_RADIUS_DP = 4;

    private final LinearLayout tabsContainer;
    /**
     * One listener instance for the strip's lifetime, so setViewPager can remove exactly what it
     * added to an earlier pager.
     */
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    /**
     * Optional; each PageListener callback checks it for null before forwarding.
     */
    private ViewPager.OnPageChangeListener delegatePageListener;

    private Drawable slidingLeftDrawable;
    private Drawable slidingMiddleDrawable;
    private Drawable slidingRightDrawable;
    private Drawable slidingStrokeDrawable;
    /**
     * Feeds only the unselected text color when no pstsTextColor is set; the drawables keep the
     * colors they were built or given with.
     */
    private int slidingStrokeColor = DEFAULT_COLOR;
    /**
     * Text color of the tabs not selected; null follows the stroke color.
     */
    private Integer tabTextColor;
    private int selectedTabTextColor = Color.WHITE;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width so the weighted tabs share it instead of
        // shrinking to their text.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Defaults come first so each layout attribute below replaces only the drawable it names.
        createDefaultDrawables();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerSlidingTabStrip);
        // Checked with hasValue because getDrawable returns null for an absent attribute, which
        // would wipe out the default.
        if (a.hasValue(R.styleable.PagerSlidingTabStrip_pstsStrokeShape)) {
            slidingStrokeDrawable = a.getDrawable(R.styleable.PagerSlidingTabStrip_pstsStrokeShape);
        }
        // Read before pstsTextColor, whose fallback uses it.
        slidingStrokeColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsStrokeColor, slidingStrokeColor);
        // Left null when absent, so the unselected text keeps following the stroke color, also
        // after setSlidingStrokeColor.
        if (a.hasValue(R.styleable.PagerSlidingTabStrip_pstsTextColor)) {
            tabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsTextColor, slidingStrokeColor);
        }
        selectedTabTextColor = a.getColor(R.styleable.PagerSlidingTabStrip_pstsSelectedTextColor, selectedTabTextColor);
        if (a.hasValue(R.styleable.PagerSlidingTabStrip_pstsSlidingLeftDrawable)) {
            slidingLeftDrawable = a.getDrawable(R.styleable.PagerSlidingTabStrip_pstsSlidingLeftDrawable);
        }
        if (a.hasValue(R.styleable.PagerSlidingTabStrip_pstsSlidingMiddleDrawable)) {
            slidingMiddleDrawable = a.getDrawable(R.styleable.PagerSlidingTabStrip_pstsSlidingMiddleDrawable);
        }
        if (a.hasValue(R.styleable.PagerSlidingTabStrip_pstsSlidingRightDrawable)) {
            slidingRightDrawable = a.getDrawable(R.styleable.PagerSlidingTabStrip_pstsSlidingRightDrawable);
        }
        a.recycle();

        // No pager is bound yet, so the first tab counts as selected; with no tabs this only sets
        // the frame.
        updateTabStyles();
    }

    /**
     * Frame and selected backgrounds in the default color, rounded on the outer corners.
     */
    private void createDefaultDrawables() {
        float r = DEFAULT_RADIUS_DP * getResources().getDisplayMetrics().density;
        // One pixel per whole unit of density, never thinner than 1 px: density 2.75 gives 2 px,
        // density 0.75 gives 1 px.
        int strokeWidth = Math.max(1, (int) getResources().getDisplayMetrics().density);

        GradientDrawable stroke = new GradientDrawable();
        stroke.setColor(Color.TRANSPARENT);
        stroke.setStroke(strokeWidth, DEFAULT_COLOR);
        stroke.setCornerRadius(r);
        slidingStrokeDrawable = stroke;

        GradientDrawable left = new GradientDrawable();
        left.setColor(DEFAULT_COLOR);
        // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // two left corners are rounded; the right drawable mirrors this.
        left.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        slidingLeftDrawable = left;

        GradientDrawable middle = new GradientDrawable();
        middle.setColor(DEFAULT_COLOR);
        // No radii, since a middle tab meets neighbours on both sides.
        slidingMiddleDrawable = middle;

        GradientDrawable right = new GradientDrawable();
        right.setColor(DEFAULT_COLOR);
        right.setCornerRadii(new float[]{0, 0, r, r, r, r, 0, 0});
        slidingRightDrawable = right;
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from moving this strip's selection; the new
        // pager must not be null.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        updateTabStyles();
    }

    /**
     * Appends a tab; a tap on it selects the page with the same index.
     */
    public void addTab(TextView tab) {
        // The index is fixed when the tab is added; after removeAllTabs the next tab gets index 0
        // again.
        final int position = tabsContainer.getChildCount();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pager != null) {
                    pager.setCurrentItem(position);
                }
            }
        });
        // Width 0 with weight 1 gives every tab an equal share, e.g. three tabs in 300 px get 100
        // px each.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        updateTabStyles();
    }

    public void removeAllTabs() {
        // Does not restyle; styling resumes with the next addTab, setter call or page change.
        tabsContainer.removeAllViews();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setSlidingLeftDrawable(Drawable drawable) {
        slidingLeftDrawable = drawable;
        updateTabStyles();
    }

    public void setSlidingMiddleDrawable(Drawable drawable) {
        slidingMiddleDrawable = drawable;
        updateTabStyles();
    }

    public void setSlidingRightDrawable(Drawable drawable) {
        slidingRightDrawable = drawable;
        updateTabStyles();
    }

    public void setSlidingStrokeDrawable(Drawable drawable) {
        slidingStrokeDrawable = drawable;
        updateTabStyles();
    }

    public void setSlidingStrokeColor(int color) {
        slidingStrokeColor = color;
        updateTabStyles();
    }

    /**
     * Draws the tabs again with the current drawables and color; subclasses load skin values
     * first.
     */
    public void applySkin() {
        updateTabStyles();
    }

    private void updateTabStyles() {
        tabsContainer.setBackgroundDrawable(slidingStrokeDrawable);
        int count = tabsContainer.getChildCount();
        // Before a pager is bound, index 0 is styled as selected.
        int selected = pager != null ? pager.getCurrentItem() : 0;
        // Backgrounds are cleared first: one drawable may only be shown by one tab at a time.
        for (int i = 0; i < count; i++) {
            tabsContainer.getChildAt(i).setBackgroundDrawable(null);
        }
        for (int i = 0; i < count; i++) {
            View child = tabsContainer.getChildAt(i);
            boolean isSelected = i == selected;
            child.setSelected(isSelected);
            if (child instanceof TextView) {
                // Computed per tab so a later setSlidingStrokeColor still reaches unselected text.
                int normalColor = tabTextColor != null ? tabTextColor : slidingStrokeColor;
                ((TextView) child).setTextColor(isSelected ? selectedTabTextColor : normalColor);
            }
            if (isSelected) {
                Drawable background;
                // The order settles the single-tab case: with one tab, index 0 is also the last,
                // and it gets the left drawable.
                if (i == 0) {
                    background = slidingLeftDrawable;
                } else if (i == count - 1) {
                    background = slidingRightDrawable;
                } else {
                    background = slidingMiddleDrawable;
                }
                child.setBackgroundDrawable(background);
            }
        }
    }

    private void scrollToTab(int position) {
        // Positions without a tab, e.g. when the pager has more pages than tabs, are ignored.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // Scroll x that centres the tab: for a 300 px strip and a 100 px tab at left 400, 400 −
        // (300 − 100) / 2 = 300 puts the tab at 100–200 on screen.
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Restyling and scrolling come before forwarding, so the delegate sees the tabs
            // already updated.
            updateTabStyles();
            scrollToTab(position);
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
