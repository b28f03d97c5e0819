// Stand-in for the maker's utility library (not to be had): only the members this project calls.
package com.dravonor.platform.utiltools;

import java.util.Calendar;

public class DateUtil {

    /**
     * A new Calendar in the default zone, set to the given milliseconds.
     */
    public static Calendar getNewCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
