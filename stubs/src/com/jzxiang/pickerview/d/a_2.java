// Stand-in for the jzxiang TimePickerDialog library's date-set listener (obfuscated name d.a_2 kept as the app names
// it): told the dialog and the picked time in milliseconds when the user confirms.
package com.jzxiang.pickerview.d;

import com.jzxiang.pickerview.TimePickerDialog;

public interface a_2 {
    void a(TimePickerDialog timePickerView, long millseconds);
}
