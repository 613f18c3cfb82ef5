/*
 * Lets the user pick a feedback category from a spinner, type a message and POST it as JSON to a
 * contact-us endpoint, closing the screen when the server answers with a 2xx code. onCreate wires
 * the views and loads the stored user profile. The submit listener validates input, shows a
 * progress dialog, builds the JSON body into requestJson and requestBody and starts a
 * LegacyApiRequest with this activity as its listener. onResponse then dismisses the dialog and
 * shows a success or error toast. A "fab" intent extra preselects a category, shows the email and
 * header rows and changes the subject prefix.
 */
package com.jaltanix.jobs.menu_activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import common.util.AppUtils;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import support.crash.CrashReporter;

import org.json.JSONObject;

public class ActivityFeedback extends AppCompatActivity implements ResponseListener {
    public static final String TAG = ActivityFeedback.class.getSimpleName();
    public Toolbar toolbar;
    public Button submitButton;
    public EditText feedbackInput;
    public CandidateProfile userInfo;
    public ProgressDialog progressDialog;
    /**
     * Rebuilt on every submit; requestBody is the serialized requestJson that is actually sent.
     */
    public String requestBody;
    public JSONObject requestJson = null;
    /**
     * Holds the text of the spinner's current item and is null until the spinner first reports a
     * selection.
     */
    public String selectedOption;
    public boolean fromFab = false;

    @Override
    public void onResponse(ApiResponse response) {
        // The dialog is cancelled first so it closes on every outcome, including a null or non-2xx
        // response.
        this.progressDialog.cancel();
        try
        {
            // Only codes 200 to 299 count as success: 201 shows the thank-you toast and closes the
            // screen, while 404 or a null response falls through to the error toast.
            if (response != null && response.code >= 200 && response.code <= 299) {
                Toast.makeText(getApplicationContext(), getString(R.string.response_feeback), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        }
        catch(Exception e){
            AppLog.logMessage(CrashReporter.buildMessage("").append(e.toString()).toString(), false);
            Toast.makeText(this, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_form);
        Spinner spinner = findViewById(R.id.feed_back_options);

        fromFab = getIntent().getBooleanExtra("fab",false);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.feedback_options,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedOption = parent.getItemAtPosition(position).toString();
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        LinearLayout emailLayout = findViewById(R.id.email);
        TextView header = findViewById(R.id.textHeader);
        if(fromFab) {
            // Index 2 is the third entry of R.array.feedback_options.
            spinner.setSelection(2);
            emailLayout.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
        } else {
            emailLayout.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
        }

        // Loaded once here; its name, email, mobileNo, userId and fwId are copied into every
        // request body.
        this.userInfo = DataStoreOperations.loadUser( this);
        this.feedbackInput = (EditText) findViewById(R.id.edtfeedback);
        this.submitButton = (Button) findViewById(R.id.btnsubmit);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        // -1 is 0xFFFFFFFF, opaque white, the same value as Color.WHITE.
        this.toolbar.setTitleTextColor(-1);
        this.toolbar.setTitle(getString(R.string.feedback));
        setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationIcon(R.drawable.back);
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setMessage("Sending Feedback...");
        // Non-cancelable, so back presses cannot dismiss it while the request runs; onResponse
        // cancels it.
        this.progressDialog.setCancelable(false);
        // Set after setSupportActionBar for the same reason as in the About screen, otherwise the
        // action bar's own navigation listener would take over.
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityFeedback.this.finish();
            }
        });
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String finalSubject = "";
                // The placeholder entry "Select Option" counts as no choice, so nothing is sent.
                if(selectedOption.equals("Select Option"))
                    UiMessages.showToast(ActivityFeedback.this.getBaseContext(), "Please choose a option");
                else if (AppUtils.isNotEmpty(ActivityFeedback.this.feedbackInput.getText().toString())) {
                    ActivityFeedback activityFeedback = ActivityFeedback.this;
                    try {
                            activityFeedback.progressDialog.show();
                            activityFeedback.requestJson = new JSONObject();
                            String baseSubject = "App-Feedback - AppVersion: 2.8-" + selectedOption;
                            // With option text X the subject is "App-Feedback - AppVersion:
                            // 2.8-X", or "App-Feedback-pmButton-AppVersion:2.8-X" when the screen
                            // was opened with the fab extra.
                            finalSubject = fromFab ? "App-Feedback-pmButton-AppVersion:2.8-" + selectedOption : baseSubject;
                            activityFeedback.requestJson.put("subject", finalSubject);
                            activityFeedback.requestJson.put("name", activityFeedback.userInfo.name);
                            activityFeedback.requestJson.put("email", activityFeedback.userInfo.email);
                            activityFeedback.requestJson.put("detail", activityFeedback.feedbackInput.getText().toString());
                            activityFeedback.requestJson.put("mobile", activityFeedback.userInfo.mobileNo);
                            activityFeedback.requestJson.put("uid", activityFeedback.userInfo.userId);
                            activityFeedback.requestJson.put("fw_id", activityFeedback.userInfo.fwId);
                            // Both flags are sent as JSON strings, not as a boolean or a number.
                            activityFeedback.requestJson.put("send_email", "true");
                            activityFeedback.requestJson.put("status", "0");
                            activityFeedback.requestJson.put("toaddress", "app@careerboard.example");
                            activityFeedback.requestBody = activityFeedback.requestJson.toString();
                    } catch (Exception e) {
                        try {
                            AppLog.logMessage("" + e.toString(), false);
                        } catch (Exception e1) {
                            CrashReporter.report(e1, CrashReporter.buildMessage(""), false);
                            return;
                        }
                    }
                    try {
                        // POSTs requestBody to the endpoint; since this activity is passed as the
                        // ResponseListener, the result comes back through onResponse.
                        new LegacyApiRequest((ResponseListener) activityFeedback, "https://api.careerboard.example/v1/contact-us/", activityFeedback.requestBody, "POST", ResponseMode.Response).execute2();
                        return;
                    } catch (Exception e2) {
                        // An exception while creating or starting the request is reported to the
                        // crash reporter and the listener returns.
                        CrashReporter.report(e2, CrashReporter.buildMessage(""),false);
                        return;
                    }
                } else {
                    UiMessages.showToast(ActivityFeedback.this.getBaseContext(), "Please enter Feedback message");
                }
            }
        });
    }
}
