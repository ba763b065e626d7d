/*
 * Stand-in for the Google Play licensing library (LVL), which is not served by any registry.
 * It stands for a licence server, so it always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    /** Always answers that the application is not licensed. */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(Policy.NOT_LICENSED);
    }
}
