// Stand-in for Firebase Performance (com.google.firebase.perf.metrics.Trace): a named timer.
package com.google.firebase.perf.metrics;

import android.util.Log;

public class Trace {
    public final String name;
    public long startNanos;
    public long durationNanos = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startNanos = System.nanoTime();
    }

    public void stop() {
        if (startNanos == 0) return;
        durationNanos = System.nanoTime() - startNanos;
        Log.d("FirebasePerformance", "trace " + name + " " + durationNanos / 1000000 + " ms");
    }
}
