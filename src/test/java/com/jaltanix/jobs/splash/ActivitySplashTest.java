/*
 * Robolectric tests of where the splash screen sends the user: the story board, login, the forced
 * update screen, home or the mandatory details form, or an offline panel with a retry button when
 * the network is down or the server marks the app blocked. Each test first edits the server's app
 * object, the local preferences or the stored profile, then builds the splash and waits for the
 * intent it starts. A fresh backend per test keeps those edits from leaking into other tests.
 */
package com.jaltanix.jobs.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.login.ActivityLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void upToDateFirstRunOpensStoryBoardThenLogin() throws Exception {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertNotNull(splash.findViewById(R.id.idImage));
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent: getNextStartedActivity removes it
        // from the queue, so a second call would find nothing.
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityStoryBoarding.class.getName(), next[0].getComponent().getClassName());

        // Setting up the story board starts login during setup itself, so no wait is needed before
        // reading the next intent.
        Robolectric.buildActivity(ActivityStoryBoarding.class, next[0]).setup();
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        // the story board is shown once: the next start goes on to login
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityLogin.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void versionBelowMinimumForcesUpdate() throws Exception {
        // With the server's minimum raised to 3.0, the splash must route to the update screen
        // instead of going on.
        server.data.getAsJsonObject("app").addProperty("min_version", 3.0);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityAppUpdate.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void blockedAppShowsServerMessageAndRetry() throws Exception {
        server.data.getAsJsonObject("app").addProperty("blocked", true);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Backend.await(() -> splash.retryButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.offlineLayout.getVisibility());
        assertEquals("The app is down for maintenance. Please try again later.", splash.messageText.getText().toString());
        // null means the blocked splash started no activity at all.
        assertNull(nextStarted());
    }

    @Test
    public void offlineShowsNetworkErrorAndRetry() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network the splash decides during setup, so the checks below need no
        // wait.
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());
        assertEquals(splash.getString(R.string.network_error), splash.messageText.getText().toString());
        assertNull(nextStarted());
    }

    /** Signs asha in as the login screen does and marks the story board seen. */
    private void signedIn() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        // The file name and key must match what the app reads, or the splash shows the story board
        // again; commit writes synchronously, so the value is in place before the splash runs.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE)
                .edit().putBoolean("story_board_completed", true).commit();
    }

    @Test
    public void registeredUserGoesHomeWithUpdateListDespiteBackgroundStarts() throws Exception {
        signedIn();
        // the splash then also starts the profile sync, the tracker sync and the token fetch
        RuntimeEnvironment.getApplication().getSharedPreferences("hire22Preference", Context.MODE_PRIVATE)
                .edit().putBoolean("sync_profile", true).commit();
        // A current version of 3.0 on the server makes the splash pass update=true and the
        // server's change list, serialized as a JSON array string, on to home.
        server.data.getAsJsonObject("app").addProperty("current_version", 3.0);
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(HomeActivityNew.class.getName(), next[0].getComponent().getClassName());
        assertEquals(true, next[0].getBooleanExtra("update", false));
        assertEquals("[\"Faster job search\",\"Call letters offline\"]", next[0].getStringExtra("update_list"));
    }

    @Test
    public void incompleteProfileGoesToMandatoryDetails() throws Exception {
        signedIn();
        app.model2.CandidateProfile profile = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        // Clearing the location leaves the stored profile incomplete.
        profile.currentLocation = null;
        DataStoreOperations.saveUser(profile, RuntimeEnvironment.getApplication());
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityMandatoryDetails.class.getName(), next[0].getComponent().getClassName());
        // The default of true means this passes only if the extra is present and set to false.
        assertEquals(false, next[0].getBooleanExtra("update", true));
    }
}
