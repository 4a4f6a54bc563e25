/*
 * Binds the payment detail screen's views into the activity's fields, after the base activity's
 * own bindings. It also wires a long press on the barcode box to copyBarCode and a click on the
 * pay button to checkCreditCardPayment. reset nulls the same fields, again after the base reset.
 */
package br.com.calvaria.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class PaymentDetailActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final PaymentDetailActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView fails if the layout lacks the id, and the quoted text names the field in
    // that failure.
    view = finder.findRequiredView(source, R.id.edu_payment_detail_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_detail_student, "field 'student'");
    target.student = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_detail_date, "field 'date'");
    target.date = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_detail_status, "field 'status'");
    target.status = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_detail_itens, "field 'itens'");
    target.itens = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.edu_payment_detail_total, "field 'total'");
    target.total = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_detail_box, "field 'barcodeBox' and method 'copyBarCode'");
    target.barcodeBox = view;
    view.setOnLongClickListener(
      new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(
          View p0
        ) {
          // Returns whatever copyBarCode returns, which tells Android whether the long press was
          // consumed.
          return target.copyBarCode();
        }
      });
    view = finder.findRequiredView(source, R.id.edu_payment_detail_barcode, "field 'barcode'");
    target.barcode = (TextView) view;
    view = finder.findRequiredView(source, R.id.edu_payment_detail_btn_pay, "field 'btnPayCreditCard' and method 'checkCreditCardPayment'");
    target.btnPayCreditCard = (Button) view;
    // DebouncingOnClickListener drops clicks that arrive too close together, so a quick double tap
    // starts the payment flow once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.checkCreditCardPayment();
        }
      });
  }

  public static void reset(PaymentDetailActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.title = null;
    target.student = null;
    target.date = null;
    target.status = null;
    target.itens = null;
    target.total = null;
    target.barcodeBox = null;
    target.barcode = null;
    target.btnPayCreditCard = null;
  }
}
