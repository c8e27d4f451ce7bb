/*
 * Lists goods awaiting sale verification and lets the user agree to or reject each one. loadData
 * requests the list filtered by type, and parseData caches the parsed items in the goods field so
 * the row-button listener can look them up by position. Agreeing or rejecting goes through a
 * confirm dialog. submitVerify then posts the result with this fragment as the callback, and
 * records the choice in verifyStatus so the success toast can name it. After a verification reply,
 * or when the detail screen returns result code 11, the host SaleVerifyActivity is asked to
 * refresh its fragments, so this fragment needs that activity as its host.
 */
package com.daltara.spsresident.fragments;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.SaleVerifyActivity;
import com.daltara.spsresident.activitys.VerifyGoodsDetailActivity;
import com.daltara.spsresident.adapters.SaleVerifyAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.SaleGoods;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.LogUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.LineEditText;
import com.daltara.spsresident.widget.OriDialog;

import java.util.List;

/**
 * 出售物品审核列表
 */
public class SaleVerifyListFragment extends BaseSwipeRefreshFragment implements ResponseCallback {

    /**
     * Last verification choice, 2 for agree or 3 for reject, set just before submitVerify and read
     * by onVerifySuccess to pick the toast; any value other than 2, including the initial 1, shows
     * verify_no.
     */
    private int verifyStatus = 1;
    /**
     * Set by parseData and read by the row listeners by adapter position; null until the first
     * successful parse and emptied after each successful verification.
     */
    private List<SaleGoods> goods;

    private SaleVerifyAdapter.SaleVerifyClickListener itemListener = new SaleVerifyAdapter.SaleVerifyClickListener() {
        @Override
        public void onAgreeClick(int position, View view) {
            // The size check only rejects an empty list; a position past the end throws inside the
            // try, and the click is dropped without any message.
            if (goods != null && goods.size() > 0) {
                try {
                    SaleGoods goodList = goods.get(position);
                    if (goodList != null) {
                        showAgreeDialog(goodList);
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onRejectClick(int position, View view) {
            if (goods != null && goods.size() > 0) {
                try {
                    SaleGoods goodList = goods.get(position);
                    if (goodList != null) {
                        showRejectDialog(goodList);
                    }
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onSummaryClick(int position, View view) {
            // The detail screen is started with request code 10 so onActivityResult can recognise
            // its return.
            if (!CommonUtils.isFastDoubleClick()) {
                if (goods != null && goods.size() > 0) {

                    SaleGoods goodList = goods.get(position);

                    Intent intent = new Intent(getActivity(), VerifyGoodsDetailActivity.class);
                    // The SaleGoods object goes in as an intent extra, so it has to be a
                    // Serializable or Parcelable type for this overload to apply.
                    intent.putExtra("goods_info", goodList);
                    startActivityForResult(intent, 10);
                }
            }
        }
    };

    @Override
    public void onSuccess(DataRequestType type, Object data) {
        // Only submitVerify registers this fragment as the callback, so every success here is a
        // verification reply; the data is cast to JsonObject.
        onVerifySuccess(type, (JsonObject) data);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return setupAdapter();
    }

    /**
     * Row taps do nothing; all actions come from the agree, reject and summary buttons through
     * itemListener.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    /**
     * Sent as the status filter to listGoodsVerification. It stays 0 until setType is called, so set it before
     * the first load.
     */
    private int type;

    public void setType(int type){
        this.type = type;
    }

    @Override
    public void loadData() {
        // Resets the inherited state field to 0 before each list request.
        state = 0;
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String userId = UserInfoHelper.getInstance().getUid();
        ApiClient apiClient = ApiClient.getInstance();
        // List replies go to the inherited callback, not to this fragment's onSuccess.
        apiClient.subscribe(apiClient.getApiService().listGoodsVerification(accessToken
                , userId, type), DataRequestType.DATA_REQUEST_TYPE_GET_SALE_GOODS_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject response) {
        List<SaleGoods> goods = null;
        try {
            // The data array is parsed into SaleGoods and kept in the field as well as returned;
            // if parsing throws, null is returned and the field keeps its previous list.
            this.goods = GsonUtils.jsonToList(response.getAsJsonArray("data"), SaleGoods.class);
            goods = this.goods;
        } catch (Exception e) {
            LogUtils.d("AlarmInfoListFragment", e.getMessage(), e);
        }
        return goods;
    }

    protected BaseRecyclerViewAdapter setupAdapter() {
        // Starts with no data; rows come from parseData, and itemListener receives the row button
        // clicks.
        return new SaleVerifyAdapter(R.layout.sale_verify_item, null, itemListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 11 from the screen opened with request code 10 triggers a refresh;
        // every other return is ignored.
        if (requestCode == 10 && resultCode == 11) {
            ((SaleVerifyActivity) getActivity()).refreshFragments();
        }
    }

    private void showAgreeDialog(final SaleGoods goods) {
        if (goods != null) {
            final OriDialog dialog = new OriDialog(getContext(), getString(R.string.dialog_agree_goods_title),
                    getString(R.string.dialog_agree_goods_message), getString(R.string.dialog_confirm),
                    getString(R.string.dialog_cancel));
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // Recorded before the request so onVerifySuccess can choose the agree toast;
                    // the localized verify_agree text is sent as the remark.
                    verifyStatus = 2;
                    submitVerify(goods, 2, getString(R.string.verify_agree));
                }
            });
            dialog.show();
        }
    }

    private void showRejectDialog(final SaleGoods goods) {
        if (goods != null) {
            final LineEditText input = new LineEditText(getActivity());
            // This limits the field's width in ems; the remark length rule is the 50-character
            // check made on confirm.
            input.setMaxEms(200);
            final OriDialog dialog = new OriDialog(getContext(), getString(R.string.dialog_reject_goods_title),
                    getString(R.string.dialog_reject_goods_message), getString(R.string.dialog_confirm),
                    getString(R.string.dialog_cancel));
            dialog.setView(input);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    String remark = input.getText().toString();
                    // Example: a 51-character remark shows verify_remark_too_long and sends
                    // nothing, while 50 characters or fewer, including an empty remark, are
                    // submitted with verify type 3.
                    if (remark.length() > 50) {
                        ToastUtils.ToastShort(getActivity(), R.string.verify_remark_too_long);
                    } else {
                        verifyStatus = 3;
                        submitVerify(goods, 3, remark);
                    }
                }
            });
            dialog.show();
        }
    }

    //提交审核结果
    private void submitVerify(SaleGoods goods, int verifyType, String remark) {
        if (goods != null) {
            String accessToken = UserInfoHelper.getInstance().getAccessToken();
            ApiClient apiClient = ApiClient.getInstance();
            // The verify type, 2 or 3, and the remark are sent with the goods id; the reply comes
            // back to this fragment's onSuccess or onError2.
            apiClient.subscribe(apiClient.getApiService().verifySaleGoods(accessToken, goods.getId(), verifyType, remark),
                    DataRequestType.DATA_REQUEST_TYPE_GET_VERIFY_SALE_GOODS, this);
        }
    }

    public void onVerifySuccess(DataRequestType type, JsonObject response) {
        // Example: after a reject, verifyStatus is 3, so verify_no is shown; only a value of 2
        // shows the agree title string.
        ToastUtils.ToastShort(getActivity(), (verifyStatus == 2) ? R.string.dialog_agree_goods_title : R.string.verify_no);
        if (goods != null && goods.size() > 0) {
            // The cached list is emptied before the host reloads its fragments.
            goods.clear();
        }
        ((SaleVerifyActivity) getActivity()).refreshFragments();
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String result) {
        // Shows the error text, then asks the host to refresh, just as a success does.
        ToastUtils.ToastShort(getActivity(), result);
        ((SaleVerifyActivity) getActivity()).refreshFragments();
    }
}
