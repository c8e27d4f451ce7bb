// Stand-in for the jzxiang TimePickerDialog library's TimePickerDialog (obfuscated builder TimePickerDialog.a_2 kept
// as the app names it: a(listener), c(title), a(long current millis), a(int theme colour), a(type), a() builds).
// A DialogFragment built in code: a date picker, plus a 24-hour time picker for type ALL, starting at the given time.
// On confirm the listener gets the picked time in milliseconds (local time; the start of the day for
// YEAR_MONTH_DAY, the picked minute for ALL); cancel just closes the dialog.
package com.jzxiang.pickerview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private com.jzxiang.pickerview.d.a_2 callback;
    private String title;
    private long currentMillis = System.currentTimeMillis();
    private int themeColor;
    private boolean themeColorSet;
    private com.jzxiang.pickerview.c.a_2 type = com.jzxiang.pickerview.c.a_2.ALL;

    private DatePicker datePicker;
    private TimePicker timePicker;

    public static class a_2 {
        private final TimePickerDialog dialog = new TimePickerDialog();

        /** The listener told the picked time. */
        public a_2 a(com.jzxiang.pickerview.d.a_2 callback) {
            dialog.callback = callback;
            return this;
        }

        /** The dialog title ("" for none). */
        public a_2 c(String title) {
            dialog.title = title;
            return this;
        }

        /** The time the pickers start at. */
        public a_2 a(long currentMillis) {
            dialog.currentMillis = currentMillis;
            return this;
        }

        /** The colour of the dialog's buttons. */
        public a_2 a(int themeColor) {
            dialog.themeColor = themeColor;
            dialog.themeColorSet = true;
            return this;
        }

        /** What is picked: date and time (ALL) or only the date (YEAR_MONTH_DAY). */
        public a_2 a(com.jzxiang.pickerview.c.a_2 type) {
            dialog.type = type;
            return this;
        }

        public TimePickerDialog a() {
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentMillis);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        content.addView(datePicker);
        if (type == com.jzxiang.pickerview.c.a_2.ALL) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            content.addView(timePicker);
        } else {
            timePicker = null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.a(TimePickerDialog.this, pickedMillis());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        final AlertDialog dialog = builder.create();
        if (themeColorSet) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (positive != null) {
                        positive.setTextColor(themeColor);
                    }
                    if (negative != null) {
                        negative.setTextColor(themeColor);
                    }
                }
            });
        }
        return dialog;
    }

    private long pickedMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        int hour = 0;
        int minute = 0;
        if (timePicker != null) {
            hour = timePicker.getCurrentHour();
            minute = timePicker.getCurrentMinute();
        }
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
        return calendar.getTimeInMillis();
    }
}
