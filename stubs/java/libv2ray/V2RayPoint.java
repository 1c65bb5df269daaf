/*
 * STAND-IN for the native V2Ray core engine's running instance. It checks the config and the
 * tunnel descriptor that it is started with; no packets pass through it here, so nothing is
 * counted.
 */
package libv2ray;

import org.json.JSONException;

public final class V2RayPoint {
    /** Starts the engine on the tunnel; the config must name an outbound. */
    public synchronized void runLoop(String config, int tunFd) throws JSONException {
        if (tunFd < 0) throw new IllegalArgumentException("no tunnel descriptor");
        Libv2ray.firstOutbound(config);
    }

    public synchronized void stopLoop() {
        // nothing runs inside the stand-in
    }

    /** Bytes in the given direction ("uplink" or "downlink") since the last query: none here. */
    public long queryStats(String direction) {
        return 0;
    }
}
