// Stand-in for the jzxiang TimePickerDialog library's picker type enum (obfuscated name c.a_2 kept as the app names
// it): ALL picks date and time of day, YEAR_MONTH_DAY only the date.
package com.jzxiang.pickerview.c;

public enum a_2 {
    ALL,
    YEAR_MONTH_DAY
}
