/*
 * Runs the app under Robolectric against a local backend to check that LoginHelper signs the user
 * out, and that signing in again makes the splash screen go straight home. Each test starts the
 * backend before it runs and stops it afterwards. The application is kept in a field so
 * awaitStarted can read the activities it launched. The test follows a fixed order: log out, start
 * the splash, log in on the screen the splash opened, then start the splash again.
 */
package com.jaltanix.jobs.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.splash.ActivitySplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    private BackendServer server;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own backend, started here and stopped in stopBackend.
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The next screen of the app that was started (links opened outside it are passed over). */
    private Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Started intents without a component, such as links handed to a browser, are skipped by
        // polling again. The one-element array lets the lambda keep the intent it found.
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    @Test
    public void logoutThenLoginAgainAndARestartGoesHome() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        Boolean[] result = new Boolean[1];
        // The callback receives whether logout succeeded. result stays null until the callback
        // runs, and the await below waits for that.
        new LoginHelper(app, ok -> result[0] = ok).execute();
        // Logout finishes in the background, so the checks on the preferences and the stored user
        // must come after this wait.
        Backend.await(() -> result[0] != null);
        assertTrue(result[0]);
        SharedPreferences prefs = app.getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0);
        assertTrue(prefs.getBoolean("logged_out", false));
        assertNull(DataStoreOperations.loadUser(app));

        // the next start asks for login
        app.getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0).edit().putBoolean("story_board_completed", true).commit();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent login = awaitStarted();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());

        ActivityLogin screen = Robolectric.buildActivity(ActivityLogin.class, login).setup().get();
        screen.usernameView.setText("asha@example.com");
        screen.passwordView.setText("secret123");
        screen.findViewById(R.id.btnlogin).performClick();
        Intent home;
        // Logging in may start other screens before home, so started intents are taken one after
        // another until home appears. Each pass waits for one more started screen.
        while (!(home = awaitStarted()).getComponent().getClassName().equals(HomeActivityNew.class.getName())) { }
        // A second splash start, with the session just stored, is expected to go straight to home
        // rather than login.
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(HomeActivityNew.class.getName(), awaitStarted().getComponent().getClassName());
    }
}
