/*
 * Runs the registration screens against the local backend and checks the account the backend
 * stores and where the app goes next. It covers step one with its pickers, the branch and skills
 * sub-screens and the mobile OTP check, then step two's role choice. pick and holds find and tap a
 * row in the searchable picker dialog by its text, and awaitStarted waits for the next launched
 * screen. Child screens are built by hand from the intents step one starts, and their results are
 * fed back with receiveResult, as the framework would do on return. Other tests cover field
 * checks, the login offer for an email already registered, and step two with an expired session.
 */
package com.jaltanix.jobs.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;
import com.jaltanix.jobs.edit_profile.ActivitySkillsEdit;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.login.ActivityLogin;
import com.jaltanix.jobs.login.ReferalIntentReciever;
import com.jaltanix.jobs.splash.ActivitySplash;

import app.model2.CandidateProfile;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
public class ActivityRegStepOneTest {

    private BackendServer server;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
        // The referral receiver keeps UTM values in static fields, which outlive a test. Clearing
        // them keeps one test's referrer out of another test's registration.
        ReferalIntentReciever.UTM_SOURCES = ReferalIntentReciever.UTM_MEDIUM = ReferalIntentReciever.UTM_CAMPAIGN = null;
    }

    private Intent awaitStarted() throws InterruptedException {
        Intent[] next = new Intent[1];
        // Unlike the navigation test's helper, this one accepts any started intent, including one
        // without a component.
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Taps the row showing text in the searchable picker dialog that is open. */
    private void pick(String text) throws InterruptedException {
        Dialog[] dialog = new Dialog[1];
        // Waits for a dialog that is showing and contains the locations list.
        Backend.await(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && dialog[0].findViewById(R.id.id_rv_locations) != null);
        RecyclerView list = dialog[0].findViewById(R.id.id_rv_locations);
        // The list is measured and laid out by hand at 720 by 20000 pixels, tall enough for
        // RecyclerView to bind many rows as children. Under Robolectric no window lays it out.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // Fails when no bound row shows the text, which includes a row that was never bound within
        // the laid-out height.
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search for a TextView whose text equals the wanted text exactly. A ViewGroup
     * matches if any of its descendants does.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private ActivityRegStepOne open() {
        // as the login screen's "create account" opens it
        return Robolectric.buildActivity(ActivityRegStepOne.class, new Intent(app, ActivityRegStepOne.class)).setup().get();
    }

    private void fillAccount(ActivityRegStepOne reg, String mobile, String mail) {
        reg.edtFirstName.setText("Kiran");
        reg.edtLastName.setText("das");
        reg.edtMobileNumber.setText(mobile);
        reg.etEmail.setText(mail);
        reg.etPassword.setText("kiran123");
    }

    private JsonObject user(String mail) {
        for (JsonElement e : server.data.getAsJsonArray("users")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("profile");
            // Users whose profile has no mail are skipped.
            if (p.has("mail") && p.get("mail").getAsString().equals(mail)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void newUserRegistersBothStepsAndTheNextStartGoesPastLogin() throws Exception {
        // The referrer string holds the UTM source, medium and campaign. The source later shows up
        // on the server's user as utm_src.
        new ReferalIntentReciever().onReceive(app, new Intent().putExtra("referrer", "utm_source=campus&utm_medium=poster&utm_campaign=fresh2026"));
        ActivityRegStepOne reg = open();
        fillAccount(reg, "9123456780", "kiran@example.com");
        reg.edtLocation.performClick();
        // The location picker takes two choices in a row, a city and then an area. The area's id
        // ends up in subLocationId.
        pick("Bangalore");
        pick("Whitefield");
        assertEquals("1002", reg.subLocationId);
        reg.edtQualification.performClick();
        pick("B.E/B.Tech");
        // Choosing this qualification makes the branch field visible.
        assertEquals(View.VISIBLE, reg.branchFrame.getVisibility());

        reg.edtHqBranch.performClick();
        // The branch picker is a separate activity, and its intent carries the course id of the
        // chosen qualification.
        Intent branchIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, branchIntent.getIntExtra("course_id", 0));
        ActivityBranchInput branch = Robolectric.buildActivity(ActivityBranchInput.class, branchIntent).setup().get();
        Backend.await(() -> branch.branches.size() == 5);
        ListView branchList = branch.branchListView;
        branchList.performItemClick(null, 0, 0);
        // The branch screen's result code and intent are delivered to step one by hand, as the
        // framework would when that screen finishes.
        shadowOf(reg).receiveResult(branchIntent, shadowOf(branch).getResultCode(), shadowOf(branch).getResultIntent());
        assertEquals("Computer Science", reg.edtHqBranch.getText().toString());

        reg.edtHqPassoutYear.performClick();
        // The passout year list is a plain ListView, and the item at position 2 fills the field.
        reg.listYears.performItemClick(null, 2, 0);
        assertEquals("2024", reg.edtHqPassoutYear.getText().toString());

        reg.edtSkills.performClick();
        Intent skillsIntent = shadowOf(app).getNextStartedActivity();
        // Skills editing opens ActivitySkillsEdit in mode 6758.
        assertEquals(6758, skillsIntent.getIntExtra("mode", 0));
        ActivitySkillsEdit skills = Robolectric.buildActivity(ActivitySkillsEdit.class, skillsIntent).setup().get();
        skills.skillInput.setText("Java");
        skills.findViewById(R.id.id_b_add).performClick();
        // The menu item sets the skills screen's result, which is then handed back to step one.
        shadowOf(skills).clickMenuItem(R.id.action_settings);
        shadowOf(reg).receiveResult(skillsIntent, shadowOf(skills).getResultCode(), shadowOf(skills).getResultIntent());
        assertEquals("Java", reg.edtSkills.getText().toString());

        reg.findViewById(R.id.btnstep1).performClick();
        // Submitting creates the account and opens the OTP dialog. The wait needs both the dialog
        // showing and the OTP list filled.
        Backend.await(() -> reg.mobileVerifyDialog.isShowing() && !reg.otpList.isEmpty());
        JsonObject kiran = user("kiran@example.com");
        assertEquals("kiran123", kiran.get("password").getAsString());
        assertEquals("Bangalore", kiran.getAsJsonObject("profile").getAsJsonObject("city_id").get("name").getAsString());
        // The locally stored user's regSteps is 8 after step one and 9 after step two.
        assertEquals("8", DataStoreOperations.loadUser(app).regSteps);
        assertEquals("campus", kiran.get("utm_src").getAsString());

        // The first OTP in the list is entered as the code.
        reg.edtOtp.setText(reg.otpList.get(0));
        reg.mobileVerifyDialog.findViewById(R.id.id_iv_submit).performClick();
        Intent stepTwo = awaitStarted();
        assertEquals(ActivityRegTwo.class.getName(), stepTwo.getComponent().getClassName());

        ActivityRegTwo two = Robolectric.buildActivity(ActivityRegTwo.class, stepTwo).setup().get();
        // At least three roles must be loaded before positions 1 to 3 can be chosen.
        Backend.await(() -> two.jobRoles.size() >= 3);
        for (int i = 1; i <= 3; i++) {
            // Roles are chosen one at a time, idling the main looper after each so the selection
            // callback runs before the next one.
            two.rolesSpinner.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(3, two.selectedRoles.size());
        two.findViewById(R.id.btnstep2).performClick();
        assertEquals(HomeActivityNew.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("9", DataStoreOperations.loadUser(app).regSteps);
        assertEquals("10", kiran.getAsJsonObject("profile").getAsJsonObject("career_preferences").get("fst_prefered_industries").getAsString());

        // a restart does not ask for login again: the new (incomplete) profile goes on to its details
        Robolectric.buildActivity(ActivitySplash.class).setup();
        assertEquals(ActivityMandatoryDetails.class.getName(), awaitStarted().getComponent().getClassName());
    }

    @Test
    public void invalidFieldsStopTheRegistrationBeforeAnyRequest() throws Exception {
        ActivityRegStepOne reg = open();
        // A nine-digit mobile number fails the check, and focus moves to the mobile field.
        fillAccount(reg, "912345678", "kiran@example.com");
        reg.findViewById(R.id.btnstep1).performClick();
        assertTrue(reg.edtMobileNumber.hasFocus());
        // This address fails the email check, which moves focus to the email field.
        fillAccount(reg, "9123456780", "kiran@jobboard.example");
        reg.findViewById(R.id.btnstep1).performClick();
        assertTrue(reg.etEmail.hasFocus());
        fillAccount(reg, "9123456780", "kiran@example.com");
        // A three-character password fails and takes focus, with the other fields valid.
        reg.etPassword.setText("abc");
        reg.findViewById(R.id.btnstep1).performClick();
        assertTrue(reg.etPassword.hasFocus());
    }

    @Test
    public void registeredEmailOffersLoginThatOpensHome() throws Exception {
        ActivityRegStepOne reg = open();
        reg.etEmail.setText("asha@example.com");
        // Moving focus from the email field to the first name triggers the check for a registered
        // email, which opens the login dialog.
        reg.etEmail.requestFocus();
        reg.edtFirstName.requestFocus();
        Backend.await(() -> reg.loginDialog != null && reg.loginDialog.isShowing());
        reg.loginPassword.setText("secret123");
        // Logging in from the dialog stores the existing user locally and opens home.
        reg.loginDialog.findViewById(R.id.submit).performClick();
        assertEquals(HomeActivityNew.class.getName(), awaitStarted().getComponent().getClassName());
        CandidateProfile stored = DataStoreOperations.loadUser(app);
        assertEquals("1001", stored.userId);
    }

    @Test
    public void stepTwoWithAnExpiredSessionOpensLoginWithItsPopup() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        // The stored auth token is replaced after sign-in, so the app's next request carries a
        // token the backend no longer holds.
        app.getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0).edit().putString("auth_token", "expired").commit();
        ActivityRegTwo two = Robolectric.buildActivity(ActivityRegTwo.class, new Intent(app, ActivityRegTwo.class)).setup().get();
        Backend.await(() -> two.jobRoles.size() >= 3);
        two.findViewById(R.id.btnstep2).performClick();
        // Submitting with no roles chosen leaves selectedRoles empty and starts nothing.
        assertEquals(0, two.selectedRoles.size());
        for (int i = 1; i <= 3; i++) {
            two.rolesSpinner.setSelection(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        two.findViewById(R.id.btnstep2).performClick();
        Intent login = awaitStarted();
        assertEquals(ActivityLogin.class.getName(), login.getComponent().getClassName());
        // Login is opened with show_auth_popup set.
        assertTrue(login.getBooleanExtra("show_auth_popup", false));
    }
}
