/*
 * Builds a bottom-anchored popup with record-video, choose-video and cancel actions, passing the
 * first two to an OnChoosePicListener and then closing. The constructor inflates the layout,
 * routes all three text views to this class's onClick and registers a dismiss listener.
 * showPopupWindow toggles the popup and dims the host Activity to 0.6 alpha. Every dismissal
 * passes through the dismiss listener, which restores alpha 1, so dimming and restoring stay
 * paired. backgroundAlpha only acts when the context is an Activity.
 */
package com.daltara.spsresident.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltara.spsresident.R;

/**
 * 功能描述：视频选择弹框
 */
public class VideoPopupWindow extends PopupWindow implements View.OnClickListener {

    private final View conentView;
    private Context mContext;
    private OnChoosePicListener mOnChoosePicListener;

    public VideoPopupWindow(Context context, OnChoosePicListener onChoosePicListener) {
        this.mContext = context;
        this.mOnChoosePicListener = onChoosePicListener;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout root's own size attributes are not used; the
        // popup's width and height are set explicitly below instead.
        conentView = inflater.inflate(R.layout.take_photo_pupupwindow, null);
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable together with outside-touchable lets a touch outside the popup dismiss it, and
        // that dismissal still reaches the dismiss listener.
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // 获取各种控件
        TextView takePhotoTv = (TextView) conentView
                .findViewById(R.id.takeTv);
        // The shared layout's take and album rows are relabelled here for video use: record video
        // and choose video.
        takePhotoTv.setText("录视频");
        takePhotoTv.setOnClickListener(this);
        TextView choosePictureTv = (TextView) conentView
                .findViewById(R.id.albumTv);
        choosePictureTv.setText("选择视频");
        choosePictureTv.setOnClickListener(this);
        TextView cancleTv = (TextView) conentView
                .findViewById(R.id.cancleTv);
        // Cancel keeps the layout's own text and only closes the popup, without calling the
        // listener.
        cancleTv.setOnClickListener(this);

        // 弹出窗体消失时恢复背景透明度
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                // Runs for every dismissal (button, toggle or outside touch), so the dimming
                // applied in showPopupWindow is always undone.
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * 显示popupWindow
     *
     * @param parent 锚点视图
     */
    public void showPopupWindow(View parent) {
        // Works as a toggle: calling it while the popup is showing closes it instead of showing it
        // a second time.
        if (!this.isShowing()) {
            // 从底部显示popupwindow
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Dims the host window after showing; at 0.6, 60% of the host's opacity remains behind
            // the popup.
            backgroundAlpha(0.6f);
        } else {
            this.dismiss();
        }
    }

    /**
     * 控制popupWindow背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Contexts that are not Activities have no window to dim, so for them the call does
        // nothing.
        if (mContext != null && mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow()
                    .getAttributes();
            // The attributes are read, changed and written back, because only setAttributes
            // applies the new alpha to the window.
            lp.alpha = bgAlpha; // 0.0-1.0
            ((Activity) mContext).getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener runs before dismiss, while the popup is still showing; dismissal then
        // restores the window alpha.
        switch (v.getId()) {
            case R.id.takeTv:
                mOnChoosePicListener.onTakeVideo();
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.albumTv:
                mOnChoosePicListener.onSelectVideo();
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.cancleTv:
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    /**
     * 视频选择监听
     */
    public interface OnChoosePicListener {

        /**
         * 录视频
         */
        void onTakeVideo();

        /**
         * 选择视频
         */
        void onSelectVideo();
    }
}
