/*
 * Lets the signed-in user give part of their points to a recipient given by phone number. On start
 * it shows the cached name and points, then refreshes them from the server and saves the returned
 * session. submitDonate checks the amount against the displayed points before sending the donation
 * request. A successful donation closes the hosting activity.
 */
package com.daltara.spsresident.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseFragment;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;

import io.reactivex.Observable;

/**
 * 积分转赠
 */
public class PointsDonateFragment extends BaseFragment {
    public static final String TAG = PointsDonateFragment.class.getSimpleName();

    Unbinder unbinder;
    @BindView(R.id.et_donate_from_name)
    TextView etDonateFromName;
    @BindView(R.id.et_donate_to_name)
    EditText etDonateToName;
    @BindView(R.id.tv_my_score)
    TextView tvMyScore;
    @BindView(R.id.et_donate_score)
    EditText etDonateScore;
    @BindView(R.id.btn_donate)
    Button btnDonate;

    /**
     * Both requests are kept so that onDestroy can pass them to ApiClient.trySubscribe.
     */
    Observable<Entity<Session>> userInfoCall;
    Observable<JsonObject> donateCall;
    /**
     * Points shown on screen, which are also the upper bound checked before donating.
     */
    private int myPoints;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points_donate, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadData();
    }

    /**
     * 加载ui
     */
    private void loadData() {
        // Cached values are shown at once; the request callback shows them again after the server
        // answers.
        requestUserInfo();
        refreshUserInfo();
    }

    /**
     * ui
     */
    private void refreshUserInfo() {
        // Reads UserInfoHelper's stored user, so it shows whatever the last saved session held.
        String realName = UserInfoHelper.getInstance().getUserInfo().getName();
        etDonateFromName.setText(realName == null ? "" : realName);
        myPoints = UserInfoHelper.getInstance().getUserInfo().getPoints();
        tvMyScore.setText(String.valueOf(myPoints));
    }

    /**
     * 拉取用户信息并保存
     */
    private void requestUserInfo() {
        String token = UserInfoHelper.getInstance().getAccessToken();
        String uuid = new DeviceUuidFactory(getActivity()).getDeviceUuid().toString();
        // Without a stored access token no refresh is sent, and only cached values remain.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
            userInfoCall = ApiClient.getInstance().getApiService().getUserInfo(token, uuid, String.valueOf(UserInfoHelper.getInstance().getAppType()));
            ApiClient.getInstance().subscribe(userInfoCall, DataRequestType.DATA_REQUEST_TYPE_GET_USERINFO, userInfoCallback);
        }
    }

    private ResponseCallback<Entity<Session>> userInfoCallback = new ResponseCallback<Entity<Session>>() {
        @Override
        public void onSuccess(DataRequestType requestType, Entity<Session> result) {
            if (result != null) {
                // If any part of the session is missing, the exception is logged. Fields saved
                // before the failure stay saved, because each save runs in order.
                try {
                    Session session = result.getData();

                    UserInfoHelper manager = UserInfoHelper.getInstance();
                    manager.saveUserInfo(session.getUserinfo());
                    manager.setVerifyInfo(session.getVerifyInfo());
                    manager.setStringList(session.getForbidMds());
                    manager.setAccessToken(session.getAtoken());
                    manager.saveCommunity(session.getCommunity());
                    manager.setSubAccount(session.getUserinfo().getRlySubAccount(), true);
                    MapConfig.getInstance().saveMapConfig(session.getLbsConfig().getKey(), session.getLbsConfig().getTableid(), "" + session.getUserinfo().getYuntuid(), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The display is refreshed whether or not saving succeeded.
            refreshUserInfo();
        }

        @Override
        public void onError2(DataRequestType requestType, String msg) {
            // On error the cached values are shown again unchanged.
            refreshUserInfo();
        }
    };

    private void submitDonate() {
        String donateScore = etDonateScore.getText().toString();
        if (TextUtils.isEmpty(donateScore)) {
            ToastUtils.ToastShort(getActivity(), getString(R.string.please_insert_donate_points));
        } else {
            // Input that fails to parse leaves score at 0, so "abc" is rejected by the minimum
            // check below instead of throwing.
            int score = 0;
            try {
                score = Integer.parseInt(donateScore);
            } catch (NumberFormatException exception) {
                exception.printStackTrace();
            }
            if (score < 1) {
                ToastUtils.ToastShort(getActivity(), getString(R.string.donate_min_max));
            } else {
                // The limit is myPoints as last displayed, not a fresh server value.
                if (myPoints < score) {
                    ToastUtils.ToastShort(getActivity(), getString(R.string.points_not_enough));
                } else {
                    String token = UserInfoHelper.getInstance().getAccessToken();
                    String phone = etDonateToName.getText().toString();
                    // An empty phone is sent as null; any other value must be exactly 11
                    // characters.
                    if (TextUtils.isEmpty(phone)) {
                        phone = null;
                    } else if (phone.length() != 11) {
                        ToastUtils.ToastShort(getActivity(), getString(R.string.cellphone_not_eleven));
                        return;
                    }
                    // The loading dialog is shown only when the request has actually been sent.
                    if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(token)) {
                        donateCall = ApiClient.getInstance().getApiService().donateScore(token, 0, 0, score, phone, 2);
                        ApiClient.getInstance().subscribe(donateCall, DataRequestType.DATA_REQUEST_TYPE_DONATA_SCORE, donateCallback);
                        showLoadingDialog(getActivity());
                    }
                }
            }
        }
    }

    private ResponseCallback<JsonObject> donateCallback = new ResponseCallback<JsonObject>() {
        @Override
        public void onSuccess(DataRequestType requestType, JsonObject result) {
            dismissLoadingDialog();
            // Only the donation request type triggers the success toast, clears the field and
            // closes the activity.
            if (DataRequestType.DATA_REQUEST_TYPE_DONATA_SCORE.equals(requestType)) {
                ToastUtils.ToastShort(getActivity(), getString(R.string.donate_succeed));
                if (etDonateScore != null) {
                    etDonateScore.setText("");
                }
                getActivity().finish();
            }
        }

        @Override
        public void onError2(DataRequestType requestType, String msg) {
            dismissLoadingDialog();
            if (DataRequestType.DATA_REQUEST_TYPE_DONATA_SCORE.equals(requestType)) {
                // The server's message is shown as it was received.
                showToast(msg);
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hides the keyboard when the page is no longer visible. The null checks cover calls that
        // arrive before the views are bound.
        if (!isVisibleToUser) {
            if (etDonateToName != null) {
                hideSoftInput(etDonateToName);
            }
            if (etDonateScore != null) {
                hideSoftInput(etDonateScore);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding sets the bound view fields back to null.
        unbinder.unbind();
        ApiClient.getInstance().trySubscribe(userInfoCall);
        ApiClient.getInstance().trySubscribe(donateCall);
    }

    @OnClick(R.id.btn_donate)
    public void onClick() {
        // Taps that CommonUtils.isFastDoubleClick reports as a fast repeat are ignored.
        if (!CommonUtils.isFastDoubleClick()) {
            submitDonate();
        }
    }
}
