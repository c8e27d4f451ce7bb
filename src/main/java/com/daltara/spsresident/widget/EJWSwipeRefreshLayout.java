/*
 * Swipe-to-refresh container that ignores all touches while disabled.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EJWSwipeRefreshLayout extends SwipeRefreshLayout {

	public EJWSwipeRefreshLayout(Context context) {
		super(context);
	}
	
	public EJWSwipeRefreshLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false while disabled leaves the events unhandled here, so no refresh gesture
		// starts.
		if(!this.isEnabled()) return false;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!this.isEnabled()) return false;
		return super.onTouchEvent(ev);
	}
}
