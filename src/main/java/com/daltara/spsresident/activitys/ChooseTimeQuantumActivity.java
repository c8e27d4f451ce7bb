/*
 * Lets the user pick a date range and returns it with RESULT_OK as the "start_time" and "end_time"
 * millisecond extras. initViews sets a default range from midnight three months back to the end of
 * today. Tapping either date opens a year-month-day picker whose callback updates the matching
 * field and its label. The title bar's confirm button runs confirmSelection, which checks the
 * labels and the order and limits of the two times before finishing.
 */
package com.daltara.spsresident.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltara.spsresident.R;
import com.daltara.spsresident.base.BaseActivity;
import com.daltara.spsresident.utils.DateUtils;
import com.daltara.spsresident.utils.ToastUtils;
import com.daltara.spsresident.widget.TitleLayout;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.c.a_2;

public class ChooseTimeQuantumActivity extends BaseActivity implements View.OnClickListener {

    private long startTime;
    private TextView startTimeView;
    private long endTime;
    private TextView endTimeView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_time_quantum);

        initViews();
    }

    private void initViews()
    {
        TitleLayout layout =  findViewById(R.id.choose_time_title);
        layout.setTitle(getResources().getString(R.string.time_picker), TitleLayout.WhichPlace.CENTER);
        layout.setIcon(R.drawable.left_arrow_bg, TitleLayout.WhichPlace.LEFT, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        layout.setTitle(getResources().getString(R.string.dialog_confirm), TitleLayout.WhichPlace.RIGHT,
            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();

            }
        });

        // The start is normalised to midnight by formatting the time as a date, appending "
        // 00:00:00" and parsing it back. Example: any time on a given afternoon becomes that day's
        // 00:00:00.
        startTime = DateUtils.getAddMonthTimeMillis(-3);
        String startTimeStr = DateUtils.formatYearMonthDay(startTime);
        startTimeStr += " 00:00:00";
        startTime = DateUtils.dateToLong(startTimeStr);


        // The end is set to 23:59:59 of today in the same way, so the default range covers all of
        // today.
        endTime = System.currentTimeMillis();
        String currentTimeStr = DateUtils.formatYearMonthDay(endTime);
        currentTimeStr += " 23:59:59";
        endTime = DateUtils.dateToLong(currentTimeStr);


        startTimeView = findViewById(R.id.tv_start_time);
        startTimeView.setText(DateUtils.formatYearMonthDay(startTime));
        startTimeView.setOnClickListener(this);

        endTimeView = findViewById(R.id.tv_end_time);
        endTimeView.setText(DateUtils.formatYearMonthDay(endTime));
        endTimeView.setOnClickListener(this);
    }


    private void confirmSelection()
    {
        // dateEnd is the last millisecond of today, 23:59:59 plus 999 ms, and neither chosen time
        // may pass it.
        long dateEnd = System.currentTimeMillis();
        String currentTimeStr = DateUtils.formatYearMonthDay(dateEnd);
        currentTimeStr += " 23:59:59";
        dateEnd = DateUtils.dateToLong(currentTimeStr) + 999;

        // The labels are compared with the prompt strings. initViews writes dates into both
        // labels, so these branches fire only if a label holds exactly that prompt text.
        if (getResources().getString(R.string.please_choose_start_time).
                equals(startTimeView.getText().toString()))
        {
            ToastUtils.ToastShort(this, getResources().getString(R.string.please_choose_start_time));
        }
        else if (getResources().getString(R.string.please_choose_end_time).
                equals(endTimeView.getText().toString()))
        {
            ToastUtils.ToastShort(this, getResources().getString(R.string.please_choose_end_time));
        }
        else if (startTime > endTime)
        {
            ToastUtils.ToastShort(this, R.string.start_time_can_not_big_than_end_time);
        }
        else if (startTime > dateEnd || endTime > dateEnd)
        {
            ToastUtils.ToastShort(this, R.string.can_not_up_current_time);
        }
        else {
            // Both extras are epoch milliseconds stored as longs.
            Intent data = new Intent();
            data.putExtra("start_time", startTime);
            data.putExtra("end_time", endTime);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_start_time:
                showTimePicker(true);

                break;
            case R.id.tv_end_time:
                showTimePicker(false);

                break;
        }
    }

    private void showTimePicker(final boolean isStart){
        TimePickerDialog mDialogYearMonthDay = new TimePickerDialog.a_2()
                .a(new com.jzxiang.pickerview.d.a_2() {
                    @Override
                    public void a(TimePickerDialog timePickerView, long millseconds) {
                        // The start keeps the picked value unchanged.
                        if (isStart)
                        {
                            startTime = millseconds;
                            startTimeView.setText(DateUtils.formatYearMonthDay(startTime));
                        }
                        else
                        {
                            // The end is moved to the last millisecond of the picked day: the
                            // picked value plus 86,400,000 ms, minus 1. If the pick is that day's
                            // midnight, the result is 23:59:59.999 of the same day.
                            endTime = millseconds + (24 * 60 * 60 * 1000L);
                            endTime = endTime - 1;

                            endTimeView.setText(DateUtils.formatYearMonthDay(endTime));
                        }
                    }
                })
                .c("")
                .a(isStart ? startTime : endTime)
                .a(a_2.YEAR_MONTH_DAY)
                .a();
                // A new dialog is built on each tap and shown through the support fragment manager
                // under the "year_month_day" tag.
                mDialogYearMonthDay.show(getSupportFragmentManager(), "year_month_day");
    }


}
