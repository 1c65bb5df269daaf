package com.obneto.vpn.interfaces;

import com.obneto.vpn.model.ServerConfiguration;

import java.util.List;

/**
 * Result of a server-list fetch; called on the main thread.
 */
public interface ConfigurationCallback {
    void onConfigurationSuccess(List<ServerConfiguration> configurations);

    /**
     * A non-200 status or a body that is not the expected JSON.
     */
    void onConfigurationFailed(String errorMessage);

    /**
     * Connection or read errors.
     */
    void onNetworkFailure(String errorMessage);
}
