/*
 * Binds the widgets of a points-settlement form to fields of a SettlePointsTestActivity and routes
 * their clicks back to it, using the ButterKnife library's Unbinder contract. The constructor
 * looks up each view in a given root by resource id, stores it on the activity, and attaches a
 * listener to the tappable ones. Each listener calls the activity's single onClick method.
 * References to the tappable views are kept here so that unbind can later detach their listeners.
 * The constructor must run before any code uses those activity fields, and unbind must be called
 * at most once afterwards, when the views are no longer needed.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.TitleLayout;

/**
 * Holds the binding state for one activity instance between construction and unbind; the activity
 * fields it writes are set here, so they must be visible from this package.
 */
public class SettlePointsTestActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; unbind sets it to null and uses that null to
   * detect a second call.
   */
  private SettlePointsTestActivity target;

  /**
   * Each view field below keeps a raw reference to a view that got a click listener, purely so
   * unbind can remove that listener; there are 24 such fields in all.
   */
  private View viewChoosePlusItem1;

  private View viewRemarkPlusItem1;

  private View viewRemarkPlusItem2;

  private View viewRemarkPlusItem3;

  private View viewRemarkPlusItem4;

  private View viewChoosePlusItem5;

  private View viewRemarkPlusItem5;

  private View viewChoosePlusItem6;

  private View viewRemarkPlusItem6;

  private View viewChoosePlusItem7;

  private View viewRemarkPlusItem7;

  private View viewChoosePlusItem8;

  private View viewRemarkPlusItem8;

  private View viewChoosePlusItem9;

  private View viewRemarkPlusItem9;

  private View viewChoosePlusItem10;

  private View viewRemarkPlusItem10;

  private View viewChoosePlusItem11;

  private View viewRemarkPlusItem11;

  /**
   * The minus section contributes only its four remark icons as tappable views; no choose or
   * points widgets of that section are bound here.
   */
  private View viewRemarkMinusItem1;

  private View viewRemarkMinusItem2;

  private View viewRemarkMinusItem3;

  private View viewRemarkMinusItem4;

  /**
   * The only Button bound here; like the other tappable views it shares the activity's onClick
   * handler.
   */
  private View viewQueryButton;

  /**
   * Must be called on the main thread because it sets listeners on live views; source is the root
   * searched for every id, typically the activity's content view.
   */
  @UiThread
  public SettlePointsTestActivity_ViewBinding(SettlePointsTestActivity target, View source) {
    this.target = target;

    // A reused scratch reference, so the same found view can be both cast into a field and given a
    // listener without a second lookup.
    View view;
    // findRequiredViewAsType fails with an exception if the id is absent from source or the view
    // is not of the given class; the quoted description is only used to build that error message.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", TitleLayout.class);
    // Bound as a TextView, so an EditText or any other TextView subclass with this id also passes
    // the type check.
    target.mIdCardNumTv = Utils.findRequiredViewAsType(source, R.id.id_card_num_et, "field 'mIdCardNumTv'", TextView.class);
    // Tappable views are found and cast in two separate steps so the untyped result can be kept in
    // view for the listener and for the matching field in this class.
    view = Utils.findRequiredView(source, R.id.choose_plus_item1_tv, "field 'mChoosePlusItem1Tv' and method 'onClick'");
    target.mChoosePlusItem1Tv = Utils.castView(view, R.id.choose_plus_item1_tv, "field 'mChoosePlusItem1Tv'", TextView.class);
    // Saved so unbind can clear this view's listener later.
    viewChoosePlusItem1 = view;
    // ButterKnife's debouncing listener ignores a repeat tap that arrives before the previous one
    // has been handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every tappable view forwards here, so the activity must tell them apart by v.getId();
        // for example a tap on remark_plus_item3_iv arrives as v with getId() equal to
        // R.id.remark_plus_item3_iv.
        target.onClick(v);
      }
    });
    // The points views are only bound, never given a listener, so tapping them does nothing
    // through this class.
    target.mPointsPlusItem1Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item1_tv, "field 'mPointsPlusItem1Tv'", TextView.class);
    // Each plus item's remark icon is an ImageView that forwards its taps to onClick like the
    // choose views do.
    view = Utils.findRequiredView(source, R.id.remark_plus_item1_iv, "field 'mRemarkPlusItem1Iv' and method 'onClick'");
    target.mRemarkPlusItem1Iv = Utils.castView(view, R.id.remark_plus_item1_iv, "field 'mRemarkPlusItem1Iv'", ImageView.class);
    viewRemarkPlusItem1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Items 2 to 4 take their choice as typed text in an EditText, so unlike items 1 and 5 to 11
    // they get no click listener and no saved view field.
    target.mChoosePlusItem2Et = Utils.findRequiredViewAsType(source, R.id.choose_plus_item2_et, "field 'mChoosePlusItem2Et'", EditText.class);
    target.mPointsPlusItem2Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item2_tv, "field 'mPointsPlusItem2Tv'", TextView.class);
    // Same remark-icon pattern as item 1: find, cast to ImageView, save, and attach the shared
    // listener.
    view = Utils.findRequiredView(source, R.id.remark_plus_item2_iv, "field 'mRemarkPlusItem2Iv' and method 'onClick'");
    target.mRemarkPlusItem2Iv = Utils.castView(view, R.id.remark_plus_item2_iv, "field 'mRemarkPlusItem2Iv'", ImageView.class);
    viewRemarkPlusItem2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Item 3 follows item 2's layout: an editable entry, a plain points view, then a tappable
    // remark icon.
    target.mChoosePlusItem3Et = Utils.findRequiredViewAsType(source, R.id.choose_plus_item3_et, "field 'mChoosePlusItem3Et'", EditText.class);
    target.mPointsPlusItem3Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item3_tv, "field 'mPointsPlusItem3Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item3_iv, "field 'mRemarkPlusItem3Iv' and method 'onClick'");
    target.mRemarkPlusItem3Iv = Utils.castView(view, R.id.remark_plus_item3_iv, "field 'mRemarkPlusItem3Iv'", ImageView.class);
    viewRemarkPlusItem3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Item 4 is the last plus item whose choice is an EditText.
    target.mChoosePlusItem4Et = Utils.findRequiredViewAsType(source, R.id.choose_plus_item4_et, "field 'mChoosePlusItem4Et'", EditText.class);
    target.mPointsPlusItem4Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item4_tv, "field 'mPointsPlusItem4Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item4_iv, "field 'mRemarkPlusItem4Iv' and method 'onClick'");
    target.mRemarkPlusItem4Iv = Utils.castView(view, R.id.remark_plus_item4_iv, "field 'mRemarkPlusItem4Iv'", ImageView.class);
    viewRemarkPlusItem4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // From item 5 through item 11 the choose widget is again a tappable TextView, as in item 1.
    view = Utils.findRequiredView(source, R.id.choose_plus_item5_tv, "field 'mChoosePlusItem5Tv' and method 'onClick'");
    target.mChoosePlusItem5Tv = Utils.castView(view, R.id.choose_plus_item5_tv, "field 'mChoosePlusItem5Tv'", TextView.class);
    viewChoosePlusItem5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPointsPlusItem5Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item5_tv, "field 'mPointsPlusItem5Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item5_iv, "field 'mRemarkPlusItem5Iv' and method 'onClick'");
    target.mRemarkPlusItem5Iv = Utils.castView(view, R.id.remark_plus_item5_iv, "field 'mRemarkPlusItem5Iv'", ImageView.class);
    viewRemarkPlusItem5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Items 6 to 11 repeat item 5's triple of tappable choose view, plain points view and tappable
    // remark icon.
    view = Utils.findRequiredView(source, R.id.choose_plus_item6_tv, "field 'mChoosePlusItem6Tv' and method 'onClick'");
    target.mChoosePlusItem6Tv = Utils.castView(view, R.id.choose_plus_item6_tv, "field 'mChoosePlusItem6Tv'", TextView.class);
    viewChoosePlusItem6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPointsPlusItem6Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item6_tv, "field 'mPointsPlusItem6Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item6_iv, "field 'mRemarkPlusItem6Iv' and method 'onClick'");
    target.mRemarkPlusItem6Iv = Utils.castView(view, R.id.remark_plus_item6_iv, "field 'mRemarkPlusItem6Iv'", ImageView.class);
    viewRemarkPlusItem6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_plus_item7_tv, "field 'mChoosePlusItem7Tv' and method 'onClick'");
    target.mChoosePlusItem7Tv = Utils.castView(view, R.id.choose_plus_item7_tv, "field 'mChoosePlusItem7Tv'", TextView.class);
    viewChoosePlusItem7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPointsPlusItem7Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item7_tv, "field 'mPointsPlusItem7Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item7_iv, "field 'mRemarkPlusItem7Iv' and method 'onClick'");
    target.mRemarkPlusItem7Iv = Utils.castView(view, R.id.remark_plus_item7_iv, "field 'mRemarkPlusItem7Iv'", ImageView.class);
    viewRemarkPlusItem7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_plus_item8_tv, "field 'mChoosePlusItem8Tv' and method 'onClick'");
    target.mChoosePlusItem8Tv = Utils.castView(view, R.id.choose_plus_item8_tv, "field 'mChoosePlusItem8Tv'", TextView.class);
    viewChoosePlusItem8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPointsPlusItem8Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item8_tv, "field 'mPointsPlusItem8Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item8_iv, "field 'mRemarkPlusItem8Iv' and method 'onClick'");
    target.mRemarkPlusItem8Iv = Utils.castView(view, R.id.remark_plus_item8_iv, "field 'mRemarkPlusItem8Iv'", ImageView.class);
    viewRemarkPlusItem8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_plus_item9_tv, "field 'mChoosePlusItem9Tv' and method 'onClick'");
    target.mChoosePlusItem9Tv = Utils.castView(view, R.id.choose_plus_item9_tv, "field 'mChoosePlusItem9Tv'", TextView.class);
    viewChoosePlusItem9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPointsPlusItem9Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item9_tv, "field 'mPointsPlusItem9Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item9_iv, "field 'mRemarkPlusItem9Iv' and method 'onClick'");
    target.mRemarkPlusItem9Iv = Utils.castView(view, R.id.remark_plus_item9_iv, "field 'mRemarkPlusItem9Iv'", ImageView.class);
    viewRemarkPlusItem9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Resource names for items 10 and 11 follow the same pattern, so a new item needs its own ids,
    // fields, a saved view and matching lines in unbind.
    view = Utils.findRequiredView(source, R.id.choose_plus_item10_tv, "field 'mChoosePlusItem10Tv' and method 'onClick'");
    target.mChoosePlusItem10Tv = Utils.castView(view, R.id.choose_plus_item10_tv, "field 'mChoosePlusItem10Tv'", TextView.class);
    viewChoosePlusItem10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mPointsPlusItem10Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item10_tv, "field 'mPointsPlusItem10Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item10_iv, "field 'mRemarkPlusItem10Iv' and method 'onClick'");
    target.mRemarkPlusItem10Iv = Utils.castView(view, R.id.remark_plus_item10_iv, "field 'mRemarkPlusItem10Iv'", ImageView.class);
    viewRemarkPlusItem10 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.choose_plus_item11_tv, "field 'mChoosePlusItem11Tv' and method 'onClick'");
    target.mChoosePlusItem11Tv = Utils.castView(view, R.id.choose_plus_item11_tv, "field 'mChoosePlusItem11Tv'", TextView.class);
    viewChoosePlusItem11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Item 11's points view is the last non-clickable TextView in the plus section.
    target.mPointsPlusItem11Tv = Utils.findRequiredViewAsType(source, R.id.points_plus_item11_tv, "field 'mPointsPlusItem11Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.remark_plus_item11_iv, "field 'mRemarkPlusItem11Iv' and method 'onClick'");
    target.mRemarkPlusItem11Iv = Utils.castView(view, R.id.remark_plus_item11_iv, "field 'mRemarkPlusItem11Iv'", ImageView.class);
    viewRemarkPlusItem11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The minus section begins; its four remark icons are bound and wired exactly like the plus
    // remark icons.
    view = Utils.findRequiredView(source, R.id.remark_minus_item1_iv, "field 'mRemarkMinusItem1Iv' and method 'onClick'");
    target.mRemarkMinusItem1Iv = Utils.castView(view, R.id.remark_minus_item1_iv, "field 'mRemarkMinusItem1Iv'", ImageView.class);
    viewRemarkMinusItem1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_minus_item2_iv, "field 'mRemarkMinusItem2Iv' and method 'onClick'");
    target.mRemarkMinusItem2Iv = Utils.castView(view, R.id.remark_minus_item2_iv, "field 'mRemarkMinusItem2Iv'", ImageView.class);
    viewRemarkMinusItem2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_minus_item3_iv, "field 'mRemarkMinusItem3Iv' and method 'onClick'");
    target.mRemarkMinusItem3Iv = Utils.castView(view, R.id.remark_minus_item3_iv, "field 'mRemarkMinusItem3Iv'", ImageView.class);
    viewRemarkMinusItem3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.remark_minus_item4_iv, "field 'mRemarkMinusItem4Iv' and method 'onClick'");
    target.mRemarkMinusItem4Iv = Utils.castView(view, R.id.remark_minus_item4_iv, "field 'mRemarkMinusItem4Iv'", ImageView.class);
    viewRemarkMinusItem4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The query button is cast to Button, so a layout that gives this id to another widget type
    // fails here at bind time rather than on the first tap.
    view = Utils.findRequiredView(source, R.id.query_button, "field 'mQueryButton' and method 'onClick'");
    target.mQueryButton = Utils.castView(view, R.id.query_button, "field 'mQueryButton'", Button.class);
    viewQueryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The root container is bound last and gets no listener; a missing root_view id still aborts
    // binding even after all the listeners above have been attached.
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettlePointsTestActivity target = this.target;
    // A second call finds the target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, this binding is already
    // marked as unbound.
    this.target = null;

    // All 41 activity fields are set to null, so any activity code that reads a view after unbind
    // gets a NullPointerException instead of a stale view.
    target.mTitleLayout = null;
    target.mIdCardNumTv = null;
    target.mChoosePlusItem1Tv = null;
    target.mPointsPlusItem1Tv = null;
    target.mRemarkPlusItem1Iv = null;
    target.mChoosePlusItem2Et = null;
    target.mPointsPlusItem2Tv = null;
    target.mRemarkPlusItem2Iv = null;
    target.mChoosePlusItem3Et = null;
    target.mPointsPlusItem3Tv = null;
    target.mRemarkPlusItem3Iv = null;
    target.mChoosePlusItem4Et = null;
    target.mPointsPlusItem4Tv = null;
    target.mRemarkPlusItem4Iv = null;
    target.mChoosePlusItem5Tv = null;
    target.mPointsPlusItem5Tv = null;
    target.mRemarkPlusItem5Iv = null;
    target.mChoosePlusItem6Tv = null;
    target.mPointsPlusItem6Tv = null;
    target.mRemarkPlusItem6Iv = null;
    target.mChoosePlusItem7Tv = null;
    target.mPointsPlusItem7Tv = null;
    target.mRemarkPlusItem7Iv = null;
    target.mChoosePlusItem8Tv = null;
    target.mPointsPlusItem8Tv = null;
    target.mRemarkPlusItem8Iv = null;
    target.mChoosePlusItem9Tv = null;
    target.mPointsPlusItem9Tv = null;
    target.mRemarkPlusItem9Iv = null;
    target.mChoosePlusItem10Tv = null;
    target.mPointsPlusItem10Tv = null;
    target.mRemarkPlusItem10Iv = null;
    target.mChoosePlusItem11Tv = null;
    target.mPointsPlusItem11Tv = null;
    target.mRemarkPlusItem11Iv = null;
    target.mRemarkMinusItem1Iv = null;
    target.mRemarkMinusItem2Iv = null;
    target.mRemarkMinusItem3Iv = null;
    target.mRemarkMinusItem4Iv = null;
    target.mQueryButton = null;
    target.mRootView = null;

    // Removing each listener matters because every listener still points to the activity through
    // the captured constructor parameter; until it is removed, a view that outlives the activity
    // keeps it in memory and can still call onClick.
    viewChoosePlusItem1.setOnClickListener(null);
    viewChoosePlusItem1 = null;
    viewRemarkPlusItem1.setOnClickListener(null);
    viewRemarkPlusItem1 = null;
    viewRemarkPlusItem2.setOnClickListener(null);
    viewRemarkPlusItem2 = null;
    viewRemarkPlusItem3.setOnClickListener(null);
    viewRemarkPlusItem3 = null;
    viewRemarkPlusItem4.setOnClickListener(null);
    viewRemarkPlusItem4 = null;
    viewChoosePlusItem5.setOnClickListener(null);
    viewChoosePlusItem5 = null;
    viewRemarkPlusItem5.setOnClickListener(null);
    viewRemarkPlusItem5 = null;
    viewChoosePlusItem6.setOnClickListener(null);
    viewChoosePlusItem6 = null;
    viewRemarkPlusItem6.setOnClickListener(null);
    viewRemarkPlusItem6 = null;
    viewChoosePlusItem7.setOnClickListener(null);
    viewChoosePlusItem7 = null;
    viewRemarkPlusItem7.setOnClickListener(null);
    viewRemarkPlusItem7 = null;
    viewChoosePlusItem8.setOnClickListener(null);
    viewChoosePlusItem8 = null;
    viewRemarkPlusItem8.setOnClickListener(null);
    viewRemarkPlusItem8 = null;
    viewChoosePlusItem9.setOnClickListener(null);
    viewChoosePlusItem9 = null;
    viewRemarkPlusItem9.setOnClickListener(null);
    viewRemarkPlusItem9 = null;
    viewChoosePlusItem10.setOnClickListener(null);
    viewChoosePlusItem10 = null;
    viewRemarkPlusItem10.setOnClickListener(null);
    viewRemarkPlusItem10 = null;
    viewChoosePlusItem11.setOnClickListener(null);
    viewChoosePlusItem11 = null;
    viewRemarkPlusItem11.setOnClickListener(null);
    viewRemarkPlusItem11 = null;
    // The minus remark icons and the query button are detached in the same order they were bound.
    viewRemarkMinusItem1.setOnClickListener(null);
    viewRemarkMinusItem1 = null;
    viewRemarkMinusItem2.setOnClickListener(null);
    viewRemarkMinusItem2 = null;
    viewRemarkMinusItem3.setOnClickListener(null);
    viewRemarkMinusItem3 = null;
    viewRemarkMinusItem4.setOnClickListener(null);
    viewRemarkMinusItem4 = null;
    // After this line every saved view field is null, so this object holds no references to views
    // or to the activity.
    viewQueryButton.setOnClickListener(null);
    viewQueryButton = null;
  }
}
