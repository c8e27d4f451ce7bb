/*
 * Builds a modal dialog that shows a server-generated image code for the given phone number, lets
 * the user type it, and hands the typed text to a callback. The three-argument constructor sets
 * the layout, stores the context, phone and callback, sizes the window, and then wires up the
 * views. The dialog cannot be dismissed by the back key or by an outside touch, only by its cancel
 * button or by the caller.
 */
package com.daltara.spsresident.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.daltara.spsresident.R;

import java.util.UUID;

public class CheckCodeDialog extends Dialog {

    private Context mContext;
    private String cellphone;
    private OnConfirmClick mOnConfirmClick;

    public CheckCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    public CheckCodeDialog(Context context, String cellphone, OnConfirmClick onConfirmClick) {
        this(context, R.style.BleBaseDialog);
        setContentView(R.layout.checkcode_dialog);
        // mContext must be assigned before initLocationOnScreen, because getScreenParams reads it
        // to reach the window service.
        this.mContext = context;
        this.cellphone = cellphone;
        this.mOnConfirmClick = onConfirmClick;
        initLocationOnScreen();
        initView();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initView() {
        final EditText etInput = findViewById(R.id.et_input);
        final ImageView ivCode = findViewById(R.id.iv_code);
        final String random = "http://captcha.example/apis-sun/auth/getRandomImg.action?account=" + cellphone;
        // A fresh random UUID as the Glide signature gives each load a distinct cache key, so the
        // same URL is fetched again instead of being served from cache.
        Glide.with(getContext())
                .load(random)
                .signature(new StringSignature(UUID.randomUUID().toString()))//使用该model作为key
                .placeholder(R.drawable.default_loading_image)
                .crossFade()
                .into(ivCode);
        // Tapping the image repeats the same load with a new signature, which shows the user a new
        // code image.
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(getContext())
                        .load(random)
                        .signature(new StringSignature(UUID.randomUUID().toString()))//使用该model作为key
                        .placeholder(R.drawable.default_loading_image)
                        .crossFade()
                        .into(ivCode);
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss the dialog. The callback receives the raw text, which
                // may be empty, and decides what happens next.
                if (null != mOnConfirmClick)
                    mOnConfirmClick.onConfirm(etInput.getText().toString());
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int screenWidth;
    private int screenHeight;

    private void initLocationOnScreen() {
        getScreenParams();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
// 位置
        lp.gravity = Gravity.CENTER;
// 透明度
        lp.alpha = 1f;
// 背景变暗
        lp.dimAmount = 0.5f;
        lp.width = getSelfWidth();
        window.setAttributes(lp);
    }

    /**
     * The multiplication happens before the division so integer math does not truncate the ratio
     * to zero. For example, a 1080-pixel-wide screen gives 1080*640/750 = 921 pixels.
     */
    protected int getSelfWidth() {
        return screenWidth * 640 / 750;
    }

    private void getScreenParams() {
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public interface OnConfirmClick {
        void onConfirm(String code);
    }
}
