/*
 * Runs the points mall: it shows the user's avatar and point balance, lists the gifts that are
 * still in stock in a two-column grid, and exchanges a gift for points. The balance first comes
 * from the locally cached user info and is shown again after the session request returns. That
 * request may update the cache first. The gift list and the exchange share exchangeCallback, which
 * branches on the DataRequestType flag. The points and exchangePoints fields carry state from a
 * confirmed exchange to its success branch, which deducts the cost locally. Results from the
 * detail and exchange-history screens decide whether to reload, chain to another screen, or close.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.MallAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.GiftBean;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.system.DaltaraApplicationLike;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GlideUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.RoundedImageView;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ScoreMallActivity extends BaseActivity implements MallAdapter.GiftActionListener {

    private View loadingLayout;
    private TextView pointsText;
    private RoundedImageView userPicView;
    private RecyclerView recyclerView;

    /**
     * The balance on screen. refreshPoints reloads it from the cached user info, onExchange
     * compares it with gift costs, and a successful exchange decreases it.
     */
    private int points;
    /**
     * Cost of the gift last confirmed; set in onExchange and deducted in the exchange success branch.
     */
    private int exchangePoints;

    /**
     * These observables are kept so that onDestroy can pass them to trySubscribe. Each one stays
     * null until its request is started, and no request starts while the access token is blank.
     * exchangeRequest holds the mall-list request, and exchangeRequestHandle holds the exchange
     * request.
     */
    Observable<Entity<Session>> userInfoRequest;
    Observable<JsonObject> exchangeRequest;
    Observable<JsonObject> exchangeRequestHandle;

    MallAdapter mallAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_mall);
        initViews();
        // Runs after initViews because refreshPoints writes into views that initViews looks up.
        refreshAll();
    }


    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.tl_title);
        titleLayout.setTitle(getString(R.string.interaction_point_mall), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setIcon(R.drawable.help, TitleLayout.WhichPlace.RIGHT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick()) {
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_interaction), getString(R.string.interaction_point_mall));
                }
            }
        });
        findViewById(R.id.my_exchange_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MyExchangeActivity.class);
                startActivity(intent);
            }
        });

        loadingLayout = findViewById(R.id.loading_layout);
        // Stays visible until a mall-list callback hides it, on either success or error.
        loadingLayout.setVisibility(View.VISIBLE);
        pointsText = findViewById(R.id.tv_my_points);
        userPicView = findViewById(R.id.riv_user_pic);
        userPicView.setDefaultImageResId(R.drawable.default_head_image);
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        recyclerView.setHasFixedSize(true);
        // The adapter starts without data and is filled later by showGifts.
        mallAdapter = new MallAdapter(R.layout.item_mall_list, null);
        mallAdapter.setListener(this);
        recyclerView.setAdapter(mallAdapter);

    }


    /**
     * refreshPoints shows the cached values at once. loadUserInfo calls it again when the session
     * request finishes, whether the request succeeds or fails.
     */
    private void refreshAll() {
        refreshPoints();
        loadUserInfo();
        loadMallList();
    }

    private void refreshPoints() {
        GlideUtils.loadCircleImage(DaltaraApplicationLike.getInstance().getAppContext(), userPicView, UserInfoHelper.getInstance().getUserInfo().getIcon(), R.drawable.default_head_image);
        points = UserInfoHelper.getInstance().getUserInfo().getPoints();
        pointsText.setText(points + " " + getResources().getString(R.string.goods_point_unit));
    }

    private void loadUserInfo() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // The device UUID goes into getSession together with the token and the app type.
        String uuid = new DeviceUuidFactory(ScoreMallActivity.this).getDeviceUuid().toString();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            userInfoRequest = ApiClient.getInstance().getApiService()
                    .getSession(accessToken, uuid, String.valueOf(UserInfoHelper.getInstance().getAppType()));
            ApiClient.getInstance()
                    .subscribe(userInfoRequest, DataRequestType.DATA_REQUEST_TYPE_GET_USERINFO, userInfoCallback);
        }
    }

    private void loadMallList() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            exchangeRequest = ApiClient.getInstance().getApiService()
                    .getMallList(accessToken);
            ApiClient.getInstance()
                    .subscribe(exchangeRequest, DataRequestType.DATA_REQUEST_TYPE_GET_MALL_LIST, exchangeCallback);
        }
    }

    private void showGifts(List<GiftBean> recordList) {
        if (mallAdapter == null) {
            mallAdapter = new MallAdapter(R.layout.item_mall_list, null);
        }

        mallAdapter.setNewData(recordList);
        // The empty view is installed only when no gifts remain, for example when every gift has
        // zero stock or the list request failed.
        if (mallAdapter.getData() == null || mallAdapter.getData().size() == 0) {
            mallAdapter.setEmptyView(R.layout.empty_view, (ViewGroup) recyclerView.getParent());
        }
    }

    private ResponseCallback<JsonObject> exchangeCallback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType flag, JsonObject response) {
            if (flag.equals(DataRequestType.DATA_REQUEST_TYPE_GET_MALL_LIST)) {
                // The loading overlay is hidden before parsing, so it is gone even if the parse
                // throws.
                loadingLayout.setVisibility(View.GONE);
                List<GiftBean> recordList = new ArrayList<>();
                try {
                    List<GiftBean> list = GsonUtils.jsonToList(response.getAsJsonArray("data"),
                            GiftBean.class);
                    if (list != null) {
                        // only gifts that are still in stock
                        for (int i = 0; i < list.size(); i++) {
                            // Only gifts with zero stock are dropped. For example, stocks of 5, 0
                            // and 2 produce two tiles.
                            if (list.get(i).getStocks() != 0) {
                                recordList.add(list.get(i));
                            }
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Runs after the try block either way. If jsonToList throws, recordList is still
                // empty and the empty view appears.
                showGifts(recordList);
            } else if (flag.equals(DataRequestType.DATA_REQUEST_TYPE_EXCHANGE)) {
                showToast(getResources().getString(R.string.exchange_succeed));
                // The balance is deducted locally rather than refetched. For example, 500 points
                // minus a 120-point gift leaves 380, which is written back to the cached user info
                // and then displayed.
                points -= exchangePoints;
                UserInfoHelper.getInstance().getUserInfo().setPoints(points);
                refreshPoints();
                Intent intent = new Intent(ScoreMallActivity.this, MyExchangeActivity.class);
                // Opens the exchange history with request code 10. A result code of 11 from it
                // reloads this screen in onActivityResult.
                startActivityForResult(intent, 10);
            }
        }

        @Override
        public void onError2(DataRequestType flag, String error) {
            if (flag.equals(DataRequestType.DATA_REQUEST_TYPE_GET_MALL_LIST)) {
                loadingLayout.setVisibility(View.GONE);
                // A failed list load shows an empty grid with the empty view instead of leaving
                // stale items.
                showGifts(new ArrayList<GiftBean>());
            } else if (flag.equals(DataRequestType.DATA_REQUEST_TYPE_EXCHANGE)) {
                showToast(error);
                // Only when the server's error text equals the R.string.total_zero string are the
                // list and the points reloaded. Other errors only show the toast.
                if (!TextUtils.isEmpty(error) && error.equals(getString(R.string.total_zero))) {
                    refreshAll();
                }
            }
        }
    };

    private ResponseCallback<Entity<Session>> userInfoCallback = new ResponseCallback<Entity<Session>>() {
        @Override
        public void onSuccess(DataRequestType flag, Entity<Session> response) {
            if (response != null) {
                try {
                    Session session = response.getData();
                    UserInfoHelper helper = UserInfoHelper.getInstance();
                    helper.saveUserInfo(session.getUserinfo());
                    helper.setVerifyInfo(session.getVerifyInfo());
                    helper.setStringList(session.getForbidMds());
                    helper.setAccessToken(session.getAtoken());
                    helper.saveCommunity(session.getCommunity());
                    helper.setSubAccount(session.getUserinfo().getRlySubAccount(), true);
                    MapConfig.getInstance().saveMapConfig(session.getLbsConfig().getKey(), session.getLbsConfig().getTableid(),
                            "" + session.getUserinfo().getYuntuid(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not parsing succeeded, so the display always ends up showing the
            // cached values.
            refreshPoints();
        }

        @Override
        public void onError2(DataRequestType flag, String error) {
            refreshPoints();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three held observables are passed to trySubscribe. Any of them may still be null if
        // its request was never started.
        ApiClient.getInstance().trySubscribe(userInfoRequest);
        ApiClient.getInstance().trySubscribe(exchangeRequest);
        ApiClient.getInstance().trySubscribe(exchangeRequestHandle);
    }

    @Override
    public void onExchange(final GiftBean gift) {
        // Stored for the success callback only once the exchange is confirmed.
        final int giftPoints = gift.getPoints();
        // If checkRealName returns false, nothing further happens in this method.
        if (UserInfoHelper.getInstance().checkRealName(this)) {
            // A gift costing exactly the balance passes this check. For example, with 100 points,
            // a 150-point gift only shows the score_empty toast and opens no dialog.
            if (giftPoints > points) {
                showToast(R.string.score_empty);
            } else {
                OriDialog exchangeDialog = new OriDialog(ScoreMallActivity.this, null, getResources().getString(R.string.confirm_exchange_product), getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
                exchangeDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        // The cost read when onExchange ran is copied into the field only now, so
                        // cancelling the dialog leaves the previous value untouched.
                        exchangePoints = giftPoints;
                        exchangeGift(gift.getId());
                    }
                });
                exchangeDialog.show();
            }
        }
    }

    private void exchangeGift(long id) {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // With a blank token, no exchange request is sent and the user gets no feedback.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)) {
            exchangeRequestHandle = ApiClient.getInstance().getApiService()
                    .exchangeGift(accessToken, id);
            ApiClient.getInstance()
                    .subscribe(exchangeRequestHandle, DataRequestType.DATA_REQUEST_TYPE_EXCHANGE, exchangeCallback);
        }
    }

    @Override
    public void onImageClick(GiftBean gift) {
        Intent intent = new Intent(this, MallsInfoActivity.class);
        // The whole gift is passed under the "mall" key, which requires GiftBean to be
        // Serializable or Parcelable.
        intent.putExtra("mall", gift);
        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request and result pairing not matched below, such as returning with the back key,
        // changes nothing here.
        super.onActivityResult(requestCode, resultCode, data);
        // request code 10: MyExchangeActivity, 20: MallsInfoActivity
        if (requestCode == 10 && resultCode == 11) {
            refreshAll();
        } else if (requestCode == 20 && resultCode == 21) {
            // A result code of 21 from the detail screen chains to the exchange history, again
            // under request code 10.
            Intent intent = new Intent(this, MyExchangeActivity.class);
            startActivityForResult(intent, 10);
        } else if (requestCode == 20 && resultCode == 31) {
            // A result code of 31 from the detail screen also closes the mall.
            finish();
        } else if (requestCode == 20 && resultCode == 41) {
            // A result code of 41 from the detail screen reloads the points, the session and the
            // list.
            refreshAll();
        }
    }
}
