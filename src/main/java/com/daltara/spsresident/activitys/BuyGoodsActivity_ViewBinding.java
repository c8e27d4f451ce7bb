/*
 * Connects BuyGoodsActivity's annotated view fields and click handler to a view hierarchy. The
 * constructor looks up each view by id, checks its type and stores it in the activity; unbind
 * later clears those fields and the click listener. Lookups use the required variants, so a
 * missing or wrongly typed view fails at bind time rather than as a later null.
 */
package com.daltara.spsresident.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltara.spsresident.R;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.TitleLayout;

public class BuyGoodsActivity_ViewBinding implements Unbinder {
  private BuyGoodsActivity target;

  /**
   * Kept so that unbind can remove the listener from the buy button after the activity fields are
   * cleared.
   */
  private View buyGoodsBtnView;

  @UiThread
  public BuyGoodsActivity_ViewBinding(final BuyGoodsActivity target, View source) {
    this.target = target;

    View view;
    target.mBuyGoodsTitleLayout = Utils.findRequiredViewAsType(source, R.id.buy_goods_title_layout, "field 'mBuyGoodsTitleLayout'", TitleLayout.class);
    target.mVwGoodsItemImg = Utils.findRequiredViewAsType(source, R.id.vw_goods_item_img, "field 'mVwGoodsItemImg'", ImageView.class);
    target.mGoodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'mGoodsNameTv'", TextView.class);
    target.mBuyNumberTv = Utils.findRequiredViewAsType(source, R.id.buy_number_tv, "field 'mBuyNumberTv'", TextView.class);
    target.mBuyScoreTv = Utils.findRequiredViewAsType(source, R.id.buy_score_tv, "field 'mBuyScoreTv'", TextView.class);
    target.mGoodsDeliverTv = Utils.findRequiredViewAsType(source, R.id.goods_deliver_tv, "field 'mGoodsDeliverTv'", TextView.class);
    target.mDeliverAddrTitleTv = Utils.findRequiredViewAsType(source, R.id.deliver_addr_title_tv, "field 'mDeliverAddrTitleTv'", TextView.class);
    target.mDeliverAddrEt = Utils.findRequiredViewAsType(source, R.id.deliver_addr_et, "field 'mDeliverAddrEt'", EmojiOrNotEditText.class);
    // The buy button is both a field and the click target, so it is found once and then cast, with
    // an error message naming both uses.
    view = Utils.findRequiredView(source, R.id.buy_goods_btn, "field 'mBuyGoodsBtn' and method 'onClick'");
    target.mBuyGoodsBtn = Utils.castView(view, R.id.buy_goods_btn, "field 'mBuyGoodsBtn'", Button.class);
    buyGoodsBtnView = view;
    // Debounced, so rapid repeated taps do not call onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BuyGoodsActivity target = this.target;
    // Because target is nulled first, a second call to unbind throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBuyGoodsTitleLayout = null;
    target.mVwGoodsItemImg = null;
    target.mGoodsNameTv = null;
    target.mBuyNumberTv = null;
    target.mBuyScoreTv = null;
    target.mGoodsDeliverTv = null;
    target.mDeliverAddrTitleTv = null;
    target.mDeliverAddrEt = null;
    target.mBuyGoodsBtn = null;

    // The listener is detached from the stored view rather than from the cleared activity field.
    buyGoodsBtnView.setOnClickListener(null);
    buyGoodsBtnView = null;
  }
}
