/*
 * Tests the login screen against a local backend server: email login, empty-field checks,
 * device-account suggestions, two social sign-ins fed by faked activity results, the activation
 * popup for an unactivated account, and the session-expired popup. Outcomes are read from the next
 * started activity, the auth token in shared preferences, the locally stored profile and the
 * server's users data. The account-reading permission is granted before each test. The static
 * referrer fields are reset after each test so a referrer from one test is not sent with the next
 * login.
 */
package com.jaltanix.jobs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.registration.ActivityRegStepOne;

import app.model2.CandidateProfile;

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
public class ActivityLoginTest {

    private BackendServer server;
    /**
     * Robolectric application. Its shadow records started activities and lists device accounts,
     * and it holds the shared preferences the token is read from.
     */
    private Application app;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The screen reads device accounts for suggestions and social sign-in, and needs this
        // permission to do so.
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
    }

    @After
    public void stopBackend() {
        server.stop();
        // The UTM values live in static fields, so without this reset they would outlive the test
        // that set them.
        ReferalIntentReciever.UTM_SOURCES = ReferalIntentReciever.UTM_MEDIUM = ReferalIntentReciever.UTM_CAMPAIGN = null;
    }

    private ActivityLogin open() {
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    private Intent awaitStarted() throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found, because captured
        // locals must be effectively final. The intent is kept because getNextStartedActivity
        // removes the intent it returns from the recorded queue.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private void login(ActivityLogin login, String mail, String password) {
        login.usernameView.setText(mail);
        login.passwordView.setText(password);
        login.findViewById(R.id.btnlogin).performClick();
    }

    /**
     * Scans the server's users array for a profile whose mail matches exactly, and returns the
     * whole user object or null. Gson returns the contained object, not a copy, so the test sees
     * the server's current values.
     */
    private JsonObject user(String mail) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonArray("users")) {
            if (e.getAsJsonObject().getAsJsonObject("profile").get("mail").getAsString().equals(mail)) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * Reads the token from the app's preferences file opened in private mode (0). Null means no
     * login stored a token.
     */
    private String token() {
        return app.getSharedPreferences("com.jaltanix.jobs.SHARED_PREFERENCES_KEY", 0).getString("auth_token", null);
    }

    @Test
    public void emailLoginStoresTokenAndProfileSendsTheReferrerAndOpensHome() throws Exception {
        // Feeds the receiver an install-referrer broadcast whose referrer string holds source,
        // medium and campaign. The later login carries these values to the server, which is
        // checked below.
        new ReferalIntentReciever().onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=campus&utm_medium=poster&utm_campaign=fresh2026"));
        login(open(), "asha@example.com", "secret123");
        assertEquals(HomeActivityNew.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("tok-asha-1001", token());
        CandidateProfile stored = DataStoreOperations.loadUser(app);
        assertEquals("1001", stored.userId);
        assertEquals("9", stored.regSteps);
        assertEquals("Asha", stored.name);
        assertEquals("B.E/B.Tech", stored.hqCourseName);
        assertEquals("Whitefield", stored.subcityName);
        assertEquals("1", stored.cityId);
        JsonObject asha = user("asha@example.com");
        assertEquals("campus", asha.get("utm_src").getAsString());
        assertEquals("poster", asha.get("utm_medium").getAsString());
        // The campaign value is expected on the server under utm_content, not under a campaign
        // key.
        assertEquals("fresh2026", asha.get("utm_content").getAsString());
    }

    @Test
    public void wrongPasswordAndUnknownEmailShowTheirErrors() throws Exception {
        ActivityLogin login = open();
        login(login, "asha@example.com", "nope-nope");
        // The password error comes from the server's reply, so the test waits for it to appear.
        Backend.await(() -> login.passwordLayout.getError() != null);
        assertEquals("Incorrect Password", login.passwordLayout.getError().toString());

        login(login, "nobody@example.com", "whatever1");
        // Requiring a non-empty error means an error that was cleared to an empty string does not
        // count as this login's answer.
        Backend.await(() -> login.emailLayout.getError() != null && login.emailLayout.getError().length() > 0);
        assertEquals("Email not found", login.emailLayout.getError().toString());
        // A failed login must neither navigate nor store a token.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(token());
    }

    @Test
    public void emptyFieldsAskForInputWithoutARequest() {
        ActivityLogin login = open();
        // A whitespace-only email counts as empty. Both errors are asserted without waiting, so
        // these checks run before any request is made.
        login(login, "  ", "secret123");
        assertEquals("Please Enter Email", login.emailLayout.getError().toString());
        login(login, "asha@example.com", "");
        assertEquals("Please Enter Password", login.passwordLayout.getError().toString());
    }

    @Test
    public void emailFieldSuggestsTheDeviceAccounts() {
        // A device account added to the shadow account manager should appear in the email field's
        // suggestions. Typing the prefix "as" filters them down to the one match.
        shadowOf(AccountManager.get(app)).addAccount(new Account("asha@example.com", "com.google"));
        ActivityLogin login = open();
        login.usernameView.setText("as");
        ListAdapter adapter = login.usernameView.getAdapter();
        assertEquals(1, adapter.getCount());
        assertEquals("asha@example.com", adapter.getItem(0));
    }

    @Test
    public void googleSignInLogsInWithTheDeviceAccount() throws Exception {
        shadowOf(AccountManager.get(app)).addAccount(new Account("asha@example.com", "com.google"));
        ActivityLogin login = open();
        login.findViewById(R.id.temp_button).performClick();
        // The sign-in screen never runs. Its own launch intent is returned as the RESULT_OK data,
        // and the login then proceeds with the device account.
        Intent signIn = shadowOf(app).getNextStartedActivity();
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, signIn);
        assertEquals(HomeActivityNew.class.getName(), awaitStarted().getComponent().getClassName());
        assertEquals("tok-asha-1001", token());
    }

    @Test
    public void facebookAccountNotRegisteredGoesToRegistrationWithItsNames() throws Exception {
        AccountManager manager = AccountManager.get(app);
        Account account = new Account("kiran@example.com", "com.facebook.auth.login");
        shadowOf(manager).addAccount(account);
        // The names and id are stored as the social account's user data, which is where the login
        // screen is expected to read them.
        manager.setUserData(account, "first_name", "Kiran");
        manager.setUserData(account, "last_name", "Das");
        manager.setUserData(account, "id", "fb-77");
        ActivityLogin login = open();
        login.findViewById(R.id.button).performClick();
        Intent fb = shadowOf(app).getNextStartedActivity();
        shadowOf(login).receiveResult(fb, Activity.RESULT_OK, fb);
        // An address with no registered user sends the screen to registration step one instead of
        // home. The names, the email and a social-mode flag are passed as extras.
        Intent reg = awaitStarted();
        assertEquals(ActivityRegStepOne.class.getName(), reg.getComponent().getClassName());
        assertTrue(reg.getBooleanExtra("fromSocialLogin", false));
        assertEquals("Kiran", reg.getStringExtra("firstName"));
        assertEquals("kiran@example.com", reg.getStringExtra("email"));
        assertEquals("facebook", reg.getStringExtra("socialMode"));
    }

    @Test
    public void notActivatedAccountIsActivatedFromThePopup() throws Exception {
        ActivityLogin login = open();
        login(login, "ravi@example.com", "ravi1234");
        // An unactivated account opens a confirm dialog rather than navigating, which the next
        // assertion checks.
        Backend.await(() -> login.confirmDialog != null && login.confirmDialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        login.confirmDialog.findViewById(R.id.id_b_activate).performClick();
        assertEquals(HomeActivityNew.class.getName(), awaitStarted().getComponent().getClassName());
        // Activating from the popup should set the user's profile status to "1" on the server, and
        // the screen then opens home.
        assertEquals("1", user("ravi@example.com").getAsJsonObject("profile").get("status").getAsString());
    }

    @Test
    public void sessionExpiredOpensLoginWithItsPopup() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class,
                new Intent(app, ActivityLogin.class).putExtra("show_auth_popup", true)).setup().get();
        // The extra makes the screen show its popup during setup, so the latest dialog can be read
        // without any click.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("session expired"));
    }
}
