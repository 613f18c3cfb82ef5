/*
 * Lists the recruitment result entries for one job. onCreate sets up a vertical RecyclerView with
 * a JobResultsAdapter, shows a progress dialog the user cannot dismiss and sends a GET for the job
 * id from the "id" extra. onResponse turns the body's "objects" array into JobResult rows and
 * appends a header row built from the "companyName", "role" and "id" extras. It then reverses the
 * list so the header comes first and hands the list to the adapter. The dialog is cancelled at the
 * end of onResponse, after both the success path and the error paths.
 */
package com.jaltanix.jobs.applied_jobs;

import common.util.AppUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;

import app.jobs.adapters.JobResultsAdapter;
import app.jobs.adapters.JobResult;
import app.net.response.LegacyApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.model2.UiMessages;
import app.model2.AppLog;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ResponseListener; onResponse below takes the reply to the job-result request sent in
 * onCreate.
 */
public class ActivityJobResult extends AppCompatActivity implements ResponseListener {
    public static final String TAG = ActivityJobResult.class.getSimpleName();
    public RecyclerView jobResultList;
    public JobResultsAdapter adapter;
    /**
     * Shown in onCreate before the request is sent and cancelled at the end of onResponse;
     * setCancelable(false) keeps the user from dismissing it while waiting.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_job_listing);
        jobResultList = findViewById(R.id.idRvIndex);
        jobResultList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new JobResultsAdapter(ActivityJobResult.this);
        jobResultList.setAdapter(adapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Recruitment Result Status");
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.back);
        progressDialog = new ProgressDialog(ActivityJobResult.this);
        progressDialog.setMessage("Loading....");
        progressDialog.setCancelable(false);
        progressDialog.show();
        Intent intent = getIntent();
        // The "id" extra is appended as the job_id query value without encoding; for example, id
        // "42" gives ".../job-result/?job_id=42".
        String id = intent.getStringExtra("id");
        String url = "https://api.jobportal.example/v1/job-result/?" + "job_id" + "=" + id;
        // GET request with an empty body.
        new LegacyApiRequest((Context) ActivityJobResult.this, url, "", "GET", ResponseMode.Response).execute2();
    }


    @Override
    public void onResponse(ApiResponse response) {
        JobResult jobResult;
        // Rows are collected in server order and reversed once the header row is added.
        ArrayList<JobResult> jobResultsOld = new ArrayList<>();
        // Keeps the drive_status of the last object that has a non-empty one, and this becomes the
        // header row's status; for example, values "A", "" and "B" leave "B".
        String audName = "";
        Intent intent = getIntent();
        String companyName = intent.getStringExtra("companyName");
        String jobStatus = intent.getStringExtra("role");
        String jobId = intent.getStringExtra("id");
        // A null response or an empty body skips parsing and shows the unknown-error toast
        // instead.
        if (AppUtils.isNotEmpty(response) && AppUtils.isNotEmpty(response.body)) {
            try {
                JSONObject object = new JSONObject(response.body);
                if (AppUtils.isNotEmpty(object)) {
                    JSONArray jsonArray = object.optJSONArray("objects");
                    // A missing or empty "objects" array leaves jobResultsOld empty, so the
                    // adapter is not updated and no toast appears; the dialog is still cancelled.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Empty objects are skipped, so they add no row.
                            if (AppUtils.isNotEmpty(jsonObject)) {
                                jobResult = new JobResult();
                                String drive_status = AppUtils.getString(jsonObject, "drive_status");
                                // The local names do not match the JSON keys: date_result fills
                                // timestamp, job_result_status fills status, result_description
                                // fills description and result_info fills company.
                                String status_description = AppUtils.getString(jsonObject, "date_result");
                                String AUDetails = AppUtils.getString(jsonObject, "job_result_status");
                                String return_jobId = AppUtils.getString(jsonObject, "result_description");
                                String fName = AppUtils.getString(jsonObject, "result_info");
                                String resultId = AppUtils.getString(jsonObject, "result_id");
                                String jobID = AppUtils.getString(jsonObject, "job_id");
                                // Each field is set only when the JSON value is non-empty, so a
                                // missing key leaves the JobResult default in place.
                                if (AppUtils.isNotEmpty(jobID)) {
                                    jobResult.jobId = jobID;
                                }
                                if (AppUtils.isNotEmpty(resultId))
                                    jobResult.searchId = resultId;
                                if (AppUtils.isNotEmpty(drive_status))
                                    audName = drive_status;
                                if (AppUtils.isNotEmpty(status_description))
                                    jobResult.timestamp = status_description;
                                if (AppUtils.isNotEmpty(AUDetails))
                                    jobResult.status = AUDetails;
                                if (AppUtils.isNotEmpty(return_jobId))
                                    jobResult.description = return_jobId;
                                if (AppUtils.isNotEmpty(fName))
                                    jobResult.company = fName;
                                jobResultsOld.add(jobResult);
                            }
                        }
                    }
                }
                // The header row is added only when at least one row was parsed; otherwise the
                // list stays as it was.
                if (AppUtils.isNotEmpty(jobResultsOld)) {
                    // Header row with the job's own details, shown first after the list is reversed
                    jobResult = new JobResult();
                    jobResult.company = companyName;
                    jobResult.role = jobStatus;
                    jobResult.jobId = jobId;
                    jobResult.status = audName;
                    jobResultsOld.add(jobResult);
                    // Reversing puts the header first and also flips the server order; for
                    // example, [r1, r2, header] becomes [header, r2, r1].
                    Collections.reverse(jobResultsOld);
                    // Replaces the adapter's whole list, so notifyDataSetChanged redraws every
                    // row.
                    adapter.items = jobResultsOld;
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // A JSON error, such as a non-object element passed to getJSONObject, lands here;
                // rows parsed before the error are dropped because the adapter is never given
                // them.
                AppLog.logMessage(new StringBuilder("").append(e.getMessage()).toString(), false);
                UiMessages.showToast(this, R.string.unknown_error);
            }
        } else {
            UiMessages.showToast(this, R.string.unknown_error);
        }
        // Reached on every path, including after the catch, so the dialog never stays open once a
        // response arrives.
        progressDialog.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow closes the activity; returning true marks every menu item as handled.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }
}
