/*
 * Shows one of two lists from the getSignList response: students who have not signed in or those
 * who have, chosen by listType. SignInAdapter callbacks come back here. Sign-in and sign-again
 * open SignInActivity with the host's location, and detail taps open SignInDetailActivity for one
 * sign-in record. The host must be a SignInListActivity, because the code casts getActivity() to
 * it. When sign-in returns RESULT_OK, the host is asked to refresh.
 */
package com.daltara.spsresident.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.SignInActivity;
import com.daltara.spsresident.activitys.SignInDetailActivity;
import com.daltara.spsresident.activitys.SignInListActivity;
import com.daltara.spsresident.adapters.SignInAdapter;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshFragment;
import com.daltara.spsresident.bean.SignInBean;
import com.daltara.spsresident.bean.SignInListBean;
import com.daltara.spsresident.bean.SignInfoBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;

import java.util.List;

/**
 * 功能描述：学生签到界面
 */

public class SignInFragment extends BaseSwipeRefreshFragment implements SignInAdapter.SignInListener {
    /**
     * setListType must be called before data is parsed; any other value, including the default 0,
     * makes parseData return null.
     */
    private int listType;//列表类型：1 未签到，2 已签到

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Row taps do nothing here; every action arrives through the SignInListener callbacks.
     */
    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    protected void loadData() {
        String ruleId = UserInfoHelper.getInstance().getAccessToken();
        ApiClient manager = ApiClient.getInstance();
        // The response reaches the inherited callback tagged DATA_REQUEST_TYPE_GET_SIGN_LIST and
        // is then mapped by parseData.
        manager.subscribe(manager.getApiService().getSignList(ruleId, 1), DataRequestType.DATA_REQUEST_TYPE_GET_SIGN_LIST, callback);
    }

    @Override
    protected List parseData(DataRequestType dataType, JsonObject result) {
        // A parse exception is printed and gives null, the same result as a null bean or an
        // unknown listType.
        try {
            // Only the "data" member of the response is mapped into SignInListBean.
            SignInListBean bean = GsonUtils.jsonToBean(result.getAsJsonObject("data"), SignInListBean.class);
            if (bean != null) {
                if (listType == 1) {
                    return bean.getNosignList();
                } else if (listType == 2) {
                    return bean.getSignList();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // signTipsView comes from the base fragment and is shown for this screen.
        signTipsView.setVisibility(View.VISIBLE);
    }

    protected BaseRecyclerViewAdapter createAdapter() {
        // The adapter starts with no data and reports taps to this fragment as its listener.
        return new SignInAdapter(R.layout.item_sign_in, null, this);
    }

    @Override
    public void onSignIn(SignInBean bean) {
        // signType 1 is a first sign-in and 2 is a repeat; it is passed to SignInActivity as the
        // "signType" extra.
        startSignIn(bean, 1);
    }

    @Override
    public void onSignAgain(SignInBean bean) {
        startSignIn(bean, 2);
    }

    //打开第一条签到记录的详情界面
    @Override
    public void onSignDetail(SignInBean bean) {
        openSignInDetail(bean, 0);
    }

    //打开指定签到记录的详情界面
    @Override
    public void onSignDayClick(SignInBean bean, int position) {
        openSignInDetail(bean, position);
    }

    //启动签到
    private void startSignIn(SignInBean bean, int signType) {
        //判断是否定位成功
        String address = ((SignInListActivity) getActivity()).getAddress();
        String location = ((SignInListActivity) getActivity()).getLocation();
        // Both values come from the host activity; if either is still empty, location is not
        // ready, so a wait message is shown and nothing is launched.
        if (TextUtils.isEmpty(location) || TextUtils.isEmpty(address)) {
            showToast(R.string.getting_location_please_wait);
            return;
        }
        // Guards against a quick second tap opening SignInActivity twice.
        if (!CommonUtils.isFastDoubleClick()) {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            intent.putExtra("data", bean);
            intent.putExtra("location", location);
            intent.putExtra("address", address);
            intent.putExtra("signType", signType);
            // Request code 100 must match the check in onActivityResult, or a finished sign-in
            // will not refresh the list.
            startActivityForResult(intent, 100);
        }
    }

    //打开签到详情界面
    private void openSignInDetail(SignInBean bean, int position) {
        if (!CommonUtils.isFastDoubleClick()) {
            String name = bean.getName();
            // The keeper name is the logged-in user's name, while pupilName is taken from the
            // row's bean.
            String keeperName = UserInfoHelper.getInstance().getUserInfo().getName();
            // position must be a valid index into getSigninfo(); onSignDetail passes 0, so
            // that list must not be empty.
            SignInfoBean signInfo = bean.getSigninfo().get(position);
            Intent intent = new Intent(getActivity(), SignInDetailActivity.class);
            intent.putExtra("pupilName", name);
            intent.putExtra("keeperName", keeperName);
            intent.putExtra("data", signInfo);
            startActivity(intent);
        }
    }

    //签到成功返回后通知列表界面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 100 triggers a refresh; a cancelled sign-in leaves the list
        // as it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 100) {
                ((SignInListActivity) getActivity()).refreshData();

            }
        }
    }
}
