/*
 * Confirms an order that exchanges score for a goods item. It shows the item, quantity, score cost
 * and delivery mode taken from the launching intent, collects a delivery address when needed, and
 * posts the purchase to the server. onCreate finishes at once unless both the SaleRecord and the
 * SaleGoods extras are present, so later methods can read both. On success the item's local stock
 * is reduced and handed back to the caller as the activity result. Leaving by the back arrow or
 * the back key goes through a confirmation dialog instead.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.bumptech.glide.Glide;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.bean.SaleRecord;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.EmojiOrNotEditText;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

/**
 * description：购买商品
 */

public class BuyGoodsActivity extends BaseActivity {


    @BindView(R.id.buy_goods_title_layout)
    TitleLayout mBuyGoodsTitleLayout;
    @BindView(R.id.vw_goods_item_img)
    ImageView mVwGoodsItemImg;
    @BindView(R.id.goods_name_tv)
    TextView mGoodsNameTv;
    @BindView(R.id.buy_number_tv)
    TextView mBuyNumberTv;
    @BindView(R.id.buy_score_tv)
    TextView mBuyScoreTv;
    @BindView(R.id.goods_deliver_tv)
    TextView mGoodsDeliverTv;
    @BindView(R.id.deliver_addr_title_tv)
    TextView mDeliverAddrTitleTv;
    @BindView(R.id.deliver_addr_et)
    EmojiOrNotEditText mDeliverAddrEt;
    @BindView(R.id.buy_goods_btn)
    Button mBuyGoodsBtn;

    /**
     * Order details chosen by the caller: goods id, quantity, score, delivery type and, for
     * non-zero types, a fixed address.
     */
    private SaleRecord saleRecord;
    private SaleGoods goods;
    /**
     * Kept so that onDestroy can pass the buy request to ApiClient.trySubscribe.
     */
    private Observable<JsonObject> request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_goods);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        saleRecord = intent.getParcelableExtra("goods_record");
        goods = intent.getParcelableExtra("goods_info");

        if (saleRecord == null||goods==null) {
            finish();
        } else {
            prepareData();
            initViews();
        }
    }

    private void prepareData() {

    }

    private void initViews() {
        setupTitle();
        bindGoodsInfo();
    }

    private void setupTitle() {
        mBuyGoodsTitleLayout.setTitle(getString(R.string.buy_goods_title), TitleLayout.WhichPlace.CENTER);
        mBuyGoodsTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showCancelDialog();
            }
        });

    }

    private void bindGoodsInfo() {
        if (goods != null) {
            mVwGoodsItemImg.setImageResource(R.drawable.default_loading_image);
            // Only the first image URL is loaded, and only if it is non-empty, is not the literal
            // text "null" and begins with http; otherwise the placeholder set above stays.
            if (goods != null && goods.getImages() != null && goods.getImages().size() > 0){
                String url = goods.getImages().get(0);
                if (!TextUtils.isEmpty(url) && !"null".equals(url) && url.startsWith("http")) {
                    Glide.with(getApplicationContext()).load(url).into(mVwGoodsItemImg);
                }
            }

            mGoodsNameTv.setText(goods.getName());
            String buyNumber = String.format(getResources().getString(R.string.buy_goods_num), saleRecord.getBuynum());
            // The number is coloured red by finding the first place its decimal text appears in
            // the formatted string. A buynum of 12 gives a red span two characters long, starting
            // at that index.
            int numberIndex = buyNumber.indexOf(String.valueOf(saleRecord.getBuynum()));
            SpannableStringBuilder builder = new SpannableStringBuilder(buyNumber);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            builder.setSpan(span, numberIndex, numberIndex + String.valueOf(saleRecord.getBuynum()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mBuyNumberTv.setText(builder);

            // The score line is coloured the same way, using the decimal text of buyscore.
            String buyScore = String.format(getResources().getString(R.string.buy_goods_score), saleRecord.getBuyscore());
            int scoreIndex = buyScore.indexOf(String.valueOf(saleRecord.getBuyscore()));
            SpannableStringBuilder builder2 = new SpannableStringBuilder(buyScore);
            ForegroundColorSpan span3 = new ForegroundColorSpan(Color.RED);
            builder2.setSpan(span3, scoreIndex, scoreIndex + String.valueOf(saleRecord.getBuyscore()).length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mBuyScoreTv.setText(builder2);

            // The delivery type indexes the goods_deliver_array labels. A type at or past the
            // array length leaves the text view unchanged.
            String[] strings = getResources().getStringArray(R.array.goods_deliver_array);
            if (saleRecord.getType() < strings.length) {
                mGoodsDeliverTv.setText(strings[saleRecord.getType()]);
            }
            // Type 0 means the buyer types a delivery address, so the field starts empty and
            // editable. Any other type shows the record's own address, read-only, under the
            // pick-up heading.
            if (saleRecord.getType() == 0) {
                mDeliverAddrTitleTv.setText(R.string.buy_goods_deliver_addr);
                mDeliverAddrEt.setText("");
                mDeliverAddrEt.setEnabled(true);
            } else {
                mDeliverAddrTitleTv.setText(R.string.buy_goods_take_addr);
                mDeliverAddrEt.setText(saleRecord.getAddr());
                mDeliverAddrEt.setEnabled(false);
            }

        }
    }


    @OnClick(R.id.buy_goods_btn)
    public void onClick() {
        // Only the typed address of type 0 is checked. Empty text, or more than 200 characters,
        // shows a toast and stops before any request is built.
        if (saleRecord.getType() == 0) {
            if (mDeliverAddrEt.getText().toString().equals("")) {
                showToast(R.string.buy_goods_addr_empty);
                return;
            }
            if (mDeliverAddrEt.getText().toString().length() > 200) {
                showToast(R.string.buy_goods_addr_too_long);
                return;
            }
        }

        hiddenInput(mDeliverAddrEt);
        submitOrder();
    }

    private void submitOrder() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        long userId = UserInfoHelper.getInstance().getUserInfo().getUid();
        // The request is built only when a non-blank access token and a positive user id are
        // present. The address sent is the typed text for type 0 and the record's address for any
        // other type.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token) && userId > 0) {
            request = ApiClient.getInstance().getApiService().buyGoods(token,saleRecord.getGoodsid(),
                    userId,
                    saleRecord.getBuynum(),
                    saleRecord.getBuyscore(),
                    saleRecord.getType(),
                    saleRecord.getType() == 0 ? mDeliverAddrEt.getText().toString() : saleRecord.getAddr(),
                    0, "");
            ApiClient.getInstance().subscribe(request, DataRequestType.DATA_REQUEST_TYPE_GET_USERINFO,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onSuccess(DataRequestType type, JsonObject response) {
                            dismissLoadingDialog();
                            showToast(R.string.buy_goods_success);
                            // Mirrors the purchase in the local copy, so stock of 10 with a buynum
                            // of 3 becomes 7. The copy is returned under goods_info with
                            // RESULT_OK.
                            goods.setNumber(goods.getNumber() - saleRecord.getBuynum());
                            Intent intent = new Intent();
                            intent.putExtra("goods_info", goods);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onError2(DataRequestType type, String errorMessage) {
                            dismissLoadingDialog();
                            showToast(errorMessage);
                        }
                    });
        }
        showLoadingDialog();
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    private void showCancelDialog() {
        OriDialog cancelDialog = new OriDialog(BuyGoodsActivity.this, null,
                getString(R.string.dialog_cancel_buy_message),
                getString(R.string.dialog_confirm), getString(R.string.dialog_cancel));
        // Only the confirm button is handled; it closes the screen without sending any order.
        cancelDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                finish();
            }
        });
        cancelDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored request is passed to ApiClient.trySubscribe when the screen is destroyed; it
        // is still null if no order was submitted.
        ApiClient.getInstance().trySubscribe(request);
    }
}
