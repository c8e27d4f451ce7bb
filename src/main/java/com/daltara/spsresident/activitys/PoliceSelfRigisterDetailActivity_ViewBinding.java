/*
 * Fills the view fields of PoliceSelfRigisterDetailActivity from a layout: name, identity card,
 * addresses, protection numbers with their images, an audit flow list, and audit pass and reject
 * buttons. Seven of those views get a debounced click listener, and every one of them forwards to
 * the same target.onViewClicked(v), which receives the clicked view. The clicked views are also
 * kept in fields of this binding so that unbind can remove their listeners. A missing or mistyped
 * view makes the constructor throw, and unbind may run only once.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;

public class PoliceSelfRigisterDetailActivity_ViewBinding implements Unbinder {
  private PoliceSelfRigisterDetailActivity target;

  /**
   * This field and the six below hold the views that received click listeners. They stay non-null
   * from construction until unbind, which relies on that to detach each listener.
   */
  private View pupilStyleTvView;

  private View relationshipTvView;

  private View selectCommunityTvView;

  private View commitBtnView;

  private View chooseGridPeopleView;

  private View auditPassView;

  private View auditRejectView;

  @UiThread
  public PoliceSelfRigisterDetailActivity_ViewBinding(PoliceSelfRigisterDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view: findRequiredView fetches it once, castView checks its type
    // for the activity field, and the same reference is kept for unbind.
    View view;
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", TitleLayout.class);
    target.redIcon1 = Utils.findRequiredViewAsType(source, R.id.red_icon_1, "field 'redIcon1'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EmojiOrNotEditText.class);
    target.redIcon2 = Utils.findRequiredViewAsType(source, R.id.red_icon_2, "field 'redIcon2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pupil_style_tv, "field 'pupilStyleTv' and method 'onViewClicked'");
    target.pupilStyleTv = Utils.castView(view, R.id.pupil_style_tv, "field 'pupilStyleTv'", TextView.class);
    pupilStyleTvView = view;
    // The anonymous listener captures target, so the view keeps the activity reachable until
    // unbind replaces the listener with null. DebouncingOnClickListener drops a click that arrives
    // before the previous debounced click has been released on the main thread, which stops double
    // submissions.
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
    // The relationship view must be an EmojiOrNotEditText even though it also acts as a click
    // target. castView throws if the layout supplies a plain TextView here.
    target.relationshipTv = Utils.castView(view, R.id.relationship_tv, "field 'relationshipTv'", EmojiOrNotEditText.class);
    relationshipTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.redIcon6 = Utils.findRequiredViewAsType(source, R.id.red_icon_6, "field 'redIcon6'", TextView.class);
    view = Utils.findRequiredView(source, R.id.select_community_tv, "field 'selectCommunityTv' and method 'onViewClicked'");
    target.selectCommunityTv = Utils.castView(view, R.id.select_community_tv, "field 'selectCommunityTv'", TextView.class);
    selectCommunityTvView = view;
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
    // The commit button, choose-grid-people text and the two audit buttons below all share
    // onViewClicked. The handler must use the passed view to tell them apart.
    view = Utils.findRequiredView(source, R.id.commit_btn, "field 'commitBtn' and method 'onViewClicked'");
    target.commitBtn = Utils.castView(view, R.id.commit_btn, "field 'commitBtn'", Button.class);
    commitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.auditFlowRv = Utils.findRequiredViewAsType(source, R.id.audit_flow_rv, "field 'auditFlowRv'", RecyclerView.class);
    // Unlike its neighbours this is taken without a type cast, so any View class in the layout is
    // accepted for auditFlowLayout.
    target.auditFlowLayout = Utils.findRequiredView(source, R.id.audit_flow_layout, "field 'auditFlowLayout'");
    view = Utils.findRequiredView(source, R.id.choose_grid_people, "field 'chooseGridPeople' and method 'onViewClicked'");
    target.chooseGridPeople = Utils.castView(view, R.id.choose_grid_people, "field 'chooseGridPeople'", TextView.class);
    chooseGridPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.chooseGridPeopleLayout = Utils.findRequiredViewAsType(source, R.id.choose_grid_people_layout, "field 'chooseGridPeopleLayout'", LinearLayout.class);
    target.auditEt = Utils.findRequiredViewAsType(source, R.id.audit_et, "field 'auditEt'", EmojiOrNotEditText.class);
    view = Utils.findRequiredView(source, R.id.audit_pass, "field 'auditPass' and method 'onViewClicked'");
    target.auditPass = Utils.castView(view, R.id.audit_pass, "field 'auditPass'", Button.class);
    auditPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audit_reject, "field 'auditReject' and method 'onViewClicked'");
    target.auditReject = Utils.castView(view, R.id.audit_reject, "field 'auditReject'", Button.class);
    auditRejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.auditLayout = Utils.findRequiredViewAsType(source, R.id.audit_layout, "field 'auditLayout'", RelativeLayout.class);
    // The last lookup is the parent layout. Every earlier required view must already have been
    // found, since the first failing lookup throws and stops the rest.
    target.parent = Utils.findRequiredViewAsType(source, R.id.parent, "field 'parent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PoliceSelfRigisterDetailActivity target = this.target;
    // The target is cleared first, so a repeated unbind throws here before touching any view or
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every activity field lets the views be collected even if the activity object itself
    // is still referenced, and marks them unusable after unbind.
    target.titleLayout = null;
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
    target.auditFlowRv = null;
    target.auditFlowLayout = null;
    target.chooseGridPeople = null;
    target.chooseGridPeopleLayout = null;
    target.auditEt = null;
    target.auditPass = null;
    target.auditReject = null;
    target.auditLayout = null;
    target.parent = null;

    // Listeners are removed before the references are dropped, because each listener captured the
    // activity. A view outliving this binding would otherwise still call onViewClicked on a
    // released activity. Each of the seven views is assumed non-null here, which holds since the
    // constructor either set all of them or threw.
    pupilStyleTvView.setOnClickListener(null);
    pupilStyleTvView = null;
    relationshipTvView.setOnClickListener(null);
    relationshipTvView = null;
    selectCommunityTvView.setOnClickListener(null);
    selectCommunityTvView = null;
    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
    chooseGridPeopleView.setOnClickListener(null);
    chooseGridPeopleView = null;
    auditPassView.setOnClickListener(null);
    auditPassView = null;
    auditRejectView.setOnClickListener(null);
    auditRejectView = null;
  }
}
