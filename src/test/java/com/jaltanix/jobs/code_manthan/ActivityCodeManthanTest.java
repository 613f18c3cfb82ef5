/*
 * Tests the Code Manthan screen, which is opened with a numeric "status" extra that sets the
 * button label and what a tap does. With 2336 a tap enrols: when signed in, the enrolment is
 * stored on the server, the payment web view starts with product id 27 and the screen finishes;
 * when not signed in, an error toast appears and nothing starts. With 2337 a tap goes straight to
 * payment. The first test also calls the payment page's JavaScript bridge with a failed status to
 * check the toast and the unchanged stored user status.
 */
package com.jaltanix.jobs.code_manthan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltanix.jobs.Backend;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.premium.ActivityWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import app.pricing.PaymentWebBridge;
import app.storage.PreferenceStore;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityCodeManthanTest {

    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = Backend.start();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Every screen opened here carries src "home" and goes through setup, so it is already resumed
     * when returned.
     */
    private ActivityCodeManthan open(int status) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCodeManthan.class).putExtra("status", status).putExtra("src", "home");
        return Robolectric.buildActivity(ActivityCodeManthan.class, intent).setup().get();
    }

    private Intent nextStarted() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one and
        // returns null once none are queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void enrolLeadsToTheCodeManthanPaymentWhichStaysUnpaid() throws Exception {
        Backend.signIn("asha@example.com", "secret123");
        ActivityCodeManthan screen = open(2336);
        assertEquals("Enroll", screen.participateButton.getText().toString());
        screen.participateButton.performClick();
        // The intent is kept in a one-element array because the lambda can only capture
        // effectively final locals, and polling again would pop a different intent or null.
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActivityWebView.class.getName(), next[0].getComponent().getClassName());
        assertEquals("27", next[0].getStringExtra("premium_product_id"));
        assertTrue(screen.isFinishing());
        assertEquals("asha@example.com", server.data.getAsJsonArray("code_manthan").get(0).getAsJsonObject().get("mail").getAsString());

        // Building the web view activity from the captured intent makes it load the payment page
        // into its WebView.
        WebView view = Robolectric.buildActivity(ActivityWebView.class, next[0]).setup().get().findViewById(R.id.webquestions);
        String url = shadowOf(view).getLastLoadedUrl();
        // The mail query value is URL-encoded, so "@" appears as "%40".
        assertEquals("https://www.jobboard.example/code-manthan-payment?mail=asha%40example.com&app_version=2.8", url);
        ((PaymentWebBridge) shadowOf(view).getJavascriptInterface("Android")).notifyPaymentStatus(0, "27");
        // The bridge call above passes status 0, reporting a failed payment for product 27; the
        // screen must show the failure toast and must not record the user as paid.
        assertEquals("Payment failed please try again.", ShadowToast.getTextOfLatestToast());
        // Reads the preference store directly; because the default is also 0, a missing key passes
        // this check too.
        assertEquals(0, PreferenceStore.open(RuntimeEnvironment.getApplication(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").prefs.getInt("code_manthan_user_status", 0));
    }

    @Test
    public void unfinishedPaymentGoesStraightToThePayment() {
        // No sign-in is needed here, since status 2337 starts the payment at once, with no backend
        // call and no wait.
        ActivityCodeManthan screen = open(2337);
        assertEquals("Finsh Payment", screen.participateButton.getText().toString());
        screen.participateButton.performClick();
        assertEquals("27", nextStarted().getStringExtra("premium_product_id"));
    }

    @Test
    public void refusedEnrolmentStaysOnTheScreen() throws Exception {
        // No signIn in this test, so the backend refuses the enrolment.
        ActivityCodeManthan screen = open(2336);
        screen.participateButton.performClick();
        // The toast appears only once the refusal reply is handled, so the test waits for it.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
        // An empty code_manthan array on the server confirms that no enrolment was stored.
        assertEquals(0, server.data.getAsJsonArray("code_manthan").size());
    }
}
