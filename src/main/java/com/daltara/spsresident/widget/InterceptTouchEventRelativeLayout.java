/*
 * RelativeLayout that dispatches every touch event as usual but always reports it as consumed.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptTouchEventRelativeLayout extends RelativeLayout {
	
	public InterceptTouchEventRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InterceptTouchEventRelativeLayout(Context context) {
		super(context);
	}
	
	public InterceptTouchEventRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The result from super is ignored. Returning true keeps the rest of the gesture (MOVE,
		// UP) coming to this layout even when no child handled the DOWN event.
		super.dispatchTouchEvent(ev);
		return true;
	}
}
