/*
 * Connects SettleDetailActivity to its layout. The constructor looks up nine required views and
 * casts them into the activity's fields, and unbind sets those fields back to null. No click
 * listeners are wired. A missing id or a mismatched view type fails during binding with a message
 * naming the field.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SettleDetailActivity_ViewBinding implements Unbinder {
  private SettleDetailActivity target;

  @UiThread
  public SettleDetailActivity_ViewBinding(SettleDetailActivity target, View source) {
    // target is kept only so that unbind can clear its fields and detect a repeated call.
    this.target = target;

    target.mSettleTitle = Utils.findRequiredViewAsType(source, R.id.settle_title, "field 'mSettleTitle'", TitleLayout.class);
    target.mProposerTv = Utils.findRequiredViewAsType(source, R.id.proposer_tv, "field 'mProposerTv'", TextView.class);
    target.mProposerLl = Utils.findRequiredViewAsType(source, R.id.proposer_ll, "field 'mProposerLl'", LinearLayout.class);
    target.mProposerIdentifyTv = Utils.findRequiredViewAsType(source, R.id.proposer_identify_tv, "field 'mProposerIdentifyTv'", TextView.class);
    target.mProposerIdentifyLl = Utils.findRequiredViewAsType(source, R.id.proposer_identify_ll, "field 'mProposerIdentifyLl'", LinearLayout.class);
    target.mProposerTelephoneTv = Utils.findRequiredViewAsType(source, R.id.proposer_telephone_tv, "field 'mProposerTelephoneTv'", TextView.class);
    target.mProposerTelephoneLl = Utils.findRequiredViewAsType(source, R.id.proposer_telephone_ll, "field 'mProposerTelephoneLl'", LinearLayout.class);
    target.mLlContainerPic = Utils.findRequiredViewAsType(source, R.id.ll_container_pic, "field 'mLlContainerPic'", LinearLayout.class);
    target.tvSettlePolicestation = Utils.findRequiredViewAsType(source, R.id.tv_settle_policestation, "field 'tvSettlePolicestation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettleDetailActivity target = this.target;
    // Calling unbind again throws, since the first call sets target to null; SettleDetailActivity
    // calls it once, from onDestroy.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every injected field is cleared, including the layout containers that updateView never
    // writes to.
    target.mSettleTitle = null;
    target.mProposerTv = null;
    target.mProposerLl = null;
    target.mProposerIdentifyTv = null;
    target.mProposerIdentifyLl = null;
    target.mProposerTelephoneTv = null;
    target.mProposerTelephoneLl = null;
    target.mLlContainerPic = null;
    target.tvSettlePolicestation = null;
  }
}
