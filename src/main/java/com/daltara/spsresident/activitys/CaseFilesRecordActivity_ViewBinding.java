/*
 * Connects CaseFilesRecordActivity's annotated fields and its onClick method to the views of the
 * activity's layout. The constructor looks up each view by id and casts it. ButterKnife throws
 * IllegalStateException, naming the field, when a view is missing or has the wrong type. unbind
 * reverses this: it clears every field, removes the click listener and drops the target, and it
 * may be called only once.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

public class CaseFilesRecordActivity_ViewBinding implements Unbinder {
  private CaseFilesRecordActivity target;

  /**
   * Kept so unbind can remove the click listener installed here.
   */
  private View haveImgView;

  @UiThread
  public CaseFilesRecordActivity_ViewBinding(final CaseFilesRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitlelayout = Utils.findRequiredViewAsType(source, R.id.titlelayout, "field 'mTitlelayout'", TitleLayout.class);
    target.mCaseTitle = Utils.findRequiredViewAsType(source, R.id.case_title, "field 'mCaseTitle'", TextView.class);
    target.mCaseTime = Utils.findRequiredViewAsType(source, R.id.case_time, "field 'mCaseTime'", TextView.class);
    target.mCaseNote = Utils.findRequiredViewAsType(source, R.id.case_note, "field 'mCaseNote'", TextView.class);
    target.mCaseImg = Utils.findRequiredViewAsType(source, R.id.case_img, "field 'mCaseImg'", ImageView.class);
    target.mPicCount = Utils.findRequiredViewAsType(source, R.id.pic_count, "field 'mPicCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.have_img, "field 'mHaveImg' and method 'onClick'");
    target.mHaveImg = Utils.castView(view, R.id.have_img, "field 'mHaveImg'", RelativeLayout.class);
    haveImgView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first
    // one. This comes on top of the activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mRecordRecyclerview = Utils.findRequiredViewAsType(source, R.id.record_recyclerview, "field 'mRecordRecyclerview'", RecyclerView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CaseFilesRecordActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitlelayout = null;
    target.mCaseTitle = null;
    target.mCaseTime = null;
    target.mCaseNote = null;
    target.mCaseImg = null;
    target.mPicCount = null;
    target.mHaveImg = null;
    target.mRecordRecyclerview = null;
    target.mLlContent = null;

    // Removing the listener stops the view from keeping a reference to the activity after unbind.
    haveImgView.setOnClickListener(null);
    haveImgView = null;
  }
}
