// Stand-in for Firebase Performance (com.google.firebase.perf.metrics.HttpMetric): times one HTTP
// call and keeps its response code and payload size.
package com.google.firebase.perf.metrics;

import android.util.Log;

public class HttpMetric {
    public final String url;
    public final String method;
    public long startNanos;
    public long durationNanos = -1;
    public int responseCode;
    public long responsePayloadSize;

    public HttpMetric(String url, String method) {
        this.url = url;
        this.method = method;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void setHttpResponseCode(int code) {
        responseCode = code;
    }

    public void setResponsePayloadSize(long bytes) {
        responsePayloadSize = bytes;
    }

    /**
     * This only writes the timing to the log, whereas Performance Monitoring uploads the metric.
     */
    public void stop() {
        durationNanos = System.nanoTime() - startNanos;
        Log.d("FirebasePerformance", method + " " + url + " " + responseCode + " " + responsePayloadSize + " B " + durationNanos / 1000000 + " ms");
    }
}
