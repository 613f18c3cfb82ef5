/*
 * Tests the premium pricing, payment web page and checkout screens against the local backend,
 * often editing the server's pricing list before a screen opens. The payment tests take the
 * JavaScript bridge registered as "Android" on the WebView and call its methods directly, as the
 * page script would. They then check toasts, the stored profile's premium fields and the next
 * started activity.
 */
package com.jaltanix.jobs.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;


import app.pricing.PaymentWebBridge;
import app.pricing.PricingSection;
import app.pricing.SectionType;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityPricingInfoTest {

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

    /**
     * Returns the plan with a matching product_id from the server's pricing list, or null. Tests
     * edit the returned object in place so later replies carry the change.
     */
    private JsonObject plan(String productId) {
        for (com.google.gson.JsonElement e : server.data.getAsJsonObject("pricing").getAsJsonArray("list")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(productId)) return e.getAsJsonObject();
        }
        return null;
    }

    private Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ActivityWebView payment(Intent intent) {
        return Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
    }

    @Test
    public void pricingShowsTheAssetThenTheServerPlansAndBuyOpensThePayment() throws Exception {
        plan("25").addProperty("name", "1 Year Premium Plus");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPricingInfo.class).putExtra("premiumSrc", "home");
        ActivityPricingInfo screen = Robolectric.buildActivity(ActivityPricingInfo.class, intent).setup().get();
        // The list is ready when it has six sections and item 1 shows the edited plan name, which
        // proves the server reply was applied. The last section is the FAQ.
        Backend.await(() -> screen.pricingAdapter.getItemCount() == 6 && "1 Year Premium Plus".equals(screen.pricingAdapter.items.get(1).pricing.title));
        assertEquals(SectionType.FAQ, screen.pricingAdapter.items.get(5).type);
        // The reply is also cached in pricingInfo.txt. String.valueOf turns a missing file into
        // "null", so the poll keeps waiting instead of throwing.
        Backend.await(() -> String.valueOf(DataStoreOperations.readFileContent("pricingInfo.txt", screen)).contains("Premium Plus"));

        // A manual measure and layout at 1080 × 8000 binds the plans row so its views can be read
        // and clicked.
        screen.pricingList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        screen.pricingList.layout(0, 0, 1080, 8000);
        View plans = screen.pricingList.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1 Year Premium Plus", ((TextView) plans.findViewById(R.id.tv999)).getText().toString());
        plans.findViewById(R.id.b_599).performClick();
        Intent buy = nextStarted();
        assertEquals(ActivityWebView.class.getName(), buy.getComponent().getClassName());
        // This plans-row button starts the payment page for product "20" and passes premiumSrc on
        // unchanged.
        assertEquals("20", buy.getStringExtra("premium_product_id"));
        assertEquals("home", buy.getStringExtra("premiumSrc"));
    }

    @Test
    public void paymentPageReportsUnpaidAndPremiumStaysOff() throws Exception {
        ActivityWebView screen = payment(new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class)
                .putExtra("premium_product_id", "20").putExtra("premiumSrc", "home"));
        WebView view = screen.findViewById(R.id.webquestions);
        // The page url is built from the uid, packId, src and app_version, and opening the page
        // sets the sync_profile preference.
        assertEquals("https://www.jobboard.example/user/premium_payment?uid=1001&packId=20&src=home&app_version=2.8", shadowOf(view).getLastLoadedUrl());
        assertTrue(screen.getSharedPreferences("hire22Preference", Context.MODE_PRIVATE).getBoolean("sync_profile", false));

        // the payment page reports an unpaid result through the bridge
        PaymentWebBridge bridge = (PaymentWebBridge) shadowOf(view).getJavascriptInterface("Android");
        bridge.stopLoading();
        // A result of (0, 0) means unpaid: a failure toast appears, premiumStatus stays "0" and no
        // activity starts.
        bridge.onResultint(0, 0);
        assertEquals("Payment failed please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("0", DataStoreOperations.loadUser(screen).premiumStatus);
        assertNull(nextStarted());
    }

    @Test
    public void pageScriptCallsFromTheBridgeThreadShowTheLoadingDialogAndTheMessage() throws Exception {
        ActivityWebView screen = payment(new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("premium_product_id", "20"));
        PaymentWebBridge bridge = (PaymentWebBridge) shadowOf((WebView) screen.findViewById(R.id.webquestions)).getJavascriptInterface("Android");
        bridge.stopLoading();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Throwable[] failed = new Throwable[1];
        // Calls the bridge from a separate thread, as page scripts do. Any exception is saved into
        // failed, because an exception on another thread would not fail the test.
        Thread script = new Thread(() -> {
            try {
                bridge.startLoading();
                bridge.showMessage("Verifying payment");
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        script.start();
        script.join();
        // Idling after join runs the main-thread work the bridge calls caused, so the dialog and
        // toast can be checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(failed[0]);
        assertTrue(bridge.progressDialog.isShowing());
        assertEquals("Verifying payment", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyAReportedPaymentTurnsPremiumOn() throws Exception {
        ActivityWebView screen = payment(new Intent(RuntimeEnvironment.getApplication(), ActivityWebView.class).putExtra("premium_product_id", "25"));
        PaymentWebBridge bridge = (PaymentWebBridge) shadowOf((WebView) screen.findViewById(R.id.webquestions)).getJavascriptInterface("Android");
        // A result of (1, 40) sets premiumStatus to "1" and the job balance to "40". The screen
        // then starts the home with the success popup and finishes.
        bridge.onResultint(1, 40);
        assertEquals("1", DataStoreOperations.loadUser(screen).premiumStatus);
        assertEquals("40", DataStoreOperations.loadUser(screen).premiumJobBalance);
        Intent home = nextStarted();
        assertEquals(HomeActivityNew.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("showPmSuccessPopUp", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkoutTotalsTheServersPlan() throws Exception {
        plan("20").addProperty("amount", 1000);
        ActivityPaymentCheckout screen = Robolectric.buildActivity(ActivityPaymentCheckout.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityPaymentCheckout.class).putExtra("premium_product_id", "20")).setup().get();
        // With the plan amount set to 1000, the checkout total reads "1180.0", which is 1000 ×
        // 1.18; the plan label comes from the plan's name.
        Backend.await(() -> "1180.0".equals(screen.totalAmount.getText().toString()));
        assertEquals("3 Months Premium", screen.planAmount.getText().toString());
        screen.payMethodButton.performClick();
        assertEquals("Proceed to pay Rs.1179", screen.payMethodButton.getText().toString());
        assertNull(nextStarted());
    }
}
