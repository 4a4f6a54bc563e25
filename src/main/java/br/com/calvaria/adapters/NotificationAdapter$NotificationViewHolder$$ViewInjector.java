/*
 * Wires the five views of an item_notification row into NotificationViewHolder's fields and clears
 * them again; ButterKnife.inject in the holder's constructor reaches inject, and reset sets every
 * field back to null.
 */
package br.com.calvaria.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;

/**
 * Binds the holder from item_notification. Every id is required.
 */
public class NotificationAdapter$NotificationViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NotificationAdapter.NotificationViewHolder target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is not in the row, so a field
    // is never left null after inject.
    view = finder.findRequiredView(source, R.id.edu_notification_item_icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.edu_notification_item_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_notification_item_content, "field 'content'");
    target.content = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_notification_item_date, "field 'date'");
    target.date = (TextView) view;
    // newMark is kept as a plain View with no cast, since the adapter only switches its
    // visibility.
    view = finder.findRequiredView(source, R.id.edu_notification_item_new, "field 'newMark'");
    target.newMark = view;
  }

  public static void reset(NotificationAdapter.NotificationViewHolder target) {
    target.icon = null;
    target.title = null;
    target.content = null;
    target.date = null;
    target.newMark = null;
  }
}
