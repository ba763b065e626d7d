/*
 * Immutable text splitter: on sets the separator, trimResults and omitEmptyStrings each return a
 * new copy with one option switched on, and split cuts the text at each occurrence of the
 * separator.
 */
package hu.garvetro.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text at a separator, optionally trimming pieces and leaving empty ones out.
 */
public final class Splitter {
    private final String separator;
    private final boolean trim;
    private final boolean omitEmpty;

    private Splitter(String separator, boolean trim, boolean omitEmpty) {
        this.separator = separator;
        this.trim = trim;
        this.omitEmpty = omitEmpty;
    }

    public static Splitter on(String separator) {
        return new Splitter(separator, false, false);
    }

    public Splitter trimResults() {
        return new Splitter(separator, true, omitEmpty);
    }

    public Splitter omitEmptyStrings() {
        return new Splitter(separator, trim, true);
    }

    public Iterable<String> split(CharSequence sequence) {
        String text = sequence.toString();
        List<String> pieces = new ArrayList<String>();
        int start = 0;
        while (true) {
            // A negative end means no separator remains, so the piece runs to the end of the text.
            int end = text.indexOf(separator, start);
            String piece = text.substring(start, end < 0 ? text.length() : end);
            if (trim) {
                piece = piece.trim();
            }
            // Trimming comes first, so a blank piece counts as empty; for example
            // on(",").trimResults().omitEmptyStrings() turns "a, ,b" into a and b.
            if (!omitEmpty || piece.length() > 0) {
                pieces.add(piece);
            }
            if (end < 0) {
                return pieces;
            }
            start = end + separator.length();
        }
    }
}
