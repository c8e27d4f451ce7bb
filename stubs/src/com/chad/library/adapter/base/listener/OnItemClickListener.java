// Stand-in for BaseRecyclerViewAdapterHelper 2.x's OnItemClickListener: a RecyclerView.OnItemTouchListener that
// detects a tap on an item row of a BaseQuickAdapter and reports it with the item's position in the adapter's data.
// A tap that lands on a clickable child view of the row is left to that view.
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    onTap(event);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void onTap(MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        if (child == null || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        int adapterPosition = holder.getAdapterPosition();
        int position = adapterPosition - adapter.getHeaderLayoutCount();
        if (adapterPosition == RecyclerView.NO_POSITION || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        float x = event.getX() - child.getLeft() - child.getTranslationX();
        float y = event.getY() - child.getTop() - child.getTranslationY();
        // In this stub, any visible, enabled, clickable descendant under the tap cancels the item
        // click, whereas BRVAH's listener checks only the child ids the holder registered with
        // addOnClickListener and reports a hit there as an item-child click.
        if (child instanceof ViewGroup && hitsClickableChild((ViewGroup) child, x, y)) {
            return;
        }
        onSimpleItemClick(adapter, child, position);
    }

    private static boolean hitsClickableChild(ViewGroup parent, float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View view = parent.getChildAt(i);
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            float localX = x + parent.getScrollX() - view.getLeft();
            float localY = y + parent.getScrollY() - view.getTop();
            if (localX < 0 || localY < 0 || localX >= view.getWidth() || localY >= view.getHeight()) {
                continue;
            }
            if (view.isClickable() && view.isEnabled()) {
                return true;
            }
            if (view instanceof ViewGroup && hitsClickableChild((ViewGroup) view, localX, localY)) {
                return true;
            }
        }
        return false;
    }
}
