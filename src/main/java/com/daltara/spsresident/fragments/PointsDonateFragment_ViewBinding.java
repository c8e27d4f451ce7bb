/*
 * Connects a PointsDonateFragment to its layout. The constructor looks up each required view by id
 * into the fragment's fields and wires the donate button to the fragment's onClick; unbind
 * reverses both steps.
 */
package com.daltara.spsresident.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;

/**
 * 代码生成的代码，不要修改
 */

public class PointsDonateFragment_ViewBinding implements Unbinder {
    private PointsDonateFragment target;

    private View btnDonateView;

    @UiThread
    public PointsDonateFragment_ViewBinding(final PointsDonateFragment target, View source) {
        this.target = target;

        View view;
        target.etDonateFromName = Utils.findRequiredViewAsType(source, R.id.et_donate_from_name, "field 'etDonateFromName'", TextView.class);
        target.etDonateToName = Utils.findRequiredViewAsType(source, R.id.et_donate_to_name, "field 'etDonateToName'", EditText.class);
        target.tvMyScore = Utils.findRequiredViewAsType(source, R.id.tv_my_score, "field 'tvMyScore'", TextView.class);
        target.etDonateScore = Utils.findRequiredViewAsType(source, R.id.et_donate_score, "field 'etDonateScore'", EditText.class);
        // The button view is kept in btnDonateView so that unbind can remove its listener. Clicks
        // pass through DebouncingOnClickListener before reaching onClick.
        view = Utils.findRequiredView(source, R.id.btn_donate, "field 'btnDonate' and method 'onClick'");
        target.btnDonate = Utils.castView(view, R.id.btn_donate, "field 'btnDonate'", Button.class);
        btnDonateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PointsDonateFragment target = this.target;
        // A second unbind call fails, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.etDonateFromName = null;
        target.etDonateToName = null;
        target.tvMyScore = null;
        target.etDonateScore = null;
        target.btnDonate = null;

        // Removing the listener drops the button's reference to this binding and, through it, to
        // the fragment.
        btnDonateView.setOnClickListener(null);
        btnDonateView = null;
    }
}
