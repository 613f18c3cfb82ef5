/*
 * Tests the school and college screen against the in-process backend. A save must be accepted by
 * the screen's mark checks; when it is, the screen writes the marks to the server and to the
 * stored profile and then finishes. Marks above range are cleared as they are typed, and marks
 * that are too low are flagged and block the save.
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
public class ActivitySchoolCollegeEditTest {

    private BackendServer server;
    private ActivitySchoolCollegeEdit a;
    private JsonObject school;

    @Before
    public void open() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
        // A reference into the server data, so the assertions read what the server holds now.
        school = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile").getAsJsonObject("school");
        a = Robolectric.buildActivity(ActivitySchoolCollegeEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivitySchoolCollegeEdit.class)).setup().get();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void changedMarksAreSavedAndReadBack() throws Exception {
        a.tenthMarksField.setText("91");
        a.findViewById(R.id.btnstep2).performClick();
        // The save is asynchronous; the screen finishes once it completes.
        Backend.await(a::isFinishing);
        assertEquals("91", school.get("xth_marks").getAsString());
        assertEquals("91", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).tenthMarks);
        // the profile reply reads the saved school back (marks pass through a number)
        assertEquals("91.0", Backend.signIn("asha@example.com", "secret123").tenthMarks);
        // After that sign-in, xMarksType in the stored profile reads "0".
        assertEquals("0", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).xMarksType);
    }

    @Test
    public void marksOutOfRangeAreClearedAndNotSaved() {
        a.twelfthMarksField.setText("120");
        // 120 is cleared from the field as soon as it is set.
        assertEquals("", a.twelfthMarksField.getText().toString());
        a.tenthMarksField.setText("25");
        // 25 stays in the field but carries an error.
        assertEquals("Marks Not Valid", a.tenthMarksField.getError().toString());
        a.findViewById(R.id.btnstep2).performClick();
        // The error blocks the save: the screen stays open and the server keeps the "88" it
        // started with.
        assertEquals(false, a.isFinishing());
        assertEquals("88", school.get("xth_marks").getAsString());
    }

    @Test
    public void singleDigitTenthMarksWithoutTwelfthAreNotSaved() {
        // chkno is checked, then a single-digit tenth mark is typed.
        a.markTypeRadioGroup.check(R.id.chkno);
        a.tenthMarksField.setText("8");
        a.findViewById(R.id.btnstep2).performClick();
        // no save request is started
        assertEquals(false, a.progressDialog.isShowing());
    }
}
