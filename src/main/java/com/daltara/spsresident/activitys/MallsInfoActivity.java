/*
 * Shows one points-exchange gift, either as a product to redeem or as a past exchange order,
 * depending on whether the intent carries "mall" or "myexchange"; when only the order is given,
 * the gift is taken from it. The views switch between a redeem panel and an order panel depending
 * on whether exchange is null. Redeeming runs in a fixed order: click checks, a confirmation
 * dialog, a session refresh via getUserInfo, then exchangeGift. sessionCallback calls
 * requestExchange whether the refresh succeeds or fails, and the outcome reaches the caller
 * through setResult before finish.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.GiftBean;
import com.daltara.spsresident.bean.MyExchangeBean;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.AutoRollViewPager;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换详情与订单的详情页面
 */
public class MallsInfoActivity extends BaseActivity implements ResponseCallback<JsonObject> {

    private static final String TAG = MallsInfoActivity.class.getSimpleName();

    @BindView(R.id.goods_title_layout) TitleLayout mGoodsTitleLayout;
    @BindView(R.id.banner_view_pager) AutoRollViewPager mBannerViewPager;
    @BindView(R.id.goods_name_tv) TextView mGoodsNameTv;
    @BindView(R.id.goods_point_tv) TextView mGoodsPointTv;
    @BindView(R.id.total_num_ll) LinearLayout totalNumLl;
    @BindView(R.id.goods_number_tv) TextView mGoodsNumberTv;
    @BindView(R.id.goods_desc_tv) TextView mGoodsDescTv;
    @BindView(R.id.buy_goods_btn) Button mBuyGoodsBtn;
    @BindView(R.id.receive_notice_tv) TextView receiveNoticeTv;
    @BindView(R.id.order_status_tv) TextView orderStatusTv;
    @BindView(R.id.pay_money_time_tv) TextView payMoneyTimeTv;
    @BindView(R.id.pay_point_tv) TextView payPointTv;
    @BindView(R.id.modify_ll) LinearLayout modifyLl;
    @BindView(R.id.show_ll) LinearLayout showLl;


    /**
     * Filled from "mall" or, failing that, from the exchange order, so it is non-null once
     * onCreate gets past its early exit.
     */
    private GiftBean gift;

    /**
     * Non-null only when a past order is shown; its presence selects order mode in every view
     * method below.
     */
    private MyExchangeBean exchange;

    /**
     * Overwritten from gift.getStocks() in fillGoodsInfo.
     */
    private int stockCount = 10;

    /**
     * Kept in a field so onDestroy can pass the session request to ApiClient.trySubscribe.
     */
    private Observable<Entity<Session>> sessionRequest;

    // Refreshes the cached user session, then carries on with the exchange request either way
    private ResponseCallback<Entity<Session>> sessionCallback = new ResponseCallback<Entity<Session>>() {
        // The session fields are saved one after another, so if a step throws (for example on a
        // null session or missing lbs config), the saves before it stay in place. The exception is
        // only logged, and the exchange is sent regardless.
        @Override
        public void onSuccess(DataRequestType requestType, Entity<Session> sessionBaseResponse) {
            dismissLoadingDialog();
            if (sessionBaseResponse != null) {
                try {
                    Session session = sessionBaseResponse.getData();
                    UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                    userInfoHelper.saveUserInfo(session.getUserinfo());
                    userInfoHelper.setVerifyInfo(session.getVerifyInfo());
                    userInfoHelper.setStringList(session.getForbidMds());
                    userInfoHelper.setAccessToken(session.getAtoken());
                    userInfoHelper.saveCommunity(session.getCommunity());
                    userInfoHelper.setSubAccount(session.getUserinfo().getRlySubAccount(), true);
                    // Appending the yuntuid to an empty string turns it into the String that
                    // saveMapConfig takes.
                    MapConfig.getInstance().saveMapConfig(session.getLbsConfig().getKey(), session.getLbsConfig().getTableid(), session.getUserinfo().getYuntuid() + "", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            requestExchange();
        }

        @Override
        public void onError2(DataRequestType dataRequest, String message) {
            dismissLoadingDialog();
            requestExchange();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_malls_info);

        ButterKnife.bind(this);
        gift = getIntent().getParcelableExtra("mall");
        exchange = getIntent().getParcelableExtra("myexchange");
        // With neither extra there is nothing to display, so the screen closes; the return keeps
        // initViews from reading null beans.
        if (gift == null && exchange == null) {
            finish();
            return;
        }
        // Order mode without a separate gift extra: the product details shown come from the order
        // itself.
        if (gift == null) {
            gift = exchange.getGift();
        }
        initData();
        initViews();
    }

    private void initData() {
    }

    private void initViews() {
        // Order of calls: setupTitle, then fillGoodsInfo, setupBanner and updateOrderInfo, all
        // reading the gift and exchange fields set in onCreate.
        setupTitle();
        fillGoodsInfo();
        setupBanner();
        updateOrderInfo();
    }

    /**
     * Redeem mode shows modifyLl and hides showLl. Order mode hides the stock row and the redeem
     * panel, then fills in status, time and points paid. Status 0 shows no_receive; any other
     * value shows has_receive.
     */
    private void updateOrderInfo() {
        if (exchange == null) {
            modifyLl.setVisibility(View.VISIBLE);
            showLl.setVisibility(View.GONE);

        } else {
            totalNumLl.setVisibility(View.GONE);
            modifyLl.setVisibility(View.GONE);
            showLl.setVisibility(View.VISIBLE);
            if (exchange.getStatus() == 0) {
                orderStatusTv.setText(R.string.no_receive);
            } else {
                orderStatusTv.setText(R.string.has_receive);
            }
            String time = DateUtils.formatData(exchange.getCreatetime());
            payMoneyTimeTv.setText(time);
            // Appending "" turns the int into text; passing a bare int to setText would be read as
            // a string resource ID.
            payPointTv.setText(exchange.getPoints() + "");
        }
    }

    private void setupTitle() {
        if (exchange == null) {
            mGoodsTitleLayout.setTitle(getString(R.string.interaction_goods_info),
                    TitleLayout.WhichPlace.CENTER);
        } else{
            mGoodsTitleLayout.setTitle(getString(R.string.interaction_order_info),
                    TitleLayout.WhichPlace.CENTER);
        }
        mGoodsTitleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
    }

    private void fillGoodsInfo() {
        if (gift != null) {
            stockCount = gift.getStocks();
            // A stock of 0 disables the buy button; any other count enables it.
            if (stockCount == 0) {
                mBuyGoodsBtn.setEnabled(false);
            } else {
                mBuyGoodsBtn.setEnabled(true);
            }
            mGoodsNameTv.setText(gift.getName());
            mGoodsDescTv.setText(gift.getDescription());
            // In order mode the points actually paid are shown, instead of the gift's current
            // price.
            if (exchange != null) {
                mGoodsPointTv.setText(exchange.getPoints() + "");
            } else {
                mGoodsPointTv.setText(gift.getPoints() + "");
            }
            mGoodsNumberTv.setText(gift.getStocks() + getString(R.string.goods_number_unit));
            receiveNoticeTv.setText(gift.getInform());
        }
    }

    private void setupBanner() {
        // The list gets exactly one entry, the gift image or an empty URL with the default
        // drawable, so with one entry the size check below leaves auto-roll off.
        List<Banner> bannerList = new ArrayList<>();
        if (gift != null && !TextUtils.isEmpty(gift.getImage())) {
            bannerList.add(new Banner("", gift.getImage(), R.drawable.default_rect_image, ""));
        } else {
            bannerList.add(new Banner("", "", R.drawable.default_rect_image, ""));
        }
        mBannerViewPager.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mBannerViewPager.setData(bannerList);
        if (bannerList.size() > 1) {
            mBannerViewPager.setAutoRoll(true);
        }
        mBannerViewPager.setOnItemPicClickListener(new AutoRollViewPager.OnItemPicClickListener() {
            @Override
            public void onItemPicClick(String url) {
                // Tapping the banner opens AuditImagesActivity on a one-item URL list at position
                // 0, without a download button.
                ArrayList<String> urls = new ArrayList<>();
                urls.add(url);
                Intent intent = new Intent(MallsInfoActivity.this, AuditImagesActivity.class);
                intent.putStringArrayListExtra("arraylist_urls", urls);
                intent.putExtra("photo_position", 0);
                intent.putExtra("need_download_button", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.buy_goods_btn})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.buy_goods_btn:
                // The checks run in order, and each stops at break: a rapid repeat tap, the
                // real-name check, then the point balance. For example, a gift costing 300 against
                // a balance of 250 shows score_empty and no dialog.
                if (CommonUtils.isFastDoubleClick()){
                    break;
                }
                if (!UserInfoHelper.getInstance().checkRealName(this)) {
                    break;
                }
                if (gift.getPoints()> UserInfoHelper.getInstance().getUserInfo().getPoints()){
                    showToast(getString(R.string.score_empty));
                    break;
                }
                OriDialog dialog = new OriDialog(this, null, getResources().getString(R.string.confirm_exchange_product),
                        getResources().getString(R.string.dialog_confirm), getResources()
                        .getString(R.string.dialog_cancel));
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // Confirming starts the session refresh first; the exchange itself is sent
                        // from sessionCallback once that refresh answers.
                        requestUserInfo();
                    }
                });
                dialog.show();
                break;
        }
    }

    private void requestUserInfo() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();

        String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        // With a blank access token, no refresh is sent and sessionCallback is never invoked, so
        // requestExchange is not reached from this path.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            sessionRequest = ApiClient
                    .getInstance()
                    .getApiService()
                    .getUserInfo(accessToken, deviceId, String.valueOf(UserInfoHelper.getInstance().getAppType()));
            ApiClient
                    .getInstance()
                    .subscribe(sessionRequest, DataRequestType.DATA_REQUEST_TYPE_GET_USERINFO, sessionCallback);
        }
        showLoadingDialog();

    }

    /**
     * Results come back to this activity's own onSuccess and onError2, tagged
     * DATA_REQUEST_TYPE_EXCHANGE.
     */
    private void requestExchange() {
        showLoadingDialog();
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            Observable request = ApiClient
                    .getInstance()
                    .getApiService().exchangeGift(accessToken, gift.getId());
            ApiClient
                    .getInstance()
                    .subscribe(request, DataRequestType.DATA_REQUEST_TYPE_EXCHANGE, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending session request, if one was created, is handed to ApiClient.trySubscribe as
        // the activity is destroyed.
        ApiClient.getInstance().trySubscribe(sessionRequest);
    }

    @Override
    public void onSuccess(DataRequestType dataRequestType, JsonObject apiResponse) {
        // Only exchange results are handled here; the tag separates them from other request types
        // that could reach this callback.
        if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_EXCHANGE) {
            dismissLoadingDialog();
            showToast(getResources().getString(R.string.exchange_succeed));
            // The cost is deducted from the cached balance so it matches without refetching, for
            // example 500 minus 120 leaves 380.
            UserInfoHelper.getInstance().getUserInfo().setPoints(UserInfoHelper.getInstance().getUserInfo().getPoints() - gift.getPoints());
            // The opener receives result code 21 after a successful exchange.
            setResult(21);
            finish();
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String s) {
        if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_EXCHANGE) {
            dismissLoadingDialog();
            showToast(s);
            // The error text is always toasted. Only when it equals the total_zero string is
            // result code 41 set and the screen closed; otherwise the user stays on this page.
            if (!TextUtils.isEmpty(s) && s.equals(getString(R.string.total_zero))) {
                setResult(41);
                finish();
            }
        }
    }
}
