/*
 * Robolectric tests of the applied-jobs list, its details screen and the result timeline, each
 * against a fresh BackendServer with the seeded user signed in. Rows are read through row(), which
 * scrolls and idles so the RecyclerView lays them out. Each click is checked through the next
 * intent recorded by the application shadow, and that intent is then used to build the following
 * activity. openList() waits for the full paged load, including the end row.
 */
package com.jaltanix.jobs.applied_jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.jobs.ui.JobActionPresenter;
import app.model.ListItemType;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityAppliedJobsTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * rows counts the end row. The first page gives rows - 1 items; for example, openList(4) waits
     * for 3 job rows, then for 4 rows with index 3 being the FinalItem.
     */
    private static ActivityAppliedJobs openList(int rows) throws Exception {
        ActivityAppliedJobs list = Robolectric.buildActivity(ActivityAppliedJobs.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAppliedJobs.class)).setup().get();
        Backend.await(() -> list.adapter.getItemCount() == rows - 1);
        // scrolling to the bottom asks for the next page, which comes back empty and ends the list
        row(list, 0);
        list.recyclerView.scrollBy(0, 10000);
        // Both checks are needed: the extra row must be the FinalItem end marker, not just any
        // added row.
        Backend.await(() -> list.adapter.getItemCount() == rows && list.adapter.jobs.get(rows - 1).applyStatus == ListItemType.FinalItem);
        return list;
    }

    private static View row(ActivityAppliedJobs list, int position) {
        // a few frames pass: the window lays the list out
        list.recyclerView.scrollToPosition(position);
        // idleFor advances the clock 100 ms so the queued layout frames run.
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and
        // .itemView would then throw.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return list.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The view with this id is cast to TextView, so the id must name a text view in the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void jobAppliedThroughTheAppShowsWithStatusAndOpensDetailsSaveAndShare() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        Boolean[] applied = new Boolean[1];
        // Applies through JobActionPresenter as a job screen would. The callback receives the
        // outcome flag and a position.
        JobActionPresenter apply = new JobActionPresenter(RuntimeEnvironment.getApplication(), (ok, position) -> applied[0] = ok);
        apply.jobId = "5001";
        apply.jobInfo = "false";
        // loadMediums() sends the apply request. The wait ends on either outcome, since it only
        // needs applied[0] to be set.
        apply.loadMediums();
        Backend.await(() -> applied[0] != null);

        // newest first: the new application, the two seeded ones, then the end row of the last page
        ActivityAppliedJobs list = openList(4);
        // The list is newest first, so the application just made is at index 0.
        assertEquals("5001", list.adapter.jobs.get(0).jobId);
        View first = row(list, 0);
        assertEquals("Infosys", text(first, R.id.txtJobTitle));
        assertEquals("Status: Waiting", text(first, R.id.txtlocation));
        // Row 2 is a seeded application with the Shortlisted status, and it shows the result
        // button.
        assertEquals("Status: Shortlisted", text(row(list, 2), R.id.txtlocation));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.buttonResult).getVisibility());

        // The row click starts the details screen with job_id inside the "values" bundle.
        first.performClick();
        Intent details = nextStarted();
        assertEquals("5001", details.getBundleExtra("values").getString("job_id"));
        ActivityAppliedJobsDetails job = Robolectric.buildActivity(ActivityAppliedJobsDetails.class, details).setup().get();
        Backend.await(() -> "Infosys".equals(job.companyNameView.getText().toString()));
        // Checking the box sends a save request. The wait polls the server's saved_jobs array
        // until 5001 appears.
        job.saveCheckBox.setChecked(true);
        JsonArray saved = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("saved_jobs");
        Backend.await(() -> saved.toString().contains("5001"));
        job.findViewById(R.id.id_iv_share).performClick();
        // Share starts a chooser intent rather than a particular app.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }

    @Test
    public void resultOpensTheTimelineAndItsDetails() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        // Here the list holds the two seeded applications plus the end row, and row 1's result
        // button belongs to job 5013.
        ActivityAppliedJobs list = openList(3);
        row(list, 1).findViewById(R.id.buttonResult).performClick();
        Intent resultIntent = nextStarted();
        assertEquals("5013", resultIntent.getStringExtra("id"));

        ActivityJobResult result = Robolectric.buildActivity(ActivityJobResult.class, resultIntent).setup().get();
        // The timeline for 5013 has two entries: the company row, then the status row.
        Backend.await(() -> result.adapter.getItemCount() == 2);
        assertEquals("SBI", result.adapter.items.get(0).company);
        assertEquals("Shortlisted for interview", result.adapter.items.get(1).status);
        result.jobResultList.scrollToPosition(1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // The status button of the second entry opens the details screen. That screen's WebView
        // content is read from the shadow's last loadDataWithBaseURL call.
        result.jobResultList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.id_b_status).performClick();
        Intent detailsIntent = nextStarted();

        ActivityJobResultDetails details = Robolectric.buildActivity(ActivityJobResultDetails.class, detailsIntent).setup().get();
        Backend.await(() -> shadowOf(details.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(details.webView).getLastLoadDataWithBaseURL().data.contains("FW1001"));
    }

    @Test
    public void noApplicationsShowsTheEmptyState() throws Exception {
        // The first user's applications are replaced with an empty array before sign-in. The empty
        // state then shows no rows at all, not even the end row.
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().add("applications", new JsonArray());
        Backend.signIn("asha@example.com", "secret123");
        ActivityAppliedJobs list = Robolectric.buildActivity(ActivityAppliedJobs.class).setup().get();
        Backend.await(() -> list.noJobsText.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.recyclerView.getVisibility());
        assertEquals(0, list.adapter.getItemCount());
    }
}
