/*
 * Groups the events of one month, kept with a 1-based month, its year and a display name. From
 * these it derives a Calendar month index and a year-month key. getMocks builds five consecutive
 * months, filled from the Event mock lists.
 */
package br.com.calvaria.model;

import java.util.ArrayList;
import java.util.List;

public class EventCalendar {

    /**
     * 1-based month, as the subtraction in getMonthToCalendar expects.
     */
    private int month;
    private int year;
    private String monthName;
    private List<Event> items;

    public EventCalendar(int year, int month, String monthName, List<Event> items) {
        this.month = month;
        this.year = year;
        this.monthName = monthName;
        this.items = items;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    // java.util.Calendar months are zero-based
    public int getMonthToCalendar() {
        return month-1;
    }

    public String getMonthName() {
        return monthName;
    }

    public List<Event> getItems() {
        return items;
    }

    public String getYyyyMmDate() {
        StringBuilder sB = new StringBuilder(String.valueOf(year));
        // The month is appended without padding: year 2015 with month 3 gives "20153", and month
        // 11 gives "201511".
        sB.append(month);
        return sB.toString();
    }

    public boolean isEmpty() {
        // True for a null list as well as an empty one.
        return (items == null || items.isEmpty());
    }

    public static List<EventCalendar> getMocks() {
        ArrayList<EventCalendar> response = new ArrayList<EventCalendar>();

        response.add(new EventCalendar(2015, 3, "Março", Event.getMocks1()));
        response.add(new EventCalendar(2015, 4, "Abril", Event.getMocks0()));
        response.add(new EventCalendar(2015, 5, "Maio", Event.getMocks2()));
        response.add(new EventCalendar(2015, 6, "Junho", Event.getMocks0()));
        response.add(new EventCalendar(2015, 7, "Julho", Event.getMocks0()));

        return response;
    }

}
