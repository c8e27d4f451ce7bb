/*
 * LinearLayout that inflates a loading layout, starts the frame animation of its image once at
 * construction, and adds it as a child that fills the whole layout.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltara.spsresident.R;

/**
 * 文件描述: 列表加载中布局;
 */

public class LoadingLayout extends LinearLayout {
    private Context context;

    public LoadingLayout(Context context) {
        // All constructors chain to the three-argument one, so initView runs exactly once per
        // instance.
        this(context, null);
    }

    public LoadingLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        // The view is inflated with a null root, so its layout params are set by hand before
        // addView.
        View contentView = View.inflate(context, R.layout.loading_layout1, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(layoutParams);

        ImageView mLoadingImageView = contentView.findViewById(R.id.iv_loading_list);
        // The cast requires the iv_loading_list image to hold an AnimationDrawable. Any other
        // drawable throws ClassCastException, and this class never stops the animation.
        AnimationDrawable drawable = (AnimationDrawable) mLoadingImageView.getDrawable();
        drawable.start();

        addView(contentView);
    }
}
