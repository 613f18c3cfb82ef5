/*
 * Robolectric tests of the mandatory-details screen, run against an in-process backend whose JSON
 * data each test edits before the screen opens and inspects after it saves. startBackend starts
 * the server, strips sections from the first user's profile and signs in. Each test then opens the
 * screen through open(), drives its views, and checks three things: the server JSON, the profile
 * stored by DataStoreOperations and the next started activity. Helpers pick rows in the picker
 * dialog, answer "experienced", run a sub-screen and hand its result back, and remove further
 * sections before the screen opens. The profile field points into server.data itself, so edits
 * made to it reach the server's replies and the server's writes show up in it.
 */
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
    /**
     * Kept so throughSubScreen can pause and stop the screen while a sub-screen runs, then restart
     * and resume it.
     */
    private org.robolectric.android.controller.ActivityController<ActivityMandatoryDetails> controller;

    @Before
    public void startBackend() throws Exception {
        // Each test gets its own server, which stopBackend stops after the test.
        server = Backend.start();
        // asha has no English rating, no skills and has not answered fresher / experienced
        profile = server.data.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("profile");
        profile.remove("additional_details");
        // Set to "0" so that the "1" checked after a save can only have been written by the
        // screen.
        profile.getAsJsonObject("details").addProperty("check_work_exp", "0");
        Backend.signIn("asha@example.com", "secret123");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    private ActivityMandatoryDetails open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityMandatoryDetails.class).putExtra("update", false);
        // setup() takes the activity through create, start and resume, so its views and profile
        // request already exist when this returns.
        controller = Robolectric.buildActivity(ActivityMandatoryDetails.class, intent).setup();
        ActivityMandatoryDetails a = controller.get();
        // The screen loads the profile behind a progress dialog; section visibility is only final
        // once it closes.
        Backend.await(() -> !a.progressDialog.isShowing());
        return a;
    }

    /** Picks row `index` of the searchable picker dialog that is showing. */
    static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.id_rv_locations);
        // Robolectric lays nothing out by itself; without measure and layout the RecyclerView has
        // no child rows and getChildAt returns null. Only rows that fit in the 2000-pixel height
        // exist, and index counts from the top of the unscrolled list.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(index).performClick();
    }

    /** Picks the row of the showing picker dialog that reads `text`. */
    static void pickText(String text) {
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.id_rv_locations);
        list.measure(0, 0);
        // Taller than in pick so that more rows get bound before the search; a row beyond this
        // height is not found and ends in the AssertionError below.
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            // FIND_VIEWS_WITH_TEXT matches text that contains the given text, ignoring case, so
            // the first row containing it is clicked.
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void fillsOnlyMissingSectionsAndSavesThroughTheServer() throws Exception {
        ActivityMandatoryDetails a = open();
        // The profile already has a date of birth and a highest qualification, so those sections
        // stay hidden; English and skills show because startBackend removed them.
        assertEquals(View.GONE, a.dobText.getVisibility());
        assertEquals(View.GONE, a.highestQualificationLayout.getVisibility());
        assertEquals(View.VISIBLE, a.englishLayout.getVisibility());
        assertEquals(View.VISIBLE, a.skillsText.getVisibility());

        a.englishLayout.performClick();
        // Row 4 of the English rating picker; the saved value is later compared with
        // communicationRatingCode rather than a literal, so the assertion holds whatever code that
        // row carries.
        pick(4);
        a.skillsText.setText("Java");
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_save);
        // A one-element array lets the lambda keep the intent. getNextStartedActivity removes the
        // intent it returns, so it has to be captured in the same call that finds it.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);

        assertEquals(HomeActivityNew.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Java", profile.getAsJsonObject("additional_details").get("skills").getAsString());
        assertEquals("1", profile.getAsJsonObject("details").get("check_work_exp").getAsString());
        CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        assertEquals(a.communicationRatingCode, profile.getAsJsonObject("additional_details").get("english_commu_rating_by_user").getAsString());
        // The profile stored after the save now passes ApiUtils.isProfileComplete.
        assertEquals(true, app.api.ApiUtils.isProfileComplete(stored));
    }

    @Test
    public void experiencedAnswerSendsTheWorkExperience() throws Exception {
        ActivityMandatoryDetails a = open();
        a.englishLayout.performClick();
        // Any rating row will do here; this test is about the work experience.
        pick(3);
        a.skillsText.setText("Excel");
        experienced(a, d -> d.fullTimeCheck);
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_save);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);

        JsonObject work = profile.getAsJsonArray("work_experiences").get(0).getAsJsonObject();
        assertEquals("Accountant", work.get("designation").getAsString());
        assertEquals("0", work.get("total_exp").getAsString()); // the pickers open at 0 years 0 months
        assertEquals("1", profile.getAsJsonObject("career_preferences").get("full_time").getAsString());
        // The chosen designation also reaches the stored profile.
        assertEquals("Accountant", DataStoreOperations.loadUser(RuntimeEnvironment.getApplication()).currentDesignationName);
    }

    /** Answers "experienced": an Accountant at Acme Labs with the job type jobType, 0 years 0 months. */
    private static void experienced(ActivityMandatoryDetails a, java.util.function.Function<ActivityMandatoryDetails, View> jobType) {
        // Checking the experienced button comes first; the clicks below fill the fields that
        // answer needs.
        a.experienceRadioGroup.check(R.id.id_rb_exp);
        a.designationText.performClick();
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(a);
        // Fakes the designation picker's reply: the activity started by the click is answered with
        // request code 4 and both designation extras set to "Accountant".
        shadow.receiveResult(shadow.getNextStartedActivity(), 4,
                new Intent().putExtra("designationname", "Accountant").putExtra("designationvalue", "Accountant"));
        a.companyNameText.setText("Acme Labs");
        a.salaryText.setText("300000");
        // The job-type click opens experienceDialog, where the chosen box is ticked and the
        // positive button confirms; idling the main looper runs what the click posted.
        a.jobTypeText.performClick();
        jobType.apply(a).performClick();
        a.experienceDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // experienceDialog is then reused for the years and months pickers, so it is confirmed
        // straight after this click, at the pickers' starting values.
        a.experienceText.performClick();
        a.experienceDialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void missingSkillsStopsTheSave() throws Exception {
        ActivityMandatoryDetails a = open();
        a.englishLayout.performClick();
        pick(2);
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_save);
        // Validation stops the save before any request, so the toast can be read without waiting.
        assertEquals("Please enter Skills", ShadowToast.getTextOfLatestToast());
        // additional_details, removed in startBackend, is still missing on the server: nothing was
        // sent.
        assertEquals(false, profile.has("additional_details"));
    }

    @Test
    public void underageDateOfBirthIsRefused() throws Exception {
        ActivityMandatoryDetails a = open();
        a.dobText.performClick();
        // The picker is a fragment; the looper must run its transaction before findFragmentByTag
        // can see it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ActivityMandatoryDetails.DatePickerFragment picker =
                (ActivityMandatoryDetails.DatePickerFragment) a.getSupportFragmentManager().findFragmentByTag("datePicker");
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        // Month 0 is January. Born on 1 January seventeen years ago gives age 17 on any day of
        // this year, so it is refused and the field stays empty; 1 January eighteen years ago
        // gives age 18 on any day of this year, so it is accepted.
        picker.onDateSet(null, year - 17, 0, 1);
        assertEquals("Age must be 18 or above", ShadowToast.getTextOfLatestToast());
        assertEquals("", a.dobText.getText().toString());
        picker.onDateSet(null, year - 18, 0, 1);
        assertEquals(true, a.dobText.getText().length() > 0);
    }

    /** Opens the sub-screen the mandatory screen started, lets `save` save it, and hands its result back. */
    private <T extends android.app.Activity> void throughSubScreen(ActivityMandatoryDetails a, Class<T> type,
            java.util.function.Consumer<T> save) throws Exception {
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(a);
        // Removes the started request from the shadow's queue; the type check shows that the click
        // started the expected sub-screen.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The mandatory screen is stopped the way a covering activity would stop it.
        controller.pause().stop();
        // Built from the started intent, so the sub-screen gets the same extras.
        T sub = Robolectric.buildActivity(type, started).setup().get();
        save.accept(sub);
        Backend.await(sub::isFinishing);
        // Handing back the original intent lets the shadow match the request code the screen used;
        // the result is delivered before restart and resume, the platform's order.
        shadow.receiveResult(started, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        controller.restart().resume();
    }

    /** Drops a section from the server's and the stored profile (the reply is read over the stored one). */
    private void lacks(String key, java.util.function.Consumer<CandidateProfile> clear) {
        // Must run before open(), so the screen sees the gap when it loads.
        profile.remove(key);
        CandidateProfile stored = DataStoreOperations.loadUser(RuntimeEnvironment.getApplication());
        clear.accept(stored);
        DataStoreOperations.saveUser(stored, RuntimeEnvironment.getApplication());
    }

    /** Fills the two sections every test profile lacks and saves; waits for the home screen. */
    private void fillRestAndSave(ActivityMandatoryDetails a) throws Exception {
        a.englishLayout.performClick();
        pick(4);
        a.skillsText.setText("Java");
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_save);
        // Each poll removes one started intent, so intents that don't target the home screen, or
        // that have no component, are passed over until the home screen's turns up.
        Backend.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && next.getComponent() != null && next.getComponent().getClassName().equals(HomeActivityNew.class.getName());
        });
    }

    @Test
    public void highestQualificationComesBackFromItsScreenAndIsSaved() throws Exception {
        // With the qualification cleared on both copies, the screen shows that section and the
        // test reaches it with a click.
        lacks("hq_course_id", p -> p.hqCourseId = null);
        ActivityMandatoryDetails a = open();
        a.highestQualificationLayout.performClick();
        throughSubScreen(a, ActivityHighestQualificationEdit.class, hq -> {
            hq.qualificationEdit.performClick();
            // The qualification is picked by its row text, which works whatever position the row
            // has.
            pickText("B.Com");
            hq.passOutYearEdit.setText("2022");
            hq.findViewById(R.id.btnstep2).performClick();
        });
        fillRestAndSave(a);
        // The course chosen by name is saved as its id, "3", and the typed year is saved next to
        // it.
        assertEquals("3", profile.getAsJsonObject("hq_course_id").get("id").getAsString());
        assertEquals("2022", profile.get("hq_passout_year").getAsString());
    }

    @Test
    public void schoolComesBackFromItsScreenAndIsSaved() throws Exception {
        lacks("school", p -> p.tenthMarks = null);
        ActivityMandatoryDetails a = open();
        a.schoolLayout.performClick();
        throughSubScreen(a, ActivitySchoolCollegeEdit.class, school -> {
            // Only the tenth marks are typed; the other school fields keep the values the
            // sub-screen loaded.
            school.tenthMarksField.setText("91");
            school.findViewById(R.id.btnstep2).performClick();
        });
        fillRestAndSave(a);
        assertEquals("91", profile.getAsJsonObject("school").get("xth_marks").getAsString());
        // This field was not edited, yet it is still present after the save: the school is sent
        // back whole.
        assertEquals("Kendriya Vidyalaya", profile.getAsJsonObject("school").get("xiith_school_name").getAsString());
    }

    @Test
    public void rolesComeBackFromTheirScreenAndAreSavedWithTheJobType() throws Exception {
        lacks("career_preferences", p -> p.preferredJobRole = null);
        ActivityMandatoryDetails a = open();
        a.preferredRolesLayout.performClick();
        throughSubScreen(a, ActivityRoleEdit.class, roles -> {
            // Spinner position 2 adds a third role to the user's two saved ones.
            roles.spn_PreferredJob.setSelection(2);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            roles.findViewById(R.id.btnstep2).performClick();
        });
        // Answering experienced with the part-time box puts the job type into career_preferences,
        // the section the roles were saved to.
        experienced(a, d -> d.partTimeCheck);
        fillRestAndSave(a);
        JsonObject prefs = profile.getAsJsonObject("career_preferences");
        // The first saved role stays first and the new one is saved third, as "11".
        assertEquals("19", prefs.get("fst_prefered_industries").getAsString());
        assertEquals("11", prefs.get("trd_prefered_industries").getAsString());
        assertEquals("1", prefs.get("part_time").getAsString());
    }

    @Test
    public void skipGoesHome() throws Exception {
        ActivityMandatoryDetails a = open();
        // Skipping saves nothing and starts the home screen at once, so no waiting is needed.
        shadowOf(a).clickMenuItem(R.id.menu_mandatory_skip);
        assertEquals(HomeActivityNew.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
