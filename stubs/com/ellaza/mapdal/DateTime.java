// Stand-in for the navigation engine's date record (native library libsdk.so), as restriction
// queries and route plans take it.
package com.ellaza.mapdal;

import java.util.Calendar;

public class DateTime {
    /** Month 1-12. */
    public int year, month, day, hour, minute;

    /** Now. */
    public DateTime() {
        Calendar c = Calendar.getInstance();
        set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public DateTime(int year, int month, int day, int hour, int minute) {
        set(year, month, day, hour, minute);
    }

    private void set(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
}
