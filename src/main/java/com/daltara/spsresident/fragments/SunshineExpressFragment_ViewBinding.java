/*
 * Binds the sunshine express fragment's layout views to its fields and routes thirteen image
 * buttons to its single onClick handler. The constructor looks each id up in the given root view,
 * casts it to the field's type and stores it on the target fragment. Each clickable view is also
 * kept in a private field of this class, so that unbind can later detach exactly those listeners.
 * unbind must run at most once: it clears the target's fields, removes every listener this class
 * set, and throws if it is called a second time.
 */
package com.daltara.spsresident.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunshineExpressFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  private SunshineExpressFragment target;

  /**
   * Views that got a click listener, kept so unbind can detach it; views bound without a listener
   * have no such field.
   */
  private View viewOther;

  private View viewGrave;

  private View viewMentality;

  private View viewDeformity;

  private View viewMind;

  private View viewPersonShow;

  private View viewCompany;

  private View viewGroup;

  private View viewCompanyShow;

  private View viewForeignYanchu;

  private View viewForeignWenjiao;

  private View viewForeignStu;

  private View viewForeignShow;

  /**
   * findRequiredView and findRequiredViewAsType throw an IllegalStateException when the id is
   * missing from source, and castView throws when the view is not the expected type; the quoted
   * description strings appear only in those error messages. Order matters only in that each view
   * is read into the shared local before it is cast, stored and given a listener.
   */
  public SunshineExpressFragment_ViewBinding(final SunshineExpressFragment target, View source) {
    this.target = target;

    View view;
    // The title bar has no listener, so it is bound directly with a cast and gets no field in this
    // class.
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", TitleLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_other, "field 'ivSunshineExpressOther' and method 'onClick'");
    target.ivSunshineExpressOther = Utils.castView(view, R.id.iv_sunshine_express_other, "field 'ivSunshineExpressOther'", ImageView.class);
    viewOther = view;
    // ButterKnife's debouncing listener ignores further clicks until its re-enable step, posted
    // after a handled click, has run. All thirteen listeners forward the clicked view itself, so
    // target.onClick must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_grave, "field 'ivSunshineExpressGrave' and method 'onClick'");
    target.ivSunshineExpressGrave = Utils.castView(view, R.id.iv_sunshine_express_grave, "field 'ivSunshineExpressGrave'", ImageView.class);
    viewGrave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_mentality, "field 'ivSunshineExpressMentality' and method 'onClick'");
    target.ivSunshineExpressMentality = Utils.castView(view, R.id.iv_sunshine_express_mentality, "field 'ivSunshineExpressMentality'", ImageView.class);
    viewMentality = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_deformity, "field 'ivSunshineExpressDeformity' and method 'onClick'");
    target.ivSunshineExpressDeformity = Utils.castView(view, R.id.iv_sunshine_express_deformity, "field 'ivSunshineExpressDeformity'", ImageView.class);
    viewDeformity = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_mind, "field 'ivSunshineExpressMind' and method 'onClick'");
    target.ivSunshineExpressMind = Utils.castView(view, R.id.iv_sunshine_express_mind, "field 'ivSunshineExpressMind'", ImageView.class);
    viewMind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a listener, like the other hide layouts and background images below.
    target.rlSunshineExpressPersonHide = Utils.findRequiredViewAsType(source, R.id.rl_sunshine_express_person_hide, "field 'rlSunshineExpressPersonHide'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_person_show, "field 'ivSunshineExpressPersonShow' and method 'onClick'");
    target.ivSunshineExpressPersonShow = Utils.castView(view, R.id.iv_sunshine_express_person_show, "field 'ivSunshineExpressPersonShow'", ImageView.class);
    viewPersonShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.anchorPoint = Utils.findRequiredView(source, R.id.anchor_point, "field 'anchorPoint'");
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_company, "field 'ivSunshineExpressCompany' and method 'onClick'");
    target.ivSunshineExpressCompany = Utils.castView(view, R.id.iv_sunshine_express_company, "field 'ivSunshineExpressCompany'", ImageView.class);
    viewCompany = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_group, "field 'ivSunshineExpressGroup' and method 'onClick'");
    target.ivSunshineExpressGroup = Utils.castView(view, R.id.iv_sunshine_express_group, "field 'ivSunshineExpressGroup'", ImageView.class);
    viewGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlSunshineExpressCompanyHide = Utils.findRequiredViewAsType(source, R.id.rl_sunshine_express_company_hide, "field 'rlSunshineExpressCompanyHide'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_company_show, "field 'ivSunshineExpressCompanyShow' and method 'onClick'");
    target.ivSunshineExpressCompanyShow = Utils.castView(view, R.id.iv_sunshine_express_company_show, "field 'ivSunshineExpressCompanyShow'", ImageView.class);
    viewCompanyShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The four background images are bound only as fields; none of them forwards clicks.
    target.ivSunshineExpressBg = Utils.findRequiredViewAsType(source, R.id.iv_sunshine_express_bg, "field 'ivSunshineExpressBg'", ImageView.class);
    target.ivSunshineExpressPersonBg = Utils.findRequiredViewAsType(source, R.id.iv_sunshine_express_person_bg, "field 'ivSunshineExpressPersonBg'", ImageView.class);
    target.ivSunshineExpressCompanyBg = Utils.findRequiredViewAsType(source, R.id.iv_sunshine_express_company_bg, "field 'ivSunshineExpressCompanyBg'", ImageView.class);
    target.ivSunshineExpressForeignBg = Utils.findRequiredViewAsType(source, R.id.iv_sunshine_express_foreign_bg, "field 'ivSunshineExpressForeignBg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_foreign_yanchu, "field 'ivSunshineExpressForeignYanchu' and method 'onClick'");
    target.ivSunshineExpressForeignYanchu = Utils.castView(view, R.id.iv_sunshine_express_foreign_yanchu, "field 'ivSunshineExpressForeignYanchu'", ImageView.class);
    viewForeignYanchu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_foreign_wenjiao, "field 'ivSunshineExpressForeignWenjiao' and method 'onClick'");
    target.ivSunshineExpressForeignWenjiao = Utils.castView(view, R.id.iv_sunshine_express_foreign_wenjiao, "field 'ivSunshineExpressForeignWenjiao'", ImageView.class);
    viewForeignWenjiao = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_foreign_stu, "field 'ivSunshineExpressForeignStu' and method 'onClick'");
    target.ivSunshineExpressForeignStu = Utils.castView(view, R.id.iv_sunshine_express_foreign_stu, "field 'ivSunshineExpressForeignStu'", ImageView.class);
    viewForeignStu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlSunshineExpressForeignHide = Utils.findRequiredViewAsType(source, R.id.rl_sunshine_express_foreign_hide, "field 'rlSunshineExpressForeignHide'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_sunshine_express_foreign_show, "field 'ivSunshineExpressForeignShow' and method 'onClick'");
    target.ivSunshineExpressForeignShow = Utils.castView(view, R.id.iv_sunshine_express_foreign_show, "field 'ivSunshineExpressForeignShow'", ImageView.class);
    viewForeignShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears in a fixed order: target first, so a second call fails at the null check instead of
   * touching fields again. Then the twenty-two fragment fields are set to null, and finally each
   * stored clickable view loses its listener and its reference here.
   */
  @Override
  public void unbind() {
    SunshineExpressFragment target = this.target;
    // A second unbind, or unbind after a failed constructor left target null, ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleLayout = null;
    target.ivSunshineExpressOther = null;
    target.ivSunshineExpressGrave = null;
    target.ivSunshineExpressMentality = null;
    target.ivSunshineExpressDeformity = null;
    target.ivSunshineExpressMind = null;
    target.rlSunshineExpressPersonHide = null;
    target.ivSunshineExpressPersonShow = null;
    target.anchorPoint = null;
    target.ivSunshineExpressCompany = null;
    target.ivSunshineExpressGroup = null;
    target.rlSunshineExpressCompanyHide = null;
    target.ivSunshineExpressCompanyShow = null;
    target.ivSunshineExpressBg = null;
    target.ivSunshineExpressPersonBg = null;
    target.ivSunshineExpressCompanyBg = null;
    target.ivSunshineExpressForeignBg = null;
    target.ivSunshineExpressForeignYanchu = null;
    target.ivSunshineExpressForeignWenjiao = null;
    target.ivSunshineExpressForeignStu = null;
    target.rlSunshineExpressForeignHide = null;
    target.ivSunshineExpressForeignShow = null;

    // The view fields are dereferenced without null checks, so they must all have been set by a
    // constructor that completed.
    viewOther.setOnClickListener(null);
    viewOther = null;
    viewGrave.setOnClickListener(null);
    viewGrave = null;
    viewMentality.setOnClickListener(null);
    viewMentality = null;
    viewDeformity.setOnClickListener(null);
    viewDeformity = null;
    viewMind.setOnClickListener(null);
    viewMind = null;
    viewPersonShow.setOnClickListener(null);
    viewPersonShow = null;
    viewCompany.setOnClickListener(null);
    viewCompany = null;
    viewGroup.setOnClickListener(null);
    viewGroup = null;
    viewCompanyShow.setOnClickListener(null);
    viewCompanyShow = null;
    viewForeignYanchu.setOnClickListener(null);
    viewForeignYanchu = null;
    viewForeignWenjiao.setOnClickListener(null);
    viewForeignWenjiao = null;
    viewForeignStu.setOnClickListener(null);
    viewForeignStu = null;
    viewForeignShow.setOnClickListener(null);
    viewForeignShow = null;
  }
}
