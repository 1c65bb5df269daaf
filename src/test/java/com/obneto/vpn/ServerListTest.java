/*
 * Checks how the server list is fetched over HTTP, shown in ChangeServerActivity and stored in
 * DbHelper, and how ConfigurationFetcher reports failures. Lists come from temporary JSON files
 * served by ServerListServer, or from an HttpServer for error codes. AppSettings.SERVER_LIST_URL
 * is pointed at whichever server a test starts, or at a closed port when the host must be
 * unreachable. recorder turns each callback into a string in results, so a test can check both
 * which callback fired and how many times.
 */
package com.obneto.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obneto.vpn.db.DbHelper;
import com.obneto.vpn.interfaces.ConfigurationCallback;
import com.obneto.vpn.model.ServerConfiguration;
import com.obneto.vpn.utils.ConfigurationFetcher;
import com.obneto.vpn.view.activities.ChangeServerActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.ServerListServer;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    /**
     * Filled by recorder in callback order, and cleared between the cases of the error test.
     */
    private final List<String> results = new ArrayList<>();

    private final ConfigurationCallback recorder = new ConfigurationCallback() {
        @Override
        public void onConfigurationSuccess(List<ServerConfiguration> configurations) {
            results.add("success " + configurations.size());
        }

        @Override
        public void onConfigurationFailed(String errorMessage) {
            results.add("failed " + errorMessage);
        }

        @Override
        public void onNetworkFailure(String errorMessage) {
            results.add("network");
        }
    };

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Host.start();
    }

    private DbHelper db() {
        return DbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Refresh button and swipe show the fetched list and store it, keeping stored rows of known servers. */
    @Test
    public void refreshButtonAndSwipeShowAndStoreTheNewList() throws Exception {
        JSONObject germany = TestSupport.server("Germany", 1, 800, false);
        // Germany and Gone are stored with ping 42; the fetched list keeps Germany, drops Gone and
        // adds France.
        db().save(new ArrayList<>(List.of(TestSupport.stored(germany, 42), TestSupport.stored(TestSupport.server("Gone", 2, 1, false), 42))));
        Path list = TestSupport.listFile(germany, TestSupport.server("France", 3, 700, false));
        try (ServerListServer server = new ServerListServer(list, 0)) {
            AppSettings.SERVER_LIST_URL = server.url();
            ChangeServerActivity activity = Robolectric.buildActivity(ChangeServerActivity.class).setup().get();
            RecyclerView rows = activity.findViewById(R.id.recyclerview);

            activity.findViewById(R.id.change_server_refresh_btn).performClick();
            // Four rows are the two headers plus the two fetched servers; two database rows show
            // that Gone was removed.
            assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() == 4
                    && db().getAll().size() == 2 && rows.getVisibility() == View.VISIBLE, 5000));
            List<ServerConfiguration> stored = db().getAll();
            // Germany keeps the stored ping 42 instead of the fetched 0, so a refresh does not
            // wipe the pings of servers that are still listed.
            assertEquals(42, stored.stream().filter(s -> s.getCountry().equals("Germany")).findFirst().get().getPing_time());
            assertTrue(stored.stream().anyMatch(s -> s.getCountry().equals("France")));

            // Rewriting the served file changes the next response without restarting the server.
            Files.writeString(list, "[" + TestSupport.server("Spain", 4, 10, false) + "]");
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
            // The swipe listener is read from SwipeRefreshLayout's private mListener field and
            // called directly, running the same refresh a swipe gesture triggers.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // Three rows are the two headers and Spain, and Spain now leads the stored list.
            assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() == 3
                    && db().getAll().get(0).getCountry().equals("Spain"), 5000));
        }
    }

    @Test
    public void refreshOfAnEmptyListShowsTheFetchedRowsBelowTheHeaders() throws Exception {
        Path list = TestSupport.listFile(TestSupport.server("Germany", 1, 800, false), TestSupport.server("France", 3, 700, false));
        try (ServerListServer server = new ServerListServer(list, 0)) {
            AppSettings.SERVER_LIST_URL = server.url();
            ChangeServerActivity activity = Robolectric.buildActivity(ChangeServerActivity.class).setup().get();
            RecyclerView rows = activity.findViewById(R.id.recyclerview);
            activity.findViewById(R.id.change_server_refresh_btn).performClick();
            // With nothing stored, the fetched servers still appear after the two headers, four
            // children in all.
            assertTrue(Host.runUntil(() -> rows.getChildCount() == 4, 5000));
            // The header shows its label and its description, one text per line.
            assertEquals("Suggested Server\nOptimal Location\n", Host.texts(rows.findViewHolderForAdapterPosition(0).itemView));
            assertTrue(Host.texts(rows.findViewHolderForAdapterPosition(2).itemView).startsWith("Germany\n"));
        }
    }

    @Test
    public void refreshWithTheServerStoppedStopsTheSpinnerAndShowsTheStoredList() throws Exception {
        AppSettings.SERVER_LIST_URL = "http://localhost:" + TestSupport.closedPort() + "/servers.json";
        ChangeServerActivity activity = Robolectric.buildActivity(ChangeServerActivity.class).setup().get();
        activity.findViewById(R.id.change_server_refresh_btn).performClick();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        Host.runFor(300);
        // Even though the fetch fails on the closed port, the refresh must end with the spinner
        // hidden, the button back and the list shown.
        assertTrue(Host.runUntil(() -> activity.findViewById(R.id.refresh_progress_bar).getVisibility() == View.INVISIBLE, 5000));
        assertFalse(swipe.isRefreshing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.change_server_refresh_btn).getVisibility());
        assertTrue(Host.runUntil(() -> activity.findViewById(R.id.recyclerview).getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * Waits for the first callback, then 200 ms more, so that a duplicate callback would land in
     * results and fail the size checks.
     */
    private void fetch(int retries) {
        new ConfigurationFetcher(RuntimeEnvironment.getApplication()).fetchConfigurationWithRetries(recorder, retries);
        Host.runUntil(() -> !results.isEmpty(), 5000);
        Host.runFor(200);
    }

    @Test
    public void eachErrorReachesItsCallbackOnceAfterTheGivenRetries() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 picks a free loopback port; every request is counted and answered with HTTP 500
        // and no body, since -1 means an empty length.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            AppSettings.SERVER_LIST_URL = "http://localhost:" + server.getAddress().getPort() + "/servers.json";
            fetch(3);
            assertEquals(List.of("failed Failed to load the server list: HTTP 500"), results);
            // Three retries mean three requests in all, yet only one failure callback.
            assertEquals(3, requests.get());
        } finally {
            server.stop(0);
        }

        results.clear();
        // A list whose single entry is not a server entry must produce exactly one failure
        // callback.
        try (ServerListServer notAList = new ServerListServer(TestSupport.listFile(new JSONObject().put("servers", 1)), 0)) {
            AppSettings.SERVER_LIST_URL = notAList.url();
            fetch(1);
        }
        assertEquals(1, results.size());
        assertTrue(results.get(0).startsWith("failed "));

        results.clear();
        // A refused connection goes to onNetworkFailure exactly once, even with 2 retries.
        AppSettings.SERVER_LIST_URL = "http://localhost:" + TestSupport.closedPort() + "/servers.json";
        fetch(2);
        assertEquals(List.of("network"), results);
    }
}
