/*
 * Loads a student's attendance between two dates and hands it to a view through BasePresenter. The
 * request starts in the constructor, and the result or error is stored in items or error. publish
 * delivers it to a view attached before the response, and onTakeView replays it to a view attached
 * later.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.Attendance;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AttendancePresenter extends BasePresenter {

    private String studentId;
    private String minDate;
    private String maxDate;

    public AttendancePresenter(String studentId, String minDate, String maxDate) {
        this.studentId = studentId;
        this.minDate = minDate;
        this.maxDate = maxDate;

        getItems();
    }

    @Override
    public void getItems() {
        // The success result reaches its callback at least one second later, on the Android main
        // thread, so the view is updated on the UI thread.
        MyApplication.getServerAPI().getAttendance(studentId, minDate, maxDate)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Attendance>>() {
                    @Override
                    public void call(ArrayList<Attendance> response) {
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // With items still null, publish takes its error branch.
                        error = throwable;
                        publish();
                    }
                });
    }
}
