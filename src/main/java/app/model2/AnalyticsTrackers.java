package app.model2;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Google Analytics tracker per target, made on first use.
 */
public class AnalyticsTrackers {

    public enum Target {
        APP,
    }

    private static AnalyticsTrackers instance;

    private final Map<Target, Tracker> trackers = new HashMap<>();
    private final Context context;

    private AnalyticsTrackers(Context context) {
        // Holding the application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized void initialize2(Context context) {
        // Each call replaces the instance, which drops the trackers already made.
        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance2() {
        // Fails fast when initialize2 has not run yet.
        if (instance == null) throw new IllegalStateException("Call initialize() before getInstance()");
        return instance;
    }

    public synchronized Tracker get(Target target) {
        Tracker tracker = trackers.get(target);
        if (tracker == null) {
            // Made from the target's name and cached, so each instance makes at most one tracker
            // per target.
            tracker = GoogleAnalytics.getInstance(context).newTracker(target.name());
            trackers.put(target, tracker);
        }
        return tracker;
    }
}
