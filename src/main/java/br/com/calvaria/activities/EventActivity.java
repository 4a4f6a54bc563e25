/*
 * Shows events as a month calendar above a scrolling day list. onCreate sets currentMonth to
 * today's month and draws the empty calendar. It then asks an EventPresenter for events in a range
 * from CalendarUtil and shows a loading state. onSuccess stores the EventCalendar list, sorts its
 * events into holiday and event dates, builds the adapter and redraws. The arrows and the today
 * menu item move currentMonth; every move calls setCurrent before changeCalendar, because
 * changeCalendar reads startMonth and finishMonth. itens limits navigation: hasPrev and hasNext
 * compare its first and last entries with currentMonth.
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
import br.com.calvaria.adapters.EventAdapter;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.customviews.QuickReturnRecyclerView;
import br.com.calvaria.interfaces.EduBaseSceen;
import br.com.calvaria.model.Event;
import br.com.calvaria.model.EventCalendar;
import br.com.calvaria.presenters.EventPresenter;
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

public class EventActivity extends BaseActivity implements EduBaseSceen<ArrayList<EventCalendar>>  {

    @InjectView(R.id.edu_event_list)
    QuickReturnRecyclerView list;

    @InjectView(R.id.edu_event_calendar)
    CalendarPickerView calendarPickerView;

    @InjectView(R.id.edu_event_calendar_box)
    View calendarPickerViewBox;

    @InjectView(R.id.edu_calendar_top)
    View calendarTopViewBox;

    @InjectView(R.id.edu_event_month_prev)
    ImageView monthPrev;

    @InjectView(R.id.edu_event_month_next)
    ImageView monthNext;

    @InjectView(R.id.edu_event_title)
    TextView monthTitle;

    private EventPresenter presenter;

    /**
     * setCurrent rebuilds currentMonth as day 1 of the shown month and derives startMonth and
     * finishMonth, the first and last days that bound the picker and its marks.
     */
    private Calendar currentMonth;
    private Calendar startMonth;
    private Calendar finishMonth;
    private Calendar today;
    private Calendar selectedDay;

    /**
     * Both lists are appended to by updateCalendarsLists on each onSuccess; at redraw only entries
     * inside the shown month are marked.
     */
    private ArrayList<Calendar> holidayList = new ArrayList<>();
    private ArrayList<Calendar> eventsList = new ArrayList<>();

    private Locale locale;

    List<EventCalendar> itens;
    EventAdapter mAdapter;

    LinearLayoutManager mLayoutManager;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.inject(this);
        getSupportActionBar().setTitle(R.string.edu_title_event);

        // itens must be non-null before changeCalendar runs, since hasPrev and hasNext call
        // isEmpty on it.
        itens = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(this);
        mHandler = new Handler();
        list.setLayoutManager(mLayoutManager);

        locale = Locale.getDefault();
        today = CalendarUtil.buildCal(Calendar.getInstance(locale));
        currentMonth = CalendarUtil.buildCal(Calendar.getInstance(locale));

        // setCurrent must come first: changeCalendar copies finishMonth and reads startMonth,
        // which are unset before this call.
        setCurrent(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
        changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));

        //Once Recycler list is created with calendar, we set the returning view...
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                list.setReturningView(calendarPickerViewBox);
            }
        });

        String minDate = CalendarUtil.getFirstDayOfYearWithDash();
        String maxDate = CalendarUtil.getLastDayOfYearWithDash();

        // presenter starts null on each new instance, so this creates it with the active student
        // and the date range; onTakeView then attaches this screen.
        if (presenter == null) {
            presenter = new EventPresenter(StudentUtils.getActiveStudentId(context), minDate, maxDate);
        }
        presenter.onTakeView(this);
        showLoading();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onTakeView(null) detaches the screen on every destroy; the presenter reference itself is
        // dropped only when isFinishing is true.
        presenter.onTakeView(null);
        if(isFinishing()){
            presenter = null;
        }
    }

    /**
     * Redraws from currentMonth, startMonth and finishMonth rather than from its arguments, so
     * setCurrent must run first.
     */
    private void changeCalendar(int year, int month) {
        // The picker's end date is exclusive, so one day is added to a copy of finishMonth; for a
        // month ending on the 31st the end becomes the 1st of the next month, and the 31st stays
        // selectable.
        Calendar finishMonthExclusive = CalendarUtil.buildCalCopy(finishMonth);
        finishMonthExclusive.add(Calendar.DATE, 1);

        // On any formatting failure the error goes to Crashlytics and the title falls back to a
        // dash.
        try {
            SimpleDateFormat sDF = new SimpleDateFormat("MMMM, yyyy");
            monthTitle.setText(sDF.format(currentMonth.getTime()).toUpperCase());
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            monthTitle.setText("-");
        }

        // This local today shadows the field and keeps the current time; it is set to midnight
        // only after the range test.
        Calendar today = Calendar.getInstance();
        CalendarPickerView.FluentInitializer initializer = calendarPickerView.init(
                startMonth.getTime(),
                finishMonthExclusive.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE);

        // after and before are strict comparisons, so a today exactly equal to either bound is not
        // selected. Marks below take the bounds themselves too.
        if (today.after(startMonth) && today.before(finishMonth)) {
            CalendarUtil.setMidnight(today);
            initializer.withSelectedDate(today.getTime());
        }

        // Inclusive test: a date equal to either bound is marked, and dates in other months are
        // skipped on this redraw.
        for (Calendar date : holidayList) {
            if (!date.before(startMonth) && !date.after(finishMonth)) {
                CalendarUtil.setMidnight(date);
                initializer.withHolidayDate(date.getTime());
            }
        }

        // Do the same for any events days
        for (Calendar date : eventsList) {
            if (!date.before(startMonth) && !date.after(finishMonth)) {
                CalendarUtil.setMidnight(date);
                initializer.withEventDate(date.getTime());
            }
        }

        // The listener is replaced on every redraw. A tapped date becomes a day key; only when the
        // adapter has that day (position 0 or more) is the list reset to top-down layout, the row
        // highlighted and scrolled to.
        calendarPickerView.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override public void onDateSelected(Date date) {
                MyApplication.trackMixpanel(MixpannelTracker.EVENT_CALENDAR);
                String dayKey = CalendarUtil.getYYYYMMDD(date);
                int dayPosition = mAdapter.getDayPositionByYYYYMMDD(dayKey);

                if (dayPosition >= 0) {
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mLayoutManager.setStackFromEnd(false);
                    mAdapter.setSelectedPosition(dayPosition);
                    mAdapter.notifyDataSetChanged();
                    list.scrollToPosition(dayPosition);
                }
            }
            @Override
            public void onDateUnselected(Date date) {
            }
        });


        // Icon and tint follow hasPrev and hasNext, both false until events load, so the arrows
        // start in the deselected look.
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

        // Asks the list to show its returning view, the calendar box set in onCreate.
        list.showReturningView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_event;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true so the today item reports handled; other items return super's answer.
        boolean value = true;
        switch (item.getItemId()) {
            case R.id.event_today: {
                // This jumps to today's month without checking hasPrev or hasNext.
                setCurrent(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
                changeCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
                break;
            }
            default:
                value = super.onOptionsItemSelected(item);
                break;
        }
        return value;
    }

    @Override
    protected int getSelfNavDrawerItem() {
        return NAVDRAWER_ITEM_EVENTS;
    }

    @OnClick(R.id.edu_event_month_prev)
    public void prevMonth() {
        MyApplication.trackMixpanel(MixpannelTracker.EVENT_CHANGE_MONTH);
        // Tracking happens on every tap, even when the month does not change.
        if(hasPrev()) {
            // Calendar.add rolls the year: going back from January (month 0) gives December (month
            // 11) of the previous year, which setCurrent rebuilds as day 1.
            currentMonth.add(Calendar.MONTH, -1);
            setCurrent(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
            changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
        }
    }

    @OnClick(R.id.edu_event_month_next)
    public void nextMonth() {
        MyApplication.trackMixpanel(MixpannelTracker.EVENT_CHANGE_MONTH);
        if(hasNext()) {
            currentMonth.add(Calendar.MONTH, 1);
            setCurrent(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
            changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
        }
    }

    private void setCurrent(int year, int month){
        currentMonth = CalendarUtil.buildCal(year, month, 1);
        startMonth = CalendarUtil.getFirstDayFromMonth(currentMonth);
        finishMonth = CalendarUtil.getLastDayFromMonth(currentMonth);
    }

    /**
     * Relies on itens being in ascending order, so its last entry is the latest month. A later
     * year or a later getMonthToCalendar value than Calendar.MONTH (counted from 0) gives true.
     * For example, a last entry of month 5 while month 3 is shown gives true.
     */
    private boolean hasNext(){
        boolean value = false;
        if(!itens.isEmpty()){
            int year = currentMonth.get(Calendar.YEAR);
            int month = currentMonth.get(Calendar.MONTH);
            value = itens.get(itens.size()-1).getYear() > year ||
                    itens.get(itens.size()-1).getMonthToCalendar() > month;
        }
        return value;
    }

    /**
     * Mirror of hasNext, using the first entry of itens and strict less-than comparisons.
     */
    private boolean hasPrev(){
        boolean value = false;
        if(!itens.isEmpty()){
            int year = currentMonth.get(Calendar.YEAR);
            int month = currentMonth.get(Calendar.MONTH);
            value = itens.get(0).getYear() < year ||
                    itens.get(0).getMonthToCalendar() < month;
        }
        return value;
    }

    @Override
    public void onSuccess(ArrayList<EventCalendar> itens) {
        // The list is stored before the empty check, so an empty result also leaves hasPrev and
        // hasNext false.
        this.itens = itens;

        if(UIUtils.isListEmpty(itens)){
            showEmpty(R.string.edu_empty_events);

        }else {
            // The date lists are filled before changeCalendar so the redraw can mark holidays and
            // events. The adapter is set before the redraw, so date taps find positions in the new
            // data.
            updateCalendarsLists(this.itens);
            mAdapter = new EventAdapter(context, this.itens);
            list.setAdapter(mAdapter);

            changeCalendar(currentMonth.get(Calendar.YEAR), currentMonth.get(Calendar.MONTH));
            showContent();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Retry shows loading again and asks the same presenter for the items.
        showError(throwable.getMessage(), new View.OnClickListener() {
            @Override public void onClick(View v) {
                showLoading();
                presenter.getItems(); // retry
            }
        });
    }

    /**
     * Each event's date goes to exactly one list: holidayList when isHoliday is true, otherwise
     * eventsList.
     */
    private void updateCalendarsLists(List<EventCalendar> eventCalendars) {
        for (EventCalendar eventCalendar : eventCalendars) {
            List<Event> eventList = eventCalendar.getItems();
            for (Event event : eventList) {
                Calendar calendar = event.getDateInCalendar();
                if (event.isHoliday()) {
                    holidayList.add(calendar);
                } else {
                    eventsList.add(calendar);
                }
            }
        }
    }

}
