package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

/**
 * One-line news ticker: shows the texts of setTextList one after another, each sliding up out of
 * view as the next slides in, every SCROLL_INTERVAL ms once startAutoScroll is called. It stops
 * when the view leaves the window.
 */
public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long SCROLL_INTERVAL = 3000;
    private static final long ANIM_DURATION = 500;

    private final ArrayList<String> textList = new ArrayList<>();
    private int currentIndex = -1;
    private final Handler handler = new Handler();

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            showNextText();
            // A single text stays put; there is nothing to switch to.
            if (textList.size() > 1) {
                handler.postDelayed(this, SCROLL_INTERVAL);
            }
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);

        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Replaces the texts; the next switch starts again from the first one.
     */
    public void setTextList(ArrayList<String> list) {
        textList.clear();
        if (list != null) {
            textList.addAll(list);
        }
        currentIndex = -1;
    }

    /**
     * Shows the first text at once and then switches on a timer. Calling it again restarts the
     * timer, so there is never more than one running.
     */
    public void startAutoScroll() {
        handler.removeCallbacks(scrollTask);
        if (textList.isEmpty()) {
            return;
        }
        scrollTask.run();
    }

    private void showNextText() {
        if (textList.isEmpty()) {
            return;
        }
        currentIndex = (currentIndex + 1) % textList.size();
        setText(textList.get(currentIndex));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(scrollTask);
    }
}
