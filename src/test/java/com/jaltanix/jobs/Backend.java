package com.jaltanix.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Test support: the backend stand-in in-process, and waiting for the app's replies. */
public final class Backend {

    /** Starts a fresh stand-in on a free port and points the app at it (`api.base`); forgets the job queues of earlier tests. */
    public static BackendServer start() throws Exception {
        // JobIntentService keeps, per service, the JobScheduler of the first test that enqueued
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        // JobIntentService keeps its enqueuers in a private static map. Clearing it makes the next
        // enqueue build one for this test's application instead of an earlier test's scheduler.
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        BackendServer server = new BackendServer();
        // Port 0 takes a free port; start returns the base address that the app reads from
        // api.base.
        System.setProperty("api.base", server.start(0));
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 s. The condition is checked after each idle, roughly every 20 ms.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /**
     * Signs the seed user in through the app's own login request (LoginPresenter), which stores
     * the auth token and the profile as the login screen does; returns the stored profile.
     */
    public static app.model2.CandidateProfile signIn(String mail, String password) throws Exception {
        // An array so the lambda can store the reply; it stays null until the reply arrives.
        app.model2.CandidateProfile[] done = new app.model2.CandidateProfile[1];
        org.json.JSONObject body = new org.json.JSONObject().put("mail", mail).put("password", password);
        new app.login.LoginPresenter(org.robolectric.RuntimeEnvironment.getApplication(), (status, from, profile) -> done[0] = profile)
                .requestLogin(body.toString(), 0);
        // A reply with a null profile never ends this wait, so it times out.
        await(() -> done[0] != null);
        return done[0];
    }

    private Backend() {
    }
}
