/*
 * Stand-in for the ThreatMetrix device-profiling SDK, which no registry here serves: only the
 * members that the payment screen calls. It collects nothing from the device.
 */
package com.threatmetrix.TrustDefender;

public enum TMXStatusCode {
    /**
     * Only these two codes exist here, whereas ThreatMetrix also reports network and connection
     * failures.
     */
    TMX_OK("Profiling completed"),
    TMX_ConfigurationError("Profiling was not configured");

    private final String desc;

    TMXStatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
