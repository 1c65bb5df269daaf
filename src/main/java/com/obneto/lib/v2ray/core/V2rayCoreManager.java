package com.obneto.lib.v2ray.core;

import libv2ray.Libv2ray;
import libv2ray.V2RayPoint;

/**
 * Holds the V2Ray core engine and the connection state shared by the controller, the VPN service
 * and the app.
 */
public final class V2rayCoreManager {

    public enum ConnectionState {
        V2RAY_CONNECTING, V2RAY_CONNECTED, V2RAY_DISCONNECTED
    }

    /**
     * Created lazily inside the synchronized getInstance, so one instance per process is shared by
     * the controller, the service and ServerInfoUpdater.
     */
    private static V2rayCoreManager instance;

    private final V2RayPoint v2RayPoint = new V2RayPoint();
    /**
     * Volatile so a state written on one thread is seen at once by readers on other threads.
     */
    private volatile ConnectionState connectionState = ConnectionState.V2RAY_DISCONNECTED;
    private int notificationIconResId;
    private String notificationTitle;

    private V2rayCoreManager() {
    }

    public static synchronized V2rayCoreManager getInstance() {
        if (instance == null) {
            instance = new V2rayCoreManager();
        }
        return instance;
    }

    /**
     * Delay in ms of the config's outbound, or -1 when it cannot be reached or is no config.
     */
    public long getV2rayServerDelay(String config) {
        try {
            // Any exception from the library becomes -1, which ServerInfoUpdater then stores as
            // the server's ping_time.
            return Libv2ray.measureOutboundDelay(config);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Runs the core with the config on the tunnel's descriptor; false when the core refuses it.
     */
    public boolean startCore(String config, int tunFd) {
        try {
            // True only if runLoop returns without throwing; on false the service tears the tunnel
            // down.
            v2RayPoint.runLoop(config, tunFd);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void stopCore() {
        v2RayPoint.stopLoop();
    }

    /** Bytes sent since the last call. */
    public long getUploadedBytes() {
        // The service calls this once a second, so the count it gets is shown as bytes per second.
        return v2RayPoint.queryStats("uplink");
    }

    /** Bytes received since the last call. */
    public long getDownloadedBytes() {
        return v2RayPoint.queryStats("downlink");
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public void setConnectionState(ConnectionState connectionState) {
        this.connectionState = connectionState;
    }

    public void setNotificationInfo(int iconResId, String title) {
        notificationIconResId = iconResId;
        notificationTitle = title;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }
}
