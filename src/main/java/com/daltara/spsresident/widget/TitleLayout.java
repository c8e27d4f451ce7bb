/*
 * Builds a shared title bar from the layout_title layout and offers setters for its left, center
 * and right areas. init inflates the layout, adds it and caches its views; the setters then work
 * on those cached views, picking the area by WhichPlace, and most of them also make that area
 * visible. The skin library's background helper exists only when the two-argument constructor is
 * used, so each use of it checks for null.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

/**
 * 程序公用标题栏
 */
public class TitleLayout extends FrameLayout implements SkinCompatSupportable {
	private TextView titleView;
	/** 标题栏左 右 中间的图片*/
	private ImageView leftImage, rightImage, titleImageView;
	private TextView leftTextView;
	/**
	 * rightTextView is public, so callers may change it directly without the right area being
	 * shown.
	 */
	public TextView rightTextView;
	private LinearLayout leftLayout, rightLayout;
	private RelativeLayout titleLayout;

	private ProgressBar progressBar;
	
	private InterceptTouchEventRelativeLayout rootLayout;
	private SkinCompatBackgroundHelper mBackgroundTintHelper;

	/**
	 * Unlike the two-argument form, this constructor creates no skin background helper.
	 */
	public TitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads the background attributes so the skin library can re-tint the background when
		// applySkin runs.
		mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
		mBackgroundTintHelper.loadFromAttributes(attrs, 0);
		init();
	}

	public TitleLayout(Context context) {
		super(context);
		init();
	}

	@Override
	public void setBackgroundResource(int resId) {
		super.setBackgroundResource(resId);
		if (mBackgroundTintHelper != null) {
			mBackgroundTintHelper.onSetBackgroundResource(resId);
		}
	}

	@Override
	public void applySkin() {
		if (mBackgroundTintHelper != null) {
			mBackgroundTintHelper.applySkin();
		}
	}

	private void init() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating without a parent drops the root's own layout attributes; addView then applies
		// this FrameLayout's default layout parameters.
		View view = mInflater.inflate(R.layout.layout_title, null);
		addView(view);
		titleView = findViewById(R.id.textview_title_center);
		leftImage = findViewById(R.id.image_title_left);
		rightImage = findViewById(R.id.image_title_right);
		leftTextView = findViewById(R.id.textview_title_left);
		rightTextView = findViewById(R.id.textview_title_right);
		titleImageView = findViewById(R.id.image_title_center);
		leftLayout = findViewById(R.id.title_left);
		rightLayout = findViewById(R.id.title_right);
		titleLayout = findViewById(R.id.title_center);
		progressBar = findViewById(R.id.progressbar);
		
		rootLayout = findViewById(R.id.title_itearlayout);
	}
	
	/**
	 *  设置 标题栏文字方式
	 * @param title 标题栏文字
	 * @param place LEFT CENTER RIGHT
	 */
	public void setTitle(String title, WhichPlace place) {
		// Any place other than CENTER or LEFT, including null, is treated as RIGHT here.
		if (place == WhichPlace.CENTER) {
			titleView.setText(title);
			titleLayout.setVisibility(View.VISIBLE);
		} else if (place == WhichPlace.LEFT) {
			leftTextView.setText(title);
			leftLayout.setVisibility(View.VISIBLE);
		} else {
			rightTextView.setText(title);
			rightLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 *  设置 标题栏文字方式
	 * @param title 标题栏文字
	 * @param place LEFT CENTER RIGHT
	 * @param listener 设置点击事件 可为 null 即此参数可不设置
	 */
	public void setTitle(String title, WhichPlace place, View.OnClickListener listener) {
		// Unlike the two-argument form, a null place does nothing, and a null listener keeps any
		// listener already set.
		if (place == WhichPlace.CENTER) {
			titleView.setText(title);
			titleLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				titleLayout.setOnClickListener(listener);
			}
		} else if (place == WhichPlace.LEFT) {
			leftTextView.setText(title);
			leftLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				leftLayout.setOnClickListener(listener);
			}
		} else if (place == WhichPlace.RIGHT) {
			rightTextView.setText(title);
			rightLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				rightLayout.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 *  设置  控件是否显示
	 * @param place LEFT CENTER RIGHT
	 * @param visibility 可见性
	 */
	public void setVisibility(WhichPlace place, int visibility) {
		// Only the container's visibility changes; its text and image stay as they were set.
		if (place == WhichPlace.CENTER) {
			titleLayout.setVisibility(visibility);
		} else if (place == WhichPlace.LEFT) {
			leftLayout.setVisibility(visibility);;
		} else {
			rightLayout.setVisibility(visibility);
		}
	}
	
	
	/**
	 * These getters return the clickable containers, not the text or image inside them.
	 */
	public View getLeftView(){
		return this.leftLayout;
	}
	
	public View getRightView(){
		return this.rightLayout;
	}
	
	public View getCenterView(){
		return this.titleLayout;
	}
	
	/**
	 *  设置 标题栏文字颜色和大小
	 * @param size 标题栏文字大小
	 * @param color 标题栏颜色
	 * @param place LEFT CENTER RIGHT
	 */
	public void setTitleColorAndSize(Float size, Integer color,
			WhichPlace place) {
		// Either size or color may be null and is then skipped; the area is made visible only when
		// both are given, and a place other than CENTER or LEFT falls to RIGHT.
		if (place == WhichPlace.CENTER) {
			if (size != null) {
				titleView.setTextSize(size);
			}
			if (color != null) {
				titleView.setTextColor(color);
			}
			if (size != null && color != null) {
				titleLayout.setVisibility(View.VISIBLE);
			}
		} else if (place == WhichPlace.LEFT) {
			if (size != null) {
				leftTextView.setTextSize(size);
			}
			if (color != null) {
				leftTextView.setTextColor(color);
			}
			if (size != null && color != null) {
				leftLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (size != null) {
				rightTextView.setTextSize(size);
			}
			if (color != null) {
				rightTextView.setTextColor(color);
			}
			if (size != null && color != null) {
				rightLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 *  设置 标题栏 图标
	 * @param idDrawable 图片id
	 * @param place LEFT CENTER RIGHT
	 * @param listener 设置点击事件 可为 null 即此参数可不设置
	 */
	public void setIcon(int idDrawable,WhichPlace place,View.OnClickListener listener) {
		
		if (place == WhichPlace.CENTER) {
			// An id of 0 or less keeps the current image but still shows the area, so a call can
			// attach just a listener.
			if (idDrawable > 0) {
				titleImageView.setBackgroundResource(idDrawable);
			}
			titleLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				titleLayout.setOnClickListener(listener);
			}

		} else if (place == WhichPlace.LEFT) {
			if (idDrawable > 0) {
				leftImage.setBackgroundResource(idDrawable);
			}
			leftLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				leftLayout.setOnClickListener(listener);
			}
		} else if (place == WhichPlace.RIGHT) {
			if (idDrawable > 0) {
				rightImage.setBackgroundResource(idDrawable);
			}
			rightLayout.setVisibility(View.VISIBLE);
			if (listener != null) {
				rightLayout.setOnClickListener(listener);
			}
		}
	}
	
	/**
	 * 设置 标题栏 读条是否显示
	 * @param visibility 可见性
	 */
	public void setProgressbarVisiblity(int visibility){
		// Showing the bar also shows the right area; hiding the bar leaves that area as it is.
		if(visibility == View.VISIBLE){
			rightLayout.setVisibility(View.VISIBLE);
		}
		progressBar.setVisibility(visibility);
	}
	
	/**
	 * 设置标题栏背景色
	 * @param color 背景色
	 */
	public void setBackColor(int color){
		// The color goes on the inner root layout, not on this view, so it is separate from the
		// skin-managed background.
		rootLayout.setBackgroundColor(color);
	}
	
	/**
	 * 标题栏控件位置
	 */
	public enum WhichPlace {
		/**标题栏左边*/
		LEFT, 
		/**标题栏中间*/
		CENTER, 
		/**标题栏右边*/
		RIGHT;
	}
}
