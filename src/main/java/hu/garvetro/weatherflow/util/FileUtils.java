package hu.garvetro.weatherflow.util;

import java.io.File;

/**
 * File helpers
 */
public class FileUtils {

    /** The file's last modification time in ms, 0 when it does not exist. */
    public static long lastModified(File file) {
        return file.lastModified();
    }
}
