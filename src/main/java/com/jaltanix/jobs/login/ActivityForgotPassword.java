/*
 * Lets a user request password recovery by email. onCreate fills the field from the caller's
 * "email" extra, sets up the toolbar and a progress dialog, and wires the submit button. The click
 * handler checks the network, then that the field is non-empty, then the email format, and only
 * then shows the dialog and sends a JSON POST with this activity as listener. onResponse hides the
 * dialog, shows the server's "comment" text and closes the screen when "status" is 1. Both the
 * handler and the callback use progressDialog, so it must be built in onCreate before the button
 * can be pressed.
 */
package com.jaltanix.jobs.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.google.android.material.textfield.TextInputLayout;

import app.model2.AppLog;
import app.model2.UiMessages;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import common.util.AppUtils;

import org.json.JSONObject;

public class ActivityForgotPassword extends AppCompatActivity  implements ResponseListener {
    public static final String TAG = ActivityForgotPassword.class.getSimpleName();

    public ProgressDialog progressDialog;

    @Override
    public void onResponse(ApiResponse response) {
        // Cancelling before any parsing hides the dialog on every path, including when the JSON
        // below throws.
        progressDialog.cancel();

        try {
            if (AppUtils.isValidResponse(response)) {
                String responseString = response.body;

                if (AppUtils.isNotEmpty(responseString)) {
                    JSONObject json = new JSONObject(responseString);

                    // The server message is shown whatever the status, and only status 1 finishes
                    // the activity; any other value keeps the screen open so the user can retry.
                    int status = AppUtils.getIntField(json, "status");
                    String message = AppUtils.getString(json, "comment");

                    UiMessages.showToast(this, message);

                    if (status == 1) {
                        finish();
                    }
                } else {
                    UiMessages.showToast(this, R.string.unknown_error);
                }
            } else {
                UiMessages.showToast(this, R.string.unknown_error);
            }
        } catch (Exception e) {
            // A malformed body makes the JSONObject constructor throw, which lands here.
            AppLog.logException(e);

            Toast.makeText(getApplicationContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        Toolbar toolbar=findViewById(R.id.toolbar);

        final EditText txtUsername = findViewById(R.id.edtusername);

        // Prefill the email passed by the caller
        String name = getIntent().getStringExtra("email");
        // The field is only filled when the extra holds text, so a missing extra leaves the
        // layout's content as it is.
        if (AppUtils.isNotEmpty((name))) {
            txtUsername.setText(name);
        }
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Recover Password");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Requesting Password...");
        // The user cannot dismiss it while the request runs; only onResponse or the click
        // handler's catch closes it.
        progressDialog.setCancelable(false);
        TextInputLayout emailTextLayout = findViewById(R.id.email_text_input_layout);
        emailTextLayout.setHint("Enter Email");
        final Context context = this;
        Button btnsub = findViewById(R.id.btnpassrecover);
        btnsub.setOnClickListener(view -> {
            try {
                // Each check returns before the dialog is shown, so a rejected input never leaves
                // a dialog on screen.
                if (!AppUtils.isNetworkAvailable(context)) {
                    Toast.makeText(getBaseContext(), getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                String username = txtUsername.getText().toString();

                // Validating the Email
                if (!AppUtils.isNotEmpty((username))) {
                    Toast.makeText(getBaseContext(), "Please enter your Email", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                    Toast.makeText(getBaseContext(), getString(R.string.invalid_email), Toast.LENGTH_SHORT).show();
                    return;
                }


                // Showing the progress dialog
                progressDialog.show();

                JSONObject postData = new JSONObject();
                postData.put("keyword", username);
                postData.put("response_json", 1);

                ApiRequest.Builder builder = new ApiRequest.Builder();
                // Inside the lambda, this is the activity, so its onResponse receives the reply.
                builder.listener = this;
                builder.method = "POST";
                builder.flags = 1333;
                builder.body = postData.toString();
                builder.url = "https://api.jobs-portal.example/v0/forgot-password/";

                ApiRequest apiRequest = new ApiRequest(builder);
                apiRequest.send();

            } catch (Exception e) {
                // The catch covers building the JSON and sending the request, by which point the
                // dialog may already be showing, hence the cancel below.
                AppLog.logMessage("" + e.toString(), false);

                Toast.makeText(getBaseContext(), getString(R.string.unknown_error), Toast.LENGTH_LONG).show();

                // Cancelling the progress dialog
                progressDialog.cancel();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        // Make an activity to go back
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // True is returned for every item, not just home.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the screen is reported again.
        MyApplication.getInstance().trackScreenView("Forgot Password Screen", this);
    }
}
