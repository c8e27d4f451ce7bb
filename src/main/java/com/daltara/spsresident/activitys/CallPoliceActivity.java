/*
 * Runs the alarm screen in one of two modes chosen by the call_police_type extra. Mode 1 sends a
 * one-tap alarm carrying the device's location, and mode 3 opens CallPoliceInfoActivity to report
 * with a photo; a list fragment fills the content area with the same mode. In mode 1, a tap shows
 * a loading layout, checks the coarse location permission, starts an AMap location client, and on
 * the first good fix stops the client and posts the alarm. The result handlers hide the loading
 * layout and re-enable the button; on success they also open CallPoliceInfoActivity with the new
 * alert id.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.fragments.CallPoliceListFragment;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 报警界面
 */
public class CallPoliceActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener, ResponseCallback<JsonObject> {

    /**
     * Created on each location start, then destroyed and nulled after a good fix, so onDestroy
     * releases only a client that is still running.
     */
    private AMapLocationClient locationClient;
    private CallPoliceListFragment listFragment;
    private int callType; //呼警类型
    private ImageView callButton;
    private View loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_callpolice);

        readIntent();
        initViews();
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one it already holds, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            addListFragment();
        }
    }

    private void readIntent() {
        // Defaults to -1 when the extra is absent. Only 1 and 3 are handled in initViews and
        // onClick, so any other value leaves the title unset and the button inert.
        callType = getIntent().getIntExtra("call_police_type", -1);
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.call_police_title);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //拨打电话TextView
        View callTelNumberTv = findViewById(R.id.call_police_tv);
        callButton = findViewById(R.id.callpolice_iv);
        loadingLayout = findViewById(R.id.call_info_loading_layout);

        callButton.setOnClickListener(this);

        if (callType == 1) {
            titleLayout.setTitle(getString(R.string.call_police), TitleLayout.WhichPlace.CENTER);
            callTelNumberTv.setVisibility(View.VISIBLE);
            callButton.setImageResource(R.drawable.one_key_alarm);
        } else if (callType == 3) {
            titleLayout.setTitle(getString(R.string.call_police_random), TitleLayout.WhichPlace.CENTER);
            callTelNumberTv.setVisibility(View.GONE);
            callButton.setImageResource(R.drawable.take_photo);
        }
    }

    private void addListFragment() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = supportFragmentManager.beginTransaction();

        if (listFragment == null) {
            listFragment = new CallPoliceListFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("call_police_type", callType);
            listFragment.setArguments(bundle);
        }

        mFragmentTransaction.add(R.id.activity_content, listFragment);
        mFragmentTransaction.commit();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.callpolice_iv:
                // CommonUtils.isFastDoubleClick gates the button, so a rapid second tap is
                // ignored.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (callType == 3) {//随手拍
                        Intent intent = new Intent(CallPoliceActivity.this, CallPoliceInfoActivity.class);
                        intent.putExtra("call_police_type", callType);
                        startActivity(intent);
                    } else if (callType == 1) {//一键报警
                        // The loading layout is shown and the button disabled before the
                        // permission check, so the alarm cannot be started twice while locating
                        // and sending.
                        loadingLayout.setVisibility(View.VISIBLE);
                        callButton.setEnabled(false);
                        requestLocationPermission();
                    }
                }
                break;
        }
    }

    //定位权限申请
    private void requestLocationPermission() {

        //先判断是否有权限
        if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startLocation();
        } else {
            // While the permission dialog is open the button is enabled again; the result callback
            // then either starts locating or hides the loading layout.
            callButton.setEnabled(true);
            AndPermission.with(this).requestCode(100)
                    .permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                    .callback(permissionCallback)
                    .start();
        }
    }


    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            //请求权限成功
            if (requestCode == 100) {
                // Only request code 100, the one used in requestLocationPermission, starts
                // locating.
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            //请求权限失败
            callButton.setEnabled(true);
            loadingLayout.setVisibility(View.GONE);

            // When the user has chosen never to be asked, the system prompt cannot appear again. A
            // dialog instead offers this app's details page in system settings, where the
            // permission can be granted.
            boolean isNeverAsk = AndPermission.hasAlwaysDeniedPermission(CallPoliceActivity.this, deniedPermissions);
            if (isNeverAsk) {

                OriDialog cancelDialog = new OriDialog(CallPoliceActivity.this, null,
                        getString(R.string.need_location_permission),
                        getString(R.string.go_setting), getString(R.string.dialog_cancel));
                cancelDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                cancelDialog.hideTitle();
                cancelDialog.show();

            }
        }
    };

    /**
     * 开始定位
     */
    private void startLocation() {
        // High-accuracy mode with a 2000 ms interval keeps fixes coming until one succeeds.
        // setNeedAddress makes each fix carry a readable address for the alarm.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationClient != null) {
            locationClient.onDestroy();
        }

    }

    //定位回调(并发送一键报警)
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a valid fix. The client is stopped, destroyed and nulled before
        // sending, so this client yields one alarm and onDestroy does not release it again. On an
        // error the client is left running, so a later fix may still succeed.
        if (aMapLocation.getErrorCode() == 0) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;

            sendCallPolice(aMapLocation);
        } else {
            showToast(R.string.network_error);
        }

    }

    private void sendCallPolice(AMapLocation location) {

        String longitude = String.valueOf(location.getLongitude());
        String latitude = String.valueOf(location.getLatitude());
        // The position is sent as longitude then latitude, joined by a comma: 116.4 and 39.9 give
        // "116.4,39.9".
        String position = new StringBuilder(longitude).append(",").append(latitude).toString();
        String address = location.getAddress();

        String token = UserInfoHelper.getInstance().getAccessToken();
        // Alert type 1 is sent for the one-tap alarm; the remaining null arguments are left unset
        // here.
        int alertType = 1;

        ApiClient instance = ApiClient.getInstance();
        Observable<JsonObject> subscription = instance.getApiService().callPolice(token, alertType, null,
                position, address, null, null, null, getString(R.string.resident_callpolice), null);
        instance.subscribe(subscription, DataRequestType.DATA_REQUEST_TYPE_CALLPOLICE, this);
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        loadingLayout.setVisibility(View.GONE);
        callButton.setEnabled(true);
        try {
            // The reply is re-parsed with org.json to read data.id, and optInt yields 0 if id is
            // missing. A missing data object throws, the exception is only printed, and the
            // details screen does not open.
            JSONObject jsonObject = new JSONObject(response.toString());
            JSONObject data = jsonObject.getJSONObject("data");
            int id = data.optInt("id");

            Intent intent = new Intent(CallPoliceActivity.this, CallPoliceInfoActivity.class);
            intent.putExtra("call_police_type", callType);
            intent.putExtra("alert_id", id);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, String errorMessage) {
        // Any failure hides the loading layout, re-enables the button and shows a generic network
        // error rather than the server's message.
        loadingLayout.setVisibility(View.GONE);
        callButton.setEnabled(true);
        showToast(R.string.network_error);
    }
}
