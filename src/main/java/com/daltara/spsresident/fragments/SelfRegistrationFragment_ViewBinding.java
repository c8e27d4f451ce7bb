/*
 * Binds the views of SelfRegistrationFragment's layout to the fragment's fields when the binding
 * is constructed, and clears them on unbind. Four views, pupil_style_tv, relationship_et,
 * select_community_tv and commit_btn, send clicks through debouncing listeners to the fragment's
 * onViewClicked. Those four views are also kept here so that unbind can remove their listeners.
 * unbind must be called once only, because a second call throws.
 */
package com.daltara.spsresident.fragments;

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

public class SelfRegistrationFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled in; unbind sets it to null, which is how a second unbind
   * is detected.
   */
  private SelfRegistrationFragment target;

  /**
   * The four clickable views are kept so that unbind can remove their listeners after the
   * fragment's fields have been cleared.
   */
  private View pupilStyleView;
  private View relationshipView;
  private View selectCommunityView;
  private View commitView;

  /**
   * Must run on the UI thread; the quoted text in each lookup names the field, and the method
   * where there is one, for ButterKnife's error when a required view is missing or has the wrong
   * type.
   */
  @UiThread
  public SelfRegistrationFragment_ViewBinding(final SelfRegistrationFragment target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
    target.redIcon1 = Utils.findRequiredViewAsType(source, R.id.red_icon_1, "field 'redIcon1'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EmojiOrNotEditText.class);
    target.redIcon2 = Utils.findRequiredViewAsType(source, R.id.red_icon_2, "field 'redIcon2'", TextView.class);
    // A view that is bound both to a field and to a click is found once as a plain View, kept for
    // unbind, and then cast to the field's type.
    view = Utils.findRequiredView(source, R.id.pupil_style_tv, "field 'pupilStyleTv' and method 'onViewClicked'");
    target.pupilStyleTv = Utils.castView(view, R.id.pupil_style_tv, "field 'pupilStyleTv'", TextView.class);
    pupilStyleView = view;
    // DebouncingOnClickListener drops rapid repeat clicks; all four clickable views share the
    // fragment's onViewClicked handler and pass it the clicked view.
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
    view = Utils.findRequiredView(source, R.id.relationship_et, "field 'relationshipEt' and method 'onViewClicked'");
    target.relationshipEt = Utils.castView(view, R.id.relationship_et, "field 'relationshipEt'", EmojiOrNotEditText.class);
    relationshipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.redIcon6 = Utils.findRequiredViewAsType(source, R.id.red_icon_6, "field 'redIcon6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_community_tv, "field 'selectCommunityTv' and method 'onViewClicked'");
    target.selectCommunityTv = Utils.castView(view, R.id.select_community_tv, "field 'selectCommunityTv'", TextView.class);
    selectCommunityView = view;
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
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelfRegistrationFragment target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the binding no longer holds the fragment.
    this.target = null;

    // Each bound field is set to null, so the fragment drops its references to the view tree.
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
    target.relationshipEt = null;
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

    // The kept views still hold anonymous listeners that reference the fragment, so those
    // listeners are removed before the views are released.
    pupilStyleView.setOnClickListener(null);
    pupilStyleView = null;
    relationshipView.setOnClickListener(null);
    relationshipView = null;
    selectCommunityView.setOnClickListener(null);
    selectCommunityView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
