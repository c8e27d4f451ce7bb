/*
 * Connects ResidentSelfRegisterApplyActivity to its inflated layout. The constructor looks up each
 * view by id under source and assigns it to the matching activity field. Four of those views are
 * also wired to the activity's single onViewClicked method. unbind reverses all of this by nulling
 * every field it assigned and removing those four click listeners. The constructor must run on the
 * UI thread after the layout exists, and unbind may be called only once per instance.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;

public class ResidentSelfRegisterApplyActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; unbind clears it first and uses that null to detect a
   * second call.
   */
  private ResidentSelfRegisterApplyActivity target;

  /**
   * This and the three fields below keep each click-wired view, because unbind nulls the
   * activity's fields but still needs the views to detach their listeners.
   */
  private View viewPupilStyleTv;

  private View viewRelationshipTv;

  private View viewSelectCommunityTv;

  private View viewCommitBtn;

  @UiThread
  public ResidentSelfRegisterApplyActivity_ViewBinding(final ResidentSelfRegisterApplyActivity target,
      View source) {
    this.target = target;

    // Scratch variable reused for the four views that get both a field and a listener; each is
    // found untyped first so the same object can be cast, stored and wired.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing under source or the
    // view is not of the given class, so a layout mismatch fails here at construction, with the
    // quoted field name in the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
    target.redIcon1 = Utils.findRequiredViewAsType(source, R.id.red_icon_1, "field 'redIcon1'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EmojiOrNotEditText.class);
    target.redIcon2 = Utils.findRequiredViewAsType(source, R.id.red_icon_2, "field 'redIcon2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pupil_style_tv, "field 'pupilStyleTv' and method 'onViewClicked'");
    target.pupilStyleTv = Utils.castView(view, R.id.pupil_style_tv, "field 'pupilStyleTv'", TextView.class);
    viewPupilStyleTv = view;
    // The debouncing listener ignores a repeat click that arrives before it re-enables itself,
    // then forwards the view to onViewClicked; all four wired views call that same method, which
    // must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.redIcon3 = Utils.findRequiredViewAsType(source, R.id.red_icon_3, "field 'redIcon3'", TextView.class);
    target.headImageIv = Utils.findRequiredViewAsType(source, R.id.head_image_iv, "field 'headImageIv'", SelectImageLayout.class);
    target.redIcon4 = Utils.findRequiredViewAsType(source, R.id.red_icon_4, "field 'redIcon4'", TextView.class);
    target.idCardNumEt = Utils.findRequiredViewAsType(source, R.id.id_card_num_et, "field 'idCardNumEt'", EditText.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.gender_tv, "field 'genderTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.redIcon5 = Utils.findRequiredViewAsType(source, R.id.red_icon_5, "field 'redIcon5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relationship_tv, "field 'relationshipTv' and method 'onViewClicked'");
    // The view under relationship_tv must be an EmojiOrNotEditText, or castView throws here.
    target.relationshipTv = Utils.castView(view, R.id.relationship_tv, "field 'relationshipTv'", EmojiOrNotEditText.class);
    viewRelationshipTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.redIcon6 = Utils.findRequiredViewAsType(source, R.id.red_icon_6, "field 'redIcon6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_community_tv, "field 'selectCommunityTv' and method 'onViewClicked'");
    target.selectCommunityTv = Utils.castView(view, R.id.select_community_tv, "field 'selectCommunityTv'", TextView.class);
    viewSelectCommunityTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.redIcon7 = Utils.findRequiredViewAsType(source, R.id.red_icon_7, "field 'redIcon7'", TextView.class);
    target.liveAddrEt = Utils.findRequiredViewAsType(source, R.id.live_addr_et, "field 'liveAddrEt'", EmojiOrNotEditText.class);
    target.redIcon8 = Utils.findRequiredViewAsType(source, R.id.red_icon_8, "field 'redIcon8'", TextView.class);
    target.permanentAddrEt = Utils.findRequiredViewAsType(source, R.id.permanent_addr_et, "field 'permanentAddrEt'", EmojiOrNotEditText.class);
    target.doctorProtectNumEt = Utils.findRequiredViewAsType(source, R.id.doctor_protect_num_et, "field 'doctorProtectNumEt'", EditText.class);
    target.doctorProtectImg = Utils.findRequiredViewAsType(source, R.id.doctor_protect_img, "field 'doctorProtectImg'", SelectImageLayout.class);
    target.lowestProtectNumEt = Utils.findRequiredViewAsType(source, R.id.lowest_protect_num_et, "field 'lowestProtectNumEt'", EditText.class);
    target.lowestProtectImg = Utils.findRequiredViewAsType(source, R.id.lowest_protect_img, "field 'lowestProtectImg'", SelectImageLayout.class);
    target.disabilityNumEt = Utils.findRequiredViewAsType(source, R.id.disability_num_et, "field 'disabilityNumEt'", EditText.class);
    target.disabilityImg = Utils.findRequiredViewAsType(source, R.id.disability_img, "field 'disabilityImg'", SelectImageLayout.class);
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    viewCommitBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Each lookup searches source on its own, so the order of these assignments does not affect
    // the result.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResidentSelfRegisterApplyActivity target = this.target;
    // A second unbind fails here because the first call nulled this.target before clearing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is reset, so the activity no longer holds references
    // to its views after unbinding.
    target.title = null;
    target.redIcon1 = null;
    target.nameEt = null;
    target.redIcon2 = null;
    target.pupilStyleTv = null;
    target.redIcon3 = null;
    target.headImageIv = null;
    target.redIcon4 = null;
    target.idCardNumEt = null;
    target.genderTv = null;
    target.ageTv = null;
    target.redIcon5 = null;
    target.relationshipTv = null;
    target.redIcon6 = null;
    target.selectCommunityTv = null;
    target.redIcon7 = null;
    target.liveAddrEt = null;
    target.redIcon8 = null;
    target.permanentAddrEt = null;
    target.doctorProtectNumEt = null;
    target.doctorProtectImg = null;
    target.lowestProtectNumEt = null;
    target.lowestProtectImg = null;
    target.disabilityNumEt = null;
    target.disabilityImg = null;
    target.commitBtn = null;
    target.parent = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // activity; each stored view is then cleared as well.
    viewPupilStyleTv.setOnClickListener(null);
    viewPupilStyleTv = null;
    viewRelationshipTv.setOnClickListener(null);
    viewRelationshipTv = null;
    viewSelectCommunityTv.setOnClickListener(null);
    viewSelectCommunityTv = null;
    viewCommitBtn.setOnClickListener(null);
    viewCommitBtn = null;
  }
}
