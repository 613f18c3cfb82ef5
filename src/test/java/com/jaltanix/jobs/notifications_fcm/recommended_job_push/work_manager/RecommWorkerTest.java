/*
 * Checks the deferred recommended push and the push logger on WorkManager, from the trigger to the
 * finished work and the rows it leaves behind. A category-8 push with schedule_recomm_push makes
 * PushReceivingService enqueue a worker and log it in recomm_job_push_logger. The test reads the
 * worker id from that table, runs the work at once, and checks the logged status and the
 * notification. The splash tests check that starting ActivitySplash schedules or cancels the
 * logger work tagged recomm_job_logger_tag, following the backend's recomm_job_logger_status. They
 * also check that the logger uploads unsynced rows and marks them synced.
 */
package com.jaltanix.jobs.notifications_fcm.recommended_job_push.work_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.notifications_fcm.PushReceivingService;
import com.jaltanix.jobs.splash.ActivitySplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import app.storage.DatabaseHelper;
import server.BackendServer;

/**
 * The recommended-push workers on the real WorkManager. The manifest's start-up provider, which sets
 * it up on a device, is not run by Robolectric: each test sets up a fresh one as WorkManager's own
 * test set-up does (in-memory database, default executors and schedulers).
 */
@RunWith(RobolectricTestRunner.class)
public class RecommWorkerTest {

    private BackendServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void signIn() throws Exception {
        server = Backend.start();
        Configuration config = new Configuration.Builder().build();
        // Installed before signIn and any app code, so every WorkManager.getInstance call in the
        // test returns this instance. Teardown clears it so the next test builds its own.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        Backend.signIn("asha@example.com", "secret123");
        db = new DatabaseHelper(app, 15).getWritableDatabase();
    }

    @After
    public void stopBackend() {
        // Cleared so that the next test's setup installs a new instance instead of reaching this
        // one.
        WorkManagerImpl.setDelegate(null);
        server.stop();
    }

    private WorkInfo info(UUID id) throws Exception {
        // get blocks on the ListenableFuture until the work database query returns.
        return WorkManager.getInstance(app).getWorkInfoById(id).get();
    }

    private List<WorkInfo> loggerWork() throws Exception {
        return WorkManager.getInstance(app).getWorkInfosByTag("recomm_job_logger_tag").get();
    }

    /** Runs enqueued work now, as WorkManager's scheduler would once its delay and constraints are met. */
    private void runNow(UUID id) throws Exception {
        // startWork bypasses the delay and constraints and hands the work to the task executor, so
        // the caller must still wait for it to finish.
        WorkManagerImpl.getInstance(app).startWork(id.toString());
    }

    private void awaitFinished(UUID id) throws Exception {
        // Checked exceptions from the future are rethrown as AssertionError because the await
        // condition cannot throw them.
        Backend.await(() -> {
            try {
                return info(id).getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void deferredPushIsLoggedAndItsWorkerNotifies() throws Exception {
        // The schedule flag and both times travel as strings in the data map, the way FCM delivers
        // them.
        RemoteMessage push = new RemoteMessage.Builder("app").addData("category_id", "8").addData("schedule_recomm_push", "1")
                .addData("cron_delay_time", "30").addData("cron_alive_time", "15").build();
        Robolectric.buildService(PushReceivingService.class).create().get().onMessageReceived(push);
        String[] workerId = new String[1];
        // IFNULL turns the null MAX of an empty table into a zero-length string, so polling
        // continues until a worker id has been logged. The id is stored as UUID text.
        Backend.await(() -> (workerId[0] = DatabaseUtils.stringForQuery(db,
                "SELECT IFNULL(MAX(worker_id), '') FROM recomm_job_push_logger", null)).length() > 0);
        UUID id = UUID.fromString(workerId[0]);
        WorkInfo queued = info(id);
        // The work is still enqueued, which shows the push scheduled it rather than notifying at
        // once.
        assertEquals(WorkInfo.State.ENQUEUED, queued.getState());

        runNow(id);
        awaitFinished(id);
        assertEquals(WorkInfo.State.SUCCEEDED, info(id).getState());
        // No logger rows were seeded in this test, so the first row is the one logged for this
        // worker.
        try (Cursor row = db.query("recomm_job_push_logger", null, null, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("SUCCEEDED", row.getString(row.getColumnIndex("work_status")));
            assertNotNull(row.getString(row.getColumnIndex("running_time")));
        }
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The notification can appear after the work is marked finished, hence the separate wait.
        Backend.await(() -> shadowOf(manager).getNotification(8) != null);
    }

    @Test
    public void splashSchedulesLoggerThatUploadsUnsyncedRows() throws Exception {
        // An unsynced logger row (sync_status 0) with a fixed worker id, which the upload must
        // carry as job_uuid.
        ContentValues row = new ContentValues();
        row.put("created_time", "1 Jan 2026 10:00:00 AM");
        row.put("can_run_from", "1 Jan 2026 10:40:00 AM");
        row.put("running_time", "1 Jan 2026 10:41:00 AM");
        row.put("sync_status", 0);
        row.put("work_status", "SUCCEEDED");
        row.put("worker_id", "3f1c2a9e-0000-4000-8000-000000000001");
        db.insert("recomm_job_push_logger", null, row);

        // Starting the splash is what schedules the logger work; the wait covers its background
        // setup.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Backend.await(() -> {
            try {
                return loggerWork().size() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The logger work is run at once instead of waiting for its schedule.
        runNow(loggerWork().get(0).getId());
        // The upload is confirmed in two places: the row turns to sync_status 1, and one entry
        // appears in the backend's recommended_job_log.
        Backend.await(() -> DatabaseUtils.queryNumEntries(db, "recomm_job_push_logger", "sync_status=1") == 1);
        JsonArray log = server.data.getAsJsonArray("recommended_job_log");
        assertEquals(1, log.size());
        assertEquals("1001", log.get(0).getAsJsonObject().get("uid").getAsString());
        assertEquals("3f1c2a9e-0000-4000-8000-000000000001", log.get(0).getAsJsonObject().get("job_uuid").getAsString());
    }

    @Test
    public void splashCancelsLoggerWhenTheServerTurnsItOff() throws Exception {
        // Scheduled directly first, so that logger work exists for the splash to cancel.
        new app.push.recommended.schedule.RecommWorkScheduler(app, null).scheduleLoggerWork(false);
        assertEquals(1, loggerWork().size());
        // The backend's app settings now switch the logger off, which the splash reads when it
        // starts.
        server.data.getAsJsonObject("app").addProperty("recomm_job_logger_status", 0);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Backend.await(() -> {
            try {
                // The one tagged work item is expected to end in CANCELLED, not to disappear from
                // the list.
                return loggerWork().get(0).getState() == WorkInfo.State.CANCELLED;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
