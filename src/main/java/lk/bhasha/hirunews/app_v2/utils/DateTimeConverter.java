/*
 * Turns server timestamps and the current hour into display text. convertDateAndTimeForShow splits
 * a full timestamp into date and time strings through Android's DateFormat. getLocalDate spells
 * out a date with day and month names from the app's string resources. getDayTimeStatus picks a
 * time-of-day string from the device clock. A parse failure is printed and returned as empty text
 * rather than thrown, and all parsing and field reads use the device's default time zone.
 */
package lk.bhasha.hirunews.app_v2.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import lk.bhasha.hirunews.R;

public class DateTimeConverter {

    /**
     * Splits a "yyyy-MM-dd HH:mm:ss" timestamp for display. Element 0 is the date, element 1 the
     * time with seconds dropped, e.g. "14:05:30" gives "14:05". A string in another form gives
     * two empty elements.
     */
    public static CharSequence[] convertDateAndTimeForShow(String responseDate) {
        // The formatter is lenient and uses the default time zone, so out-of-range fields roll
        // over instead of failing, and any text after the seconds is ignored.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date convertedDate = null;
        try {
            convertedDate = sdf.parse(responseDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (convertedDate == null) return new CharSequence[]{"", ""};
        // Full weekday and month names come from the device locale, with a two-digit day; HH gives
        // a 24-hour clock.
        CharSequence date = DateFormat.format("EEEE dd MMMM yyyy", convertedDate);
        CharSequence time = DateFormat.format("HH:mm", convertedDate);
        CharSequence[] charSequences = new CharSequence[2];
        charSequences[0] = date;
        charSequences[1] = time;
        return charSequences;
    }

    /**
     * Returns one of four resource strings by the current hour: 0–11 morning, 12–15 afternoon,
     * 16–20 evening and 21–23 night. For example, 15:59 gives afternoon and 16:00 gives evening.
     */
    public static String getDayTimeStatus(Context context) {
        Calendar rightNow = Calendar.getInstance();
        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY); // return the hour in 24 hrs format (ranging from 0-23)
        if (currentHour >= 0 && currentHour < 12) {
            return context.getResources().getString(R.string.time_morning);
        } else if (currentHour >= 12 && currentHour < 16) {
            return context.getResources().getString(R.string.time_afternoon);
        } else if (currentHour >= 16 && currentHour < 21) {
            return context.getResources().getString(R.string.time_evening);
        } else if (currentHour >= 21 && currentHour < 24) {
            return context.getResources().getString(R.string.time_night);
        }
        // HOUR_OF_DAY is always 0–23, so one branch above matches and this empty string is only a
        // fallback.
        return "";
    }

    /**
     * Builds "weekday, day month year" from a "yyyy-MM-dd" string using the app's string
     * resources, not the locale. The day is unpadded, so "07" becomes 7. A string in another
     * form gives "".
     */
    public static String getLocalDate(String resDate, Context context) {
        // With lenient default parsing, any text after the date, such as a time part, is ignored,
        // so a full timestamp also works here.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(resDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) return "";

        // The Calendar and the formatter both use the default time zone, so the fields read below
        // match the parsed date.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        String dayName = "";
        String monthName = "";
        @SuppressLint("ResourceType")
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        // MONTH is zero-based (JANUARY is 0), so the switch uses the Calendar constants rather
        // than 1–12.
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                dayName = context.getResources().getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                dayName = context.getResources().getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                dayName = context.getResources().getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                dayName = context.getResources().getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                dayName = context.getResources().getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                dayName = context.getResources().getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                dayName = context.getResources().getString(R.string.saturday);
                break;
        }

        switch (month) {
            case Calendar.JANUARY:
                monthName = context.getString(R.string.january);
                break;
            case Calendar.FEBRUARY:
                monthName = context.getString(R.string.february);
                break;
            case Calendar.MARCH:
                monthName = context.getString(R.string.march);
                break;
            case Calendar.APRIL:
                monthName = context.getString(R.string.april);
                break;
            case Calendar.MAY:
                monthName = context.getString(R.string.may);
                break;
            case Calendar.JUNE:
                monthName = context.getString(R.string.june);
                break;
            case Calendar.JULY:
                monthName = context.getString(R.string.july);
                break;
            case Calendar.AUGUST:
                monthName = context.getString(R.string.august);
                break;
            case Calendar.SEPTEMBER:
                monthName = context.getString(R.string.september);
                break;
            case Calendar.OCTOBER:
                monthName = context.getString(R.string.october);
                break;
            case Calendar.NOVEMBER:
                monthName = context.getString(R.string.november);
                break;
            case Calendar.DECEMBER:
                monthName = context.getString(R.string.december);
                break;
        }

        // Day and month names are whatever the app's resources hold for the current language, and
        // only the year is a plain number.
        return dayName + ", " + day + " " + monthName + " " + year;
    }
}
