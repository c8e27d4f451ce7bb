package com.daltara.spsresident.adapters;

import android.os.Bundle;

import com.daltara.spsresident.base.BaseFragment;

/**
 * One page of a fragment pager: its tag and title, and either a fragment instance or the class
 * to instantiate with args.
 */
public class TabInfo {
    public final String tag;
    public final String title;
    public final Class<?> fragmentClass;
    public final BaseFragment fragment;
    public final Bundle args;

    public TabInfo(String tag, String title, Class<?> fragmentClass, Bundle args) {
        this.tag = tag;
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.fragment = null;
        this.args = args;
    }

    public TabInfo(String tag, String title, BaseFragment fragment, Bundle args) {
        this.tag = tag;
        this.title = title;
        this.fragmentClass = fragment.getClass();
        this.fragment = fragment;
        this.args = args;
    }
}
