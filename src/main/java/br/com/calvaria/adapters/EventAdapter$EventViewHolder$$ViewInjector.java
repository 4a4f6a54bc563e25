/*
 * Binds the ten views of an event row to the holder's fields by id, and nulls them again in reset.
 * Each lookup is required and carries the field name, so a layout missing any of these ids makes
 * binding fail with a message that names that field.
 */
package br.com.calvaria.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;

public class EventAdapter$EventViewHolder$$ViewInjector {
  /**
   * The header is kept as a plain View, so no cast is needed; the others are cast to the exact
   * widget type the holder declares.
   */
  public static void inject(ButterKnife.Finder finder, final EventAdapter.EventViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edu_event_item_header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.edu_event_item_month, "field 'titleMonth'");
    target.titleMonth = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_content, "field 'content'");
    target.content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_num_day, "field 'numDay'");
    target.numDay = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_local_box, "field 'localBox'");
    target.localBox = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_local, "field 'local'");
    target.local = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_time_box, "field 'timeBox'");
    target.timeBox = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_event_item_empty, "field 'empty'");
    target.empty = (TextView) view;
  }

  /**
   * Clears all ten fields, so the holder stops referencing the row's views.
   */
  public static void reset(EventAdapter.EventViewHolder target) {
    target.header = null;
    target.titleMonth = null;
    target.content = null;
    target.numDay = null;
    target.title = null;
    target.localBox = null;
    target.local = null;
    target.timeBox = null;
    target.time = null;
    target.empty = null;
  }
}
