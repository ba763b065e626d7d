/*
 * Builds Name{key=value, ...} strings: the name and an opening brace start the builder, each add
 * appends one pair, and toString closes the brace.
 */
package hu.garvetro.util;

/**
 * Helper for building toString values as Name{key=value, ...}.
 */
public final class Objects {

    private Objects() {
    }

    public static ToStringHelper toStringHelper(Class<?> clazz) {
        return toStringHelper(clazz.getSimpleName());
    }

    public static ToStringHelper toStringHelper(String className) {
        return new ToStringHelper(className);
    }

    public static final class ToStringHelper {
        private final StringBuilder builder;
        /**
         * Keeps the first add from writing a leading comma.
         */
        private boolean first = true;

        private ToStringHelper(String className) {
            builder = new StringBuilder(className).append('{');
        }

        public ToStringHelper add(String name, Object value) {
            if (!first) {
                builder.append(", ");
            }
            first = false;
            builder.append(name).append('=').append(value);
            return this;
        }

        @Override
        public String toString() {
            // Appends the brace to a copy, so more add calls can follow a toString.
            return builder.toString() + '}';
        }
    }
}
