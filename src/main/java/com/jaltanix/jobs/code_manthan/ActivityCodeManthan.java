/*
 * Shows a full-screen promo screen whose single action button is labelled from the "status" intent
 * extra: 2337 gives the payment label, and any other value gives the enroll label. In the enroll
 * state, pressing the button posts the user's profile as an enrollment request with
 * CodeManthanResponseHandler as its listener, and the notifyInsertStatus callback then hides the
 * progress dialog and opens the payment web view. In the payment state, the button opens the
 * payment web view directly, and the skip text just closes the screen. The button's own text is
 * the state that onClick compares against.
 */
package com.jaltanix.jobs.code_manthan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.premium.ActivityWebView;

import app.codemanthan.CodeManthanResponseHandler;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.net.response.ApiRequest;
import app.storage.PreferenceStore;

import common.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import kotlin.NotImplementedError;

import org.json.JSONObject;

public final class ActivityCodeManthan extends BaseActivity implements CodeManthanResponseHandler.CodeManthanView {
    /**
     * onClick compares this with the button text, so it must match exactly what onCreate sets.
     */
    public final String enrollLabel = "Enroll";
    /**
     * This exact spelling is both shown on the button and used in the comparison in onClick, so an
     * edit changes both together.
     */
    public final String paymentLabel = "Finsh Payment";
    public Option option;
    /**
     * Holds the code read from the intent; 2336 is the default used when the extra is absent.
     */
    public int status;
    public Button participateButton;
    public String source;
    public CodeManthanResponseHandler presenter;
    public CandidateProfile user;
    public ActivityCodeManthan() {
        status = 2336;
    }
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // requestWindowFeature must run before setContentView; feature 1 is
        // Window.FEATURE_NO_TITLE.
        requestWindowFeature(1);
        setContentView(R.layout.activity_code_manthan);
        setViews();
        // The activity is passed for both arguments, since it implements CodeManthanView itself.
        presenter = new CodeManthanResponseHandler(this, this);
        user = DataStoreOperations.loadUser(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        status = getIntent().getIntExtra("status", 2336);
        source = getIntent().getStringExtra("src");
        ((TextView) findViewById(R.id.id_tv_skip)).setOnClickListener(this);
        participateButton = (Button) findViewById(R.id.id_b_participate);
        Button button = participateButton;
        if (button != null) {
            button.setOnClickListener(this);
        }
        option = new Option();
        status = getIntent().getIntExtra("status", 2336);
        String str = enrollLabel;
        int i = status;
        // Status 2337 gives "Finsh Payment"; 2336, 2339 or any other value leaves "Enroll",
        // because str starts as enrollLabel.
        if (i != 2336) {
            if (i == 2337) {
                str = paymentLabel;
            } else if (i == 2339) {
                str = enrollLabel;
            }
        } else {
            str = enrollLabel;
        }
        Option option = this.option;
        if (option != null) {
            option.name = str;
        }
        Button participateButton = this.participateButton;
        if (participateButton != null) {
            Option option2 = this.option;
            // The label is routed through option.name, so the button text always equals
            // the string chosen above.
            participateButton.setText(option2 != null ? option2.name : null);
        }
        // PreferenceStore.prefs is read below, so the store is opened first.
        PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY");
        ImageView imageView = (ImageView) findViewById(R.id.image);
        RequestOptions requestOptions = (RequestOptions) new RequestOptions().centerCrop().placeholder(R.drawable.ic_default_image);
        Object options = requestOptions.error(R.drawable.ic_default_image);
        RequestOptions requestOptions1 = (RequestOptions) options;
        PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY");
        // Loads the logo URL saved under code_manthan_logo, with the default image shown as the
        // placeholder and on error.
        Glide.with(this)
                .applyDefaultRequestOptions(requestOptions1)
                .load(PreferenceStore.prefs.getString("code_manthan_logo", null))
                .into(imageView);
    }
    @Override
    public void notifyCodeManthanStatus(int i, int i2) {
        throw new NotImplementedError("An operation is not implemented: not implemented");
    }
    @Override
    public void notifyInsertStatus(int i) {
        // The int argument is not read, so any insert result leads to payment.
        cancelProgressBar();
        goToPayment();
    }

    /**
     * Passes the source from the src extra and product id 27, then finishes so that going back
     * does not return to this screen.
     */
    public final void goToPayment() {
        Intent intent = new Intent(this, ActivityWebView.class);
        intent.putExtra("premiumSrc", source);
        intent.putExtra("premium_product_id", "27");
        startActivity(intent);
        finish();
    }

    /**
     * Dispatches by view id; a null view or any id other than the two buttons does nothing.
     */
    @Override
    public void onClick(View v) {
        Integer id;
        if (v != null) {
            id = v.getId();
        } else {
            id = null;
        }
        if (id == null || id.intValue() != R.id.id_b_participate) {
            if (id != null && id.intValue() == R.id.id_tv_skip) {
                finish();
            }
        } else {
            Button button = participateButton;
            CharSequence text;
            if (button != null) {
                text = button.getText();
            } else {
                text = null;
            }
            Boolean isEnroll;
            if (text != null) {
                isEnroll = text.equals(enrollLabel);
            } else {
                isEnroll = null;
            }
            if (isEnroll) {
                // In the enroll state, the progress dialog is shown before the request is built,
                // and only cancelProgressBar in notifyInsertStatus hides it.
                ProgressDialog progressDialog2 = progressDialog;
                if (progressDialog2 != null) {
                    progressDialog2.setMessage("Loading...");
                    progressDialog.show();
                }
                CodeManthanResponseHandler handler = presenter;
                if (handler != null) {
                    CandidateProfile profile = user;
                    try {
                        JSONObject jSONObject = new JSONObject();
                        String lastName = null;
                        // When no user was loaded, each field is null, and org.json's put with a
                        // null value drops that key from the body.
                        String fullName = profile != null ? profile.name : null;
                        if (profile != null) {
                            lastName = profile.lastName;
                        }
                        AppUtils.isNotEmpty(lastName);
                        jSONObject.put("uid", profile != null ? profile.userId : null);
                        jSONObject.put("fw_id", profile != null ? profile.fwId : null);
                        jSONObject.put("full_name", fullName);
                        jSONObject.put("mail", profile != null ? profile.email : null);
                        jSONObject.put("mobile_no", profile != null ? profile.mobileNo : null);
                        jSONObject.put("payment_mode", 2);
                        jSONObject.put("comment", "Code Manthan");
                        jSONObject.put("payment_src", "appfwhomebnr");
                        ApiRequest.Builder builder = new ApiRequest.Builder();
                        builder.method = "POST";
                        builder.body = jSONObject.toString();
                        // Flags 3336 let CodeManthanResponseHandler recognise this
                        // enrollment response.
                        builder.flags = 3336;
                        builder.url = "https://api.jobportal.example/v0/code-manthan/";
                        builder.listener = handler;
                        // The reply goes to the handler rather than to this activity.
                        new ApiRequest(builder).send();
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            } else if (text.equals(paymentLabel)) {
                goToPayment();
            }
        }
    }
}
