/*
 * Loads the dashboard for one student when constructed and hands it to the view through
 * BasePresenter's publish. A view attached after the response arrives still receives it, because
 * onTakeView calls publish again.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.Dashboard;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainPresenter extends BasePresenter {

    String studentId;

    public MainPresenter(String studentId) {
        this.studentId = studentId;
        getItems();
    }

    @Override
    public void getItems() {
        // studentId is sent as a query parameter; the one-second delay and observeOn run the
        // success callback on the main thread after that pause.
        MyApplication.getServerAPI().getDashboard(studentId)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Dashboard>() {
                    @Override
                    public void call(Dashboard response) {
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // publish sends this to onError because items was never set.
                        error = throwable;
                        publish();
                    }
                });
    }

}
