/*
 * Checks the login activity's two starting paths. When signed out, it stays, reveals the login box
 * and launches nothing. When signed in, it finishes itself and launches HomeActivity.
 */
package br.com.calvaria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import br.com.calvaria.activities.HomeActivity;
import br.com.calvaria.activities.LoginActivity;
import br.com.calvaria.application.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void splashShowsLoginBoxWhenLoggedOut() {
        // Guards that the application under test is the manifest's MyApplication before any screen
        // is built.
        assertEquals(MyApplication.class, context().getClass());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View box = activity.findViewById(R.id.edu_login_box);
        waitFor(() -> box.getVisibility() == View.VISIBLE);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void splashSendsLoggedInUserHome() {
        signIn(RELATIVE_PHONE);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Waits on finishing rather than on a view, because a signed-in start leaves the screen;
        // the launched intent is read only afterwards.
        waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }
}
