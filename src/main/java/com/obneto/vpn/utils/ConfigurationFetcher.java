/*
 * Fetches the server list on a single worker thread. download reads the whole response body from
 * AppSettings.SERVER_LIST_URL, and parse turns the JSON array into ServerConfiguration objects.
 * The outcome of the last attempt is posted to the main thread as one callback. A non-200 status
 * or bad JSON gives onConfigurationFailed, and other I/O errors give onNetworkFailure.
 */
package com.obneto.vpn.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obneto.vpn.AppSettings;
import com.obneto.vpn.interfaces.ConfigurationCallback;
import com.obneto.vpn.model.ServerConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the server list from AppSettings.SERVER_LIST_URL off the main thread and reports the
 * result on the main thread.
 */
public class ConfigurationFetcher {
    /**
     * Applies to the connect and to each read separately, so a slow download can take longer than
     * this in total.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * One thread, so fetches run one after another in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ConfigurationFetcher(Context context) {
    }

    public void fetchConfiguration(ConfigurationCallback callback) {
        fetchConfigurationWithRetries(callback, 1);
    }

    /**
     * Tries up to retries times; only the last failure is reported.
     */
    public void fetchConfigurationWithRetries(ConfigurationCallback callback, int retries) {
        executor.execute(() -> {
            Runnable result = null;
            // Math.max makes retries of 0 or less still try once. With 3, a failure, a failure and
            // then a success report only the success.
            for (int attempt = 0; attempt < Math.max(1, retries); attempt++) {
                try {
                    List<ServerConfiguration> servers = parse(download());
                    result = () -> callback.onConfigurationSuccess(servers);
                    break;
                } catch (HttpStatusException | JSONException e) {
                    String message = "Failed to load the server list: " + e.getMessage();
                    result = () -> callback.onConfigurationFailed(message);
                } catch (IOException e) {
                    String message = "Cannot reach the server list: " + e.getMessage();
                    result = () -> callback.onNetworkFailure(message);
                }
            }
            mainHandler.post(result);
        });
    }

    private static String download() throws IOException {
        // The setting is read on each attempt, so a change to SERVER_LIST_URL applies from the
        // next attempt.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppSettings.SERVER_LIST_URL).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }

    private static List<ServerConfiguration> parse(String body) throws JSONException {
        // The body must be a JSON array at the top level, or this throws JSONException.
        JSONArray array = new JSONArray(body);
        List<ServerConfiguration> servers = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // A missing ip_address, country or config_base64 throws JSONException and fails the
            // whole list; the other keys fall back to an empty string, 0 or false.
            servers.add(new ServerConfiguration(o.getString("ip_address"), o.optString("protocol"),
                    o.getString("country"), o.getString("config_base64"), o.optLong("ping_time", 0),
                    o.optString("country_short"), o.optString("hostname"), o.optString("message"),
                    o.optInt("score", 0), o.optBoolean("is_starred", false)));
        }
        return servers;
    }

    private static class HttpStatusException extends IOException {
        HttpStatusException(String message) {
            super(message);
        }
    }
}
