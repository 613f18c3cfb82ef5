package com.jaltanix.jobs.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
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
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityStoryBoarding.class.getName(), next[0].getComponent().getClassName());

        Robolectric.buildActivity(ActivityStoryBoarding.class, next[0]).setup();
        assertEquals(ActivityLogin.class.getName(), nextStarted().getComponent().getClassName());
        // the story board is shown once: the next start goes on to login
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityLogin.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void versionBelowMinimumForcesUpdate() throws Exception {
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
        assertNull(nextStarted());
    }

    @Test
    public void offlineShowsNetworkErrorAndRetry() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.retryButton.getVisibility());
        assertEquals(splash.getString(R.string.network_error), splash.messageText.getText().toString());
        assertNull(nextStarted());
    }
}
