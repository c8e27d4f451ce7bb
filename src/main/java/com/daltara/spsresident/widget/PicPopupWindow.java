/*
 * Builds a bottom sheet of three full-width text rows in code (take photo, pick from album,
 * cancel) and reports the first two choices to an OnChoosePicListener. showPopupWindow toggles it:
 * showing it from the bottom also dims the host activity's window to 0.6 alpha. The dismiss
 * listener restores full alpha however the popup closes, whether by a row tap, an outside touch or
 * the toggle.
 */
package com.daltara.spsresident.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 功能描述：图片选择弹框（拍照 / 从相册选择 / 取消），从屏幕底部弹出
 */
public class PicPopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private OnChoosePicListener mOnChoosePicListener;
    private TextView takePhotoTv;
    private TextView albumTv;
    private TextView cancelTv;

    /**
     * The listener is called with no null check when a choice is tapped, so it must not be null.
     */
    public PicPopupWindow(Context context, OnChoosePicListener onChoosePicListener) {
        this.mContext = context;
        this.mOnChoosePicListener = onChoosePicListener;

        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setBackgroundColor(Color.parseColor("#f2f2f2"));

        takePhotoTv = createItem(context, "拍照");
        contentView.addView(takePhotoTv);
        // The spacers have no color of their own, so the #f2f2f2 container shows through as a 1 dp
        // divider and a 6 dp band above cancel.
        contentView.addView(createLine(context, 1));
        albumTv = createItem(context, "从相册选择");
        contentView.addView(albumTv);
        contentView.addView(createLine(context, 6));
        cancelTv = createItem(context, "取消");
        contentView.addView(cancelTv);

        // 设置弹出窗体的View
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击，点击外部关闭
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);
        // A background drawable, here fully transparent, is what lets outside touches dismiss the
        // popup on older platform releases.
        this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));
        // The platform's soft-keyboard animation makes the sheet slide up from the bottom.
        this.setAnimationStyle(android.R.style.Animation_InputMethod);

        // 弹出窗体消失时恢复背景透明度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    private TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setBackgroundColor(Color.WHITE);
        // All three rows share the popup's onClick, which tells them apart by identity.
        item.setOnClickListener(this);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 50)));
        return item;
    }

    private View createLine(Context context, int heightDp) {
        View line = new View(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, heightDp)));
        return line;
    }

    private static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel: 50 dp at density 2.75 is 137.5, plus 0.5 gives 138 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 显示popupWindow；已显示时再次调用则关闭
     *
     * @param parent 锚点视图
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 从底部显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Dimming is applied only here; undoing it is left to the dismiss listener.
            backgroundAlpha(0.6f);
        } else {
            this.dismiss();
        }
    }

    /**
     * 控制popupWindow背景透明度；只有Activity才有可调暗的窗口
     *
     * @param bgAlpha 透明度 0.0-1.0
     */
    public void backgroundAlpha(float bgAlpha) {
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            // Alpha of the whole activity window; the popup has its own window and stays opaque.
            lp.alpha = bgAlpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // Closes before calling the listener, so the dimming is lifted before the chosen action
        // starts; cancel matches neither row and only closes.
        if (isShowing()) {
            dismiss();
        }
        if (v == takePhotoTv) {
            mOnChoosePicListener.onTakePhoto();
        } else if (v == albumTv) {
            mOnChoosePicListener.onSelectAlbum();
        }
    }

    /**
     * 图片选择监听
     */
    public interface OnChoosePicListener {

        /**
         * 拍照
         */
        void onTakePhoto();

        /**
         * 从相册选择
         */
        void onSelectAlbum();
    }
}
