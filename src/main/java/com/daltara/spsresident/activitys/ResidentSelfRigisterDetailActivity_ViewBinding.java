/*
 * Connects ResidentSelfRigisterDetailActivity to its inflated layout by looking up each view by id
 * under source and assigning it to the matching activity field. Five views (pupil style, head
 * image, relationship, community and commit) are also wired to the activity's single onViewClicked
 * through debouncing listeners and kept in private fields. unbind nulls every assigned field, then
 * detaches those five listeners, and it throws if called a second time. The form-field ids are the
 * same as in the apply screen's binding, with an audit-flow list, its container and the parent
 * added at the end.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.SelectImageLayout;
import com.daltara.spsresident.widget.TitleLayout;

public class ResidentSelfRigisterDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null check in unbind relies on this field being
   * cleared first.
   */
  private ResidentSelfRigisterDetailActivity target;

  /**
   * Each of the five view fields exists so that unbind can still reach the view to clear its
   * listener after the activity's field has been nulled.
   */
  private View viewPupilStyleTv;

  private View viewHeadImageIv;

  private View viewRelationshipTv;

  private View viewSelectCommunityTv;

  private View viewCommitBtn;

  @UiThread
  public ResidentSelfRigisterDetailActivity_ViewBinding(final ResidentSelfRigisterDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // The layout id title is bound to the activity's titleLayout field; findRequiredViewAsType
    // throws IllegalStateException if the id is absent or the view is not a TitleLayout.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleLayout'", TitleLayout.class);
    target.redIcon1 = Utils.findRequiredViewAsType(source, R.id.red_icon_1, "field 'redIcon1'", TextView.class);
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.name_et, "field 'nameEt'", EmojiOrNotEditText.class);
    target.redIcon2 = Utils.findRequiredViewAsType(source, R.id.red_icon_2, "field 'redIcon2'", TextView.class);
    // The lookup is split into findRequiredView and then castView so that the same untyped View
    // can be stored for unbind and given a listener; castView throws if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.pupil_style_tv, "field 'pupilStyleTv' and method 'onViewClicked'");
    target.pupilStyleTv = Utils.castView(view, R.id.pupil_style_tv, "field 'pupilStyleTv'", TextView.class);
    viewPupilStyleTv = view;
    // The debouncing listener drops a rapid second click before it forwards to onViewClicked; all
    // five listeners call that same method, so it must branch on the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.redIcon3 = Utils.findRequiredViewAsType(source, R.id.red_icon_3, "field 'redIcon3'", TextView.class);
    // Unlike the apply screen's binding, the head image is also clickable here, which makes five
    // wired views instead of four.
    view = Utils.findRequiredView(source, R.id.head_image_iv, "field 'headImageIv' and method 'onViewClicked'");
    target.headImageIv = Utils.castView(view, R.id.head_image_iv, "field 'headImageIv'", SelectImageLayout.class);
    viewHeadImageIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.redIcon4 = Utils.findRequiredViewAsType(source, R.id.red_icon_4, "field 'redIcon4'", TextView.class);
    target.idCardNumEt = Utils.findRequiredViewAsType(source, R.id.id_card_num_et, "field 'idCardNumEt'", EditText.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.gender_tv, "field 'genderTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.age_tv, "field 'ageTv'", TextView.class);
    target.redIcon5 = Utils.findRequiredViewAsType(source, R.id.red_icon_5, "field 'redIcon5'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relationship_tv, "field 'relationshipTv' and method 'onViewClicked'");
    // The view under relationship_tv must be an EmojiOrNotEditText, or construction fails here.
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
    // auditFlowRv must be a RecyclerView. The two lookups after it use findRequiredView, which
    // only checks that the id exists and returns a plain View.
    target.auditFlowRv = Utils.findRequiredViewAsType(source, R.id.audit_flow_rv, "field 'auditFlowRv'", RecyclerView.class);
    target.auditFlowLayout = Utils.findRequiredView(source, R.id.audit_flow_layout, "field 'auditFlowLayout'");
    target.parent = Utils.findRequiredView(source, R.id.parent, "field 'parent'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ResidentSelfRigisterDetailActivity target = this.target;
    // Because this.target is nulled on the next line, a repeated unbind stops here with
    // IllegalStateException before touching any view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 29 fields set in the constructor are reset, so the activity no longer holds its views
    // after unbinding.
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
    target.parent = null;

    // Removing each listener releases the anonymous class that captured target, and then the
    // stored view is cleared. These views are non-null only if the constructor ran to completion.
    viewPupilStyleTv.setOnClickListener(null);
    viewPupilStyleTv = null;
    viewHeadImageIv.setOnClickListener(null);
    viewHeadImageIv = null;
    viewRelationshipTv.setOnClickListener(null);
    viewRelationshipTv = null;
    viewSelectCommunityTv.setOnClickListener(null);
    viewSelectCommunityTv = null;
    viewCommitBtn.setOnClickListener(null);
    viewCommitBtn = null;
  }
}
