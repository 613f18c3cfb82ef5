/*
 * Checks that ActivityJobListing only hands off: it starts ActivityJobs with launch mode 12343,
 * the same value that list() in ActivityJobsTest uses for lists, and it passes the title through.
 * No backend is started, because only the started intent is read.
 */
package com.jaltanix.jobs.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobListingTest {

    @Test
    public void opensTheListItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityJobListing.class)
                .putExtra("url", "https://api.jobsportal.example/v0/jobs/?city_ids=2&offset=").putExtra("title", "Chennai");
        // setup() alone makes the activity start ActivityJobs; nothing is clicked.
        Robolectric.buildActivity(ActivityJobListing.class, intent).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityJobs.class.getName(), next.getComponent().getClassName());
        // A default of 0 makes a missing extra fail the assertion.
        assertEquals(12343, next.getIntExtra("job_launch_mode", 0));
        assertEquals("Chennai", next.getStringExtra("title"));
    }
}
