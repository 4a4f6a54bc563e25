/*
 * Connects ScheduleViewHolder's hour, title, subTitle and location fields to the matching
 * TextViews of an item_schedule row, and reset sets them back to null; the holder's
 * ButterKnife.inject call reaches inject.
 */
package br.com.calvaria.adapters;

import android.view.View;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;

/**
 * Binds the holder from item_schedule. Every id is required.
 */
public class ScheduleAdapter$ScheduleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ScheduleAdapter.ScheduleViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edu_schedule_item_hour, "field 'hour'");
    target.hour = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_schedule_item_title, "field 'title'");
    target.title = (TextView) view;
    // The field is subTitle while the id uses sub_title; the description names the field, so a
    // missing view is reported as 'subTitle'.
    view = finder.findRequiredView(source, R.id.edu_schedule_item_sub_title, "field 'subTitle'");
    target.subTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_schedule_item_location, "field 'location'");
    target.location = (TextView) view;
  }

  public static void reset(ScheduleAdapter.ScheduleViewHolder target) {
    target.hour = null;
    target.title = null;
    target.subTitle = null;
    target.location = null;
  }
}
