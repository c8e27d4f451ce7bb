package com.daltara.spsresident.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen frame: the pages (fragments) above, a bar of tabs at the bottom. Each tab shows an
 * icon over its title; the selected tab uses the selected icon and color. Tapping a tab shows its
 * page; the pages cannot be swiped.
 * <p>
 * The fragments are managed by the hosting FragmentActivity's support FragmentManager.
 */
public class AbBottomTabView extends LinearLayout {

    private final NoScrollViewPager viewPager;
    private final LinearLayout tabLayout;
    private final List<TextView> tabItemList = new ArrayList<>();
    private final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Icons in normal/selected pairs in tab order: tab i uses items 2i and 2i+1.
     */
    private List<Drawable> tabItemDrawableList;

    private int tabTextColor = Color.parseColor("#999999");
    private int tabSelectColor = Color.parseColor("#3f8ef0");
    /**
     * Title size in sp.
     */
    private int tabTextSize = 12;
    private int tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom;

    public AbBottomTabView(Context context) {
        this(context, null);
    }

    public AbBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        viewPager = new NoScrollViewPager(context);
        viewPager.setId(R.id.ab_bottom_tab_pager);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        addView(tabLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
    }

    /**
     * The view holds the pages, so it always takes all the height it is allowed, also when the
     * layout says wrap_content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static FragmentManager findFragmentManager(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return ((FragmentActivity) context).getSupportFragmentManager();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new IllegalStateException("AbBottomTabView must be hosted by a FragmentActivity");
    }

    /**
     * Adds one tab per title, showing the fragment at the same index. Both lists must have the
     * same length and order. The first tab is selected.
     */
    public void addItemViews(List<String> tabTexts, List<Fragment> fragments) {
        fragmentList.addAll(fragments);
        for (int i = 0; i < tabTexts.size(); i++) {
            final int index = tabItemList.size();
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setCompoundDrawablePadding((int) (2 * getResources().getDisplayMetrics().density));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                    updateTabs();
                }
            });
            tabLayout.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabItemList.add(tab);
        }

        // All pages stay alive, so switching tabs keeps each page's state.
        viewPager.setOffscreenPageLimit(Math.max(1, fragmentList.size() - 1));
        viewPager.setAdapter(new TabPagerAdapter(findFragmentManager(getContext())));
        updateTabs();
    }

    public void setTabItemDrawableList(List<Drawable> drawables) {
        this.tabItemDrawableList = drawables;
        updateTabs();
    }

    public void setTabBackgroundColor(int color) {
        tabLayout.setBackgroundColor(color);
    }

    public void setTabTextColor(int color) {
        this.tabTextColor = color;
        updateTabs();
    }

    public void setTabSelectColor(int color) {
        this.tabSelectColor = color;
        updateTabs();
    }

    /**
     * @param textSize title size in sp
     */
    public void setTabTextSize(int textSize) {
        this.tabTextSize = textSize;
        updateTabs();
    }

    /**
     * Padding of each tab, in pixels.
     */
    public void setTabPadding(int left, int top, int right, int bottom) {
        tabPaddingLeft = left;
        tabPaddingTop = top;
        tabPaddingRight = right;
        tabPaddingBottom = bottom;
        updateTabs();
    }

    /**
     * Draws the tabs again with the current colors and icons; subclasses load skin values first.
     */
    public void applySkin() {
        updateTabs();
    }

    private void updateTabs() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < tabItemList.size(); i++) {
            TextView tab = tabItemList.get(i);
            boolean selected = i == current;
            tab.setSelected(selected);
            tab.setTextColor(selected ? tabSelectColor : tabTextColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
            tab.setPadding(tabPaddingLeft, tabPaddingTop, tabPaddingRight, tabPaddingBottom);
            Drawable icon = null;
            if (tabItemDrawableList != null && tabItemDrawableList.size() >= 2 * i + 2) {
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_selected}, tabItemDrawableList.get(2 * i + 1));
                states.addState(new int[]{}, tabItemDrawableList.get(2 * i));
                icon = states;
            }
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
