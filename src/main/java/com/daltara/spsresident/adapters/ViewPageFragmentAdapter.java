/*
 * Drives a ViewPager and its sliding tab strip from a list of tab entries, each holding either a
 * ready fragment or a fragment class with arguments. The constructor wires the pager to this
 * adapter, registers the page listener and links the tab strip. Callers then add entries and call
 * notifyDataSetChanged to refresh the pages and rebuild the tabs. The page-change callbacks do
 * nothing.
 */
package com.daltara.spsresident.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class ViewPageFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private final Context context;
    protected PagerSlidingTabStrip tabStrip;
    private final ArrayList<TabInfo> pageInfos = new ArrayList<>();
    private final ViewPager viewPager;

    public ViewPageFragmentAdapter(FragmentManager fm, PagerSlidingTabStrip tabStrip, ViewPager viewPager) {
        super(fm);
        // The context comes from the pager, so the pager must not be null.
        this.context = viewPager.getContext();
        this.tabStrip = tabStrip;
        this.viewPager = viewPager;
        // The adapter is attached while the entry list is still empty, so the pager shows no pages
        // until entries are added and notifyDataSetChanged is called.
        this.viewPager.setAdapter(this);
        this.viewPager.setOnPageChangeListener(this);
        this.tabStrip.setViewPager(this.viewPager);
    }

    /**
     * fragment class 必须为public类
     */
    public void addFragmentClass(String tag, String title, Class<?> fragmentClass, Bundle args) {
        // Fragment.instantiate creates the class by reflection through a public no-argument
        // constructor, which is why the class must be public. The instance is only built later, in
        // getItem.
        TabInfo info = new TabInfo(tag, title, fragmentClass, args);
        pageInfos.add(info);
    }

    public void addFragment(String tag, String title, BaseFragment fragment, Bundle args) {
        // A ready fragment is stored as it is, and getItem returns it ahead of any class.
        TabInfo info = new TabInfo(tag, title, fragment, args);
        pageInfos.add(info);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Each call replaces the tabs with one tab per page.
        this.tabStrip.removeAllTabs();
        for (TabInfo info : pageInfos) {
            TextView tab = (TextView) LayoutInflater.from(context).inflate(R.layout.sliding_tab_item, null);
            // The tab label is the entry's tag, the same text getPageTitle returns.
            tab.setText(info.tag);
            this.tabStrip.addTab(tab);
        }
    }

    @Override
    public int getCount() {
        return this.pageInfos.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this when it holds no fragment for the position yet. A class
        // entry then gets a new instance built from its stored arguments.
        TabInfo info = this.pageInfos.get(position);
        return info.fragment != null ? info.fragment : Fragment.instantiate(context, info.fragmentClass.getName(), info.args);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageInfos.get(position).tag;
    }

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {}

    @Override
    public void onPageScrollStateChanged(int arg0) {}
}
