/*
 * Lists sale goods orders of one type for the signed-in user and lets them confirm pickup or
 * cancel a row. The type comes from the "type" argument, 2 by default, and is used for the list
 * request, the adapter, the detail screen and as the cancel action code. parseData stores the
 * parsed records in a field, and the adapter's click listener indexes that field by row position
 * to find the order. Take and cancel each show a confirmation dialog first. submitOrderAction then
 * records which operation and record are in flight, so requestCallback can pick the toast and
 * reload the list. The list also reloads on each resume that follows a pause.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.OrderInfoActivity;
import com.daltara.spsresident.adapters.OrderAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.SaleRecord;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;

import io.reactivex.Observable;

import java.util.List;

/**
 *兑换商品 Fragment
 *
 */
public class OrderListFragment extends BaseSwipeRefreshFragment{
    /**
     * List request, kept so onDestroy can hand it to ApiClient.trySubscribe; null until loadData
     * makes a request.
     */
    private Observable<JsonObject> takeRequest;
    /**
     * Last parsed records; row positions from the adapter index into it, so it has to match what
     * the adapter shows.
     */
    private List<SaleRecord> records;
    /**
     * Update request from the most recent take or cancel, also handed to trySubscribe in
     * onDestroy.
     */
    private Observable<JsonObject> cancelRequest;
    /**
     * False until the first pause, so the first onResume adds no reload; after any pause the next
     * resume reloads.
     */
    private boolean needsRefresh = false;
    private int orderType = 2;
    /**
     * Set by submitOrderAction just before the update request; requestCallback reads both to
     * choose the take or cancel message, with 1 meaning take.
     */
    private SaleRecord selectedRecord;
    private int operationType = 1;


    @Override
    protected BaseQuickAdapter createAdapter() {
        return setupAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, which precedes view creation in the fragment lifecycle, so later
        // adapter and request code sees the argument value.
        if (getArguments() != null) {
            orderType = getArguments().getInt("type",2);
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String uid = UserInfoHelper.getInstance().getUid();
        // If the token or uid is blank, no request is made and this call leaves the list
        // untouched.
        if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken) && !StringUtils.isEmptyOrNullStringOrWhiteSpaces(uid)){
            takeRequest = ApiClient.getInstance().getApiService().getSaleGoodsList(accessToken,uid,orderType);
            ApiClient.getInstance().subscribe(takeRequest,DataRequestType.DATA_REQUEST_TYPE_GET_SALE_GOODS_LIST,callback);
        }
    }
    @Override
    protected void onItemClick(BaseQuickAdapter adapte, View view, int position) {

    }

    @Override
    protected List parseData(DataRequestType actionid, JsonObject response) {
        // The old list is emptied before being replaced, so after a failed parse records is left
        // as that empty list and row clicks do nothing.
        if(records != null && records.size() > 0){
            records.clear();
        }
        try {
            // Reads data.records; a missing "data" object or "records" array throws, which is
            // caught below and yields null.
            records = GsonUtils.jsonToList(response.getAsJsonObject("data").getAsJsonArray("records"),SaleRecord.class);
            return records;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected BaseRecyclerViewAdapter setupAdapter() {
        // Starts with no items; the listener receives row positions and orderType is passed
        // through to the adapter.
        return new OrderAdapter(R.layout.vw_order_item, null, itemClickListener,orderType);
    }

    private OrderAdapter.OrderItemClickListener itemClickListener = new OrderAdapter.OrderItemClickListener() {
        @Override
        public void onConfirmClick(int position, View v) {
            // Each callback looks the record up by position. An empty list is ignored, and an
            // out-of-range position throws inside the try, which swallows it, so the tap does
            // nothing.
            if(records != null && records.size() > 0) {
                try {
                    SaleRecord item = records.get(position);
                    if (null != item) {
                        confirmTake(item);
                    }
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onCancelClick(int position, View v) {
            if(records != null && records.size() > 0){
                try {
                    SaleRecord item = records.get(position);
                    if (null != item) {
                        confirmCancel(item);
                    }
                }catch (Exception e){
                }
            }
        }

        @Override
        public void onItemClick(int position, View v) {
            if(records != null && records.size() > 0){
                try {
                    SaleRecord item = records.get(position);
                    if (null != item) {
                        openOrderDetail(item);
                    }

                }catch (Exception e){
                }
            }
        }
    };

    private void openOrderDetail(SaleRecord item) {
        if(null != item && !CommonUtils.isFastDoubleClick()){
            Intent intent = new Intent(getActivity(),OrderInfoActivity.class);
            intent.putExtra("goods_record",item);
            intent.putExtra("goods_type",orderType);
            startActivity(intent);
        }
    }

    private void confirmTake(final SaleRecord item) {
        if (item != null) {
            // Only the dialog's confirm button submits; action 1 is the take operation that the
            // success callback treats specially.
            OriDialog exitAppDialog = new OriDialog(getActivity(), null, StringUtils.getString(R.string.dialog_confirm_take_message), StringUtils.getString(R.string.dialog_confirm), StringUtils.getString(R.string.dialog_cancel));
            exitAppDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    submitOrderAction(item,1);
                }
            });
            exitAppDialog.show();
        }
    }

    private void confirmCancel(SaleRecord item) {
        if(item != null){
            OriDialog exitAppDialog = new OriDialog(getActivity(), null, StringUtils.getString(R.string.dialog_cancel_order_message),  StringUtils.getString(R.string.dialog_confirm), StringUtils.getString(R.string.dialog_cancel));
            exitAppDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // The action code is the fragment's orderType, 2 by default, so with the
                    // default the callback takes its cancel branch.
                    submitOrderAction(item, orderType);
                }
            });
            exitAppDialog.show();
        }
    }

    private void submitOrderAction(SaleRecord item, int action) {
        if(item != null){
            String token = UserInfoHelper.getInstance().getAccessToken();
            long orderId = item.getId();
            // A blank token or an id of 0 or less skips the request, and then no loading dialog is
            // shown.
            if(!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token) && orderId > 0){
                // Stored before subscribing because requestCallback reads them; a second
                // submission before the first returns overwrites them.
                operationType = action;
                selectedRecord = item;
                // The last argument is always an empty string here.
                cancelRequest = ApiClient.getInstance().getApiService().updateOrderGoods(token,orderId,action,"");
                ApiClient.getInstance().subscribe(cancelRequest,DataRequestType.DATA_REQUEST_TYPE_UPDATE_ORDER_GOODS,requestCallback);
                showLoadingDialog();
            }
        }
    }

    private ResponseCallback<JsonObject> requestCallback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType actionid, JsonObject response) {
            dismissLoadingDialog();
            if(operationType == 1){
                if(selectedRecord != null){
                    // The take-success text is a format string filled with the record's buyscore.
                    String fmt = getResources().getString(R.string.order_take_success);
                    ToastUtils.ToastShort(getActivity(),String.format(fmt,selectedRecord.getBuyscore()));
                }
            }else {
                ToastUtils.ToastShort(getActivity(), R.string.order_cancel_success);
            }
            // Reloads so the changed order shows its new state.
            startInitialLoad();
        }

        @Override
        public void onError2(DataRequestType actionid, String msg) {
            // Failures only dismiss the dialog and show the matching message; the list is not
            // reloaded.
            dismissLoadingDialog();
            if(operationType == 1){
                ToastUtils.ToastShort(getActivity(), R.string.order_take_fail);
            }else {
                ToastUtils.ToastShort(getActivity(), R.string.order_cancel_fail);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            startInitialLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        needsRefresh = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        needsRefresh = false;
        // Either request may still be null if it was never made.
        ApiClient.getInstance().trySubscribe(takeRequest);
        ApiClient.getInstance().trySubscribe(cancelRequest);
    }
}
