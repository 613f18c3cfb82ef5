/*
 * Formats error-level logcat lines labelled with the caller's simple class name, method and line
 * number, but writes only when logMessage is given flag true. log and logException both pass
 * false, so they output nothing. logException first turns a null exception into a fixed text.
 */
package app.model2;

import android.util.Log;

public class AppLog {
    public static final String tag = AppLog.class.getClass().getSimpleName();

    public static void logException(Exception e) {
        if (e != null)
            logMessage(e.toString(), false);
        else
            logMessage("unknown exception, Exception object is null.", false);
    }

    public static void log(String message) {
        logMessage(message, false);
    }

    // Resolves the caller's location but does not output anything.
    public static void logTrace(String tag, String message) {
        String classAndMethodName = Thread.currentThread().getStackTrace()[4].getClassName();
        String classAndMethodNameLength = classAndMethodName.substring(classAndMethodName.lastIndexOf(".") + 1);
        String methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
        int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
    }

    public static void logMessage(String message, boolean flag) {
        try {
            if (flag) {
                // Index 4 counts frames from the top of this thread's stack, so the frame named
                // depends on how many AppLog calls sit between the real caller and here. Adding or
                // removing a wrapper method shifts which caller appears in the label.
                String classAndMethodName = Thread.currentThread().getStackTrace()[4].getClassName();
                String classAndMethodNameLength = classAndMethodName.substring(classAndMethodName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[4].getMethodName();
                int lineNumber = Thread.currentThread().getStackTrace()[4].getLineNumber();
                String indicatorInLogcat = classAndMethodNameLength + "." + methodName + "():" + lineNumber + ": message: ";
                android.util.Log.e(indicatorInLogcat + " ", message + " ");
            }
        } catch (Exception e) {
            android.util.Log.e(tag, e.getMessage());
        }
    }

}
