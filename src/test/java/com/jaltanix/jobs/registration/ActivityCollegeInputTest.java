/*
 * Opens ActivityCollegeInput for one state and checks that it loads that state's colleges from the
 * local backend and returns the tapped one to its caller. The state id travels in the state_id
 * extra. The picked college comes back in the result intent as Collegename and Collegevalue, with
 * RESULT_OK.
 */
package com.jaltanix.jobs.registration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jaltanix.jobs.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityCollegeInputTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void listsTheStatesCollegesAndReturnsThePickedOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCollegeInput.class).putExtra("state_id", "16");
        ActivityCollegeInput screen = Robolectric.buildActivity(ActivityCollegeInput.class, intent).setup().get();
        // The adapter is set once the college list has loaded, so the test waits for it before
        // counting.
        Backend.await(() -> screen.collegeAdapter != null);
        assertEquals(2, screen.colleges.size());
        // Position 1, the second of the two colleges, is expected back with value 2.
        screen.collegeListView.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("BMS College of Engineering", shadowOf(screen).getResultIntent().getStringExtra("Collegename"));
        assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("Collegevalue", 0));
    }
}
