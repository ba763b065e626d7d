/*
 * Stand-in for the Google Play licensing library (LVL), which is not served by any registry.
 * It stands for a licence server, so it always refuses.
 */
package com.google.android.vending.licensing;

public class AESObfuscator implements Obfuscator {

    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
