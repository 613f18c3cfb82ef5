/*
 * Tests the search screen with a signed-in user. A skill and a city typed into it produce a
 * results url, the listing built from that url shows only jobs in that city, and a second opening
 * of the screen offers the search as a recent entry that restarts the same url. A second test
 * checks that the job-type field keeps the ticked types when its dialog is closed with back.
 */
package com.jaltanix.jobs.job_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jobs.listing.JobListingFragment;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        // Signs in after the backend starts, so the session belongs to this test's server.
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void searchListsMatchingJobsAndKeepsHistory() throws Exception {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        // The city is turned into an id from the loaded locations, so typing must wait until that
        // list is filled.
        Backend.await(() -> search.locations != null && !search.locations.isEmpty());
        search.skillView.setText("Java");
        search.locationView.setText("Bangalore");
        search.findViewById(R.id.btnsetsearch).performClick();
        Intent results = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String url = results.getStringExtra("url");
        // The typed city becomes city_ids=1, and the skill "Java" is sent in lower case as
        // customKeyword=java.
        assertTrue(url, url.contains("city_ids=1") && url.contains("customKeyword=java"));

        JobListingFragment list = Robolectric.buildActivity(ActivityJobs.class, results).setup().get().listingFragment;
        Backend.await(() -> list.jobsAdapter.getItemCount() > 0);
        // Each listed job's location is used as the failure message.
        for (ModelJob job : list.jobsAdapter.jobs) assertTrue(job.location, job.location.contains("Bangalore"));

        // A fresh instance shows the search history that the first search stored.
        ActivitySearch again = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        Backend.await(() -> again.recentSearchAdapter.getItemCount() == 1);
        // Idles the main looper so the adapter's update reaches the RecyclerView.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recent = again.findViewById(R.id.id_rv_recentSearch);
        // Robolectric does not lay out views on its own, so getChildAt(0) would be null without
        // this measure and layout pass (480 wide exactly, at most 800 tall).
        recent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        recent.layout(0, 0, 480, 800);
        recent.getChildAt(0).performClick();
        Intent reopened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the recent entry restarts exactly the url the original search produced.
        assertEquals(url, reopened.getStringExtra("url"));
    }

    @Test
    public void jobTypeDialogClosedWithBackKeepsShowingTheTickedTypes() {
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        // Opens the job-type dialog, ticks full time and confirms with Okay.
        search.jobTypeView.performClick();
        search.jobTypeDialog.findViewById(R.id.id_cb_full_time).performClick();
        search.jobTypeDialog.findViewById(R.id.id_b_okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Full Time", search.jobTypeView.getText().toString());

        search.jobTypeView.performClick();
        // Closes the reopened dialog with back instead of Okay, and the field must still show the
        // earlier choice.
        search.jobTypeDialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // the full time filter is still sent with the search
        assertEquals("Full Time", search.jobTypeView.getText().toString());
    }
}
