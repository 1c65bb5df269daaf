/*
 * Tests connecting and disconnecting through the home screen, the V2rayController start and stop
 * calls, V2rayVPNService's broadcasts and server delay measurement, using loopback sockets as
 * V2Ray servers. openHomeWithSavedServer saves a Germany server whose config targets a given port,
 * opens ControllerActivity and presses OK on its start dialog. connect presses the connect button
 * and answers the consent request. The home field is set by openHomeWithSavedServer and read by
 * text, visibility and connect, so that method must run first.
 */
package com.obneto.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obneto.lib.v2ray.V2rayController;
import com.obneto.lib.v2ray.core.V2rayCoreManager;
import com.obneto.lib.v2ray.core.V2rayCoreManager.ConnectionState;
import com.obneto.lib.v2ray.services.V2rayVPNService;
import com.obneto.vpn.model.ServerConfiguration;
import com.obneto.vpn.view.activities.ControllerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.ShadowVpnServiceBuilder;

@RunWith(RobolectricTestRunner.class)
public class V2rayTest {
    /**
     * Set by openHomeWithSavedServer; the helpers below read it and need it set.
     */
    private ControllerActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        Host.start();
    }

    private void openHomeWithSavedServer(int port) throws Exception {
        // The config is encoded to Base64 without line wraps, the same way TestSupport.server
        // encodes list entries.
        String config = Base64.encodeToString(TestSupport.config(port).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        new SharedPreference(RuntimeEnvironment.getApplication())
                .saveServer(new ServerConfiguration("de-1", "127.0.0.1", "vless", "Germany", config, 0, "DE"));
        home = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        TestSupport.pressOk();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return home.findViewById(id).getVisibility();
    }

    /** Connect button, then the host's consent screen answered with OK. */
    private void connect() {
        home.findViewById(R.id.connection_button_block).performClick();
        // The consent request is the next activity started for a result, and answering RESULT_OK
        // lets the connection go ahead.
        Intent consent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(consent, Activity.RESULT_OK, null);
    }

    @Test
    public void connectShowsLiveStatusAndDisconnectStopsTheService() throws Exception {
        try (ServerSocket v2rayServer = TestSupport.v2rayServer()) {
            openHomeWithSavedServer(v2rayServer.getLocalPort());
            assertEquals("Germany", text(R.id.server_flag_name));
            connect();
            // The button text changes at once, before the service is running.
            assertEquals("Connecting...", text(R.id.connect_button_text));

            // Connected means that the service is running and the detail block has replaced the
            // connect button.
            assertTrue(Host.runUntil(() -> Host.runningService(V2rayVPNService.class) != null
                    && visibility(R.id.after_connection_detail_block) == View.VISIBLE, 5000));
            assertEquals(View.GONE, visibility(R.id.connection_button_block));
            assertEquals(ConnectionState.V2RAY_CONNECTED, V2rayController.getConnectionState());
            Notification notification = shadowOf(Host.runningService(V2rayVPNService.class)).getLastForegroundNotification();
            assertEquals("Obneto VPN", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Default", notification.extras.getString(Notification.EXTRA_TEXT));
            // The notification text and the VPN session name are both "Default", not the saved
            // server's country.
            assertTrue(ShadowVpnServiceBuilder.calls.contains("session Default"));

            // After 2500 ms the timer shows a non-zero time under a minute, and both speeds read 0
            // B/s because the test sends no traffic.
            Host.runFor(2500);
            assertTrue(text(R.id.vpn_connection_time).matches("00:00:[0-5][0-9]"));
            assertFalse(text(R.id.vpn_connection_time).equals("00:00:00"));
            assertEquals("0 B/s", text(R.id.upload_speed));
            assertEquals("0 B/s", text(R.id.download_speed));
            assertEquals("CONNECTED", text(R.id.connection_text_status));

            // Tapping the detail block asks for confirmation, and its positive button disconnects.
            home.findViewById(R.id.after_connection_detail_block).performClick();
            TestSupport.pressDialogButton(DialogInterface.BUTTON_POSITIVE);
            Host.runFor(300);
            assertNull(Host.runningService(V2rayVPNService.class));
            assertEquals(ConnectionState.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
            assertEquals(View.VISIBLE, visibility(R.id.connection_button_block));
            assertEquals(View.GONE, visibility(R.id.after_connection_detail_block));
        }
    }

    @Test
    public void unreachableServerShowsTryAnotherAndStaysDisconnected() throws Exception {
        // Nothing listens on the saved port, so the message is searched for in all texts of the
        // home window.
        openHomeWithSavedServer(TestSupport.closedPort());
        connect();
        assertTrue(Host.runUntil(() -> Host.texts(home.getWindow().getDecorView()).contains("Please try another one"), 5000));
        assertEquals(View.VISIBLE, visibility(R.id.connection_button_block));
        assertNull(Host.runningService(V2rayVPNService.class));
    }

    @Test
    public void noNetworkShowsTheToast() throws Exception {
        openHomeWithSavedServer(TestSupport.closedPort());
        // With no active network, the toast appears and no consent request is started.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.connection_button_block).performClick();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void delayIsMinusOneForAClosedPortAndForANonConfig() throws Exception {
        V2rayCoreManager core = V2rayCoreManager.getInstance();
        try (ServerSocket v2rayServer = TestSupport.v2rayServer()) {
            // A listening server gives a delay of at least 1, while a closed port, text that is
            // not JSON and a config with no outbounds each give -1.
            assertTrue(core.getV2rayServerDelay(TestSupport.config(v2rayServer.getLocalPort())) >= 1);
        }
        assertEquals(-1, core.getV2rayServerDelay(TestSupport.config(TestSupport.closedPort())));
        assertEquals(-1, core.getV2rayServerDelay("not a config"));
        assertEquals(-1, core.getV2rayServerDelay("{\"outbounds\":[]}"));
    }

    @Test
    public void serviceBroadcastsStateAndTrafficAndStopLeavesDisconnected() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> infos = new ArrayList<>();
        // Records every V2RAY_CONNECTION_INFO broadcast; the receiver is registered as not
        // exported, so only broadcasts from within the app reach it.
        ContextCompat.registerReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                infos.add(intent);
            }
        }, new IntentFilter("V2RAY_CONNECTION_INFO"), ContextCompat.RECEIVER_NOT_EXPORTED);
        try (ServerSocket v2rayServer = TestSupport.v2rayServer()) {
            V2rayController.StartV2ray(app, "Remark", TestSupport.config(v2rayServer.getLocalPort()), null);
            // The state is CONNECTING right after the call, before any service has run.
            assertEquals(ConnectionState.V2RAY_CONNECTING, V2rayController.getConnectionState());
            Host.driveServices();
            // One second of main looper time later, the last broadcast is CONNECTED with duration
            // 00:00:01 and zero traffic.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent last = infos.get(infos.size() - 1);
        assertEquals(ConnectionState.V2RAY_CONNECTED, last.getSerializableExtra("STATE"));
        assertEquals("00:00:01", last.getStringExtra("DURATION"));
        assertEquals("0 B/s", last.getStringExtra("UPLOAD_TRAFFIC"));
        assertEquals("0 B/s", last.getStringExtra("DOWNLOAD_TRAFFIC"));

        // Stopping sends a DISCONNECTED broadcast and removes the service.
        V2rayController.StopV2ray(app);
        Host.driveServices();
        last = infos.get(infos.size() - 1);
        assertEquals(ConnectionState.V2RAY_DISCONNECTED, last.getSerializableExtra("STATE"));
        assertEquals(ConnectionState.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
        assertNull(Host.runningService(V2rayVPNService.class));

        // A config that is not JSON leaves the state DISCONNECTED after the services run.
        V2rayController.StartV2ray(app, "Remark", "not a config", null);
        Host.driveServices();
        assertEquals(ConnectionState.V2RAY_DISCONNECTED, V2rayController.getConnectionState());
    }
}
