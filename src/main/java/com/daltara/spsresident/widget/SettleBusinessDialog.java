/*
 * Builds the whole dialog in code in the constructor: a rounded white panel holding the title, a
 * one-pixel divider and a vertical RecyclerView, and sizes the window later in onCreate. A touch
 * listener on the list finds the tapped row, dismisses the dialog and then calls the listener. The
 * list exists from construction on, so setAdapter may be called at any time after it.
 */
package com.daltara.spsresident.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog with a title above a list of choices. The list comes from setAdapter; tapping a row
 * closes the dialog and reports the row's adapter position to the OnDialogItemClickListener.
 */
public class SettleBusinessDialog extends Dialog {

    private final String title;
    private final OnDialogItemClickListener listener;
    private RecyclerView recyclerView;

    public interface OnDialogItemClickListener {
        void onDialogItemClick(int position);
    }

    public SettleBusinessDialog(Context context, String title, OnDialogItemClickListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        // Must run before setContentView in initView, since window features cannot be requested
        // once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp2px(context, 8));
        contentView.setBackgroundDrawable(background);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        int padding = dp2px(context, 15);
        titleView.setPadding(padding, padding, padding, padding);
        contentView.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // Height 1 is in pixels, not dp, so the divider stays one pixel thick on every density.
        contentView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnItemTouchListener(new ItemClickListener(context));
        contentView.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(contentView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the panel's own
            // background show instead of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            // 80% of the screen width; the height follows the list.
            lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 15 dp at density 1.5 gives 22.5 +
     * 0.5 = 23.
     */
    private static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Turns a single tap on a row into a dialog item click.
     */
    private class ItemClickListener extends RecyclerView.SimpleOnItemTouchListener {
        private final GestureDetector gestureDetector;

        ItemClickListener(Context context) {
            // Only onSingleTapUp is handled, so the detector returns true just for the up event
            // that ends a tap; downs, drags and flings return false and the list still scrolls.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (gestureDetector.onTouchEvent(e)) {
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null) {
                    // NO_POSITION comes back for a row no longer bound to an adapter item, such as
                    // one being removed; such taps are ignored.
                    int position = rv.getChildAdapterPosition(child);
                    if (position != RecyclerView.NO_POSITION) {
                        // Dismisses before reporting, so the dialog closes even when no listener
                        // was given.
                        dismiss();
                        if (listener != null) {
                            listener.onDialogItemClick(position);
                        }
                        // Intercepting the up event keeps the row's own click handlers from also
                        // acting on the same tap.
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
