/*
 * Attendance event kinds; EduAttendanceView picks icon, text and color from these, and WAITING
 * takes no time.
 */
package br.com.calvaria.model;

public enum AttendanceItemTypeEnum {
    CHECKIN,
    CHECKOUT,
    WAITING;
}
