/*
 * Robolectric tests that follow web links the way the system would and check where each one leads:
 * a job link opens that job's details, a category link opens a filtered list, the categories link
 * opens the category list, and any other link opens the home screen. Each test starts a local
 * backend before it runs and stops it afterwards, so any screen that loads data reads from that
 * backend. follow() resolves a link through the manifest, builds the resolved activity and returns
 * the intent that activity started, which the test then builds into the next screen.
 */
package com.jaltanix.jobs.indexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.jaltanix.jobs.R;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.home.HomeFragment;
import app.jobs.details.JobDetailsFragment;
import app.model.ListItemType;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import app.jobs.listing.JobListingFragment;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityIndexTest {

    /**
     * Held so stopBackend stops the same instance that startBackend began.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Opens the link as the system would: the activity the manifest's filter resolves it to. */
    static Intent follow(String link) throws Exception {
        // The BROWSABLE category is added so that resolution matches the manifest filter the same
        // way a tapped web link does.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The resolved class name is set as an explicit component, so the intent passed to
        // buildActivity carries the activity the filter chose.
        view.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        // Fails here if the filter sends links elsewhere, before any later step can pass by
        // accident.
        assertEquals(ActivityIndex.class.getName(), view.getComponent().getClassName());
        // setup() runs the activity through create, start and resume, and that is enough for it to
        // start the next screen; getNextStartedActivity then takes that recorded intent.
        Robolectric.buildActivity(ActivityIndex.class, view).setup();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void jobLinkOpensTheJob() throws Exception {
        // The expected id is the number after the link's last hyphen, with the query string left
        // off.
        Intent next = follow("https://www.jaltanix.com/jobs/software-engineer-trainee-infosys-5001?src=mail");
        // The id travels inside a "values" bundle, the same shape details() in ActivityJobsTest
        // builds.
        assertEquals("5001", next.getBundleExtra("values").getString("job_id"));
        ActivityJobs jobs = Robolectric.buildActivity(ActivityJobs.class, next).setup().get();
        JobDetailsFragment details = (JobDetailsFragment) jobs.getSupportFragmentManager().findFragmentById(com.jaltanix.jobs.R.id.container);
        // Waits until the details fragment in the container has filled its company name from the
        // backend.
        Backend.await(() -> "Infosys".equals(details.companyName));
    }

    @Test
    public void categoryLinkOpensItsList() throws Exception {
        Intent next = follow("https://www.jaltanix.com/jobs/category/bank-jobs");
        // Category links mark the next intent with the "indexing" flag.
        assertTrue(next.getBooleanExtra("indexing", false));
        JobListingFragment list = Robolectric.buildActivity(ActivityJobs.class, next).setup().get().listingFragment;
        Backend.await(() -> list.jobsAdapter.getItemCount() > 0);
        StringBuilder companies = new StringBuilder();
        // The names are joined so that a failing assertion prints every company that was listed.
        for (ModelJob job : list.jobsAdapter.jobs) companies.append(job.companyName).append(',');
        // The list must hold a company from the bank category and must not hold the company the
        // job link above opens.
        assertTrue(companies.toString(), companies.toString().contains("SBI") && !companies.toString().contains("Infosys"));
    }

    @Test
    public void unknownLinkOpensTheHomeWhichEndsItsLoadingForAGuest() throws Exception {
        Intent next = follow("https://www.jaltanix.com/about/careers");
        // No user is signed in, so the home screen loads as a guest.
        HomeFragment home = (HomeFragment) Robolectric.buildActivity(HomeActivityNew.class, next).setup().get().currentFragment();
        // Idling the main looper runs the posted work before the progress dialog is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(home.progressDialog.isShowing());
        // For a guest, the recommended list starts with the NoJobsView placeholder row.
        assertEquals(ListItemType.NoJobsView, home.recommendedAdapter.jobs.get(0).viewType);
    }

    @Test
    public void categoriesLinkOpensTheCategoryList() throws Exception {
        Intent next = follow("https://www.jaltanix.com/jobs/categories");
        assertEquals(ActivityCategoryList.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void categoryListOpensAPagedListOfTheCategory() throws Exception {
        ActivityCategoryList categories = Robolectric.buildActivity(ActivityCategoryList.class).setup().get();
        ListView list = categories.findViewById(R.id.listjobcategory);
        // Clicking the first category starts the next screen without going through follow().
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The url ends with an empty offset parameter, the same shape as the list urls used in
        // ActivityJobsTest.
        assertTrue(next.getStringExtra("url").endsWith("&offset="));
        JobListingFragment jobs = Robolectric.buildActivity(ActivityJobs.class, next).setup().get().listingFragment;
        Backend.await(() -> jobs.jobsAdapter.getItemCount() > 0);
        // The first page holds fewer than 30 jobs, which is fewer than the 30 that
        // pagingStopsAtTheLastPage gets on a full first page.
        assertTrue(jobs.jobsAdapter.getItemCount() < 30);
    }
}
