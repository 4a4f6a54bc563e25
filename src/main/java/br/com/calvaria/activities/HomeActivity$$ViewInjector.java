/*
 * Binds HomeActivity's view fields to views looked up by id and wires the six dashboard boxes'
 * clicks to the activity's navigation methods. inject first runs the BaseActivity injector, then
 * resolves each id in turn, assigning the cast view to its field and, for a box, attaching a click
 * listener that calls the matching go method. reset undoes the field assignments in the same
 * parent-first order.
 */
package br.com.calvaria.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.R;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class HomeActivity$$ViewInjector {
    /**
     * Every lookup goes through finder, which resolves ids against source; for an activity, source
     * is the activity itself. findRequiredView throws when an id is not found, and the quoted text
     * names the field and method that needed it. A missing or renamed id in the layout therefore
     * fails here, when the screen starts, instead of leaving a null field.
     */
    public static void inject(ButterKnife.Finder finder, final HomeActivity target, Object source) {
        // Parent bindings run first, so fields declared in BaseActivity are set before this class
        // adds its own; reset keeps the same order.
        BaseActivity$$ViewInjector.inject(finder, target, source);
        View view;
        // One lookup both fills the field and gets the click listener, matching an @InjectView
        // field and an @OnClick method on the activity that share this id.
        view = finder.findRequiredView(source, R.id.edu_home_box_student, "field 'boxStudent' and method 'goCredential'");
        target.boxStudent = (ViewGroup) view;
        // DebouncingOnClickListener ignores further clicks on debounced views until the current
        // one has been handled, so a quick double tap on a box navigates once; doClick only
        // forwards to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goCredential();
            }
        });
        // Each cast must match the view type declared in the layout; a mismatch raises
        // ClassCastException here.
        view = finder.findRequiredView(source, R.id.edu_home_box_student_image, "field 'boxStudentImage'");
        target.boxStudentImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_student_name, "field 'boxStudentName'");
        target.boxStudentName = (TextView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_student_class, "field 'boxStudentClass'");
        target.boxStudentClass = (TextView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_student_registry, "field 'boxStudentRegistry'");
        target.boxStudentRegistry = (TextView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_schedule, "field 'boxSchedule' and method 'goSchedule'");
        target.boxSchedule = (ViewGroup) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goSchedule();
            }
        });
        view = finder.findRequiredView(source, R.id.edu_home_box_schedule_image, "field 'imageSchedule'");
        target.imageSchedule = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_schedule_content1, "field 'boxScheduleContent1'");
        target.boxScheduleContent1 = (TextView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_schedule_content2, "field 'boxScheduleContent2'");
        target.boxScheduleContent2 = (TextView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_frequency, "field 'boxFrequency' and method 'goFrequency'");
        target.boxFrequency = (ViewGroup) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goFrequency();
            }
        });
        view = finder.findRequiredView(source, R.id.edu_home_box_frequency_image, "field 'imageFrequency'");
        target.imageFrequency = (ImageView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_frequency_content1, "field 'boxFrequencyContent1'");
        target.boxFrequencyContent1 = (TextView) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_frequency_content2, "field 'boxFrequencyContent2'");
        target.boxFrequencyContent2 = (TextView) view;
        // The event, score and payment boxes bind their detail rows as ViewGroups; HomeActivity
        // later finds the text views inside each row by child id.
        view = finder.findRequiredView(source, R.id.edu_home_box_event, "field 'boxEvent' and method 'goEvent'");
        target.boxEvent = (ViewGroup) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goEvent();
            }
        });
        view = finder.findRequiredView(source, R.id.edu_home_box_event_dateil1, "field 'boxEventDetail1'");
        target.boxEventDetail1 = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_event_dateil2, "field 'boxEventDetail2'");
        target.boxEventDetail2 = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_scores, "field 'boxScores' and method 'goScores'");
        target.boxScores = (ViewGroup) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goScores();
            }
        });
        view = finder.findRequiredView(source, R.id.edu_home_box_scores_dateil1, "field 'boxScoresDetail1'");
        target.boxScoresDetail1 = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_scores_dateil2, "field 'boxScoresDetail2'");
        target.boxScoresDetail2 = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_scores_dateil3, "field 'boxScoresDetail3'");
        target.boxScoresDetail3 = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_payment, "field 'boxPayment' and method 'goPayment'");
        target.boxPayment = (ViewGroup) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goPayment();
            }
        });
        view = finder.findRequiredView(source, R.id.edu_home_box_payment_dateil1, "field 'boxPaymentDetail1'");
        target.boxPaymentDetail1 = (ViewGroup) view;
        view = finder.findRequiredView(source, R.id.edu_home_box_payment_dateil2, "field 'boxPaymentDetail2'");
        target.boxPaymentDetail2 = (ViewGroup) view;
    }

    /**
     * Sets to null every field that inject assigned, so the activity stops holding these views;
     * the click listeners set on the views are not touched.
     */
    public static void reset(HomeActivity target) {
        // Base fields are cleared first, mirroring the order used by inject.
        BaseActivity$$ViewInjector.reset(target);
        target.boxStudent = null;
        target.boxStudentImage = null;
        target.boxStudentName = null;
        target.boxStudentClass = null;
        target.boxStudentRegistry = null;
        target.boxSchedule = null;
        target.imageSchedule = null;
        target.boxScheduleContent1 = null;
        target.boxScheduleContent2 = null;
        target.boxFrequency = null;
        target.imageFrequency = null;
        target.boxFrequencyContent1 = null;
        target.boxFrequencyContent2 = null;
        target.boxEvent = null;
        target.boxEventDetail1 = null;
        target.boxEventDetail2 = null;
        target.boxScores = null;
        target.boxScoresDetail1 = null;
        target.boxScoresDetail2 = null;
        target.boxScoresDetail3 = null;
        target.boxPayment = null;
        target.boxPaymentDetail1 = null;
        target.boxPaymentDetail2 = null;
    }
}
