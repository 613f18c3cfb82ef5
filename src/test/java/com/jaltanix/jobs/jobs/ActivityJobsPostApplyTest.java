/*
 * Tests the similar-jobs screen shown after an apply. The test picks a row that is neither premium
 * nor of responseType 3, brings its view holder into the RecyclerView and checks the title it
 * shows. It then saves and applies from that row and checks the local saved and applied tables and
 * the signed-in user's applications on the server.
 */
package com.jaltanix.jobs.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

import app.jobs.ui.JobListAdapter;
import app.jobs.ui.JobStatus;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsPostApplyTest {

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
    public void similarJobSavesAndAppliesFromItsRow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityJobsPostApply.class).putExtra("indexing", false);
        ActivityJobsPostApply similar = Robolectric.buildActivity(ActivityJobsPostApply.class, intent).setup().get();
        // At least two jobs must be loaded, because the search below starts at index 1.
        Backend.await(() -> similar.adapter_.jobs.size() > 1);
        RecyclerView list = similar.findViewById(R.id.id_rv_jobs);
        // If no later row passes the filter, the loop runs past the end of the list and throws.
        int row = 1;
        // an open (not premium) job applied to in the app
        while ("true".equals(similar.adapter_.jobs.get(row).premiumStatus) || similar.adapter_.jobs.get(row).responseType == 3) row++;
        // The value is copied into an effectively final local so the lambda below can use it.
        int position = row;
        // Scrolling makes the RecyclerView create a holder for the row; the holder shows up only
        // after layout, hence the wait.
        list.scrollToPosition(row);
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        JobListAdapter.JobViewHolder holder = (JobListAdapter.JobViewHolder) list.findViewHolderForAdapterPosition(row);
        ModelJob job = similar.adapter_.jobs.get(row);
        assertEquals(job.jobPosition, holder.jobRoleView.getText().toString());

        holder.saveCheckBox.performClick();
        Backend.await(() -> ActivityJobsTest.rows("saved_jobs").contains(job.jobId));
        holder.applyButton.performClick();
        // the status flips before the applied row is written off the main thread
        Backend.await(() -> job.jobApplyStatus == JobStatus.APPLIED && ActivityJobsTest.rows("applied_jobs").contains(job.jobId));
        // The first user in the server data must list the job id, in quotes, among its
        // applications.
        assertTrue(server.data.getAsJsonArray("users").get(0).getAsJsonObject().get("applications").toString().contains("\"" + job.jobId + "\""));
    }
}
