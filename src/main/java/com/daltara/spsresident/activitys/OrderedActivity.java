/*
 * Lists the user's booked recovery orders and lets the user cancel one or check in to one by
 * scanning a code at their current location. onCreate starts a repeating high-accuracy location
 * client whose callback keeps the latest coordinates. loadData fetches the list, and parseData
 * keeps only records with a non-zero status. Checking in needs a location fix and camera
 * permission; the chosen record is stored in selectedRecovery and the scanner is opened.
 * onActivityResult compares the scan with that record's activity id before postSignIn sends the
 * stored coordinates. Cancel and sign-in results reach handleResponse or onError2, and each
 * success reloads the list.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.MyOrderedListAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.OrderedRecovery;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderedActivity extends BaseSwipeRefreshActivity implements AMapLocationListener, ResponseCallback {

    /**
     * Record chosen for check-in; set before the scanner opens and read again in onActivityResult
     * and postSignIn.
     */
    public OrderedRecovery selectedRecovery;

    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    /**
     * "longitude,latitude" from the latest successful fix; null until one arrives, and check-in is
     * refused while it is null.
     */
    private String locationCoords;
    private String locationAddress;

    private MyOrderedListAdapter.OrderedActionListener itemListener = new MyOrderedListAdapter.OrderedActionListener() {

        @Override
        public void onItemClick(OrderedRecovery orderedRecovery) {
            // Users of type 1 whose identity is 1 or 2 are refused first; everyone else must also
            // pass the real-name check, and a failed check simply ends the handler here.
            if (UserInfoHelper.getInstance().getUserInfo().getType() == 1 && (UserInfoHelper.getInstance().getUserInfo().getUseridentity() == 1 || UserInfoHelper.getInstance().getUserInfo().getUseridentity() == 2)) {
                ToastUtils.ToastShort(OrderedActivity.this, R.string.identity_no_authority);
                return;
            }
            boolean check = UserInfoHelper.getInstance().checkRealName(OrderedActivity.this);
            if (!check) {
                return;
            }
            confirmCancelOrder(orderedRecovery);
        }

        @Override
        public void onCheckedClick(OrderedRecovery orderedRecovery) {
            // locationCoords starts null and is set only by a successful fix, so this blocks
            // scanning until the first location arrives; the literal text "null" is rejected as
            // well.
            if ("null".equals(locationCoords) || TextUtils.isEmpty(locationCoords)) {
                showToast(R.string.getting_location);
                return;
            }
            selectedRecovery = orderedRecovery;
            // Request code 1 marks the scanner's result for onActivityResult; without camera
            // permission, AndPermission asks for it under code 100, and permissionCallback opens
            // the same scanner once it is granted.
            if (AndPermission.hasPermission(OrderedActivity.this, Manifest.permission.CAMERA)) {
                Intent camera = new Intent(OrderedActivity.this, MipcaActivityCapture.class);
                startActivityForResult(camera, 1);
            } else {
                AndPermission.with(OrderedActivity.this).requestCode(100).permission(new
                                String[]{Manifest.permission.CAMERA})
                        .callback(permissionCallback).start();
            }

        }

        @Override
        public void onRootClick(OrderedRecovery orderedRecovery) {
            // Opens the detail screen with the whole record passed as the "recovery_detail" extra.
            Intent recoveryDetailIntent = new Intent(OrderedActivity.this, OrderedRecoveryDetailActivity.class);
            recoveryDetailIntent.putExtra("recovery_detail", orderedRecovery);
            startActivity(recoveryDetailIntent);
        }
    };

    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            if (requestCode == 100) {
                Intent camera = new Intent(OrderedActivity.this, MipcaActivityCapture.class);
                startActivityForResult(camera, 1);
            }
        }

        // Built only when a code-100 request is permanently denied.
        private OriDialog dialog;

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Only a permanent denial shows the dialog, whose positive button opens this app's
            // system settings page so the camera can be allowed there; a plain denial does
            // nothing.
            if (AndPermission.hasAlwaysDeniedPermission(OrderedActivity.this, deniedPermissions)) {
                if (requestCode == 100) {
                    dialog = new OriDialog(OrderedActivity.this, null, getString(R.string.need_camera_permission), getString(R.string.goto_setting), getString(R.string.dialog_cancel));
                }
                dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                    @Override
                    public void onClickEnter() {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        }
    };

    /**
     * Receives the cancel and sign-in responses, which subscribe with this activity as their
     * callback; it casts the payload and routes it by request type.
     */
    @Override
    public void onSuccess(DataRequestType type, Object response) {
        JsonObject apiResponse = (JsonObject) response;
        handleResponse(type, apiResponse);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupAdapter starts the location client, so fixes begin arriving as soon as the screen
        // is created; the list adapter itself comes from createAdapter.
        setupAdapter();
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleLayout.setTitle(getString(R.string.recovery_ordered), TitleLayout.WhichPlace.CENTER);
    }

    @Override
    protected void onDestroy() {
        // Location updates are stopped and the client is released before the base teardown, so no
        // fix is delivered to a destroyed screen.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // do nothing
    }

    @Override
    protected void loadData() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The list request is tagged DATA_REQUEST_TYPE_QUERY_DICTIONARY and answered through the
        // inherited callback field, not through this class's onSuccess.
        Observable<JsonObject> observable = apiClient.getApiService().getMyOrderedList(accessToken);
        apiClient.subscribe(observable, DataRequestType.DATA_REQUEST_TYPE_QUERY_DICTIONARY, callback);
    }

    @Override
    protected List parseData(DataRequestType dataRequestType, JsonObject response) {
        List<OrderedRecovery> result = new ArrayList<OrderedRecovery>();
        // A JSON null in "data" yields an empty list; otherwise the Gson object is parsed again
        // with org.json to walk the array, and each element is turned back into a bean.
        if (!response.get("data").isJsonNull()) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    OrderedRecovery recovery = GsonUtils.jsonToBean(jsonArray.getJSONObject(i).toString(), OrderedRecovery.class);
                    // Records with status 0 are left out, e.g. statuses 0, 1 and 2 leave two rows.
                    if (recovery.getStatus() != 0) {
                        result.add(recovery);
                    }
                }

            } catch (JSONException e) {
                // A parse failure keeps whatever records were added before it.
                e.printStackTrace();
            }
        }
        return result;
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MyOrderedListAdapter(R.layout.ordered_recovery_item, null, itemListener);
    }

    private void confirmCancelOrder(final OrderedRecovery orderedRecovery) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OrderedActivity.this);
        builder.setMessage(getString(R.string.sure_cancel_order));
        builder.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The loading layout stays visible until a response arrives: onError2 hides it on
                // failure, and success reloads the list.
                loadingLayout.setVisibility(View.VISIBLE);
                String accessToken = UserInfoHelper.getInstance().getAccessToken();
                int activityId = orderedRecovery.getActivityid();
                int signId = orderedRecovery.getId();
                ApiClient apiClient = ApiClient.getInstance();
                Observable<JsonObject> observable = apiClient.getApiService().cancelOrder(accessToken, activityId, signId);
                apiClient.subscribe(observable, DataRequestType.DATA_REQUEST_TYPE_CANCEL_ORDER, OrderedActivity.this);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setupAdapter() {
        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Asks for a fix every 5000 ms in high-accuracy mode.
        locationOption.setInterval(5000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            // Error code 0 means a usable fix; other codes are logged, except 12, which is ignored
            // without a log.
            if (location.getErrorCode() == 0) {
                int locationType = location.getLocationType();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                float accuracy = location.getAccuracy();
                Log.d("NotSignInFragment", "LocationChanged_ _ _:" + location.getLongitude() + "/Latitude:" + location.getLatitude());
                // Longitude comes first, then latitude, joined by a comma, e.g. longitude 10.5 and
                // latitude 20.25 give "10.5,20.25".
                this.locationCoords = location.getLongitude() + "," + String.valueOf(location.getLatitude());
                this.locationAddress = location.getAddress();
            } else if (12 != location.getErrorCode()) {
                Log.e("AmapError", "location Error, ErrCode:" + location.getErrorCode() + ", errInfo:" + location.getErrorInfo());
            }
        }
    }

    public void handleResponse(DataRequestType dataType, JsonObject response) {
        // Both successes reload the list from the start so the changed record shows its new state;
        // other request types are ignored here.
        if (DataRequestType.DATA_REQUEST_TYPE_CANCEL_ORDER == dataType) {
            ToastUtils.ToastShort(this, R.string.cancel_order_success);
            startInitialLoad();
        } else if (DataRequestType.DATA_REQUEST_TYPE_POST_SIGN_INFO == dataType) {
            ToastUtils.ToastShort(this, R.string.check_in_success);
            startInitialLoad();
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, String message) {
        // Failures hide the loading layout shown when the request started and report which action
        // failed.
        if (DataRequestType.DATA_REQUEST_TYPE_CANCEL_ORDER == dataRequestType) {
            loadingLayout.setVisibility(View.GONE);
            ToastUtils.ToastShort(this, R.string.cancel_order_fail);
        } else if (DataRequestType.DATA_REQUEST_TYPE_POST_SIGN_INFO == dataRequestType) {
            loadingLayout.setVisibility(View.GONE);
            ToastUtils.ToastShort(this, R.string.check_in_fail);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    // The scanned text is trimmed and must equal the selected record's activity id
                    // as text, e.g. activity id 57 matches " 57 " but not "057".
                    String scanResult = bundle.getString("result").trim();
                    if (!(selectedRecovery.getActivityid() + "").equals(scanResult)) {
                        showToast(getResources().getString(R.string.no_current_recovery));
                    } else {
                        loadingLayout.setVisibility(View.VISIBLE);
                        postSignIn();
                    }
                }
                break;
        }
    }

    private void postSignIn() {
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        int activityId = selectedRecovery.getActivityid();
        int signId = selectedRecovery.getId();
        ApiClient apiClient = ApiClient.getInstance();
        // Sends the sign-in for the selected record, using the coordinates string captured by the
        // location callback.
        Observable<JsonObject> observable = apiClient.getApiService().postSignInfo(accessToken, 2, activityId, 0, signId, locationCoords);
        apiClient.subscribe(observable, DataRequestType.DATA_REQUEST_TYPE_POST_SIGN_INFO, this);
    }
}
