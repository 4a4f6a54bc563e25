/*
 * Robolectric tests for push handling and device registration. push broadcasts a Parse push intent
 * to the app, drains the main looper so the receiver runs, and returns every notification the
 * shadow NotificationManager holds. opens fires a notification's content intent under an activity
 * monitor and counts how often the given screen was matched. The tests check the shown text, the
 * screen a tap opens with and without a session, and whether HomeActivity sends the stored
 * OneSignal ids to the server.
 */
package br.com.calvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import br.com.calvaria.activities.HomeActivity;
import br.com.calvaria.activities.LoginActivity;
import br.com.calvaria.activities.NotificationActivity;
import br.com.calvaria.utils.OneSignalUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import com.parse.ParsePushBroadcastReceiver;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTest {

    private static final String DATA = "{\"title\":\"Escola Exemplo\",\"alert\":\"Reunião de pais hoje às 19h\"}";

    /** Delivers a Parse push intent to the app and returns the notifications now shown. */
    private List<Notification> push(String data) {
        // setPackage limits the broadcast to this app's receivers. A null data argument sends the
        // intent with no push data extra.
        Intent intent = new Intent(ParsePushBroadcastReceiver.ACTION_PUSH_RECEIVE).setPackage(context().getPackageName());
        if (data != null) {
            intent.putExtra(ParsePushBroadcastReceiver.KEY_PUSH_DATA, data);
        }
        context().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Taps the notification; Parse opens through TaskStackBuilder, seen by an activity monitor. */
    private int opens(Notification notification, Class<?> screen) throws Exception {
        // The monitor is blocking, so a match is counted without the screen actually starting.
        // getHits then reports how many launches matched.
        Instrumentation.ActivityMonitor monitor = InstrumentationRegistry.getInstrumentation().addMonitor(screen.getName(), null, true);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return monitor.getHits();
    }

    @Test
    public void pushIsShownAndOpensNotificationsForLoggedInUser() throws Exception {
        signIn(RELATIVE_PHONE);
        List<Notification> shown = push(DATA);
        assertEquals(1, shown.size());
        assertEquals("Reunião de pais hoje às 19h", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, opens(shown.get(0), NotificationActivity.class));
    }

    @Test
    public void pushWithoutDataIsDroppedAndOpeningLoggedOutShowsLogin() throws Exception {
        // A push without data shows nothing, and the next push leaves exactly one notification, so
        // the dropped push left no trace.
        assertEquals(0, push(null).size());
        List<Notification> shown = push(DATA);
        assertEquals(1, shown.size());
        // Tapping with no session opens LoginActivity instead of the notifications screen.
        assertEquals(1, opens(shown.get(0), LoginActivity.class));
    }

    @Test
    public void homeRegistersDeviceWithPushIdsStoredAtStart() {
        String userId = OneSignalUtils.getOneSignalUserId(context());
        String gcmId = OneSignalUtils.getOneSignalGcmId(context());
        // Both ids must already be stored before any signIn, so they exist from app start.
        assertFalse(userId.isEmpty() || gcmId.isEmpty());
        signIn(RELATIVE_PHONE);
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> !server.getDevices().isEmpty());
        Map<String, String> device = server.getDevices().get(0);
        // The device record must carry both stored ids and the user u1, compared as one
        // space-joined string.
        assertEquals(userId + " " + gcmId + " u1", device.get("userId") + " " + device.get("registrationId") + " " + device.get("user"));
    }

    @Test
    public void noPushIdsYetSkipsDeviceRegistration() {
        // Clearing the stored ids before home opens means no device record reaches the server.
        OneSignalUtils.clearOneSignalCurrentInstalation(context());
        signIn(RELATIVE_PHONE);
        HomeTest.openHome();
        assertTrue(server.getDevices().isEmpty());
    }
}
