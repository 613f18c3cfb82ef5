/*
 * Tests the home screen and two menu screens against a local backend server with a signed-in
 * account. Most tests open HomeActivity with an intent shaped like a push for category 2 on job
 * 5001. They then check the selected tab, the bell badge, the email-confirmation popup, the
 * contest screen that home starts, the job pages of a home section, and drawer navigation. drawer
 * idles the main looper and returns the fragment tagged home_fragment, cast to the expected class.
 * row lays a RecyclerView out by hand so that the view holder at a position exists to click. The
 * feedback and about screens are tested on their own at the end.
 */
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

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltanix.jobs.code_manthan.ActivityCodeManthan;
import com.jaltanix.jobs.sarkari_results.ActivitySarkariList;

import app.home.list.JobRowAdapter;
import app.model2.Option;
import app.nav.CandidateServicesFragment;
import app.nav.JobCategoriesFragment;
import app.nav.NavHomeFragment;
import app.nav.UpdatesFragment;
import app.nav.VideosFragment;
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
        // The push payload is a JSON string naming category 2 and the job id. The request code is
        // passed as a separate int extra.
        return new Intent(app, HomeActivity.class).putExtra("push_response", "{\"category_id\":\"2\",\"job_id\":\"5001\"}")
                .putExtra("requestCode", 134665);
    }

    @Test
    public void callLetterPushOpensTheCallLettersTab() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        // Category 2 from the push is expected to select the third of three tabs, index 2.
        assertEquals(2, home.viewPager.getCurrentItem());
        assertEquals(3, home.tabLayout.getTabCount());
        Backend.await(() -> {
            // The fragment's view may not exist yet. The condition stays false until the view and
            // its adapter are present and the list has rows.
            RecyclerView jobs = home.homeFragment.getView() == null ? null : home.homeFragment.getView().findViewById(R.id.rvHomeListing);
            return jobs != null && jobs.getAdapter() != null && jobs.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void bellBadgeCountsThePendingCallLetters() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        Backend.await(() -> home.notificationCount.getVisibility() == View.VISIBLE);
        assertEquals("3", home.notificationCount.getText().toString());
    }

    @Test
    public void drawerOpensItsPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        // The NavItem argument decides which fragment replaces the one tagged home_fragment.
        // Idling the looper commits that pending transaction before the lookup.
        home.onClick("Jobs", NavCategory.values()[0], null, NavItem.AllJobs);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_fragment") instanceof JobCategoriesFragment);
        home.onClick("Government Jobs", NavCategory.values()[0], null, NavItem.GOVT_Jobs);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("home_fragment") instanceof NavDrawerFragment);
    }

    /**
     * Finds a user by uid and returns its profile object, or null. Changes to the returned object
     * change the server's data directly, which the popup test depends on.
     */
    private JsonObject profile(String uid) {
        for (JsonElement u : server.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) return u.getAsJsonObject().getAsJsonObject("profile");
        }
        return null;
    }

    @Test
    public void unconfirmedMailPopUpResendsAndResyncs() throws Exception {
        profile("1001").addProperty("email_confirmed", "0");
        // Signing in again after the edit lets the new sign-in see the unconfirmed mail flag
        // before the screen opens.
        Backend.signIn("asha@example.com", "secret123");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        Dialog popup = home.emailDialog;
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.id_b_resend).performClick();
        Backend.await(() -> "Mail with verification link has been sent!".equals(home.emailStatusText.getText().toString()));
        profile("1001").addProperty("email_confirmed", "1"); // the user follows the link
        // Refresh asks the server again. With the flag now "1", the popup closes and a success
        // toast is shown.
        popup.findViewById(R.id.id_b_refresh).performClick();
        Backend.await(() -> !popup.isShowing());
        assertEquals("Email Successfully verified.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeManthanUpdateOpensTheContest() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        assertTrue(home.emailDialog == null); // asha's mail is confirmed
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ActivityCodeManthan.class.getName(), next[0].getComponent().getClassName());
        // Checks the int status extra the contest screen is started with. 0 is only the default
        // when the extra is missing.
        assertEquals(2336, next[0].getIntExtra("status", 0));
    }

    @Test
    public void homeSectionPagesShowEveryJobOfTheSection() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        // Waits until the home adapter has a section whose qualification is TodayJobs.
        Backend.await(() -> home.homeFragment.homeAdapter != null
                && home.homeFragment.homeAdapter.sections.keySet().stream().anyMatch(s -> s.qualification == NavItem.TodayJobs));
        // The index in this key list is used as the row position in rvHomeListing. That holds only
        // if the map iterates in the same order as the rows.
        List<Option> sections = new ArrayList<>(home.homeFragment.homeAdapter.sections.keySet());
        int today = 0;
        while (sections.get(today).qualification != NavItem.TodayJobs) today++;
        RecyclerView pagesList = row(home.homeFragment.getView().findViewById(R.id.rvHomeListing), today).findViewById(R.id.id_recycler_view);
        JobRowAdapter pages = (JobRowAdapter) pagesList.getAdapter();
        int shown = 0;
        // Each page is created and bound by hand instead of laid out, so off-screen pages are
        // counted too. For example, pages holding 4, 4 and 2 jobs sum to 10, which must equal the
        // section's job count.
        for (int p = 0; p < pages.getItemCount(); p++) {
            JobRowAdapter.WrapHolder page = (JobRowAdapter.WrapHolder) pages.createViewHolder(pagesList, pages.getItemViewType(p));
            pages.bindViewHolder(page, p);
            shown += page.list.getAdapter().getItemCount();
        }
        assertEquals(home.homeFragment.homeAdapter.sections.get(sections.get(today)).size(), shown);
    }

    @Test
    public void codeManthanUpdateIsAskedForAgainADayAfterTheLast() throws Exception {
        app.getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0).edit()
                .putLong("code_manthan_last_shown", System.currentTimeMillis() - 30 * 60 * 60 * 1000L).commit();
        Robolectric.buildActivity(HomeActivity.class, fromPush()).setup();
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ActivityCodeManthan.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void drawerRowsOpenWhatTheyName() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        RecyclerView menu = drawer(home, NavHomeFragment.class).recyclerView;
        // This wait also takes the contest screen's intent off the queue. Later
        // getNextStartedActivity calls then return only the intents started by drawer clicks.
        Backend.await(() -> menu.getVisibility() == View.VISIBLE && shadowOf(app).getNextStartedActivity() != null); // the code-manthan screen
        row(menu, 4).performClick(); // Walk-ins Jobs
        Intent walkins = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityJobs.class.getName(), walkins.getComponent().getClassName());
        assertTrue(walkins.getStringExtra("url").contains("category_slug=Walkin"));
        row(menu, 16).performClick(); // About Us
        assertEquals(ActivityAboutus.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        row(menu, 9).performClick(); // Sarkari Results
        // The Sarkari Results row replaces the drawer page with UpdatesFragment, whose own list
        // holds the result categories.
        RecyclerView updates = drawer(home, UpdatesFragment.class).getView().findViewById(R.id.id_rv);
        row(updates, 3).findViewById(R.id.textView).performClick(); // Results
        Intent results = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivitySarkariList.class.getName(), results.getComponent().getClassName());
        // The Results row is expected to open the list screen with type 4.
        assertEquals(4, results.getIntExtra("type", 0));
        drawer(home, UpdatesFragment.class).backButton.performClick();
        // The back button on the updates page should return the drawer to its default menu.
        assertTrue(drawer(home, NavHomeFragment.class).isDefaultShown());
    }

    @Test
    public void drawerVideosAndServicesOpenTheirPages() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, fromPush()).setup().get();
        RecyclerView menu = drawer(home, NavHomeFragment.class).recyclerView;
        Backend.await(() -> menu.getVisibility() == View.VISIBLE && shadowOf(app).getNextStartedActivity() != null); // the code-manthan screen
        row(menu, 12).performClick(); // Interview Preparation
        // The first row of the videos page should start a view intent whose data is a playlist
        // URL.
        row(drawer(home, VideosFragment.class).getView().findViewById(R.id.id_rv), 0).findViewById(R.id.textView).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("youtube.com/playlist"));
        drawer(home, VideosFragment.class).backButton.performClick();
        RecyclerView again = drawer(home, NavHomeFragment.class).recyclerView;
        Backend.await(() -> again.getVisibility() == View.VISIBLE);
        row(again, 13).performClick(); // the services row, titled from CandidateServices.txt
        CandidateServicesFragment services = drawer(home, CandidateServicesFragment.class);
        Backend.await(() -> services.contentLayout.getVisibility() == View.VISIBLE);
        ExpandableListView list = services.getView().findViewById(R.id.lvExp);
        // Clicks position 1 with id 1 and no view. This is expected to be a service without
        // sub-services, so it starts a browser intent instead of expanding.
        list.performItemClick(null, 1, 1); // a service without sub-services opens its page
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("http"));
    }

    private <T> T drawer(HomeActivity home, Class<T> type) {
        // Idles first so any pending fragment transaction is committed. cast throws
        // ClassCastException, failing the test, if another fragment holds the tag.
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(home.getSupportFragmentManager().findFragmentByTag("home_fragment"));
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolls so the position will be laid out. The list is then measured at 480 wide and at
        // most 800 tall and laid out at its measured height. Without this layout,
        // findViewHolderForAdapterPosition returns null and the caller fails with a
        // NullPointerException.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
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
        // The first recorded message must contain the typed feedback text.
        assertTrue(server.data.getAsJsonArray("messages").get(0).toString().contains("Search is slow"));
    }

    @Test
    public void feedbackWithoutAnOptionIsRefused() {
        ActivityFeedback feedback = Robolectric.buildActivity(ActivityFeedback.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edtfeedback)).setText("Hello");
        feedback.submitButton.performClick();
        // With no option chosen, the screen refuses locally. The server's messages array stays
        // empty, so no request was sent.
        assertEquals("Please choose a option", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.data.getAsJsonArray("messages").size());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheSite() {
        ActivityAboutus about = Robolectric.buildActivity(ActivityAboutus.class).setup().get();
        // The version line is expected to read exactly "App Version :2.8".
        assertEquals("App Version :2.8", about.versionText.getText().toString());
        about.goButton.performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://www.careerboard.example", web.getDataString());
    }
}
