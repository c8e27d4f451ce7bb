/*
 * Wires the activity's annotated fields and its confirm-button click to views found under the
 * given root, and clears them again on unbind; unbind may run only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class HandleForeignAffairsActivity_ViewBinding implements Unbinder {

    private HandleForeignAffairsActivity target;

    private View viewBtnConfirm;

    public HandleForeignAffairsActivity_ViewBinding(final HandleForeignAffairsActivity target, View source) {
        this.target = target;

        View view;
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
        target.etPoliceNum = Utils.findRequiredViewAsType(source, R.id.et_police_num, "field 'etPoliceNum'", EditText.class);
        target.llUploadImages = Utils.findRequiredViewAsType(source, R.id.ll_upload_images, "field 'llUploadImages'", LinearLayout.class);
        // The confirm button is also kept in its own field, so unbind can detach its listener
        // after the activity's field has been nulled.
        view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
        target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
        viewBtnConfirm = view;
        // DebouncingOnClickListener ignores a click that arrives right after another one, so a
        // quick double tap does not start two submits.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        HandleForeignAffairsActivity target = this.target;
        // A second unbind finds target null and throws, so callers must unbind exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.titleLayout = null;
        target.etPoliceNum = null;
        target.llUploadImages = null;
        target.btnConfirm = null;

        // Removing the listener stops a late click from reaching the unbound activity.
        viewBtnConfirm.setOnClickListener(null);
        viewBtnConfirm = null;


    }
}
