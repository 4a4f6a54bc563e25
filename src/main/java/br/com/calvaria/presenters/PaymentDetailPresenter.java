/*
 * Loads the detail of one invoice, chosen by its id, as soon as it is built, and publishes it
 * through BasePresenter. onTakeView replays the stored result to a view attached after the
 * response.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.PaymentDetail;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PaymentDetailPresenter extends BasePresenter {

    private String invoiceId;

    public PaymentDetailPresenter(String invoiceId) {
        this.invoiceId = invoiceId;
        getItems();
    }

    @Override
    public void getItems() {
        // The invoice id fills the path; the detail is delivered on the main thread at least a
        // second after the response.
        MyApplication.getServerAPI().getInvoiceDetail(invoiceId)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PaymentDetail>() {
                    @Override
                    public void call(PaymentDetail response) {
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Storing the error lets a view attached later still be told of the
                        // failure through onTakeView.
                        error = throwable;
                        publish();
                    }
                });
    }

}
