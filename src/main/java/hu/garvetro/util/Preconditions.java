/*
 * Checks that throw IllegalArgumentException, IllegalStateException or NullPointerException when
 * their condition fails and otherwise do nothing.
 */
package hu.garvetro.util;

/**
 * Static checks of arguments and state.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            // String.valueOf turns a null message into the text null rather than throwing.
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        // Returning the argument lets a check sit inside an assignment.
        return reference;
    }
}
