/*
 * Connects the fields of SunBusCheckInfoActivity to views looked up in a source view and sends
 * clicks on the two buttons to onViewClicked. The constructor finds each required view by id and
 * type. unbind later clears every field and removes both click listeners, so it must follow the
 * constructor and can run only once.
 */
package com.daltara.spsresident.activitys;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class SunBusCheckInfoActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the activity's fields. It is set to null by unbind, which is how a
   * second call is detected.
   */
  private SunBusCheckInfoActivity target;

  private View view2131297756;

  private View view2131296519;

  public SunBusCheckInfoActivity_ViewBinding(final SunBusCheckInfoActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TitleLayout.class);
    target.statusIv = Utils.findRequiredViewAsType(source, R.id.status_iv, "field 'statusIv'", ImageView.class);
    target.contentTitle = Utils.findRequiredViewAsType(source, R.id.content_title, "field 'contentTitle'", TextView.class);
    target.lineCause = Utils.findRequiredView(source, R.id.line_cause, "field 'lineCause'");
    target.layoutCause = Utils.findRequiredViewAsType(source, R.id.layout_cause, "field 'layoutCause'", LinearLayout.class);
    target.cause = Utils.findRequiredViewAsType(source, R.id.cause, "field 'cause'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    // A required lookup throws with the quoted description when the id is missing or the view has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.todo_btn, "field 'todoBtn' and method 'onViewClicked'");
    target.todoBtn = Utils.castView(view, R.id.todo_btn, "field 'todoBtn'", Button.class);
    view2131297756 = view;
    // DebouncingOnClickListener drops a click that follows the previous one too closely, before
    // onViewClicked is reached.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_btn, "field 'changeBtn' and method 'onViewClicked'");
    target.changeBtn = Utils.castView(view, R.id.change_btn, "field 'changeBtn'", Button.class);
    view2131296519 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvCompanyId = Utils.findRequiredViewAsType(source, R.id.tv_company_id, "field 'mTvCompanyId'", TextView.class);
    target.mTvPassNum = Utils.findRequiredViewAsType(source, R.id.tv_pass_num, "field 'mTvPassNum'", TextView.class);
    target.mTvTotalNum = Utils.findRequiredViewAsType(source, R.id.tv_total_num, "field 'mTvTotalNum'", TextView.class);
    target.mTvUploadEndDate = Utils.findRequiredViewAsType(source, R.id.tv_upload_end_date, "field 'mTvUploadEndDate'", TextView.class);
    target.mTvYuyueEndDate = Utils.findRequiredViewAsType(source, R.id.tv_yuyue_end_date, "field 'mTvYuyueEndDate'", TextView.class);
    target.mLayoutTips = Utils.findRequiredViewAsType(source, R.id.layout_tips, "field 'mLayoutTips'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SunBusCheckInfoActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.statusIv = null;
    target.contentTitle = null;
    target.lineCause = null;
    target.layoutCause = null;
    target.cause = null;
    target.content = null;
    target.todoBtn = null;
    target.changeBtn = null;
    target.mTvCompanyId = null;
    target.mTvPassNum = null;
    target.mTvTotalNum = null;
    target.mTvUploadEndDate = null;
    target.mTvYuyueEndDate = null;
    target.mLayoutTips = null;

    // Removing the listeners stops the buttons from calling into the activity after unbinding.
    view2131297756.setOnClickListener(null);
    view2131297756 = null;
    view2131296519.setOnClickListener(null);
    view2131296519 = null;
  }
}
