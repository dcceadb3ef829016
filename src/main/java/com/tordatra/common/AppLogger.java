/*
 * Appends timestamped lines to logs/tg.log under the app's external files directory, and turns
 * throwables and tag suffixes into strings. log passes DEBUG_TO_FILE, which is false, so it writes
 * nothing; only a direct writeLogToFile call with true reaches the file. logVerbose has an empty
 * body.
 */
package com.tordatra.common;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppLogger {

    public final static boolean DEBUG_TO_FILE = false;

    private static final String LOG_TAG = "NBADOP";

	public static void log(Context context, String tag, String msg){
        writeLogToFile(context, tag, msg, DEBUG_TO_FILE);
    }

    public static void logVerbose(String tag, String msg){
    }

    public static void writeLogToFile(Context context, String tag, String message, boolean debugToFile) {
        if(!debugToFile)
            return;

        if(context == null) return;
        File logFile = new File(context.getExternalFilesDir(null), "/logs/tg.log");

        if(!logFile.exists() ) {
            try {
                File logdir = logFile.getParentFile();
                // mkdir creates only the last directory level and returns false when logs already
                // exists. In that case createNewFile is skipped, but the FileWriter below still
                // creates tg.log inside the existing directory.
                boolean dirExists = logdir != null && logdir.mkdir();
                if(dirExists) {
                    logFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // The timestamp is month-day-year followed by hours, minutes, seconds and
            // milliseconds, built with the default locale on each call.
            DateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss.SSS", Locale.getDefault());
            //BufferedWriter for performance, true to set append to file flag
            try (BufferedWriter logBuffer = new BufferedWriter(new FileWriter(logFile, true))) {
                logBuffer.append(String.format("[%s] ", dateFormat.format(new Date()))).append(tag).append(": ").append(message);
                logBuffer.newLine();
                logBuffer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the full printed stack trace with cause chains, or "" if printing throws.
     */
    public static String getStackTraceText(Throwable throwable) {
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            String stacktrace = sw.toString();
            pw.close();
            return stacktrace;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getTagSuffix() {
        return getTagSuffix(false);
    }

    /**
     * With true it returns " NBADOP", including the leading space, for appending to a tag. With
     * false it returns "". The no-argument overload returns "".
     */
    public static String getTagSuffix(boolean isVerbose) {
        String tagSuffix = "";
        if(isVerbose) tagSuffix = " " + LOG_TAG;
        return tagSuffix;
    }
}
