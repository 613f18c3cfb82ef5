// Stand-in for Google Analytics v4 (com.google.android.gms.analytics.Tracker): stores each hit,
// tagged with the current screen, until GoogleAnalytics dispatches it.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    public final String trackingId;
    public String screenName;

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("tid", trackingId);
        if (screenName != null) hit.put("cd", screenName);
        synchronized (analytics) {
            analytics.localHits.add(hit);
        }
    }
}
