/*
 * Robolectric tests of RecommendedJobsFragment inside HomeActivityNew, run against a fresh
 * BackendServer whose seeded JSON a test may edit before signing in. open() shows the fragment and
 * waits for its first load. indexOf() finds a row by its ListItemType. bound() creates and binds a
 * holder for any row through the adapter, so its buttons can be clicked without the RecyclerView
 * laying the row out. The tests cover profile matching, sort order, the edit-inputs round trip and
 * the e-mail verification card.
 */
package app.jobs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.jobs.ActivityRecommJobInputs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.model.ListItemType;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RecommendedJobsFragmentTest {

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
     * showRecommendedJobs only queues the fragment change; idling the main looper runs it, so that
     * currentFragment() returns the new fragment. The wait needs loading finished and more than
     * one row, that is at least one row after row 0, which the edit test binds as the inputs
     * header.
     */
    static RecommendedJobsFragment open() throws Exception {
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        home.showRecommendedJobs(false, "Recommended Jobs");
        shadowOf(Looper.getMainLooper()).idle();
        RecommendedJobsFragment fragment = (RecommendedJobsFragment) home.currentFragment();
        Backend.await(() -> !fragment.loading && fragment.adapter.getItemCount() > 1);
        return fragment;
    }

    /**
     * A linear scan of the adapter's list that returns the first index with the given type, or -1
     * when no row has it.
     */
    static int indexOf(RecommendedJobsFragment fragment, ListItemType type) {
        for (int i = 0; i < fragment.adapter.jobs.size(); i++) if (fragment.adapter.jobs.get(i).viewType == type) return i;
        return -1;
    }

    @Test
    public void recommendedJobsMatchTheProfileSortAndReloadAfterInputs() throws Exception {
        // The login stores the seeded profile, and the fragment's request then matches jobs to
        // that profile.
        Backend.signIn("asha@example.com", "secret123");
        RecommendedJobsFragment fragment = open();
        assertEquals(-1, indexOf(fragment, ListItemType.EmailVerifyRemainder));
        // Only NormalItem rows are job rows. The assertion message shows the courses of any row
        // that fails the check.
        for (ModelJob job : fragment.adapter.jobs) {
            if (job.viewType == ListItemType.NormalItem) assertTrue(job.eligibleCourses, job.eligibleCourses.contains("B.E/B.Tech"));
        }

        // Clicking the sort box reloads the list, so the test waits for loading to clear again.
        fragment.sortCheckBox.performClick();
        Backend.await(() -> !fragment.loading);
        // The dates must never increase down the list. Starting from Long.MAX_VALUE, the sequence
        // 300, 200, 200 passes, while 200 then 300 fails at 300.
        long last = Long.MAX_VALUE;
        for (ModelJob job : fragment.adapter.jobs) {
            if (job.viewType != ListItemType.NormalItem) continue;
            assertTrue(Long.parseLong(job.postedDate) <= last);
            last = Long.parseLong(job.postedDate);
        }

        // Row 0 is the inputs header. Its edit button starts ActivityRecommJobInputs for a result
        // with request code 123.
        JobAdapter.RecommInputsViewHolder inputs = (JobAdapter.RecommInputsViewHolder) bound(fragment, 0);
        inputs.edit.performClick();
        HomeActivityNew home = (HomeActivityNew) fragment.getActivity();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ActivityRecommJobInputs.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(123, edit.requestCode);
        // Returning RESULT_OK to that request makes home show a new RecommendedJobsFragment in
        // place of the old one. Idling runs the fragment change before the identity check.
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.currentFragment() instanceof RecommendedJobsFragment && home.currentFragment() != fragment);
    }

    @Test
    public void unverifiedMailShowsTheCardThatResendsAndResyncs() throws Exception {
        // This edits the first seeded user's profile in the server data before sign-in, so the
        // login reply marks the mail as unconfirmed.
        JsonObject profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        profile.addProperty("email_confirmed", "0");
        Backend.signIn("asha@example.com", "secret123");
        RecommendedJobsFragment fragment = open();
        int card = indexOf(fragment, ListItemType.EmailVerifyRemainder);
        assertTrue(card >= 0);
        JobAdapter.VerifyEmailViewHolder holder = (JobAdapter.VerifyEmailViewHolder) bound(fragment, card);
        // Submit opens an AlertDialog, and its positive button sends the resend request. The test
        // waits until the card's item has isWalkIn set, which happens only after the reply is
        // handled.
        holder.submitButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> fragment.adapter.jobs.get(card).isWalkIn);

        // Marking the mail confirmed on the server before resync makes the app drop the card from
        // the list.
        profile.addProperty("email_confirmed", "1");
        holder.resyncButton.performClick();
        Backend.await(() -> indexOf(fragment, ListItemType.EmailVerifyRemainder) == -1);
    }

    /**
     * Creating and binding the holder outside the RecyclerView's own layout still wires the bound
     * click listeners, which is all the tests need from it.
     */
    static RecyclerView.ViewHolder bound(RecommendedJobsFragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.rvHomeListing);
        RecyclerView.ViewHolder holder = fragment.adapter.createViewHolder(list, fragment.adapter.getItemViewType(position));
        fragment.adapter.bindViewHolder(holder, position);
        return holder;
    }
}
