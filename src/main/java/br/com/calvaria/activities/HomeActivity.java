/*
 * Home screen showing the active student's card and a dashboard summary: next schedule, last
 * attendance, upcoming events, latest grades and recent invoices. onCreate binds the views, reads
 * the active student, creates a MainPresenter for that student's id and shows the loading state. A
 * dashboard that comes back to onSuccess is stored and drawn by initContent, while onError offers
 * a retry. Tapping a box or the notifications action records a Mixpanel event and navigates
 * through the nav drawer. A separate thread registers the device's OneSignal ids with the server,
 * and an account change swaps the presenter for the new student.
 */
package br.com.calvaria.activities;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.Config;
import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.exceptions.CalvaRiaOneSignalApi;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.Attendance;
import br.com.calvaria.model.AttendanceItemTypeEnum;
import br.com.calvaria.model.Dashboard;
import br.com.calvaria.model.Grade;
import br.com.calvaria.model.Payment;
import br.com.calvaria.model.Student;
import br.com.calvaria.network.EduBaseRequest;
import br.com.calvaria.presenters.MainPresenter;
import br.com.calvaria.utils.CalendarUtil;
import br.com.calvaria.utils.ImageUtils;
import br.com.calvaria.utils.OneSignalUtils;
import br.com.calvaria.utils.StudentUtils;
import br.com.calvaria.utils.TextUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Implements EduBaseSceen<Dashboard>, whose onSuccess and onError at the end of the class are
 * where presenter results enter this screen.
 */
public class HomeActivity extends BaseActivity implements EduBaseSceen<Dashboard> {

    /**
     * Created in initCurrentStudent for one student id and replaced on account change; onError's
     * retry and onDestroy act on whichever instance is current.
     */
    MainPresenter presenter;
    /**
     * Set from StudentUtils in onCreate and again on account change; initContent takes name,
     * class, registry and photo from it, not from the dashboard.
     */
    Student student;

    @InjectView(R.id.edu_home_box_student)
    ViewGroup boxStudent;
    @InjectView(R.id.edu_home_box_student_image)
    ImageView boxStudentImage;
    @InjectView(R.id.edu_home_box_student_name)
    TextView boxStudentName;
    @InjectView(R.id.edu_home_box_student_class)
    TextView boxStudentClass;
    @InjectView(R.id.edu_home_box_student_registry)
    TextView boxStudentRegistry;
    @InjectView(R.id.edu_home_box_schedule)
    ViewGroup boxSchedule;
    @InjectView(R.id.edu_home_box_schedule_image)
    ImageView imageSchedule;
    @InjectView(R.id.edu_home_box_schedule_content1)
    TextView boxScheduleContent1;
    @InjectView(R.id.edu_home_box_schedule_content2)
    TextView boxScheduleContent2;
    @InjectView(R.id.edu_home_box_frequency)
    ViewGroup boxFrequency;
    @InjectView(R.id.edu_home_box_frequency_image)
    ImageView imageFrequency;
    @InjectView(R.id.edu_home_box_frequency_content1)
    TextView boxFrequencyContent1;
    @InjectView(R.id.edu_home_box_frequency_content2)
    TextView boxFrequencyContent2;
    @InjectView(R.id.edu_home_box_event)
    ViewGroup boxEvent;
    @InjectView(R.id.edu_home_box_event_dateil1)
    ViewGroup boxEventDetail1;
    @InjectView(R.id.edu_home_box_event_dateil2)
    ViewGroup boxEventDetail2;
    @InjectView(R.id.edu_home_box_scores)
    ViewGroup boxScores;
    @InjectView(R.id.edu_home_box_scores_dateil1)
    ViewGroup boxScoresDetail1;
    @InjectView(R.id.edu_home_box_scores_dateil2)
    ViewGroup boxScoresDetail2;
    @InjectView(R.id.edu_home_box_scores_dateil3)
    ViewGroup boxScoresDetail3;
    @InjectView(R.id.edu_home_box_payment)
    ViewGroup boxPayment;
    @InjectView(R.id.edu_home_box_payment_dateil1)
    ViewGroup boxPaymentDetail1;
    @InjectView(R.id.edu_home_box_payment_dateil2)
    ViewGroup boxPaymentDetail2;

    /**
     * Null until the first onSuccess; initContent reads it without a null check, so it may only
     * run after onSuccess has stored a dashboard.
     */
    private Dashboard mDashboard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate comes first; inject then searches this activity's view hierarchy and
        // throws if any required id is absent from it.
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        getSupportActionBar().setTitle(R.string.edu_title_home);

        // When checkCurrentUser fails, the user is logged out and shown a toast, but onCreate does
        // not return, so the steps below still run.
        if (!checkCurrentUser()) {
            logout();
            _releaseToast(R.string.edu_home_error_empty_student);
        }

        student = StudentUtils.getActiveStudent(context);

        initCurrentStudent();
        // Device registration runs on its own thread and neither waits for nor affects the
        // dashboard load.
        registerInOneSignal();

        // Passing 0 for both animations removes the transition animation for this activity's
        // entry.
        overridePendingTransition(0, 0);
    }

    private void registerInOneSignal() {

        // A plain thread keeps the OneSignal id reads off the main thread; it is started once per
        // onCreate and is not kept or joined.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                String oneSignalUserId = OneSignalUtils.getOneSignalUserId(getApplicationContext());
                String oneSignalGcmId = OneSignalUtils.getOneSignalGcmId(getApplicationContext());

                // Without a user id nothing is sent, and no retry is scheduled; registration can
                // only happen on a later onCreate that finds an id.
                if (oneSignalUserId.isEmpty())
                    return;

                String model = Build.MODEL;
                // Holds the release string (for example "5.1"), not the numeric API level.
                String deviceOs = Build.VERSION.RELEASE;

                // The GCM id is passed as both the first and third argument, and the other device
                // fields come from Config constants and the Build values above. The response is
                // delayed by one second and observed on the main thread. Success only writes a
                // debug log and failure is reported to Crashlytics, so the user sees neither.
                MyApplication.getServerAPI().registerUserDevice(
                        oneSignalGcmId,
                        oneSignalUserId,
                        oneSignalGcmId,
                        Config.SERVER_ONE_SIGNAL_DEVICE_TYPE,
                        model,
                        deviceOs,
                        Config.SERVER_ONE_SIGNAL_DEVICE_LANGUAGE,
                        Config.SERVER_ONE_SIGNAL_DEVICE_TIMEZONE,
                        Config.SERVER_ONE_SIGNAL_DEVICE_ADVERTISING_ID)
                        .delay(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<EduBaseRequest>() {
                            @Override
                            public void call(EduBaseRequest response) {
                                Log.d("EduOneSignal", "RegisterOk");
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable e) {
                                Crashlytics.logException(new CalvaRiaOneSignalApi("Error na /users/devices:", e));
                            }
                        });

            }
        });

        t.start();
    }

    /**
     * The presenter is created only when none exists, with the id of the student active at that
     * moment. Later calls only reattach this view to the same presenter and show the loading
     * state; onAccountChangeRequested drops the old presenter first, so the new student's
     * dashboard is loaded.
     */
    private void initCurrentStudent() {

        if (presenter == null)
            presenter = new MainPresenter(student.getId());

        // The presenter receives this screen as the target for its results, and showLoading keeps
        // the loading state up until onSuccess or onError replaces it.
        presenter.onTakeView(this);
        showLoading();
    }

    /**
     * Fills every box from student and mDashboard. Each section either hides its whole box or
     * shows it and fills as many detail rows as there are items, up to a fixed row count. Rows
     * beyond the item count are set to GONE, so a dashboard with fewer items than the last one
     * leaves no stale rows.
     */
    private void initContent() {

        boxStudentName.setText(student.getName());
        boxStudentClass.setText(student.get_class());
        boxStudentRegistry.setText(student.getRegistryFormatted());

        ImageUtils.load(context, student.getPhotoUrl(), R.drawable.edu_student_placeholder, boxStudentImage);

        // === proximo horario
        if (mDashboard.getNextSchedule() != null) {
            // Hour and title both come from the same next-schedule object; a null schedule hides
            // the whole box.
            this.boxSchedule.setVisibility(View.VISIBLE);
            boxScheduleContent1.setText(mDashboard.getNextSchedule().getHour());
            boxScheduleContent2.setText(mDashboard.getNextSchedule().getTitle());
        } else {
            this.boxSchedule.setVisibility(View.GONE);
        }

        // === ultima frequencia
        if (mDashboard.getLastAttendance() != null) {
            this.boxFrequency.setVisibility(View.VISIBLE);
            this.boxFrequencyContent1.setText(mDashboard.getLastAttendance().getHour());
            String frequencyType = "";

            // Any value other than CHECKIN returned by getFrequencyItemTypeEnum is labelled
            // "Saiu".
            AttendanceItemTypeEnum type = Attendance.FrequencyItem.getFrequencyItemTypeEnum(mDashboard.getLastAttendance().getType());

            if (type == AttendanceItemTypeEnum.CHECKIN) {
                frequencyType = "Entrou";
            } else {
                frequencyType = "Saiu";
            }

            this.boxFrequencyContent2.setText(frequencyType);
        } else {
            this.boxFrequency.setVisibility(View.GONE);
        }

        // === esconder imagem de agenda ou frequencia dependendo do preechimento
        imageFrequency.setVisibility(View.VISIBLE);
        // Both images are reset to visible before the checks, so a hide from an earlier render is
        // undone. For example, with no schedule but an attendance, only imageFrequency is hidden.
        // With both boxes shown, or both hidden, both images stay visible.
        imageSchedule.setVisibility(View.VISIBLE);
        if (boxSchedule.getVisibility() == View.GONE && boxFrequency.getVisibility() == View.VISIBLE) {
            // se nao tem agenda e tem frequencia, esconder imagem da frequencia
            imageFrequency.setVisibility(View.GONE);
        } else if (boxSchedule.getVisibility() == View.VISIBLE && boxFrequency.getVisibility() == View.GONE) {
            // se nao tem frequencia e tem a agenda, esconder imagem da agenda
            imageSchedule.setVisibility(View.GONE);
        }

        // === proximos eventos
        if (mDashboard.getNextEvents() == null || mDashboard.getNextEvents().isEmpty()) {
            this.boxEvent.setVisibility(View.GONE);
        } else {
            this.boxEvent.setVisibility(View.VISIBLE);

            // Only the first two events are shown, in list order: with one event the second row is
            // hidden, and with five events only indexes 0 and 1 appear.
            int length = mDashboard.getNextEvents().size();
            if (length > 0) {
                this.boxEventDetail1.setVisibility(View.VISIBLE);
                // Both rows use the same child ids, so findViewById is called on each row's
                // ViewGroup to reach that row's own text views.
                TextView content1 = (TextView) this.boxEventDetail1.findViewById(R.id.edu_home_box_event_content1);
                content1.setText(CalendarUtil.getddMMWithSlash(mDashboard.getNextEvents().get(0).getStartDate()));
                TextView content2 = (TextView) this.boxEventDetail1.findViewById(R.id.edu_home_box_event_content2);
                content2.setText(mDashboard.getNextEvents().get(0).getTitle());
            } else {
                this.boxEventDetail1.setVisibility(View.GONE);
            }

            if (length > 1) {
                this.boxEventDetail2.setVisibility(View.VISIBLE);
                TextView content1 = (TextView) this.boxEventDetail2.findViewById(R.id.edu_home_box_event_content1);
                content1.setText(CalendarUtil.getddMMWithSlash(mDashboard.getNextEvents().get(1).getStartDate()));
                TextView content2 = (TextView) this.boxEventDetail2.findViewById(R.id.edu_home_box_event_content2);
                content2.setText(mDashboard.getNextEvents().get(1).getTitle());
            } else {
                this.boxEventDetail2.setVisibility(View.GONE);
            }
        }

        // === ultimas notas

        if (mDashboard.getLastGrades() == null || mDashboard.getLastGrades().isEmpty()) {
            this.boxScores.setVisibility(View.GONE);
        } else {
            this.boxScores.setVisibility(View.VISIBLE);

            // Up to three grades fill rows 1 to 3; for example, two grades fill rows 1 and 2 and
            // hide row 3.
            int length = mDashboard.getLastGrades().size();
            if (length > 0) {
                this.boxScoresDetail1.setVisibility(View.VISIBLE);
                TextView content1 = (TextView) this.boxScoresDetail1.findViewById(R.id.edu_home_box_scores_content1);
                content1.setText(mDashboard.getLastGrades().get(0).getGrade());
                // Grade.convertToColor turns the grade's color value into a color resource id,
                // which getColor resolves to the text color.
                content1.setTextColor(context.getResources().getColor(Grade.convertToColor(mDashboard.getLastGrades().get(0).getColor())));
                TextView content2 = (TextView) this.boxScoresDetail1.findViewById(R.id.edu_home_box_scores_content2);

                content2.setText(mDashboard.getLastGrades().get(0).getSubject());
            } else {
                this.boxScoresDetail1.setVisibility(View.GONE);
            }

            if (length > 1) {
                this.boxScoresDetail2.setVisibility(View.VISIBLE);
                TextView content1 = (TextView) this.boxScoresDetail2.findViewById(R.id.edu_home_box_scores_content1);
                content1.setText(mDashboard.getLastGrades().get(1).getGrade());
                content1.setTextColor(context.getResources().getColor(Grade.convertToColor(mDashboard.getLastGrades().get(1).getColor())));
                TextView content2 = (TextView) this.boxScoresDetail2.findViewById(R.id.edu_home_box_scores_content2);
                content2.setText(mDashboard.getLastGrades().get(1).getSubject());
            } else {
                this.boxScoresDetail2.setVisibility(View.GONE);
            }

            if (length > 2) {
                this.boxScoresDetail3.setVisibility(View.VISIBLE);
                TextView content1 = (TextView) this.boxScoresDetail3.findViewById(R.id.edu_home_box_scores_content1);
                content1.setText(mDashboard.getLastGrades().get(2).getGrade());
                content1.setTextColor(context.getResources().getColor(Grade.convertToColor(mDashboard.getLastGrades().get(2).getColor())));
                TextView content2 = (TextView) this.boxScoresDetail3.findViewById(R.id.edu_home_box_scores_content2);
                content2.setText(mDashboard.getLastGrades().get(2).getSubject());
            } else {
                this.boxScoresDetail3.setVisibility(View.GONE);
            }
        }

        // === pagamento

        if (mDashboard.getLastInvoices() == null || mDashboard.getLastInvoices().isEmpty()) {
            this.boxPayment.setVisibility(View.GONE);
        } else {
            this.boxPayment.setVisibility(View.VISIBLE);

            // Up to two invoices are shown, each as due date, payment status and formatted total
            // amount.
            int length = mDashboard.getLastInvoices().size();
            if (length > 0) {
                this.boxPaymentDetail1.setVisibility(View.VISIBLE);
                TextView content1 = (TextView) this.boxPaymentDetail1.findViewById(R.id.edu_home_box_payment_content1);
                content1.setText(CalendarUtil.getddMMWithSlash(mDashboard.getLastInvoices().get(0).getDueDate()));

                Payment.PaymentType status = mDashboard.getLastInvoices().get(0).getPaymentType();
                TextView content2 = (TextView) this.boxPaymentDetail1.findViewById(R.id.edu_home_box_payment_content2);
                // Label text and text color both come from the same PaymentType value of the
                // invoice.
                content2.setText(status.getText());
                content2.setTextColor(getResources().getColor(status.getColorRes()));

                TextView content3 = (TextView) this.boxPaymentDetail1.findViewById(R.id.edu_home_box_payment_content3);
                content3.setText(TextUtils.getMoneyFormatted(mDashboard.getLastInvoices().get(0).getTotalAmount()));
            } else {
                this.boxPaymentDetail1.setVisibility(View.GONE);
            }

            if (length > 1) {
                this.boxPaymentDetail2.setVisibility(View.VISIBLE);
                TextView content1 = (TextView) this.boxPaymentDetail2.findViewById(R.id.edu_home_box_payment_content1);
                content1.setText(CalendarUtil.getddMMWithSlash(mDashboard.getLastInvoices().get(1).getDueDate()));

                Payment.PaymentType status = mDashboard.getLastInvoices().get(1).getPaymentType();
                TextView content2 = (TextView) this.boxPaymentDetail2.findViewById(R.id.edu_home_box_payment_content2);
                content2.setText(status.getText());
                content2.setTextColor(getResources().getColor(status.getColorRes()));

                TextView content3 = (TextView) this.boxPaymentDetail2.findViewById(R.id.edu_home_box_payment_content3);
                content3.setText(TextUtils.getMoneyFormatted(mDashboard.getLastInvoices().get(1).getTotalAmount()));
            } else {
                this.boxPaymentDetail2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutResource() {
        // Layout that must contain every id the injector looks up; any one missing from it makes
        // inject throw in onCreate.
        return R.layout.activity_home;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The notifications action is inflated before the base class adds its items and decides
        // the return value.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the notifications action is handled here: it is tracked, opens the notification
        // item and is consumed by returning true. Every other item goes to BaseActivity.
        switch (item.getItemId()) {
            case R.id.action_noti:
                MyApplication.trackMixpanel(MixpannelTracker.HOME_NOTIFICACOES);
                goToActivity(NAVDRAWER_ITEM_NOTIFICATION);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        // Marks home as this screen's own entry in the navigation drawer.
        return NAVDRAWER_ITEM_HOME;
    }

    /**
     * Each box handler records its Mixpanel event and then navigates through goToActivity; the
     * injector attaches these as debounced click listeners.
     */
    @OnClick(R.id.edu_home_box_student)
    public void goCredential() {
        MyApplication.trackMixpanel(MixpannelTracker.HOME_CARTEIRINHA);
        goToActivity(NAVDRAWER_ITEM_CREDENTIAL);
    }

    @OnClick(R.id.edu_home_box_schedule)
    public void goSchedule() {
        MyApplication.trackMixpanel(MixpannelTracker.HOME_HORARIO);
        goToActivity(NAVDRAWER_ITEM_SCHEDULE);
    }

    @OnClick(R.id.edu_home_box_frequency)
    public void goFrequency() {
        MyApplication.trackMixpanel(MixpannelTracker.HOME_FREQUENCIA);
        goToActivity(NAVDRAWER_ITEM_FREQUENCY);
    }

    @OnClick(R.id.edu_home_box_event)
    public void goEvent() {
        MyApplication.trackMixpanel(MixpannelTracker.HOME_EVENTOS);
        goToActivity(NAVDRAWER_ITEM_EVENTS);
    }

    @OnClick(R.id.edu_home_box_scores)
    public void goScores() {
        MyApplication.trackMixpanel(MixpannelTracker.HOME_NOTAS);
        goToActivity(NAVDRAWER_ITEM_SCORES);
    }

    @OnClick(R.id.edu_home_box_payment)
    public void goPayment() {
        MyApplication.trackMixpanel(MixpannelTracker.HOME_PAGAMENTOS);
        goToActivity(NAVDRAWER_ITEM_PAYMENT);
    }

    @Override
    protected void onAccountChangeRequested() {
        student = StudentUtils.getActiveStudent(context);
        presenter.onTakeView(null);
        presenter = null;
        initCurrentStudent();
    }

    /**
     * Special items navigate at once. Others navigate after NAVDRAWER_LAUNCH_DELAY while
     * main_content fades to transparent over MAIN_CONTENT_FADEOUT_DURATION. The fade starts
     * immediately, so it plays during the wait.
     */
    private void goToActivity(final int itemId) {

        if (this.isSpecialItem(itemId)) {
            goToNavDrawerItem(itemId);
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    goToNavDrawerItem(itemId);
                }
            }, NAVDRAWER_LAUNCH_DELAY);

            View mainContent = findViewById(R.id.main_content);
            // The fade is skipped when the layout has no main_content view; the delayed navigation
            // still happens.
            if (mainContent != null) {
                mainContent.animate().alpha(0).setDuration(MAIN_CONTENT_FADEOUT_DURATION);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is detached on every destroy so the presenter keeps no reference to a destroyed
        // activity; the presenter itself is dropped only when the activity is finishing.
        presenter.onTakeView(null);

        if (isFinishing()) {
            presenter = null;
        }
    }

    @Override
    public void onSuccess(Dashboard dashboard) {
        // mDashboard is stored before initContent, which reads it; showContent then replaces the
        // loading state.
        mDashboard = dashboard;
        initContent();
        showContent();
    }

    @Override
    public void onError(Throwable throwable) {
        // Shows the throwable's message with a retry action. Retry shows loading again and asks
        // the presenter that is current at click time to reload, and the result returns through
        // onSuccess or onError.
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.getItems();
            }
        });
    }
}
