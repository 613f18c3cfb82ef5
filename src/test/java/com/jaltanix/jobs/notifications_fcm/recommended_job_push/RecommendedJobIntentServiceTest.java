/*
 * Drives RecommendedJobIntentService directly through onHandleWork, using the intents its callers
 * build. It checks the notifications, the local recomm_job_tracker rows and the trackers the
 * backend stores. Each test signs in and opens the app database through DatabaseHelper, so it can
 * seed tables such as applied_jobs, recomm_job_tracker and search_history and count rows
 * afterwards. The tests use mode 2365 with a category-8 push, 2366 with a list of opened jobs, and
 * 2367 with no push at all. Results appear after background work, so each test waits on row
 * counts, files or notifications before checking.
 */
package com.jaltanix.jobs.notifications_fcm.recommended_job_push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.notifications_fcm.PushModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.push.recommended.PushLauncher;
import app.storage.DatabaseHelper;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendedJobIntentServiceTest {

    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);
    private SQLiteDatabase db;

    @Before
    public void signIn() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
        // The writable handle, opened with version 15, lets tests insert seed rows and count rows
        // with DatabaseUtils.
        db = new DatabaseHelper(app, 15).getWritableDatabase();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Runs the service on the intent as its callers build it (the JobScheduler host is not run here). */
    private void run(int mode, PushModel push, String apiParam) {
        // push and api_param may both be null, as in the tracker sync run.
        Intent intent = new Intent(app, RecommendedJobIntentService.class).putExtra("mode", mode)
                .putExtra("push", push).putExtra("api_param", apiParam);
        // onHandleWork is called on the test thread. Backend replies still arrive later, which is
        // why callers wait afterwards.
        Robolectric.buildService(RecommendedJobIntentService.class).create().get().onHandleWork(intent);
    }

    private PushModel recommendedPush() {
        PushModel push = new PushModel();
        // Category 8 is also the id the resulting notification is posted under.
        push.categoryId = 8;
        push.apiParam = "app_push_sent";
        return push;
    }

    private JsonArray trackers() {
        return server.data.getAsJsonArray("trackers");
    }

    private long rows(String where) {
        // Counts recomm_job_tracker rows matching a SQL where clause; a null clause counts every
        // row.
        return DatabaseUtils.queryNumEntries(db, "recomm_job_tracker", where);
    }

    @Test
    public void recommendedPushNotifiesNewJobsAndTracksThem() throws Exception {
        ContentValues applied = new ContentValues();
        applied.put("job_id", "5002");
        // Job 5002 is seeded as already applied for, so the test can check that the run leaves it
        // out.
        db.insert("applied_jobs", null, applied);
        run(2365, recommendedPush(), "app_push_sent");
        // Tracker rows appear only once the run has processed the reply, so this wait orders every
        // later check.
        Backend.await(() -> rows(null) > 0);
        Notification n = shadowOf(manager).getNotification(8);
        int count = trackers().size();
        // The count in the title must equal the size of the backend's trackers array, meaning one
        // tracker per pushed job.
        assertEquals("Hi Asha Rao! " + count + " New Jobs Matching Your Profile", n.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivityNew.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("isItFromRecommendedPush", false));
        // The recommended job list is written to Recommended_Jobs.txt separately, so the test
        // waits for the file as well.
        Backend.await(() -> DataStoreOperations.readFileContent("Recommended_Jobs.txt", app) != null);
        for (JsonElement e : trackers()) assertTrue(e.getAsJsonObject().has("app_push_sent"));
        // Every pushed job is stored locally with view_status 1, so the blocked count equals the
        // tracker count.
        assertEquals(count, rows("view_status=1")); // a pushed job comes back blocked
        // the job the user applied for is not pushed
        assertEquals(0, rows("job_id='5002'"));
        // The id is matched with its quotes, so an id that merely contains 5002 would not count.
        assertFalse(DataStoreOperations.readFileContent("Recommended_Jobs.txt", app).contains("\"5002\""));
    }

    @Test
    public void aSecondRunWithNothingNewNotifiesNothing() throws Exception {
        run(2365, recommendedPush(), "app_push_sent");
        Backend.await(() -> rows("view_status=1") > 0); // the pushed jobs come back blocked
        manager.cancelAll();
        // With the IO scheduler replaced by trampoline, RxJava IO work runs on the calling thread.
        // reset then puts the default schedulers back for later tests.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline()); // the reply before the check
        run(2365, recommendedPush(), "app_push_sent");
        // Idling the main looper runs anything the second run posted there before the assertion.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        io.reactivex.plugins.RxJavaPlugins.reset();
        // cancelAll cleared the first notification, so null here means the second run posted
        // nothing.
        assertNull(shadowOf(manager).getNotification(8));
    }

    @Test
    public void openedJobIsTrackedAndLeftOutOfTheNextPush() throws Exception {
        ModelJob opened = new ModelJob();
        opened.jobId = "5001";
        // sendJob schedules the service through JobScheduler under job id 2. The test only checks
        // the pending job's service class, then runs the service itself with mode 2366.
        new PushLauncher(app).sendJob(opened, "app_job_opened");
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertEquals(RecommendedJobIntentService.class.getName(), scheduler.getPendingJob(2).getService().getClassName());
        PushModel push = new PushModel();
        push.modelJobs = new ArrayList<>();
        push.modelJobs.add(opened);
        run(2366, push, "app_job_opened");
        // The opened job must be stored once, blocked, before the push run starts.
        Backend.await(() -> rows("job_id='5001' AND view_status=1") == 1);

        run(2365, recommendedPush(), "app_push_sent");
        // More than one row means the push run added its own jobs alongside the opened one. The
        // opened job still has a single row and stays out of the file.
        Backend.await(() -> rows(null) > 1);
        assertEquals(1, rows("job_id='5001'"));
        assertFalse(DataStoreOperations.readFileContent("Recommended_Jobs.txt", app).contains("\"5001\""));
    }

    @Test
    public void noNewJobsFallsBackToSavedSearches() throws Exception {
        // every job of asha's preferred roles (19, 12) was pushed and opened before
        for (JsonElement e : server.data.getAsJsonArray("jobs")) {
            JsonObject job = e.getAsJsonObject();
            // Checks containment in the text 19,12, which keeps jobs whose job_role is 19 or 12,
            // as well as any role text that is part of that string.
            if (!"19,12".contains(job.getAsJsonObject("grey_collar_details").get("job_role").getAsString())) continue;
            ContentValues seen = new ContentValues();
            seen.put("job_id", job.get("id").getAsString());
            seen.put("view_status", 1);
            // Each such job is stored as seen and blocked, which leaves the run no new job to
            // push.
            db.insert("recomm_job_tracker", null, seen);
        }
        ContentValues search = new ContentValues();
        search.put("title", "Sales Executive");
        // A saved search with its API URL. The run is expected to fall back on it and put its
        // title in the notification.
        search.put("url", "https://api.jobportal.example/v0/jobs/?app=1&aditional_sort=recent&job_role=10&offset=0");
        db.insert("search_history", null, search);
        run(2365, recommendedPush(), "app_push_sent");
        Backend.await(() -> shadowOf(manager).getNotification(8) != null);
        String title = shadowOf(manager).getNotification(8).extras.getString(Notification.EXTRA_TITLE);
        // The title is checked against a pattern because the job count depends on the backend
        // data. The message argument prints the actual title if the match fails.
        assertTrue(title, title.matches("\\d+ new Sales Executive jobs for you!"));
        // No tracker is sent to the backend for the saved-search push.
        assertEquals(0, trackers().size());
    }

    @Test
    public void trackerSyncPagesUntilEverythingIsStored() throws Exception {
        // Sixty tracker rows for uid 1001 whose blocking flag alternates with i: even i gives 0
        // and odd i gives 1, so 30 rows are blocked.
        for (int i = 0; i < 60; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", "1001");
            row.addProperty("job_id", String.valueOf(9000 + i));
            row.addProperty("notification_blocking_flag", i % 2);
            row.addProperty("updated_time", 1700000000L + i);
            trackers().add(row);
        }
        run(2367, null, null);
        // Waiting for all 60 rows checks that the sync keeps fetching until every server row is
        // stored.
        Backend.await(() -> rows(null) == 60);
        // Blocking flag 1 is stored as view_status 1, which gives the 30 rows with odd i.
        assertEquals(30, rows("view_status=1"));
    }
}
