/*
 * Tests one walk-in job row on the home screen against the in-process backend. The test finds a
 * row with responseType 3 whose QuestionnaireStatus isn't "1", scrolls it into view and takes its
 * holder. It then saves the job, applies to it and expects a notification. The saved and applied
 * rows are read with ActivityJobsTest.rows, and the application on the server JSON.
 */
package com.jaltanix.jobs.home_page_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import app.home.adapters.JobsAdapter;
import app.jobs.ui.JobStatus;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeWalkinJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void walkinRowOfTheHomeSavesAndAppliesAndNotifies() throws Exception {
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivityNew.class)).setup().get();
        HomeFragment f = (HomeFragment) home.currentFragment();
        // The walk-in list fills asynchronously after the fragment is set up.
        Backend.await(() -> f.walkinAdapter.getItemCount() > 0);
        JobsAdapter adapter = f.walkinAdapter;
        int row = 0;
        while (adapter.jobs.get(row).responseType != 3 || "1".equals(adapter.jobs.get(row).QuestionnaireStatus)) row++;
        ModelJob job = adapter.jobs.get(row);
        RecyclerView list = f.walkinLayout.findViewById(R.id.id_rv_home);
        list.scrollToPosition(row);
        int position = row;
        // After scrolling, the holder is bound only once layout runs, so the test waits for it.
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        JobsAdapter.JobHolder holder = (JobsAdapter.JobHolder) list.findViewHolderForAdapterPosition(row);
        assertEquals("Apply", holder.applyButton.getText().toString());

        holder.saveCheckBox.performClick();
        // The save checkbox writes the job to the saved_jobs rows, which the test reads once the
        // write has landed.
        Backend.await(() -> ActivityJobsTest.rows("saved_jobs").contains(job.jobId));
        holder.applyButton.performClick();
        // the status flips before the applied row is written off the main thread
        Backend.await(() -> job.jobApplyStatus == JobStatus.APPLIED && ActivityJobsTest.rows("applied_jobs").contains(job.jobId));
        // The job id is matched with its quotes, so a longer id that contains it does not count.
        assertTrue(server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("applications").toString().contains("\"" + job.jobId + "\""));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Backend.await(() -> shadowOf(notifications).size() > 0);
        // The notification posted for the application has the job's company name as its title.
        assertEquals(job.companyName, shadowOf(notifications).getAllNotifications().get(0).extras.getString(android.app.Notification.EXTRA_TITLE));
    }
}
