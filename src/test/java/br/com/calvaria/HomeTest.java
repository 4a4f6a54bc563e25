/*
 * Robolectric tests for HomeActivity's dashboard, each starting from a session made with the
 * inherited signIn or from no session at all. openHome builds the activity and blocks until the
 * inner content view is visible. The tests then read that screen through text and shown, which
 * report a view's text or whether it is visible. started advances the main looper past the
 * navigation delay and takes the next started intent, so each click is checked before the next
 * one. The tests cover filled and hidden boxes, navigation from each box and from the notification
 * item, the error retry and the redirect to login.
 */
package br.com.calvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import br.com.calvaria.activities.AttendanceActivity;
import br.com.calvaria.activities.CredentialActivity;
import br.com.calvaria.activities.EventActivity;
import br.com.calvaria.activities.HomeActivity;
import br.com.calvaria.activities.LoginActivity;
import br.com.calvaria.activities.NotificationActivity;
import br.com.calvaria.activities.PaymentActivity;
import br.com.calvaria.activities.ScheduleActivity;
import br.com.calvaria.activities.ScoresActivity;
import br.com.calvaria.utils.TextUtils;
import br.com.calvaria.utils.UserUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    static HomeActivity openHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View content = home.findViewById(R.id.edu_inner_content);
        // Returns only once the content view is visible, so tests that expect the error state
        // build the activity themselves instead of calling this.
        waitFor(() -> content.getVisibility() == View.VISIBLE);
        return home;
    }

    static String text(Activity activity, int box, int id) {
        // Looks up the box first and then the id inside it, because the same child id, such as
        // payment content3, appears in more than one box.
        return text(activity.findViewById(box), id);
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper past the 250 ms navigation delay and names the activity started. */
    static String started(Activity activity) {
        // 300 ms leaves a 50 ms margin over the delay. The intent is taken off the queue, so a
        // later call reports the following start rather than this one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void dashboardFillsBoxesOfActiveStudent() {
        signIn(RELATIVE_PHONE);
        HomeActivity home = openHome();
        View student = home.findViewById(R.id.edu_home_box_student);
        assertEquals("Ana Souza Lima", text(student, R.id.edu_home_box_student_name));
        assertEquals("8º ano A Mat: 2023017", text(student, R.id.edu_home_box_student_class) + " "
                + text(student, R.id.edu_home_box_student_registry));
        assertFalse(text(home, R.id.edu_home_box_schedule, R.id.edu_home_box_schedule_content2).isEmpty());
        // matches needs the whole text to equal one of the two words, so any extra text in the
        // frequency box fails the test.
        assertTrue(text(home, R.id.edu_home_box_frequency, R.id.edu_home_box_frequency_content2).matches("Entrou|Saiu"));
        assertFalse(text(home, R.id.edu_home_box_event_dateil2, R.id.edu_home_box_event_content2).isEmpty());
        assertEquals("6,9 História", text(home, R.id.edu_home_box_scores_dateil3, R.id.edu_home_box_scores_content1) + " "
                + text(home, R.id.edu_home_box_scores_dateil3, R.id.edu_home_box_scores_content2));
        assertEquals("Em aberto R$ 1.121,00", text(home, R.id.edu_home_box_payment_dateil1, R.id.edu_home_box_payment_content2)
                + " " + text(home, R.id.edu_home_box_payment_dateil1, R.id.edu_home_box_payment_content3));
        assertEquals("R$ 1.241,00", text(home, R.id.edu_home_box_payment_dateil2, R.id.edu_home_box_payment_content3));
    }

    @Test
    public void boxesWithoutDataAreHiddenAndMoneyIsInReais() {
        signIn(STUDENT_PHONE);
        HomeActivity home = openHome();
        assertFalse(shown(home, R.id.edu_home_box_event));
        assertTrue(shown(home, R.id.edu_home_box_scores_dateil1));
        // For this account only the first scores row is shown, and the second and third must both
        // be hidden.
        assertFalse(shown(home, R.id.edu_home_box_scores_dateil2) || shown(home, R.id.edu_home_box_scores_dateil3));
        assertEquals("R$ 647,21", TextUtils.getMoneyFormatted(647.21f));
        // The no-negative formatter drops the sign, so -3 becomes R$ 3,00.
        assertEquals("R$ 3,00", TextUtils.getMoneyFormattedNoNegative(-3f));
    }

    @Test
    public void eachBoxAndTheNotificationItemOpenTheirScreen() {
        signIn(RELATIVE_PHONE);
        HomeActivity home = openHome();
        home.findViewById(R.id.edu_home_box_student).performClick();
        assertEquals(CredentialActivity.class.getName(), started(home));
        // The credential screen opens with home still running, yet home must be finishing after
        // the loop, so at least one of the five box clicks below closes it.
        assertFalse(home.isFinishing());
        int[] boxes = {R.id.edu_home_box_schedule, R.id.edu_home_box_frequency, R.id.edu_home_box_event,
                R.id.edu_home_box_scores, R.id.edu_home_box_payment};
        Class<?>[] screens = {ScheduleActivity.class, AttendanceActivity.class, EventActivity.class,
                ScoresActivity.class, PaymentActivity.class};
        // boxes and screens are parallel arrays: the box at index i must start the screen at the
        // same index, so both must change together.
        for (int i = 0; i < boxes.length; i++) {
            home.findViewById(boxes[i]).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
        assertTrue(home.isFinishing());
        // The notification menu item must still start its screen even though home is finishing by
        // now.
        shadowOf(home).clickMenuItem(R.id.action_noti);
        assertEquals(NotificationActivity.class.getName(), started(home));
    }

    @Test
    public void errorStateRetriesTheDashboard() {
        signIn(RELATIVE_PHONE);
        // Overwrites the token that signIn stored, so the first dashboard load ends on the error
        // view instead of the content.
        UserUtils.setToken(context(), "vencido");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View error = home.findViewById(R.id.edu_inner_content_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(shown(home, R.id.edu_inner_content));
        // Restores a working session before the tap, so the retried load can reach the content.
        signIn(RELATIVE_PHONE);
        error.performClick();
        // The progress view is already visible right after the click, before the retry's answer
        // arrives.
        assertTrue(shown(home, R.id.edu_inner_content_progress));
        waitFor(() -> shown(home, R.id.edu_inner_content));
        assertEquals("Ana Souza Lima", text(home, R.id.edu_home_box_student, R.id.edu_home_box_student_name));
    }

    @Test
    public void invalidSessionSendsUserToLogin() {
        // With no signIn there is no session, so home starts LoginActivity, finishes itself and
        // shows the empty-student toast.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        assertEquals(context().getString(R.string.edu_home_error_empty_student), ShadowToast.getTextOfLatestToast());
    }
}
