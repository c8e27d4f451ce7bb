/*
 * Shows one exchange order passed in by the launching intent and lets the user confirm taking the
 * goods or cancel the order. onCreate binds the views, then initExtraData reads the record and its
 * goods. Only when both exist does initContent fill the title, the order and goods text, the
 * button visibility and the image banner. Either button opens a confirmation dialog whose positive
 * choice calls requestUpdateOrder, which stores the update type in requestType before sending. The
 * shared callback reads that field to pick its toast and closes the screen on success.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Banner;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.bean.SaleRecord;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class OrderInfoActivity extends BaseActivity {

    @BindView(R.id.order_title_layout)
    TitleLayout mOrderTitleLayout;
    @BindView(R.id.banner_view_pager)
    AutoRollViewPager mBannerViewPager;
    @BindView(R.id.goods_name_tv)
    TextView mGoodsNameTv;
    @BindView(R.id.goods_point_tv)
    TextView mGoodsPointTv;
    @BindView(R.id.goods_number_tv)
    TextView mGoodsNumberTv;
    @BindView(R.id.goods_num_layout)
    LinearLayout mGoodsNumLayout;
    @BindView(R.id.goods_desc_tv)
    TextView mGoodsDescTv;
    @BindView(R.id.goods_deliver_tv)
    TextView mGoodsDeliverTv;
    @BindView(R.id.tv_remark)
    TextView mTvRemark;
    @BindView(R.id.goods_remark_tv)
    TextView mGoodsRemarkTv;
    @BindView(R.id.order_status_tv)
    TextView mOrderStatusTv;
    @BindView(R.id.buy_time_tv)
    TextView mBuyTimeTv;
    @BindView(R.id.buy_number_tv)
    TextView mBuyNumberTv;
    @BindView(R.id.buy_score_tv)
    TextView mBuyScoreTv;
    @BindView(R.id.confirm_take_btn)
    Button mConfirmTakeBtn;
    @BindView(R.id.cancel_order_btn)
    Button mCancelOrderBtn;

    /**
     * Order record from the "goods_record" extra; non-null once initExtraData returns true, and
     * updateButtons and the success callback read it without a null check.
     */
    private SaleRecord saleRecord;
    /**
     * Goods category from the "goods_type" extra, 2 when absent; 2 hides the quantity row, is the
     * only value that can show the take button, and is sent as the update type when cancelling.
     */
    private int goodsType;
    /**
     * Goods nested in saleRecord; initExtraData closes the screen when this is null.
     */
    private SaleGoods saleGoods;

    // 1 means the last request confirmed taking the goods; picks the result message
    private int requestType = 1;

    /**
     * Last update request sent, kept so onDestroy can pass it to the API client; null until an
     * update is sent.
     */
    private Observable<JsonObject> request;
    /**
     * Serves both the take and the cancel update, so it has no way to tell them apart except
     * requestType, set just before each request is subscribed.
     */
    private ResponseCallback<JsonObject> requestCallback = new ResponseCallback<JsonObject>() {

        @Override
        public void onSuccess(DataRequestType type, JsonObject response) {
            if (requestType == 1) {
                // The take message is a format string filled with the record's buyscore, e.g. a
                // buyscore of 30 puts 30 into its placeholder.
                String format = getResources().getString(R.string.order_take_success);
                String takeMessage = String.format(format, saleRecord.getBuyscore());
                showToast(takeMessage);
            } else {
                showToast(R.string.order_cancel_success);
            }
            // Either successful update closes this screen; the error branch only shows a toast and
            // leaves the screen open so the user can try again.
            finish();
        }

        @Override
        public void onError2(DataRequestType type, String message) {
            if (requestType == 1) {
                showToast(R.string.order_take_fail);
            } else {
                showToast(R.string.order_cancel_fail);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // Binding has to run before initContent, because every view field stays null until it
        // does.
        ButterKnife.bind(OrderInfoActivity.this);
        // When the extras lack a record or goods, initExtraData has already called finish, so no
        // view is filled.
        if (initExtraData()) {
            initViews();
            initContent();
        }
    }

    private boolean initExtraData() {
        Intent intent = getIntent();
        this.goodsType = intent.getIntExtra("goods_type", 2);
        saleRecord = intent.getParcelableExtra("goods_record");
        if (saleRecord == null) {
            finish();
            return false;
        }
        saleGoods = saleRecord.getGoodsInfo();
        if (saleGoods == null) {
            finish();
            return false;
        }
        return true;
    }

    private void initViews() {
    }

    private void initContent() {
        initTitle();
        bindOrderInfo();
        updateButtons();
        loadBanner();
    }

    private void initTitle() {
        mOrderTitleLayout.setTitle(getString(R.string.interaction_order_info), TitleLayout.WhichPlace.CENTER);
        mOrderTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void bindOrderInfo() {

        if (saleRecord != null) {
            String[] orderState = getResources().getStringArray(R.array.order_status_array);
            // The status is used as an index into order_status_array; a status past the end of the
            // array leaves the view's existing text.
            if (saleRecord.getStatus() < orderState.length) {
                mOrderStatusTv.setText(orderState[saleRecord.getStatus()]);
            }
            // Record type 1 with status 0 replaces the array text with order_self_get_status.
            if (saleRecord.getType() == 1 && saleRecord.getStatus() == 0) {
                mOrderStatusTv.setText(R.string.order_self_get_status);
            }
            mBuyTimeTv.setText(DateUtils.formatData(saleRecord.getBuytime()));
            mBuyScoreTv.setText(String.valueOf(saleRecord.getBuyscore()));
            mBuyNumberTv.setText(String.valueOf(saleRecord.getBuynum()));
        }
        if (saleGoods != null) {
            mGoodsNameTv.setText(saleGoods.getName());
            mGoodsDescTv.setText(saleGoods.getDescription());
            // Score and stock get unit suffixes from resources, e.g. a score of 200 shows "200"
            // followed by goods_point_unit.
            mGoodsPointTv.setText(String.valueOf(saleGoods.getScore()) + getString(R.string.goods_point_unit));
            mGoodsNumberTv.setText(String.valueOf(saleGoods.getNumber()) + getString(R.string.goods_number_unit));
            if (goodsType == 2) {
                mGoodsNumLayout.setVisibility(View.GONE);
            }
            String[] deliver = getResources().getStringArray(R.array.goods_deliver_array);
            // The goods type indexes goods_deliver_array under the same length check as the
            // status.
            if (saleGoods.getType() < deliver.length) {
                mGoodsDeliverTv.setText(deliver[saleGoods.getType()]);
            }
            // Type 0 shows the goods' own remark; any other type relabels the row with
            // goods_remark_1 and shows the record's address instead.
            if (saleGoods.getType() == 0) {
                mGoodsRemarkTv.setText(saleGoods.getRemark());
            } else {
                mTvRemark.setText(R.string.goods_remark_1);
                mGoodsRemarkTv.setText(saleRecord.getAddr());
            }
        }
    }

    private void updateButtons() {
        // Example: goodsType 2 with status 0 shows both buttons, goodsType 1 with status 0 shows
        // only cancel, and any status of 1 or more hides both.
        if (goodsType == 2 && saleRecord.getStatus() < 1) {
            mConfirmTakeBtn.setVisibility(View.VISIBLE);
        } else {
            mConfirmTakeBtn.setVisibility(View.GONE);
        }
        if (saleRecord.getStatus() <= 0) {
            mCancelOrderBtn.setVisibility(View.VISIBLE);
        } else {
            mCancelOrderBtn.setVisibility(View.GONE);
        }
    }

    private void loadBanner() {
        if (saleGoods != null) {
            List<Banner>  mBannerList=new ArrayList<>();
            // Each image URL becomes one banner with the default image as its placeholder; a null
            // or empty list yields a single banner with an empty URL, so the pager still has one
            // page.
            if (saleGoods.getImages() != null && saleGoods.getImages().size() > 0) {

                for (int i = 0; i < saleGoods.getImages().size(); i++) {
                    Banner banner = new Banner("", saleGoods.getImages().get(i), R.drawable.default_rect_image, "");
                    mBannerList.add(banner);
                }
            } else {
                Banner banner = new Banner("", "", R.drawable.default_rect_image, "");
                mBannerList.add(banner);
            }
            mBannerViewPager.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mBannerViewPager.setData(mBannerList);
            // Auto-roll starts only with two or more pages, e.g. three images roll and a single
            // image stays still.
            if (mBannerList.size() > 1) {
                mBannerViewPager.setAutoRoll(true);
            }

        }
    }

    @OnClick({R.id.confirm_take_btn, R.id.cancel_order_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_take_btn:
                showConfirmTakeDialog();
                break;
            case R.id.cancel_order_btn:
                showCancelOrderDialog();
                break;
        }
    }

    private void showConfirmTakeDialog() {
        String title = null;
        String message = getString(R.string.dialog_confirm_take_message);
        String positiveStr = getString(R.string.dialog_confirm);
        String negativeStr = getString(R.string.dialog_cancel);
        OriDialog originDialog = new OriDialog(this, title, message, positiveStr, negativeStr);
        originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // Confirming a take always sends update type 1, which matches the requestType 1
                // branch of the callback.
                requestUpdateOrder(1);
            }
        });
        originDialog.show();
    }

    private void showCancelOrderDialog() {
        String title = null;
        String message = getString(R.string.dialog_cancel_order_message);
        String positiveStr = getString(R.string.dialog_confirm);
        String negativeStr = getString(R.string.dialog_cancel);
        OriDialog originDialog = new OriDialog(this, title, message, positiveStr, negativeStr);
        originDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                // Cancelling sends goodsType as the update type, so requestType becomes the goods
                // type (2 by default) and the callback picks its messages by whether that equals
                // 1.
                requestUpdateOrder(goodsType);
            }
        });
        originDialog.show();
    }

    private void requestUpdateOrder(int type) {
        if (saleRecord == null) {
            return;
        }
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // Without a non-blank access token or a positive record id, the update is dropped and no
        // message is shown.
        if (StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken) || saleRecord.getId() <= 0) {
            return;
        }
        // Set before subscribing, because the callback runs only after the response arrives and
        // reads this field to know which action it answers.
        requestType = type;
        request = ApiClient.getInstance().getApiService().updateOrderGoods(accessToken, saleRecord.getId(), type, "");
        ApiClient.getInstance().subscribe(request, DataRequestType.DATA_REQUEST_TYPE_UPDATE_ORDER_GOODS, requestCallback);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes the last update request, null when none was sent, to the API client as the screen
        // goes away.
        ApiClient.getInstance().trySubscribe(request);
    }
}
