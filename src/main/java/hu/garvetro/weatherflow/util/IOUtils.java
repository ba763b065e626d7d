package hu.garvetro.weatherflow.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

/**
 * Stream copy helpers
 */
public class IOUtils {

    /** Copies every byte and returns how many were copied. */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int count = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /** Copies the stream, read as UTF-8, into the writer. */
    public static void copy(InputStream in, Writer out) throws IOException {
        Reader reader = new InputStreamReader(in, "UTF-8");
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
