package com.daltara.spsresident.system.period;

/**
 * Period of a ranking list: this week, this month or all time.
 */
public enum ListPeriod {
    WEEKLIST, MONTHLIST, TOTALLIST
}
