/*
 * Each call to updateConfigurationsPingTimes starts a new worker thread and bumps the run counter.
 * The worker stores each delay in the server's ping_time and posts the listener calls through
 * deliver, which drops them unless the run is still the latest and no cancel is set. Once
 * cancelPingUpdate is called, cancelled stays true and every later run delivers nothing until
 * resetCancelPingUpdate.
 */
package com.obneto.vpn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.obneto.lib.v2ray.core.V2rayCoreManager;
import com.obneto.vpn.model.ServerConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Measures the delay of each server of the given list, in list order, on a worker thread, and
 * reports each result and the end of the run on the main thread.
 */
public class ServerInfoUpdater {

    public interface PingUpdateListener {
        void onPingUpdate(int index, ServerConfiguration server);

        void onPingUpdateComplete();
    }

    private final List<ServerConfiguration> servers;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PingUpdateListener listener;
    private volatile boolean cancelled;
    // Results of an earlier run that arrive after a new run started are dropped.
    private volatile int run;
    private Thread worker;

    public ServerInfoUpdater(Context context, List<ServerConfiguration> servers) {
        this.servers = servers;
    }

    public void setPingUpdateListener(PingUpdateListener listener) {
        this.listener = listener;
    }

    public void updateConfigurationsPingTimes() {
        // Example: a second call makes run 2, so after its current measurement the first worker
        // sees thisRun 1 != 2 and returns without storing it.
        final int thisRun = ++run;
        worker = new Thread(() -> {
            for (int i = 0; i < servers.size(); i++) {
                ServerConfiguration server = servers.get(i);
                long delay = measure(server);
                if (cancelled || thisRun != run) return;
                server.setPing_time(delay);
                final int index = i;
                deliver(thisRun, () -> listener.onPingUpdate(index, server));
            }
            deliver(thisRun, () -> listener.onPingUpdateComplete());
        }, "ServerInfoUpdater");
        worker.start();
    }

    private void deliver(int thisRun, Runnable call) {
        mainHandler.post(() -> {
            // Checked again on the main thread, because a cancel or a new run can happen between
            // posting and running.
            if (!cancelled && thisRun == run && listener != null) call.run();
        });
    }

    private static long measure(ServerConfiguration server) {
        try {
            String config = new String(Base64.decode(server.getConfig_base64(), Base64.DEFAULT), StandardCharsets.UTF_8);
            return V2rayCoreManager.getInstance().getV2rayServerDelay(config);
        } catch (RuntimeException e) {
            // Bad Base64 makes decode throw IllegalArgumentException, which gives the same -1 as a
            // failed measurement.
            return -1;
        }
    }

    public void cancelPingUpdate() {
        cancelled = true;
    }

    public void cancelPingTask() {
        if (worker != null) worker.interrupt();
    }

    public void resetCancelPingUpdate() {
        cancelled = false;
    }
}
