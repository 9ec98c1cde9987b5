/*
 * Stand-in for the ThreatMetrix device-profiling SDK, which no registry here serves: only the
 * members that the payment screen calls. It collects nothing from the device.
 */
package com.threatmetrix.TrustDefender;

public class TMXProfilingOptions {

    String sessionId;

    public TMXProfilingOptions setSessionID(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
}
