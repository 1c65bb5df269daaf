/*
 * Lets the app drive the VPN service through intents: StartV2ray and StopV2ray each send one
 * command intent to V2rayVPNService, which acts on it in onStartCommand, while init and
 * getConnectionState write and read the shared V2rayCoreManager singleton. init should run before
 * a start, because the service's notification takes its icon and title from that manager.
 */
package com.obneto.lib.v2ray;

import android.content.Context;
import android.content.Intent;

import com.obneto.lib.v2ray.core.V2rayCoreManager;
import com.obneto.lib.v2ray.services.V2rayVPNService;

import java.util.ArrayList;

/**
 * Entry point of the V2Ray library for the app: starts and stops the VPN service and tells the
 * connection state.
 */
public class V2rayController {

    /**
     * Keeps the icon and title of the connection notification.
     */
    public static void init(Context context, int iconResId, String appName) {
        V2rayCoreManager.getInstance().setNotificationInfo(iconResId, appName);
    }

    public static void StartV2ray(Context context, String remark, String config, ArrayList<String> blockedApps) {
        // Set before the intent is sent, so a state read right after this call already shows
        // connecting; the service sets it again itself.
        V2rayCoreManager.getInstance().setConnectionState(V2rayCoreManager.ConnectionState.V2RAY_CONNECTING);
        Intent intent = new Intent(context, V2rayVPNService.class)
                .putExtra(V2rayVPNService.EXTRA_COMMAND, V2rayVPNService.COMMAND_START)
                .putExtra(V2rayVPNService.EXTRA_REMARK, remark)
                .putExtra(V2rayVPNService.EXTRA_CONFIG, config)
                .putStringArrayListExtra(V2rayVPNService.EXTRA_BLOCKED_APPS, blockedApps);
        context.startService(intent);
    }

    public static void StopV2ray(Context context) {
        context.startService(new Intent(context, V2rayVPNService.class)
                .putExtra(V2rayVPNService.EXTRA_COMMAND, V2rayVPNService.COMMAND_STOP));
    }

    public static V2rayCoreManager.ConnectionState getConnectionState() {
        return V2rayCoreManager.getInstance().getConnectionState();
    }
}
