/*
 * Opens ActivityJobDetails for one job with a signed-in user, waits until its details load from
 * the backend, checks the title, then ticks save and waits until the job id appears in the local
 * saved_jobs table.
 */
package com.jaltanix.jobs.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobDetailsTest {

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
    public void showsTheJobAndSavesIt() throws Exception {
        Bundle values = new Bundle();
        values.putString("job_id", "5003");
        // The job id goes inside a "values" bundle, the same shape details() in ActivityJobsTest
        // uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityJobDetails.class).putExtra("values", values);
        ActivityJobDetails details = Robolectric.buildActivity(ActivityJobDetails.class, intent).setup().get();
        Backend.await(() -> "Wipro".equals(details.companyName));
        assertEquals("Python Developer", details.jobPosition);
        details.saveCheckBox.performClick();
        // The save is written to the local table after the click returns, so the test waits on
        // rows() rather than checking at once.
        Backend.await(() -> ActivityJobsTest.rows("saved_jobs").contains("5003"));
    }
}
