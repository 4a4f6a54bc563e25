/*
 * Holds one calendar entry whose dates are kept as text and turned into display values through
 * CalendarUtil: a day number, a Calendar, year-month-day text and an hour range. The short
 * constructor chains to the full one and then sets the holiday flag, so both flags feed
 * getFullTimeFormatted. Static mock lists supply sample months to EventCalendar.getMocks.
 */
package br.com.calvaria.model;

import br.com.calvaria.utils.CalendarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Event {

    /**
     * Set only by the short constructor; the full constructor leaves it false.
     */
    private boolean isHoliday;
    private boolean isAllDay;
    private String title;
    private String startDate;
    private String endDate;
    private String location; // local
    private String description;

    // Short form used for holidays and other events that take the whole day
    public Event(boolean isHoliday, String title, String startDate) {
        // Passes true as isAllDay, so every event made this way reads as all-day even when
        // isHoliday is false, and getFullTimeFormatted then returns the all-day label.
        this(true, title, startDate, "", "", "");
        this.isHoliday = isHoliday;
    }

    public Event(boolean isAllDay, String title, String startDate, String endDate, String location, String description) {
        this.isAllDay = isAllDay;
        this.title = title;
        this.startDate = startDate;
        this.endDate = endDate;
        this.location = location;
        this.description = description;
    }

    public boolean isAllDay() {
        return isAllDay;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The day text comes from CalendarUtil applied to startDate on each call; isSameDay compares
     * these strings.
     */
    public String getNumDay() {
        return CalendarUtil.getDDWithoutFirstNumber(startDate);
    }

    public Calendar getDateInCalendar() {
        return CalendarUtil.getCalendar(startDate);
    }

    public String getStartDateInYYYYMMDD() {
        return CalendarUtil.getYYYYMMDD(startDate);
    }

    public String getFullTimeFormatted() {
        String formatted;
        // Holiday or all-day wins over any start and end text, so the times are ignored for those
        // events.
        if (isHoliday() || isAllDay()) {
            formatted = "Dia Inteiro";
        } else {
            StringBuilder sB = new StringBuilder();

            // A null or empty startDate gives an empty string, even when endDate is set.
            if (StringUtils.isEmpty(startDate)) {
                formatted = "";
            } else {
                sB.append(CalendarUtil.getHHWithoutFirstNumber(startDate)).append("h");
                // Without an end, only the start hour and "h" are returned; with one, the two
                // hours are joined by " às ", each followed by "h".
                if (StringUtils.isEmpty(endDate)) {
                    formatted = sB.toString();
                } else {
                    sB.append(" às ");
                    sB.append(CalendarUtil.getHHWithoutFirstNumber(endDate)).append("h");
                    formatted = sB.toString();
                }
            }
        }
        return formatted;
    }

    public boolean isSameDay(Event otherEvent) {
        // Compares only the getNumDay texts, so the rest of startDate plays no direct part;
        // otherEvent must not be null.
        return (getNumDay().equals(otherEvent.getNumDay()));
    }

    public boolean hasLocal() {
        // False for both a null and an empty location.
        return (StringUtils.isNotEmpty(location));
    }

    public boolean isHoliday() {
        return isHoliday;
    }

    public static List<Event> getMocks0() {
        // Empty list, used for months with no events.
        return new ArrayList<Event>();
    }

    public static List<Event> getMocks1() {
        ArrayList<Event> response = new ArrayList<Event>();

        response.add(new Event(true, "Páscoa", "2015-03-13 09:00:00"));
        response.add(new Event(false, "Prova de História", "2015-03-19 09:00:00", "2015-03-19 11:00:00", "Sala 307 - Edifício Franklin", ""));
        response.add(new Event(false, "Prova de História", "2015-03-19 09:00:00", "2015-03-19 11:00:00", "Sala 307 - Edifício Franklin", ""));
        response.add(new Event(false, "Disponibilização das notas finais", "2015-03-23 13:00:00", "", "", ""));
        response.add(new Event(true, "Início das férias", "2015-03-24 13:00:00", "", "", ""));

        return response;
    }

    public static List<Event> getMocks2() {
        ArrayList<Event> response = new ArrayList<Event>();

        response.add(new Event(false, "Início das aulas", "2015-05-03 07:00:00", "", "", ""));
        response.add(new Event(false, "Prova de Matemática", "2015-05-07 07:00:00", "2015-05-07 09:00:00", "Sala 201 - Edifício Kennedy", ""));
        response.add(new Event(false, "Prova de Matemática", "2015-05-07 09:00:00", "2015-05-07 11:00:00", "Sala 307 - Edifício Franklin\"", ""));
        response.add(new Event(false, "Disponibilização das notas finais", "2015-03-19 13:00:00", "", "", ""));
        response.add(new Event(true, "Início das férias", "2015-03-19 13:00:00", "", "", ""));

        return response;
    }

}
