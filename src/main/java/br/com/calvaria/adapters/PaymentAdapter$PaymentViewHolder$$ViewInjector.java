/*
 * Fills PaymentViewHolder's four text fields from an item_payment row and nulls them again;
 * ButterKnife.inject in the holder's constructor reaches inject, and reset clears every field.
 */
package br.com.calvaria.adapters;

import android.view.View;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;

/**
 * Binds the holder from item_payment. Every id is required.
 */
public class PaymentAdapter$PaymentViewHolder$$ViewInjector {
  /**
   * Each found view is cast straight to TextView, so an id pointing at another view type fails
   * with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final PaymentAdapter.PaymentViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edu_payment_item_name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_item_date, "field 'date'");
    target.date = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_item_total, "field 'total'");
    target.total = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_item_status, "field 'status'");
    target.status = (TextView) view;
  }

  public static void reset(PaymentAdapter.PaymentViewHolder target) {
    target.name = null;
    target.date = null;
    target.total = null;
    target.status = null;
  }
}
