/*
 * Stand-in for the Google Play licensing library (LVL), which is not served by any registry.
 * It stands for a licence server, so it always refuses.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {

    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
