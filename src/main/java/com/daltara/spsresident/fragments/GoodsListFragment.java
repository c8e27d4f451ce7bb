/*
 * Lists the user's sale goods of one type and lets each item be opened, edited or deleted. The
 * base swipe-refresh fragment gets a GoodsAdapter from createAdapter and fetches the list through
 * loadData. parseData turns the response into SaleGoods and keeps them in goodsList, so the
 * adapter's edit, delete and click callbacks can look items up by position. Edit and delete first
 * ask for confirmation in an OriDialog, and a confirmed delete calls the server and reloads the
 * list on success. After the fragment has been paused, each resume reloads the list so changes
 * made in the detail or edit screens show up.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.GoodsInfoActivity;
import com.daltara.spsresident.activitys.PostGoodsActivity;
import com.daltara.spsresident.adapters.GoodsAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;

import io.reactivex.Observable;

import java.util.List;

public class GoodsListFragment extends BaseSwipeRefreshFragment {
    /**
     * Observables of the latest list and delete requests, kept so that onDestroy can pass them to
     * ApiClient.
     */
    private Observable<JsonObject> pendingListCall;
    private Observable<JsonObject> pendingDeleteCall;

    /**
     * Set in onPause, so the first onResume does not reload but every later one does.
     */
    private boolean needsRefresh = false;
    /**
     * Goods type from the "type" argument, default 0; it selects the server list, is passed to the
     * adapter and is sent to the detail screen.
     */
    private int goodsType = 0;
    private List<SaleGoods> goodsList;
    /**
     * Each callback does nothing when goodsList is null or empty, and swallows an out-of-range
     * position or any other exception, so a stale tap does not crash the list.
     */
    private GoodsAdapter.GoodsActionListener itemClickListener = new GoodsAdapter.GoodsActionListener() {
        @Override
        public void onEdit(int position, View view) {
            if (goodsList != null && goodsList.size() > 0) {
                try {
                    SaleGoods saleGoods = goodsList.get(position);
                    if (saleGoods != null) {
                        confirmUpdate(saleGoods);
                    }
                } catch (Exception ex) {
                    // ignore
                }
            }
        }

        @Override
        public void onDelete(int position, View view) {
            if (goodsList != null && goodsList.size() > 0) {
                try {
                    SaleGoods saleGoods = goodsList.get(position);
                    if (saleGoods != null) {
                        confirmDelete(saleGoods);
                    }
                } catch (Exception ex) {
                    // ignore
                }
            }
        }

        @Override
        public void onItemClick(int position, View view) {
            if (goodsList != null && goodsList.size() > 0) {
                try {
                    SaleGoods saleGoods = goodsList.get(position);
                    if (saleGoods != null) {
                        openGoodsDetail(saleGoods);
                    }
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    };

    @Override
    protected BaseQuickAdapter createAdapter() {
        return setupAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            goodsType = getArguments().getInt("type", 0);
        }
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String uid = UserInfoHelper.getInstance().getUid();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken)
             && !StringUtils.isEmptyOrNullStringOrWhiteSpaces(uid)) {
            // Requires both a non-blank access token and a non-blank user id; otherwise no request
            // is made.
            pendingListCall = ApiClient.getInstance().getApiService().getSaleGoodsList(accessToken, uid, goodsType);
            ApiClient.getInstance().subscribe(pendingListCall, DataRequestType.DATA_REQUEST_TYPE_GET_SALE_GOODS_LIST, callback);
        }
    }

    /**
     * Left empty because item taps reach openGoodsDetail through the adapter's
     * GoodsActionListener.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected List parseData(DataRequestType requestType, JsonObject response) {
        // Empties the previous list in place before goodsList is pointed at the newly parsed one.
        if (goodsList != null && goodsList.size() > 0) {
            goodsList.clear();
        }
        try {
            // Expects data.goods in the response; a missing key or a bad array throws here, and
            // the method returns null.
            goodsList = GsonUtils.jsonToList(response.getAsJsonObject("data").getAsJsonArray("goods"), SaleGoods.class);
            return goodsList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 创建列表项Adapter
     * @return Adapter
     */
    protected BaseRecyclerViewAdapter setupAdapter() {
        return new GoodsAdapter(R.layout.vw_goods_item, null, itemClickListener, goodsType);
    }

    private void openGoodsDetail(SaleGoods saleGoods) {
        // A null item, or a tap within the double-click window, opens nothing.
        if (saleGoods == null || CommonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(getActivity(), GoodsInfoActivity.class);
        intent.putExtra("goods_info", saleGoods);
        intent.putExtra("goods_type", goodsType);
        startActivity(intent);
    }

    /**
     * 确认信息是否更新
     *
     * @param saleGoods 商品信息
     */
    private void confirmUpdate(final SaleGoods saleGoods) {
        if (saleGoods != null) {
            OriDialog dialog = new OriDialog(getActivity(), null, StringUtils.getString(R.string.dialog_update_goods_message),
                    StringUtils.getString(R.string.dialog_confirm), StringUtils.getString(R.string.dialog_cancel));
            // Confirming opens PostGoodsActivity with the goods and opt_type 1; cancelling does
            // nothing.
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    Intent intent = new Intent(getActivity(), PostGoodsActivity.class);
                    intent.putExtra("goods_info", saleGoods);
                    intent.putExtra("opt_type", 1);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
    }

    /**
     * 确认删除商品信息
     *
     * @param saleGoods 商品信息
     */
    private void confirmDelete(final SaleGoods saleGoods) {
        if (saleGoods != null) {
            OriDialog dialog = new OriDialog(getActivity(), null, StringUtils.getString(R.string.dialog_delete_goods_message),
                    StringUtils.getString(R.string.dialog_confirm), StringUtils.getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    deleteGoods(saleGoods);
                }
            });
            dialog.show();
        }
    }

    /**
     * 删除商品信息
     *
     * @param saleGoods 商品信息
     */
    private void deleteGoods(final SaleGoods saleGoods) {
        if (saleGoods != null) {
            String accessToken = UserInfoHelper.getInstance().getAccessToken();
            long id = saleGoods.getId();
            // A blank token or an id of 0 or below skips the request, and no dialog appears.
            if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken) && id > 0) {
                pendingDeleteCall = ApiClient.getInstance().getApiService().deleteSaleGoods(accessToken, id);
                ApiClient.getInstance().subscribe(pendingDeleteCall, DataRequestType.DATA_REQUEST_TYPE_DELETE_SALE_GOODS, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onSuccess(DataRequestType requestType, JsonObject response) {
                        dismissLoadingDialog();
                        // On success the whole list is reloaded, rather than the row being removed
                        // locally.
                        startInitialLoad();
                    }

                    @Override
                    public void onError2(DataRequestType requestType, String error) {
                        dismissLoadingDialog();
                        ToastUtils.ToastShort(getActivity(), error);
                    }
                });
                // The loading dialog is shown after subscribing and is closed by either callback.
                showLoadingDialog();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needsRefresh){
            // Reloads the list on return from the detail, edit or post screens.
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
        // Cleared so that no reload remains pending after destruction.
        needsRefresh = false;

        ApiClient.getInstance().trySubscribe(pendingListCall);
        ApiClient.getInstance().trySubscribe(pendingDeleteCall);
    }

}
