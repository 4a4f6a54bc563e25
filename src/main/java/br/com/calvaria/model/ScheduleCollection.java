/*
 * Groups one day's Schedule entries under a numeric weekday and a display label; the schedules
 * endpoint returns a list of these, and getMocks builds two sample days from Schedule.getMocks.
 */
package br.com.calvaria.model;

import java.util.ArrayList;

public class ScheduleCollection {

    private int weekDay;
    private String day;
    private ArrayList<Schedule> schedules;

    public ScheduleCollection(int weekDay, String day, ArrayList<Schedule> schedules) {
        this.weekDay = weekDay;
        this.day = day;
        this.schedules = schedules;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public String getDay() {
        return day;
    }

    /**
     * Returns the stored list itself, so changes the caller makes show up in this collection.
     */
    public ArrayList<Schedule> getSchedules() {
        return schedules;
    }

    public static ArrayList<ScheduleCollection> getMocks() {

        ArrayList<ScheduleCollection> collections = new ArrayList<>();

        // Each day gets its own fresh list, because Schedule.getMocks builds a new one on every
        // call.
        collections.add(new ScheduleCollection(1, "Segunda-feira", Schedule.getMocks()));
        collections.add(new ScheduleCollection(2, "Terça-feira", Schedule.getMocks()));

        return collections;
    }
}
