/*
 * STAND-IN for the tun device, which is the host's: a Robolectric shadow of VpnService.Builder
 * that records what the VPN service asks for and hands out the descriptor of a temporary file as
 * the tunnel interface.
 */
package stubs;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** What the tunnels were built with, e.g. "address 10.10.14.1/24", "session Default". */
    public static final List<String> calls = new ArrayList<>();

    @RealObject
    private VpnService.Builder realBuilder;

    @Implementation
    protected VpnService.Builder setSession(String session) {
        calls.add("session " + session);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder setMtu(int mtu) {
        calls.add("mtu " + mtu);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        calls.add("address " + address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        calls.add("route " + address + "/" + prefixLength);
        return realBuilder;
    }

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) {
        calls.add("disallowed " + packageName);
        return realBuilder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        // Unlike Android, which returns null when the app is not prepared, this always opens a
        // fresh temporary file.
        File tun = File.createTempFile("tun", ".dev");
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }
}
