/*
 * Builds a white, rounded notice dialog entirely in code and fills it through setTitle,
 * setContent, setTips, setRight and setWeb, each of which shows its line only when given non-empty
 * text. The view tree is made once in the constructor. onCreate then sizes the window to 85% of
 * the screen width with a transparent background so the rounded corners show. The root layout caps
 * its own height, and the scroll view between the title and the button takes up whatever does not
 * fit.
 */
package com.daltara.spsresident.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Notice dialog: an optional title, a scrolling content text, then optional tips, signature
 * ("right", aligned right) and web address lines, and one confirm button. The button closes the
 * dialog and then calls the OnSureClickListener, if one was given.
 */
public class PromptingDialog extends Dialog implements View.OnClickListener {

    private final OnSureClickListener listener;
    private TextView titleView;
    private TextView contentView;
    private TextView tipsView;
    private TextView rightView;
    private TextView webView;
    private TextView sureView;

    public interface OnSureClickListener {
        void onSureClick();
    }

    /**
     * @param listener may be null, then the button only closes the dialog
     */
    public PromptingDialog(Context context, OnSureClickListener listener) {
        super(context);
        this.listener = listener;
        // Window features must be requested before content is set, which is why this precedes
        // initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        int padding = dp2px(context, 15);

        LinearLayout rootView = new LinearLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // At most 70% of the screen height; shorter texts give a shorter dialog.
                int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7f);
                // AT_MOST with the smaller of the cap and the parent's size lets the layout shrink
                // to its content: on a 2000 px screen the cap is 1400 px, so a short notice
                // measures below that and a long one stops at 1400.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                        Math.min(maxHeight, MeasureSpec.getSize(heightMeasureSpec)), MeasureSpec.AT_MOST));
            }
        };
        rootView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(context, 8));
        // Corner radius 8 dp; onCreate makes the window background transparent so these corners
        // are not drawn over.
        rootView.setBackgroundDrawable(background);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        // Hidden until setTitle gets non-empty text.
        titleView.setVisibility(View.GONE);
        rootView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The texts scroll together; the button below stays in view.
        ScrollView scrollView = new ScrollView(context);
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        textLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(textLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 gives the scroll view only what remains after the title, the
        // divider and the 48 dp button.
        rootView.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // The lines stack in this fixed order whatever order the setters are called in.
        contentView = createText(context, "#666666", Gravity.LEFT);
        textLayout.addView(contentView);
        tipsView = createText(context, "#f15a4a", Gravity.LEFT);
        textLayout.addView(tipsView);
        rightView = createText(context, "#666666", Gravity.RIGHT);
        textLayout.addView(rightView);
        webView = createText(context, "#3f8ef0", Gravity.LEFT);
        // The address can be selected and copied.
        webView.setTextIsSelectable(true);
        textLayout.addView(webView);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // A 1 px divider between the texts and the button.
        rootView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        sureView = new TextView(context);
        sureView.setText("确定");
        sureView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sureView.setTextColor(Color.parseColor("#3f8ef0"));
        sureView.setGravity(Gravity.CENTER);
        // The dialog itself handles the tap, in onClick.
        sureView.setOnClickListener(this);
        rootView.addView(sureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 48)));

        setContentView(rootView);
    }

    private TextView createText(Context context, String color, int gravity) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor(color));
        textView.setGravity(gravity);
        textView.setLineSpacing(0, 1.2f);
        // Starts hidden until setText reveals it; each line sits 8 dp below the one before.
        textView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp2px(context, 8);
        textView.setLayoutParams(params);
        return textView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Transparent so only the rounded root background is seen, not the default window
            // frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // 85% of the screen width and at most 70% of its height; long texts scroll.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setTitle(String title) {
        setText(titleView, title);
    }

    public void setContent(String content) {
        setText(contentView, content);
    }

    public void setTips(String tips) {
        setText(tipsView, tips);
    }

    public void setRight(String right) {
        setText(rightView, right);
    }

    public void setWeb(String web) {
        setText(webView, web);
    }

    /**
     * An empty text hides its line.
     */
    private void setText(TextView view, String text) {
        // TextUtils.isEmpty treats null as empty, so passing null also hides the line.
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onSureClick();
        }
    }

    private static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, plus 0.5 gives 23 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
