/*
 * Tests the basic-info edit screen against a signed-in backend. Each test edits fields, taps
 * btnstep1, waits for the activity to finish, and then checks the server's stored profile and, in
 * the first test, the locally stored CandidateProfile. The second test first saves the local
 * profile with no current location, so the screen has to get a city from a picker.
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

import app.model2.CandidateProfile;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityBasicInfoEditTest {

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
    public void changedNameAndMobileAreSavedAndThePlaceKept() throws Exception {
        ActivityBasicInfoEdit a = Robolectric.buildActivity(ActivityBasicInfoEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBasicInfoEdit.class)).setup().get();
        // Only the last name and mobile change; the city is left alone, so the stored city id "1"
        // and subcity "1002" must be sent back unchanged.
        a.lastNameEdit.setText("Menon");
        a.mobileEdit.setText("9000000001");
        a.findViewById(R.id.btnstep1).performClick();
        // Finishing marks that the save reply was handled; reading server data earlier could see
        // the old profile.
        Backend.await(a::isFinishing);

        JsonObject profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        assertEquals("Menon", profile.get("last_name").getAsString());
        assertEquals("9000000001", profile.get("mobile_no").getAsString());
        assertEquals("1", profile.getAsJsonObject("city_id").get("id").getAsString());
        CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        assertEquals("Menon", stored.lastName);
        assertEquals("1", stored.cityId);
        assertEquals("1002", stored.subcityId);
    }

    @Test
    public void cityPickedWhenNoPlaceIsStoredIsSent() throws Exception {
        CandidateProfile before = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        before.currentLocation = null;
        // Saving the profile without a current location makes the screen treat the place as unset
        // when it opens.
        DataStoreOperations.saveUser(before, RuntimeEnvironment.getApplication());
        ActivityBasicInfoEdit a = Robolectric.buildActivity(ActivityBasicInfoEdit.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityBasicInfoEdit.class)).setup().get();
        a.findViewById(R.id.edtlocation).performClick();
        // The click loads the city list behind a progress dialog, so the picker can only be used
        // once that dialog has closed.
        Backend.await(() -> !a.progressDialog.isShowing());
        // Chooses the "Chennai" entry through the helper shared with ActivityMandatoryDetailsTest.
        ActivityMandatoryDetailsTest.pickText("Chennai");
        a.findViewById(R.id.btnstep1).performClick();
        Backend.await(a::isFinishing);

        JsonObject profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        // City id "2" on the server shows that the picked city, not the earlier one, was sent.
        assertEquals("2", profile.getAsJsonObject("city_id").get("id").getAsString());
    }
}
