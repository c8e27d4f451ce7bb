package com.daltara.spsresident.widget.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the tags of a TagFlowLayout: one view per item, made by getView.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;

    /**
     * @param datas the items; null means no tags
     */
    public TagAdapter(List<T> datas) {
        mTagDatas = datas != null ? datas : new ArrayList<T>();
    }

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Creates the view of one tag; the layout adds it itself, so it must not have a parent.
     */
    public abstract View getView(FlowLayout parent, int position, T t);
}
