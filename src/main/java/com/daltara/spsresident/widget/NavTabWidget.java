/*
 * Builds a bottom navigation bar: a vertical layout with a 1-pixel gray divider above a horizontal
 * RadioGroup that holds one NavButton per tab. initTabWidgets fills the group from a list of
 * ContentValues read through the key constants. markTabWidget later changes one button's red dot
 * by its position. setCurTab switches the page of an attached TabHost and keeps the previous
 * index.
 */
package com.daltara.spsresident.widget;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TabHost;

import java.util.List;

public class NavTabWidget extends LinearLayout {
	public static final String TITLE = "title";
	public static final String BACKRESID = "backgroud_resource_id";
	public static final String REDDOTNUM = "red_dot_number";

	private TabHost tabHost;
	private RadioGroup tabWidgetContainer;
	private int tabCount, curTabIdx, preTabIdx;

	public NavTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public NavTabWidget(Context context) {
		super(context);
		initView(context);
	}
	
	private void initView(Context context) {
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(Color.parseColor("#fff7f7f7"));
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(LinearLayout.VERTICAL);
		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(Color.parseColor("#ffb2b2b2"));
		addView(line);
		
		tabWidgetContainer = new RadioGroup(context);
		tabWidgetContainer.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		tabWidgetContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabWidgetContainer);
	}
	
	public void setCurTabPageHost(TabHost tabHost) {
		this.tabHost = tabHost;
	}

	public void setCurTab(int curTabIdx) {
		// The old index is saved before it is overwritten, so after setCurTab(2) and then
		// setCurTab(0), preTabIdx is 2. With no TabHost attached, only the indices change.
		preTabIdx = this.curTabIdx;
		this.curTabIdx = curTabIdx;
		if (tabHost != null)
			tabHost.setCurrentTab(curTabIdx);
	}

	/**
	 * Each entry must hold BACKRESID as an integer resource id. REDDOTNUM is optional, and a
	 * missing or zero count leaves the button's dot alone. Buttons are appended rather than
	 * replaced, so two calls with three entries each leave six children.
	 */
	public void initTabWidgets(List<ContentValues> tabCV) {
		tabCount = tabCV.size();
		ContentValues cv;
		NavButton tabBtn;
		Integer redDotNum;
		if (tabCount > 0) {
			for (int i = 0; i < tabCount; i++) {
				cv = tabCV.get(i);
				tabBtn = new NavButton(getContext());
				tabBtn.setBackgroundResource(cv.getAsInteger(BACKRESID));
				redDotNum = cv.getAsInteger(REDDOTNUM);
				if (redDotNum != null && redDotNum != 0) {
					tabBtn.setRedDotNum(redDotNum);
				}
				tabWidgetContainer.addView(tabBtn);
			}
		}
	}

	public void markTabWidget(int index, int redDotNum) {
		// Children are counted in insertion order, so the index matches the list position given to
		// initTabWidgets.
		NavButton tabBtn = (NavButton) tabWidgetContainer.getChildAt(index);
		tabBtn.markRedDot(redDotNum);
	}
}
