/*
 * Tests the employment-edit screen under Robolectric against a local backend that is started and
 * signed in before each test and stopped after it. Each test builds the activity, acts through its
 * views and dialogs, and waits with Backend.await for the asynchronous outcome. It then checks the
 * first server user's profile JSON and the profile stored on the device by DataStoreOperations.
 */
package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;

import app.model2.CandidateProfile;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityEmploymentEditTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void becomeFresherClearsTheExperience() throws Exception {
        // Precondition: the stored profile starts with a designation, so the null checked later
        // shows that the fresher action cleared it.
        assertEquals("Intern", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).currentDesignationName);
        ActivityEmploymentEdit a = Robolectric.buildActivity(ActivityEmploymentEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEmploymentEdit.class)).setup().get();
        // The action view opens a confirmation dialog, reached through DialogUtils.activeDialog.
        // Confirming it sends the update, and the test waits for the screen to finish.
        a.findViewById(R.id.tv_action).performClick();
        ((androidx.appcompat.app.AlertDialog) app.api.DialogUtils.activeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(a::isFinishing);

        JsonObject profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        // After the fresher update, the server keeps an empty work_experiences array. Locally the
        // designation is null and the experience is 0, while hasCheckedWorkExp still returns true.
        assertEquals(0, profile.getAsJsonArray("work_experiences").size());
        CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        assertNull(stored.currentDesignationName);
        assertEquals(0, stored.totalExp);
        assertEquals(true, app.api.ApiUtils.hasCheckedWorkExp(stored));
    }

    @Test
    public void becomeFresherWithNoReplyKeepsTheExperience() throws Exception {
        ActivityEmploymentEdit a = Robolectric.buildActivity(ActivityEmploymentEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEmploymentEdit.class)).setup().get();
        a.findViewById(R.id.tv_action).performClick();
        // The server stops after the dialog opens and before it is confirmed, so the request
        // fails. The test waits for the progress dialog to close because the screen never
        // finishes.
        server.stop();
        ((androidx.appcompat.app.AlertDialog) app.api.DialogUtils.activeDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> !a.progressDialog.isShowing());

        // A failed request shows the unknown_error toast, keeps the screen open and leaves the
        // stored designation as it was.
        assertEquals(a.getString(R.string.unknown_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(false, a.isFinishing());
        assertEquals("Intern", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).currentDesignationName);
    }

    @Test
    public void wholeYearsOfExperienceAreSavedWithoutAnExtraMonth() throws Exception {
        ActivityEmploymentEdit a = Robolectric.buildActivity(ActivityEmploymentEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEmploymentEdit.class)).setup().get();
        // The experience radio button is checked only once the loaded profile is applied, so the
        // picker is opened after that.
        Backend.await(() -> a.radioGroup.getCheckedRadioButtonId() == R.id.id_rb_exp);
        a.findViewById(R.id.edtexperience).performClick();
        ((android.widget.NumberPicker) a.dialog.findViewById(R.id.numyears)).setValue(2);
        ((android.widget.NumberPicker) a.dialog.findViewById(R.id.nummonths)).setValue(0);
        a.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picker result reach the field before the save button is
        // pressed.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.btnstep1).performClick();
        Backend.await(a::isFinishing);

        JsonObject profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        // Experience is kept in months: 2 years × 12 + 0 months = 24. The server gets the string
        // "24" and the device stores the int 24, with no month added for a whole year.
        assertEquals("24", profile.getAsJsonArray("work_experiences").get(0).getAsJsonObject().get("total_exp").getAsString());
        assertEquals(24, DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).totalExp);
    }
}
