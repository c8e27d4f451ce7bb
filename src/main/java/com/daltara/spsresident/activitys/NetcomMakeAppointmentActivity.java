/*
 * Lets the user pick a date and a morning or afternoon time slot for a settle application and book
 * it. onCreate reads the SettleBean and changeCode from the intent, builds the grids and requests
 * the available dates for the bean's station. onSuccess and onError2 tell the two requests apart
 * by DataRequestType. Dates fill the date grid, and the first date with morning slots is
 * preselected; a successful booking shows a dialog that opens NetcomCheckInfoActivity and finishes
 * with RESULT_OK. selectedDate and selectedTime are set by the adapter listeners and read on
 * submit.
 */
package com.daltara.spsresident.activitys;

import android.app.Activity;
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
import com.daltara.spsresident.request.ResponseCallback;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.bean.SettleBean;
import com.daltara.spsresident.bean.SettleDateBean;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.utils.GsonUtils;
import com.daltara.spsresident.widget.BaseDialog;
import com.daltara.spsresident.widget.OriDialog;
import com.daltara.spsresident.widget.TitleLayout;

import java.util.Arrays;
import java.util.List;

public class NetcomMakeAppointmentActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {
    /**
     * Shown while the date request runs and hidden on success or error.
     */
    private View loadingLayout;
    private RecyclerView dateRecyclerView;
    private RecyclerView amTimeRecyclerView;
    private RecyclerView pmTimeRecyclerView;

    private SettleMakeAppointmentDateAdapter dateAdapter;
    /**
     * Rebuilt for each date shown; the fields are kept so that choosing a slot in one grid can
     * clear the choice in the other.
     */
    private SettleMakeAppointmentTimeAdapter amTimeAdapter;
    private SettleMakeAppointmentTimeAdapter pmTimeAdapter;

    /**
     * Set by a date tap or by the preselection in showDates; it stays null if neither happens.
     */
    private String selectedDate;
    /**
     * Reset to "" each time a date's slots are shown, so changing the date forces a new time
     * choice before submit.
     */
    private String selectedTime;
    private String changeCode;

    private SettleBean settleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_appointment);

        settleBean = getIntent().getParcelableExtra("data");
        // Passed unchanged to makeAppointment on submit.
        changeCode = getIntent().getStringExtra("changeCode");
        initViews();
        loadAppointmentData();
    }

    /**
     * Dates use a 7-column grid and each slot grid uses 3 columns.
     */
    private void initViews() {
        TitleLayout titleLayout = findViewById(R.id.title_layout);
        titleLayout.setTitle(settleBean.getApplyCatelogName(), TitleLayout.WhichPlace.CENTER);
        titleLayout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetcomMakeAppointmentActivity.this.finish();
            }
        });
        findViewById(R.id.make_appointment_btn).setOnClickListener(this);

        loadingLayout = findViewById(R.id.loading_layout);
        dateRecyclerView = findViewById(R.id.date_recycler_view);
        amTimeRecyclerView = findViewById(R.id.am_time_recycler_view);
        pmTimeRecyclerView = findViewById(R.id.pm_time_recycler_view);

        dateRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        amTimeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        pmTimeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    private void loadAppointmentData() {
        loadingLayout.setVisibility(View.VISIBLE);
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        // With no bean the request is still sent, with station code 0.
        int stationCode = 0;
        if (settleBean != null) {
            stationCode = settleBean.getStationCode();
        }
        ApiClient manager = ApiClient.getInstance();
        manager.subscribe(
                manager.getApiService().getAppointmentDate(accessToken, stationCode),
                DataRequestType.DATA_REQUEST_TYPE_GET_NETCOM_APPOINTMENT_DATE,
                this
        );
    }

    /**
     * A new date adapter replaces the old one on every load, including the reload after a failed
     * booking.
     */
    private void showDates(final List<SettleDateBean> dates) {
        dateAdapter = new SettleMakeAppointmentDateAdapter(this, dates);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new SettleMakeAppointmentDateAdapter.OnDateSelectListener() {
            @Override
            public void onDateSelected(View view, final SettleDateBean dateBean, int position) {
                selectedDate = dateBean.getDate();
                showTimes(dateBean);
            }
        });

        // Preselect the first date that offers morning slots
        for (int i = 0; i < dates.size(); i++) {
            // Only amTime is tested here, while showTimes also needs amFlag to fill the morning
            // grid. For dates whose amTime values are "" and "09:00,10:00", the second date is
            // preselected. If no date matches, nothing is preselected and the slot grids keep what
            // they showed before.
            if (!TextUtils.isEmpty(dates.get(i).getAmTime())) {
                showTimes(dates.get(i));
                selectedDate = dates.get(i).getDate();
                return;
            }
        }
    }

    /**
     * Each grid is filled only when both its time string and its flag string are non-empty. For
     * example, amTime "09:00,10:00" with amFlag "1,0" splits into two two-element lists, which are
     * handed to the adapter together.
     */
    private void showTimes(final SettleDateBean date) {
        selectedTime = "";
        if (!TextUtils.isEmpty(date.getAmTime())
                && !TextUtils.isEmpty(date.getAmFlag())) {
            List<String> amTime = Arrays.asList(date.getAmTime().split(","));
            List<String> amFlag = Arrays.asList(date.getAmFlag().split(","));
            amTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, amTime, amFlag);
            amTimeRecyclerView.setAdapter(amTimeAdapter);
            amTimeAdapter.setOnItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View view, String time, int position) {
                    // Setting position -1 clears the afternoon highlight, so only one slot looks
                    // selected; selectedTime holds the slot tapped last.
                    if (pmTimeAdapter != null) {
                        pmTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        } else {
            // Clearing the adapter stops the previous date's morning slots from staying visible
            // and selectable.
            amTimeRecyclerView.setAdapter(null);
            amTimeAdapter = null;
        }

        if (!TextUtils.isEmpty(date.getPmTime())
                && !TextUtils.isEmpty(date.getPmFlag())) {
            List<String> pmTime = Arrays.asList(date.getPmTime().split(","));
            List<String> pmFlag = Arrays.asList(date.getPmFlag().split(","));
            pmTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, pmTime, pmFlag);
            pmTimeRecyclerView.setAdapter(pmTimeAdapter);
            pmTimeAdapter.setOnItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View view, String time, int position) {
                    if (amTimeAdapter != null) {
                        amTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        } else {
            pmTimeRecyclerView.setAdapter(null);
            pmTimeAdapter = null;
        }
    }

    @Override
    public void onSuccess(DataRequestType requestType, JsonObject response) {
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_NETCOM_APPOINTMENT_DATE) {
            loadingLayout.setVisibility(View.GONE);
            // A null data array leaves the date grid empty and shows no message.
            if (!response.get("data").isJsonNull()) {
                List<SettleDateBean> dates = GsonUtils.jsonToList(
                        response.getAsJsonArray("data"),
                        SettleDateBean.class);
                showDates(dates);
            }
        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_MAKE_APPOINTMENT) {
            dismissLoadingDialog();
            // The booked application returned by the server, not the intent's bean, is what the
            // next screen receives.
            final SettleBean settle = GsonUtils.jsonToBean(
                    response.getAsJsonObject("data"),
                    SettleBean.class);
            final OriDialog dialog = new OriDialog(this, null,
                    getString(R.string.appointment_success), getString(R.string.i_know), null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    Intent intent = new Intent(NetcomMakeAppointmentActivity.this, NetcomCheckInfoActivity.class);
                    intent.putExtra("data", settle);
                    intent.putExtra("type", "waitDo");
                    startActivity(intent);
                    // The result is set before finish so that the calling screen receives
                    // RESULT_OK along with the new screen being opened.
                    setResult(Activity.RESULT_OK);
                    NetcomMakeAppointmentActivity.this.finish();
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, final String message) {
        // Runs for every failure, so a failed date request also removes the loading view.
        if (loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_MAKE_APPOINTMENT) {
            dismissLoadingDialog();
            final OriDialog dialog = new OriDialog(this, null, message, getString(R.string.i_know), null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // The appointment can no longer be rescheduled: close and report back; otherwise reload the dates
                    if ("不是待办理状态，无法改期预约".equals(message)) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // Fetching the dates again rebuilds the date grid so it shows current
                        // availability before the user retries.
                        loadAppointmentData();
                    }
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            // Failures of the date request only get a toast, which leaves the grids empty.
            showToast(message);
        }
    }

    @Override
    public void onClick(View v) {
        // The access token is sent as the first argument, and the booking id defaults to 0 when
        // there is no bean.
        if (!CommonUtils.isFastDoubleClick() && validateSelection()) {
            String usrId = UserInfoHelper.getInstance().getAccessToken();
            int id = 0;
            if (settleBean != null) {
                id = settleBean.getId();
            }
            showLoadingDialog(R.string.submitting);
            ApiClient manager = ApiClient.getInstance();
            manager.subscribe(
                    manager.getApiService().makeAppointment(usrId, id, selectedDate, selectedTime, changeCode),
                    DataRequestType.DATA_REQUEST_TYPE_NETCOM_MAKE_APPOINTMENT,
                    this
            );
        }
    }

    /**
     * Only the time is checked; a null selectedDate is still sent if a time was somehow chosen
     * without a date.
     */
    private boolean validateSelection() {
        if (TextUtils.isEmpty(selectedTime)) {
            showToast(getString(R.string.please_select_time));
            return false;
        }
        return true;
    }
}
