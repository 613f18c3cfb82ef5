/*
 * Tests the main jobs screen in its list and details launch modes against a local backend. Shared
 * helpers build the starting intents (list(), details()), wait for the details fragment to load
 * (detailsOf), read job ids from local tables (rows), bind one list row (row) and trigger paging
 * (scroll); other test classes reuse list, details and rows. The tests cover save, apply, unsave,
 * share and report; login prompts on apply and save; questionnaire and premium jobs; jobs already
 * applied to; row text; paging and custom page sizes; empty results; and walk-in notifications.
 */
package com.jaltanix.jobs.jobs_mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.jaltanix.jobs.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.jobs.details.JobDetailsFragment;
import app.jobs.ui.JobAdapter;
import app.jobs.ui.JobStatus;
import app.model.ListItemType;
import com.jaltanix.jobs.indexing.ModelJob;
import app.jobs.listing.JobListingFragment;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.jobs.ActivityJobsPostApply;
import com.jaltanix.jobs.jobs.ActivityQuestionnaireWebView;
import common.util.AppUtils;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobsTest {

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
     * Builds a list-mode intent (launch mode 12343) for a url and title; url may be null when the
     * screen reads its jobs from a cached file.
     */
    static Intent list(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityJobs.class);
        intent.putExtra("job_launch_mode", 12343);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    /**
     * Builds a details-mode intent (launch mode 12344) with the job id inside a "values" bundle.
     */
    static Intent details(String jobId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityJobs.class);
        intent.putExtra("job_launch_mode", 12344);
        Bundle values = new Bundle();
        values.putString("job_id", jobId);
        intent.putExtra("values", values);
        return intent;
    }

    static JobDetailsFragment detailsOf(ActivityJobs activity) throws Exception {
        // Uses the company of job 5001, the job most tests open.
        return detailsOf(activity, "Infosys");
    }

    static JobDetailsFragment detailsOf(ActivityJobs activity, String company) throws Exception {
        JobDetailsFragment fragment = (JobDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits both for the company name and for the progress dialog to close, so later clicks do
        // not land on a screen that is still loading.
        Backend.await(() -> company.equals(fragment.companyName) && !fragment.progressDialog.isShowing());
        return fragment;
    }

    @Test
    public void detailsSaveAndApplyThenTheSavedListShowsBoth() throws Exception {
        // The returned profile supplies the user id for the saved-jobs url below.
        app.model2.CandidateProfile asha = Backend.signIn("asha@example.com", "secret123");
        ActivityJobs activity = Robolectric.buildActivity(ActivityJobs.class, details("5001")).setup().get();
        JobDetailsFragment fragment = detailsOf(activity);
        assertEquals("Software Engineer Trainee", fragment.jobPosition);
        // Opening details alone records the job in viewed_jobs.
        Backend.await(() -> rows("viewed_jobs").contains("5001"));

        fragment.saveCheckBox.performClick();
        Backend.await(() -> rows("saved_jobs").contains("5001"));
        // The save must also reach the first user's saved_jobs on the server.
        assertTrue(server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("saved_jobs").toString().contains("\"5001\""));

        fragment.applyButton.performClick();
        Backend.await(() -> rows("applied_jobs").contains("5001"));
        // A finished apply starts the similar-jobs screen.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityJobsPostApply.class.getName(), next.getComponent().getClassName());
        ActivityJobsPostApply similar = Robolectric.buildActivity(ActivityJobsPostApply.class, next).setup().get();
        Backend.await(() -> similar.adapter_.jobs != null && similar.adapter_.jobs.size() > 1);
        // The similar list must not offer the job just applied to.
        for (ModelJob job : similar.adapter_.jobs) assertTrue(!"5001".equals(job.jobId));

        Intent saved = list("https://api.jobportal.example/v1/user-save-jobs-details/" + asha.userId + "/?offset=", "Saved");
        saved.putExtra("savedJobsScreen", true);
        JobListingFragment list = Robolectric.buildActivity(ActivityJobs.class, saved).setup().get().listingFragment;
        Backend.await(() -> list.jobsAdapter.getItemCount() > 0);
        // The job saved and applied above is the last item, and it carries both the saved mark and
        // APPLIED.
        ModelJob job = list.jobsAdapter.jobs.get(list.jobsAdapter.getItemCount() - 1);
        assertEquals("5001", job.jobId);
        assertTrue(job.isItSavedJob);
        assertEquals(JobStatus.APPLIED, job.jobApplyStatus);
    }

    /** The list's row at position, as the list binds it. */
    static JobAdapter.JobViewHolder row(JobListingFragment fragment, int position) {
        // Binds a fresh holder for the position without any layout, so the row's text can be read
        // directly.
        RecyclerView.ViewHolder holder = fragment.jobsAdapter.createViewHolder(fragment.jobsRecyclerView, fragment.jobsAdapter.getItemViewType(position));
        fragment.jobsAdapter.bindViewHolder(holder, position);
        return (JobAdapter.JobViewHolder) holder;
    }

    public static java.util.List<String> rows(String table) {
        // Queries the whole table and keeps its job_id column; tests wait on this list because
        // writes happen off the click.
        return AppUtils.extractColumn(DataStoreOperations.queryTable(RuntimeEnvironment.getApplication(), table), "job_id");
    }

    @Test
    public void unsaveShareAndReport() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        JobDetailsFragment fragment = detailsOf(Robolectric.buildActivity(ActivityJobs.class, details("5001")).setup().get());
        fragment.saveCheckBox.performClick();
        Backend.await(() -> rows("saved_jobs").contains("5001"));
        // The second click unsaves; waiting for an empty table assumes this was the only saved
        // job.
        fragment.saveCheckBox.performClick();
        Backend.await(() -> rows("saved_jobs").isEmpty());
        assertTrue(!server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("saved_jobs").toString().contains("\"5001\""));

        fragment.getView().findViewById(R.id.id_iv_share).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The share may be wrapped in a chooser; if it is, the real intent sits in EXTRA_INTENT.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT) != null ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        // The shared text is the job page link, whose last path segment matches the one the index
        // test follows.
        assertEquals("https://www.jobportal.example/jobs/software-engineer-trainee-infosys-5001", sent.getStringExtra(Intent.EXTRA_TEXT));

        fragment.getView().findViewById(R.id.report_job).performClick();
        Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityReportJob.class.getName(), report.getComponent().getClassName());
        // The report screen receives the job id and company as extras.
        assertEquals("5001", report.getStringExtra("job_id"));
        assertEquals("Infosys", report.getStringExtra("company"));
    }

    @Test
    public void listRowsReadTheirAgeAndExperienceAndSave() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        JobListingFragment fragment = Robolectric.buildActivity(ActivityJobs.class,
                list("https://api.jobboard.example/v0/jobs/?category_slug=it-software&aditional_sort=recent&offset=", "IT")).setup().get().listingFragment;
        Backend.await(() -> fragment.jobsAdapter.getItemCount() > 0);
        JobAdapter adapter = fragment.jobsAdapter;
        // Finds the position of job 5005 in the adapter and binds that row.
        JobAdapter.JobViewHolder older = row(fragment, adapter.jobs.indexOf(adapter.jobs.stream().filter(j -> "5005".equals(j.jobId)).findFirst().get()));
        assertEquals("Posted 3 days ago", older.jobAge.getText().toString());
        // Job 5005 is shown as posted 3 days ago with an experience range of 0 - 2 years.
        assertEquals("0 - 2 Years", older.experience.getText().toString());
        JobAdapter.JobViewHolder holder = row(fragment, 0);
        assertEquals("Posted less than a day ago", holder.jobAge.getText().toString());
        // Saves from the list row rather than from details.
        holder.saveCheckBox.performClick();
        String id = adapter.jobs.get(0).jobId;
        Backend.await(() -> rows("saved_jobs").contains(id));
        // the tick stays when the row is bound again
        assertTrue(row(fragment, 0).saveCheckBox.isChecked());
    }

    @Test
    public void aRecreatedListKeepsOneListingFragment() throws Exception {
        // recreate() rebuilds the activity; a second added fragment would make the count below 2.
        ActivityJobs activity = Robolectric.buildActivity(ActivityJobs.class,
                list("https://api.jobportal.example/v0/jobs/?app=1&offset=", "All")).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.listingFragment.isAdded());
    }

    @Test
    public void pagingStopsAtTheLastPage() throws Exception {
        JobListingFragment fragment = Robolectric.buildActivity(ActivityJobs.class,
                list("https://api.jobportal.example/v0/jobs/?app=1&offset=", "All")).setup().get().listingFragment;
        // A full first page holds 30 jobs.
        Backend.await(() -> fragment.jobsAdapter.getItemCount() == 30);
        // Scrolling loads one more page.
        scroll(fragment);
        Backend.await(() -> !fragment.pageLoading);
        int total = fragment.jobsAdapter.getItemCount();
        // The second page is partial (for example 30 plus 12 gives 42), so no further page exists.
        assertTrue(total > 30 && total < 60);
        scroll(fragment);
        // The next scroll finds nothing more and sets noMoreJobs.
        Backend.await(() -> fragment.noMoreJobs);
        // One FinalItem row is appended at index total, so the count becomes total + 1.
        assertEquals(total + 1, fragment.jobsAdapter.getItemCount());
        assertEquals(ListItemType.FinalItem, fragment.jobsAdapter.jobs.get(total).viewType);
        // Once noMoreJobs is set, a further scroll adds nothing.
        scroll(fragment);
        assertEquals(total + 1, fragment.jobsAdapter.getItemCount());
    }

    @Test
    public void customPageSizePagesWithoutGaps() throws Exception {
        com.google.gson.JsonArray saved = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("saved_jobs");
        // Adds ids 5001 to 5025 to the first user's saved jobs unless they are already there, so
        // the saved list is longer than one page of 20.
        for (int id = 5001; id <= 5025; id++) if (!saved.toString().contains("\"" + id + "\"")) saved.add(String.valueOf(id));
        Intent intent = list("https://api.jobsite.example/v1/user-save-jobs-details/1001/?offset=", "Saved");
        intent.putExtra("savedJobsScreen", true).putExtra("customPagination", true).putExtra("customLimit", 20);
        JobListingFragment fragment = Robolectric.buildActivity(ActivityJobs.class, intent).setup().get().listingFragment;
        // With customLimit 20, the first page holds 20 jobs.
        Backend.await(() -> fragment.jobsAdapter.getItemCount() == 20);
        scroll(fragment);
        Backend.await(() -> !fragment.pageLoading);
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (ModelJob job : fragment.jobsAdapter.jobs) ids.add(job.jobId);
        // Every saved id must appear after the second page, so no job falls between the pages.
        assertEquals(saved.size(), ids.size());
    }

    @Test
    public void emptyListsSayNothingWasFound() throws Exception {
        // User 1002 has no saved jobs, so the saved screen shows its empty view and message.
        Intent saved = list("https://api.jobsite.example/v1/user-save-jobs-details/1002/?offset=", "Saved");
        saved.putExtra("savedJobsScreen", true);
        JobListingFragment fragment = Robolectric.buildActivity(ActivityJobs.class, saved).setup().get().listingFragment;
        Backend.await(() -> !fragment.pageLoading);
        assertEquals(android.view.View.VISIBLE, fragment.emptyView.getVisibility());
        assertEquals("You have not saved any jobs.", fragment.emptyTextView.getText().toString());

        JobListingFragment none = Robolectric.buildActivity(ActivityJobs.class,
                list("https://api.jobsite.example/v0/jobs/?app=1&customKeyword=astronaut&offset=", "None")).setup().get().listingFragment;
        Backend.await(() -> !none.pageLoading);
        // A keyword that matches nothing gives a toast instead of the empty view.
        assertEquals("No Jobs found for that search Criteria", ShadowToast.getTextOfLatestToast());
    }

    static void scroll(JobListingFragment fragment) throws Exception {
        // Jumps to the last row and idles so the jump takes effect.
        fragment.jobsRecyclerView.scrollToPosition(fragment.jobsAdapter.getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // dispatchOnScrolled is not public, so it is called through reflection to deliver an
        // onScrolled with dy 10 to the RecyclerView's scroll listeners.
        java.lang.reflect.Method m = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
        m.setAccessible(true);
        m.invoke(fragment.jobsRecyclerView, 0, 10);
    }

    @Test
    public void applyWithoutLoginAsksToLogInThenApplies() throws Exception {
        ActivityJobs activity = Robolectric.buildActivity(ActivityJobs.class, details("5001")).setup().get();
        JobDetailsFragment fragment = detailsOf(activity);
        // Without a signed-in user, the apply button asks for a login first.
        assertEquals("Log in and Apply", fragment.applyButton.getText().toString());
        fragment.applyButton.performClick();
        // The click opens the login dialog, which becomes the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(R.id.password);
        ((EditText) dialog.findViewById(R.id.mail)).setText("asha@example.com");
        password.setText("nope-nope");
        dialog.findViewById(R.id.submit).performClick();
        // A wrong password sets an error on the password field and leaves the dialog open.
        Backend.await(() -> password.getError() != null);
        password.setText("secret123");
        dialog.findViewById(R.id.submit).performClick();
        // The correct password signs in and completes the apply without a second click.
        Backend.await(() -> rows("applied_jobs").contains("5001"));
        assertTrue(!dialog.isShowing());
        // The login stores the auth token in the app's shared preferences.
        assertEquals("tok-asha-1001", RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0).getString("auth_token", null));
    }

    @Test
    public void saveWithoutLoginAsksToLogInAndAppliesNothing() throws Exception {
        JobDetailsFragment fragment = detailsOf(Robolectric.buildActivity(ActivityJobs.class, details("5001")).setup().get());
        fragment.saveCheckBox.performClick();
        // Without a login the save box stays unticked and a login dialog opens.
        assertTrue(!fragment.saveCheckBox.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mail)).setText("asha@example.com");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret123");
        dialog.findViewById(R.id.submit).performClick();
        // Waits until the login has reloaded details for the user, with the button reading Apply
        // and loading finished.
        Backend.await(() -> "Apply".equals(fragment.applyButton.getText().toString()) && !fragment.progressDialog.isShowing());
        fragment.saveCheckBox.performClick();
        Backend.await(() -> rows("saved_jobs").contains("5001"));
        assertEquals("Apply", fragment.applyButton.getText().toString());
        // Logging in through a save must not apply to the job.
        assertTrue(rows("applied_jobs").isEmpty());
    }

    @Test
    public void questionnaireJobOpensTheQuestionnaire() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        JobDetailsFragment fragment = detailsOf(Robolectric.buildActivity(ActivityJobs.class, details("5005")).setup().get(), "Wipro");
        // Job 5005 needs a questionnaire, so apply opens the web view instead of applying at once.
        fragment.applyButton.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityQuestionnaireWebView.class.getName(), next.getComponent().getClassName());
        ActivityQuestionnaireWebView questionnaire = Robolectric.buildActivity(ActivityQuestionnaireWebView.class, next).setup().get();
        String page = shadowOf((WebView) questionnaire.findViewById(R.id.webquestions)).getLastLoadedUrl();
        // The page url ends with the job and user ids as query parameters.
        assertTrue(page, page.endsWith("job_id=5005&user_id=1001"));
        // The job is recorded as applied after the questionnaire opens.
        Backend.await(() -> rows("applied_jobs").contains("5005"));
    }

    @Test
    public void premiumJobAsksToUpgradeAndIsNotApplied() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        JobDetailsFragment fragment = detailsOf(Robolectric.buildActivity(ActivityJobs.class, details("5004")).setup().get(), "Amazon");
        fragment.applyButton.performClick();
        boolean upsell = false;
        // Checks every shown dialog, because the upsell may not be the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) upsell |= d.isShowing() && d.findViewById(R.id.id_b_premium) != null;
        assertTrue(upsell);
        String error = RuntimeEnvironment.getApplication().getString(R.string.unknown_error);
        // The apply call also ends with the unknown_error toast.
        Backend.await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows("applied_jobs").isEmpty());
    }

    @Test
    public void jobAppliedEarlierShowsAsApplied() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        // Job 5002 is already applied to in the backend data for this user.
        JobDetailsFragment fragment = detailsOf(Robolectric.buildActivity(ActivityJobs.class, details("5002")).setup().get(), "TCS");
        assertEquals("Already Applied", fragment.applyButton.getText().toString());
        // An already applied job shows a disabled button.
        assertTrue(!fragment.applyButton.isEnabled());
    }

    @Test
    public void walkInApplyFromTheListNotifies() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        JobListingFragment list = Robolectric.buildActivity(ActivityJobs.class,
                list("https://api.jobboard.example/v0/jobs/?category_slug=Walkin&offset=", "Walk-in")).setup().get().listingFragment;
        Backend.await(() -> list.jobsAdapter.getItemCount() > 0);
        assertTrue(list.jobsAdapter.jobs.get(0).isWalkIn);
        // Calls the adapter's apply directly instead of clicking the row.
        list.jobsAdapter.applyForJob(0);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the row is APPLIED and at least one notification has been posted.
        Backend.await(() -> list.jobsAdapter.jobs.get(0).jobApplyStatus == JobStatus.APPLIED && shadowOf(notifications).size() > 0);
        // Exactly one notification is posted for the walk-in apply.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }
}
