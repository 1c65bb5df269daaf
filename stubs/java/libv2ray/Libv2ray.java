/*
 * STAND-IN for the native V2Ray core engine, which cannot be had here. It measures an outbound's
 * delay by opening a TCP connection to the first outbound of a V2Ray JSON config; the app's V2Ray
 * library calls it through V2rayCoreManager.
 */
package libv2ray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class Libv2ray {
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private Libv2ray() {
    }

    /**
     * Time in whole ms, rounded up (so a reachable server never gives 0), to open a TCP connection
     * to the config's first outbound; -1 when that fails or times out.
     *
     * @throws JSONException when the text is no config with an outbound address and port
     */
    public static long measureOutboundDelay(String config) throws JSONException {
        InetSocketAddress address = firstOutbound(config);
        long start = System.nanoTime();
        try (Socket socket = new Socket()) {
            socket.connect(address, CONNECT_TIMEOUT_MS);
            return Math.max(1, (System.nanoTime() - start + 999_999) / 1_000_000);
        } catch (IOException e) {
            return -1;
        }
    }

    /** Address and port of settings.vnext[0] (vmess, vless) or settings.servers[0] (trojan, shadowsocks). */
    static InetSocketAddress firstOutbound(String config) throws JSONException {
        JSONObject settings = new JSONObject(config).getJSONArray("outbounds").getJSONObject(0)
                .getJSONObject("settings");
        JSONArray targets = settings.has("vnext") ? settings.getJSONArray("vnext") : settings.getJSONArray("servers");
        JSONObject target = targets.getJSONObject(0);
        return new InetSocketAddress(target.getString("address"), target.getInt("port"));
    }
}
