/*
 * Checks the profile sync run after a payment: with sync_profile set, the splash queues
 * SplashJobIntentService as job 3 and clears the flag, and running that service's work stores the
 * premium fields the server now holds. The server's user 1001 is edited before the splash starts,
 * so only a fresh read from the server can bring those values into the local profile.
 */
package com.jaltanix.jobs.splash;

import static org.junit.Assert.assertEquals;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashJobIntentServiceTest {

    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void profileIsReReadAfterAPayment() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        app.getSharedPreferences("hire22Preference", Context.MODE_PRIVATE).edit().putBoolean("sync_profile", true).commit();
        // the payment went through on the web page: the server now holds asha as premium
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            JsonObject profile = e.getAsJsonObject().getAsJsonObject("profile");
            // Only the user with uid 1001 is changed; status and balance are set as strings, as
            // the later checks compare them.
            if (profile.get("uid").getAsString().equals("1001")) {
                profile.getAsJsonObject("premium_details").addProperty("status", "1");
                profile.getAsJsonObject("premium_details").addProperty("premium_job_balance", "20");
            }
        }
        Robolectric.buildActivity(ActivitySplash.class).setup();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Job id 3 must hold the service, or the splash did not queue the sync.
        assertEquals(SplashJobIntentService.class.getName(), scheduler.getPendingJob(3).getService().getClassName());
        // the splash cleared the flag, so the sync is queued once
        assertEquals(false, app.getSharedPreferences("hire22Preference", Context.MODE_PRIVATE).getBoolean("sync_profile", true));

        Intent work = new Intent(app, SplashJobIntentService.class).putExtra("mode", 2365);
        // The work is handed to a created service directly, so the test does not rely on the
        // JobScheduler running the queued job.
        Robolectric.buildService(SplashJobIntentService.class).create().get().onHandleWork(work);
        // Waits because the service's fetch completes asynchronously; the balance is checked only
        // after the status has arrived.
        Backend.await(() -> "1".equals(DataStoreOperations.loadUser(app).premiumStatus));
        assertEquals("20", DataStoreOperations.loadUser(app).premiumJobBalance);
    }
}
