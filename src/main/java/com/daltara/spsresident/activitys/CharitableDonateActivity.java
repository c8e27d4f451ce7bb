/*
 * Lets the user donate points to the charity described by the ContentsBean extra. A donate click
 * validates the entered number, then requestSession fetches a fresh session. Its callback stores
 * the session in UserInfoHelper and passes the current point balance to checkPoints, which calls
 * submitDonate only if the balance covers the amount. The fields points, agentId and charityId
 * carry values between these steps, and the two Observable fields let onDestroy hand the calls to
 * ApiClient. A successful donation closes the screen with a toast; a failure leaves it open with
 * an error toast.
 */
package com.daltara.spsresident.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.ContentsBean;
import com.daltara.spsresident.bean.Entity;
import com.daltara.spsresident.bean.Session;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.system.MapConfig;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.DeviceUuidFactory;
import com.daltara.spsresident.utils.StringUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;

import io.reactivex.Observable;

public class CharitableDonateActivity extends BaseActivity implements View.OnClickListener{

    private TitleLayout titleLayout;
    private EditText pointsInput;
    private Button donateButton;

    private ContentsBean contentsBean;
    private String charity;
    private String agentName;
    private int agentId;
    private int charityId;
    private int points;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charitable_donate);

        contentsBean = getIntent().getParcelableExtra("data");
        // Without the bean there is nothing to donate to, so the screen closes. The return skips
        // initViews and the click listener setup.
        if (contentsBean == null)
        {
            finish();
            return;
        }

        // These are cached because submitDonate sends agentId and charityId, and initViews shows
        // agentName and charity.
        agentId = contentsBean.getAgentid();
        agentName = contentsBean.getAgentname();
        charityId = contentsBean.getId();
        charity = contentsBean.getCharity();

        initViews();
        donateButton.setOnClickListener(this);
    }

    private void initViews()
    {
        titleLayout =  findViewById(R.id.charitable_donate_title);
        titleLayout.setTitle(getString(R.string.points_donate), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        pointsInput = findViewById(R.id.donate_points);
        donateButton = findViewById(R.id.charitable_donate);

        TextView donatorTv = findViewById(R.id.tv_donator);
        // The donor name comes from the user info held by UserInfoHelper, not from the bean.
        donatorTv.setText(UserInfoHelper.getInstance().getUserInfo().getName());

        TextView accepterTv = findViewById(R.id.tv_accepter);
        accepterTv.setText(charity);

        TextView agentNameTv = findViewById(R.id.tv_agent_name);
        agentNameTv.setText(agentName);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.charitable_donate:
                // Rapid repeat taps are ignored, so one gesture cannot start two session requests.
                if (!CommonUtils.isFastDoubleClick())
                {
                    String input_points = pointsInput.getText().toString();
                    input_points = input_points.trim();

                    if (TextUtils.isEmpty(input_points))
                    {
                        ToastUtils.ToastShort(v.getContext(), getResources().getString(R.string.donate_points));

                    }
                    else
                    {
                        // The trimmed text must parse as an int; otherwise a toast is shown and
                        // nothing is sent. A value of zero is rejected just below.
                        try {
                            points = Integer.parseInt(input_points);
                        } catch (NumberFormatException e) {
                            ToastUtils.ToastShort(v.getContext(), getResources().getString(R.string.donate_points_limit));
                            return;
                        }
                        // Example: "0" or " 0 " shows the limit toast, while "50" sets points to
                        // 50 and goes on to requestSession.
                        if (points == 0)
                        {
                            ToastUtils.ToastShort(v.getContext(), getResources().getString(R.string.donate_points_limit));
                            return;
                        }

                        // points is a field, so sessionListener, checkPoints and submitDonate read
                        // the value parsed here later on.
                        requestSession();
                    }
                }
                break;
        }
    }

    Observable<Entity<Session>> sessionCall;
    Observable<JsonObject> donateCall;

    private void requestSession() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        String deviceId = new DeviceUuidFactory(this).getDeviceUuid().toString();
        // With an empty or blank token nothing is sent and no dialog is shown, so the tap has no
        // visible effect.
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken))
        {
            sessionCall = ApiClient.getInstance().getApiService().getSession(
                    accessToken, deviceId, String.valueOf(UserInfoHelper.getInstance().getAppType()));
            ApiClient.getInstance().subscribe(sessionCall, DataRequestType.DATA_REQUEST_TYPE_GET_USERINFO, sessionListener);

            // Both branches of sessionListener dismiss this dialog.
            showLoadingDialog();
        }
    }

    private void checkPoints(int availablePoints)
    {
        // An equal balance is enough. A balance of 50 with points 50 donates, but 49 shows the
        // insufficient-points toast.
        if(availablePoints >= points)
        {
            //可用积分够用
            submitDonate();
        }
        else
        {
            //可用积分不够
            ToastUtils.ToastShort(this, getResources().getString(R.string.points_not_sufficient_funds));
        }
    }

    private void submitDonate()
    {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        if (!StringUtils.isEmptyOrNullStringOrWhiteSpaces(accessToken))
        {
            // Sends the amount parsed in onClick, together with the agent and charity ids cached
            // in onCreate.
            donateCall = ApiClient.getInstance().getApiService().donatePoints(accessToken, agentId, charityId, points, 1);

            ApiClient.getInstance().subscribe(donateCall, DataRequestType.DATA_REQUEST_TYPE_GET_CHARITABLE_DONATE, donateListener);

            showLoadingDialog();
        }
    }

    /**
     * On success every part of the new session is saved, inside a single try. An exception at any
     * step skips the remaining saves, but the balance check below still runs.
     */
    private ResponseCallback<Entity<Session>> sessionListener = new  ResponseCallback<Entity<Session>>() {
        @Override
        public void onSuccess(DataRequestType dataRequestType, Entity<Session> response)
        {
            dismissLoadingDialog();

            if (response != null)
            {
                try {
                    Session session = response.getData();
                    UserInfoHelper userInfoHelper = UserInfoHelper.getInstance();
                    userInfoHelper.saveUserInfo(session.getUserinfo());
                    userInfoHelper.setVerifyInfo(session.getVerifyInfo());
                    userInfoHelper.setStringList(session.getForbidMds());
                    userInfoHelper.setAccessToken(session.getAtoken());
                    userInfoHelper.saveCommunity(session.getCommunity());
                    userInfoHelper.setSubAccount(session.getUserinfo().getRlySubAccount(), true);

                    MapConfig.getInstance().saveMapConfig(
                            session.getLbsConfig().getKey(),
                            session.getLbsConfig().getTableid(),
                            session.getUserinfo().getYuntuid() + "",
                            false
                    );

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                // This is read after the save above, so it is the server's fresh balance when
                // saving worked and the previously stored one otherwise.
                int availablePoints = UserInfoHelper.getInstance().getUserInfo().getPoints();
                checkPoints(availablePoints);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError2(DataRequestType dataRequestType, String errorMsg)
        {
            dismissLoadingDialog();

            // On a session error the balance from the stored user info is used instead, so a
            // donation can still go ahead on earlier data.
            int availablePoints = UserInfoHelper.getInstance().getUserInfo().getPoints();
            checkPoints(availablePoints);
        }
    };

    private ResponseCallback<JsonObject> donateListener = new ResponseCallback<JsonObject>()
     {
       @Override
        public void onSuccess(DataRequestType dataRequestType, JsonObject response)
        {
            dismissLoadingDialog();

            // finish comes before the toast; the toast still uses this activity as its context.
            finish();

            ToastUtils.ToastShort(CharitableDonateActivity.this, getResources().getString(R.string.donate_succeed));
        }

        @Override
         public void onError2(DataRequestType dataRequestType, String errorMsg)
        {
            dismissLoadingDialog();
            ToastUtils.ToastShort(CharitableDonateActivity.this, getResources().getString(R.string.donate_failed));
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Both call fields go to ApiClient.trySubscribe; either can still be null if its request
        // never started.
        ApiClient.getInstance().trySubscribe(donateCall);
        ApiClient.getInstance().trySubscribe(sessionCall);
    }
}
