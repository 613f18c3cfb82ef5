package com.jaltanix.jobs.application;

import app.category.SourceTracker;

/**
 * The visit ("session") state shared by the screens: where the user came from.
 */
public final class SessionHelper {

    private SessionHelper() {
    }

    /** Starts a new visit: the source and referrer a deep link or push set are dropped. */
    public static void reset() {
        // SourceTracker.DEFAULT is shared, so every screen that reads it afterwards sees the reset
        // values.
        SourceTracker.DEFAULT.source = "direct";
        SourceTracker.DEFAULT.referrer = null;
    }
}
