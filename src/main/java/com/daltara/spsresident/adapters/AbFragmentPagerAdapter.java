/*
 * Pager adapter over a list of fragments passed in by the caller. The page count is the list's
 * size.
 */
package com.daltara.spsresident.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AbFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = null;

    public AbFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) { // 构造方法，参数是，传进来的Fragment集合.
        super(fm);
        // The caller's list is held by reference, so later changes to it show up here.
        this.fragments = fragments; // 把参数赋值给全局变量.
    }

    @Override
    public Fragment getItem(int position) { // 越界时返回第一个Fragment.
        // Both branches read from the list, so it must hold at least one fragment.
        if (position < fragments.size()) {
            return fragments.get(position);
        } else {
            return fragments.get(0);
        }
    }

    @Override
    public int getCount() { // 获取集合中，元素的数量.
        return fragments.size();
    }
}
