/*
 * Requests a student's grades as soon as it is constructed and keeps the response or the failure
 * for BasePresenter. publish passes it to the view that is attached, or waits for onTakeView if
 * none is attached yet.
 */
package br.com.calvaria.presenters;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.GradeCollection;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class GradePresenter extends BasePresenter {

    private String studentId;

    public GradePresenter(String studentId) {
        this.studentId = studentId;

        getItems();
    }

    @Override
    public void getItems() {
        // The grade list arrives at least a second after the response and is handled on the main
        // thread, so publish can call the view directly.
        MyApplication.getServerAPI().getGrades(studentId)
                .delay(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<GradeCollection>>() {
                    @Override
                    public void call(ArrayList<GradeCollection> response) {
                        items = response;
                        publish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Without items set, publish falls through to the view's onError.
                        error = throwable;
                        publish();
                    }
                });
    }
}
