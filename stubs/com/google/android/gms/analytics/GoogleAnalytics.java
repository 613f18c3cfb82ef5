// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics): makes
// trackers and dispatches their stored hits to the log.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    final List<Map<String, String>> localHits = new ArrayList<>();
    public int dispatchedHits;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(this, trackingId);
    }

    /**
     * The hits only go to the log here, whereas Google Analytics sends its queued hits to its
     * servers.
     */
    public synchronized void dispatchLocalHits() {
        for (Map<String, String> hit : localHits) Log.d("GoogleAnalytics", "hit " + hit);
        dispatchedHits += localHits.size();
        localHits.clear();
    }
}
