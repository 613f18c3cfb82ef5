/*
 * Robolectric tests of LoginDialog, shown over a plain AppCompatActivity, with a fresh
 * BackendServer for each test. open() builds the dialog with a callback that records its outcome
 * in loggedIn. submit() fills the fields and clicks submit. Each test then clicks the dialog's
 * views and checks the activity started through the application shadow.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.registration.ActivityRegStepOne;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private BackendServer server;
    private Application app;
    private AppCompatActivity host;
    /**
     * A one-element array so the anonymous callback can write to it. -1 means the callback never
     * ran, 0 a failed login, and any other value the pending action id (7 from open()).
     */
    private final int[] loggedIn = {-1};

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() creates its views, so it is already in
        // place when they are inflated.
        controller.get().setTheme(R.style.AppTheme);
        host = controller.setup().get();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The dialog as a job screen opens it before applying (pending action 7). */
    private LoginDialog open() {
        LoginDialog dialog = new LoginDialog(host, new LoginDialog.LoginCallback() {
            public void isItLoggedIn(boolean success, int pendingActionId) {
                loggedIn[0] = success ? pendingActionId : 0;
            }
            public void showProgress() {
            }
            public void stopProgress() {
            }
        });
        // Set before showLoginDialog(); the callback reports this value back on success, so a
        // successful login would put 7 into loggedIn.
        dialog.pendingAction = 7;
        dialog.showLoginDialog();
        return dialog;
    }

    /**
     * Clicking R.id.submit sends the typed mail and password. The reply is handled later on the
     * main looper, so callers wait with Backend.await.
     */
    private void submit(LoginDialog dialog, String mail, String password) {
        dialog.emailField.setText(mail);
        dialog.passwordField.setText(password);
        dialog.loginDialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void notActivatedAccountIsActivatedInTheDialog() throws Exception {
        LoginDialog dialog = open();
        submit(dialog, "ravi@example.com", "ravi1234");
        View activate = dialog.loginDialog.findViewById(R.id.layout_activate);
        // The activate layout appears once the reply for this account is handled. loggedIn is
        // still -1 there, so the callback has not reported a login.
        Backend.await(() -> activate.getVisibility() == View.VISIBLE);
        assertEquals(-1, loggedIn[0]);
        // Activating ends with the host finishing, and the next started activity must be
        // HomeActivityNew.
        dialog.loginDialog.findViewById(R.id.id_b_activate).performClick();
        Backend.await(host::isFinishing);
        assertEquals(HomeActivityNew.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newUserGoesToRegistrationFromTheDialog() {
        LoginDialog dialog = open();
        // The new-user link opens registration step one directly from the click, so the intent is
        // checked without waiting. The host is finished in the same step.
        dialog.loginDialog.findViewById(R.id.new_user).performClick();
        Intent reg = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityRegStepOne.class.getName(), reg.getComponent().getClassName());
        assertEquals(1111, reg.getIntExtra("from", -1));
        assertTrue(host.isFinishing());
    }
}
