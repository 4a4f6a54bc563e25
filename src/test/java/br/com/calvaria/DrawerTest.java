/*
 * Robolectric tests for the navigation drawer shared by the app's screens. They cover the item
 * titles and the highlight of the current screen, the drawer opening only on the first launch,
 * each item starting its screen, and the account box switching to the other student. One test also
 * follows the full flow from sign-in, which fills the Parse installation, to sign-out, which
 * clears the session, caches, tokens and installation fields and leaves the app on the login
 * screen.
 */
package br.com.calvaria;

import static br.com.calvaria.HomeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.calvaria.activities.AttendanceActivity;
import br.com.calvaria.activities.CredentialActivity;
import br.com.calvaria.activities.EventActivity;
import br.com.calvaria.activities.HomeActivity;
import br.com.calvaria.activities.LoginActivity;
import br.com.calvaria.activities.NotificationActivity;
import br.com.calvaria.activities.PaymentActivity;
import br.com.calvaria.activities.ScheduleActivity;
import br.com.calvaria.activities.ScoresActivity;
import br.com.calvaria.application.MyApplication;
import br.com.calvaria.utils.OneSignalUtils;
import br.com.calvaria.utils.ParseUtils;
import br.com.calvaria.utils.StudentUtils;
import br.com.calvaria.utils.UserUtils;

import com.facebook.AccessToken;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.parse.ParseInstallation;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawerTest extends AppTest {

    /**
     * Lists the drawer children in order. The null at index 8 stands for a child without a title
     * view, and index 9 is the sign-out item.
     */
    private static final String[] TITLES = {"Início", "Notificações", "Eventos", "Horários", "Notas", "Frequência",
            "Pagamentos", "Carteirinha", null, "Sair"};

    private static ViewGroup items(Activity activity) {
        return (ViewGroup) activity.findViewById(R.id.navdrawer_items_list);
    }

    private static boolean drawerOpen(Activity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START);
    }

    @Test
    public void drawerListsItemsHighlightsCurrentAndOpensOnFirstLaunchOnly() {
        signIn(RELATIVE_PHONE);
        // The first screen after sign-in opens the drawer. A later screen, built after it, does
        // not.
        assertTrue(drawerOpen(Robolectric.buildActivity(HomeActivity.class).setup().get()));
        NotificationActivity notifications = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertFalse(drawerOpen(notifications));
        ViewGroup list = items(notifications);
        assertEquals(TITLES.length, list.getChildCount());
        int selected = context().getResources().getColor(R.color.edu_navdrawer_item_selected);
        for (int i = 0; i < TITLES.length; i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
            assertEquals(TITLES[i], title == null ? null : title.getText().toString());
            // Only index 1, the notifications item for the current screen, uses the selected
            // colour.
            assertEquals(i == 1, title != null && title.getCurrentTextColor() == selected);
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        signIn(RELATIVE_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The card item opens CredentialActivity and leaves home running. After the other six
        // items have been clicked, home is finishing.
        items(home).getChildAt(7).performClick();
        assertEquals(CredentialActivity.class.getName(), started(home));
        assertFalse(home.isFinishing());
        Class<?>[] screens = {NotificationActivity.class, EventActivity.class, ScheduleActivity.class,
                ScoresActivity.class, AttendanceActivity.class, PaymentActivity.class};
        for (int i = 0; i < screens.length; i++) {
            items(home).getChildAt(i + 1).performClick();
            assertEquals(screens[i].getName(), started(home));
        }
        assertTrue(home.isFinishing());
    }

    @Test
    public void accountBoxSwitchesToTheOtherStudent() {
        signIn(RELATIVE_PHONE);
        HomeActivity home = HomeTest.openHome();
        ViewGroup accounts = (ViewGroup) home.findViewById(R.id.account_list);
        // The account list holds only the student who is not active, one entry here.
        assertEquals(1, accounts.getChildCount());
        assertEquals("Lucas Souza Lima", text(accounts.getChildAt(0), R.id.profile_name_text));
        home.findViewById(R.id.chosen_account_view).performClick();
        // Picking that entry makes s2 active. Home reloads with s2's payment value, then starts a
        // new home screen and finishes itself.
        accounts.getChildAt(0).performClick();
        assertEquals("s2", StudentUtils.getActiveStudentId(context()));
        waitFor(() -> "R$ 115,00".equals(HomeTest.text(home, R.id.edu_home_box_payment_dateil1, R.id.edu_home_box_payment_content3)));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(home.isFinishing());
        HomeActivity lucas = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitFor(() -> HomeTest.shown(lucas, R.id.edu_inner_content));
        assertEquals("Lucas Souza Lima", HomeTest.text(lucas, R.id.edu_home_box_student, R.id.edu_home_box_student_name));
        assertEquals("R$ 115,00", HomeTest.text(lucas, R.id.edu_home_box_payment_dateil1, R.id.edu_home_box_payment_content3));
    }

    @Test
    public void signInFillsParseInstallationAndLogoutClearsAllAndStaysOnLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> HomeTest.shown(login, R.id.edu_login_box));
        login.findViewById(R.id.edu_login_button).performClick();
        // The phone sign-in is done before the login screen receives a successful auth result.
        FirebaseAuth.getInstance().signInWithPhoneNumber(RELATIVE_PHONE);
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new IdpResponse(Activity.RESULT_OK).toIntent());
        waitFor(login::isFinishing);
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        String[] keys = {ParseUtils.INSTALATION_USER_ID, ParseUtils.INSTALATION_USER_ROLE, ParseUtils.INSTALATION_SCHOOL,
                ParseUtils.INSTALATION_STUDENT_ID, ParseUtils.INSTALATION_STUDENT_CLASS};
        // The installation must hold the user token, the role, the school, and the id list and
        // class list of both students.
        assertEquals(Arrays.asList(UserUtils.getToken(context()), "Relative", "escola-exemplo", Arrays.asList("s1", "s2"),
                Arrays.asList("8º ano A", "Jardim II")), Arrays.asList(Arrays.stream(keys).map(installation::get).toArray()));
        // A Facebook token is set so the test can check that sign-out clears it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb", context().getString(R.string.facebook_app_id), "1001",
                null, null, null, null, null, null));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> HomeTest.shown(home, R.id.edu_inner_content));
        // The cache is non-empty after home loads, so the zero size after sign-out shows it was
        // cleared.
        assertTrue(MyApplication.getCache().getSize() > 0);
        items(home).getChildAt(9).performClick();
        assertEquals(LoginActivity.class.getName(), started(home));
        assertTrue(home.isFinishing());
        assertFalse(UserUtils.isLogged(context()));
        assertEquals("", OneSignalUtils.getOneSignalUserId(context()));
        assertEquals(0, MyApplication.getCache().getSize());
        assertTrue(Arrays.stream(keys).noneMatch(installation::containsKey));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AccessToken.getCurrentAccessToken());
        // After sign-out, a new login screen shows its login box and forwards to no other screen.
        LoginActivity restart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> HomeTest.shown(restart, R.id.edu_login_box));
        assertNull(shadowOf(restart).getNextStartedActivity());
    }
}
