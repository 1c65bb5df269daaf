/*
 * Runs the VPN session. Each start intent tears down any running tunnel, builds a new one that
 * routes all IPv4 traffic, hands its descriptor to the core and, on success, posts a ticker that
 * broadcasts state, duration and per-second traffic. Every failure and every stop goes through
 * stopConnection, which stops the core, closes the tunnel, broadcasts the disconnected state and
 * ends the service. The connection state lives in the shared V2rayCoreManager singleton. The
 * descriptor and the seconds count live here and are touched only from main-thread callbacks and
 * the main-looper handler.
 */
package com.obneto.lib.v2ray.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obneto.lib.v2ray.core.V2rayCoreManager;
import com.obneto.lib.v2ray.core.V2rayCoreManager.ConnectionState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The VPN service: builds the tunnel, runs the V2Ray core on it and reports the connection every
 * second with the V2RAY_CONNECTION_INFO broadcast.
 */
public class V2rayVPNService extends VpnService {
    /**
     * Intent keys and command values read by onStartCommand; V2rayController builds its intents
     * from these same constants.
     */
    public static final String EXTRA_COMMAND = "COMMAND";
    public static final String EXTRA_REMARK = "REMARK";
    public static final String EXTRA_CONFIG = "CONFIG";
    public static final String EXTRA_BLOCKED_APPS = "BLOCKED_APPS";
    public static final String COMMAND_START = "START";
    public static final String COMMAND_STOP = "STOP";
    public static final String CONNECTION_INFO_ACTION = "V2RAY_CONNECTION_INFO";

    private static final String TAG = "V2rayVPNService";
    private static final String CHANNEL_ID = "v2ray_connection";
    private static final int NOTIFICATION_ID = 1;

    private final V2rayCoreManager core = V2rayCoreManager.getInstance();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ParcelFileDescriptor tunInterface;
    private long connectedSeconds;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            connectedSeconds++;
            sendConnectionInfo(formatSpeed(core.getUploadedBytes()), formatSpeed(core.getDownloadedBytes()));
            // Reschedules itself once a second. stopTunnel removes it and each start posts it
            // again, so at most one chain runs. The core's byte counts are since the previous
            // query, so one query per second gives bytes per second.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any command other than START stops the connection.
        if (intent != null && COMMAND_START.equals(intent.getStringExtra(EXTRA_COMMAND))) {
            startConnection(intent.getStringExtra(EXTRA_REMARK), intent.getStringExtra(EXTRA_CONFIG),
                    intent.getStringArrayListExtra(EXTRA_BLOCKED_APPS));
        } else {
            stopConnection();
        }
        return START_NOT_STICKY;
    }

    private void startConnection(String remark, String config, ArrayList<String> blockedApps) {
        // Clears a tunnel and ticker left by an earlier start, so a second START replaces the
        // session instead of running two.
        stopTunnel();
        core.setConnectionState(ConnectionState.V2RAY_CONNECTING);
        startForeground(NOTIFICATION_ID, buildNotification(remark));
        Builder builder = new Builder()
                .setSession(remark == null ? "" : remark)
                .setMtu(1500)
                .addAddress("10.10.14.1", 24)
                .addRoute("0.0.0.0", 0);
        try {
            if (blockedApps != null) {
                // An unknown package name makes addDisallowedApplication throw; the catch below
                // then leaves tunInterface null, which stops the connection.
                for (String app : blockedApps) builder.addDisallowedApplication(app);
            }
            // establish returns null when the app has no VPN permission, which the check below
            // also treats as failure.
            tunInterface = builder.establish();
        } catch (Exception e) {
            Log.e(TAG, "Cannot build the tunnel: " + e.getMessage());
        }
        if (tunInterface == null || !core.startCore(config, tunInterface.getFd())) {
            stopConnection();
            return;
        }
        core.setConnectionState(ConnectionState.V2RAY_CONNECTED);
        connectedSeconds = 0;
        sendConnectionInfo(formatSpeed(0), formatSpeed(0));
        handler.postDelayed(ticker, 1000);
    }

    private void stopConnection() {
        stopTunnel();
        core.setConnectionState(ConnectionState.V2RAY_DISCONNECTED);
        sendConnectionInfo(formatSpeed(0), formatSpeed(0));
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf();
    }

    private void stopTunnel() {
        handler.removeCallbacks(ticker);
        core.stopCore();
        if (tunInterface != null) {
            try {
                tunInterface.close();
            } catch (IOException e) {
                Log.w(TAG, "Cannot close the tunnel: " + e.getMessage());
            }
            tunInterface = null;
        }
    }

    @Override
    public void onRevoke() {
        stopConnection();
    }

    @Override
    public void onDestroy() {
        // Unlike stopConnection, sends no broadcast and leaves the connection state as it was.
        stopTunnel();
        super.onDestroy();
    }

    private void sendConnectionInfo(String upload, String download) {
        // setPackage limits the broadcast to receivers in this app.
        Intent info = new Intent(CONNECTION_INFO_ACTION).setPackage(getPackageName());
        info.putExtra("STATE", core.getConnectionState());
        // Example: 3725 seconds gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, so
        // 01:02:05.
        info.putExtra("DURATION", String.format(Locale.US, "%02d:%02d:%02d",
                connectedSeconds / 3600, connectedSeconds / 60 % 60, connectedSeconds % 60));
        info.putExtra("UPLOAD_TRAFFIC", upload);
        info.putExtra("DOWNLOAD_TRAFFIC", download);
        sendBroadcast(info);
    }

    /** Bytes of the last second as a speed text, e.g. 0 B/s, 1.5 KB/s. */
    static String formatSpeed(long bytesPerSecond) {
        // Example: 1023 gives 1023 B/s, 1536 gives 1.5 KB/s and 1572864 gives 1.5 MB/s.
        if (bytesPerSecond < 1024) return bytesPerSecond + " B/s";
        if (bytesPerSecond < 1024 * 1024) return String.format(Locale.US, "%.1f KB/s", bytesPerSecond / 1024.0);
        return String.format(Locale.US, "%.1f MB/s", bytesPerSecond / (1024.0 * 1024.0));
    }

    private Notification buildNotification(String remark) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel name falls back to VPN when V2rayController.init has not set a title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    core.getNotificationTitle() == null ? "VPN" : core.getNotificationTitle(),
                    NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(core.getNotificationIconResId())
                .setContentTitle(core.getNotificationTitle())
                .setContentText(remark)
                .setOngoing(true)
                .build();
    }
}
