/*
 * Loads a student's weekly schedule, a list of ScheduleCollection days, as soon as it is built,
 * and publishes it through BasePresenter. The outcome is kept, so a view attached after the
 * response receives it from onTakeView.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.ScheduleCollection;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SchedulePresenter extends BasePresenter {

    String studentId;

    public SchedulePresenter(String studentId) {
        this.studentId = studentId;
        getItems();
    }

    @Override
    public void getItems() {
        // The schedule list is delayed by one second and observed on the main thread before
        // publish hands it to the view.
        MyApplication.getServerAPI().getSchedules(studentId)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<ScheduleCollection>>() {
                    @Override
                    public void call(ArrayList<ScheduleCollection> response) {
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // items was never set on this path, so publish reports the error instead
                        // of data.
                        error = throwable;
                        publish();
                    }
                });
    }

}
