/*
 * Fetches calendar events for a student within a date window and publishes them through
 * BasePresenter. The constructor starts the request at once. A view attached before the response
 * gets it from publish in the callback; a view attached afterwards gets the stored result from
 * onTakeView.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.EventCalendar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class EventPresenter extends BasePresenter {

    private String studentId;
    private String minDate;
    private String maxDate;

    public EventPresenter(String studentId, String minDate, String maxDate) {
        this.studentId = studentId;
        this.minDate = minDate;
        this.maxDate = maxDate;

        getItems();
    }

    @Override
    public void getItems() {
        // delay holds the list back for one second, and observeOn moves both callbacks onto the
        // main thread, where BasePresenter calls the view.
        MyApplication.getServerAPI().getEvents(studentId, minDate, maxDate)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<EventCalendar>>() {
                    @Override
                    public void call(ArrayList<EventCalendar> response) {
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // items stays null here, so publish reports this error to the view.
                        error = throwable;
                        publish();
                    }
                });
    }
}
