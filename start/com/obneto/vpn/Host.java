/*
 * Drives the app under Robolectric with a paused main looper. start clears the service map and
 * creates the Firebase init provider. runFor and runUntil repeat step, which sleeps 20 ms,
 * advances the main looper by 20 ms and then runs driveServices. driveServices takes every queued
 * service intent, creates one controller per class or reuses the stored one, and drops a service
 * once it stops itself. texts and savePng read an activity's decor view.
 */
package com.obneto.vpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the app under Robolectric: it creates the manifest's provider, runs
 * the services that the app starts and lets time pass on the main looper.
 */
public final class Host {
    /**
     * The map is keyed by service class name, holds at most one controller per class, and is
     * shared by driveServices and runningService.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private Host() {
    }

    public static Application start() {
        services.clear();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.obneto.vpn.firebaseinitprovider");
        return RuntimeEnvironment.getApplication();
    }

    /** Lets real and main-looper time pass together, running the services that get started. */
    public static void runFor(long millis) {
        // Looper time never runs ahead of real time: 3000 ms gives at most 150 steps, because each
        // step also spends time on its own work.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) step();
    }

    /** Runs until the condition holds; false when it still does not after timeoutMillis. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // The condition is checked before the deadline, so one that already holds returns true
            // even with a timeout of 0.
            if (System.currentTimeMillis() > end) return false;
            step();
        }
        return true;
    }

    private static void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the step still advances the looper.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        driveServices();
    }

    /** Delivers each started service's intent to its (created once) service. */
    @SuppressWarnings("unchecked")
    public static void driveServices() {
        Intent intent;
        // The loop ends only when the queue is empty, so services started while one is handled are
        // run in the same call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            try {
                if (controller == null) {
                    controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                    services.put(name, controller);
                } else {
                    // An existing controller gets the new intent instead of a second instance.
                    controller.withIntent(intent);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            // startCommand always receives flags 0 and startId 1.
            controller.startCommand(0, 1);
            // A service that called stopSelf is destroyed and removed, so its next start creates a
            // fresh one.
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                services.remove(name);
            }
        }
        // This runs what the services posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when the class was never started or has stopped itself.
     */
    public static Service runningService(Class<? extends Service> serviceClass) {
        ServiceController<? extends Service> controller = services.get(serviceClass.getName());
        return controller == null ? null : controller.get();
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because createBitmap throws for a width or
        // height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
