/*
 * Robolectric tests for the student card screen. They cover opening it from the home student box
 * and the help dialog shown on each open until its OK button is pressed. They also check the field
 * values from the signed-in student's data, the tap that flips between the front and back views,
 * the long press that finishes the screen, and the school line hidden when the student data has no
 * school.
 */
package br.com.calvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import br.com.calvaria.activities.CredentialActivity;
import br.com.calvaria.activities.HomeActivity;

import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CredentialTest extends AppTest {

    private CredentialActivity open() {
        return Robolectric.buildActivity(CredentialActivity.class).setup().get();
    }

    private String text(CredentialActivity credential, int id) {
        return ((TextView) credential.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the positive button, then waits until the dialog is no longer showing, so later
     * checks see the screen after it closes.
     */
    private void pressOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void homeStudentBoxOpensCardOfActiveStudent() {
        signIn(RELATIVE_PHONE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.edu_home_box_student).performClick();
        // Builds the card screen from the intent home actually fired, so it gets the same extras
        // as real navigation.
        Intent intent = shadowOf(home).getNextStartedActivity();
        CredentialActivity credential = Robolectric.buildActivity(CredentialActivity.class, intent).setup().get();
        // The help dialog comes up on open and is dismissed with OK before the fields are read.
        pressOk(ShadowDialog.getLatestDialog());
        assertEquals("Escola Exemplo - Unidade Centro", text(credential, R.id.edu_credential_schollname_unity));
        assertEquals(View.VISIBLE, credential.findViewById(R.id.edu_credential_schollname_unity).getVisibility());
        assertEquals("Ana Souza Lima", text(credential, R.id.edu_credential_name));
        assertEquals("2023017", text(credential, R.id.edu_credential_registry));
        assertEquals("12/04/2011", text(credential, R.id.edu_credential_born_date));
        assertEquals("Ensino Fundamental II", text(credential, R.id.edu_credential_course));
        assertEquals("8º ano A", text(credential, R.id.edu_credential_room));
        assertEquals("Maria Souza Lima", text(credential, R.id.edu_credential_responsable));
        // The expected validity is ten months after the current month, so a run in March expects
        // January of the next year. The month name is capitalised in the default locale to match
        // the screen text.
        YearMonth valid = YearMonth.now().plusMonths(10);
        String month = StringUtils.capitalize(valid.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()));
        assertEquals(context().getString(R.string.edu_credential_valid, month, String.valueOf(valid.getYear())),
                text(credential, R.id.edu_credential_valid));
        View content = credential.findViewById(R.id.edu_credential_content);
        View screen = credential.findViewById(R.id.edu_credential_screen);
        View verse = credential.findViewById(R.id.edu_credential_verse);
        // The first tap shows the back view and hides the front. The second tap restores the
        // front. The waits allow the swap to happen after the click returns.
        content.performClick();
        waitFor(() -> verse.getVisibility() == View.VISIBLE && screen.getVisibility() == View.GONE);
        content.performClick();
        waitFor(() -> screen.getVisibility() == View.VISIBLE && verse.getVisibility() == View.GONE);
        // A long press finishes the activity.
        content.performLongClick();
        assertTrue(credential.isFinishing());
    }

    @Test
    public void helpShowsUntilItsOkIsPressed() {
        signIn(RELATIVE_PHONE);
        open();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // Cancelling closes the help without OK, so the next open shows a new dialog. After OK, a
        // third open shows none, and the latest dialog stays the same instance.
        help.cancel();
        open();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(help, again);
        pressOk(again);
        open();
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void schoolLineHiddenForStudentWithoutSchool() throws Exception {
        // The server is rebuilt through SchoolData.serve with the school JSON fragment and an
        // empty string. The school line is then expected to be GONE while the name still shows.
        server = SchoolData.serve(server, ", \"school\": \"Escola Exemplo - Unidade Centro\"", "");
        signIn(RELATIVE_PHONE);
        CredentialActivity credential = open();
        assertEquals(View.GONE, credential.findViewById(R.id.edu_credential_schollname_unity).getVisibility());
        assertEquals("Ana Souza Lima", text(credential, R.id.edu_credential_name));
    }
}
