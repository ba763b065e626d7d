/*
 * License check contract: a handler gets allow or dontAllow callbacks and a server-validity query.
 */
package hu.garvetro.weatherflow.license;

import android.content.Context;

public interface ServerValidator {
    public interface ServerValiditionHandler {
        boolean isValidByServer();

        void dontAllow();

        void allow();
    }

    void check(Context context, ServerValiditionHandler handler);
}
