/*
 * Binds EventActivity's calendar screen views by id, after first binding the base activity's
 * views. The previous and next month arrows are also wired to prevMonth and nextMonth through
 * debouncing click listeners. reset calls the base reset and nulls the same seven fields.
 */
package br.com.calvaria.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.R;
import br.com.calvaria.customviews.QuickReturnRecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.squareup.timessquare.CalendarPickerView;

public class EventActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EventActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // Each required lookup throws with its quoted description if the id is missing, so the layout
    // must contain all seven ids.
    view = finder.findRequiredView(source, R.id.edu_event_list, "field 'list'");
    target.list = (QuickReturnRecyclerView) view;
    view = finder.findRequiredView(source, R.id.edu_event_calendar, "field 'calendarPickerView'");
    target.calendarPickerView = (CalendarPickerView) view;
    view = finder.findRequiredView(source, R.id.edu_event_calendar_box, "field 'calendarPickerViewBox'");
    // The two box views stay as plain View, so they need no cast.
    target.calendarPickerViewBox = view;
    view = finder.findRequiredView(source, R.id.edu_calendar_top, "field 'calendarTopViewBox'");
    target.calendarTopViewBox = view;
    view = finder.findRequiredView(source, R.id.edu_event_month_prev, "field 'monthPrev' and method 'prevMonth'");
    target.monthPrev = (ImageView) view;
    // The listener captures the final target, so a tap calls prevMonth on the activity that was
    // bound here. DebouncingOnClickListener collapses rapid repeated taps into one call, so a
    // double tap moves the month once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.prevMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.edu_event_month_next, "field 'monthNext' and method 'nextMonth'");
    target.monthNext = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.nextMonth();
        }
      });
    view = finder.findRequiredView(source, R.id.edu_event_title, "field 'monthTitle'");
    target.monthTitle = (TextView) view;
  }

  /**
   * reset leaves the click listeners set by inject in place and only drops the field references.
   */
  public static void reset(EventActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.list = null;
    target.calendarPickerView = null;
    target.calendarPickerViewBox = null;
    target.calendarTopViewBox = null;
    target.monthPrev = null;
    target.monthNext = null;
    target.monthTitle = null;
  }
}
