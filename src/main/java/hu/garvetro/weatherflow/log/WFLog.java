package hu.garvetro.weatherflow.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.inject.internal.Lists;

import hu.garvetro.weatherflow.WeatherFlow;
import hu.garvetro.weatherflow.util.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A log file manager.
 * 
 * If the log is to be sent over network then the log level should be {@link WFLog#SEND_LOG_LEVEL} or smaller.
 * 
 * <ul>
 * <i>Filename</i><br>
 * Filenames match the following pattern:<br>
 * <code>DEVICE-log-DATE.csv</code>
 * <ul>
 * <li>DEVICE: <code>android.os.Build.DEVICE</code></li>
 * <li>DATE: should match yyyy-MM-dd</li>
 * </ul>
 * E.g.: <code>sony_ericsson-log-2011-12-20.csv</code>
 * </ul>
 * <ul>
 * <i>File content</i>
 * <ul>
 * <li>CSV format (LEVEL_NAME;TAG;TIME;TEXT;THROWABLE);</li>
 * <li>LEVEL_NAME: See constants; INFO, WARN, ...</li>
 * <li>TAG: log tag</li>
 * <li>TIME: format yyyy-MM-dd HH:mm:ss.SSS</li>
 * <li>TEXT: log message</li>
 * <li>THROWABLE: the stack trace separated by new line characters or an empty string</li>
 * </ul>
 * </ul>
 */
public class WFLog {
	/**
	 * Format of the TIME column; see the class comment.
	 */
	private final static SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private static final String TAG = generateTAG(WFLog.class);
	private static File logFile;
	private static String sLogFile;
	private static final String WFLOW_FOLDER = "wflow";

	/**
	 * V(erbose)
	 */
	public static final int VERBOSE = 0;

	/**
	 * D(ebug)
	 */
	public static final int DEBUG = 1;

	/**
	 * I(info)
	 */
	public static final int INFO = 2;

	/**
	 * W(Warning)
	 */
	public static final int WARN = 3;

	/**
	 * E(error)
	 */
	public static final int ERROR = 4;

	/**
	 * WTF: What a Terrible Failure
	 */
	public static final int WTF = 5;

	/**
	 * Level saved into log and used to send the logs to the server whose level are below this level.
	 */
	public static final int SEND_LOG_LEVEL = 6;

	/**
	 * Nothing will be logged with this level.
	 */
	public static final int NONE = Integer.MAX_VALUE;

	/**
	 * Only WARN, ERROR and SEND_LOG_LEVEL entries reach the file; lower levels go to logcat only.
	 */
	private static final int FILE_LOG_LEVEL = WARN;
	/**
	 * With the default INFO, v() and d() are dropped until setLevel() lowers it.
	 */
	private static int sCurrentLevel = INFO;

	/**
	 * Generates a TAG for the given class. <br/>
	 * <code>private static final String TAG = generateTAG(WFLog.class);</code>
	 * 
	 * @param clazz
	 *            The class
	 * @return A TAG for the class, like [WF]ClassName
	 */
	public static String generateTAG(final Class<? extends Object> clazz) {
		// For example, WFLog.class gives "[WF]WFLog".
		return String.format("[WF]%s", clazz.getSimpleName());
	}

	static {
		// Runs on first use of the class and dereferences WeatherFlow.APP when storage is mounted.
		createLogFile();
	}

	/**
	 * Deletes the log files which were last modified more than two days ago.
	 * 
	 * @param context
	 *            The app's context
	 * @return The number of files which were deleted
	 */
	public static int cleanup(final Context context) {
		final ArrayList<File> logs = getLogs();
		int count = 0;
		final long now = System.currentTimeMillis();
		for (final File file : logs) {
			final long lastModified = FileUtils.lastModified(file);
			// Two days is 172,800,000 ms, which fits in an int. Math.abs also removes files whose
			// timestamp lies more than two days in the future.
			if (Math.abs(now - lastModified) > 1000 * 60 * 60 * 24 * 2) {
				count++;
				Log.i(TAG, String.format("Cleanup: Deleting %s", file.getName()));
				if (!file.delete()) {
					file.deleteOnExit();
				}
			}
		}
		return count;
	}

	/**
	 * Creates the log file in ./Android/data/[package_name]/files/wflow
	 */
	private static void createLogFile() {
		// While storage is not mounted, logFile keeps its old value, and it stays null if it was
		// never set.
		if (Environment.getExternalStorageState().matches(Environment.MEDIA_MOUNTED)) {
			// The name carries the current date, so a call after midnight switches to the new
			// day's file.
			sLogFile = currentLogFile();
			final File dir = WeatherFlow.APP.getExternalFilesDir(WFLOW_FOLDER);
			if (dir != null) {
				logFile = new File(dir, sLogFile);
				if (!logFile.exists()) {
					try {
						// Log.e, not e(): write() calls this method, so e() here could recurse.
						if (!dir.exists() && !dir.mkdirs()) {
							Log.e(TAG, String.format("Cannot create dir %s", dir.getAbsolutePath()));
						}
						// false means the file already exists.
						if (!logFile.createNewFile()) {
							Log.e(TAG, "Cannot create debug file!");
						}
					} catch (final IOException e) {
						Log.e(TAG, String.valueOf(e.getMessage()));
					}
				}
			}
		}
	}

	public static String currentLogFile() {
		// Day granularity in the default time zone gives one file per device per day.
		return String.format("%s-log-%s.csv", android.os.Build.DEVICE, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
	}

	public static ArrayList<File> getLogs() {
		final ArrayList<File> result;

		// Returns every file in the folder, and an empty list when storage is unmounted or the
		// folder cannot be listed; never null.
		final File dir = Environment.getExternalStorageState().matches(Environment.MEDIA_MOUNTED)
				? WeatherFlow.APP.getExternalFilesDir(WFLOW_FOLDER) : null;
		final File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			result = Lists.newArrayList(files);
		} else {
			result = Lists.newArrayList();
		}

		return result;
	}

	public static void sendLevel(final String TAG, final String text) {
		// Enabled unless the level is set above SEND_LOG_LEVEL, for example to NONE. Written as
		// LOG_SEND and printed to logcat at info.
		if (enabled(SEND_LOG_LEVEL)) {
			write(SEND_LOG_LEVEL, TAG, text, null);
			Log.i(TAG, text);
		}
	}

	public static void v(final String TAG, final String text) {
		if (enabled(VERBOSE)) {
			write(VERBOSE, TAG, text, null);
			Log.v(TAG, text);
		}
	}

	public static void d(final String TAG, final String text) {
		if (enabled(DEBUG)) {
			write(DEBUG, TAG, text, null);
			Log.d(TAG, text);
		}
	}

	public static void i(final String TAG, final String text) {
		if (enabled(INFO)) {
			write(INFO, TAG, text, null);
			Log.i(TAG, text);
		}
	}

	public static void w(final String TAG, final String text) {
		if (enabled(WARN)) {
			write(WARN, TAG, text, null);
			Log.w(TAG, text);
		}
	}

	public static void e(final String TAG, final String text) {
		if (enabled(ERROR)) {
			write(ERROR, TAG, text, null);
			Log.e(TAG, text);
		}
	}

	public static void w(final String TAG, final String text, final Throwable thrw) {
		if (enabled(WARN)) {
			write(WARN, TAG, text, thrw);
			Log.w(TAG, text, thrw);
		}
	}

	public static void e(final String TAG, final String text, final Throwable thrw) {
		if (enabled(ERROR)) {
			write(ERROR, TAG, text, thrw);
			Log.e(TAG, text, thrw);
		}
	}

	private static void write(final int lvl, final String tag, final String message, final Throwable thrw) {
		if (enabled(lvl) && lvl >= FILE_LOG_LEVEL) {
			// createLogFile() makes the day's file when it is missing (storage mounted after the
			// first use, or an upload deleted it) and moves writing to a new day's file.
			createLogFile();
			if (logFile != null && logFile.exists()) {
				BufferedWriter writer = null;
				try {
					writer = new BufferedWriter(new FileWriter(logFile, true));
					// Fields are not quoted, so a ';' or newline in tag or message shifts
					// columns. A stack trace spans several lines.
					writer.append(String.format("%s;%s;%s;%s;%s\n", getLevel(lvl), tag, sFormat.format(new Date()), message,
							thrw == null ? "" : join(thrw.getStackTrace())));
					writer.flush();
				} catch (final IOException e) {
					e(TAG, "Cannot save log.", e);
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (final IOException e) {
							e(TAG, "Cannot close stream", e);
						}
					}
				}
			}
		}
	}

	/**
	 * Joins elements of an array by newline character.
	 * 
	 * @param stackTrace
	 *            The array containing the stack trace elements
	 * @return The joined string
	 */
	private static String join(final StackTraceElement[] stackTrace) {
		final StringBuilder sb = new StringBuilder();
		for (final StackTraceElement ste : stackTrace) {
			// No leading newline; an empty trace gives "".
			if (sb.length() == 0) {
				sb.append(ste.toString());
			} else {
				sb.append("\n").append(ste.toString());
			}
		}

		return sb.toString();
	}

	private static String getLevel(final int lvl) {
		final String result;
		switch (lvl) {
		case INFO:
			result = "INFO";
			break;
		case WARN:
			result = "WARN";
			break;
		case ERROR:
			result = "ERROR";
			break;
		case DEBUG:
			result = "DEBUG";
			break;
		case VERBOSE:
			result = "VERBOSE";
			break;
		case SEND_LOG_LEVEL:
			result = "LOG_SEND";
			break;
		default:
			// WTF and NONE have no name; no public method writes them.
			throw new IllegalStateException(String.format("Unknown level: %d", lvl));
		}

		return result;
	}

	/**
	 * Can the log entry be written to the log?
	 * 
	 * @param lvl
	 *            The log level
	 * @return True if the entry can be saved, false otherwise
	 */
	private static boolean enabled(final int lvl) {
		// A higher current level logs less; NONE is above every level and disables all output.
		return sCurrentLevel <= lvl;
	}

	public static void setLevel(final int level) {
		sCurrentLevel = level;
	}

	/**
	 * Ignores sCurrentLevel and never writes to the file.
	 */
	public static void d(final String tag, final String msg, final Throwable exception) {
		Log.d(tag, msg + getStackTrace(exception));
	}

	private static String getStackTrace(final Throwable throwable) {
		final StringWriter sw = new StringWriter();
		final PrintWriter pw = new PrintWriter(sw, true);
		// Unlike join(), this includes the message and causes. A null throwable throws
		// NullPointerException.
		throwable.printStackTrace(pw);
		return sw.getBuffer().toString();
	}
}
