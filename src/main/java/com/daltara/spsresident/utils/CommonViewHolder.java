package com.daltara.spsresident.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

/**
 * View holder for ListView/GridView adapters: inflates the item layout once, keeps itself in the
 * item view's tag and caches the child views it has looked up.
 */
public class CommonViewHolder {
    public final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * The holder of a recycled item view, or a new one with the layout inflated when there is
     * none.
     */
    public static CommonViewHolder getCommonViewHolder(View convertView, Context context, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        return new CommonViewHolder(View.inflate(context, layoutId, null));
    }

    public <T extends View> T getView(int id, Class<T> clazz) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return clazz.cast(view);
    }
}
