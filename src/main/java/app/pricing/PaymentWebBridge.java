/*
 * Serves as the JavaScript bridge for a payment WebView: its annotated methods let page script
 * show or hide a progress dialog, raise toasts and report payment results. The constructor builds
 * the dialog and loads the stored candidate profile once. A successful result updates stored
 * state, opens the home screen in a fresh task with a success-popup extra, and finishes the
 * current screen. The context is cast to Activity, so it must be one.
 */
package app.pricing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import common.util.AppUtils;

import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.storage.PreferenceStore;

public class PaymentWebBridge {
    public ProgressDialog progressDialog;
    public Context context;
    public CandidateProfile candidateProfile;


    public PaymentWebBridge(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading please wait....");
        progressDialog.setCancelable(true);

        // This snapshot is the one onResultint edits and saves back, so it reflects the profile as
        // it was when the bridge was created.
        candidateProfile = DataStoreOperations.loadUser(context);
    }

    @JavascriptInterface
    public void closeScreen() {
        // Throws ClassCastException if the bridge was built with a non-Activity context.
        Activity activity = (Activity) context;
        activity.finish();
    }

    @JavascriptInterface
    public void startLoading() {
        ((Activity) context).runOnUiThread(progressDialog::show);
    }

    @JavascriptInterface
    public void showMessage(String message) {
        if (AppUtils.isNotEmpty(message)) {
            ((Activity) context).runOnUiThread(() -> UiMessages.showToast(context, message));
        }
    }

    @JavascriptInterface
    public void stopLoading() {
        progressDialog.cancel();
    }

    @JavascriptInterface
    public void notifyPaymentStatus(int status, String productCode) {
        // A null productCode throws NullPointerException here; codes other than 20, 25 and 27 do
        // nothing.
        switch (productCode) {
            case "20":
            case "25": {
                AppLog.logTrace("payment", "done");
                break;
            }

            case "27": {
                if (status == 1) {
                    PreferenceStore.open(context, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY")
                            .putInt("code_manthan_user_status", 2338);
                    Intent intent = new Intent(context, HomeActivityNew.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // setFlags replaces the flags set above, so the intent carries only NEW_TASK
                    // and CLEAR_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("show_code_manthan_success_pop_up", true);
                    context.startActivity(intent);
                    closeScreen();
                } else {
                    showMessage("Payment failed please try again.");
                }
                break;
            }
        }
    }

    @JavascriptInterface
    public void onResultint(int status, int remaningJob) {
        if (status == 1) {
            candidateProfile.premiumStatus = "1";
            if (remaningJob > 0) {
                candidateProfile.premiumJobBalance = String.valueOf(remaningJob);
            }
            DataStoreOperations.saveUser(candidateProfile, context);

            Intent intent = new Intent(context, HomeActivityNew.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("showPmSuccessPopUp", true);
            context.startActivity(intent);
            closeScreen();
        } else if (status == 0) {
            showMessage("Payment failed please try again.");
        }
    }


}
