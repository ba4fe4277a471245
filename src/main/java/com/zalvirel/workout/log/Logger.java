/*
 * Wraps android.util.Log for debug, verbose and error output, writing only when Log.isLoggable
 * allows the level for the tag. Each call truncates the tag, then prefixes the message with the
 * calling class, method and line taken from the current thread's stack trace.
 */
package com.zalvirel.workout.log;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.Locale;

@SuppressWarnings({"WeakerAccess", "SameParameterValue", "unused"})
public class Logger {

    private static boolean isLoggable(String tag, int level) {
        return Log.isLoggable(tag, level);
    }

    public static void debug(String tag, String message) {
        // Truncation runs before isLoggable, so the check uses the shortened tag.
        tag = truncateTag(tag);
        if (isLoggable(tag, Log.DEBUG)) {
            // callerLocation yields text like "MainActivity.onCreate : 42 ---> ", which is put in
            // front of the message.
            message = callerLocation() + message;
            // useTag always returns true, so the tag passed in is kept and getCallerSimpleName is
            // not reached from here.
            tag = useTag() ? tag : getCallerSimpleName();
            Log.d(tag, message);
        }
    }

    public static void verbose(String tag, String message) {
        tag = truncateTag(tag);
        if (isLoggable(tag, Log.VERBOSE)) {
            message = callerLocation() + message;
            tag = useTag() ? tag : getCallerSimpleName();
            Log.v(tag, message);
        }
    }

    public static void error(String tag, String message) {
        tag = truncateTag(tag);
        if (isLoggable(tag, Log.ERROR)) {
            message = callerLocation() + message;
            tag = useTag() ? tag : getCallerSimpleName();
            Log.e(tag, message);
        }
    }

    // Log tags are limited to 23 characters
    private static String truncateTag(String tag) {
        if (tag != null) {
            if (tag.length() > 23) {
                tag = tag.substring(0, 23);
            }
        }
        return tag;
    }

    private static boolean useTag() {
        return true;
    }

    @SuppressLint("DefaultLocale")
    private static String callerLocation() {
        String location = null;
        StackTraceElement[] stackTraces = Thread.currentThread().getStackTrace();
        if (stackTraces != null && stackTraces.length >= 4) {
            // Index 4 steps past the frames of getStackTrace itself, this method and the public
            // log method, landing on the code that called debug, verbose or error; the offset
            // depends on this exact call depth.
            String method = stackTraces[4].getMethodName();
            int lineNumber = stackTraces[4].getLineNumber();
            String classSimpleName = getOuterSimpleName();
            location = String.format(Locale.CHINESE, "%s.%s : %d ---> ", classSimpleName, method, lineNumber);
        }
        return location;
    }

    private static String getCallerSimpleName() {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements == null || stackTraceElements.length < 4) {
            return null;
        }

        // Called straight from a log method, so index 4 is that log method's caller.
        String clsName = stackTraceElements[4].getClassName();
        if (clsName == null) {
            return null;
        }

        // Trim package name
        int dot = clsName.lastIndexOf(".");
        // For "com.example.ui.MainActivity$1", the package cut gives "MainActivity$1" and the '$'
        // cut below gives "MainActivity".
        if (dot != -1) {
            clsName = clsName.substring(dot + 1);
        }

        // Trim inner class suffix
        dot = clsName.indexOf('$');
        if (dot != -1) {
            clsName = clsName.substring(0, dot);
        }

        return clsName;
    }

    private static String getOuterSimpleName() {
        final StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements == null || stackTraceElements.length < 4) {
            return null;
        }

        // Index 5, one deeper than in getCallerSimpleName, because this runs inside
        // callerLocation, which adds a frame.
        String clsName = stackTraceElements[5].getClassName();
        if (clsName == null) {
            return null;
        }

        // Trim package name
        int dot = clsName.lastIndexOf(".");
        if (dot != -1) {
            clsName = clsName.substring(dot + 1);
        }

        // Trim inner class suffix
        dot = clsName.indexOf('$');
        if (dot != -1) {
            clsName = clsName.substring(0, dot);
        }

        return clsName;
    }

}
