/*
 * Abstract full-width popup anchored to the bottom of the screen, with an optional title and a
 * RecyclerView list whose adapter a subclass supplies through getadapter. Item taps are passed to
 * the listener given to the constructor. showPopupWindow dims the activity window to 0.6 alpha,
 * and every dismissal restores it to 1 through the dismiss listener.
 */
package com.daltara.spsresident.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.utils.StringUtils;

/**
 * @description 列表popuwindow
 */

public abstract class ListPopupwindow extends PopupWindow {

    private Activity mActivity;
    private OnPopupWindowItemClickListener popupWindowItemClickListener;

    public ListPopupwindow(Activity activity, OnPopupWindowItemClickListener popupWindowItemClickListener) {
       // Passing a null title takes the hidden-title branch below.
       this(activity, null, popupWindowItemClickListener);
    }

    public ListPopupwindow(final Activity activity, final String titleString, final OnPopupWindowItemClickListener popupWindowItemClickListener) {
        super();
        this.mActivity = activity;
        this.popupWindowItemClickListener = popupWindowItemClickListener;

        View mMenuView = LayoutInflater.from(this.mActivity).inflate(R.layout.list_popupwindow_layout, null);
        TextView tv_pop_title = mMenuView.findViewById(R.id.tv_pop_title);
        // The title is shown only when it is not null, empty or whitespace, as StringUtils
        // decides; otherwise it is GONE and takes no space.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(titleString)) {
            tv_pop_title.setVisibility(View.VISIBLE);
            tv_pop_title.setText(titleString);
        } else {
            tv_pop_title.setVisibility(View.GONE);
        }
        RecyclerView rv = mMenuView.findViewById(R.id.list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        rv.addItemDecoration(new DividerItemDecoration(mActivity, 1));
        rv.setLayoutManager(manager);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setTouchable(true);

        this.setContentView(mMenuView);
        this.setBackgroundDrawable(new ColorDrawable(mActivity.getResources().getColor(R.color.white)));
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        // getadapter runs inside this superclass constructor, before the subclass constructor
        // body. Any subclass field that the adapter depends on is still unset at this point.
        rv.setAdapter(getadapter());
        rv.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // With no listener, taps are ignored. The popup is not dismissed automatically on
                // a tap either way.
                if(popupWindowItemClickListener != null){
                    popupWindowItemClickListener.OnPopupWindowItemClick(adapter, view, position);

                }
            }
        });
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs for every route to dismissal (outside tap, back key, dismiss()), so the
                // window is always brought back to full opacity.
                backgroundAlpha(1f);
            }
        });
    }

    protected abstract BaseQuickAdapter getadapter();


    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Alpha applies to the whole activity window: 1 is fully opaque and 0.6 lets 40% of what
        // lies behind show through.
        if (mActivity != null){
            WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            mActivity.getWindow().setAttributes(lp);
        }
    }

    /**
     * 列表popupwindow 显示起来
     *
     * @param v
     */
    public void showPopupWindow(View v) {
        // Acts as a toggle, so a second call while showing dismisses the popup. v only supplies
        // the window token, since BOTTOM gravity with 0,0 offsets places the popup at the bottom
        // of the screen.
        if (!this.isShowing()) {
            showAtLocation(v, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.6f);
        } else {
            dismiss();
        }
    }

    /**
     * popupwindow item 监听
     */
    public interface OnPopupWindowItemClickListener {
        void OnPopupWindowItemClick(BaseQuickAdapter adapter, View itemView, int position);
    }

}
