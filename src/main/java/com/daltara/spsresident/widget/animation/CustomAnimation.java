/*
 * Gives the list adapter library a pulse effect for items: two animators that scale the view on Y
 * and X from 1 up to 1.1 and back to 1.
 */
package com.daltara.spsresident.widget.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.chad.library.adapter.base.animation.BaseAnimation;

/**
 * 功能描述：列表项缩放动画
 */
public class CustomAnimation implements BaseAnimation {
    @Override
    public Animator[] getAnimators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1),
                ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1)
        };
    }
}
