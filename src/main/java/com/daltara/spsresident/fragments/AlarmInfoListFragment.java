/*
 * Shows a single, unpaged list of alarm records for one alarm type and lets the user narrow it to
 * a chosen time span. A tap on the time selector opens a picker for a result. The start and end it
 * returns, in milliseconds, are kept in fields and a refresh is started. Each load requests the
 * list, and parseList keeps only the records inside the chosen span, or inside the last 30 days
 * when no valid span is set. Tapping a row opens its detail screen.
 */
package com.daltara.spsresident.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.daltara.spsresident.R;
import com.daltara.spsresident.activitys.AlarmDetailActivity;
import com.daltara.spsresident.activitys.ChooseTimeQuantumActivity;
import com.daltara.spsresident.adapters.AlarmInfoAdapter;
import com.daltara.spsresident.request.ApiClient;
import com.daltara.spsresident.request.DataRequestType;
import com.daltara.spsresident.base.BaseSwipeRefreshFragmentForAlarm;
import com.daltara.spsresident.bean.AlarmInfo;
import com.daltara.spsresident.system.UserInfoHelper;
import com.daltara.spsresident.utils.CommonUtils;
import com.daltara.spsresident.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmInfoListFragment extends BaseSwipeRefreshFragmentForAlarm {

    /**
     * Holds the rows built by the latest parseList; item clicks index into it by position, so it
     * has to match what the adapter shows.
     */
    private List<AlarmInfo> alarmList;
    /**
     * Sent as the type argument of the list request; it is 0 unless setAlarmType is called before
     * loading.
     */
    private int alarmType = 0;
    private Gson gson;

    /**
     * Bounds of the chosen span in epoch milliseconds; -1 means unset, which makes parseList fall
     * back to the last 30 days.
     */
    private long startTime = -1L;
    private long endTime = -1L;

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAdapter();
    }


    private void initAdapter() {
        timeSelector.setVisibility(View.VISIBLE);
        timeSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces taps so a quick double tap opens the picker only once.
                if (!CommonUtils.isFastDoubleClick()) {
                    Intent intent = new Intent(v.getContext(), ChooseTimeQuantumActivity.class);
                    // Request code 50 is the one matched in onActivityResult.
                    startActivityForResult(intent, 50);
                }

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current span and list unchanged.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // A missing extra yields -1, which parseList treats as no span.
            startTime = data.getLongExtra("start_time", -1);
            endTime = data.getLongExtra("end_time", -1);
            refresh();
        }
    }

    @Override
    protected void initRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is read from alarmList rather than the adapter, so position must index
                // the list from the last parse.
                AlarmInfo info = alarmList.get(position);
                if (!CommonUtils.isFastDoubleClick()) {
                    if (info != null) {
                        Intent intent = new Intent(getActivity(), AlarmDetailActivity.class);
                        intent.putExtra("extra", info);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Created here on first load; parseList uses this instance, so it relies on loadData
        // having run first.
        if (gson == null) {
            gson = new Gson();
        }
        String accessToken = UserInfoHelper.getInstance().getAccessToken();
        ApiClient apiClient = ApiClient.getInstance();
        // The last argument is always 4 and no request type is passed; the reply goes to
        // dataCallback, whose result reaches parseList.
        apiClient.subscribe(apiClient.getApiService().getAlarmList(accessToken, alarmType, 4), null, dataCallback);

    }

    @Override
    protected boolean hasLoadMore() {
        // Paging is off, so the list comes from one request and onLoadMore stays empty.
        return false;
    }

    @Override
    protected void onLoadMore() {

    }

    @Override
    protected List parseList(DataRequestType requestType, String json) {
        List<AlarmInfo> list = null;
        try {
            JSONObject bean = new JSONObject(json);
            JSONArray array = bean.optJSONArray("data");
            // An absent or empty data array returns null and clears the span, so the next load
            // falls back to the 30-day window.
            if (array != null && array.length() > 0) {
                // A new list is made on each parse, replacing the previous rows.
                alarmList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    AlarmInfo info = gson.fromJson(object.toString(), AlarmInfo.class);
                    // createtime is in seconds and is scaled to milliseconds to compare with
                    // Calendar and the picker values; for example 1,500 becomes 1,500,000.
                    long createTime=info.getCreatetime()*1000L;
                    // With no span set, or a start later than the end, only records created within
                    // 30 days back from now are kept.
                    if (startTime == -1 || endTime == -1 || startTime > endTime) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.DAY_OF_MONTH, -30);
                        if (createTime >= calendar.getTimeInMillis()) {
                            alarmList.add(info);
                        }
                    } else {
                        // 获取开始时间到结束时间的预警数据。
                        if (createTime >= startTime && createTime <= endTime) {
                            // Both bounds are inclusive: a record created exactly at startTime or
                            // endTime is kept.
                            alarmList.add(info);
                        }
                    }
                }
                // This can be an empty list when no record falls in the window, unlike the null
                // returned when the server sends none.
                list = alarmList;
            } else {
                startTime = -1;
                endTime = -1;
            }
        } catch (JSONException e) {
            // Malformed JSON is printed and null is returned.
            e.printStackTrace();
        }
        return list;
    }


    @Override
    protected BaseQuickAdapter createAdapter() {
        return new AlarmInfoAdapter(R.layout.list_item_project);
    }


    @Override
    protected void addDivider(RecyclerView recyclerView) {
        // Adds the custom divider drawable between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.alarm_list_divider_line));
    }
}
