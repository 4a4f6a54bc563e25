/*
 * Requests the invoice list of one student on construction and passes the result or failure to
 * BasePresenter. publish delivers it now if a view is attached, or later through onTakeView.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.Payment;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PaymentPresenter extends BasePresenter {

    private String studentId;

    public PaymentPresenter(String studentId) {
        this.studentId = studentId;
        getItems();
    }

    @Override
    public void getItems() {
        // Invoices reach the success callback after a one-second delay and on the main thread,
        // where the view may be touched.
        MyApplication.getServerAPI().getInvoices(studentId)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Payment>>() {
                    @Override
                    public void call(ArrayList<Payment> response) {
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // items remains null, so publish calls the view's onError with this
                        // throwable.
                        error = throwable;
                        publish();
                    }
                });
    }

}
