/*
 * Lists sign-in items from getSignList and keeps a running location fix, so that a sign-in can be
 * started with coordinates and an address. onCreate sets up the title bar and empty view, then
 * checks the location permission; once it is granted, startLocation runs AMap updates every 2 s
 * into longLatText and address, falling back to reverse geocoding when a fix carries no address.
 * Adapter callbacks send sign-in and repeat sign-in to SignInActivity as types 1 and 2, refused
 * until both location strings are set, and detail taps to SignInDetailActivity. A RESULT_OK back
 * from SignInActivity reloads the list. Updates are stopped in onStop, resumed in onRestart and
 * released in onDestroy.
 */
package com.daltara.spsresident.activitys;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.JsonObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SignInAdapter;
import com.daltara.spsresident.base.BaseRecyclerViewAdapter;
import com.daltara.spsresident.base.BaseSwipeRefreshActivity;
import com.daltara.spsresident.bean.SignInBean;
import com.daltara.spsresident.bean.SignInListBean;
import com.daltara.spsresident.bean.SignInfoBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.FunctionDescUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.DividerItemDecoration;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到列表
 */
public class SignInListActivity extends BaseSwipeRefreshActivity implements
    AMapLocationListener,
    SignInAdapter.SignInListener {
    private static final String TAG = SignInListActivity.class.getName();
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Holds "latitude,longitude" from the latest successful fix; it is null until the first one
     * arrives.
     */
    private String longLatText;
    private LatLonPoint latLonPoint;
    /**
     * Filled from the fix, or later by the reverse-geocode callback; while it is null or empty,
     * startSignActivity only shows a wait toast.
     */
    private String address;

    /**
     * Request code 100 matches the one set in checkLocationPermission; success on any other code
     * does nothing.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == 100) {
                startLocation();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Whether the settings dialog appears depends on AndPermission.hasAlwaysDeniedPermission for the denied list.
            if (AndPermission.hasAlwaysDeniedPermission(SignInListActivity.this, deniedPermissions)) {
                showPermissionDialog();
            }
        }
    };

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Delegates to createAdapter2, which builds a SignInAdapter with this activity as its
        // SignInListener.
        return createAdapter2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        signTipsInfo.setVisibility(View.VISIBLE);

        titleLayout.setTitle(getResources().getString(R.string.daily_attendance), TitleLayout.WhichPlace.CENTER);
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
                    FunctionDescUtils.showPopupWindow(v, getString(R.string.tab_micro_interaction), getString(R.string.daily_attendance));
                }
            }
        });

        // The sign_empty_view layout is shown by the adapter whenever the parsed list is empty.
        View headerView = getLayoutInflater().inflate(R.layout.sign_empty_view, null, false);
        adapter.setEmptyView(headerView);

        // The permission check comes last, after the title and adapter are set up.
        checkLocationPermission();
    }

    @Override
    protected void onItemClick(BaseQuickAdapter adapter, View view, int i) {
    }

    @Override
    protected void addDivider(RecyclerView view) {
        view.addItemDecoration(new DividerItemDecoration(this, 1,
                R.drawable.alarm_list_divider_line));
    }

    @Override
    protected void loadData() {
        String token = UserInfoHelper.getInstance().getAccessToken();

        ApiClient apiClient = ApiClient.getInstance();
        // The second argument of getSignList is passed as 1, so each load makes the same request.
        apiClient.subscribe(
                apiClient.getApiService().getSignList(token, 1),
                DataRequestType.DATA_REQUEST_TYPE_GET_SIGN_LIST, this.callback);
    }

    @Override
    protected List parseData(DataRequestType type, JsonObject response) {
        // Items not yet signed come first and signed ones after; each signed item is flagged with
        // setSign(true) so the adapter can tell the two groups apart.
        List<SignInBean> itemList = new ArrayList<>();

        try {
            SignInListBean data = GsonUtils.jsonToBean(response.getAsJsonObject("data"), SignInListBean.class);
            if (data != null) {
                if (data.getNosignList() != null) {
                    itemList.addAll(data.getNosignList());
                }
                if (data.getSignList() != null) {
                    for (SignInBean bean : data.getSignList())
                        bean.setSign(true);
                    itemList.addAll(data.getSignList());
                }
            }
        } catch (Exception e) {
            // A parse failure still returns whatever was collected; if the signed list throws, the
            // unsigned items added before it are kept.
            e.printStackTrace();
        }

        return itemList;
    }

    protected BaseRecyclerViewAdapter createAdapter2() {
        return new SignInAdapter(R.layout.item_sign_in, null, this);
    }

    @Override
    public void onSignIn(SignInBean item) {
        startSignActivity(item, 1);
    }

    @Override
    public void onSignAgain(SignInBean item) {
        startSignActivity(item, 2);
    }

    @Override
    public void onSignDetail(SignInBean item) {
        // The detail button always opens the first sign record (index 0), while a day click opens
        // the record at the chosen index.
        startDetailActivity(item, 0);
    }

    @Override
    public void onSignDayClick(SignInBean item, int index) {
        startDetailActivity(item, index);
    }

    private void startSignActivity(SignInBean item, int type) {
        // getAddress returns the last resolved address.
        String address = getAddress();
        String longlat = getLocation();
        // Both the coordinates and the address must be present; if either is still missing, the
        // user is asked to wait.
        if (TextUtils.isEmpty(longlat) || TextUtils.isEmpty(address)) {
            showToast(R.string.getting_location_please_wait);
        } else {
            if (!CommonUtils.isFastDoubleClick()) {
                Intent intent = new Intent(this, SignInActivity.class);
                intent.putExtra("data", item);
                intent.putExtra("location", longlat);
                intent.putExtra("address", address);
                intent.putExtra("signType", type);
                // Request code 666 is the one onActivityResult checks for a reload.
                startActivityForResult(intent, 666);
            }
        }
    }

    private void startDetailActivity(SignInBean item, int index) {

        if (!CommonUtils.isFastDoubleClick()) {
            String pupilName = item.getName();
            String keeperName = UserInfoHelper.getInstance().getUserInfo().getName();
            // The index selects one entry of the item's sign-info list, which is cast to
            // SignInfoBean and passed as the detail page's "data" extra.
            SignInfoBean signInfoBean = (SignInfoBean) item.getSigninfo().get(index);
            Intent intent = new Intent(this, SignInDetailActivity.class);
            intent.putExtra("pupilName", pupilName);
            intent.putExtra("keeperName", keeperName);
            intent.putExtra("data", signInfoBean);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 666) {
            // Setting STATE_REFRESH before loadData makes the reload behave like refreshData
            // below.
            state = STATE_REFRESH;
            loadData();
        }
    }

    private void checkLocationPermission() {
        // Both coarse and fine location are checked, and requested together if either is missing.
        if (!AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .callback(permissionCallback).start();
        } else {
            startLocation();
        }
    }

    private void startLocation() {
        // Each call builds a new client and option, replacing any earlier client reference.
        locationOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(this);
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        locationOption.setInterval(2000);
        // The option must be applied after its mode and 2000 ms interval are set, and before
        // startLocation.
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                aMapLocation.getLocationType();//获取当前定位结果来源
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                Log.d(TAG, "LocationChanged_ _ _:" + aMapLocation.getLatitude() + "/Lgt:" + aMapLocation.getLongitude());
                // Builds the "lat,lng" string read by getLocation and split by reverseGeocode; a
                // fix at 30.5, 114.3 gives "30.5,114.3".
                longLatText = String.valueOf(aMapLocation.getLatitude()) + "," + String.valueOf(aMapLocation.getLongitude());
                address = aMapLocation.getAddress();

                // The geocoder is only asked when AMap's fix carries no address text.
                if (TextUtils.isEmpty(address))
                    reverseGeocode();

            } else if (aMapLocation.getErrorCode() == 12) {
                // Updates pause until the screen is shown again, so the dialog appears once.
                locationClient.stopLocation();
                showPermissionDialog();
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return longLatText;
    }

    /**
     * Reloads the list from the first page, as after a sign-in.
     */
    public void refreshData() {
        state = STATE_REFRESH;
        loadData();
    }

    /**
     * Asks for the location permission; choosing confirm opens this app's system settings page.
     */
    private void showPermissionDialog() {
        OriDialog dialog = new OriDialog(this, null,
                getResources().getString(R.string.need_location_permission),
                getResources().getString(R.string.dialog_confirm), getResources().getString(R.string.dialog_cancel));
        dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
            @Override
            public void onClickEnter() {
                openAppSettings();
            }
        });
        dialog.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" URI with this app's package name makes the settings intent open this app's
        // details page.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // An existing client is restarted; with no client, location starts only if the permission
        // has been granted since, for example from the settings page.
        if (locationClient != null) {
            locationClient.startLocation();
        } else if (AndPermission.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            // Releases the AMap client when the activity is destroyed.
            locationClient.onDestroy();
        }
    }

    private void reverseGeocode() {
        // Relies on longLatText being set by onLocationChanged just before this call.
        String[] latlong = longLatText.split(",");
        //初始化地理信息搜索
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                // The lookup is asynchronous, so a sign-in tapped before it returns still sees an
                // empty address and gets the wait toast.
                String address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                SignInListActivity.this.address = address;
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        // The smaller number is taken as the latitude; for "114.3,30.5", 114.3 is not below 30.5,
        // so the point becomes (30.5, 114.3).
        if (Double.valueOf(latlong[0]) < Double.valueOf(latlong[1])) {
            latLonPoint = new LatLonPoint(Double.valueOf(latlong[0]), Double.valueOf(latlong[1]));
        } else {
            latLonPoint = new LatLonPoint(Double.valueOf(latlong[1]), Double.valueOf(latlong[0]));
        }
        // Searches within a 200 m radius, with the coordinate type "autonavi".
        geocodeSearch.getFromLocationAsyn(new RegeocodeQuery(latLonPoint, 200, "autonavi"));
    }
}
