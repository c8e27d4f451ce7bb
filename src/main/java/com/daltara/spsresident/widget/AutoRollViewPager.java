/*
 * A looping banner carousel whose adapter holds banners.size() + 2 pages. Page 0 copies the last
 * banner, the final page copies the first, and pages 1..n hold the real banners in order. When a
 * scroll settles on a copy, onPageScrollStateChanged jumps without animation to the matching real
 * page, so the wrap looks seamless. onPageSelected maps each page to a real index and keeps one
 * dot in llPoints selected. Auto-scrolling runs on a Handler and skips its step while the pager is
 * being touched. The page callbacks read banners, so setData must come first.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.Banner;

import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatView;
import skin.support.widget.g;

public class AutoRollViewPager extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener,g {

	/**
	 * The real page (1..n) that matches the page selected last.
	 */
	private int modifyPosition;
	/**
	 * The raw selected page, which may be a copy at 0 or n + 1.
	 */
	private int position;
	/**
	 * The real page whose dot is selected. Its dot sits at child index prePosition - 1.
	 */
	private int prePosition = 1;
	private LinearLayout llPoints;
	private HackyViewPager vp;
	private List<Banner> banners;
	private OnItemPicClickListener listener;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_XY;

	public AutoRollViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AutoRollViewPager(Context context) {
		this(context, null);
	}

	public AutoRollViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		inflate(getContext(), R.layout.activity_auto_roll_view_pager, this);
		initView();
		gestureDetector = new GestureDetector(getContext(), gestureListener);
	}

	private void initView() {
		vp = findViewById(R.id.vp);
		llPoints = findViewById(R.id.ll_points);
	}

	/**
	 * Converts the pager page to a zero-based banner index. While a copy page is showing, this
	 * gives -1 or n.
	 */
	public int getCurrentItem() {
		return vp.getCurrentItem() - 1;
	}
	
	public void setData(List<Banner> banners) {
		this.banners = banners;
		if (banners != null) {
			// The dots are rebuilt on every call, including the rebuild triggered by applySkin.
			llPoints.removeAllViews();
			prePosition=1;
			for (int i = 0; i < banners.size(); i++) {
				SkinCompatView v = new SkinCompatView(getContext());
				LayoutParams params = new LayoutParams(20, 20);
				params.leftMargin = 20;
				v.setLayoutParams(params);
				v.setBackgroundResource(R.drawable.service_points_selector);
				v.setOnClickListener(this);
				// The tag holds the banner index that onClick reads back.
				v.setTag(i);
				llPoints.addView(v);
			}

			AutoRollAdapter adapter = new AutoRollAdapter();
			vp.setAdapter(adapter);
			
			// Matches prePosition = 1: the first dot is selected and the pager opens on page 1,
			// the first real banner.
			llPoints.getChildAt(0).setSelected(true);
			vp.setCurrentItem(1);
			vp.setOnTouchListener(touchListener);
			
			if (banners.size() == 1) {
				llPoints.setVisibility(GONE);
				vp.setLocked(true);
			} else {
				llPoints.setVisibility(VISIBLE);
				vp.setLocked(false);
			}
		}
	}

	private boolean isClose;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The runnable stops reposting itself if it runs while isClose is set. After a reattach,
		// setAutoRoll(true) is needed to start the loop again.
		isClose = false;
		vp.addOnPageChangeListener(this);
	}

	public void setAutoRoll(boolean isAuto) {
		if (isAuto) {
			// The first step comes after 2000 ms and later steps every 2500 ms. run() removes
			// pending copies before reposting, so repeated calls end up as a single loop.
			handler.postDelayed(autoScrollRunnable, 2000);
		} else {
			handler.removeCallbacks(autoScrollRunnable);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		vp.removeOnPageChangeListener(this);
		isClose = true;
	}

	private class AutoRollAdapter extends PagerAdapter {

		/**
		 * Recycled ImageViews. destroyItem returns views here, and instantiateItem takes one back
		 * or creates a new one when the list is empty.
		 */
		private List<ImageView> caches = new ArrayList<ImageView>();

		@Override
		public int getCount() {
			return banners == null ? 0 : (banners.size() + 2);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (caches.isEmpty()) {
				ImageView iv = new ImageView(getContext());

				caches.add(iv);
			}

			final ImageView iv = caches.remove(0);

			final String img;
			Banner temp;
			// With three banners, the pages are 0..4: page 0 shows banners[2], page 4 shows
			// banners[0], and page 2 shows banners[1].
			if (position == 0) {
				temp = banners.get(banners.size() - 1);
			} else if (position == banners.size() + 1) {
				temp = banners.get(0);
			} else {
				temp = banners.get(position - 1);
			}

			img = temp.getImgs();
			// A banner with no image url is drawn from its resource id instead.
			Glide.with(getContext()).load(TextUtils.isEmpty(img) ? temp.getImgRes() : img)
					.placeholder(R.drawable.default_rect_image)
					.error(R.drawable.default_rect_image).crossFade().into(iv);
			iv.setScaleType(mScaleType);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click is reported only for a banner that has an image url, and that url is
					// what gets passed on.
					if (!TextUtils.isEmpty(img)) {
						if (listener != null) {
							listener.onItemPicClick(img);
						}
					}
				}
			});
			container.addView(iv);

			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView iv = (ImageView) object;
			container.removeView(iv);
			caches.add(iv);
		}
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (scaleType == null) {
			throw new NullPointerException();
		}
		if (mScaleType != scaleType) {
			mScaleType = scaleType;
			// mScaleType is applied in instantiateItem, so pages created before this call keep
			// their old scale type.
			setWillNotCacheDrawing(mScaleType == ImageView.ScaleType.CENTER);
			requestLayout();
			invalidate();
		}
	}

	@Override
	public void applySkin() {
		setData(banners);
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// While a finger is down, the auto-scroll step leaves the page unchanged.
				isTouchingVp = true;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isTouchingVp = false;
				break;
			default:
				break;
			}
			// Returning false lets the ViewPager still handle swipes. The detector is used only to
			// turn a single tap into performClick on this view.
			gestureDetector.onTouchEvent(event);
			return false;
		}
	};

	// 判断是否点击到vp
	private boolean isTouchingVp;
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// 点击Item
			performClick();
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// With three banners, settling on page 4 jumps to page 1, and settling on page 0 jumps
			// to page 3, both without animation.
			if (position == 0 || position == banners.size() + 1) {
				vp.setCurrentItem(modifyPosition, false);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int selected) {
		position = selected;
		modifyPosition = selected;
		// Each copy page is mapped to the real page it duplicates.
		if (selected == 0) {
			modifyPosition = banners.size();
		} else if (selected == banners.size() + 1) {
			modifyPosition = 1;
		}

		// The silent jump back fires onPageSelected again with the same modifyPosition, so this
		// check leaves the dots alone on that second call.
		if (prePosition != modifyPosition) {
			llPoints.getChildAt(modifyPosition - 1).setSelected(true);
			llPoints.getChildAt(prePosition - 1).setSelected(false);
			prePosition = modifyPosition;
		}
	}

	private Handler handler = new Handler();

	private Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isClose) {
				handler.removeCallbacks(this);

				if (!isTouchingVp) {
					// Advancing from page n lands on copy page n + 1, which the idle callback then
					// maps back to page 1.
					vp.setCurrentItem(vp.getCurrentItem() + 1);
				}

				// 继续注册定时Runnable
				handler.postDelayed(this, 2500);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();

		// Dot i shows banner i, which sits on page i + 1.
		vp.setCurrentItem(position + 1);
	}

	public interface OnItemPicClickListener {
		public void onItemPicClick(String item);
	}

	public void setOnItemPicClickListener(OnItemPicClickListener listener) {
		this.listener = listener;
	}
}
