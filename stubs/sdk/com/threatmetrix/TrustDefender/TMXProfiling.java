/*
 * Stand-in for the ThreatMetrix device-profiling SDK, which no registry here serves: only the
 * members that the payment screen calls. It collects nothing from the device.
 */
package com.threatmetrix.TrustDefender;

public class TMXProfiling {

    private static TMXProfiling instance;
    private TMXConfig config;

    public static synchronized TMXProfiling getInstance() {
        if (instance == null) {
            instance = new TMXProfiling();
        }
        return instance;
    }

    public void init(TMXConfig config) {
        this.config = config;
    }

    /**
     * Profiles under the given session id and reports the result to the notifier before returning
     * the handle; without init, or without a context and org id, the status is a configuration
     * error.
     */
    public TMXProfilingHandle profile(TMXProfilingOptions options, TMXEndNotifier notifier) {
        TMXStatusCode status = config != null && config.context != null && config.orgId != null
                ? TMXStatusCode.TMX_OK : TMXStatusCode.TMX_ConfigurationError;
        TMXProfilingHandle handle = new TMXProfilingHandle(options.sessionId);
        // The notifier runs on the caller's thread before profile returns, unlike ThreatMetrix,
        // which profiles in the background and calls the notifier later.
        notifier.complete(new TMXProfilingHandle.Result(options.sessionId, status));
        return handle;
    }
}
