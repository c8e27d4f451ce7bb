package com.daltara.spsresident.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Last page of a quiz: the right and wrong counts, the score and the again / exit buttons. The
 * loading layout covers it while the answers are being scored; the caller hides it when the score
 * arrives. The again button stays hidden until setScore is called.
 */
public class QuestionEndView extends RelativeLayout implements View.OnClickListener {
    private OnAgainOrExitClickListener listener;
    private TextView tvRightNum, tvWrongNum, tvScore;
    private TextView btnAgain, btnExit;

    public interface OnAgainOrExitClickListener {
        void onClickAgain();

        void onClickExit();
    }

    /**
     * Covers the view while the score is loading; visible at first.
     */
    public View loadingLayout;

    public QuestionEndView(Context context) {
        this(context, null);
    }

    public QuestionEndView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dp2px(context, 20);
        content.setPadding(padding, padding, padding, padding);

        TextView tvTitle = createText(context, "答题结束", 20, "#333333");
        content.addView(tvTitle);

        LinearLayout numLayout = new LinearLayout(context);
        numLayout.setOrientation(LinearLayout.HORIZONTAL);
        numLayout.setGravity(Gravity.CENTER);
        numLayout.addView(createText(context, "答对：", 16, "#666666"));
        tvRightNum = createText(context, "0", 16, "#2fb36a");
        numLayout.addView(tvRightNum);
        TextView wrongLabel = createText(context, "答错：", 16, "#666666");
        wrongLabel.setPadding(dp2px(context, 24), 0, 0, 0);
        numLayout.addView(wrongLabel);
        tvWrongNum = createText(context, "0", 16, "#f15a4a");
        numLayout.addView(tvWrongNum);
        addWithTopMargin(content, numLayout, dp2px(context, 24));

        LinearLayout scoreLayout = new LinearLayout(context);
        scoreLayout.setOrientation(LinearLayout.HORIZONTAL);
        scoreLayout.setGravity(Gravity.CENTER);
        scoreLayout.addView(createText(context, "本次得分：", 16, "#666666"));
        tvScore = createText(context, "0", 28, "#f5a623");
        scoreLayout.addView(tvScore);
        addWithTopMargin(content, scoreLayout, dp2px(context, 16));

        btnAgain = createButton(context, "再答一次", "#3f8ef0");
        btnAgain.setVisibility(View.GONE);
        addWithTopMargin(content, btnAgain, dp2px(context, 36));
        btnExit = createButton(context, "退出", "#999999");
        addWithTopMargin(content, btnExit, dp2px(context, 16));

        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(CENTER_IN_PARENT);
        addView(content, contentParams);

        loadingLayout = new LoadingLayout(context);
        loadingLayout.setBackgroundColor(Color.WHITE);
        // Takes the taps so nothing below can be pressed while loading.
        loadingLayout.setClickable(true);
        addView(loadingLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private TextView createText(Context context, String text, int sizeSp, String color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.parseColor(color));
        return textView;
    }

    private TextView createButton(Context context, String text, String color) {
        TextView button = createText(context, text, 16, "#ffffff");
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor(color));
        background.setCornerRadius(dp2px(context, 22));
        button.setBackgroundDrawable(background);
        button.setOnClickListener(this);
        button.setLayoutParams(new LinearLayout.LayoutParams(dp2px(context, 200), dp2px(context, 44)));
        return button;
    }

    private static void addWithTopMargin(LinearLayout parent, View child, int topMargin) {
        LinearLayout.LayoutParams params = child.getLayoutParams() instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) child.getLayoutParams()
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        parent.addView(child, params);
    }

    private static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Drops the listener and the child views once the page is removed from the pager.
     */
    public void destroy() {
        listener = null;
        removeAllViews();
    }

    public void setOnAgainOrExitClickListener(OnAgainOrExitClickListener listener) {
        this.listener = listener;
    }

    public void setNum(int rightNum, int wrongNum) {
        tvRightNum.setText(String.valueOf(rightNum));
        tvWrongNum.setText(String.valueOf(wrongNum));
    }

    /**
     * Shows the score and the again button.
     */
    public void setScore(int score) {
        tvScore.setText(String.valueOf(score));
        btnAgain.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until a listener has been set.
        if (listener == null) {
            return;
        }
        if (v == btnAgain) {
            listener.onClickAgain();
        } else if (v == btnExit) {
            listener.onClickExit();
        }
    }
}
