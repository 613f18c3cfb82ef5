package com.jaltanix.jobs.menu_activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.nav.JobCategoriesFragment;
import app.nav.NavCategory;
import app.nav.NavDrawerFragment;
import app.nav.NavItem;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** As the call-letter push (category 2) builds it. */
    private Intent fromPush() {
        return new Intent(app, HomeActivity.class).putExtra("push_response", "{\"category_id\":\"2\",\"job_id\":\"5001\"}")
                .putExtra("requestCode", 134665);
    }

    @Test
    public void callLetterPushOpensTheCallLettersTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals(3, home.tabLayout.getTabCount());
        Backend.await(() -> home.homeFragment.getView() != null && home.homeFragment.getView().findViewById(R.id.rvHomeListing) != null
                && ((androidx.recyclerview.widget.RecyclerView) home.homeFragment.getView().findViewById(R.id.rvHomeListing)).getAdapter() != null
                && ((androidx.recyclerview.widget.RecyclerView) home.homeFragment.getView().findViewById(R.id.rvHomeListing)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void drawerOpensItsPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        home.onClick("Jobs", NavCategory.values()[0], null, NavItem.AllJobs);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_fragment") instanceof JobCategoriesFragment);
        home.onClick("Government Jobs", NavCategory.values()[0], null, NavItem.GOVT_Jobs);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_fragment") instanceof NavDrawerFragment);
    }

    @Test
    public void feedbackIsPostedToContactUs() throws Exception {
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        ((Spinner) feedback.findViewById(R.id.feed_back_options)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) feedback.findViewById(R.id.edtfeedback)).setText("Search is slow");
        feedback.submitButton.performClick();
        Backend.await(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.response_feeback), ShadowToast.getTextOfLatestToast());
        assertTrue(server.data.getAsJsonArray("messages").get(0).toString().contains("Search is slow"));
    }

    @Test
    public void feedbackWithoutAnOptionIsRefused() {
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edtfeedback)).setText("Hello");
        feedback.submitButton.performClick();
        assertEquals("Please choose a option", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data.getAsJsonArray("messages").size());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSite() {
        ActivityAboutus about = Robolectric.buildActivity(ActivityAboutus.class).setup().get();
        assertEquals("App Version :2.8", about.versionText.getText().toString());
        about.goButton.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://www.careerboard.example", web.getDataString());
    }
}
