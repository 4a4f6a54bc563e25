/*
 * Builds and formats Calendar and date values in the default locale and time zone. The builders
 * either keep a date and set its time to 00:00:01 or copy fields, and the month bounds are derived
 * from buildCal by shifting seconds. The string helpers parse with Config.SERVER_PATTERN_INPUT and
 * reformat with a fixed pattern. The getDateFormatPattern family logs parse errors to Crashlytics
 * and returns an empty string, while reformatDate and getddMMyyyyWithSlash let ParseException
 * reach the caller.
 */
package br.com.calvaria.utils;

import br.com.calvaria.Config;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CalendarUtil {

    /**
     * Month is zero-based as in Calendar, and the time becomes 00:00:01. Milliseconds keep
     * whatever Calendar.getInstance read from the current clock. The month-bound methods subtract
     * this one-second offset again.
     */
    public static Calendar buildCal(Locale locale, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(locale);
        calendar.set(year, month, day, 0, 0, 1);
        return calendar;
    }

    /**
     * Changes the passed calendar in place to the first millisecond of its day, unlike the
     * builders, which return new instances.
     */
    public static void setMidnight(Calendar cal){
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static Calendar buildCal(int year, int month, int day) {
        return buildCal(Locale.getDefault(), year, month, day);
    }

    public static Calendar buildCal(Calendar calendar) {
        // Keeps only the year, month and day of the argument, so any time of day becomes 00:00:01.
        return buildCal(Locale.getDefault(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    /**
     * Copies the date and time down to seconds into a new instance; milliseconds come from the
     * current clock, not from the source.
     */
    public static Calendar buildCalCopy(Calendar calendar) {
        Calendar calendarCopy = Calendar.getInstance(Locale.getDefault());

        calendarCopy.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));

        return calendarCopy;
    }

    /**
     * Today at 00:00:01, the same time of day that buildCal produces.
     */
    public static Calendar buildCalToday() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 1);

        return calendar;
    }

    public static Calendar getFirstDayFromMonth(Calendar current) {
        Calendar startMonth = CalendarUtil.buildCal(
                current.get(Calendar.YEAR), current.get(Calendar.MONTH), 1);
        // Going back one second from the 1st at 00:00:01 gives the 1st at 00:00:00; with the
        // milliseconds cleared, that is the first instant of the month.
        startMonth.add(Calendar.SECOND, -1);
        startMonth.set(Calendar.MILLISECOND, 0);
        return startMonth;
    }

    public static Calendar getLastDayFromMonth(Calendar current) {
        Calendar finishMonth = CalendarUtil.buildCal(
                current.get(Calendar.YEAR), current.get(Calendar.MONTH), 1);

        // Example for March: the 1st at 00:00:01 moves to April 1st at 00:00:01, and the two
        // one-second steps below land on March 31st at 23:59:59, the last whole second of the
        // month.
        finishMonth.add(Calendar.MONTH, 1);
        finishMonth.add(Calendar.SECOND, -1);
        finishMonth.add(Calendar.SECOND, -1);

        return finishMonth;
    }

    /**
     * If parsing fails, the exception is logged and the calendar still holds the current time, so
     * a failed parse looks like now to the caller.
     */
    public static Calendar getCalendar(String dateToFormat){

        Calendar response = Calendar.getInstance();

        try {

            Date date = new SimpleDateFormat(Config.SERVER_PATTERN_INPUT).parse(dateToFormat);
            response.setTime(date);
        } catch (ParseException e) {

            Crashlytics.logException(e);

            e.printStackTrace();
        }

        return response;
    }

    /**
     * Both arguments are SimpleDateFormat patterns; input that does not match inputPattner throws
     * ParseException to the caller.
     */
    public static String reformatDate(String dateToFormat, String inputPattner, String outputPattner) throws ParseException {

        SimpleDateFormat sDF = new SimpleDateFormat(inputPattner);
        Date date = sDF.parse(dateToFormat);

        SimpleDateFormat sDFResult = new SimpleDateFormat(outputPattner);
        return sDFResult.format(date);


    }
    public static String getddMMyyyyWithSlash(String dateToFormat) throws ParseException {

        return reformatDate(dateToFormat, Config.SERVER_PATTERN_INPUT, Config.SERVER_PATTERN_OUTPUT);


    }

    /**
     * Returns an empty string both for null or empty input and when the input fails to parse with
     * the server pattern.
     */
    public static String getDateFormatPattern(String dateToFormat, String pattern) {
        String result = "";

        if (StringUtils.isNotEmpty(dateToFormat)) {

            try {

                Date date = new SimpleDateFormat(Config.SERVER_PATTERN_INPUT).parse(dateToFormat);
                result = new SimpleDateFormat(pattern).format(date);

            } catch (ParseException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
            }

        }

        return result;
    }

    public static String getddMMWithSlash(String dateToFormat) {

        return getDateFormatPattern(dateToFormat, "dd/MM");
    }

    public static String getYYYYMMDD(String dateToFormat) {
        return getDateFormatPattern(dateToFormat, "yyyyMMdd");
    }
    public static String getYYYYMMDD(Date date) {
        return new SimpleDateFormat("yyyyMMdd").format(date);
    }

    public static String getYYYYMMDDWithDash(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String getHH(String dateToFormat) {
        return getDateFormatPattern(dateToFormat, "HH");
    }

    /**
     * Drops one leading zero only: an hour of 09 gives 9, and 00 gives 0.
     */
    public static String getHHWithoutFirstNumber(String dateToFormat) {
        String response = getHH(dateToFormat);
        response = StringUtils.removeStart(response, "0");
        return response;
    }

    public static String getDD(String dateToFormat) {
        return getDateFormatPattern(dateToFormat, "dd");
    }

    public static String getDDWithoutFirstNumber(String dateToFormat) {
        String response = getDD(dateToFormat);
        response = StringUtils.removeStart(response, "0");
        return response;
    }

    public static String getFirstDayOfYearWithDash() {

        Calendar calendar = getFirstDayOfYear();

        return getYYYYMMDDWithDash(calendar.getTime());

    }

    public static String getLastDayOfYearWithDash() {

        Calendar calendar = getLastDayOfYear();

        return getYYYYMMDDWithDash(calendar.getTime());

    }

    /**
     * Only the month and day change, so the result keeps the current year and the current time of
     * day.
     */
    public static Calendar getFirstDayOfYear() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        return calendar;

    }

    /**
     * December 31st of the current year, keeping the current time of day.
     */
    public static Calendar getLastDayOfYear() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, 31);

        return calendar;
    }
}
