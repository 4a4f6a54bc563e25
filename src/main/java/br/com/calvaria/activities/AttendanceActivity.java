/*
 * Shows a student's attendance one month at a time: a calendar picker limited to that month with
 * its holidays marked, and a list of the month's records. setCurrent fixes currentMonth,
 * startMonth and finishMonth. changeCalendar reads these to redraw the calendar, title and arrows,
 * and getAttendanceService starts a presenter for the same range. Every month change (arrows, the
 * today menu item, onCreate) runs these three in that order. The presenter answers through
 * onSuccess, which rebuilds the holidays, redraws the calendar and fills the list or the empty
 * view, or through onError, which offers a retry. Navigation is bounded by hasPrev and hasNext.
 */
package br.com.calvaria.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.calvaria.MixpannelTracker;
import br.com.calvaria.R;
import br.com.calvaria.adapters.AttendanceAdapter;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.customviews.QuickReturnRecyclerView;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.Attendance;
import br.com.calvaria.presenters.AttendancePresenter;
import br.com.calvaria.utils.CalendarUtil;
import br.com.calvaria.utils.StudentUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.samples.apps.iosched.util.UIUtils;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AttendanceActivity extends BaseActivity implements EduBaseSceen<ArrayList<Attendance>> {
    @InjectView(R.id.edu_freq_calendar_box) View calendarPickerViewBox;
    /**
     * Holds the dates of records flagged as holidays in the last successful result. onSuccess
     * rebuilds it and changeCalendar reads it.
     */
    private ArrayList<Calendar> holidays;
    /**
     * Holds the last result list, which is handed to the adapter.
     */
    private List<Attendance> itens;
    private Handler mHandler;
    @InjectView(R.id.edu_freq_frame_list) View frameList;
    @InjectView(R.id.edu_freq_empty) View emptyView;
    @InjectView(R.id.edu_freq_calendar) CalendarPickerView calendarPickerView;
    @InjectView(R.id.edu_freq_list) QuickReturnRecyclerView list;

    private AttendancePresenter presenter;

    @InjectView(R.id.edu_freq_month_prev) ImageView monthPrev;
    @InjectView(R.id.edu_freq_month_next) ImageView monthNext;
    @InjectView(R.id.edu_freq_title) TextView monthTitle;

    /**
     * Holds the first day of the displayed month after setCurrent. prevMonth and nextMonth shift
     * it in place before rebuilding it.
     */
    private Calendar currentMonth;
    /**
     * Built once in onCreate and not refreshed afterwards. It is the target of the today menu item
     * and the upper bound in hasNext.
     */
    private Calendar today;
    private Calendar selectedDay;
    /**
     * startMonth and finishMonth are the first and last day of the displayed month, derived from
     * currentMonth by setCurrent.
     */
    private Calendar startMonth;
    private Calendar finishMonth;
    private Locale locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds again; BaseActivity.onCreate has already bound these views.
        ButterKnife.inject(this);

        getSupportActionBar().setTitle(R.string.edu_title_freq);
        holidays = new ArrayList<Calendar>();
        itens = new ArrayList<Attendance>();
        currentMonth = Calendar.getInstance();
        list.setLayoutManager(new LinearLayoutManager(this));
        locale = Locale.getDefault();
        today = CalendarUtil.buildCal(Calendar.getInstance(locale));
        currentMonth = CalendarUtil.buildCal(Calendar.getInstance(locale));
        // setCurrent must run before changeCalendar, which reads startMonth and finishMonth.
        setCurrent(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));

        changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
        mHandler = new Handler();
        // Posting delays setting the returning view until the main thread's queue reaches this
        // task, after onCreate has returned.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                list.setReturningView(calendarPickerViewBox);
            }
        });

        getAttendanceService();
        overridePendingTransition(0, 0);
    }
    /**
     * Rebuilds currentMonth at day 1 of the given month, where month uses Calendar's zero-based
     * index, and derives the month's bounds from it.
     */
    private void setCurrent(int year, int month){
        currentMonth =  CalendarUtil.buildCal(year, month, 1);
        startMonth = CalendarUtil.getFirstDayFromMonth(currentMonth);
        finishMonth = CalendarUtil.getLastDayFromMonth(currentMonth);

    }
    private void changeCalendar(int year, int month) {
        // CalendarPickerView.init treats its maximum as exclusive, so one day is added past
        // finishMonth to keep the month's last day selectable.
        Calendar finishMonthExclusive = CalendarUtil.buildCalCopy(finishMonth);
        finishMonthExclusive.add(Calendar.DATE, 1);

        try {
            // Without an explicit locale, the pattern gives the full month name in the default
            // locale, a comma and the year, then uppercased. Any failure is reported to
            // Crashlytics and the title falls back to "-".
            SimpleDateFormat sDF = new SimpleDateFormat("MMMM, yyyy");
            monthTitle.setText(sDF.format(currentMonth.getTime()).toUpperCase());
        }catch (Exception e){
            Crashlytics.logException(e);
            e.printStackTrace();
            monthTitle.setText("-");
        }

        // This local shadows the today field and holds the current moment.
        Calendar today = Calendar.getInstance();
        CalendarPickerView.FluentInitializer initializer = calendarPickerView.init(startMonth.getTime(), finishMonthExclusive.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        // Today is preselected only when it falls strictly between startMonth and finishMonth, and
        // it is normalised by setMidnight before being passed.
        if(today.after(startMonth) && today.before(finishMonth)){
            CalendarUtil.setMidnight(today);
            initializer.withSelectedDate(today.getTime());
        }

        // Only holidays inside the displayed month, its first and last day included, are marked.
        for (Calendar date : holidays) {
            if(!date.before(startMonth) && !date.after(finishMonth)) {
                initializer.withHolidayDate(date.getTime());
            }
        }

        // The listener is set again on every redraw. Selecting a date only sends an analytics
        // event.
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                MyApplication.trackMixpanel(MixpannelTracker.FREQUENCY_CALENDAR);
            }
            @Override
            public void onDateUnselected(Date date) {

            }
        });

        // The arrow images and tints only signal whether moving is allowed. prevMonth and
        // nextMonth check hasPrev and hasNext again on click.
        if(hasPrev()){
            monthPrev.setImageResource(R.drawable.edu_calendar_arrow_selected_right);
            monthPrev.setColorFilter(context.getResources().getColor(R.color.edu_event_arrow_selected));
        }else{
            monthPrev.setImageResource(R.drawable.edu_calendar_arrow_deselected_right);
            monthPrev.setColorFilter(context.getResources().getColor(R.color.edu_event_arrow_deselected));
        }
        if(hasNext()){
            monthNext.setImageResource(R.drawable.edu_calendar_arrow_selected_left);
            monthNext.setColorFilter(context.getResources().getColor(R.color.edu_event_arrow_selected));
        }else{
            monthNext.setImageResource(R.drawable.edu_calendar_arrow_deselected_left);
            monthNext.setColorFilter(context.getResources().getColor(R.color.edu_event_arrow_deselected));
        }
        // Asks the list to show its returning view, the calendar box registered in onCreate, so
        // the newly drawn month is visible.
        list.showForcedReturningView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_attendance;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attendance_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The flag starts as true, and only unknown items defer to the superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.freq_today:
                // Jumps to the month of today, the field captured at creation, and refetches.
                setCurrent(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
                changeCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
                getAttendanceService();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_FREQUENCY;
    }

    @OnClick(R.id.edu_freq_month_prev)
    public void prevMonth() {
        MyApplication.trackMixpanel(MixpannelTracker.FREQUENCY_CHANGE_MONTH);
        if(hasPrev()) {
            // Calendar.add rolls the year over, so month 0 minus one becomes month 11 of the
            // previous year. setCurrent then rebuilds currentMonth at day 1.
            currentMonth.add(Calendar.MONTH, -1);
            setCurrent(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
            changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
            getAttendanceService();
        }
    }

    @OnClick(R.id.edu_freq_month_next)
    public void nextMonth() {
        MyApplication.trackMixpanel(MixpannelTracker.FREQUENCY_CHANGE_MONTH);
        if(hasNext()) {
            // Month 11 plus one likewise becomes month 0 of the next year.
            currentMonth.add(Calendar.MONTH, 1);
            setCurrent(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
            changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
            getAttendanceService();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the activity so the presenter cannot call into a destroyed view. The presenter
        // reference is dropped only when the activity is finishing.
        presenter.onTakeView(null);
        if(isFinishing()) {
            presenter = null;
        }
    }

    /**
     * Starts a new presenter for the first and last day of currentMonth. The results come back
     * through onSuccess or onError; the replaced presenter is detached, so a month's late result
     * never lands under another month.
     */
    public void getAttendanceService() {
        Calendar minCalendar = CalendarUtil.getFirstDayFromMonth(currentMonth);
        Calendar maxCalendar = CalendarUtil.getLastDayFromMonth(currentMonth);
        String minDate = CalendarUtil.getYYYYMMDDWithDash(minCalendar.getTime());
        String maxDate = CalendarUtil.getYYYYMMDDWithDash(maxCalendar.getTime());
        if (presenter != null) {
            presenter.onTakeView(null);
        }
        presenter = new AttendancePresenter(StudentUtils.getActiveStudentId(context), minDate, maxDate);
        presenter.onTakeView(this);
        // The loading state stays until onSuccess calls showContent or onError calls showError.
        showLoading();
    }

    @Override
    public void onSuccess(ArrayList<Attendance> itens) {
        // The previous list is replaced, and holidays is rebuilt only from records whose isHoliday
        // is true.
        this.itens = itens;
        holidays.clear();
        for (Attendance attendance : itens) {
            if (attendance.isHoliday()) {
                holidays.add(attendance.getDateInCalendar());
            }
        }
        // A redraw is needed so the new holidays appear. changeCalendar marks only the holidays
        // inside the displayed month.
        changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
        showContent();
        // When UIUtils.isListEmpty reports the result empty, the list frame is hidden and the
        // empty view's subtitle, if present, gets the attendance-specific text.
        if(UIUtils.isListEmpty(itens)){
            frameList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            TextView emptyViewAttendence = (TextView) emptyView.findViewById(R.id.edu_content_empty_subtitle);
            if(emptyViewAttendence != null) {
                emptyViewAttendence.setText(R.string.edu_empty_attendence);
            }
        }else{
            frameList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is built for each result.
            list.setAdapter(new AttendanceAdapter(context,  this.itens));
        }

    }

    @Override
    public void onError(Throwable throwable) {
        // Retry reuses the current presenter via getItems, so the same month's range is requested
        // again.
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                presenter.getItems();
            }
        });
    }

    // Navigation forward stops at the current month.
    private boolean hasNext(){
        int year = currentMonth.get(Calendar.YEAR);
        int month = currentMonth.get(Calendar.MONTH);
        // Compares today with currentMonth. For example, with currentMonth at month 3 and today at
        // month 5 of the same year, the month test gives true. With both at month 5 of the same
        // year, both tests fail and forward navigation stops.
        return (today.get(Calendar.YEAR) > year)  || (today.get(Calendar.MONTH) > month);
    }
    // Navigation backward stops at the first month of the year.
    private boolean hasPrev(){
        int year = currentMonth.get(Calendar.YEAR);
        int month = currentMonth.get(Calendar.MONTH);
        Calendar firstDayOfYear = CalendarUtil.getFirstDayOfYear();
        // Compares currentMonth with CalendarUtil.getFirstDayOfYear. For example, with the bound
        // at month 0 and currentMonth at month 1 of the same year, the result is true. At month 0
        // of that year both tests fail.
        return (firstDayOfYear.get(Calendar.YEAR) < year) ||  (firstDayOfYear.get(Calendar.MONTH) < month);
    }
}
