package com.jaltanix.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Test support: the backend stand-in in-process, and waiting for the app's replies. */
public final class Backend {

    /** Starts a fresh stand-in on a free port and points the app at it (`api.base`). */
    public static BackendServer start() throws Exception {
        BackendServer server = new BackendServer();
        System.setProperty("api.base", server.start(0));
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    private Backend() {
    }
}
