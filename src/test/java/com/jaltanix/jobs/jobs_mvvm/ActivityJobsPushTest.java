/*
 * Tests the ActivityJobs screen around its toolbar and list rows. The recommended-push list shows
 * jobs cached in a file and schedules a job service. The up button goes home after a push, goes to
 * login for a linked list with no user, and returns to the list when details sit above it. The
 * search item opens search, and each row shows a premium, hot or featured icon.
 * ActivityJobsTest.list() and details() build the starting intents.
 */
package com.jaltanix.jobs.jobs_mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.job_search.ActivitySearch;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.RecommendedJobIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.jobs.listing.JobListingFragment;
import app.jobs.ui.JobAdapter;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsPushTest {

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
    public void recommendedPushListShowsTheCachedJobsReportsThemAndUpGoesHome() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        // the recommended push caches the jobs it notified (RecommJobHandler)
        ArrayList<ModelJob> pushed = new ArrayList<>();
        for (String id : new String[]{"5001", "5003"}) {
            ModelJob job = new ModelJob();
            job.jobId = id;
            pushed.add(job);
        }
        DataStoreOperations.writeFileAsync("Recommended_Jobs.txt", new Gson().toJson(pushed), RuntimeEnvironment.getApplication());
        // The write is asynchronous, so the test waits until the file can be read before opening
        // the screen.
        Backend.await(() -> DataStoreOperations.readFileContent("Recommended_Jobs.txt", RuntimeEnvironment.getApplication()) != null);

        // A null url is passed because the jobs come from the cached file.
        Intent intent = ActivityJobsTest.list(null, "Recommended").putExtra("isItFromRecommendedPush", true);
        ActivityJobs activity = Robolectric.buildActivity(ActivityJobs.class, intent).setup().get();
        JobListingFragment fragment = activity.listingFragment;
        // Exactly the two cached jobs are shown, in the order they were written.
        Backend.await(() -> fragment.jobsAdapter.getItemCount() == 2);
        assertEquals("5003", fragment.jobsAdapter.jobs.get(1).jobId);
        JobScheduler scheduler = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        // The job pending under id 2 must target RecommendedJobIntentService.
        assertEquals(RecommendedJobIntentService.class.getName(), scheduler.getPendingJob(2).getService().getClassName());

        // android.R.id.home is the toolbar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivityNew.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going up also finishes this activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkedListUpWithoutUserGoesToLoginAndSearchOpensSearch() throws Exception {
        // No user signs in for this test, and the list is marked as opened from a link.
        Intent intent = ActivityJobsTest.list("https://api.jobboard.example/v0/jobs/?category_slug=it-software&offset=", "IT").putExtra("indexing", true);
        ActivityJobs activity = Robolectric.buildActivity(ActivityJobs.class, intent).setup().get();
        Backend.await(() -> activity.listingFragment.jobsAdapter.getItemCount() > 0);
        shadowOf(activity).clickMenuItem(R.id.search);
        assertEquals(ActivitySearch.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(ActivityLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upFromDetailsOverTheListReturnsToTheList() throws Exception {
        ActivityJobs activity = Robolectric.buildActivity(ActivityJobs.class,
                ActivityJobsTest.list("https://api.jobboard.example/v0/jobs/?category_slug=it-software&offset=", "IT")).setup().get();
        Backend.await(() -> activity.listingFragment.jobsAdapter.getItemCount() > 0);
        // Puts job details over the loaded list; the looper is idled after each step so fragment
        // transactions commit before the next one.
        activity.loadJobDetails(ActivityJobsTest.details("5001"), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After up, the activity stays open and one back-stack entry remains.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void listRowsShowPremiumHotAndFeaturedIcons() throws Exception {
        JobListingFragment fragment = Robolectric.buildActivity(ActivityJobs.class,
                ActivityJobsTest.list("https://api.jobboard.example/v0/jobs/?category_slug=it-software&offset=", "IT")).setup().get().listingFragment;
        Backend.await(() -> fragment.jobsAdapter.getItemCount() > 0);
        // Job 5004 shows the premium icon, 5032 hot, 5003 featured, and 5001 shows none.
        assertEquals(R.drawable.ic_pm_listing, icon(fragment, "5004"));
        assertEquals(R.drawable.ic_hot, icon(fragment, "5032"));
        assertEquals(R.drawable.ic_featured, icon(fragment, "5003"));
        assertEquals(0, icon(fragment, "5001"));
    }

    /** The icon resource the row of the job shows; 0 when it shows none. */
    private static int icon(JobListingFragment fragment, String jobId) {
        // Binds a fresh holder for the matching position instead of reading laid-out children, so
        // rows off screen can be checked too.
        JobAdapter adapter = fragment.jobsAdapter;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Searches linearly for the first row with this id.
            if (!jobId.equals(adapter.jobs.get(i).jobId)) continue;
            RecyclerView.ViewHolder holder = adapter.createViewHolder(fragment.jobsRecyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            android.widget.ImageView view = ((JobAdapter.JobViewHolder) holder).jobTypeIcon;
            // A hidden icon counts as 0; a visible one reports the drawable resource it was
            // created from.
            return view.getVisibility() == View.VISIBLE ? shadowOf(view.getDrawable()).getCreatedFromResId() : 0;
        }
        // Reached only when no row carries the id.
        throw new AssertionError("no row for " + jobId);
    }
}
