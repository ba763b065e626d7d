/*
 * Null-aware string helpers for emptiness, null replacement, capitalisation and repetition.
 */
package hu.garvetro.util;

/**
 * Static helpers for strings.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(String string) {
        // Null and the empty string both count as empty.
        return string == null || string.length() == 0;
    }

    public static String nullToEmpty(String string) {
        return string == null ? "" : string;
    }

    /** Upper-cases the first character and leaves the rest unchanged. */
    public static String capitalize(String string) {
        // Null and empty input come back unchanged.
        if (isNullOrEmpty(string)) {
            return string;
        }
        return Character.toUpperCase(string.charAt(0)) + string.substring(1);
    }

    public static String repeat(String string, int count) {
        StringBuilder builder = new StringBuilder();
        // A zero or negative count gives the empty string; repeat("ab", 3) gives ababab.
        for (int i = 0; i < count; i++) {
            builder.append(string);
        }
        return builder.toString();
    }
}
