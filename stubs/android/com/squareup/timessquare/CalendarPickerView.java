// Stand-in for android-times-square's CalendarPickerView: the served 1.6.5 lacks withHolidayDate and
// withEventDate. Shows one month (that of the selected date, else of the min date) as a 7-column
// grid of day cells; days in [min, max) can be tapped to select them (single selection).
// Each day cell's tag is its Date (midnight). Selected, holiday and event days get their own colours.
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Lays out only the one month holding the selected date, or else the min date, and rebuilds it on
 * every setter and tap, while the library's CalendarPickerView is a ListView showing every month
 * from min to max.
 */
public class CalendarPickerView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF1E88E5;
    private static final int HOLIDAY_COLOR = 0xFFFFCDD2;
    private static final int EVENT_COLOR = 0xFFC8E6C9;

    public enum SelectionMode { SINGLE }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    private Calendar minCal;
    private Calendar maxCal;
    private Calendar selectedCal;
    private final Set<Integer> holidays = new HashSet<Integer>();
    private final Set<Integer> events = new HashSet<Integer>();
    private OnDateSelectedListener listener;

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * A min date after the max date is not rejected here, while the library throws
     * IllegalArgumentException for it.
     */
    public FluentInitializer init(Date minDate, Date maxDate) {
        minCal = midnight(minDate);
        maxCal = midnight(maxDate);
        selectedCal = null;
        holidays.clear();
        events.clear();
        build();
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public class FluentInitializer {
        /**
         * The mode is ignored, so selection is always single, whereas the library also offers
         * MULTIPLE and RANGE.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }

        /**
         * A date outside [min, max) is kept without a check, while the library throws
         * IllegalArgumentException for it.
         */
        public FluentInitializer withSelectedDate(Date date) {
            selectedCal = midnight(date);
            build();
            return this;
        }

        public FluentInitializer withHolidayDate(Date date) {
            holidays.add(key(midnight(date)));
            build();
            return this;
        }

        public FluentInitializer withEventDate(Date date) {
            events.add(key(midnight(date)));
            build();
            return this;
        }
    }

    private void build() {
        removeAllViews();
        Calendar month = (Calendar) (selectedCal != null ? selectedCal : minCal).clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar day = (Calendar) month.clone();
        day.add(Calendar.DATE, -((7 + day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek()) % 7));

        LinearLayout header = addRow();
        SimpleDateFormat weekDay = new SimpleDateFormat("EEE");
        Calendar headerDay = (Calendar) day.clone();
        for (int i = 0; i < 7; i++, headerDay.add(Calendar.DATE, 1)) {
            addCell(header, weekDay.format(headerDay.getTime())).setTextColor(Color.GRAY);
        }
        do {
            LinearLayout row = addRow();
            for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
                TextView cell = addCell(row, "");
                if (day.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    bindDay(cell, (Calendar) day.clone());
                }
            }
        } while (day.get(Calendar.MONTH) == month.get(Calendar.MONTH));
    }

    private void bindDay(TextView cell, final Calendar day) {
        int key = key(day);
        cell.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        cell.setTag(day.getTime());
        if (key < key(minCal) || key >= key(maxCal)) {
            cell.setTextColor(Color.LTGRAY);
            return;
        }
        if (selectedCal != null && key == key(selectedCal)) {
            cell.setBackgroundColor(SELECTED_COLOR);
            cell.setTextColor(Color.WHITE);
        } else if (holidays.contains(key)) {
            cell.setBackgroundColor(HOLIDAY_COLOR);
        } else if (events.contains(key)) {
            cell.setBackgroundColor(EVENT_COLOR);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(day);
            }
        });
    }

    private void select(Calendar day) {
        Calendar old = selectedCal;
        selectedCal = day;
        build();
        if (listener != null) {
            if (old != null) {
                listener.onDateUnselected(old.getTime());
            }
            listener.onDateSelected(day.getTime());
        }
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView addCell(LinearLayout row, String text) {
        TextView cell = new TextView(getContext());
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    private static Calendar midnight(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static int key(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }
}
