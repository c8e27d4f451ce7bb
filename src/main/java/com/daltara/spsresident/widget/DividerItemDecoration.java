/*
 * Draws a divider drawable after each child of a RecyclerView with a linear layout: below items in
 * a vertical list, to the right of items in a horizontal one. The constructors choose the drawable
 * (a default or a given resource), the orientation and, optionally, whether the last child gets a
 * divider. getItemOffsets reserves the drawable's intrinsic size after every item, and onDraw
 * paints into that gap.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltara.spsresident.R;

/**
 * 列表项分割线
 * 用于RecycleView
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	/**
	 * Only read by drawVertical. When false, the last attached child gets no divider, yet
	 * getItemOffsets still reserves its gap.
	 */
	private boolean hasFooterDivider = true;
	
	public DividerItemDecoration(Context context, int orientation) {
		mDivider = context.getResources().getDrawable(R.drawable.base_divider_line);
		setOrientation(orientation);
	}

	public DividerItemDecoration(Context context, int orientation, int drawableId) {
		mDivider = context.getResources().getDrawable(drawableId);
		
		setOrientation(orientation);
	}
	
	public DividerItemDecoration(Context context, int orientation, int drawableId, boolean hasBottomDivider) {
		this.hasFooterDivider = hasBottomDivider;
		mDivider = context.getResources().getDrawable(drawableId);
		
		setOrientation(orientation);
	}

	public DividerItemDecoration(Context context, int orientation, boolean hasBottomDivider) {
		this.hasFooterDivider = hasBottomDivider;
		mDivider = context.getResources().getDrawable(R.drawable.base_divider_line);
		
		setOrientation(orientation);
	}
	

	public void setOrientation(int orientation) {
		// Any value other than the two LinearLayoutManager orientations throws before mOrientation
		// is changed.
		if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
			throw new IllegalArgumentException("invalid orientation");
		}
		mOrientation = orientation;
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == VERTICAL_LIST) {
			drawVertical(c, parent);
		} else {
			drawHorizontal(c, parent);
		}
	}
	
	private void drawVertical(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getWidth() - parent.getPaddingRight();
		// Counts the currently attached children, so the skipped last one is the last laid-out
		// view, not necessarily the adapter's last item.
		final int childCount = hasFooterDivider ? parent.getChildCount() : parent.getChildCount()-1; 
				
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			
			RecyclerView rv  = new RecyclerView(parent.getContext());
			
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			// For example, a child ending at y 200 with an 8-pixel bottom margin and a 2-pixel
			// drawable gets a divider from 208 to 210, spanning the padded width.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + mDivider.getIntrinsicHeight();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}		
	}

	private void drawHorizontal(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
			final int left = child.getRight() + params.rightMargin;
			final int right = left + mDivider.getIntrinsicWidth();
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (mOrientation == VERTICAL_LIST) {
			outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
		} else {
			outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
		}
	}

	private Drawable mDivider;

	private int mOrientation;

	/**
	 * Equal to the LinearLayoutManager constants, so callers pass those values to setOrientation.
	 */
	private static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

	private static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;
}
