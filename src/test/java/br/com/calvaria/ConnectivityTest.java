/*
 * Robolectric tests for how the home screen behaves without a network. setOnline switches the
 * shadowed ConnectivityManager between a connected Wi-Fi NetworkInfo and no active network. Each
 * test signs in, builds HomeActivity and checks the no-connection snackbar or which screens can
 * still load.
 */
package br.com.calvaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import br.com.calvaria.activities.HomeActivity;
import br.com.calvaria.utils.StudentUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectivityTest extends AppTest {

    /**
     * Offline means a null active network here, not a disconnected NetworkInfo. The Wi-Fi info is
     * built on every call, even when it is not used.
     */
    private void setOnline(boolean online) {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? wifi : null);
    }

    private static TextView snackbar(HomeActivity home) {
        // Returns null when no snackbar is attached to the activity, which the reconnect check
        // relies on.
        return (TextView) home.findViewById(android.support.design.R.id.snackbar_text);
    }

    @Test
    public void offlineStartShowsSnackbarUntilNetworkReturns() {
        signIn(RELATIVE_PHONE);
        setOnline(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs posted main-looper work so the snackbar is on screen before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context().getString(R.string.edu_no_connection), snackbar(home).getText().toString());
        setOnline(true);
        // The connectivity broadcast is sent by hand so the activity learns that the network is
        // back.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Lets delayed main-looper tasks of up to one second run before the snackbar is expected
        // to be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(snackbar(home));
    }

    @Test
    public void offlineAnswersScreensSeenBeforeFromHttpCacheOnly() {
        signIn(RELATIVE_PHONE);
        // The first online visit fills the HTTP cache. The offline visit after it must show the
        // payment value from that cache alone.
        HomeTest.openHome();
        setOnline(false);
        HomeActivity offline = HomeTest.openHome();
        assertEquals("R$ 1.121,00", HomeTest.text(offline, R.id.edu_home_box_payment_dateil1, R.id.edu_home_box_payment_content3));
        // Student s2 was never loaded while online, so nothing is cached and the error view must
        // show instead of the content.
        StudentUtils.setActiveStudent(context(), "s2");
        HomeActivity unseen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> HomeTest.shown(unseen, R.id.edu_inner_content_error));
        assertFalse(HomeTest.shown(unseen, R.id.edu_inner_content));
    }
}
