/*
 * Test base for the list and calendar screens. Its helpers build an activity through Robolectric,
 * then use the inherited waitFor to reach views, rows by adapter position and tab pages by
 * fragment tag. restartWith and errorThenRetry both replace the inherited server field with a new
 * SchoolServer on the same port, so later calls in the test use the new instance.
 */
package br.com.calvaria;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import br.com.calvaria.fragments.BaseListFragment;
import br.com.calvaria.server.SchoolServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.robolectric.Robolectric;

/** Helpers for the list and calendar screens: rows, tab pages, a stopped or changed stand-in. */
public abstract class ScreenTest extends AppTest {

    protected static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String emptyScreen(Activity activity) {
        // Waits for the empty view first, because reading the subtitle before the screen shows it
        // would compare the wrong text.
        waitFor(() -> shown(activity, R.id.edu_inner_content_empty));
        return text(activity.findViewById(R.id.edu_inner_content_empty), R.id.edu_content_empty_subtitle);
    }

    protected static View row(RecyclerView list, int position) {
        // Asks the list again after the wait, since the lambda's result is not kept; the wait ends
        // only once a holder is bound at that position.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static RecyclerView page(Activity activity, int position) {
        // Matches the tag FragmentPagerAdapter gives a page: container id, then getItemId, which
        // is the position unless the adapter overrides it.
        String tag = "android:switcher:" + R.id.edu_inner_content + ":" + position;
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return ((BaseListFragment) activity.getFragmentManager().findFragmentByTag(tag)).getRecyclerView();
    }

    protected static JsonObject student(JsonObject data, String id) {
        for (JsonElement student : data.getAsJsonArray("students")) {
            // Students are matched on profile.id; an id that no student has throws
            // IllegalArgumentException carrying that id.
            if (student.getAsJsonObject().getAsJsonObject("profile").get("id").getAsString().equals(id)) {
                return student.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** Restarts the stand-in on a changed copy of data.json; the old tokens are gone, so sign in again. */
    protected void restartWith(Consumer<JsonObject> change) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        change.accept(data);
        // The whole original text is the search string, so the replace swaps the entire file for
        // the edited JSON.
        server = SchoolData.serve(server, json, data.toString());
    }

    /** Opens the screen with the stand-in down (error shown), then starts it again and taps retry. */
    protected <T extends Activity> T errorThenRetry(Class<T> type, String phone) throws Exception {
        int port = server.getPort();
        server.stop();
        T activity = open(type);
        waitFor(() -> shown(activity, R.id.edu_inner_content_error));
        server = SchoolServer.start(port);
        // Signs in again after the restart, for the same reason given above restartWith.
        signIn(phone);
        activity.findViewById(R.id.edu_inner_content_error).performClick();
        waitFor(() -> shown(activity, R.id.edu_inner_content));
        return activity;
    }
}
