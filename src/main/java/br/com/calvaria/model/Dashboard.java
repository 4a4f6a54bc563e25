/*
 * Groups the data for a dashboard summary: a news count, the next schedule entry, the last
 * attendance record, and lists of upcoming events, recent grades and recent invoices. The outer
 * class and each nested class expose only getters. None has a setter or a constructor taking
 * values, so fields keep Java defaults (0 or null) unless assigned by reflection.
 */
package br.com.calvaria.model;

import java.util.ArrayList;

public class Dashboard {

    private int newsCount;
    private DashboardSchedule nextSchedule;
    private DashboardAttendance lastAttendance;
    private ArrayList<DashboardEvent> nextEvents;
    private ArrayList<DashboardGrade> lastGrades;
    private ArrayList<DashboardInvoice> lastInvoices;

    public int getNewsCount() {
        return newsCount;
    }

    public DashboardSchedule getNextSchedule() {
        return nextSchedule;
    }

    public DashboardAttendance getLastAttendance() {
        return lastAttendance;
    }

    /**
     * Returns the stored list itself, so a caller's changes affect this object; it is null if
     * never assigned.
     */
    public ArrayList<DashboardEvent> getNextEvents() {
        return nextEvents;
    }

    public ArrayList<DashboardGrade> getLastGrades() {
        return lastGrades;
    }

    public ArrayList<DashboardInvoice> getLastInvoices() {
        return lastInvoices;
    }

    public static class DashboardSchedule {

        private String hour;
        private String title;

        public String getHour() {
            return hour;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class DashboardAttendance {

        private String hour;
        /**
         * Kept as a raw string, not mapped to AttendanceItemTypeEnum.
         */
        private String type;

        public String getHour() {
            return hour;
        }

        public String getType() {
            return type;
        }
    }

    public static class DashboardEvent {

        private String startDate;
        private String title;

        public String getStartDate() {
            return startDate;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class DashboardGrade {

        private String subject;
        private String grade;
        private String color;

        public String getSubject() {
            return subject;
        }

        public String getGrade() {
            return grade;
        }

        public String getColor() {
            return color;
        }
    }

    public static class DashboardInvoice {

        private String id;
        private String dueDate;
        private String status;
        /**
         * Stored as a float, so decimal amounts are held only approximately.
         */
        private float totalAmount;

        public String getId() {
            return id;
        }

        public String getDueDate() {
            return dueDate;
        }

        /**
         * The raw status is not exposed; each call converts it through Payment.getPaymentType.
         */
        public Payment.PaymentType getPaymentType() {
            return Payment.getPaymentType(status);
        }

        public float getTotalAmount() {
            return totalAmount;
        }
    }
}
