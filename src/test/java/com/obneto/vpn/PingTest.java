/*
 * Exercises ping measurement and server choice through the server list screen, the home screen and
 * ServerInfoUpdater itself, using loopback sockets as V2Ray servers. setUp builds four servers
 * with stored ping 0. Three of them are on listening sockets and one is on a port where nothing
 * listens; tearDown closes the sockets. Most tests save this list to DbHelper before opening
 * ChangeServerActivity. Its rows put two fixed entries, suggested at position 0 and fastest at
 * position 1, ahead of the stored servers, which start at position 2 in saved order. The chosen
 * server comes back through the activity result intent and the server saved in SharedPreference.
 */
package com.obneto.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obneto.lib.v2ray.V2rayController;
import com.obneto.lib.v2ray.core.V2rayCoreManager.ConnectionState;
import com.obneto.vpn.db.DbHelper;
import com.obneto.vpn.model.ServerConfiguration;
import com.obneto.vpn.utils.ServerInfoUpdater;
import com.obneto.vpn.view.activities.ChangeServerActivity;
import com.obneto.vpn.view.activities.ControllerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PingTest {
    /**
     * One listening socket per reachable server, in the order Germany, Japan, France; indices 0 to
     * 2 supply the ports in setUp, and tearDown closes all of them.
     */
    private final List<ServerSocket> v2rayServers = new ArrayList<>();
    /** Germany, Closed (nothing listens), Japan, France; Japan has the top score. */
    private List<ServerConfiguration> servers;

    @Before
    public void setUp() throws Exception {
        // Clears the cached DbHelper and the V2Ray connection state left by an earlier test's app
        // before anything uses them.
        TestSupport.resetSingletons();
        Host.start();
        for (int i = 0; i < 3; i++) v2rayServers.add(TestSupport.v2rayServer());
        servers = new ArrayList<>();
        for (JSONObject o : new JSONObject[]{
                TestSupport.server("Germany", v2rayServers.get(0).getLocalPort(), 500, false),
                TestSupport.server("Closed", TestSupport.closedPort(), 100, false),
                TestSupport.server("Japan", v2rayServers.get(1).getLocalPort(), 900, false),
                TestSupport.server("France", v2rayServers.get(2).getLocalPort(), 700, true)}) {
            // Each entry is stored with ping time 0, so any non-zero ping seen later was written
            // by the code under test.
            servers.add(TestSupport.stored(o, 0));
        }
    }

    @After
    public void tearDown() throws Exception {
        for (ServerSocket socket : v2rayServers) socket.close();
    }

    /**
     * Passing false leaves the database empty, which the empty-list test relies on.
     */
    private ChangeServerActivity openServerList(boolean withServers) {
        if (withServers) DbHelper.getInstance(RuntimeEnvironment.getApplication()).save(servers);
        return Robolectric.buildActivity(ChangeServerActivity.class).setup().get();
    }

    /**
     * Positions count the two header rows: 0 suggested, 1 fastest, 2 Germany, 3 Closed, 4 Japan, 5
     * France.
     */
    private static void clickRow(ChangeServerActivity activity, int position) {
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static String progressText(Dialog progress) {
        return ((TextView) progress.findViewById(R.id.percentageTextView)).getText().toString();
    }

    /**
     * Fails unless the activity set RESULT_OK, then reads the chosen server from the "serverextra"
     * extra.
     */
    private static ServerConfiguration returned(Activity activity) {
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra("serverextra");
    }

    @Test
    public void speedTestPingsEveryServerStoresItAndColoursTheRows() {
        ChangeServerActivity activity = openServerList(true);
        activity.findViewById(R.id.speed_test_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The counter starts at 0 of the 4 stored servers, and the button stays hidden while the
        // test runs.
        assertEquals("0/4", progressText(progress));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.speed_test_btn).getVisibility());

        // The completion toast signals that all four pings finished; up to 15000 ms is allowed
        // because the pings target real loopback sockets.
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 15000));
        assertEquals("Ping Time of 4 servers has been updated, Choose your desired server.", ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());
        assertEquals("4/4", progressText(progress));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_test_btn).getVisibility());
        for (ServerConfiguration stored : DbHelper.getInstance(activity).getAll()) {
            // The country is the failure message; the check holds only when the ping is -1 for
            // Closed and for no other server.
            assertEquals(stored.getCountry(), stored.getCountry().equals("Closed"), stored.getPing_time() == -1);
            // Together with the check above, this shows that every row was rewritten from its
            // stored 0.
            assertTrue(stored.getPing_time() != 0);
        }
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // Position 3 is Closed, shown as Expired in red; position 2 is Germany, a reachable
        // loopback server shown in green.
        TextView closedPing = rows.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_speed);
        assertEquals("Expired", closedPing.getText().toString());
        assertEquals(activity.getColor(R.color.ping_red), closedPing.getCurrentTextColor());
        TextView germanyPing = rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_speed);
        assertEquals(activity.getColor(R.color.ping_green), germanyPing.getCurrentTextColor());
    }

    @Test
    public void cancellingTheSpeedTestBringsTheButtonsBack() {
        ChangeServerActivity activity = openServerList(true);
        activity.findViewById(R.id.speed_test_btn).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancel is pressed right after the start, and the 1500 ms run lets pending work settle
        // before the checks.
        progress.findViewById(R.id.cancelButton).performClick();
        Host.runFor(1500);
        assertFalse(progress.isShowing());
        assertTrue(activity.findViewById(R.id.speed_test_btn).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.speed_test_btn).getVisibility());
        // No toast means that cancelling suppressed the completion message.
        assertEquals(null, ShadowToast.getLatestToast());

        // A second run after the cancel must still reach completion, so a cancel cannot leave the
        // speed test stuck.
        activity.findViewById(R.id.speed_test_btn).performClick();
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 15000));
        assertTrue(activity.findViewById(R.id.speed_test_btn).isEnabled());
    }

    @Test
    public void fastestRowReturnsOneOfTheFirstTwoReachableServers() {
        ChangeServerActivity activity = openServerList(true);
        clickRow(activity, 1);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(activity::isFinishing, 15000));
        // Germany, Closed, then Japan as the second reachable one: three of four done.
        assertEquals("75%", progressText(progress));
        // Either Germany or Japan may win, depending on timing; the winner is both returned and
        // saved as the chosen server.
        assertTrue(Set.of("Germany", "Japan").contains(returned(activity).getCountry()));
        assertTrue(Set.of("Germany", "Japan").contains(new SharedPreference(activity).getServer().getCountry()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void suggestedRowReturnsTheTopScoreServer() {
        ChangeServerActivity activity = openServerList(true);
        clickRow(activity, 0);
        assertTrue(activity.isFinishing());
        // The suggested entry carries Japan's config and score 900, the highest of 500, 100, 900
        // and 700, but under the label "Suggested Server".
        ServerConfiguration suggested = returned(activity);
        assertEquals(900, suggested.getScore());
        assertEquals("Suggested Server", suggested.getCountry());
        assertEquals(servers.get(2).getConfig_base64(), suggested.getConfig_base64());
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // Binding position 4 into a fresh holder of view type 2 shows that the listed Japan row
        // still reads Japan, so the label applies only to the returned entry.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rows.getAdapter();
        RecyclerView.ViewHolder japanRow = adapter.createViewHolder(rows, 2);
        adapter.bindViewHolder(japanRow, 4);
        assertEquals("Japan", ((TextView) japanRow.itemView.findViewById(R.id.tv_country_name)).getText().toString());
    }

    @Test
    public void withAnEmptyListEachShowsItsToast() {
        ChangeServerActivity activity = openServerList(false);
        activity.findViewById(R.id.speed_test_btn).performClick();
        // Each of the three entry points reports the empty list with its own toast, and none of
        // them finishes the activity.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There are no servers in the list"));
        // The reset makes the next assertion read the toast from the fastest row, not the one left
        // by the speed test button.
        ShadowToast.reset();
        clickRow(activity, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("There are no servers in the list"));
        clickRow(activity, 0);
        assertEquals("No valid server found, Please check your network connection", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /** Home's server block opens the list; the tapped row comes back, is shown and connected. */
    @Test
    public void tappedRowIsShownOnHomeAndConnected() {
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).save(servers);
        ControllerActivity home = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        // Dismisses the dialog home shows at start, so the clicks below reach the home views.
        TestSupport.pressOk();
        home.findViewById(R.id.server_selection_block).performClick();
        // The list is started from the exact intent home sent, and its result goes back to home as
        // the answer to that request.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        ChangeServerActivity list = Robolectric.buildActivity(ChangeServerActivity.class, open).setup().get();
        // Position 2 is Germany, the first stored server.
        clickRow(list, 2);
        shadowOf(home).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        assertEquals("Germany", ((TextView) home.findViewById(R.id.server_flag_name)).getText().toString());
        // Receiving the row starts a connection, which first requests consent; answering RESULT_OK
        // lets it connect.
        Intent consent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(consent, Activity.RESULT_OK, null);
        assertTrue(Host.runUntil(() -> V2rayController.getConnectionState() == ConnectionState.V2RAY_CONNECTED, 5000));
        assertEquals("Germany", new SharedPreference(home).getServer().getCountry());
    }

    @Test
    public void homeWithTheFastestEntryConnectsToOneOfTheFirstTwoReachable() {
        DbHelper.getInstance(RuntimeEnvironment.getApplication()).save(servers);
        // The saved choice is an entry named Fastest Server with no config set, so connecting must
        // ping the list and save a real server in its place.
        ServerConfiguration fastest = new ServerConfiguration();
        fastest.setCountry("Fastest Server");
        fastest.setHostname("Fastest Server");
        fastest.setIp_address("High Speed Location");
        fastest.setCountryShort("fast");
        new SharedPreference(RuntimeEnvironment.getApplication()).saveServer(fastest);
        ControllerActivity home = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        TestSupport.pressOk();
        home.findViewById(R.id.connection_button_block).performClick();
        // The consent request started by the connect button is answered RESULT_OK at once.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(Host.runUntil(() -> V2rayController.getConnectionState() == ConnectionState.V2RAY_CONNECTED, 15000));
        assertTrue(Set.of("Germany", "Japan").contains(new SharedPreference(home).getServer().getCountry()));
        // The progress ends at 75%, the same as on the list screen's fastest row.
        assertEquals("75%", progressText(progress));
    }

    @Test
    public void updaterReportsInListOrderAndCancelStopsWithoutCompletion() {
        // Logs each update as index, country and "up" for a positive time or the raw time
        // otherwise, for example "1 Closed -1".
        List<String> events = new ArrayList<>();
        ServerInfoUpdater updater = new ServerInfoUpdater(RuntimeEnvironment.getApplication(), servers);
        updater.setPingUpdateListener(new ServerInfoUpdater.PingUpdateListener() {
            @Override
            public void onPingUpdate(int index, ServerConfiguration server) {
                events.add(index + " " + server.getCountry() + " " + (server.getPing_time() > 0 ? "up" : server.getPing_time()));
                // The sixth event is the first update of the second run, after four updates and
                // "complete" from the first run, so only the second run is cancelled.
                if (events.size() == 6) updater.cancelPingUpdate();
            }

            @Override
            public void onPingUpdateComplete() {
                events.add("complete");
            }
        });
        updater.updateConfigurationsPingTimes();
        assertTrue(Host.runUntil(() -> events.contains("complete"), 15000));
        // Updates arrive in list order 0 to 3, one per server, before a single completion.
        assertEquals(List.of("0 Germany up", "1 Closed -1", "2 Japan up", "3 France up", "complete"), events);

        // The cancel from inside the first update stops the rest: after 2000 ms only event 5 has
        // been added and there is no completion.
        updater.updateConfigurationsPingTimes();
        Host.runFor(2000);
        assertEquals(6, events.size());
        assertEquals("0 Germany up", events.get(5));

        // After resetCancelPingUpdate the third run is not cancelled, because the listener cancels
        // only at size 6; it adds four updates and "complete", 6 + 5 = 11 events.
        updater.resetCancelPingUpdate();
        updater.updateConfigurationsPingTimes();
        assertTrue(Host.runUntil(() -> events.size() == 11, 15000));
        assertEquals("complete", events.get(10));
    }
}
