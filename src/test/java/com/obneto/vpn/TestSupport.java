package com.obneto.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Base64;

import com.obneto.lib.v2ray.core.V2rayCoreManager;
import com.obneto.vpn.db.DbHelper;
import com.obneto.vpn.model.ServerConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Shared set-up of the tests: fresh app singletons, server lists and V2Ray servers on this machine. */
final class TestSupport {
    private TestSupport() {
    }

    /** Robolectric gives every test a new app; the app's singletons must follow it. */
    static void resetSingletons() throws Exception {
        // Clears DbHelper's static instance, so the next getInstance opens the database of this
        // test's app.
        Field db = DbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        // The core manager is also static. A connected state left over from another test would
        // change the home screen.
        V2rayCoreManager.getInstance().setConnectionState(V2rayCoreManager.ConnectionState.V2RAY_DISCONNECTED);
    }

    /** A listening socket on this machine that stands in for a V2Ray server. */
    static ServerSocket v2rayServer() throws IOException {
        // Port 0 takes a free port, bound to loopback only. Nothing reads from it, but the backlog
        // of 50 still accepts TCP connects, which is what the pings time.
        return new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** A free port where nothing listens. */
    static int closedPort() throws IOException {
        // The socket closes on return, so the port is free and connects to it are refused.
        try (ServerSocket socket = v2rayServer()) {
            return socket.getLocalPort();
        }
    }

    static String config(int port) throws Exception {
        JSONObject vnext = new JSONObject().put("address", "127.0.0.1").put("port", port);
        JSONObject outbound = new JSONObject().put("protocol", "vless")
                .put("settings", new JSONObject().put("vnext", new JSONArray().put(vnext)));
        return new JSONObject().put("outbounds", new JSONArray().put(outbound)).toString();
    }

    /** One server of a list, named by its country, whose outbound is the given port. */
    static JSONObject server(String country, int port, int score, boolean starred) throws Exception {
        // The country needs at least two letters: "Germany" gives short code "GE" and hostname
        // "germany". NO_WRAP keeps the base64 on one line.
        return new JSONObject().put("ip_address", "127.0.0.1").put("protocol", "vless").put("country", country)
                .put("config_base64", Base64.encodeToString(config(port).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .put("ping_time", 0).put("country_short", country.substring(0, 2).toUpperCase())
                .put("hostname", country.toLowerCase()).put("message", "").put("score", score).put("is_starred", starred);
    }

    /** The server that the app parses from such a list entry, with the given stored ping time. */
    static ServerConfiguration stored(JSONObject o, long pingTime) throws Exception {
        // Argument order must match the ten-argument constructor. Swapping strings compiles and
        // goes unnoticed.
        return new ServerConfiguration(o.getString("ip_address"), o.getString("protocol"), o.getString("country"),
                o.getString("config_base64"), pingTime, o.getString("country_short"), o.getString("hostname"),
                o.getString("message"), o.getInt("score"), o.getBoolean("is_starred"));
    }

    static Path listFile(JSONObject... servers) throws IOException {
        Path file = Files.createTempFile("servers", ".json");
        JSONArray array = new JSONArray();
        for (JSONObject server : servers) array.put(server);
        Files.writeString(file, array.toString());
        // Removed when the JVM exits, not when the test ends.
        file.toFile().deleteOnExit();
        return file;
    }

    /** Presses a button of the newest dialog, e.g. OK of the start dialog. */
    static void pressDialogButton(int which) {
        // The cast fails if the newest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        // Runs the work the click posted to the main looper before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void pressOk() {
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }
}
