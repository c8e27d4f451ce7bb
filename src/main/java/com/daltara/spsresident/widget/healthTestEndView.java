/*
 * Shows the end-of-test result panel by inflating a layout that fills this RelativeLayout. It
 * displays right and wrong counts plus a score or result text, and it has two image buttons whose
 * clicks go to an optional OnAgainOrExitClickListener. The "again" button starts hidden and only
 * appears after setScore or setResult is called. destroy passes the inflated views to
 * ImageUtils.recycleBGBitmap.
 */
package com.daltara.spsresident.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.ImageUtils;

public class healthTestEndView extends RelativeLayout implements View.OnClickListener {
    private OnAgainOrExitClickListener listener;
    private View view;
    private TextView tvRightNum, tvWrongNum, tvResult, tvResultPoints;
    private ImageView ivExitGame, ivAnswerAgain;

    public interface OnAgainOrExitClickListener {
        void onClickAgain();

        void onClickExit();
    }

    /**
     * Public so callers can show or hide the loading area directly; it is looked up from the
     * inflated layout in initView.
     */
    public View loadingLayout;

    public healthTestEndView(Context context) {
        this(context, null);
    }

    public healthTestEndView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so initView runs once whichever constructor is
     * used.
     */
    public healthTestEndView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with a null root and then added with MATCH_PARENT params, so the content fills
        // this view.
        view = LayoutInflater.from(context).inflate(R.layout.item_health_test_end, null);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvResult = view.findViewById(R.id.tv_test_result);
        tvRightNum = view.findViewById(R.id.tv_right_num);
        tvWrongNum = view.findViewById(R.id.tv_wrong_num);
        tvResultPoints = view.findViewById(R.id.tv_result_points);
        ivAnswerAgain = view.findViewById(R.id.iv_answer_again);
        // Hidden until a score or result is set, so replaying is not offered before the test has
        // an outcome.
        ivAnswerAgain.setVisibility(View.GONE);
        ivAnswerAgain.setOnClickListener(this);
        ivExitGame = view.findViewById(R.id.iv_exit_game);
        ivExitGame.setOnClickListener(this);
        loadingLayout = view.findViewById(R.id.loading_layout);
        addView(view, params);
    }

    public void destroy(){
        ImageUtils.recycleBGBitmap(view, ivAnswerAgain, ivExitGame);
        try {
            // The cast assumes the inflated root is a LinearLayout; if it is not, the exception is
            // caught and printed, and destroy still returns normally.
            ImageUtils.recycleBGBitmap(((LinearLayout)view).getChildAt(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnAgainOrExitClickListener(OnAgainOrExitClickListener listener) {
        this.listener = listener;
    }

    public void setNum(int rightNum, int wrongNum) {
        tvRightNum.setText(String.valueOf(rightNum));
        tvWrongNum.setText(String.valueOf(wrongNum));
    }

    public void setScore(int score) {
        // -1 means no score: the points text keeps its earlier content, but the again button is
        // still shown, e.g. setScore(-1) only reveals the button.
        if (-1 != score){
            tvResultPoints.setText(String.valueOf(score));
        }
        ivAnswerAgain.setVisibility(View.VISIBLE);
    }

    public void setResult(String result) {
        tvResult.setText(result);
        ivAnswerAgain.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_answer_again:
                // Clicks made before a listener is registered are ignored.
                if (null != listener) {
                    listener.onClickAgain();
                }
                break;
            case R.id.iv_exit_game:
                if (null != listener) {
                    listener.onClickExit();
                }
                break;
        }
    }
}
