// Part of the stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter. The RecyclerView.Adapter callbacks
// are declared here, where the holder type's bound is RecyclerView.ViewHolder, so that a raw subclass of
// BaseQuickAdapter can override onCreateViewHolder/onBindViewHolder/onViewAttachedToWindow with
// RecyclerView.ViewHolder and call super. BaseQuickAdapter does the work.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

abstract class HolderAdapter<K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        holderAttached(holder);
    }

    abstract K createHolder(ViewGroup parent, int viewType);

    abstract void bindHolder(K holder, int position);

    abstract void holderAttached(K holder);
}
