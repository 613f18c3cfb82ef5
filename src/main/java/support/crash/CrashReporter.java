package support.crash;

import app.model2.AppLog;

/**
 * Builds log texts and reports caught exceptions to the log.
 */
public class CrashReporter {

    /**
     * A builder that starts with the given text; callers append the details.
     */
    public static StringBuilder buildMessage(String start) {
        return new StringBuilder(start);
    }

    /**
     * Logs the exception after the text in message; printed only when flag is true (AppLog).
     */
    public static void report(Throwable e, StringBuilder message, boolean flag) {
        // Appends the exception's text to the caller's builder, so message itself changes and
        // afterwards holds the full logged text.
        AppLog.logMessage(message.append(e).toString(), flag);
    }
    // -- new members go above this line --
}
