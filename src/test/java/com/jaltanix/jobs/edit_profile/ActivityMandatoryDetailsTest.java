package com.jaltanix.jobs.edit_profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model2.CandidateProfile;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityMandatoryDetailsTest {

    private BackendServer server;
    private JsonObject profile;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        // asha has no English rating, no skills and has not answered fresher / experienced
        profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        profile.remove("additional_details");
        profile.getAsJsonObject("details").addProperty("check_work_exp", "0");
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private ActivityMandatoryDetails open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMandatoryDetails.class).putExtra("update", false);
        ActivityMandatoryDetails a = Robolectric.buildActivity(ActivityMandatoryDetails.class, intent).setup().get();
        Backend.await(() -> !a.progressDialog.isShowing());
        return a;
    }

    /** Picks row `index` of the searchable picker dialog that is showing. */
    static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.id_rv_locations);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(index).performClick();
    }

    @Test
    public void fillsOnlyMissingSectionsAndSavesThroughTheServer() throws Exception {
        ActivityMandatoryDetails a = open();
        assertEquals(View.GONE, a.dobText.getVisibility());
        assertEquals(View.GONE, a.highestQualificationLayout.getVisibility());
        assertEquals(View.VISIBLE, a.englishLayout.getVisibility());
        assertEquals(View.VISIBLE, a.skillsText.getVisibility());

        a.englishLayout.performClick();
        pick(4);
        a.skillsText.setText("Java");
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_save);
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals(HomeActivityNew.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Java", profile.getAsJsonObject("additional_details").get("skills").getAsString());
        assertEquals("1", profile.getAsJsonObject("details").get("check_work_exp").getAsString());
        CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        assertEquals(a.communicationRatingCode, profile.getAsJsonObject("additional_details").get("english_commu_rating_by_user").getAsString());
        assertEquals(true, app.api.ApiUtils.isProfileComplete(stored));
    }

    @Test
    public void experiencedAnswerSendsTheWorkExperience() throws Exception {
        ActivityMandatoryDetails a = open();
        a.englishLayout.performClick();
        pick(3);
        a.skillsText.setText("Excel");
        a.experienceRadioGroup.check(R.id.id_rb_exp);
        a.designationText.performClick();
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivity(), 4,
                new Intent().putExtra("designationname", "Accountant").putExtra("designationvalue", "Accountant"));
        a.companyNameText.setText("Acme Labs");
        a.salaryText.setText("300000");
        a.jobTypeText.performClick();
        a.fullTimeCheck.performClick();
        a.experienceDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.experienceText.performClick();
        a.experienceDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_save);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

        JsonObject work = profile.getAsJsonArray("work_experiences").get(0).getAsJsonObject();
        assertEquals("Accountant", work.get("designation").getAsString());
        assertEquals("1", work.get("total_exp").getAsString()); // the pickers open at 0 years 1 month
        assertEquals("1", profile.getAsJsonObject("career_preferences").get("full_time").getAsString());
        assertEquals("Accountant", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).currentDesignationName);
    }

    @Test
    public void missingSkillsStopsTheSave() throws Exception {
        ActivityMandatoryDetails a = open();
        a.englishLayout.performClick();
        pick(2);
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_save);
        assertEquals("Please enter Skills", ShadowToast.getTextOfLatestToast());
        assertEquals(false, profile.has("additional_details"));
    }

    @Test
    public void underageDateOfBirthIsRefused() throws Exception {
        ActivityMandatoryDetails a = open();
        a.dobText.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ActivityMandatoryDetails.DatePickerFragment picker =
                (ActivityMandatoryDetails.DatePickerFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker");
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        picker.onDateSet(null, year - 17, 0, 1);
        assertEquals("Age must be 18 or above", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.dobText.getText().toString());
        picker.onDateSet(null, year - 18, 0, 1);
        assertEquals(true, a.dobText.getText().length() > 0);
    }

    @Test
    public void skipGoesHome() throws Exception {
        ActivityMandatoryDetails a = open();
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_skip);
        assertEquals(HomeActivityNew.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
