/*
 * Drives the events and attendance screens against the server and checks what they show. Helpers
 * build the expected month title, find a calendar day cell by the Date tag on its view, read a
 * cell's plain background color and click a button repeatedly, waiting for the loading view to go
 * each time. The tests cover event-day colors and tap-to-scroll, the calendar box moving with the
 * list, month navigation limits, the today menu item, attendance rows and reloads, and dropping a
 * replaced request's answer. They also cover midnight in a far time zone, empty months and retry
 * after an error; several branch on the current month so they hold all year.
 */
package br.com.calvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvaria.activities.AttendanceActivity;
import br.com.calvaria.activities.EventActivity;
import br.com.calvaria.adapters.EventAdapter;
import br.com.calvaria.server.SchoolServer;
import br.com.calvaria.utils.CalendarUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.timessquare.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class CalendarTest extends ScreenTest {

    /**
     * Fixed when the class loads; every test compares the screens against this date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    private static String month(int offset) {
        Calendar month = Calendar.getInstance();
        // Set to day 1 before moving by offset months, so, e.g., offset -1 from any day of March
        // gives February.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        // Uses the default locale and upper-cases all of it, giving the month name, a comma and
        // the four-digit year in capitals.
        return new SimpleDateFormat("MMMM, yyyy").format(month.getTime()).toUpperCase();
    }

    private static TextView cell(CalendarPickerView calendar, int day) {
        // Child 0 is skipped, and each later child is treated as a row of day cells.
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                Object tag = row.getChildAt(c).getTag();
                // Only cells tagged with a Date count, and the day is compared as text with no
                // leading zero, so day 5 matches "5".
                if (tag instanceof Date && new SimpleDateFormat("d").format(tag).equals(String.valueOf(day))) {
                    return (TextView) row.getChildAt(c);
                }
            }
        }
        // A day with no cell fails the test rather than returning null.
        throw new AssertionError("no cell for day " + day);
    }

    private static int background(TextView cell) {
        // A background that is not a ColorDrawable, including none, counts as 0, the same value
        // the plain days must have.
        return cell.getBackground() instanceof ColorDrawable ? ((ColorDrawable) cell.getBackground()).getColor() : 0;
    }

    private static void click(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) {
            activity.findViewById(id).performClick();
            // idle runs the click's posted work, then waitFor loops until the progress view is
            // hidden, so each load finishes before the next click.
            shadowOf(Looper.getMainLooper()).idle();
            waitFor(() -> !shown(activity, R.id.edu_inner_content_progress));
        }
    }

    @Test
    public void eventsMarksListAndDayTapScrolls() {
        signIn(RELATIVE_PHONE);
        EventActivity activity = open(EventActivity.class);
        waitFor(() -> shown(activity, R.id.edu_event_list));
        assertEquals(month(0), text(activity, R.id.edu_event_title));
        CalendarPickerView calendar = activity.findViewById(R.id.edu_event_calendar);
        // Days 5, 14 and 25 carry events, plus the day two days after today while that stays in
        // this month; e.g. on the 29th of a 30-day month it is left out.
        HashSet<Integer> eventDays = new HashSet<>(Arrays.asList(5, 14, 25));
        if (TODAY.plusDays(2).getMonth() == TODAY.getMonth()) {
            eventDays.add(TODAY.getDayOfMonth() + 2);
        }
        Map<String, Integer> colours = new HashMap<>();
        for (int day = 1; day <= TODAY.lengthOfMonth(); day++) {
            // Order of precedence is today, then day 20 as holiday, then event days; e.g. if today
            // is the 14th, day 14 is checked as today.
            String kind = day == TODAY.getDayOfMonth() ? "today" : day == 20 ? "holiday" : eventDays.contains(day) ? "event" : "plain";
            // put returns the color an earlier day stored for this kind, so every day of one kind
            // must share a single background.
            Integer before = colours.put(kind, background(cell(calendar, day)));
            assertTrue(kind + " " + day, before == null || before.equals(colours.get(kind)));
        }
        assertEquals(0, (int) colours.get("plain"));
        // As many distinct colors as kinds, so no two kinds share a background.
        assertEquals(colours.size(), new HashSet<>(colours.values()).size());

        RecyclerView list = activity.findViewById(R.id.edu_event_list);
        int position = ((EventAdapter) list.getAdapter()).getDayPositionByYYYYMMDD(
                TODAY.withDayOfMonth(14).format(DateTimeFormatter.BASIC_ISO_DATE));
        // Null shows the day-14 row is not laid out yet, so finding it after the tap proves the
        // list scrolled to it.
        assertNull(list.findViewHolderForAdapterPosition(position));
        cell(calendar, 14).performClick();
        View row = row(list, position);
        assertEquals("Prova de Matemática 7h às 9h Sala 108", text(row, R.id.edu_event_item_title) + " "
                + text(row, R.id.edu_event_item_time) + " " + text(row, R.id.edu_event_item_local));

        View box = activity.findViewById(R.id.edu_event_calendar_box);
        // 40 px down must move the calendar box up; -1000 is more than enough to bring it back
        // fully, so its translation must be exactly 0.
        list.scrollBy(0, 40);
        assertTrue(box.getTranslationY() < 0);
        list.scrollBy(0, -1000);
        assertEquals(0, box.getTranslationY(), 0);
    }

    @Test
    public void holidayOnTheMonthsFirstDayIsMarked() throws Exception {
        restartWith(data -> {
            JsonObject holiday = new JsonObject();
            holiday.addProperty("title", "Confraternização");
            holiday.addProperty("startDate", "M0-01");
            holiday.addProperty("isAllDay", true);
            holiday.addProperty("isHoliday", true);
            // set replaces index 1 of s1's events, so that array must already hold at least two
            // entries.
            student(data, "s1").getAsJsonArray("events").set(1, holiday);
        });
        signIn(RELATIVE_PHONE);
        EventActivity activity = open(EventActivity.class);
        waitFor(() -> shown(activity, R.id.edu_event_list));
        // Any non-zero color passes; which highlight day 1 gets is not checked.
        assertNotEquals(0, background(cell(activity.findViewById(R.id.edu_event_calendar), 1)));
    }

    @Test
    public void eventArrowsStayInMonthsWithItemsAndTodayReturns() {
        signIn(RELATIVE_PHONE);
        EventActivity activity = open(EventActivity.class);
        waitFor(() -> shown(activity, R.id.edu_event_list));
        // Two taps back must land only one month back, e.g. from May on April; in January the
        // title must stay on January.
        click(activity, R.id.edu_event_month_prev, 2);
        boolean january = TODAY.getMonthValue() == 1;
        assertEquals(month(january ? 0 : -1), text(activity, R.id.edu_event_title));
        if (!january) {
            CalendarPickerView calendar = activity.findViewById(R.id.edu_event_calendar);
            // Days 8 and 17 of the previous month must both be colored, and differently.
            assertNotEquals(0, background(cell(calendar, 8)));
            assertNotEquals(background(cell(calendar, 8)), background(cell(calendar, 17)));
        }
        // Three taps forward from there must stop one month after today, or at today's month in
        // December.
        click(activity, R.id.edu_event_month_next, 3);
        assertEquals(month(TODAY.getMonthValue() == 12 ? 0 : 1), text(activity, R.id.edu_event_title));
        shadowOf(activity).clickMenuItem(R.id.event_today);
        assertEquals(month(0), text(activity, R.id.edu_event_title));

        // signIn overwrites the stored token and students, so the screen opened next loads the
        // other phone's events, which must be empty.
        signIn(STUDENT_PHONE);
        assertEquals("Nenhum evento", emptyScreen(open(EventActivity.class)));
    }

    @Test
    public void attendanceMonthRowsAndNavigationReloads() {
        signIn(RELATIVE_PHONE);
        AttendanceActivity activity = open(AttendanceActivity.class);
        RecyclerView list = activity.findViewById(R.id.edu_freq_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(month(0), text(activity, R.id.edu_freq_title));
        // Eight rows this month, with day 1 at position 1, not 0.
        assertEquals(8, list.getAdapter().getItemCount());
        ViewGroup first = row(list, 1).findViewById(R.id.edu_freq_item_inner_content);
        assertEquals("1", text(row(list, 1), R.id.edu_freq_item_num_day));
        // Each entry of the inner content has its text at child index 1: the first is the entry
        // time, the second the exit time.
        assertEquals("Entrada às 07:02", ((TextView) ((ViewGroup) first.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Saída às 12:30", ((TextView) ((ViewGroup) first.getChildAt(1)).getChildAt(1)).getText().toString());
        // Brings the last rows on screen before rows 6 and 7 are read.
        list.scrollToPosition(7);
        assertEquals("Falta", text(row(list, 6), R.id.edu_freq_item_fault));
        assertEquals("Feriado", text(row(list, 7), R.id.edu_freq_item_fault));
        assertEquals(View.GONE, row(list, 7).findViewById(R.id.edu_freq_item_content).getVisibility());
        CalendarPickerView calendar = activity.findViewById(R.id.edu_freq_calendar);
        assertNotEquals(background(cell(calendar, 8)), background(cell(calendar, 9)));

        // Next from the current month must not move, and the adapter must be the same instance,
        // showing nothing was reloaded.
        RecyclerView.Adapter<?> current = list.getAdapter();
        click(activity, R.id.edu_freq_month_next, 1);
        assertEquals(month(0), text(activity, R.id.edu_freq_title));
        assertTrue(current == list.getAdapter());
        // Skipped in January, since the screen does not go back past January; the previous month
        // must have 4 rows.
        if (TODAY.getMonthValue() > 1) {
            click(activity, R.id.edu_freq_month_prev, 1);
            assertEquals(month(-1), text(activity, R.id.edu_freq_title));
            assertEquals(4, list.getAdapter().getItemCount());
        }
        // The today item reloads the current month, so its 8 rows are back after the wait.
        shadowOf(activity).clickMenuItem(R.id.freq_today);
        waitFor(() -> !shown(activity, R.id.edu_inner_content_progress));
        assertEquals(month(0), text(activity, R.id.edu_freq_title));
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void attendanceDropsTheAnswerOfARequestItReplaced() throws Exception {
        signIn(RELATIVE_PHONE);
        AttendanceActivity activity = open(AttendanceActivity.class);
        waitFor(() -> shown(activity, R.id.edu_freq_list));
        shadowOf(activity).clickMenuItem(R.id.freq_today);
        // the stand-in answers at once; the app holds a success for 1 s, an error not at all
        Thread.sleep(300);
        // The port is kept so the server can be restarted in the same place after the failed
        // reload.
        int port = server.getPort();
        server.stop();
        shadowOf(activity).clickMenuItem(R.id.freq_today);
        waitFor(() -> shown(activity, R.id.edu_inner_content_error));
        // 1500 ms is past the 1 s hold, so an answer still being applied would have replaced the
        // error by now; the error must still show.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, R.id.edu_inner_content_error));
        // Restarted so stopServer after the test has a running server to stop.
        server = SchoolServer.start(port);
    }

    @Test
    public void todayStartsAtMidnightInTheAfternoonToo() {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Instant.now().atZone(ZoneOffset.UTC).getHour();
        // Picks an offset putting local time near 15:00, e.g. at 22:00 UTC the zone is GMT-07:00;
        // %+03d always prints a sign and two digits.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 15 - utcHour)));
        try {
            // buildCalToday must set the hour to 0 even when local time is in the afternoon.
            assertEquals(0, CalendarUtil.buildCalToday().get(Calendar.HOUR_OF_DAY));
        } finally {
            // Restored in finally because the default zone is JVM-wide and would carry into later
            // tests.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void attendanceEmptyMonthsBackToJanuary() throws Exception {
        // add with an existing key replaces s1's attendance with an empty array.
        restartWith(data -> student(data, "s1").add("attendance", new JsonArray()));
        signIn(RELATIVE_PHONE);
        AttendanceActivity activity = open(AttendanceActivity.class);
        waitFor(() -> shown(activity, R.id.edu_freq_empty));
        assertEquals("Nenhum registro de frequência neste mês", text(activity.findViewById(R.id.edu_freq_empty), R.id.edu_content_empty_subtitle));
        // Back taps equal to the month number are one more than January needs, e.g. 5 from May, so
        // the last tap must leave January in place.
        click(activity, R.id.edu_freq_month_prev, TODAY.getMonthValue());
        assertEquals(month(1 - TODAY.getMonthValue()), text(activity, R.id.edu_freq_title));
        assertTrue(shown(activity, R.id.edu_freq_empty));
    }

    @Test
    public void errorThenRetryLoadsCalendars() throws Exception {
        signIn(RELATIVE_PHONE);
        // The same sign-in serves both screens; each must show its list after an error followed by
        // a retry.
        assertTrue(shown(errorThenRetry(EventActivity.class, RELATIVE_PHONE), R.id.edu_event_list));
        assertTrue(shown(errorThenRetry(AttendanceActivity.class, RELATIVE_PHONE), R.id.edu_freq_list));
    }
}
