/*
 * GridView that measures tall enough for all its rows so it can sit inside a scrolling parent.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewInScrollView extends GridView {
// 适用于 GridView 嵌套于 ScrollView 中
	public GridViewInScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 覆盖onMeasure，使得控件的自适应高度，完整显示其内容。而不是用系统默认的在XML中声明的高度。
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two to
		// fit. AT_MOST with this huge bound makes GridView measure every row.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
