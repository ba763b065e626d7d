package hu.garvetro.weatherflow.util;

/**
 * RequestCodes and ResultCodes for Intents
 */
public class IntentUtils {

    public static final int SETTINGS_REQUEST = 123;

    /**
     * 1 and 2 stay clear of RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int CHANGED = 1;

    public static final int UNCHANGED = 2;

}
