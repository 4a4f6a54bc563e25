/*
 * Checks that choosing notifications from the home menu delivers the matching Mixpanel event name
 * to the server.
 */
package br.com.calvaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;

import br.com.calvaria.activities.HomeActivity;

import org.junit.Test;

public class AnalyticsTest extends AppTest {

    @Test
    public void trackedEventReachesMixpanelEndpointByName() {
        signIn(RELATIVE_PHONE);
        HomeActivity home = HomeTest.openHome();
        shadowOf(home).clickMenuItem(R.id.action_noti);
        waitFor(() -> {
            // Each poll sleeps 100 ms on top of waitFor's own pause, giving the event time to
            // arrive before the server's list is read.
            SystemClock.sleep(100);
            return server.getMixpanelEvents().contains(MixpannelTracker.HOME_NOTIFICACOES.getEventName());
        });
    }
}
