/*
 * Pairs a Period with the grade list for that period, both set at construction and returned as
 * given.
 */
package br.com.calvaria.model;

import java.util.ArrayList;

public class GradeCollection {

    private Period period;
    private ArrayList<Grade> grades;


    public GradeCollection(Period period, ArrayList<Grade> grades) {
        this.period = period;
        this.grades = grades;
    }

    public Period getPeriod() {
        return period;
    }

    public ArrayList<Grade> getGrades() {
        return grades;
    }


}
