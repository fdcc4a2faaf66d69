package com.obtetix.lib.cw.utils;

import android.support.annotation.NonNull;

import java.util.Calendar;
import java.util.Date;

public class CWTimeUtil {

    /**
     * Compares by calendar day in the device's default time zone, so two times minutes apart
     * across local midnight count as different days.
     */
    public static boolean isSameDay(long oldTime, long newTime) {
        Date firstDate = new Date();
        Date secondDate = new Date();
        Calendar firstCal = Calendar.getInstance();
        Calendar secondCal = Calendar.getInstance();

        firstDate.setTime(oldTime);
        secondDate.setTime(newTime);
        firstCal.setTime(firstDate);
        secondCal.setTime(secondDate);

        // Year must match too, since day-of-year alone repeats every year.
        return getYear(firstCal) == getYear(secondCal) &&
                getDayOfYear(firstCal) == getDayOfYear(secondCal);
    }

    /**
     ** calendar getters
     **/
    private static int getYear(@NonNull Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    private static int getDayOfYear(@NonNull Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_YEAR);
    }
}
