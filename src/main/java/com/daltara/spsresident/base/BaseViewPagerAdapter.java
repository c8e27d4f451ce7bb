/*
 * Adds only a type parameter T to PagerAdapter; subclasses implement paging.
 */
package com.daltara.spsresident.base;

import android.support.v4.view.PagerAdapter;

public abstract class BaseViewPagerAdapter<T> extends PagerAdapter {
}
