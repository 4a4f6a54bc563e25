/*
 * Binds the views of an AttendanceActivity to its fields and wires the two month arrows to its
 * navigation methods, after running the parent class's binding first. reset clears the same
 * fields, parent ones included. Each lookup is required, so a layout without one of these ids
 * fails during binding and the error message uses the description string.
 */
package br.com.calvaria.activities;

import android.view.View;

import br.com.calvaria.R;

import butterknife.ButterKnife;

public class AttendanceActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final br.com.calvaria.activities.AttendanceActivity target, Object source) {
    // The parent bindings run first, so inherited fields are set before this class's own lookups.
    br.com.calvaria.activities.BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.edu_freq_list, "field 'list'");
    target.list = (br.com.calvaria.customviews.QuickReturnRecyclerView) view;
    view = finder.findRequiredView(source, R.id.edu_freq_calendar, "field 'calendarPickerView'");
    target.calendarPickerView = (com.squareup.timessquare.CalendarPickerView) view;
    view = finder.findRequiredView(source, R.id.edu_freq_calendar_box, "field 'calendarPickerViewBox'");
    target.calendarPickerViewBox = view;
    view = finder.findRequiredView(source, R.id.edu_freq_frame_list, "field 'frameList'");
    target.frameList = view;
    view = finder.findRequiredView(source, R.id.edu_freq_empty, "field 'emptyView'");
    target.emptyView = view;
    // This view is both a field and a click target, as the description string says.
    view = finder.findRequiredView(source, R.id.edu_freq_month_prev, "field 'monthPrev' and method 'prevMonth'");
    target.monthPrev = (android.widget.ImageView) view;
    // ButterKnife's debouncing listener collapses rapid repeated taps, so a burst of clicks does
    // not call prevMonth several times.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.prevMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.edu_freq_month_next, "field 'monthNext' and method 'nextMonth'");
    target.monthNext = (android.widget.ImageView) view;
    // The same debounced wiring is used for the forward arrow, calling nextMonth.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.nextMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.edu_freq_title, "field 'monthTitle'");
    target.monthTitle = (android.widget.TextView) view;
  }

  public static void reset(br.com.calvaria.activities.AttendanceActivity target) {
    // Clearing mirrors inject: the parent fields are reset first, then this class's fields.
    br.com.calvaria.activities.BaseActivity$$ViewInjector.reset(target);
    target.list = null;
    target.calendarPickerView = null;
    target.calendarPickerViewBox = null;
    target.frameList = null;
    target.emptyView = null;
    target.monthPrev = null;
    target.monthNext = null;
    target.monthTitle = null;
  }
}
