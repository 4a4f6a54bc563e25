/*
 * Checks the tabbed notification, schedule and grade screens against the data served by
 * SchoolServer. It covers tab titles, row contents, switching tabs, marking a notification read,
 * empty tabs and screens, retry after an error, and recreation. The helpers read the tabs from the
 * first child of the sliding tab layout, the strip holding one view per tab. They reach each
 * page's list through ScreenTest.page.
 */
package br.com.calvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvaria.activities.NotificationActivity;
import br.com.calvaria.activities.ScheduleActivity;
import br.com.calvaria.activities.ScoresActivity;
import br.com.calvaria.utils.StudentUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabsTest extends ScreenTest {

    private static ViewGroup strip(Activity activity) {
        // Waits for the pager's adapter because the tabs are built only once the screen has one.
        waitFor(() -> ((ViewPager) activity.findViewById(R.id.edu_inner_content)).getAdapter() != null);
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0);
    }

    private static String tabs(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip(activity).getChildCount(); i++) {
            // Each tab is cast straight to TextView, and List.toString yields the "[A, B]" form
            // the tests compare against.
            titles.add(((TextView) strip(activity).getChildAt(i)).getText().toString());
        }
        return titles.toString();
    }

    private static void tapTab(Activity activity, int position) {
        strip(activity).getChildAt(position).performClick();
        // Confirms that the click really moved the pager, not just the tab highlight.
        assertEquals(position, ((ViewPager) activity.findViewById(R.id.edu_inner_content)).getCurrentItem());
    }

    private static String emptyText(Activity activity, int position) {
        // The empty label is looked up beside the list under its parent; a hidden label gives
        // null, so a tab with rows returns null.
        View empty = ((View) page(activity, position).getParent()).findViewById(R.id.edu_base_list_empty);
        return empty.getVisibility() == View.VISIBLE ? ((TextView) empty).getText().toString() : null;
    }

    @Test
    public void notificationsInTabsAndTapMarksRead() {
        signIn(RELATIVE_PHONE);
        NotificationActivity activity = open(NotificationActivity.class);
        assertEquals("[Todas, Ocorrências, Comunicados]", tabs(activity));
        RecyclerView all = page(activity, 0);
        assertEquals(4, all.getAdapter().getItemCount());
        View first = row(all, 0);
        DateTimeFormatter day = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        assertEquals("Reunião de pais", text(first, R.id.edu_notification_item_title));
        // Row 0 is dated today and shows its time, while row 2, four days old, shows only the date
        // and no new marker.
        assertEquals(LocalDate.now().format(day) + " às 08:15", text(first, R.id.edu_notification_item_date));
        assertTrue(first.findViewById(R.id.edu_notification_item_new).isShown());
        View old = row(all, 2);
        assertEquals("Mensalidade disponível", text(old, R.id.edu_notification_item_title));
        assertEquals(LocalDate.now().minusDays(4).format(day), text(old, R.id.edu_notification_item_date));
        assertFalse(old.findViewById(R.id.edu_notification_item_new).isShown());

        tapTab(activity, 1);
        RecyclerView occurrences = page(activity, 1);
        assertEquals(2, occurrences.getAdapter().getItemCount());
        assertEquals("Atraso na entrada", text(row(occurrences, 0), R.id.edu_notification_item_title));
        assertEquals("Tarefa entregue", text(row(occurrences, 1), R.id.edu_notification_item_title));

        tapTab(activity, 0);
        // Row 2, which is not marked new, is tapped before row 0. Expecting just n11 checks that
        // only the new row's tap reaches the server's read list.
        row(all, 2).performClick();
        row(all, 0).performClick();
        waitFor(() -> !server.getReadNews().isEmpty());
        assertEquals("[n11]", server.getReadNews().toString());
        // row() is called on each check so that a holder rebound after the change is still found.
        waitFor(() -> !row(all, 0).findViewById(R.id.edu_notification_item_new).isShown());
    }

    @Test
    public void scheduleTabPerWeekday() {
        signIn(RELATIVE_PHONE);
        ScheduleActivity activity = open(ScheduleActivity.class);
        assertEquals("[Segunda-feira, Terça-feira, Quarta-feira, Quinta-feira, Sexta-feira]", tabs(activity));
        View first = row(page(activity, 0), 0);
        // Joins hour, title, subtitle and location to compare the whole first Monday row in one
        // assertion.
        assertEquals("07:00 Matemática Prof. José Luís Sala 108", text(first, R.id.edu_schedule_item_hour) + " "
                + text(first, R.id.edu_schedule_item_title) + " " + text(first, R.id.edu_schedule_item_sub_title)
                + " " + text(first, R.id.edu_schedule_item_location));
        tapTab(activity, 4);
        RecyclerView friday = page(activity, 4);
        assertEquals(3, friday.getAdapter().getItemCount());
        assertEquals("Quadra", text(row(friday, 1), R.id.edu_schedule_item_location));
        // Coming back from Friday checks that the Monday page still has its rows.
        tapTab(activity, 0);
        assertEquals("Matemática", text(row(page(activity, 0), 0), R.id.edu_schedule_item_title));
    }

    @Test
    public void gradesTabPerPeriodAndTestsOpenOnTap() {
        signIn(RELATIVE_PHONE);
        ScoresActivity activity = open(ScoresActivity.class);
        assertEquals("[1º Bimestre, 2º Bimestre]", tabs(activity));
        RecyclerView first = page(activity, 0);
        assertEquals(6, first.getAdapter().getItemCount());
        TextView grade = row(first, 3).findViewById(R.id.edu_scores_item_grade);
        // Row 3 shows 5,5 with a decimal comma, and the next assertion checks it is drawn in the
        // warning colour.
        assertEquals("História 5,5", text(row(first, 3), R.id.edu_scores_item_subject) + " " + grade.getText());
        assertEquals(activity.getResources().getColor(R.color.edu_scores_item_warning), grade.getCurrentTextColor());

        ViewGroup tests = row(first, 0).findViewById(R.id.edu_scores_item_tests);
        assertFalse(tests.isShown());
        row(first, 0).performClick();
        // Waits on the child count rather than on visibility, so both test rows exist before child
        // 0 is read.
        waitFor(() -> ((ViewGroup) row(first, 0).findViewById(R.id.edu_scores_item_tests)).getChildCount() == 2);
        View test = ((ViewGroup) row(first, 0).findViewById(R.id.edu_scores_item_tests)).getChildAt(0);
        assertTrue(test.isShown());
        assertEquals("Prova de frações 8,0", text(test, R.id.edu_scores_test_name) + " " + text(test, R.id.edu_scores_test_grade));
        row(first, 0).performClick();
        waitFor(() -> !row(first, 0).findViewById(R.id.edu_scores_item_tests).isShown());

        tapTab(activity, 1);
        View noGrade = row(page(activity, 1), 2);
        assertEquals("Ciências", text(noGrade, R.id.edu_scores_item_subject));
        // The second period's row 2 has no grade, so its grade view is hidden and a tap leaves its
        // tests hidden too.
        assertFalse(noGrade.findViewById(R.id.edu_scores_item_grade).isShown());
        noGrade.performClick();
        assertFalse(row(page(activity, 1), 2).findViewById(R.id.edu_scores_item_tests).isShown());
    }

    @Test
    public void emptyTabsAndScreens() throws Exception {
        // Edits data.json before signing in. s1 keeps only communications and s2 only occurrences.
        // s1's fifth schedule entry loses its classes, which tab 4 later shows as empty. s3 loses
        // all news and schedules.
        restartWith(data -> {
            for (String id : new String[]{"s1", "s2"}) {
                JsonArray kept = new JsonArray();
                for (JsonElement news : student(data, id).getAsJsonArray("news")) {
                    if (news.getAsJsonObject().get("classification").getAsString().equals(id.equals("s1") ? "communication" : "occurrence")) {
                        kept.add(news);
                    }
                }
                student(data, id).add("news", kept);
            }
            student(data, "s1").getAsJsonArray("schedules").get(4).getAsJsonObject().add("schedules", new JsonArray());
            student(data, "s3").add("news", new JsonArray());
            student(data, "s3").add("schedules", new JsonArray());
        });
        signIn(RELATIVE_PHONE);
        NotificationActivity notifications = open(NotificationActivity.class);
        // With s1 active, the all tab still has rows and occurrences is empty.
        assertEquals(null, emptyText(notifications, 0));
        assertEquals("Nenhuma ocorrência", emptyText(notifications, 1));
        ScheduleActivity schedule = open(ScheduleActivity.class);
        tapTab(schedule, 4);
        assertEquals("Nenhuma aula neste dia", emptyText(schedule, 4));
        // Tab 3 keeps its classes, so its empty label stays hidden.
        assertEquals(null, emptyText(schedule, 3));

        StudentUtils.setActiveStudent(context(), "s2");
        NotificationActivity second = open(NotificationActivity.class);
        tapTab(second, 2);
        assertEquals("Nenhum comunicado", emptyText(second, 2));
        // Grades were not edited, so s2's empty grades screen comes from data.json as it stands.
        assertEquals("Nenhuma nota lançada", emptyScreen(open(ScoresActivity.class)));
        // The student phone is expected to land on s3, whose emptied data shows whole-screen empty
        // states instead of tabs.
        signIn(STUDENT_PHONE);
        assertEquals("Nenhuma notificação", emptyScreen(open(NotificationActivity.class)));
        assertEquals("Nenhuma aula neste dia", emptyScreen(open(ScheduleActivity.class)));
    }

    @Test
    public void errorThenRetryLoadsTabs() throws Exception {
        signIn(RELATIVE_PHONE);
        for (Class<? extends Activity> type : new Class[]{NotificationActivity.class, ScheduleActivity.class, ScoresActivity.class}) {
            // A title list other than "[]" shows that the retry built the tabs.
            assertNotEquals("[]", tabs(errorThenRetry(type, RELATIVE_PHONE)));
        }
    }

    @Test
    public void tabsRestoredAfterRecreationAreFilled() {
        signIn(RELATIVE_PHONE);
        for (Class<? extends Activity> type : new Class[]{NotificationActivity.class, ScheduleActivity.class, ScoresActivity.class}) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            waitFor(() -> page(controller.get(), 0).getAdapter() != null);
            // Recreation restores the page fragments by tag, so the second wait checks that the
            // restored page gets its adapter and is shown.
            controller.recreate();
            waitFor(() -> page(controller.get(), 0).getAdapter() != null);
            assertTrue(type.getSimpleName(), page(controller.get(), 0).isShown());
        }
    }
}
