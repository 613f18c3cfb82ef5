/*
 * Tests the qualification edit screen in the modes chosen by its extras. With no mode flag it
 * edits the highest qualification, "addMore" adds a new one, and "addMoreRead" with an "id" edits
 * a stored extra qualification. Each test opens the screen through open(), which waits until the
 * progress dialog closes so loaded data is on screen. Most tests then edit, tap btnstep2, wait for
 * the activity to finish, and check the server's profile JSON kept in `profile`. The college test
 * instead follows the started intent into the college input screen.
 */
package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityHighestQualificationEditTest {

    private BackendServer server;
    /**
     * The first user's profile object in server data, taken after sign-in; tests read it after
     * saves or change it before reopening.
     */
    private JsonObject profile;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
        profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private ActivityHighestQualificationEdit open(Intent intent) throws Exception {
        ActivityHighestQualificationEdit a = Robolectric.buildActivity(ActivityHighestQualificationEdit.class, intent).setup().get();
        // Fields and option lists are filled only after loading ends, so the helper returns only
        // once the progress dialog has closed.
        Backend.await(() -> !a.progressDialog.isShowing());
        return a;
    }

    @Test
    public void changedMarksOfTheHighestQualificationAreSavedWithItsBranch() throws Exception {
        ActivityHighestQualificationEdit a = open(new Intent(RuntimeEnvironment.getApplication(), ActivityHighestQualificationEdit.class)
                .putExtra("title", "Edit Highest Qualification"));
        // Only the marks change, so the save must keep the stored branch "Computer Science" while
        // sending marks "81".
        a.marksEdit.setText("81");
        a.findViewById(R.id.btnstep2).performClick();
        Backend.await(a::isFinishing);
        assertEquals("81", profile.get("hq_aggregate_marks").getAsString());
        assertEquals("81", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).hqAggregateMarks);
        assertEquals("Computer Science", profile.getAsJsonObject("hq_branch_id").get("name").getAsString());
    }

    @Test
    public void collegePickerListsTheCollegesOfTheInstituteState() throws Exception {
        ActivityHighestQualificationEdit a = open(new Intent(RuntimeEnvironment.getApplication(), ActivityHighestQualificationEdit.class)
                .putExtra("title", "Edit Highest Qualification"));
        // The state spinner and college field are prefilled from the stored highest qualification.
        assertEquals("Karnataka", a.institutionSpinner.getSelectedItem());
        assertEquals("RV College of Engineering", a.collegeEdit.getText().toString());
        a.collegeEdit.performClick();
        // Robolectric queues the started intent without launching it, so the college input
        // activity is built by hand from that intent.
        com.jaltanix.jobs.registration.ActivityCollegeInput colleges = Robolectric.buildActivity(
                com.jaltanix.jobs.registration.ActivityCollegeInput.class, org.robolectric.Shadows.shadowOf(a).getNextStartedActivity()).setup().get();
        // The adapter exists only once the college list for the state has arrived.
        Backend.await(() -> colleges.collegeAdapter != null);
        assertEquals("[RV College of Engineering, BMS College of Engineering]", colleges.colleges.toString());
    }

    @Test
    public void addedQualificationIsPostedAndListed() throws Exception {
        ActivityHighestQualificationEdit a = open(new Intent(RuntimeEnvironment.getApplication(), ActivityHighestQualificationEdit.class)
                .putExtra("addMore", true).putExtra("title", "Add Qualification"));
        a.qualificationEdit.performClick();
        // The qualification click opens a dialog whose id_rv_locations list holds the course
        // options.
        androidx.recyclerview.widget.RecyclerView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.id_rv_locations);
        // Measuring and laying out the list creates its row views so the loop can search them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            // Clicking the row whose text is "10th Pass" selects that course; the server check
            // below expects course id "40".
            if (hasText(row, "10th Pass")) {
                row.performClick();
                break;
            }
        }
        a.findViewById(R.id.btnstep2).performClick();
        Backend.await(a::isFinishing);
        // Adding leaves the existing qualification in place and appends the new one second, so the
        // count goes from one to two.
        assertEquals(2, profile.getAsJsonArray("qualifications").size());
        assertEquals("40", profile.getAsJsonArray("qualifications").get(1).getAsJsonObject().getAsJsonObject("course_id").get("id").getAsString());
    }

    /**
     * Searches depth first: a TextView matches only on exact text, and any other non-group view
     * never matches.
     */
    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView) return text.equals(((android.widget.TextView) view).getText().toString());
        if (!(view instanceof android.view.ViewGroup)) return false;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void extraQualificationIsEditedThroughItsId() throws Exception {
        // an extra qualification is one passed out before the highest one
        profile.getAsJsonArray("qualifications").get(0).getAsJsonObject().addProperty("passout_year", "2020");
        // Signing in again after the server change gives the app a profile that includes the new
        // passout year.
        Backend.signIn("asha@example.com", "secret123");
        ActivityHighestQualificationEdit a = open(new Intent(RuntimeEnvironment.getApplication(), ActivityHighestQualificationEdit.class)
                .putExtra("addMoreRead", true).putExtra("title", "Qualification").putExtra("id", "1"));
        a.marksEdit.setText("79");
        // The click queues the college picker intent; receiveResult then delivers a reply with
        // result code 0, college name and value 1 straight to the screen without running the
        // picker.
        a.collegeEdit.performClick();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivity(), 0,
                new Intent().putExtra("Collegename", "RV College of Engineering").putExtra("Collegevalue", 1));
        a.findViewById(R.id.btnstep2).performClick();
        Backend.await(a::isFinishing);
        // Editing through the id updates the existing entry rather than adding one, so the count
        // stays at one with marks "79".
        assertEquals(1, profile.getAsJsonArray("qualifications").size());
        assertEquals("79", profile.getAsJsonArray("qualifications").get(0).getAsJsonObject().get("aggregate_marks").getAsString());
    }

    @Test
    public void qualificationIdNoLongerStoredOpensWithEmptyFields() throws Exception {
        // Id "7" matches no stored qualification, so the screen opens with nothing to prefill.
        ActivityHighestQualificationEdit a = open(new Intent(RuntimeEnvironment.getApplication(), ActivityHighestQualificationEdit.class)
                .putExtra("addMoreRead", true).putExtra("title", "Qualification").putExtra("id", "7"));
        assertEquals("", a.qualificationEdit.getText().toString());
    }
}
