/*
 * Stand-in for the ThreatMetrix device-profiling SDK, which no registry here serves: only the
 * members that the payment screen calls. It collects nothing from the device.
 */
package com.threatmetrix.TrustDefender;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class TMXConfig {

    /**
     * The timeout, location flag, context and fpServer only sit here; of them this stub reads just
     * the context, whereas ThreatMetrix applies the timeout and location setting when it profiles.
     */
    long profileTimeoutMillis;
    boolean registerForLocationServices;
    Context context;
    String orgId;
    String fpServer;

    public TMXConfig setProfileTimeout(int timeout, TimeUnit unit) {
        this.profileTimeoutMillis = unit.toMillis(timeout);
        return this;
    }

    public TMXConfig setRegisterForLocationServices(boolean register) {
        this.registerForLocationServices = register;
        return this;
    }

    public TMXConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public TMXConfig setOrgId(String orgId) {
        this.orgId = orgId;
        return this;
    }

    public TMXConfig setFPServer(String fpServer) {
        this.fpServer = fpServer;
        return this;
    }
}
