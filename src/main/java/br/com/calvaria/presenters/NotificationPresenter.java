/*
 * Fetches a student's notification collection in its constructor and stores the response or error
 * for BasePresenter to publish. A view attached later gets the stored outcome through onTakeView.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.NotificationCollection;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NotificationPresenter extends BasePresenter {

    private String studentId;

    public NotificationPresenter(String studentId) {
        this.studentId = studentId;
        getItems();
    }

    @Override
    public void getItems() {
        // Both callbacks run on the main thread because of observeOn; the success result is first
        // held back by one second.
        MyApplication.getServerAPI().notifications(studentId)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NotificationCollection>() {
                    @Override
                    public void call(NotificationCollection response) {
                        // Setting items before publish is what lets onTakeView replay the
                        // collection to a view attached later.
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        error = throwable;
                        publish();
                    }
                });
    }

}
