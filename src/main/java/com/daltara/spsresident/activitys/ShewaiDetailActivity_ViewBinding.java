/*
 * Connects the views of a ShewaiDetailActivity layout to the activity's fields, then clears those
 * fields again. The constructor looks up each view by its id under the given source view and
 * stores it in the matching field, so it must run before the activity reads any of them. unbind()
 * drops the references and may be called only once per binding.
 */
package com.daltara.spsresident.activitys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.LoadingLayout;
import com.daltara.spsresident.widget.TitleLayout;

public class ShewaiDetailActivity_ViewBinding implements Unbinder {
  private ShewaiDetailActivity target;

  /**
   * Each lookup is required: if an id is absent or its view is not of the given class, the lookup
   * fails with an exception that names the field text passed in, and no later fields are set.
   */
  public ShewaiDetailActivity_ViewBinding(ShewaiDetailActivity target, View source) {
    this.target = target;

    target.mShewaiTitle = Utils.findRequiredViewAsType(source, R.id.shewai_title, "field 'mShewaiTitle'", TitleLayout.class);
    target.mTvForeignName = Utils.findRequiredViewAsType(source, R.id.tv_foreign_name, "field 'mTvForeignName'", TextView.class);
    target.mTvForeignManageName = Utils.findRequiredViewAsType(source, R.id.tv_foreign_manage_name, "field 'mTvForeignManageName'", TextView.class);
    target.mTvForeignManageId = Utils.findRequiredViewAsType(source, R.id.tv_foreign_manage_id, "field 'mTvForeignManageId'", TextView.class);
    target.mTvForeignManagePhone = Utils.findRequiredViewAsType(source, R.id.tv_foreign_manage_phone, "field 'mTvForeignManagePhone'", TextView.class);
    target.mTvForeignAddress = Utils.findRequiredViewAsType(source, R.id.tv_foreign_address, "field 'mTvForeignAddress'", TextView.class);
    target.mTvForeignPhone = Utils.findRequiredViewAsType(source, R.id.tv_foreign_phone, "field 'mTvForeignPhone'", TextView.class);
    target.mTvForeignApplyNum = Utils
        .findRequiredViewAsType(source, R.id.tv_foreign_apply_num, "field 'mTvForeignApplyNum'", TextView.class);
    target.mShewaiRv = Utils.findRequiredViewAsType(source, R.id.shewai_rv, "field 'mShewaiRv'", RecyclerView.class);
    target.mShewaiLoading = Utils.findRequiredViewAsType(source, R.id.shewai_loading, "field 'mShewaiLoading'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the field can be cleared before the activity's fields are
    // reset.
    ShewaiDetailActivity target = this.target;
    // A second call finds target already null and throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field stops the activity from keeping references to views of a layout
    // that is being torn down.
    target.mShewaiTitle = null;
    target.mTvForeignName = null;
    target.mTvForeignManageName = null;
    target.mTvForeignManageId = null;
    target.mTvForeignManagePhone = null;
    target.mTvForeignAddress = null;
    target.mTvForeignPhone = null;
    target.mTvForeignApplyNum = null;
    target.mShewaiRv = null;
    target.mShewaiLoading = null;
  }
}
