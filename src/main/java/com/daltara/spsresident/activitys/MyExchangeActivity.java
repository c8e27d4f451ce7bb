/*
 * Lists the items the user has redeemed, on top of the pull-to-refresh base class. loadData
 * requests the list with the access token and passes the shared callback. parseData turns the
 * response's "data" array into MyExchangeBean items for MyExchangeAdapter. Tapping an item opens
 * MallsInfoActivity with that bean. Leaving through the title arrow or the back key sets result
 * code 11 for the caller.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.MyExchangeAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.MyExchangeBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

import java.util.List;

/**
 * 文件描述：我的兑换列表
 */
public class MyExchangeActivity extends BaseSwipeRefreshActivity {

    /**
     * Held so onDestroy can pass the last request's Observable to trySubscribe; null if no request
     * was made.
     */
    Observable<JsonObject> orderSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
    }


    public void initTitle() {
        titleLayout.setTitle(getResources().getString(R.string.my_exchange), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same result code as the back-key path, so the caller sees 11 however the screen
                // is closed.
                setResult(11);
                finish();
            }
        });
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            // getItem can return null for an out-of-range position, so the null check guards the
            // launch.
            MyExchangeBean myExchangeBean = (MyExchangeBean) adapter.getItem(position);
            if (myExchangeBean != null) {
                Intent intent = new Intent(MyExchangeActivity.this, MallsInfoActivity.class);
                intent.putExtra("myexchange", myExchangeBean);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        // Without a non-blank token no request is sent and the list is not refreshed.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
            orderSubscription = ApiClient.getInstance().getApiService().getMyExchange(
                    UserInfoHelper.getInstance().getAccessToken());
            ApiClient.getInstance().subscribe(orderSubscription, DataRequestType.DATA_REQUEST_TYPE_GET_MY_EXCHANGE, callback);
        }
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject res) {
        // Returns null if "data" is missing or does not map to MyExchangeBean.
        List<MyExchangeBean> list = null;
        try {
            list = GsonUtils.jsonToList(res.getAsJsonArray("data"),MyExchangeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Starts with no data; items come from parseData.
        return new MyExchangeAdapter(R.layout.item_my_exchange,null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ApiClient.getInstance().trySubscribe(orderSubscription);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result before the default handling closes the activity.
            setResult(11);
        }
        return super.onKeyDown(keyCode, event);
    }

}
