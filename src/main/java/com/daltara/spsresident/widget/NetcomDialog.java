/*
 * Shows a cancelable message dialog near the top of the screen with the given text. The
 * constructor stores the context before sizing the window, because getScreenParams reads that
 * context. It fills the text view only after setContentView has inflated it.
 */
package com.daltara.spsresident.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltara.spsresident.R;

public class NetcomDialog extends Dialog {

    private int screenWidth;
    private int screenHeight;
    private Context context;

    public NetcomDialog(Context context, String content) {
        this(context, R.style.BleBaseDialog);
        setContentView(R.layout.popwindow_netcom);

        this.context = context;
        initLocationOnScreen();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView(content);
    }

    public NetcomDialog(Context context, int theme) {
        super(context, theme);
    }

    private void initView(String content) {
        TextView textView = findViewById(R.id.pop_tv);
        textView.setText(content);
    }

    private void initLocationOnScreen() {
        getScreenParams();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
// 位置
        lp.gravity = Gravity.TOP;
// 透明度
        lp.alpha = 1f;
// 背景变暗
        lp.dimAmount = 0.5f;
//纵向坐标偏移量
        lp.y = screenWidth / 8;
        // Both the downward offset and the width come from the screen width. On a 1080-pixel-wide
        // screen, the dialog sits 135 pixels below the top and is 972 pixels wide.
        lp.width = screenWidth * 9 / 10;
        window.setAttributes(lp);
    }

    private void getScreenParams() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

}
