/*
 * Stand-in for the Google Play licensing library (LVL), which is not served by any registry.
 * It stands for a licence server, so it always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {

    public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
    }
}
