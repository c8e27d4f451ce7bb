/*
 * Binds the views of SettleRejectDetailActivity to its fields and sends taps on the submit view to
 * its onClick, in the pattern ButterKnife uses. The constructor does all binding in one pass;
 * unbind reverses it and may run only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SettleRejectDetailActivity_ViewBinding implements Unbinder {
    private SettleRejectDetailActivity target;

    private View submitView;

    /**
     * Each required lookup fails at once if the id is missing or the view has the wrong type, so
     * layout and field types must match.
     */
    public SettleRejectDetailActivity_ViewBinding(final SettleRejectDetailActivity target, View source) {
        this.target = target;

        View view;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TitleLayout.class);
        target.mRejectReasonTitle = Utils.findRequiredViewAsType(source, R.id.reject_reason_title, "field 'mRejectReasonTitle'", TextView.class);
        target.mRejectReasonContent = Utils.findRequiredViewAsType(source, R.id.reject_reason_content, "field 'mRejectReasonContent'", Spinner.class);
        target.mRejectReasonItem = Utils.findRequiredViewAsType(source, R.id.reject_reason_item, "field 'mRejectReasonItem'", LinearLayout.class);
        target.mRejectLl = Utils.findRequiredViewAsType(source, R.id.reject_ll, "field 'mRejectLl'", LinearLayout.class);
        target.mRejectEvent = Utils.findRequiredViewAsType(source, R.id.reject_event, "field 'mRejectEvent'", TextView.class);
        target.mMaterialLl = Utils.findRequiredViewAsType(source, R.id.material_ll, "field 'mMaterialLl'", LinearLayout.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", EditText.class);
        target.mContentCount = Utils.findRequiredViewAsType(source, R.id.content_count, "field 'mContentCount'", TextView.class);
        // The submit view is also kept in submitView so unbind can later remove its listener.
        view = Utils.findRequiredView(source, R.id.submit, "field 'mSubmit' and method 'onClick'");
        target.mSubmit = Utils.castView(view, R.id.submit, "field 'mSubmit'", TextView.class);
        submitView = view;
        // The debouncing listener drops a tap that arrives before the previous one is handled, on
        // top of the activity's own fast-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        SettleRejectDetailActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mRejectReasonTitle = null;
        target.mRejectReasonContent = null;
        target.mRejectReasonItem = null;
        target.mRejectLl = null;
        target.mRejectEvent = null;
        target.mMaterialLl = null;
        target.mContent = null;
        target.mContentCount = null;
        target.mSubmit = null;

        // Removing the listener stops the view from calling back into the activity after
        // unbinding.
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
