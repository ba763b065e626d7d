/*
 * Character test with a ready whitespace instance; matchesNoneOf applies the subclass's matches to
 * each character of a sequence.
 */
package hu.garvetro.util;

/**
 * Decides whether characters match.
 */
public abstract class CharMatcher {

    public static final CharMatcher WHITESPACE = new CharMatcher() {
        @Override
        public boolean matches(char c) {
            return Character.isWhitespace(c);
        }
    };

    public abstract boolean matches(char c);

    public boolean matchesNoneOf(CharSequence sequence) {
        // Stops at the first match; an empty sequence gives true.
        for (int i = 0; i < sequence.length(); i++) {
            if (matches(sequence.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
