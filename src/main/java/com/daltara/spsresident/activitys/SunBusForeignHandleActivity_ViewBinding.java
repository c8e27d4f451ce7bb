/*
 * Looks up fourteen required views of the foreign-handle screen inside the given source view and
 * assigns each one to the matching field of the activity, and unbind later sets those same fields
 * back to null. The constructor must run after the layout has been inflated into source, because
 * each lookup fails when its view is absent or has another type. The binding keeps the activity
 * until unbind, which may be called only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusForeignHandleActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled here. Unbind sets it to null so that a second unbind can be
     * detected.
     */
    private SunBusForeignHandleActivity target;

    public SunBusForeignHandleActivity_ViewBinding(SunBusForeignHandleActivity target, View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws IllegalStateException naming the quoted field if the
        // id is missing or the view cannot be cast. A layout change that drops or retypes any of
        // these ids therefore fails here at bind time rather than later on first use.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", TitleLayout.class);
        // All seven text inputs are looked up as EmojiOrNotEditText, so the layout must declare
        // each of them with that widget class.
        target.mEtForeignName = Utils.findRequiredViewAsType(source, R.id.et_foreign_name, "field 'mEtForeignName'", EmojiOrNotEditText.class);
        target.mEtForeignManageName = Utils.findRequiredViewAsType(source, R.id.et_foreign_manage_name, "field 'mEtForeignManageName'", EmojiOrNotEditText.class);
        target.mEtForeignManageId = Utils.findRequiredViewAsType(source, R.id.et_foreign_manage_id, "field 'mEtForeignManageId'", EmojiOrNotEditText.class);
        target.mEtForeignManagePhone = Utils.findRequiredViewAsType(source, R.id.et_foreign_manage_phone, "field 'mEtForeignManagePhone'", EmojiOrNotEditText.class);
        target.mEtForeignAddress = Utils.findRequiredViewAsType(source, R.id.et_foreign_address, "field 'mEtForeignAddress'", EmojiOrNotEditText.class);
        target.mEtForeignPhone = Utils.findRequiredViewAsType(source, R.id.et_foreign_phone, "field 'mEtForeignPhone'", EmojiOrNotEditText.class);
        target.mEtForeignApplyNum = Utils.findRequiredViewAsType(source, R.id.et_foreign_apply_num, "field 'mEtForeignApplyNum'", EmojiOrNotEditText.class);
        target.mLlUploadImage = Utils.findRequiredViewAsType(source, R.id.ll_upload_image, "field 'mLlUploadImage'", LinearLayout.class);
        target.mCbConductKnow = Utils.findRequiredViewAsType(source, R.id.cb_conduct_know, "field 'mCbConductKnow'", CheckBox.class);
        target.mFlConductKnow = Utils.findRequiredViewAsType(source, R.id.fl_conduct_know, "field 'mFlConductKnow'", FrameLayout.class);
        target.mTvConductKnow = Utils.findRequiredViewAsType(source, R.id.tv_conduct_know, "field 'mTvConductKnow'", TextView.class);
        target.mLlConductKnow = Utils.findRequiredViewAsType(source, R.id.ll_conduct_know, "field 'mLlConductKnow'", LinearLayout.class);
        target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
    }

    @Override
    public void unbind() {
        SunBusForeignHandleActivity target = this.target;
        // A second unbind throws instead of passing silently, which makes a double teardown
        // visible.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field releases the views from the activity, so any code that reads these
        // fields after unbind gets null.
        target.mTitleLayout = null;
        target.mEtForeignName = null;
        target.mEtForeignManageName = null;
        target.mEtForeignManageId = null;
        target.mEtForeignManagePhone = null;
        target.mEtForeignAddress = null;
        target.mEtForeignPhone = null;
        target.mEtForeignApplyNum = null;
        target.mLlUploadImage = null;
        target.mCbConductKnow = null;
        target.mFlConductKnow = null;
        target.mTvConductKnow = null;
        target.mLlConductKnow = null;
        target.mBtnConfirm = null;
    }
}
