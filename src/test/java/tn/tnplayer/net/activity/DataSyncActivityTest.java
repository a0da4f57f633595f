/*
 * Robolectric tests that launch the app's launcher activity against a loopback panel server
 * serving the sample catalogues. They check what the sync leaves behind: the stored JSON files and
 * sizes, the Callback flags, the progress views, the toast and the theme screen it opens. Each
 * test starts a fresh panel and signs in by writing the "setting" preferences directly. It then
 * launches the activity and pumps the main looper with opened until another activity is started.
 * The sample folder is expected to hold 4 live, 3 movie and 2 series entries, and the size
 * assertions rely on those counts.
 */
package tn.tnplayer.net.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import panel.PanelServer;
import tn.tnplayer.net.R;
import tn.tnplayer.net.callback.Callback;
import tn.tnplayer.net.utils.helper.JSHelper;

@RunWith(RobolectricTestRunner.class)
public class DataSyncActivityTest {

    /**
     * The path is resolved against the working directory, so the tests must run from the folder
     * that contains stubs/panel/sample.
     */
    static final Path SAMPLE = Paths.get("stubs/panel/sample");

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer panel;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which signIn reads back through getAddress.
        panel = PanelServer.start(0, "demo", "demo123", SAMPLE);
        signIn(context, panel, "demo123");
        // The Callback flags are static, so the live and movie flags are reset here to keep one
        // test's "1" from passing another test's check.
        Callback.setSuccessLive("0");
        Callback.setSuccessMovie("0");
    }

    @After
    public void tearDown() {
        // Stops the server at once, without waiting for open exchanges to finish.
        panel.stop(0);
    }

    /** Stores the login and stage dates as a sign-in leaves them, the API at the panel. */
    static void signIn(Context context, HttpServer panel, String password) {
        // commit writes synchronously, so the launched activity sees these values. The api points
        // at the panel's loopback address and bound port, and every stage date is non-empty.
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("api", "http://" + panel.getAddress().getAddress().getHostAddress() + ":"
                        + panel.getAddress().getPort() + "/player_api.php")
                .putString("user_name", "demo").putString("password", password)
                .putString("date_tv", "2026-12-01").putString("date_movies", "2026-12-01")
                .putString("date_series", "2026-12-01").commit();
    }

    /** Launches the manifest's launcher activity, as a phone would. */
    static Activity launch(Context context) throws Exception {
        // Resolves whichever activity the manifest marks as launcher, so the tests follow it if
        // the launcher changes.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives create, start and resume, so the activity is fully started before the
        // looper is pumped.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper until the activity opens another, and returns that one's intent. */
    static Intent opened(Activity activity) throws InterruptedException {
        // This loops up to 2000 rounds of 5 ms, about 10 seconds. The sleep lets the background
        // request progress, and idle runs whatever it posted to the main looper; peek leaves the
        // intent in place.
        for (int i = 0; i < 2000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Takes and returns the started intent, or null if none was started within the wait; a
        // caller that dereferences it then fails with a NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    private File stored(String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * The sizes come from the "json" preferences and read 0 when a stage never stored one.
     */
    private void assertStored(int live, int movies, int series) {
        JSHelper js = new JSHelper(context);
        assertEquals(live, js.getLiveSize());
        assertEquals(movies, js.getMoviesSize());
        assertEquals(series, js.getSeriesSize());
    }

    /**
     * Launches a new activity, so each call runs a whole sync from the start.
     */
    private void assertSyncOpensTheme() throws Exception {
        assertEquals(ThemeActivity.class.getName(), opened(launch(context)).getComponent().getClassName());
    }

    @Test
    public void syncStoresEachCatalogueThenOpensTheme() throws Exception {
        Activity activity = launch(context);
        assertEquals(ThemeActivity.class.getName(), opened(activity).getComponent().getClassName());

        // 4, 3 and 2 are the entry counts the sample catalogues are expected to hold.
        assertStored(4, 3, 2);
        // The stored live file must equal the panel's reply as text, because the panel sends
        // get_live_streams.json unchanged for that action.
        assertEquals(Files.readString(SAMPLE.resolve("get_live_streams.json")),
                Files.readString(stored("live.json").toPath()));
        assertEquals("1", Callback.getSuccessLive());
        assertEquals("1", Callback.getSuccessSeries());
        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_sync_percent)).getText().toString());
        assertEquals(context.getString(R.string.sync_done),
                ((TextView) activity.findViewById(R.id.tv_sync_status)).getText().toString());
        // Once the last stage is done, the series step's background is expected to be the active
        // drawable.
        assertEquals(R.drawable.bg_sync_step_active,
                shadowOf(activity.findViewById(R.id.view_step_series).getBackground()).getCreatedFromResId());
        assertEquals(context.getString(R.string.sync_done), ShadowToast.getTextOfLatestToast());
        // This is true because the activity finishes itself after opening the theme screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noConnectionOpensThemeWithoutRequest() throws Exception {
        // A null active network makes NetworkUtils.isConnected return false, so the sync is
        // expected to open the theme screen without posting anything.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        assertSyncOpensTheme();
        assertEquals(context.getString(R.string.err_internet_not_connected), ShadowToast.getTextOfLatestToast());
        assertStored(0, 0, 0);
    }

    @Test
    public void catalogueWithStoredCountIsNotStored() throws Exception {
        // 4 matches the sample's live count, so the live stage is expected to find nothing new,
        // leave live.json unwritten and keep its flag at "0".
        new JSHelper(context).setLiveSize(4);
        assertSyncOpensTheme();
        assertFalse(stored("live.json").exists());
        // The live size here is the preset 4, not a new write, while movies and series are still
        // stored.
        assertStored(4, 3, 2);
        assertEquals("0", Callback.getSuccessLive());
        assertEquals("1", Callback.getSuccessMovie());
    }

    @Test
    public void emptyDateOrFlagOffSkipsItsStage() throws Exception {
        // An empty date_tv and a false movie switch are each expected to skip their stage, leaving
        // only the 2 series entries.
        context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("date_tv", "").putBoolean("is_update_movies", false).commit();
        assertSyncOpensTheme();
        assertStored(0, 0, 2);
    }

    @Test
    public void refusedLoginOrUnreachablePanelStoresNothing() throws Exception {
        // A wrong password gets the panel's auth 0 object instead of a catalogue.
        signIn(context, panel, "wrong");
        assertSyncOpensTheme();
        assertStored(0, 0, 0);

        signIn(context, panel, "demo123");
        // With the panel stopped, the request fails to connect, yet the sync is still expected to
        // open the theme screen.
        panel.stop(0);
        assertSyncOpensTheme();
        // The sizes are still 0 after the first launch as well, since nothing was stored by either
        // launch.
        assertStored(0, 0, 0);
        assertEquals("0", Callback.getSuccessLive());
    }
}
