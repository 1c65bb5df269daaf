/*
 * Runs the app's start-up once: it opens four loopback sockets on ports 10801 to 10804, serves the
 * server-list file over local HTTP and points AppSettings.SERVER_LIST_URL at it before Host.start
 * creates the app. It launches the package's launcher activity, closes any start dialog and lets 3
 * s pass, then prints the splash's texts and saves its picture. It waits up to 8 s for the splash
 * to start the next activity and repeats the same steps for Home with 500 ms. The list server is
 * closed by try-with-resources, and the sockets are closed in finally.
 */
package com.obneto.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import stubs.ServerListServer;

/**
 * Starts the app the way its host does: the launcher activity of the manifest, the splash, then
 * Home. It prints what each screen shows and saves a picture of each under target/screens.
 * Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // The V2Ray servers of the sample list listen on these ports of this machine; 10809 stays
        // closed.
        List<ServerSocket> v2rayServers = new ArrayList<>();
        // The bound is inclusive, so four sockets with backlog 50 are opened, and each binds to
        // loopback only.
        for (int port = 10801; port <= 10804; port++) {
            v2rayServers.add(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        }
        // Port 0 lets the system pick a free port, and url() reads the port that was actually
        // bound.
        try (ServerListServer listServer = new ServerListServer(Paths.get("stubs/server-list/servers.json"), 0)) {
            // This is assigned before Host.start, so anything the app reads during start-up
            // already sees the local list.
            AppSettings.SERVER_LIST_URL = listServer.url();
            Application app = Host.start();

            Activity splash = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            closeStartDialog("Splash");
            // The looper moves in 20 ms steps, and started services are driven between them.
            Host.runFor(3000);
            show("Splash", splash);

            // Peek leaves the intent queued, so the next line can still take it.
            Host.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 8000);
            Activity home = launch(shadowOf(splash).getNextStartedActivity());
            closeStartDialog("Home");
            Host.runFor(500);
            show("Home", home);
        } finally {
            for (ServerSocket socket : v2rayServers) socket.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, because the activity class is loaded from
        // that name; setup() takes it through create, start, resume and visible.
        Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    private static void closeStartDialog(String screen) {
        // Only the newest dialog is looked at, and it is cast to AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return;
        System.out.println("[" + screen + "] start dialog: " + shadowOf(dialog).getTitle() + " / "
                + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void show(String screen, Activity activity) throws Exception {
        System.out.println("[" + screen + "] " + activity.getClass().getSimpleName() + " shows:\n"
                + Host.texts(activity.getWindow().getDecorView()) + "[" + screen + "] picture: "
                + Host.savePng(activity, screen.toLowerCase()));
    }
}
