/*
 * Lets the user pick a date and a morning or afternoon slot for an application and then submit the
 * booking. On start it reads the record and an optional change code from the intent, builds three
 * grids and requests the available dates. The response fills the date grid and preselects the
 * first date that has morning times. Choosing a date rebuilds both slot grids and clears the
 * chosen time, and the two grids share one selectedTime so only one slot is ever active. Both
 * network replies arrive in onSuccess or onError2 keyed by request type: success leads to the
 * record's check screen, and failure either closes the screen or reloads the dates.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

/**
 * 预约页面
 */
public class SunBusMakeAppointmentActivity extends BaseActivity implements View.OnClickListener, ResponseCallback<JsonObject> {

    private RecyclerView dateRecyclerView;//日期列表
    private RecyclerView amTimeRecyclerView;//时间列表上午
    private RecyclerView pmTimeRecyclerView;//下午

    private SettleMakeAppointmentDateAdapter dateAdapter;//日期的adapter
    private SettleMakeAppointmentTimeAdapter amTimeAdapter;//时间adapter 上午
    private SettleMakeAppointmentTimeAdapter pmTimeAdapter;//下午

    /**
     * Record from the "data" extra. Its name titles the screen, its station code selects which
     * dates are loaded, and its id is sent with the booking.
     */
    private SettleBean settleBean;

    /**
     * Assigned whenever the slot grids are rebuilt for a date, so whenever selectedTime is
     * non-empty a date has been chosen too.
     */
    private String selectedDate;//选中的日期
    private String selectedTime;//选中的时间
    /**
     * Set only from a booking reply that carries data. Otherwise it stays 0, which puts an empty
     * place word into the success text.
     */
    private int processType;//处理类型

    private View loadingLayout;
    /**
     * Comes from the "changeCode" extra. It is null when the extra is absent and is passed to the
     * booking request unchanged.
     */
    private String changeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_appointment);
        // initViews reads the title from settleBean straight away, so the launching intent has to
        // carry a "data" record.
        settleBean = getIntent().getParcelableExtra("data");
        changeCode = getIntent().getStringExtra("changeCode");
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
        loadingLayout = findViewById(R.id.loading_layout);
        dateRecyclerView = findViewById(R.id.date_recycler_view);
        amTimeRecyclerView = findViewById(R.id.am_time_recycler_view);
        pmTimeRecyclerView = findViewById(R.id.pm_time_recycler_view);
        // Dates are laid out seven per row and time slots three per row.
        dateRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        amTimeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        pmTimeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        findViewById(R.id.tv_tips).setVisibility(View.VISIBLE);
    }

    /**
     * Shows the inline loading layout and requests dates for the user's region. The result arrives
     * in onSuccess or onError2. This is also called again after a failed booking to refresh the
     * grid.
     */
    private void loadAppointmentDates() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The access token is what gets passed as the region code argument.
        String regionCode = UserInfoHelper.getInstance().getAccessToken();
        // Without a record, the station code falls back to 0.
        int applyCatelog = settleBean != null ? settleBean.getStationCode() : 0;
        // Because this activity is the callback, the reply lands in onSuccess or onError2 tagged
        // with this request type.
        ApiClient.getInstance().subscribe(
                ApiClient.getInstance().getApiService().getAppointmentDate(regionCode, applyCatelog), DataRequestType.DATA_REQUEST_TYPE_GET_NETCOM_APPOINTMENT_DATE, this);
    }

    private void showDates(List<SettleDateBean> beanList) {
        // A new adapter is built on every load, so a reload after a failed booking replaces the
        // whole grid.
        dateAdapter = new SettleMakeAppointmentDateAdapter(this, beanList);
        dateRecyclerView.setAdapter(dateAdapter);
        dateAdapter.setOnItemClickListener(new SettleMakeAppointmentDateAdapter.OnDateSelectListener() {
            @Override
            public void onDateSelected(View view, SettleDateBean bean, int position) {
                selectedDate = bean.getDate();
                showTimes(bean);
            }
        });
        // Only the first date with morning times is auto-selected. A date that offers only
        // afternoon slots is never preselected. If no date qualifies, no slot grids appear and
        // selectedDate keeps its earlier value.
        for (int i = 0; i < beanList.size(); i++) {
            SettleDateBean settleDateBean = beanList.get(i);
            if (!TextUtils.isEmpty(settleDateBean.getAmTime())) {//找到可以预约的日期
                showTimes(settleDateBean);
                selectedDate = settleDateBean.getDate();
                break;
            }
        }
    }

    private void showTimes(SettleDateBean bean) {
        // Clearing the time here means a slot picked under a previous date cannot be submitted
        // together with the new date.
        selectedTime = "";//清空已选时间
        if (!TextUtils.isEmpty(bean.getAmTime()) && !TextUtils.isEmpty(bean.getAmFlag())) {//上午
            // Times and flags are comma-separated lists matched by index: amTime "08:00,09:00"
            // with a two-entry amFlag gives two slots, each paired with the flag at the same
            // position.
            List<String> amTimes = Arrays.asList(bean.getAmTime().split(","));
            List<String> amFlags = Arrays.asList(bean.getAmFlag().split(","));
            amTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, amTimes, amFlags);
            amTimeRecyclerView.setAdapter(amTimeAdapter);
            amTimeAdapter.setOnItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View itemView, String time, int position) {
                    // Picking a morning slot clears the afternoon highlight with -1, which keeps a
                    // single choice across both grids.
                    if (pmTimeAdapter != null) {
                        pmTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        } else {
            // Nulling the adapter lets the afternoon listener skip clearing it, and setting an
            // empty adapter removes slots left over from the previous date.
            amTimeAdapter = null;
            amTimeRecyclerView.setAdapter(null);
        }
        if (!TextUtils.isEmpty(bean.getPmTime()) && !TextUtils.isEmpty(bean.getPmFlag())) {//下午
            List<String> pmTimes = Arrays.asList(bean.getPmTime().split(","));
            List<String> pmFlags = Arrays.asList(bean.getPmFlag().split(","));
            pmTimeAdapter = new SettleMakeAppointmentTimeAdapter(this, pmTimes, pmFlags);
            pmTimeRecyclerView.setAdapter(pmTimeAdapter);
            pmTimeAdapter.setOnItemClickListener(new SettleMakeAppointmentTimeAdapter.OnTimeSelectListener() {
                @Override
                public void onTimeSelected(View itemView, String time, int position) {
                    if (amTimeAdapter != null) {
                        amTimeAdapter.setSelectedPosition(-1);
                    }
                    selectedTime = time;
                }
            });
        } else {
            pmTimeAdapter = null;
            pmTimeRecyclerView.setAdapter(null);
        }
    }

    @Override
    public void onSuccess(DataRequestType requestType, com.google.gson.JsonObject jsonObject) {
        // Replies to both requests share this callback and are told apart by request type.
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_GET_NETCOM_APPOINTMENT_DATE) {
            loadingLayout.setVisibility(View.GONE);
            // A JSON null payload shows no dates and leaves the grid unchanged.
            if (!jsonObject.get("data").isJsonNull()) {
                List<SettleDateBean> beanList = GsonUtils.jsonToList(jsonObject.getAsJsonArray("data"), SettleDateBean.class);
                showDates(beanList);
            }

        } else if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_MAKE_APPOINTMENT) {//预约结果
            dismissLoadingDialog();
            final SettleBean bean = GsonUtils.jsonToBean(jsonObject.getAsJsonObject("data"), SettleBean.class);
            if (bean != null) {
                // If the reply has no data, processType keeps its previous value.
                processType = bean.getProcessType();
            }
            String placeHolder = "";
            // Chooses the place word inserted into the success message: 1 or 2 gives 家中, 3, 4 or 6
            // gives 单位, and any other value, including the default 0, gives an empty string.
            switch (processType) {
                case 1:
                case 2:
                    placeHolder = "家中";
                    break;
                case 3:
                case 4:
                    placeHolder = "单位";
                    break;
                case 6:
                    placeHolder = "单位";
                    break;

            }
            // The string resource contains HTML. Calling fromHtml and then toString drops the
            // markup and keeps plain text for the dialog.
            String message = Html.fromHtml(getString(R.string.appointment_success1, placeHolder)).toString();
            OriDialog dialog = new OriDialog(this, null, message, getString(R.string.i_know), null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // Confirming opens the check screen with the returned record in "waitDo" mode,
                    // reports RESULT_OK to the caller and closes this screen.
                    Intent intent = new Intent(SunBusMakeAppointmentActivity.this, SunBusCheckInfoActivity.class);
                    intent.putExtra("data", bean);
                    intent.putExtra("type", "waitDo");
                    startActivity(intent);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        }
    }

    @Override
    public void onError2(DataRequestType requestType, final String message) {
        // Hides the inline loader for either request type, since a failed date load would
        // otherwise leave it on screen.
        if (loadingLayout.isShown()) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (requestType == DataRequestType.DATA_REQUEST_TYPE_NETCOM_MAKE_APPOINTMENT) {
            dismissLoadingDialog();
            OriDialog dialog = new OriDialog(this, null, message, getString(R.string.i_know), null);
            dialog.setOnClickEventListener(new BaseDialog.OnClickEventListener() {
                @Override
                public void onClickEnter() {
                    // Only this exact server message, which says the record is no longer pending
                    // and cannot be rescheduled, ends the screen with RESULT_OK. Any other booking
                    // error reloads the dates so the user can choose again.
                    if ("不是待办理状态，无法改期预约".equals(message)) {
                        SunBusMakeAppointmentActivity.this.setResult(RESULT_OK);
                        SunBusMakeAppointmentActivity.this.finish();

                    } else {
                        loadAppointmentDates();
                    }
                }
            });
            dialog.hideCancel();
            dialog.hideTitle();
            dialog.show();
        } else {
            // A failed date request only shows a toast and leaves the grids as they were.
            showToast(message);
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores rapid repeat taps so that one press does not submit the booking twice.
        if (CommonUtils.isFastDoubleClick()) return;
        if (!isTimeSelected()) return;
        String regionCode = UserInfoHelper.getInstance().getAccessToken();
        // Without a record, the booking id falls back to 0.
        int settleId = settleBean != null ? settleBean.getId() : 0;
        // The blocking dialog is dismissed for this request in onSuccess or in onError2.
        showLoadingDialog(R.string.submitting);
        ApiClient.getInstance().subscribe(
                        ApiClient.getInstance().getApiService().makeAppointment(regionCode, settleId, selectedDate, selectedTime, changeCode),
                DataRequestType.DATA_REQUEST_TYPE_NETCOM_MAKE_APPOINTMENT, this);
    }

    /**
     * 检查时间段是否已经选择
     */
    private boolean isTimeSelected() {
        // Both null and empty count as no selection.
        if (TextUtils.isEmpty(selectedTime)) {
            showToast(getString(R.string.please_select_time));
            return false;
        }
        return true;
    }
}
