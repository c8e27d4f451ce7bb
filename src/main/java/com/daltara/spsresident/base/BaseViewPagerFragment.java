/*
 * Builds a tabbed ViewPager screen. onViewCreated ties the tab strip and pager to a
 * ViewPageFragmentAdapter on the child fragment manager, lets the subclass add its pages in
 * initPages, and then refreshes the adapter. The current page index is saved under "position" and
 * restored when the view is recreated.
 */
package com.daltara.spsresident.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.ViewPageFragmentAdapter;
import com.daltara.spsresident.widget.PagerSlidingTabStrip;

public abstract class BaseViewPagerFragment extends BaseFragment{
    protected PagerSlidingTabStrip tabStrip;
    protected ViewPager viewPager;
    protected ViewPageFragmentAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.base_viewpage_fragment,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabStrip = view.findViewById(R.id.pager_tabstrip);
        viewPager = view.findViewById(R.id.pager);
        pagerAdapter=new ViewPageFragmentAdapter(getChildFragmentManager(),tabStrip,viewPager);
        initPages(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // rebuilt on switching.
        viewPager.setOffscreenPageLimit(3);
        if(savedInstanceState!=null) {
            // Read only after the pages are added, so the adapter already has a count to move
            // within; a missing key reads as 0.
            int position=savedInstanceState.getInt("position");
            viewPager.setCurrentItem(position, true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position",viewPager.getCurrentItem());
    }

    protected abstract void initPages(ViewPageFragmentAdapter pagerAdapter);
}
