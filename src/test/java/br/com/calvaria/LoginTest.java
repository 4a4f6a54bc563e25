/*
 * Robolectric tests for LoginActivity covering phone sign-in through FirebaseUI, Facebook sign-in,
 * and failures that must keep the user on the login box. startLogin waits for the opening dialog,
 * and pressOk confirms a dialog and waits until it closes. signInByPhone runs FirebaseUI's
 * PhoneActivity as a separate Robolectric activity and hands its result back to the login screen.
 * assertWentHome then checks that login finished, started HomeActivity and left a logged-in
 * session. Stored students, cards and Parse installation fields are checked after a success, and
 * their absence after each refusal.
 */
package br.com.calvaria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.calvaria.activities.HomeActivity;
import br.com.calvaria.activities.LoginActivity;
import br.com.calvaria.utils.CreditCardUtil;
import br.com.calvaria.utils.ParseUtils;
import br.com.calvaria.utils.StudentUtils;
import br.com.calvaria.utils.UserUtils;

import com.firebase.ui.auth.ui.phone.PhoneActivity;
import com.parse.ParseInstallation;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    private LoginActivity startLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login box must already be visible while this first dialog shows. The phone test
        // checks that this dialog carries the welcome message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edu_login_box).getVisibility());
        return login;
    }

    private String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void pressOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    /** Taps the login button and answers FirebaseUI's phone screen with the number, or Back when null. */
    private void signInByPhone(LoginActivity login, String phone) {
        login.findViewById(R.id.edu_login_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(PhoneActivity.class.getName(),
                context().getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
        // The phone screen is built from a copy of the requested intent, so it sees the extras the
        // login screen sent.
        PhoneActivity screen = Robolectric.buildActivity(PhoneActivity.class, new Intent(started.intent)).setup().get();
        // Relies on this layout: the form is the content frame's first child, its first child is
        // the phone field and its second is the control that submits.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        if (phone == null) {
            screen.onBackPressed();
        } else {
            ((EditText) form.getChildAt(0)).setText(phone);
            form.getChildAt(1).performClick();
        }
        // Back and submit must both finish the phone screen. Its result code and data are then
        // delivered to login against the original request intent.
        assertTrue(screen.isFinishing());
        shadowOf(login).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private void assertWentHome(LoginActivity login) {
        waitFor(login::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserUtils.isLogged(context()));
    }

    @Test
    public void phoneSignInStoresStudentsAndCardsAndGoesHome() {
        LoginActivity login = startLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.edu_login_button_facebook).getVisibility());
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.edu_login_dialog_msg), message(welcome));
        pressOk(welcome);
        signInByPhone(login, RELATIVE_PHONE);
        assertWentHome(login);
        // Both students are stored in the order the server sent them, and the first becomes the
        // active one.
        assertArrayEquals(new String[]{"s1", "s2"}, StudentUtils.getStudentsIds(context()));
        assertEquals("s1", StudentUtils.getActiveStudentId(context()));
        assertArrayEquals(new String[]{"c1"}, CreditCardUtil.getCreditCardIds(context()));
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The Parse installation holds the stored token as its user id and both student ids as a
        // list.
        assertEquals(UserUtils.getToken(context()), installation.getString(ParseUtils.INSTALATION_USER_ID));
        assertEquals(Arrays.asList("s1", "s2"), installation.getList(ParseUtils.INSTALATION_STUDENT_ID));
    }

    @Test
    public void facebookSignInGoesHome() {
        LoginActivity login = startLogin();
        // Calls loginFacebook directly with an address and an id, without going through any
        // Facebook screen.
        login.loginFacebook("pedro.costa@escolaexemplo.com.br", "1002");
        assertWentHome(login);
        assertArrayEquals(new String[]{"s3"}, StudentUtils.getStudentsIds(context()));
    }

    @Test
    public void cancelledOrRefusedSignInsStayOnLoginBox() throws Exception {
        LoginActivity login = startLogin();
        Dialog last = ShadowDialog.getLatestDialog();
        pressOk(last);
        signInByPhone(login, null);
        // A cancelled phone screen raises no new dialog, so the latest dialog is still the welcome
        // one.
        assertEquals(last, ShadowDialog.getLatestDialog());
        // unknown phone, a user without students, a student without id
        String[][] cases = {{"+5511999990009", "", ""}, {STUDENT_PHONE, "[\"s3\"]", "[]"}, {STUDENT_PHONE, "\"s3\"", "\"\""}};
        for (String[] failure : cases) {
            if (!failure[1].isEmpty()) {
                // The server field takes whatever serve returns, so the later cases run against
                // that server.
                server = SchoolData.serve(server, failure[1], failure[2]);
            }
            signInByPhone(login, failure[0]);
            // previous is a fixed copy for the lambda, because last is reassigned on every pass.
            Dialog previous = last;
            // Waits until the latest dialog is an AlertDialog other than the one dismissed in the
            // previous pass.
            waitFor(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof AlertDialog);
            last = ShadowDialog.getLatestDialog();
            assertEquals(context().getString(R.string.edu_login_alert_error_dialog), message(last));
            assertFalse(UserUtils.isLogged(context()));
            // A refused sign-in must leave no students stored, even when the server returned some.
            assertEquals(0, StudentUtils.getStudentsIds(context()).length);
            pressOk(last);
        }
        // After all three failures the login screen is still open, with its box visible.
        assertFalse(login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edu_login_box).getVisibility());
    }
}
