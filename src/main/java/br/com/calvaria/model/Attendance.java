/*
 * Holds one day of attendance as the server sends it: a yyyy-MM-dd date string, the day's check-in
 * and check-out items, and a present, fault or holiday type. Date and hour strings are kept raw
 * and converted on read; a failed conversion becomes an empty string or the current time instead
 * of an exception. FrequencyItem maps its raw type string to AttendanceItemTypeEnum for
 * EduAttendanceView, and the getMock methods build fixed sample item lists.
 */
package br.com.calvaria.model;

import br.com.calvaria.utils.CalendarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Attendance {

    public static final String SERVER_FORMAT_DATE = "yyyy-MM-dd";
    public static final String CLIENT_FORMAT_NUM_DATE = "dd";

    private String date;
    private List<FrequencyItem> items;

    /**
     * Defaults to PRESENT for objects made through the constructor, which takes no type.
     */
    private Type typeAttendanceEnum = Type.PRESENT;

    public enum Type {
        PRESENT,
        FAULT,
        HOLIDAY;
    }

    public Attendance(String date, List<FrequencyItem> items) {
        this.date = date;
        this.items = items;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<FrequencyItem> getItems() {
        return items;
    }

    public void setItems(List<FrequencyItem> items) {
        this.items = items;
    }

    public boolean isWaitingExit() {
        return false;
    }

    public boolean isHoliday() {
        return typeAttendanceEnum == Type.HOLIDAY;
    }

    public boolean isPresent() {
        // Gson skips the field's initialiser, so a day sent without a type is null here: present.
        return !isFault() && !isHoliday();
    }

    public boolean isFault() {
        return typeAttendanceEnum == Type.FAULT;
    }

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter state is shared between calls.
     * Any parse failure is printed and the current date and time are returned instead.
     */
    public Calendar getDateInCalendar() {

        SimpleDateFormat sDF = new SimpleDateFormat(SERVER_FORMAT_DATE);
        Calendar response;
        try {
            Date date = sDF.parse(getDate());
            response = Calendar.getInstance();
            // The pattern has no time part, so the Calendar holds midnight of that day in the
            // default time zone.
            response.setTime(date);
        } catch (Exception e) {
            e.printStackTrace();
            response = Calendar.getInstance();
        }
        return response;
    }

    /**
     * Returns the day of month without a leading zero: day "05" gives "5" and "12" stays "12". A
     * null or empty date, or one that fails to parse, gives "".
     */
    public String getNumDay() {
        String numDay = "" ;
        if(StringUtils.isEmpty(date)){
            return numDay;
        } else {
            try {
                numDay = CalendarUtil.reformatDate(date,SERVER_FORMAT_DATE,CLIENT_FORMAT_NUM_DATE);
                if(StringUtils.isNotEmpty(numDay) && numDay.substring(0,1).equals("0"))
                    numDay = numDay.substring(1,2);
                return numDay;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static class FrequencyItem {


        public static final String SERVER_FORMAT_HOUR = "HH:mm:ss";
        public static final String CLIENT_FORMAT_HOUR = "HH:mm";

        /**
         * Exact server type strings; matching against them is case-sensitive.
         */
        public static final String TYPE_CHECKIN = "Checkin";
        public static final String TYPE_CHECKOUT = "Checkout";

        private String hour;
        private String type;

        /**
         * time is stored as the raw HH:mm:ss hour.
         */
        public FrequencyItem(String time, String type) {
            this.hour = time;
            this.type = type;
        }

        /**
         * Drops the seconds, e.g. "07:03:31" becomes "07:03"; a null, empty or unparsable hour
         * gives "".
         */
        public String getHour() {
            if(StringUtils.isEmpty(hour)){
                return "";
            } else {
                try {
                    return CalendarUtil.reformatDate(hour,SERVER_FORMAT_HOUR,CLIENT_FORMAT_HOUR);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        public void setHour(String hour) {
            this.hour = hour;
        }


        public AttendanceItemTypeEnum getFrequencyItemTypeEnum(){
            return getFrequencyItemTypeEnum(type);
        }

        /**
         * Only the exact string "Checkin" maps to CHECKIN; null, "checkin" or any other value maps
         * to CHECKOUT, so this never yields WAITING.
         */
        public static AttendanceItemTypeEnum getFrequencyItemTypeEnum(String type) {
            return StringUtils.equals(type, TYPE_CHECKIN) ? AttendanceItemTypeEnum.CHECKIN : AttendanceItemTypeEnum.CHECKOUT;
        }

        public void setFrequencyItemTypeEnum(AttendanceItemTypeEnum attendanceItemTypeEnum) {
            // WAITING and null are stored as Checkout, matching how the getter reads unknown
            // strings.
            if(attendanceItemTypeEnum == AttendanceItemTypeEnum.CHECKIN) {
                this.type = TYPE_CHECKIN;
            } else {
                this.type = TYPE_CHECKOUT;
            }
        }

        /**
         * Fixed sample lists of alternating entries: two check-in/check-out pairs here, one pair
         * in getMock2 and a lone check-in in getMock3.
         */
        public static List<FrequencyItem> getMock1() {
            ArrayList<FrequencyItem> frequenciesItens = new ArrayList<>();
            frequenciesItens.add(new FrequencyItem("07:03:31", TYPE_CHECKIN));
            frequenciesItens.add(new FrequencyItem("09:02:00", TYPE_CHECKOUT));
            frequenciesItens.add(new FrequencyItem("09:41:31", TYPE_CHECKIN));
            frequenciesItens.add(new FrequencyItem("13:01:00", TYPE_CHECKOUT));

            return frequenciesItens;
        }

        public static List<FrequencyItem> getMock2() {
            ArrayList<FrequencyItem> frequenciesItens = new ArrayList<>();
            frequenciesItens.add(new FrequencyItem("06:53:00", TYPE_CHECKIN));
            frequenciesItens.add(new FrequencyItem("12:29:31", TYPE_CHECKOUT));

            return frequenciesItens;
        }

        public static List<FrequencyItem> getMock3() {
            ArrayList<FrequencyItem> frequenciesItens = new ArrayList<>();
            frequenciesItens.add(new FrequencyItem("07:05:00", TYPE_CHECKIN));

            return frequenciesItens;
        }

    }
}
