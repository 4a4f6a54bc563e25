/*
 * Binds the five views of an attendance row to the holder's fields by id, and clears them again in
 * reset. Every lookup is required, so a missing id makes binding fail with the field name in its
 * message.
 */
package br.com.calvaria.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;

public class AttendanceAdapter$FrequencyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AttendanceAdapter.FrequencyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edu_freq_item_content, "field 'content'");
    target.content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edu_freq_item_header, "field 'header'");
    // The header is kept as a plain View, so no cast is needed.
    target.header = view;
    view = finder.findRequiredView(source, R.id.edu_freq_item_inner_content, "field 'innerContent'");
    target.innerContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edu_freq_item_num_day, "field 'numDay'");
    target.numDay = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_freq_item_fault, "field 'fault'");
    target.fault = (TextView) view;
  }

  /**
   * Nulls the same five fields, so the holder no longer references the row's views.
   */
  public static void reset(AttendanceAdapter.FrequencyViewHolder target) {
    target.content = null;
    target.header = null;
    target.innerContent = null;
    target.numDay = null;
    target.fault = null;
  }
}
