/*
 * Wires SunBusSettleCheckIdActivity's views to its fields and routes the confirm button's clicks
 * to the activity's no-argument onClick, then undoes both on unbind. The constructor looks up each
 * view inside source and fails with the quoted field description if an id is missing or the view
 * has the wrong type. unbind may run at most once, and after it the activity's four bound fields
 * are null.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusSettleCheckIdActivity_ViewBinding implements Unbinder {
    private SunBusSettleCheckIdActivity target;

    /**
     * Kept only so unbind can detach the click listener; the activity's own button field is nulled
     * separately.
     */
    private View confirmView;

    public SunBusSettleCheckIdActivity_ViewBinding(final SunBusSettleCheckIdActivity target, View source) {
        this.target = target;

        View view;
        target.mTlTitle = Utils.findRequiredViewAsType(source, R.id.tl_title,
                "field 'mTlTitle'", TitleLayout.class);
        target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips,
                "field 'mTvTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_confirm,
                "field 'mBtnConfirm' and method 'onClick'");
        target.mBtnConfirm = Utils.castView(view, R.id.btn_confirm,
                "field 'mBtnConfirm'", Button.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        target.mEtCompanyId = Utils.findRequiredViewAsType(source, R.id.et_company_id,
                "field 'mEtCompanyId'", EditText.class);
    }

    @Override
    public void unbind() {
        SunBusSettleCheckIdActivity target = this.target;
        // target is cleared just below, before any field is touched, so a second call to unbind
        // throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTlTitle = null;
        target.mTvTips = null;
        target.mBtnConfirm = null;
        target.mEtCompanyId = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
