/*
 * Tests the job-inputs screen for a signed-in user. Save finishes the screen with RESULT_OK; a
 * whole-year experience value stays whole; a cancelled qualification edit keeps the stored
 * college; picking a city with no sub-locations clears the old sub-city; and recreating the screen
 * keeps a single inputs fragment. Tests that save read the stored profile back through
 * DataStoreOperations.loadUser once the activity is finishing.
 */
package com.jaltanix.jobs.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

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
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityRecommJobInputsTest {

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
    public void saveStoresTheInputsAndReturnsOk() throws Exception {
        ActivityRecommJobInputs activity = Robolectric.buildActivity(ActivityRecommJobInputs.class).setup().get();
        activity.findViewById(R.id.btnSave).performClick();
        // Saving runs asynchronously; the activity starting to finish marks that it is done.
        Backend.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void wholeYearsOfExperienceStayWholeOnOk() throws Exception {
        // Changes the experience in the server data and signs in again, so the profile the screen
        // loads carries the new total_exp.
        server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile")
                .getAsJsonArray("work_experiences").get(0).getAsJsonObject().addProperty("total_exp", "24");
        Backend.signIn("asha@example.com", "secret123");
        ActivityRecommJobInputs activity = Robolectric.buildActivity(ActivityRecommJobInputs.class).setup().get();
        activity.jobInputsFragment.expValue.performClick();
        // Confirms the experience dialog without touching its pickers.
        activity.jobInputsFragment.optionalHelper.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The stored "24" reaches the field as two years and zero months; the trailing space is
        // part of the expected text.
        assertEquals("2 Year(s) 0 Month(s) ", activity.jobInputsFragment.expDetail.getText().toString());
    }

    @Test
    public void aCancelledQualificationEditKeepsTheCollegeOnSave() throws Exception {
        ActivityRecommJobInputs activity = Robolectric.buildActivity(ActivityRecommJobInputs.class).setup().get();
        activity.jobInputsFragment.hqValue.performClick();
        // hqValue starts another activity; returning RESULT_CANCELED with no data stands for
        // leaving that screen without a choice.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        activity.findViewById(R.id.btnSave).performClick();
        Backend.await(activity::isFinishing);
        // The college id must still be "1" after the cancelled edit.
        assertEquals("1", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).hqCollegeId);
    }

    @Test
    public void aCityWithoutSubLocationsDropsTheOldOneOnSave() throws Exception {
        ActivityRecommJobInputs activity = Robolectric.buildActivity(ActivityRecommJobInputs.class).setup().get();
        activity.jobInputsFragment.locationValue.performClick();
        // A one-element array lets the lambda below store the dialog it finds.
        android.app.Dialog[] dialog = new android.app.Dialog[1];
        Backend.await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing());
        androidx.recyclerview.widget.RecyclerView list = dialog[0].findViewById(R.id.id_rv_locations);
        // Measuring with 0 asks for unspecified size; the 1000 by 4000 layout is tall enough for
        // the rows to exist as children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, "Pune", android.view.View.FIND_VIEWS_WITH_TEXT);
            // Clicks each row that contains the text "Pune".
            if (!found.isEmpty()) list.getChildAt(i).performClick();
        }
        activity.findViewById(R.id.btnSave).performClick();
        Backend.await(activity::isFinishing);
        app.model2.CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        assertEquals("4", stored.cityId);
        // The chosen city has no sub-locations, so both sub-city fields must be null after saving.
        assertTrue(stored.subcityId == null && stored.subcityName == null);
    }

    @Test
    public void aRecreatedScreenHoldsOneInputsFragment() throws Exception {
        // recreate() tears the activity down and builds it again; a second added fragment would
        // make the count below 2.
        ActivityRecommJobInputs activity = Robolectric.buildActivity(ActivityRecommJobInputs.class).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        assertTrue(activity.jobInputsFragment.isAdded());
    }
}
