/*
 * Finds thirteen required views in the inflated source view and stores them in the non-self detail
 * activity's fields, and unbind later sets the same fields back to null. That activity calls
 * ButterKnife.bind after setContentView in onCreate, which is what reaches this constructor, so
 * the views already exist when the lookups run. Any id that is missing or has the wrong view type
 * aborts binding with an exception.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusNonSelfDetailActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound. Unbind sets it to null so a repeated unbind can be detected.
     */
    private SunBusNonSelfDetailActivity target;

    public SunBusNonSelfDetailActivity_ViewBinding(SunBusNonSelfDetailActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field when its id is missing
        // or its view has another type, so layout edits fail at bind time.
        target.mSettleTitle = Utils.findRequiredViewAsType(source, R.id.settle_title, "field 'mSettleTitle'", TitleLayout.class);
        target.mTvHandlePersonName = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_name, "field 'mTvHandlePersonName'", TextView.class);
        target.mTvHandlePersonId = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_id, "field 'mTvHandlePersonId'", TextView.class);
        target.mTvHandlePersonPhone = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_phone, "field 'mTvHandlePersonPhone'", TextView.class);
        // The field is typed as TextView, so any TextView subclass in the layout, including an
        // EditText, satisfies this cast.
        target.mEtHandlePersonAddress = Utils.findRequiredViewAsType(source, R.id.et_handle_person_address, "field 'mEtHandlePersonAddress'", TextView.class);
        target.mTvHandlePersonRegisterAddress = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_register_address, "field 'mTvHandlePersonRegisterAddress'", TextView.class);
        target.mTvHandlePersonHandleAddress = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_handle_address, "field 'mTvHandlePersonHandleAddress'", TextView.class);
        target.mTvHandlePersonProposer = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_proposer, "field 'mTvHandlePersonProposer'", TextView.class);
        target.mTvHandlePersonProposerId = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_proposer_id, "field 'mTvHandlePersonProposerId'", TextView.class);
        target.mTvHandlePersonProposerPhone = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_proposer_phone, "field 'mTvHandlePersonProposerPhone'", TextView.class);
        target.mTvHandlePersonRelationship = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_relationship, "field 'mTvHandlePersonRelationship'", TextView.class);
        // Container into which the activity adds one row per material after clearing it.
        target.mLlContainerPic = Utils.findRequiredViewAsType(source, R.id.ll_container_pic, "field 'mLlContainerPic'", LinearLayout.class);
        target.mTvHandlePersonHandleAddressPoliceStation = Utils.findRequiredViewAsType(source, R.id.tv_handle_person_handle_address_police_station, "field 'mTvHandlePersonHandleAddressPoliceStation'", TextView.class);
    }

    @Override
    public void unbind() {
        SunBusNonSelfDetailActivity target = this.target;
        // Calling unbind twice throws instead of being ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the activity's view fields are null, and touching them afterwards
        // fails.
        target.mSettleTitle = null;
        target.mTvHandlePersonName = null;
        target.mTvHandlePersonId = null;
        target.mTvHandlePersonPhone = null;
        target.mEtHandlePersonAddress = null;
        target.mTvHandlePersonRegisterAddress = null;
        target.mTvHandlePersonHandleAddress = null;
        target.mTvHandlePersonProposer = null;
        target.mTvHandlePersonProposerId = null;
        target.mTvHandlePersonProposerPhone = null;
        target.mTvHandlePersonRelationship = null;
        target.mLlContainerPic = null;
        target.mTvHandlePersonHandleAddressPoliceStation = null;
    }
}
