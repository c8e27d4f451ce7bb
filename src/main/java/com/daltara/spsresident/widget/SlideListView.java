/*
 * Lets a list row be dragged sideways to uncover space hidden by its negative padding, then snaps
 * it open or shut. The down event picks the row and its widths, moves beyond the touch slop scroll
 * that row directly, and the up event chooses by half the width whether a Scroller finishes
 * opening it or closes it through computeScroll. isSlided carries the open state into the next
 * gesture, whose first touch only closes the row.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 功    能：条目可左右滑动的ListView 
 * ListView 控件
 */
public class SlideListView extends ListView {

	/**
	 * 默认模式，无法左右滑动
	 */
	public static int MOD_FORBID = 0;
	
	/**
	 * 只能向左滑动
	 */
	public static int MOD_LEFT = 1;
	
	/**
	 * 只能向右滑动
	 */
	public static int MOD_RIGHT = 2;
	
	/**
	 * 可以向两边滑动
	 */
	public static int MOD_BOTH = 3;
	
	/**
	 * 当前的滑动模式
	 */
	private int mode = MOD_FORBID;
	
	/**Item控件*/
	private View itemView;
	/**每一次手指按下的位置*/
	private int slidePosition;
	/**手指按下的x坐标*/
	private int downX;
	/**手指按下的y坐标*/
	private int downY;
	/**滑动类*/
	private Scroller scroller;
	/**
	 * 系统认为的最小长度
	 */
	private int mTouchSlop;
	
	/**向左滑动的最大距离*/
	private int leftLength = 0;
	/**向右滑动的最大距离*/
	private int rightLength = 0;
	
	/**可以左右滑动*/
	private boolean canMove = false;
	/**已经左右滑动出来*/
	private boolean isSlided = false;

	/**
	 * All constructors end here, so the scroller and the touch slop always exist.
	 */
	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public void initSlideMode(int mode) {
		this.mode = mode;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int x = (int) ev.getX();
		boolean flag = false;
		
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (mode == MOD_FORBID) {
					return super.onTouchEvent(ev);
				}
				// Returning false on a down event skips the rest of this gesture, so a touch on an
				// open row only closes it.
				if (isSlided) {
					scrollBack();
					return flag;
				} else {
					if (scroller.isFinished()) {
						downX = (int) ev.getX();
						downY = (int) ev.getY();
						
						slidePosition = pointToPosition(downX, downY);
						if (slidePosition == AdapterView.INVALID_POSITION) {
							return super.onTouchEvent(ev);
						}
						// The adapter position minus the first visible position gives the index
						// among attached children.
						itemView = getChildAt(slidePosition - getFirstVisiblePosition());
						
						//判断滑动的模式和滑动的长度
						if (mode == MOD_BOTH) {
							// Widths are the row's padding negated: a left padding of -120 gives
							// leftLength 120.
							leftLength = -itemView.getPaddingLeft();
							rightLength = -itemView.getPaddingRight();
						} else if (mode == MOD_LEFT) {
							leftLength = -itemView.getPaddingLeft();
						} else if (mode == MOD_RIGHT) {
							rightLength = -itemView.getPaddingRight();
						}
					} else {
						return flag;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				//手指只有移动到一定的位置才进行移动操作（防止手滑）
				if (!canMove && slidePosition != AdapterView.INVALID_POSITION) {
					// Dragging starts only after a sideways move beyond the slop while vertical
					// drift stays within it, so vertical list scrolling still works.
					if (Math.abs(ev.getX() - downX) > mTouchSlop 
							&& Math.abs(ev.getY() - downY) < mTouchSlop) {
						// A positive distanceX means the finger moved left (300 to 200 gives 100),
						// which uncovers the right side.
						int distanceX = downX - x;
						if (distanceX > 0 && (mode == MOD_BOTH || mode == MOD_RIGHT)) {
							canMove = true;
						} else if (distanceX < 0 && (mode == MOD_BOTH || mode == MOD_LEFT)) {
							canMove = true;
						} else {
							canMove = false;
						}
						//取消当前的触摸事件
						MotionEvent motionEvent = MotionEvent.obtain(ev);
						// This copy, marked ACTION_CANCEL, reaches the list's own handling, so the
						// press begun on the down event is dropped.
						motionEvent.setAction(
								(ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
								| MotionEvent.ACTION_CANCEL);
						onTouchEvent(motionEvent);
					}
				}
				if (canMove) {
					// 不允许父控件拦截事件  
                    requestDisallowInterceptTouchEvent(true);
                    // Returning true below consumes the move, so the list does not scroll under
                    // the drag.
                    int distanceX = downX - x;
                    //向左滑动
                    if (distanceX < 0 && (mode == MOD_BOTH || mode == MOD_LEFT)) {
                    	// With leftLength 120, a distanceX of -200 is clamped to -120.
                    	itemView.scrollTo(Math.max(distanceX, -leftLength), 0);
                    	//向右滑动
                    } else if (distanceX > 0 && (mode == MOD_BOTH || mode == MOD_RIGHT)) {
                    	 if (distanceX > rightLength) {
                    		 itemView.scrollTo(rightLength, 0);
					     } else {
							itemView.scrollTo(distanceX, 0);
					     }
                    } else {//没有滑动
                    	itemView.scrollTo(0, 0);
                    }
                    return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				// Without a drag, an up event is a normal tap for the list.
				if (canMove) {
					canMove = false;
				} else {
					return super.onTouchEvent(ev);
				}
				scrollByDistanceX();
				break;
			default:
				break;
		}
		
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 判断是否应该滚动
	 */
	private void scrollByDistanceX() {
		// With rightLength 150, a scroll of 100 reaches half (75) and opens fully, while 60
		// closes.
		if (mode == MOD_FORBID) {
			return ;
		}
		//向右滑动
		if (itemView.getScrollX() > 0 && (mode == MOD_BOTH || mode == MOD_RIGHT)) {
			if (itemView.getScrollX() >= (rightLength / 2)) {
				scrollLeft();
			} else {
				scrollBack();
			}
		//向左滑动
		} else if (itemView.getScrollX() < 0 && (mode == MOD_BOTH || mode == MOD_LEFT)) {
			if (itemView.getScrollX() <= -(leftLength / 2)){
				scrollRight();
			} else {
				scrollBack();
			} 
			//没有滑动
		} else {
			scrollBack();
		}
	}
	
	/**
	 * 向右滑
	 */
	private void scrollRight() {
		isSlided = true;
		// From scroll -80 with leftLength 120, 40 pixels remain, animated over 40 ms.
		final int distanceX = leftLength + itemView.getScrollX();
		scroller.startScroll(itemView.getScrollX(), 0, -distanceX, 0, Math.abs(distanceX));
		postInvalidate();
	}
	
	/**
	 * 向左滑
	 */
	private void scrollLeft() {
		isSlided = true;
		final int distanceX = rightLength - itemView.getScrollX();
		scroller.startScroll(itemView.getScrollX(), 0 , distanceX, 0, Math.abs(distanceX));
		postInvalidate();
	}
	
	/**
	 * 滑动回去
	 */
	private void scrollBack() {
		isSlided = false;
		final int distanceX = itemView.getScrollX();
		scroller.startScroll(itemView.getScrollX(), 0, -distanceX, 0, Math.abs(distanceX));
		postInvalidate();
	}

	/**
	 * 执行computeScroll(), 保证平滑的滚动
	 */
	@Override
	public void computeScroll() {
		// Each frame moves the tracked row to the Scroller's position and requests another frame
		// until the Scroller finishes.
		if (scroller.computeScrollOffset()) {
			itemView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
	
	/**
	 * 外部的接口，恢复到初始的状态
	 */
	public void slideBack() {
		// Needs itemView, which is set only after a row has been touched in a slide mode.
		scrollBack();
	}
}
