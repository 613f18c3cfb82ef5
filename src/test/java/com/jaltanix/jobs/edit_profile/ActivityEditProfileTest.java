/*
 * Tests the tabbed edit-profile screen, which opens at the tab given by the "position" extra; the
 * tests use 0 for education, 1 for personal, 2 for career info and 3 for career preferences. Each
 * test changes one value through the UI, polls the locally stored CandidateProfile with
 * Backend.await until the expected value appears, and checks the server's profile JSON. The two
 * education tests lay out the qualification list, click the first visible remove control, and wait
 * until the stored qualifications are empty. One of them forces every row to rebind between the
 * click and the reply.
 */
package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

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
import app.profile.JobListingFragment;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditProfileTest {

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
    public void organisationTypeIsSavedFromTheCareerPreferencesTab() throws Exception {
        ActivityEditProfile a = Robolectric.buildActivity(ActivityEditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEditProfile.class).putExtra("position", 3)).setup().get();
        // The test has no save click after checking the radio button, so the check itself must
        // trigger the save that the later waits observe.
        a.careerPreferencesFragment.getView().findViewById(R.id.rl_jobType).performClick();
        ((android.widget.RadioGroup) a.careerPreferencesFragment.jobTypeDialog.findViewById(R.id.rg)).check(R.id.id_cb_private);
        // The reference is taken before waiting, and the assertion reads it only after the stored
        // profile has updated.
        JsonObject details = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonObject("additional_details");
        // Polls the stored profile's gcmToken field, where this test expects the saved
        // organisation type value "2" to appear.
        Backend.await(() -> "2".equals(DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).gcmToken));
        assertEquals("2", details.get("prefered_job_organization_type").getAsString());
    }

    @Test
    public void englishRatingIsSavedFromTheCareerInfoTab() throws Exception {
        ActivityEditProfile a = Robolectric.buildActivity(ActivityEditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEditProfile.class).putExtra("position", 2)).setup().get();
        a.careerInfoFragment.getView().findViewById(R.id.ll_english_rating).performClick();
        // Chooses the entry at index 1 through the helper shared with
        // ActivityMandatoryDetailsTest; the test expects rating "1" to be stored.
        ActivityMandatoryDetailsTest.pick(1);
        Backend.await(() -> "1".equals(DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).communicationRating));
        assertEquals("1", server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonObject("additional_details").get("english_commu_rating_by_user").getAsString());
    }

    @Test
    public void aadhaarNumberIsSavedFromThePersonalTab() throws Exception {
        // The terms flag is committed, which writes synchronously, before the activity is built,
        // so the screen starts with the terms already accepted.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0)
                .edit().putBoolean("aadhaar_terms_accepted", true).commit();
        ActivityEditProfile a = Robolectric.buildActivity(ActivityEditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEditProfile.class).putExtra("position", 1)).setup().get();
        app.profile.ProfileBasicInfoFragment personal = a.personalFragment;
        // The Aadhaar row becomes visible only after the screen has loaded, so clicking it earlier
        // would do nothing useful.
        Backend.await(() -> personal.aadhaarCardLayout.getVisibility() == android.view.View.VISIBLE);
        personal.aadhaarCardLayout.performClick();
        // The number is typed with dashes; the expected stored value "234567890123" shows the
        // dashes are removed before saving.
        personal.aadhaarInput.setText("2345-6789-0123");
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        // The test expects the saved number in the stored profile's workExperienceText field.
        Backend.await(() -> "234567890123".equals(DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).workExperienceText));
        assertEquals("234567890123", server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonObject("additional_details").get("aadhaar_number").getAsString());
    }

    /** Opens edit profile on its education tab and returns the tab's qualification list. */
    private static RecyclerView educationList() {
        ActivityEditProfile a = Robolectric.buildActivity(ActivityEditProfile.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityEditProfile.class).putExtra("position", 0)).setup().get();
        // The cast gives access to the fragment's view, whose rvHomeListing list shows the
        // qualifications.
        return ((JobListingFragment) a.educationFragment).getView().findViewById(R.id.rvHomeListing);
    }

    @Test
    public void extraQualificationIsDeletedFromTheEducationTab() throws Exception {
        RecyclerView list = educationList();
        Backend.await(() -> {
            // A RecyclerView has no child rows until it is measured and laid out; the tall
            // 4000-pixel layout lets every row bind.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View remove = list.getChildAt(i).findViewById(R.id.id_tv_remove);
                // Returns true only after clicking the first visible remove control, so await
                // retries until the rows have loaded.
                if (remove != null && remove.getVisibility() == android.view.View.VISIBLE) return remove.performClick();
            }
            return false;
        });
        JsonObject profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        // The server's qualifications array must end up empty after the delete.
        Backend.await(() -> profile.getAsJsonArray("qualifications").size() == 0);
        Backend.await(() -> {
            CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
            // The stored list may be either null or empty after the delete, so both count as done.
            return stored.qualifications == null || stored.qualifications.isEmpty();
        });
    }

    @Test
    public void tappedQualificationIsDeletedWhenTheListRebindsBeforeTheReply() throws Exception {
        RecyclerView list = educationList();
        Backend.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                android.view.View remove = list.getChildAt(i).findViewById(R.id.id_tv_remove);
                // performClick returns true only when a listener handled the tap, so the forced
                // rebind below runs only after a real delete request.
                if (remove != null && remove.getVisibility() == android.view.View.VISIBLE && remove.performClick()) {
                    list.getAdapter().notifyDataSetChanged(); // a layout pass before the reply rebinds every row
                    list.measure(0, 0);
                    list.layout(0, 0, 1000, 4000);
                    return true;
                }
            }
            return false;
        });
        Backend.await(() -> {
            CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
            return stored.qualifications == null || stored.qualifications.isEmpty();
        });
    }
}
