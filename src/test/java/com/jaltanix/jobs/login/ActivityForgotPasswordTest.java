/*
 * Exercises the forgot-password screen against a local backend server started before each test.
 * The screen is opened with an email extra and the recover button is clicked. The outcome is read
 * from the latest toast and from whether the activity is finishing. A registered address closes
 * the screen with a confirmation message, while an unregistered or malformed address keeps it
 * open.
 */
package com.jaltanix.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityForgotPasswordTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * The tests click recover without typing, so they rely on the email extra filling the field.
     */
    private ActivityForgotPassword open(String email) {
        // as the login screen opens it
        return Robolectric.buildActivity(ActivityForgotPassword.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityForgotPassword.class).putExtra("email", email)).setup().get();
    }

    @Test
    public void knownEmailShowsTheCommentAndCloses() throws Exception {
        ActivityForgotPassword screen = open("asha@example.com");
        screen.findViewById(R.id.btnpassrecover).performClick();
        // The recovery request is asynchronous, so the test waits for the screen to finish before
        // it reads the toast.
        Backend.await(screen::isFinishing);
        assertEquals("A link to reset your password has been sent to asha@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownOrInvalidEmailKeepsTheScreenOpen() throws Exception {
        ActivityForgotPassword screen = open("nobody@example.com");
        screen.findViewById(R.id.btnpassrecover).performClick();
        // An unknown address leaves the screen open, so the test waits for a toast to appear
        // rather than for the screen to finish.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No account is registered with nobody@example.com", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.edtusername)).setText("not-an-email");
        screen.findViewById(R.id.btnpassrecover).performClick();
        // This toast is asserted right after the click with no wait. The malformed address is
        // therefore rejected by a check that runs before any server request.
        assertEquals(screen.getString(R.string.invalid_email), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }
}
