package br.com.calvaria;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import br.com.calvaria.application.MyApplication;
import br.com.calvaria.model.CreditCard;
import br.com.calvaria.model.Student;
import br.com.calvaria.network.LoginRequest;
import br.com.calvaria.network.ServerAPI;
import br.com.calvaria.server.SchoolServer;
import br.com.calvaria.utils.CreditCardUtil;
import br.com.calvaria.utils.StudentUtils;
import br.com.calvaria.utils.UserUtils;

import com.parse.ParseReset;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the school stand-in on the app's API port for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String RELATIVE_PHONE = "+5511999990001";
    public static final String STUDENT_PHONE = "+5511999990002";

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        // normal permissions, granted at install on a device; Parse's saveEventually checks this one
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        server = SchoolServer.start(Uri.parse(context().getString(R.string.app_api_url)).getPort());
    }

    @After
    public void stopServer() {
        // runs what is left on the main thread, e.g. the post by which ButterKnife re-enables clicks
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        ParseReset.reset();
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores what the login flow stores after a phone sign-in: token, students (first active) and cards. */
    protected void signIn(String phone) {
        Context context = context();
        ServerAPI api = MyApplication.getServerAPI();
        LoginRequest login = api.loginDigits("phone:" + phone, Config.SERVER_LOGIN_GRANT_TYPE).toBlocking().first();
        UserUtils.setToken(context, login.getToken());
        UserUtils.setTokenType(context, login.getTokenType());
        UserUtils.setRole(context, login.getRole().getServerName());
        ArrayList<Student> students = api.getStudents().toBlocking().first();
        StudentUtils.setStudents(context, students);
        StudentUtils.setActiveStudent(context, students.get(0).getId());
        ArrayList<CreditCard> cards = api.creditCards().toBlocking().first();
        if (!cards.isEmpty()) {
            CreditCardUtil.saveCreditCard(context, cards);
        }
    }
}
