/*
 * Gives the raw BaseQuickAdapter a typed row hook: convert casts each item to T and passes it to
 * convertItem, which subclasses implement to fill one row's views from one item.
 */
package com.daltara.spsresident.base;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends BaseQuickAdapter {
    public BaseRecyclerViewAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast is unchecked, so the adapter's data must hold only T items; a wrong item fails
        // inside the subclass's convertItem, not here.
        convertItem(helper, (T) item);
    }
    protected abstract void convertItem(BaseViewHolder helper, T item);


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }
}
