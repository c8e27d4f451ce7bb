/*
 * Shows a help-text popup for a screen element. showPopupWindow reads a JSON string cached in
 * preferences under FUNCTION_DESC, parses its "data" array into FunctionDescBean objects, and
 * picks the remark whose module and func both match. When nothing is cached or no remark is found,
 * it shows a toast instead. showPopupWindowLeft skips the lookup and shows the text it is given,
 * centered. Both inflate the same layout, make the popup narrower than the screen by a fixed
 * margin, and give it a transparent background.
 */
package com.daltara.spsresident.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.daltara.spsresident.R;
import com.daltara.spsresident.bean.FunctionDescBean;

import java.util.List;

public class FunctionDescUtils {

    /**
     * Preference key for the cached JSON; it must hold an object with a "data" array.
     */
    public static final String FUNCTION_DESC = "function_desc";

    /**
     * 显示功能说明popupWindow
     *
     * @param view
     * @param module
     * @param func
     */
    public static void showPopupWindow(View view, String module, String func) {
        // The empty default means a missing key takes the same toast path as an empty value.
        String s = PreferenceUtil.getString(FUNCTION_DESC, "");
        if (TextUtils.isEmpty(s)) {
            ToastUtils.ToastShort(view.getContext(), R.string.no_function_description);
            return;
        }
        // Each element of the "data" array becomes one FunctionDescBean.
        List<FunctionDescBean> functionDescBeans = GsonUtils.jsonToList(new JsonParser().parse(s).getAsJsonObject().getAsJsonArray("data"), FunctionDescBean.class);
        String remark = "";
        // The loop never breaks, so if several beans match, the last one's remark is used; func
        // and module must be non-null because equals is called on them.
        for (FunctionDescBean bean : functionDescBeans) {
            if (func.equals(bean.getFunc()) && module.equals(bean.getModule())) {
                remark = bean.getRemark();
            }
        }
        // This also catches a matching bean whose remark is empty.
        if (TextUtils.isEmpty(remark)) {
            ToastUtils.ToastShort(view.getContext(), R.string.no_function_description);
            return;
        }
        View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.selfregister_old_help, null);
        TextView pop_tv = inflate.findViewById(R.id.pop_tv);
        pop_tv.setText(remark);
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The width is the screen width minus 32dp. For example, a 1080px screen at density 3
        // gives 1080 - 96 = 984px, and with the 16dp x offset below this leaves 16dp on each side.
        // The height wraps the content, and the last argument makes the popup focusable.
        PopupWindow popupWindow = new PopupWindow(inflate, screenWidth - CommonUtils.dp2px(view.getContext(), 32.0F), WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 设置背景
        popupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // x is a fixed 16dp from the screen's left edge; y is the anchor's top on screen plus
        // 64dp, so location[0] does not affect placement.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, CommonUtils.dp2px(view.getContext(), 16.0F), location[1] + CommonUtils.dp2px(view.getContext(), 64.0F));//显示PopupWindow
        // Debug output of the screen width, anchor position and popup size.
        LogUtils.d("FunctionDescUtils", "" + screenWidth);
        LogUtils.d("FunctionDescUtils", "" + location[0]);
        LogUtils.d("FunctionDescUtils", "" + location[1]);
        LogUtils.d("FunctionDescUtils", "" + popupWindow.getWidth());
        LogUtils.d("FunctionDescUtils", "" + popupWindow.getHeight());
    }

    /**
     * 显示功能说明popupWindow
     *
     * @param view
     * @param desc
     */
    public static void showPopupWindowLeft(View view, String desc) {
        // The text is shown as given, with no lookup in preferences.
        View inflate = LayoutInflater.from(view.getContext()).inflate(R.layout.selfregister_old_help, null);
        TextView pop_tv = inflate.findViewById(R.id.pop_tv);
        pop_tv.setText(desc);
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        // The popup is 70dp narrower than the screen, so centering leaves 35dp on each side.
        PopupWindow popupWindow = new PopupWindow(inflate, screenWidth - CommonUtils.dp2px(view.getContext(), 70.0F), WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });
        // 设置背景
        popupWindow.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Centered in the window whatever the anchor's position; the view only supplies the window
        // to attach to.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);//显示PopupWindow
    }


}
