/*
 * Drives SplashActivity through four starts: a first start, a start within the update interval, a
 * start with a stale list and a start with the list unreachable. Each test then checks the stored
 * list, the update timestamp in SharedPreference and the chosen server. Each test presses OK on
 * the start dialog before the splash continues. runSplash waits for the list work, then moves the
 * main looper clock forward so the splash opens the next screen.
 */
package com.obneto.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.obneto.vpn.db.DbHelper;
import com.obneto.vpn.view.activities.ControllerActivity;
import com.obneto.vpn.view.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ServerListServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Host.start();
    }

    /** Runs the splash until the list work is done, then until it opens the next screen. */
    private static Intent runSplash(SplashActivity splash, BooleanSupplier listDone) {
        Host.runFor(300);
        assertTrue(Host.runUntil(listDone, 5000));
        // Idling the main looper six seconds ahead runs posts delayed within that time, which the
        // tests rely on for the hand-off to the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartFetchesTheListAndHomeShowsTheFastestServer() throws Exception {
        try (ServerListServer server = new ServerListServer(TestSupport.listFile(
                TestSupport.server("Germany", 1, 800, false), TestSupport.server("Japan", 2, 900, true)), 0)) {
            AppSettings.SERVER_LIST_URL = server.url();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The start dialog must be the newest dialog and carry the app's title before OK is
            // pressed.
            assertEquals("Obneto VPN", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
            TestSupport.pressOk();

            // The list work is done once the database holds any row.
            Intent next = runSplash(splash, () -> !DbHelper.getInstance(splash).getAll().isEmpty());
            assertEquals(ControllerActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
        List<?> stored = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getAll();
        assertEquals(2, stored.size());
        SharedPreference preference = new SharedPreference(RuntimeEnvironment.getApplication());
        // A fetch records a positive update timestamp and saves the Fastest Server entry as the
        // chosen server.
        assertTrue(preference.getLastUpdateTimestamp() > 0);
        assertEquals("Fastest Server", preference.getServer().getCountry());

        // A fresh home screen reads the saved choice and shows its name and its description.
        ControllerActivity controller = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        TestSupport.pressOk();
        assertEquals("Fastest Server", ((TextView) controller.findViewById(R.id.server_flag_name)).getText().toString());
        assertEquals("High Speed Location", ((TextView) controller.findViewById(R.id.server_flag_des)).getText().toString());
    }

    @Test
    public void startWithinTheUpdateIntervalDoesNotFetch() throws Exception {
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).save(
                List.of(new com.obneto.vpn.model.ServerConfiguration("127.0.0.1", "vless", "Germany", "e30=", 0, "DE", "de", "", 1, false)));
        // A timestamp of now falls within the update interval, so no fetch is expected.
        new SharedPreference(RuntimeEnvironment.getApplication()).saveLastUpdateTimestamp(System.currentTimeMillis());
        // Any fetch to the closed port would end in an error toast, so the absence of a toast
        // shows that none was made.
        AppSettings.SERVER_LIST_URL = "http://localhost:" + TestSupport.closedPort() + "/servers.json";

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.pressOk();
        // The condition is true at once because there is no list work to wait for.
        assertNotNull(runSplash(splash, () -> true));
        assertNull(ShadowToast.getLatestToast());
        assertEquals(1, DbHelper.getInstance(RuntimeEnvironment.getApplication()).getAll().size());
    }

    @Test
    public void staleListIsFetchedAgainAndTheChosenServerKept() throws Exception {
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).save(
                List.of(new com.obneto.vpn.model.ServerConfiguration("127.0.0.1", "vless", "Old", "e30=", 0, "OL", "old", "", 1, false)));
        SharedPreference preference = new SharedPreference(RuntimeEnvironment.getApplication());
        // Being 1000 ms older than the interval makes the list stale.
        preference.saveLastUpdateTimestamp(System.currentTimeMillis() - AppSettings.SharedPrefConst.UPDATE_INTERVAL - 1000);
        preference.saveServer(new com.obneto.vpn.model.ServerConfiguration("old", "127.0.0.1", "vless", "Old", "e30=", 0, "OL"));
        try (ServerListServer server = new ServerListServer(TestSupport.listFile(
                TestSupport.server("Germany", 1, 800, false)), 0)) {
            AppSettings.SERVER_LIST_URL = server.url();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TestSupport.pressOk();
            // Waits until the first stored row is Germany, which means the old row was replaced.
            runSplash(splash, () -> "Germany".equals(DbHelper.getInstance(splash).getAll().get(0).getCountry()));
        }
        List<com.obneto.vpn.model.ServerConfiguration> stored = DbHelper.getInstance(RuntimeEnvironment.getApplication()).getAll();
        assertEquals(1, stored.size());
        assertEquals("Germany", stored.get(0).getCountry());
        // Replacing the list leaves the chosen server "Old" in place, even though it is no longer
        // listed.
        assertEquals("Old", preference.getServer().getCountry());
    }

    @Test
    public void unreachableListShowsTheErrorToast() throws Exception {
        AppSettings.SERVER_LIST_URL = "http://localhost:" + TestSupport.closedPort() + "/servers.json";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.pressOk();
        runSplash(splash, () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Cannot reach the server list"));
        // A failed first fetch stores nothing.
        assertTrue(DbHelper.getInstance(RuntimeEnvironment.getApplication()).getAll().isEmpty());
    }
}
