/*
 * Binds the add-card screen. inject first runs the parent screen's bindings. It then assigns the
 * save button and wires the save and scanner views to saveCreditCard and scanner through
 * debouncing click listeners. reset undoes the parent bindings and clears the button field.
 */
package br.com.calvaria.activities;

import android.view.View;
import android.widget.Button;

import br.com.calvaria.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class AddCreditCardActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AddCreditCardActivity target, Object source) {
    CreditCardActivity$$ViewInjector.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted description when the id is not in the layout.
    view = finder.findRequiredView(source, R.id.edu_credit_card_save, "field 'btnSave' and method 'saveCreditCard'");
    target.btnSave = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.saveCreditCard();
        }
      });
    view = finder.findRequiredView(source, R.id.edu_credit_card_scanner, "method 'scanner'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.scanner();
        }
      });
  }

  public static void reset(AddCreditCardActivity target) {
    CreditCardActivity$$ViewInjector.reset(target);
    target.btnSave = null;
  }
}
