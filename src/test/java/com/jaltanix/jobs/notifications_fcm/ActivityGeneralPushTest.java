/*
 * Opens ActivityGeneralPush the way tapping a general (category-5) notification does, and checks
 * what the screen shows and where it leads. open builds the intent with a button label and a
 * values bundle holding the job id. nextStarted reads the next activity the application launched.
 * One test signs in first and waits for the job to load from the backend. The other has no
 * signed-in user and expects the login screen.
 */
package com.jaltanix.jobs.notifications_fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.login.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityGeneralPushTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The intent a category-5 notification opens. */
    private ActivityGeneralPush open(String jobId) {
        Bundle values = new Bundle();
        values.putString("job_id", jobId);
        // The label is a plain intent extra, while the job id sits inside the nested values
        // bundle. This is the same shape PushReceivingServiceTest checks on the tap intent of a
        // category-5 push.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGeneralPush.class).putExtra("button_label", "Apply Now").putExtra("values", values);
        return Robolectric.buildActivity(ActivityGeneralPush.class, intent).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheHotJobAndItsApplyLink() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        ActivityGeneralPush screen = open("5002");
        // The toolbar title is filled only after the backend answers, so the test waits for it
        // before reading the web view and the buttons.
        Backend.await(() -> "Java Developer at TCS".contentEquals(screen.toolbar.getTitle()));
        assertTrue(shadowOf(screen.webView).getLastLoadData().data.contains("TCS is hiring for the role of Java Developer"));
        assertEquals(View.GONE, screen.descriptionText.getVisibility());
        assertEquals(View.VISIBLE, screen.actionButton.getVisibility());
        assertEquals("Apply Now", screen.actionButton.getText().toString());
        // Tapping the action button starts an ACTION_VIEW intent for the job's web link, not
        // another screen of the app.
        screen.actionButton.performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.jobportal.example/jobs/java-developer-tcs-5002", link.getDataString());
    }

    @Test
    public void withoutAUserLoginOpens() {
        // Nothing is signed in here, so the screen starts login right away; the next started
        // intent is read without any wait.
        open("5002");
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
    }
}
