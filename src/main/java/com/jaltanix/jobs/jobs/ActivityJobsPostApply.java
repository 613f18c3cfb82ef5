/*
 * Shows a list of similar jobs after a job application, together with the jobs the user has
 * applied to. onCreate loads the stored profile, shows a progress dialog that cannot be cancelled
 * and sends a GET request; onResponse passes the body to AsyncJobParser with this activity as its
 * listener, and notifyJobs, the JobsListener callback, puts a parsed job list into the adapter and
 * closes the dialog. onResume reloads the profile and queries the saved, applied and viewed tables
 * through DBQueryAsync; onResult merges those statuses into whatever jobs the adapter holds. The
 * fields adapter_, dialog_, userData_ and similarJobs_ carry state between these callbacks.
 */
package com.jaltanix.jobs.jobs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.AsyncJobParser;
import com.jaltanix.jobs.database_manager.DBQueryAsync;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.indexing.ModelJob;

import app.jobs.adapters.AppliedJobItem;
import app.jobs.ui.JobListAdapter;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.JobsListener;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.storage.CursorResultCallback;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityJobsPostApply
        extends AppCompatActivity
        implements ResponseListener, JobsListener, CursorResultCallback {

    public JobListAdapter adapter_;
    public ProgressDialog dialog_;
    public CandidateProfile userData_;
    /**
     * Set from the "indexing" intent extra in onCreate; when true, onBackPressed opens
     * HomeActivityNew before finishing.
     */
    public boolean is_coming_from_background_indexing_ = false;
    /**
     * Applied-job items last built by notifyJobs; set to null when the referralCode JSON is not a
     * non-empty array, and left unchanged when referralCode is empty, so an earlier list is then
     * reused.
     */
    public ArrayList<AppliedJobItem> similarJobs_;

    /**
     * Rebuilds the applied list only when the profile's referralCode is non-empty: one pending job
     * object read from lastLoginDate, then the array in referralCode, keeping the first entry for
     * each job_id.
     */
    @Override
    public void notifyJobs(ArrayList<ModelJob> jobsList) {

        // builds the applied jobs list from the stored profile
        if (AppUtils.isNotEmpty(userData_.referralCode)) {
            CandidateProfile profile = userData_;
            ArrayList<AppliedJobItem> items = new ArrayList<>();
            ArrayList addedJobIds = new ArrayList<>();

            // The pending item's status depends on the profile, not the JSON: "Applied" when
            // profile.premiumStatus is "1", otherwise "Waiting".
            String pendingJobJson = profile.lastLoginDate;
            if (AppUtils.isNotEmpty(pendingJobJson)) {
                try {
                    JSONObject object = new JSONObject(pendingJobJson);
                    AppliedJobItem item = new AppliedJobItem();
                    if (AppUtils.isNotEmpty(object)) {
                        String companyName = AppUtils.getString(object, "company_name");
                        String premiumStatus = AppUtils.getString(object, "job_premium_status");
                        String jobId = AppUtils.getString(object, "job_id");
                        String designation = AppUtils.getString(object, "job_designation");
                        if (AppUtils.isNotEmpty(companyName)) {
                            item.companyName = companyName;
                        } else {
                            item.companyName = "Not Available";
                        }
                        if (AppUtils.isNotEmpty(premiumStatus)) {
                            // A non-numeric value here throws to the outer catch, which logs it,
                            // so this pending item is never added to items.
                            item.premiumStatus = Integer.parseInt(premiumStatus);
                        }
                        if (AppUtils.isNotEmpty(jobId)) {
                            item.jobId = jobId;
                            addedJobIds.add(jobId);
                        }
                        if (AppUtils.isNotEmpty(designation)) {
                            item.role = designation;
                        } else {
                            item.role = "Not Available";
                        }
                        if (profile.premiumStatus.equals("1")) {
                            item.status = "Applied";
                        } else {
                            item.status = "Waiting";
                        }
                        items.add(item);
                        addedJobIds.add(item.referenceId);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            // Every array entry gets status "Applied", and an unparsable premium status becomes -1
            // rather than dropping the entry.
            String appliedJobsJson = profile.referralCode;
            if (AppUtils.isNotEmpty(appliedJobsJson)) {
                try {
                    JSONArray array = new JSONArray(appliedJobsJson);
                    // An empty array sets items to null, which also discards the pending item
                    // built above; for example a valid lastLoginDate object with referralCode "[]"
                    // leaves similarJobs_ null.
                    if (array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            if (AppUtils.isNotEmpty(object)) {
                                AppliedJobItem item = new AppliedJobItem();
                                String companyName = AppUtils.getString(object, "company_name");
                                String designation = AppUtils.getString(object, "job_designation");
                                String jobId = AppUtils.getString(object, "job_id");
                                String premiumStatus = AppUtils.getString(object, "job_premium_status");
                                if (AppUtils.isNotEmpty(companyName)) {
                                    item.companyName = companyName;
                                } else {
                                    item.companyName = "Not Available";
                                }
                                if (AppUtils.isNotEmpty(designation)) {
                                    item.role = designation;
                                } else {
                                    item.role = "Not Available";
                                }
                                if (AppUtils.isNotEmpty(jobId)) {
                                    item.jobId = jobId;
                                }
                                item.status = "Applied";
                                if (AppUtils.isNotEmpty(premiumStatus)) {
                                    try {
                                        item.premiumStatus = Integer.parseInt(premiumStatus);
                                    } catch (Exception e) {
                                        AppLog.logException(e);
                                        item.premiumStatus = -1;
                                    }
                                }
                                // skip jobs that are already in the list
                                if (!addedJobIds.contains(jobId)) {
                                    addedJobIds.add(jobId);
                                    items.add(item);
                                }
                            }
                        }
                    } else {
                        items = null;
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    // A malformed array discards all items, including any already added before the
                    // failure.
                    items = null;
                }
            } else {
                items = null;
            }
            similarJobs_ = items;
        }

        // When the rebuild yields null, the adapter keeps its previous appliedJobs.
        if (AppUtils.isNotEmpty(similarJobs_)) {
            adapter_.appliedJobs = similarJobs_;
        }

        if (AppUtils.isNotEmpty(jobsList)) {

            // empty entry at the top of the list
            jobsList.add(0, new ModelJob());
            // The parsed list itself, with the blank entry inserted at index 0, becomes the
            // adapter's list; a null or empty list leaves the adapter's jobs unchanged.
            adapter_.jobs = jobsList;
            adapter_.notifyDataSetChanged();
        }

        // The dialog is cancelled only while the activity is not finishing; onDestroy sets dialog_
        // to null, so a late call then skips the cancel.
        if (!isFinishing()) {
            if (AppUtils.isNotEmpty(dialog_)) {
                dialog_.cancel();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_jobs_post_apply);

        is_coming_from_background_indexing_ = getIntent().getBooleanExtra("indexing", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.back);

        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Similar Jobs");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Loaded before the request URL is built because getWebBase reads this profile.
        userData_ = DataStoreOperations.loadUser(this);

        TextView statusTv = (TextView) findViewById(R.id.status);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.id_rv_jobs);
        recyclerView.setLayoutManager(new LinearLayoutManager(ActivityJobsPostApply.this, LinearLayoutManager.VERTICAL, false));

        adapter_ = new JobListAdapter(ActivityJobsPostApply.this);
        statusTv.setText(R.string.job_apply_success);
        recyclerView.setAdapter(adapter_);

        // It cannot be dismissed by the user; it is closed in notifyJobs or in onResponse when the
        // response is empty.
        dialog_ = new ProgressDialog(ActivityJobsPostApply.this);
        dialog_.setMessage("Loading Similar jobs..");
        dialog_.setCancelable(false);
        dialog_.show();

        // The int 0 is concatenated as the character "0" directly after the base string, followed
        // by "&limit=100".
        String url = AppUtils.getWebBase(userData_) + 0 + "&limit=100";
        LegacyApiRequest request = new LegacyApiRequest((Context) ActivityJobsPostApply.this, url, "", "GET", ResponseMode.Response);
        request.execute2();
    }

    @Override
    public void onResponse(ApiResponse response) {

        // With no response there is nothing to parse, so the dialog is closed here and the list
        // stays as it was.
        if (!AppUtils.isNotEmpty(response)) {
            if (!isFinishing() && AppUtils.isNotEmpty(dialog_)) {
                dialog_.cancel();
            }
            return;
        }

        new AsyncJobParser(response.body, ActivityJobsPostApply.this,
                true, false, this, 0).execute();
    }

    @Override
    public void onResult(HashMap<String, Cursor> data) {

        // If the parsed jobs have not reached the adapter yet, this list is empty and no merge
        // happens.
        ArrayList<ModelJob> jobs = adapter_.jobs;

        if (AppUtils.isNotEmpty(data)) {

            Cursor savedJobs = data.get("saved_jobs");
            Cursor appliedJobs = data.get("applied_jobs");
            Cursor viewedJobs = data.get("viewed_jobs");
            Cursor skippedJobs = data.get("skipped_jobs");

            if (AppUtils.isNotEmpty(jobs)) {

                // The cursors are passed in the order applied, saved, viewed, skipped, and both
                // flags are false.
                ArrayList<ModelJob> list = AppUtils.mergeJobStatuses(jobs, appliedJobs,
                        savedJobs, viewedJobs, skippedJobs,
                        false, false);

                if (AppUtils.isNotEmpty(list)) {

                    // A failure while clearing the old list is only logged, and the merged list is
                    // still installed below.
                    try {
                        if (AppUtils.isNotEmpty(adapter_.jobs)) {
                            adapter_.jobs.clear();
                            adapter_.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    adapter_.jobs = list;
                    adapter_.notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onBackPressed() {

        if (is_coming_from_background_indexing_) {
            Intent intent = new Intent(ActivityJobsPostApply.this, HomeActivityNew.class);
            // With CLEAR_TOP, an existing HomeActivityNew in the task has the activities above it
            // removed instead of a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // The activity finishes whether or not the home screen was opened.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Nulling the dialog makes the isNotEmpty checks in notifyJobs and onResponse skip the
        // cancel after destruction.
        dialog_ = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections count as handled, but only the home
        // button acts.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on each resume so that notifyJobs reads the latest stored profile.
        userData_ = DataStoreOperations.loadUser(ActivityJobsPostApply.this);

        ArrayList<String> tables = new ArrayList<>();
        tables.add("saved_jobs");
        tables.add("applied_jobs");
        tables.add("viewed_jobs");

        // Runs on every resume, so job statuses are merged again after returning from another
        // screen.
        DBQueryAsync async = new DBQueryAsync(ActivityJobsPostApply.this, this, tables);
        async.execute();
    }
}
