/*
 * A centred, modal confirm dialog with a title, a content text, an optional embedded view and
 * enter/cancel buttons, all built from one layout. Subclasses supply the title, the content and
 * the back-key policy through abstract getters, and may override the button texts and sizes. The
 * constructor sets the window width from the screen size, finds the views and wires the click and
 * key listeners. show() then refreshes all four texts before displaying. Enter, cancel and the
 * back key each dismiss the dialog under their own rules, then report to an optional
 * OnClickEventListener.
 */
package com.daltara.spsresident.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltara.spsresident.R;

public abstract class BaseDialog extends Dialog {


    /**
     * Set in the constructor before initLocationOnScreen runs, because getScreenParams needs it to
     * reach the window service.
     */
    protected Context mContext;
    private int screenWidth;
    private int screenHeight;

    protected TextView mTvTitle;
    protected TextView mTvContent;

    private LinearLayout mCancelAction;
    private LinearLayout mEnterAction;
    private LinearLayout mTitleLayout;
    private LinearLayout mAddLayout;
    private TextView mTvEnter;
    private TextView mTvCancel;
    private View verticalLine;

    /**
     * Only reached through the public constructor, so every instance uses the BleBaseDialog style.
     */
    private BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public BaseDialog(Context context) {
        this(context, R.style.BleBaseDialog);
        setContentView(R.layout.dialog_ble_base);
        // Must be assigned before initLocationOnScreen, since getScreenParams reads mContext.
        mContext = context;
        initLocationOnScreen();
        // initView has to run before initListener, which attaches listeners to the views found
        // here.
        initView();
        initListener();
        setCanceledOnTouchOutside(false);
        // isPhoneBackCanDismiss is called from the base constructor, so a subclass override runs
        // before the subclass's own field initializers; its answer should not depend on them.
        setCancelable(isPhoneBackCanDismiss());
    }

    /**
     * 设置弹框在手机屏幕上的位置
     */
    private void initLocationOnScreen() {

        // Fills screenWidth and screenHeight first, because getSelfWidth below is computed from
        // them.
        getScreenParams();

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        // Only the width is set here; the height attribute is left unchanged.
        lp.width = getSelfWidth();
        window.setAttributes(lp);
    }

    public void setView(View view) {
        // Appends to the ll_view container; each call adds another child and nothing is removed
        // first.
        mAddLayout.addView(view);
    }

    public void setDialogText() {
        mTvEnter.setText(getEnterActionText());
        mTvCancel.setText(getCancelActionText());
        mTvTitle.setText(getTitleText());
        mTvContent.setText(getContentText());
    }

    public void setTitleTextColor(int color) {
        mTvTitle.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        mTvCancel.setTextColor(color);
    }

    public void setContentTextSize(float size) {
        mTvContent.setTextSize(size);
    }

    public void setContentTextGravity(int gravity) {
        mTvContent.setGravity(gravity);
    }

    /**
     * 隐藏取消按钮
     */
    public void hideCancel() {
        // Without the cancel button, the enter button takes the corner background and the divider
        // between the two buttons is hidden.
        mCancelAction.setVisibility(View.GONE);
        mTvEnter.setBackgroundResource(R.drawable.dialog_ble_cornor_bg);
        verticalLine.setVisibility(View.GONE);
    }

    /**
     * 不显示title
     */
    public void hideTitle() {
        mTitleLayout.setVisibility(View.GONE);
    }

    private void initView() {
        mAddLayout = findViewById(R.id.ll_view);
        mTitleLayout = findViewById(R.id.ll_title);
        mTvTitle = findViewById(R.id.tv_title);
        mTvContent = findViewById(R.id.tv_content);
        mCancelAction = findViewById(R.id.ll_cancel);
        mEnterAction = findViewById(R.id.ll_enter);
        mTvEnter = findViewById(R.id.tv_enter);
        mTvCancel = findViewById(R.id.tv_cancel);
        verticalLine = findViewById(R.id.vertical_line);
    }

    private View.OnClickListener mEnterActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener is told.
            dismiss();
            if (mOnClickEventListener != null) {
                mOnClickEventListener.onClickEnter();
            }

        }
    };
    private View.OnClickListener mCancelActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses only while needDismiss is false, its default; setting it true keeps the
            // dialog open but still calls onClickCancel.
            if (!needDismiss)
                dismiss();
            if (mOnClickEventListener != null) {
                mOnClickEventListener.onClickCancel();
            }
        }
    };


    public boolean needDismiss;
    /**
     * The back key is always consumed by returning true, so when isPhoneBackCanDismiss is false a
     * back press does nothing. Any other key returns false and gets default handling.
     */
    private DialogInterface.OnKeyListener mOnKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean isBackKey = keyCode == KeyEvent.KEYCODE_BACK;
            if (isBackKey) {
                if (isPhoneBackCanDismiss()) {
                    dismiss();
                    if (mOnClickEventListener != null) {
                        mOnClickEventListener.onClickPhoneBack();
                    }
                }

            }

            return isBackKey;
        }
    };

    private void initListener() {
        mEnterAction.setOnClickListener(mEnterActionListener);
        mCancelAction.setOnClickListener(mCancelActionListener);
        setOnKeyListener(mOnKeyListener);
    }

    /**
     * @return 提示dialog取消按钮文本
     */
    protected String getCancelActionText() {
        return mContext.getString(R.string.dialog_cancel);
    }

    /**
     * @return dialog 确认按钮文本
     */
    protected String getEnterActionText() {
        return mContext.getString(R.string.dialog_confirm);
    }

    /**
     * @return 设置dialog标题内容
     */
    protected abstract String getTitleText();

    /**
     * @return 设置dialog的内容
     */
    protected abstract String getContentText();


    /**
     * 设置是可以点击手机返回键取消
     */
    protected abstract boolean isPhoneBackCanDismiss();

    /**
     * @return dialog 显示的宽度
     */
    protected int getSelfWidth() {
        // Integer math with the multiply done first: a 1080-pixel-wide screen gives 1080 * 540 /
        // 750 = 777 pixels, with 777.6 truncated.
        return screenWidth * 540 / 750;
    }

    /**
     * @return dialog显示的高度
     */
    protected int getSelfHeight() {
        // Same scaling on the height: 1920 pixels gives 1920 * 321 / 1333 = 462.
        return screenHeight * 321 / 1333;
    }

    @Override
    public void show() {
        // Texts are reloaded from the getters on every show, so a subclass can change what they
        // return between shows.
        mTvEnter.setText(getEnterActionText());
        mTvCancel.setText(getCancelActionText());
        mTvTitle.setText(getTitleText());
        mTvContent.setText(getContentText());
        // Any exception from super.show() is printed and swallowed, so the caller never sees it
        // and the dialog may stay hidden.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getScreenParams() {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    protected OnClickEventListener mOnClickEventListener;


    public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
        mOnClickEventListener = onClickEventListener;
    }


    public void onClickCancel() {
        // Simulates a tap, so the same path as a real click runs: the needDismiss check, then the
        // onClickCancel callback.
        mCancelAction.performClick();
    }

    public void onClickEnter() {
        // Simulates a tap: the dialog is dismissed and onClickEnter is called, as on a real click.
        mEnterAction.performClick();
    }


    /**
     * Only onClickEnter must be implemented; the back-key and cancel callbacks default to doing
     * nothing.
     */
    public static abstract class OnClickEventListener {


        public void onClickPhoneBack() {

        }

        public void onClickCancel() {

        }

        public abstract void onClickEnter();

    }


}
