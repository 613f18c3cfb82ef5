/*
 * Drives the report-job screen under Robolectric against a local backend server that is started
 * and signed in before each test and stopped after it. Each test opens the screen with a job's
 * role, company and id extras, picks a reason from its list and submits. It then reads the
 * messages the server recorded. open returns only once the reason list has items, and choose lays
 * the list out by hand so its rows exist as child views that can be clicked.
 */
package com.jaltanix.jobs.jobs_mvvm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityReportJobTest {

    /**
     * Handle returned by Backend.start. Its data JSON is where the submitted reports are checked,
     * and it is stopped after every test.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        // Both tests need a signed-in session, so sign-in runs right after the server starts and
        // before any screen opens.
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    ActivityReportJob open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityReportJob.class);
        intent.putExtra("role", "Software Engineer Trainee");
        intent.putExtra("company", "Infosys");
        intent.putExtra("job_id", "5001");
        ActivityReportJob activity = Robolectric.buildActivity(ActivityReportJob.class, intent).setup().get();
        // The reasons load asynchronously. Waiting for a non-empty adapter keeps choose from
        // looking for rows that are not there yet.
        Backend.await(() -> activity.reasonAdapter.getItemCount() > 0);
        // Runs the tasks still queued on the main looper, so UI updates posted after the load are
        // applied before the test clicks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void choose(ActivityReportJob activity, int position) {
        RecyclerView reasons = activity.findViewById(R.id.id_recycler_view);
        // Robolectric does no real layout pass, so the list is measured at exactly 480 wide and at
        // most 2000 tall and then laid out. Without this, getChildAt has no laid-out rows and
        // returns null.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        reasons.layout(0, 0, 480, 2000);
        reasons.getChildAt(position).performClick();
        activity.findViewById(R.id.submit).performClick();
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        ActivityReportJob activity = open();
        choose(activity, 0);
        Backend.await(activity::isFinishing);
        String sent = server.data.getAsJsonArray("messages").toString();
        // Position 0 in the loaded list is expected to be the expired-job reason. The message must
        // also carry the job id 5001 from the intent extra.
        assertTrue(sent.contains("Report Job") && sent.contains("JobId: 5001 Info: Job is expired"));
    }

    @Test
    public void anotherReasonSendsTheTypedText() throws Exception {
        ActivityReportJob activity = open();
        // The last reason does not submit at once. It opens a dialog for free text, and that text
        // is submitted from the dialog's own button.
        choose(activity, activity.reasonAdapter.getItemCount() - 1);
        ((EditText) activity.dialog.findViewById(R.id.edit_text)).setText("Asked for a fee");
        activity.dialog.findViewById(R.id.id_b_submit_other).performClick();
        Backend.await(activity::isFinishing);
        assertTrue(server.data.getAsJsonArray("messages").toString().contains("Info: Asked for a fee"));
    }
}
