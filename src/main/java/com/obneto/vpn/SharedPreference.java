/*
 * Persists one chosen server and a last-update timestamp in a private SharedPreferences file.
 * saveServer writes each server field under its own key, and getServer rebuilds a
 * ServerConfiguration from those keys, filling any absent key with a fixed default.
 * isPrefsHasServer tells callers whether a server was ever saved. The timestamp is kept apart from
 * the server fields and written through its own editor.
 */
package com.obneto.vpn;

import android.content.Context;
import android.content.SharedPreferences;

import com.obneto.vpn.model.ServerConfiguration;

public class SharedPreference {

    private final SharedPreferences mPreference;

    /**
     * One editor is created in the constructor and reused by every saveServer call, so its pending
     * puts build up until commit runs.
     */
    private final SharedPreferences.Editor mPrefEditor;

    private static final String APP_PREFS_NAME = "AlbaVPNPreference";

    private static final String SERVER_IP_ADDRESS = "server_ip";
    private static final String SERVER_COUNTRY = "server_country";
    private static final String SERVER_PROTOCOL = "server_protocol";
    private static final String SERVER_CONFIG_DATA = "server_config_base64";
    private static final String SERVER_PING_TIME = "server_ping_time";
    private static final String SERVER_COUNTRY_SHORT = "server_country_short";
    private static final String SERVER_HOSTNAME = "hostname";

    public SharedPreference(Context context) {
        mPreference = context.getSharedPreferences(APP_PREFS_NAME, Context.MODE_PRIVATE);
        mPrefEditor = mPreference.edit();
    }


    public void saveServer(ServerConfiguration server) {
        mPrefEditor.putString(SERVER_IP_ADDRESS, server.getIp_address());
        mPrefEditor.putString(SERVER_COUNTRY, server.getCountry());
        mPrefEditor.putString(SERVER_PROTOCOL, server.getProtocol());
        mPrefEditor.putString(SERVER_CONFIG_DATA, server.getConfig_base64());
        mPrefEditor.putLong(SERVER_PING_TIME, server.getPing_time());
        mPrefEditor.putString(SERVER_COUNTRY_SHORT, server.getCountryShort());
        mPrefEditor.putString(SERVER_HOSTNAME, server.getHostname());
        // commit writes synchronously on the calling thread, and its success flag is ignored here.
        mPrefEditor.commit();
    }

    public ServerConfiguration getServer() {
        String hostname = mPreference.getString(SERVER_HOSTNAME, "Japan");
        String ipAddress = mPreference.getString(SERVER_IP_ADDRESS, "x.x.x.x");
        String protocol = mPreference.getString(SERVER_PROTOCOL, "vless");
        String country = mPreference.getString(SERVER_COUNTRY, "Japan");
        // The default is the four-letter text "null", not a Java null reference.
        String configBase64 = mPreference.getString(SERVER_CONFIG_DATA, "null");
        long pingTime = mPreference.getLong(SERVER_PING_TIME, 10L);
        String countryShort = mPreference.getString(SERVER_COUNTRY_SHORT, "JP");
        return new ServerConfiguration(hostname,ipAddress,protocol,country,configBase64,pingTime,countryShort);
    }

    public Boolean isPrefsHasServer(){
        // Only the IP key is checked, so a file that holds other server keys but no IP counts as
        // having no server.
        return mPreference.contains(SERVER_IP_ADDRESS);
    }

    private static final String LAST_UPDATE_TIMESTAMP = "last_update_timestamp";

    public void saveLastUpdateTimestamp(long timestamp) {
        SharedPreferences.Editor editor = mPreference.edit();
        editor.putLong(LAST_UPDATE_TIMESTAMP, timestamp);
        // A fresh editor with apply queues the write in the background, unlike the synchronous
        // commit in saveServer.
        editor.apply();
    }

    public long getLastUpdateTimestamp() {
        // Returns 0 until a timestamp has been saved.
        return mPreference.getLong(LAST_UPDATE_TIMESTAMP, 0);
    }
}
