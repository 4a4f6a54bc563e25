/*
 * Models a subject's grade for display, with an optional list of individual Test scores, and maps
 * server color keys to Android color resources through the ColorGrade enum. Grade and Test both
 * pass their color text to the shared static convertToColor, so one table governs both. The opened
 * state is a plain mutable flag kept apart from the constructor data. Two static methods build
 * mock lists.
 */
package br.com.calvaria.model;

import br.com.calvaria.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class Grade {

    /**
     * Keys compared against the stored color text; a match must be exact, case included.
     */
    private static final String COLOR_INFO = "info";
    private static final String COLOR_WARNING = "warning";
    private static final String COLOR_DANGER = "danger";
    private static final String COLOR_SUCCESS = "success";


    private String subject;
    private String grade;
    private String color;
    /**
     * Not set by the constructor, so it starts false until setOpenned is called.
     */
    private boolean isOpenned;

    private List<Test> tests;

    public String getSubject() {
        return subject;
    }

    public String getGrade() {
        return grade;
    }

    public boolean hasGrade() {
        // Null and empty grade text both count as no grade; getMockTop includes entries with null
        // grades.
        return StringUtils.isNotEmpty(grade);
    }

    public int getColor() {
        return convertToColor(color);
    }

    public static int convertToColor(String color) {
        // Null or empty text and any unmatched key all fall back to INFO, so the result is always
        // one of the four ColorGrade resource ids. For example, "danger" gives the DANGER
        // resource, while "Danger" gives INFO.
        return StringUtils.isEmpty(color) ? ColorGrade.INFO.getColorRes() :
                StringUtils.equals(color, COLOR_INFO) ? ColorGrade.INFO.getColorRes() :
                        StringUtils.equals(color, COLOR_DANGER) ? ColorGrade.DANGER.getColorRes() :
                                StringUtils.equals(color, COLOR_SUCCESS) ? ColorGrade.SUCCESS.getColorRes() :
                                        StringUtils.equals(color, COLOR_WARNING) ? ColorGrade.WARNING.getColorRes() :
                                                ColorGrade.INFO.getColorRes();
    }

    public List<Test> getTests() {
        return tests;
    }

    public boolean hasTests() {
        // Checks only for null, so an empty list still counts as having tests.
        return (tests != null);
    }

    public Grade(String subject, String grade, String color, List<Test> tests) {
        this.subject = subject;
        this.grade = grade;
        this.color = color;
        this.tests = tests;
    }

    public boolean isOpenned() {
        return isOpenned;
    }

    public void setOpenned(boolean isOpenned) {
        this.isOpenned = isOpenned;
    }

    public static ArrayList<Grade> getMockFinal() {
        ArrayList<Grade> list = new ArrayList<>();

        list.add(new Grade("Matemática", "7,95", COLOR_SUCCESS, null));
        list.add(new Grade("Física", "6,2", COLOR_SUCCESS, null));
        list.add(new Grade("História", "8,55", COLOR_SUCCESS, null));
        list.add(new Grade("Português", "8,2", COLOR_SUCCESS, null));
        list.add(new Grade("Educação Física", "10,0", COLOR_SUCCESS, null));
        list.add(new Grade("Geografia", "9,15", COLOR_SUCCESS, null));
        list.add(new Grade("Química", "4,3", COLOR_DANGER, null));

        return list;
    }

    public static ArrayList<Grade> getMockTop() {
        ArrayList<Grade> list = new ArrayList<>();

        list.add(new Grade("Matemática", "10", COLOR_SUCCESS, null));
        list.add(new Grade("Português", "A", COLOR_SUCCESS, Test.getMocks()));
        list.add(new Grade("História", null, COLOR_SUCCESS, null));
        list.add(new Grade("Educação Física", "9,9", COLOR_SUCCESS, Test.getMocks()));
        list.add(new Grade("Geografia", null, COLOR_SUCCESS, Test.getMocks()));
        list.add(new Grade("Física", "6,2", COLOR_SUCCESS, Test.getMocks()));
        list.add(new Grade("Química", "4,3", COLOR_DANGER, Test.getMocks()));

        return list;
    }

    /**
     * One assessment inside a subject; its color goes through the same mapping as Grade.
     */
    public static class Test {

        private String name;
        private String grade;
        private String color;

        public Test(String name, String grade, String color) {
            this.name = name;
            this.grade = grade;
            this.color = color;
        }

        public String getName() {
            return name;
        }

        public String getGrade() {
            return grade;
        }

        public int getColor() {
            return Grade.convertToColor(color);
        }

        public static List<Test> getMocks() {
            ArrayList<Test> list = new ArrayList<>();

            list.add(new Test("Trabalho de geometria", "6,7", "success"));
            list.add(new Test("Prova", "9,2", "success"));

            return list;
        }

    }

    /**
     * Ties each color category to the R.color resource id that getColorRes returns.
     */
    public enum ColorGrade {
        INFO(R.color.edu_scores_item_info),
        WARNING(R.color.edu_scores_item_warning),
        DANGER(R.color.edu_scores_item_danger),
        SUCCESS(R.color.edu_scores_item_success);

        private int colorRes;

        ColorGrade(int colorRes) {
            this.colorRes = colorRes;
        }

        public int getColorRes() {
            return colorRes;
        }

    }

}
