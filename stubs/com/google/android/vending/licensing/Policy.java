/*
 * Stand-in for the Google Play licensing library (LVL), which is not served by any registry.
 * It stands for a licence server, so it always refuses.
 */
package com.google.android.vending.licensing;

public interface Policy {

    int LICENSED = 0x0100;

    int NOT_LICENSED = 0x0231;

    int RETRY = 0x0123;
}
