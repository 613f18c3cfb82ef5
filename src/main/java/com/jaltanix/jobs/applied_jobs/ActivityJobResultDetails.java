/*
 * Shows the HTML result page for a single job result. onCreate sets up the toolbar, a progress
 * dialog the user cannot dismiss and a WebView, then sends a GET to a path built from the "jobId"
 * and "searchId" extras. onResponse cancels the dialog, reads data.result from the JSON body and
 * loads that string into the WebView as HTML.
 */
package com.jaltanix.jobs.applied_jobs;

import common.util.AppUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;

import app.model2.AppLog;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;

import org.json.JSONObject;

public class ActivityJobResultDetails extends AppCompatActivity implements ResponseListener {

    public static final String TAG = ActivityJobResultDetails.class.getSimpleName();
    public ProgressDialog progressDialog;
    public WebView webView;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_detail);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Job Result");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        webView = findViewById(R.id.id_wv_result);
        // JavaScript is turned on so that scripts inside the loaded result HTML can run.
        webView.getSettings().setJavaScriptEnabled(true);
        Intent intent = getIntent();
        String jobId = intent.getStringExtra("jobId");
        String searchId = intent.getStringExtra("searchId");
        progressDialog.show();
        // For example, jobId "7" and searchId "31" give ".../job-and-results/7/31".
        String url = "https://api.jobportal.example/v1/job-and-results/" + jobId + "/" + searchId;
        new LegacyApiRequest((Context) this, url, "", "GET", ResponseMode.Response).execute2();
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Cancelled first, so the dialog closes on every path, including a parse exception.
        progressDialog.cancel();
        try {
            if (AppUtils.isNotEmpty(response)) {
                if (AppUtils.isNotEmpty(response.body)) {
                    JSONObject object = new JSONObject(response.body);
                    if (AppUtils.isNotEmpty(object)) {
                        JSONObject data = object.optJSONObject("data");
                        String result = AppUtils.getString(data, "result");
                        // When "result" is empty, nothing is loaded and no toast is shown, so the
                        // WebView stays blank.
                        if (AppUtils.isNotEmpty(result)) {
                            // Loads the HTML string with an empty base URL and history URL,
                            // declared as UTF-8 text/html.
                            webView.loadDataWithBaseURL("", result, "text/html", "UTF-8", "");
                        }
                    } else
                        UiMessages.showToast(this, R.string.unknown_error);
                } else
                    UiMessages.showToast(this, R.string.unknown_error);
            } else
                UiMessages.showToast(this, R.string.unknown_error);
        } catch (Exception e) {
            // Exceptions are only logged here; the user sees no toast.
            AppLog.logMessage(new StringBuilder("").append(e.getMessage()).toString(), false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow closes the activity; every item returns false.
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }
}
