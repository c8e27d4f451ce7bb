/*
 * Lets the user pick a date and a morning or afternoon time slot, then books or reschedules an
 * appointment for the settle record passed in the intent. onCreate reads the record and change
 * code, builds the three grids, then requests the available dates. onSuccess and onError2 tell the
 * date reply and the booking reply apart by DataRequestType. Tapping a date rebuilds both slot
 * grids, and the selectedDate and selectedTime fields carry the user's choice to the submit
 * button. A booking failure shows a dialog that either closes the screen or reloads the dates.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.daltara.spsresident.R;
import com.daltara.spsresident.adapters.SettleMakeAppointmentDateAdapter;
import com.daltara.spsresident.adapters.SettleMakeAppointmentTimeAdapter;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.SettleDateBean;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.Arrays;
import java.util.List;

public class SettleMakeAppointmentActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    private RecyclerView dateRecyclerView, amRecyclerView, pmRecyclerView;
    private SettleMakeAppointmentDateAdapter dateAdapter;
    private SettleMakeAppointmentTimeAdapter amTimeAdapter, pmTimeAdapter;
    // 选中的日期和时间
    private String selectedDate, selectedTime;
    /**
     * Passed unchanged to the booking request; read from the "changeCode" intent extra and null
     * when that extra is absent.
     */
    private String changeCode;
    /**
     * Record being booked: its station code selects which dates to load, and its id is sent when
     * booking.
     */
    private SettleBean settleBean;
    /**
     * Full-page overlay shown while dates load and hidden on the date reply or on any error.
     */
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_appointment);
        Intent intent = getIntent();
        // initViews reads the title from this record without a null check, so the caller must
        // supply a "data" parcelable.
        settleBean = intent.getParcelableExtra("data");
        changeCode = intent.getStringExtra("changeCode");
        // Views are bound first because loadAppointmentDates shows loadingView.
        initViews();
        loadAppointmentDates();
    }

    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.make_appointment_btn).setOnClickListener(this);
        loadingView = findViewById(R.id.loading_layout);
        dateRecyclerView = findViewById(R.id.date_recycler_view);
        amRecyclerView = findViewById(R.id.am_time_recycler_view);
        pmRecyclerView = findViewById(R.id.pm_time_recycler_view);
        // Seven dates per row; each time grid uses three columns.
        GridLayoutManager dateGridLayoutManager = new GridLayoutManager(this, 7);
        dateRecyclerView.setLayoutManager(dateGridLayoutManager);
        GridLayoutManager timeGridLayoutManager = new GridLayoutManager(this, 3);
        amRecyclerView.setLayoutManager(timeGridLayoutManager);
        GridLayoutManager timeGridLayoutManager2 = new GridLayoutManager(this, 3);
        pmRecyclerView.setLayoutManager(timeGridLayoutManager2);
    }

    private void loadAppointmentDates() {
        loadingView.setVisibility(View.VISIBLE);
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // Falls back to 0 when no record was passed.
        int settleId = settleBean != null ? settleBean.getStationCode() : 0;
        ApiClient apiClient = ApiClient.getInstance();
        // The reply comes back to onSuccess or onError2 tagged
        // DATA_REQUEST_TYPE_GET_APPOINTMENT_DATE; this call also runs again from the
        // failed-booking dialog.
        apiClient.subscribe(apiClient.getApiService().getAppointmentDate(accessToken, settleId), DataRequestType.DATA_REQUEST_TYPE_GET_APPOINTMENT_DATE, this);
    }

    private void showDates(List<SettleDateBean> dates) {
        // A new adapter replaces any earlier one, so a reload shows only the fresh server list.
        dateAdapter = new SettleMakeAppointmentDateAdapter(this, dates);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new SettleMakeAppointmentDateAdapter.OnDateSelectListener() {
            @Override
            public void onDateSelected(View view, SettleDateBean dateBean, int position) {
                // Tapping a date records it and discards any slot picked for the previous date.
                selectedDate = dateBean.getDate();
                showTimeSlots(dateBean);
            }
        });
        // 默认选中
        for (int i = 0; i < dates.size(); i++) {
            // Preselects the first date with non-empty morning times, e.g. dates A (no morning)
            // and B ("09:00") pick B; afternoon-only dates are skipped, and if none qualifies, no
            // slots show and selectedDate stays unset until a tap.
            SettleDateBean settleDateBean = dates.get(i);
            if (!TextUtils.isEmpty(settleDateBean.getAmTime())) {
                showTimeSlots(settleDateBean);
                selectedDate = settleDateBean.getDate();
                break;
            }
        }
    }

    private void showTimeSlots(SettleDateBean dateBean) {
        // An empty time makes isTimeSelected refuse a submit until a slot in the new grids is
        // tapped.
        selectedTime = "";
        amTimeAdapter = null;
        pmTimeAdapter = null;
        // Both grids are emptied first so a half-day with no data shows nothing rather than the
        // previous date's slots.
        amRecyclerView.setAdapter(null);
        pmRecyclerView.setAdapter(null);
        // A half-day is shown only when both its times and its flags are non-empty.
        if (!TextUtils.isEmpty(dateBean.getAmTime()) && !TextUtils.isEmpty(dateBean.getAmFlag())) {
            // Times and flags are comma-separated and go to the adapter as two parallel lists;
            // "09:00,10:00" becomes ["09:00", "10:00"].
            List<String> amTimes = Arrays.asList(dateBean.getAmTime().split(","));
            List<String> amFlags = Arrays.asList(dateBean.getAmFlag().split(","));
            amTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, amTimes, amFlags);
            amRecyclerView.setAdapter(amTimeAdapter);
            amTimeAdapter.setOnItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View view, String time, int position) {
                    // 下午可能没有可选时间
                    if (pmTimeAdapter != null) {
                        // Clearing the other grid keeps one highlighted slot across both
                        // half-days, matching the single selectedTime.
                        pmTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        }
        if (!TextUtils.isEmpty(dateBean.getPmTime()) && !TextUtils.isEmpty(dateBean.getPmFlag())) {
            List<String> pmTimes = Arrays.asList(dateBean.getPmTime().split(","));
            List<String> pmFlags = Arrays.asList(dateBean.getPmFlag().split(","));
            pmTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, pmTimes, pmFlags);
            pmRecyclerView.setAdapter(pmTimeAdapter);
            pmTimeAdapter.setOnItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View view, String time, int position) {
                    // 上午可能没有可选时间
                    if (amTimeAdapter != null) {
                        // Same rule as the morning grid: only one slot stays highlighted.
                        amTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        }
    }

    @Override
    public void onSuccess(DataRequestType dataRequestType, JsonObject response) {
        // This activity is the callback for both the date load and the booking, so each reply is
        // matched on its request type.
        if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_GET_APPOINTMENT_DATE) {
            // 隐藏加载页面
            loadingView.setVisibility(View.GONE);
            // A JSON null "data" leaves the grids empty, with the overlay already hidden.
            if (!response.get("data").isJsonNull()) {
                List<SettleDateBean> list = GsonUtils.jsonToList(response.getAsJsonArray("data"), SettleDateBean.class);
                showDates(list);
            }
        } else if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_MAKE_APPOINTMENT) {
            // 隐藏加载loading
            dismissLoadingDialog();
            // The record returned by the server, not the one passed in, is handed to the next
            // screen.
            final SettleBean settle = GsonUtils.jsonToBean(response.getAsJsonObject("data"), SettleBean.class);
            OriDialog oriDialog = new OriDialog(this, null, getString(R.string.appointment_success), getString(R.string.i_know), null);
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // 跳转待审页面
                    Intent intent = new Intent(SettleMakeAppointmentActivity.this, SettleCheckInfoActivity.class);
                    intent.putExtra("data", settle);
                    // Opens the check-info screen in its "waitDo" mode.
                    intent.putExtra("type", "waitDo");
                    startActivity(intent);
                    // RESULT_OK is delivered to the launching activity when this one finishes.
                    setResult(RESULT_OK);
                    finish();
                }
            });
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        }
    }

    @Override
    public void onError2(DataRequestType dataRequestType, final String message) {
        // 隐藏加载页面
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.GONE);
        }
        // Only booking failures get a dialog; other failures, including the date load, show a
        // toast.
        if (dataRequestType == DataRequestType.DATA_REQUEST_TYPE_MAKE_APPOINTMENT) {
            // 隐藏loading
            dismissLoadingDialog();
            OriDialog oriDialog = new OriDialog(this, null, message, getString(R.string.i_know), null);
            oriDialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // The branch needs an exact match with this server message; any other text
                    // reloads the dates instead.
                    if ("不是待办理状态，无法改期预约".equals(message)) {
                        // 不是待办状态，结束页面
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // 刷新这个页面的状态
                        loadAppointmentDates();
                    }
                }
            });
            oriDialog.hideCancel();
            oriDialog.hideTitle();
            oriDialog.show();
        } else {
            showToast(message);
        }
    }

    @Override
    public void onClick(View v) {
        // A rapid second tap sends no second request.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (isTimeSelected()) {
            String accessToken = UserInfoHelper.getInstance().getAccessToken();
            // Booking sends the record's id, or 0 when no record was passed.
            int settleId = settleBean != null ? settleBean.getId() : 0;
            // This dialog is dismissed in both onSuccess and onError2 for the booking request.
            showLoadingDialog(R.string.submitting);
            ApiClient apiClient = ApiClient.getInstance();
            apiClient.subscribe(apiClient.getApiService().makeAppointment(accessToken, settleId, selectedDate, selectedTime, changeCode),
                    DataRequestType.DATA_REQUEST_TYPE_MAKE_APPOINTMENT, this);
        }
    }

    /**
     * Shows a toast and returns false when no slot is chosen.
     */
    private boolean isTimeSelected() {
        boolean isTimeSelected = true;
        if (TextUtils.isEmpty(selectedTime)) {
            showToast(getString(R.string.please_select_time));
            isTimeSelected = false;
        }
        return isTimeSelected;
    }
}
