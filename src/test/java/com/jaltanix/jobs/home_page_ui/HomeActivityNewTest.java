/*
 * Tests the new home screen and the pages reached from it under Robolectric, against a local
 * backend that is restarted and signed in around each test. A test opens the activity with an
 * intent and waits with Backend.await until adapters fill from asynchronous replies. It then acts
 * through clicks, synthetic swipes, the bottom navigation or openListing. Results are read from
 * the fragment now shown, from the intent the app started, or from the server's JSON. Shared
 * helpers build intents, wait for a fully loaded home, find a server user, and lay out
 * RecyclerView rows so they can be clicked.
 */
package com.jaltanix.jobs.home_page_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;
import com.jaltanix.jobs.splash.ActivitySplash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.home.HomeFragment;
import app.jobs.listing.JobListingFragment;
import com.jaltanix.jobs.indexing.ModelJob;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import app.model.ListItemType;
import app.home.JobAssistFragment;
import app.home.JobsByStateFragment;
import app.home.JobsNearMeFragment;
import app.home.LearningVideosFragment;
import app.home.MyProfileFragment;
import app.jobs.ui.JobStatus;
import app.jobs.ui.RecommendedJobsFragment;
import app.nav.NavItem;
import app.soltavo.CallLettersFragment;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityNewTest {

    private BackendServer server;
    /**
     * The application that every helper uses for intents, preferences, the stored user and
     * recorded started activities.
     */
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

    /**
     * Robolectric's setup takes the activity through create, start and resume, so its first
     * fragment is attached when this returns.
     */
    private HomeActivityNew open(Intent intent) {
        return Robolectric.buildActivity(HomeActivityNew.class, intent).setup().get();
    }

    private Intent home() {
        return new Intent(app, HomeActivityNew.class);
    }

    /**
     * Waits until every section the tests rely on has data. The recommended count must exceed 1
     * because a single item can be the NoJobsView placeholder, as
     * emptySectionsHideWalkinsAndShowNoJobsCard shows.
     */
    private HomeFragment loadedHome(HomeActivityNew home) throws Exception {
        HomeFragment f = (HomeFragment) home.currentFragment();
        Backend.await(() -> f.recommendedAdapter.getItemCount() > 1 && f.adapter.getItemCount() > 0 && f.govtAdapter.getItemCount() > 0
                && f.walkinAdapter.getItemCount() > 0 && f.youtubeAdapter.getItemCount() > 0 && f.bannerAdapter.getItemCount() > 0);
        return f;
    }

    /**
     * Takes the oldest intent that was passed to startActivity and not yet read, or null if there
     * is none. Each call uses one up, so tests clear the queue before the click they check.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Scans the server's users array for a matching uid and returns null if none matches; callers
     * pass a uid they expect to exist.
     */
    private JsonObject user(String uid) {
        for (JsonElement u : server.data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("uid").getAsString().equals(uid)) return u.getAsJsonObject();
        }
        return null;
    }

    /**
     * Sends a down, move and up event through the view's centre, 10 ms apart, shifted horizontally
     * by dx. A negative dx is a left swipe; the tests pass the full view width.
     */
    private static void swipe(View view, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    @Test
    public void homeShowsTheSectionsOfTheServer() throws Exception {
        HomeFragment f = loadedHome(open(home()));
        Backend.await(() -> f.sectorAdapter.getItemCount() > 0 && f.seekerAdapter.getItemCount() > 0 && f.newsAdapter.getItemCount() > 0
                && f.premiumAdapter.getItemCount() > 0 && f.jobsList.getChildCount() > 0 && f.headerAdapter.getItemCount() > 0);
        // The count label holds the recommended adapter's item count as plain text; for example, 5
        // items give "5".
        assertEquals(String.valueOf(f.recommendedAdapter.getItemCount()), f.recommendedCount.getText().toString());
    }

    @Test
    public void profileReadByTheHomeKeepsQualificationAndRoles() throws Exception {
        open(home());
        Backend.await(() -> DataStoreOperations.loadUser(app).loginCount == 3); // the home's profile reply is read
        // Checks that storing the home's profile reply keeps the course name and the
        // comma-separated preferred role ids.
        assertEquals("B.E/B.Tech", DataStoreOperations.loadUser(app).hqCourseName);
        assertEquals("19,12", DataStoreOperations.loadUser(app).preferredJobRole);
        // Marking the storyboard complete lets the splash screen go straight to its next activity,
        // which here must be the new home.
        app.getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0).edit().putBoolean("story_board_completed", true).commit();
        // Drops the intents recorded while the home opened, so the awaited intent is the one the
        // splash started.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(ActivitySplash.class).setup();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, because nextStarted
        // removes it from the queue.
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(HomeActivityNew.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void swipeDeckShowsTheCodeManthanCardAfterTheOldHomeReadTheUpdate() throws Exception {
        // The old home reads the server update first; the test waits for the screen it starts
        // before opening the new home.
        Robolectric.buildActivity(com.jaltanix.jobs.menu_activities.HomeActivity.class).setup();
        Backend.await(() -> nextStarted() != null); // the contest screen: the update is read
        HomeFragment f = (HomeFragment) open(home()).currentFragment();
        // The deck is ready once it has more than four recommended jobs and four child cards; the
        // card at adapter position 3 is then checked.
        Backend.await(() -> f.recommendedAdapter.getItemCount() > 4 && f.cardStackView.getChildCount() == 4);
        TextView card = ((app.jobs.ui.JobViewHolder) f.cardStackView.findViewHolderForAdapterPosition(3)).companyNameText;
        assertEquals("Code Manthan coding contest", card.getText().toString());
    }

    @Test
    public void premiumViewAllListsThePremiumJobs() throws Exception {
        HomeFragment f = (HomeFragment) open(home()).currentFragment();
        Backend.await(() -> f.premiumAdapter.getItemCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        // View all on the premium section starts ActivityJobs. That activity is built from the
        // recorded intent to check its list against the premium count and the premiumStatus flag.
        f.getView().findViewById(R.id.layout_premium_jobs).findViewById(R.id.id_tv_view_all).performClick();
        app.jobs.listing.JobListingFragment list = Robolectric.buildActivity(ActivityJobs.class, nextStarted()).setup().get().listingFragment;
        Backend.await(() -> list.jobsAdapter.getItemCount() > 0);
        assertEquals(f.premiumAdapter.getItemCount(), list.jobsAdapter.getItemCount());
        assertTrue(list.jobsAdapter.jobs.stream().allMatch(j -> "true".equals(j.premiumStatus)));
    }

    @Test
    public void swipeLeftSkipsAndRightApplies() throws Exception {
        HomeFragment f = loadedHome(open(home()));
        // The first card is swiped left to skip it and the second right to apply to it.
        String skipped = f.recommendedAdapter.jobs.get(0).jobId, applied = f.recommendedAdapter.jobs.get(1).jobId;
        swipe(f.cardStackView, -f.cardStackView.getWidth());
        assertEquals("Skipped", f.appliedButton.getText().toString());
        swipe(f.cardStackView, f.cardStackView.getWidth());
        // After two swipes the deck's top position is 2, so neither card stays on top.
        assertEquals(2, f.cardLayoutManager.getTopPosition());
        // The apply is sent asynchronously, so the test polls user 1001's applications on the
        // server for the quoted job id.
        Backend.await(() -> user("1001").getAsJsonArray("applications").toString().contains("\"" + applied + "\""));
        // the skipped id goes with the next request, which leaves both jobs out
        f.loadSkippedJobs();
        // With one skip stored, skippedJobIds equals that single id.
        Backend.await(() -> skipped.equals(f.skippedJobIds));
        f.fetchRecommendedJobs(f.userProfile);
        // The refetch with the current profile must return neither the skipped job nor the applied
        // job.
        Backend.await(() -> f.recommendedAdapter.jobs.stream().noneMatch(j -> skipped.equals(j.jobId) || applied.equals(j.jobId)));
    }

    @Test
    public void refusedSwipeApplyKeepsTheCardAndTakesBackApplied() throws Exception {
        HomeFragment f = loadedHome(open(home()));
        ModelJob skipped = f.recommendedAdapter.jobs.get(0), refused = f.recommendedAdapter.jobs.get(1);
        // Setting application_blocking to "1" on the second card's job makes the server refuse the
        // swipe apply.
        server.data.getAsJsonArray("jobs").forEach(j -> {
            if (j.getAsJsonObject().get("id").getAsString().equals(refused.jobId)) j.getAsJsonObject().addProperty("application_blocking", "1");
        });
        swipe(f.cardStackView, -f.cardStackView.getWidth());
        swipe(f.cardStackView, f.cardStackView.getWidth());
        // the refusal reloads the job states, which drops the skipped card
        Backend.await(() -> refused.jobApplyStatus == JobStatus.PENDING_JOB && !f.recommendedAdapter.jobs.contains(skipped));
        // The refused card stays in the list, and the applied button goes back to INVISIBLE.
        assertTrue(f.recommendedAdapter.jobs.contains(refused));
        assertEquals(View.INVISIBLE, f.appliedButton.getVisibility());
    }

    @Test
    public void updateDialogListsTheChanges() {
        // update_list is a JSON array string; its two entries become the two rows of the dialog's
        // list.
        Intent intent = home().putExtra("update", true).putExtra("update_list", "[\"Faster search\",\"Call letters offline\"]");
        open(intent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = dialog.findViewById(R.id.id_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        dialog.findViewById(R.id.id_b_no).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void paymentSuccessPopUpShowsThePricingText() throws Exception {
        open(home().putExtra("showPmSuccessPopUp", true));
        // The popup is not showing right after setup, so the test polls until the latest dialog
        // has its title view.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.id_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recommendedPushOpensRecommendedJobs() {
        // With isItFromRecommendedPush set, the home opens RecommendedJobsFragment directly and
        // copies the flag into the fragment's arguments.
        HomeActivityNew home = open(home().putExtra("isItFromRecommendedPush", true).putExtra("title", "Recommended"));
        assertTrue(home.currentFragment() instanceof RecommendedJobsFragment);
        assertTrue(home.currentFragment().getArguments().getBoolean("isItFromRecommendedPush"));
    }

    @Test
    public void bottomBarAndListingsOpenTheirPages() {
        HomeActivityNew home = open(home());
        // Each navigation change commits a fragment transaction on the main looper, so the looper
        // is idled before currentFragment is read.
        home.bottomNavigation.setSelectedItemId(R.id.nav_recommended);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment() instanceof RecommendedJobsFragment);
        home.bottomNavigation.setSelectedItemId(R.id.nav_videos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment() instanceof LearningVideosFragment);
        home.openListing(NavItem.GOVT_Jobs);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment() instanceof JobsByStateFragment);
        RecyclerView states = home.currentFragment().getView().findViewById(R.id.id_rv);
        row(states, 0).performClick();
        Intent delhi = nextStarted(); // sorted by name
        assertEquals("Delhi", delhi.getStringExtra("title"));
        // The state row starts a listing whose url selects government-sector jobs for that state's
        // id, sorted by most recent, with the offset left open at the end.
        assertTrue(delhi.getStringExtra("url").contains("/v0/jobs/?app=1&aditional_sort=recent&category_slug=Govt-Sector&state_id=35&offset="));
        home.openListing(NavItem.JOBSEEKER);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment() instanceof JobAssistFragment);
        // Back from the job-assist page returns to HomeFragment.
        home.onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment() instanceof HomeFragment);
    }

    @Test
    public void jobsNearMeAsksForJobsAroundTheDevice() throws Exception {
        // Granting location, enabling GPS and setting a last known fix give the near-me page fixed
        // coordinates to send.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.385);
        here.setLongitude(78.4867);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        HomeActivityNew home = open(home());
        home.bottomNavigation.setSelectedItemId(R.id.nav_near_me);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        JobsNearMeFragment near = (JobsNearMeFragment) home.currentFragment();
        app.jobs.ui.JobAdapter jobs = (app.jobs.ui.JobAdapter) ((RecyclerView) near.getView().findViewById(R.id.id_rv)).getAdapter();
        Backend.await(() -> jobs.getItemCount() > 0);
        // The page's latitude comes from the fix, within 0.001.
        assertEquals(17.385, near.latitude, 0.001);
        // Job 5017 is near the fix and 5001 is not, so the list depends on the device's position.
        assertTrue(jobs.jobs.stream().anyMatch(j -> "5017".equals(j.jobId)));
        assertFalse(jobs.jobs.stream().anyMatch(j -> "5001".equals(j.jobId)));
        RecyclerView roles = near.getView().findViewById(R.id.id_rv_jobsRole);
        Backend.await(() -> roles.getAdapter().getItemCount() > 0);
        row(roles, 0).performClick(); // Software Developer, role 19: one job near here
        // Rows with an empty jobId are left out, so the role filter must leave exactly job 5003.
        Backend.await(() -> jobs.jobs.stream().filter(j -> !j.jobId.isEmpty()).map(j -> j.jobId).collect(Collectors.toList()).equals(Arrays.asList("5003")));
    }

    @Test
    public void viewAllOpensTheListOfItsSection() throws Exception {
        HomeFragment f = loadedHome(open(home()));
        Backend.await(() -> f.jobsList.getChildCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        f.getView().findViewById(R.id.layout_today_jobs).findViewById(R.id.id_tv_view_all).performClick();
        // The cut-off is now in Unix seconds minus 86,400, one day. postedDate is parsed as
        // seconds, so every job in the today list must be newer than that.
        long dayAgo = System.currentTimeMillis() / 1000 - 86400;
        List<ModelJob> today = listed(nextStarted());
        assertTrue(!today.isEmpty() && today.stream().allMatch(j -> Long.parseLong(j.postedDate) > dayAgo));
        f.walkinLayout.findViewById(R.id.id_tv_view_all).performClick();
        // The walk-in listing must hold exactly the walk-in section's job ids, compared as sets so
        // that order does not matter.
        assertEquals(f.walkinAdapter.jobs.stream().map(j -> j.jobId).collect(Collectors.toSet()),
                listed(nextStarted()).stream().map(j -> j.jobId).collect(Collectors.toSet()));
    }

    /** The jobs of the list the intent opens, once loaded. */
    private static List<ModelJob> listed(Intent list) throws Exception {
        JobListingFragment fragment = Robolectric.buildActivity(ActivityJobs.class, list).setup().get().listingFragment;
        // pageLoading turns false once the first page has arrived; rows with an empty jobId are
        // dropped as in the near-me test.
        Backend.await(() -> !fragment.pageLoading);
        return fragment.jobsAdapter.jobs.stream().filter(j -> !j.jobId.isEmpty()).collect(Collectors.toList());
    }

    @Test
    public void homeOpensForAUserWithoutACity() throws Exception {
        app.model2.CandidateProfile asha = com.jaltanix.jobs.database_manager.DataStoreOperations.loadUser(app);
        asha.cityId = null; // as "Skip" on the mandatory details leaves it
        com.jaltanix.jobs.database_manager.DataStoreOperations.saveUser(asha, app);
        HomeFragment f = (HomeFragment) open(home()).currentFragment();
        Backend.await(() -> f.recommendedAdapter.getItemCount() > 1 && f.youtubeAdapter.getItemCount() > 0);
        // Without a city, the home still loads recommended jobs and videos but hides the walk-in
        // section.
        assertEquals(View.GONE, f.walkinLayout.getVisibility());
    }

    @Test
    public void profileMenuOpensAppliedSavedAndCallLetters() throws Exception {
        HomeActivityNew home = open(home());
        home.bottomNavigation.setSelectedItemId(R.id.nav_profile);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyProfileFragment profile = (MyProfileFragment) home.currentFragment();
        // The menu is filled asynchronously, and row returns null until the position is bound, so
        // both are awaited.
        Backend.await(() -> profile.recyclerView.getVisibility() == View.VISIBLE && row(profile.recyclerView, 1) != null);
        RecyclerView menu = profile.recyclerView;
        row(menu, 1).performClick(); // the My Jobs section opens
        // The expanded section's child list is inside the same row. It has three entries: entry 1
        // opens applied jobs and entry 2 opens saved jobs.
        RecyclerView jobs = row(menu, 1).findViewById(R.id.id_rv_child);
        assertEquals(3, jobs.getAdapter().getItemCount());
        row(jobs, 1).performClick();
        assertEquals("com.jaltanix.jobs.applied_jobs.ActivityAppliedJobs", nextStarted().getComponent().getClassName());
        row(jobs, 2).performClick();
        Intent saved = nextStarted();
        assertEquals(ActivityJobs.class.getName(), saved.getComponent().getClassName());
        // The saved-jobs listing url carries the signed-in user's uid, 1001.
        assertTrue(saved.getStringExtra("url").contains("/user-save-jobs-details/1001/"));
        row(menu, 3).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment() instanceof CallLettersFragment);
    }

    @Test
    public void profileTabLeftBeforeItsMenuIsReadKeepsTheHomeOpen() {
        HomeActivityNew home = open(home());
        // With AsyncTask work queued on a paused executor, the test can leave the profile tab
        // before the menu file is read.
        org.robolectric.android.util.concurrent.PausedExecutorService files = new org.robolectric.android.util.concurrent.PausedExecutorService();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(files);
        home.bottomNavigation.setSelectedItemId(R.id.nav_profile);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyProfileFragment profile = (MyProfileFragment) home.currentFragment();
        home.bottomNavigation.setSelectedItemId(R.id.nav_home);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        files.runAll(); // the cached menu file is read only now
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The late file result arrives after the fragment is detached; the home must stay on
        // HomeFragment and the fragment must not be re-added.
        assertFalse(profile.isAdded());
        assertTrue(home.currentFragment() instanceof HomeFragment);
    }

    @Test
    public void learningVideoOpensTheYoutubePlayer() throws Exception {
        HomeActivityNew home = open(home());
        home.bottomNavigation.setSelectedItemId(R.id.nav_videos);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LearningVideosFragment videos = (LearningVideosFragment) home.currentFragment();
        Backend.await(() -> videos.adapter.getItemCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        row(videos.recyclerView, 0).findViewById(R.id.id_iv_youtube_thumbnail).performClick();
        Intent player = nextStarted();
        assertEquals(ActivityYoutubeVideo.class.getName(), player.getComponent().getClassName());
        // The player receives the first video's id from the adapter as its videoId extra.
        assertEquals(videos.adapter.videoIds.get(0), player.getStringExtra("videoId"));
    }

    @Test
    public void jobAssistCardsOpenTheirPages() {
        HomeActivityNew home = open(home());
        home.openListing(NavItem.JOBSEEKER);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = home.currentFragment().getView();
        shadowOf(app).clearNextStartedActivities();
        page.findViewById(R.id.id_cv_Resume).performClick();
        // The resume card starts an intent whose data is a web address, so it is checked with
        // getDataString.
        assertEquals("https://www.jobsportal.example/power-resume-builder?src=fwappnav", nextStarted().getDataString());
        page.findViewById(R.id.ic_cv_non_premium).performClick(); // asha is not premium
        // For a user without premium, the non-premium card starts the pricing screen.
        assertEquals("com.jaltanix.jobs.premium.ActivityPricingInfo", nextStarted().getComponent().getClassName());
    }

    @Test
    public void profileMenuViewsEditsAndLogsOut() throws Exception {
        HomeActivityNew home = open(home());
        home.bottomNavigation.setSelectedItemId(R.id.nav_profile);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MyProfileFragment profile = (MyProfileFragment) home.currentFragment();
        Backend.await(() -> profile.recyclerView.getVisibility() == View.VISIBLE && row(profile.recyclerView, 2) != null);
        shadowOf(app).clearNextStartedActivities();
        row(profile.recyclerView, 2).performClick(); // the Profile section opens
        RecyclerView entries = row(profile.recyclerView, 2).findViewById(R.id.id_rv_child);
        // Entry 0 opens the profile view; entry 3 opens the edit screen with position 0.
        row(entries, 0).performClick();
        assertEquals("com.jaltanix.jobs.edit_profile.ActivityUserProfileView", nextStarted().getComponent().getClassName());
        row(entries, 3).performClick();
        Intent education = nextStarted();
        assertEquals("com.jaltanix.jobs.edit_profile.ActivityEditProfile", education.getComponent().getClassName());
        assertEquals(0, education.getIntExtra("position", -1));
        row(profile.recyclerView, 8).performClick(); // Logout
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Confirming logout finishes the home, starts the login screen and removes the stored
        // user, so loadUser returns null.
        Backend.await(home::isFinishing);
        assertEquals("com.jaltanix.jobs.login.ActivityLogin", nextStarted().getComponent().getClassName());
        assertEquals(null, com.jaltanix.jobs.database_manager.DataStoreOperations.loadUser(app));
    }

    /** The row at position, scrolled into view. */
    private static View row(RecyclerView list, int position) {
        // Scrolling and then measuring and laying out by hand, 480 wide and up to 800 tall, binds
        // the requested position. If it is still not bound, the method returns null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @Test
    public void emptySectionsHideWalkinsAndShowNoJobsCard() throws Exception {
        // With every job's last_date set to "1", recommended holds only the NoJobsView
        // placeholder, walk-ins hide and premium stays empty.
        server.data.getAsJsonArray("jobs").forEach(j -> j.getAsJsonObject().getAsJsonObject("job_details").addProperty("last_date", "1"));
        HomeFragment f = (HomeFragment) open(home()).currentFragment();
        Backend.await(() -> f.recommendedAdapter.getItemCount() == 1 && f.youtubeAdapter.getItemCount() > 0);
        assertEquals(ListItemType.NoJobsView, f.recommendedAdapter.jobs.get(0).viewType);
        Backend.await(() -> f.walkinLayout.getVisibility() == View.GONE);
        assertEquals(0, f.premiumAdapter.getItemCount());
    }

    @Test
    public void withoutNetworkTheHomeStaysEmpty() {
        // With the server stopped and no active network, the adapters stay at 0 after the looper
        // idles. Nothing is awaited because no reply should come.
        server.stop();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        HomeFragment f = (HomeFragment) open(home()).currentFragment();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, f.recommendedAdapter.getItemCount());
        assertEquals(0, f.govtAdapter.getItemCount());
    }
}
