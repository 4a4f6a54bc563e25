/*
 * Plain value holder for one class-schedule entry (title, subtitle, location and hour, all
 * strings), plus a factory of sample entries used as placeholder data.
 */
package br.com.calvaria.model;

import java.util.ArrayList;

public class Schedule {

    /**
     * There are no setters; the hour is kept as free text such as "7:00" and is never parsed.
     */
    String title;
    String subTitle;
    String location;
    String hour;

    public Schedule(String title, String subTitle, String location, String hour) {
        this.title = title;
        this.subTitle = subTitle;
        this.location = location;
        this.hour = hour;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getLocation() {
        return location;
    }

    public String getHour() {
        return hour;
    }

    /**
     * Builds a new list on each call holding four identical sample entries, so a caller may change
     * its copy without affecting other callers.
     */
    public static ArrayList<Schedule> getMocks() {
        ArrayList<Schedule> response = new ArrayList<>();

        response.add(new Schedule("Matemática", "José Luis", "Sala 108", "7:00"));
        response.add(new Schedule("Matemática", "José Luis", "Sala 108", "7:00"));
        response.add(new Schedule("Matemática", "José Luis", "Sala 108", "7:00"));
        response.add(new Schedule("Matemática", "José Luis", "Sala 108", "7:00"));

        return response;
    }

}
