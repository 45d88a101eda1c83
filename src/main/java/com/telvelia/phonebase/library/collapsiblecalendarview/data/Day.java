package com.telvelia.phonebase.library.collapsiblecalendarview.data;

/**
 * One calendar day. The month is 0-based, as in java.util.Calendar (0 = January).
 */
public class Day {
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    public Day(int year, int month, int day) {
        mYear = year;
        mMonth = month;
        mDay = day;
    }

    public int getYear() {
        return mYear;
    }

    public int getMonth() {
        return mMonth;
    }

    public int getDay() {
        return mDay;
    }
}
