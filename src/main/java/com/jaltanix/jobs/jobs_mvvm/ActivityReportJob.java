/*
 * Lets the user report a job: onCreate fills in the role and company from the intent, requests the
 * list of report reasons, and shows a progress bar until onResponse fills the reason adapter.
 * Submitting sends the chosen reason to the presenter together with the job id from the intent; if
 * "Another reason" is chosen, text typed in a dialog is sent instead. When onJobReported is
 * called, the activity finishes.
 */
package com.jaltanix.jobs.jobs_mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.jobs.actions.JobReportListener;
import app.jobs.actions.ReportReasonAdapter;
import app.jobs.ui.JobActionPresenter;
import app.model2.AppLog;
import app.model2.UiMessages;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.core.BaseActivity;
import common.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityReportJob extends BaseActivity implements ResponseListener, JobActionPresenter.JobApplyListener, JobReportListener {
    /**
     * Filled by onResponse; submit reads the selected reason from it.
     */
    public ReportReasonAdapter reasonAdapter;
    /**
     * Holds the free-text dialog so its cancel button can close it; it is assigned when the dialog
     * is shown, before any click can reach that button.
     */
    public AlertDialog dialog = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // An empty selection keeps the user on the screen with a toast.
                String value = reasonAdapter.getSelectedValue();
                if (!AppUtils.isNotEmpty(value)) {
                    UiMessages.showToast(this, "Please select an option");
                    return;
                }

                // This reason opens a dialog that can't be dismissed from outside, instead of
                // sending at once; the dialog's own submit needs non-empty text and sends that
                // text in place of the reason.
                if (value.equals("Another reason")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_report_job_other, null, false);
                    builder.setView(view);
                    EditText editText = view.findViewById(R.id.edit_text);
                    view.findViewById(R.id.id_b_submit_other).setOnClickListener(v1 -> {
                        String editedText = editText.getText().toString();
                        if (!AppUtils.isNotEmpty(editedText)) {
                            UiMessages.showToast(this, "Please enter text");
                            return;
                        }
                        showProgressBar(getString(R.string.loading));
                        presenter.reportJob(jobId, editedText);
                    });
                    View b_cancel = view.findViewById(R.id.id_b_cancel);
                    b_cancel.setOnClickListener(view1 -> dialog.cancel());
                    dialog = builder.show();
                    return;
                }

                // The progress bar stays up while the presenter handles the report; the activity
                // finishes in onJobReported.
                showProgressBar(getString(R.string.loading));
                presenter.reportJob(jobId, value);
                break;
        }
    }

    public JobActionPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_report_job);
        setViews();
        presenter = new JobActionPresenter(this, this);
        // Set after construction so that the presenter can call onJobReported on this activity.
        presenter.reportListener = this;
        setToolbarTitle("Report Job");
        findViewById(R.id.submit).setOnClickListener(this);


        RecyclerView recyclerView = findViewById(R.id.id_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reasonAdapter = new ReportReasonAdapter();
        recyclerView.setAdapter(reasonAdapter);

        Intent intent = getIntent();
        String role = intent.getStringExtra("role");
        String company = intent.getStringExtra("company");
        // Kept in the field for the reportJob calls in onClick; it is null if the intent has no
        // job_id.
        jobId = intent.getStringExtra("job_id");

        ((TextView) findViewById(R.id.id_role)).setText(role);
        ((TextView) findViewById(R.id.id_tv_company_name)).setText(company);


        // A GET request for the reasons; the result returns to onResponse because this activity is
        // the listener.
        ApiRequest.Builder builder = new ApiRequest.Builder();
        builder.listener = this;
        builder.url = "https://api.jobboard.example/v0/report-job-reasons/";
        builder.method = "GET";
        new ApiRequest(builder).send();

        // Shown after send; onResponse cancels it on every path.
        showProgressBar(getString(R.string.loading));
    }

    public String jobId;

    @Override
    public void onResponse(ApiResponse response) {
        cancelProgressBar();
        // On an empty response, the adapter keeps its current data.
        if (!AppUtils.isNotEmpty(response)) {
            UiMessages.showToast(this, R.string.unknown_error);
            return;
        }
        ArrayList<String> reasons = null;
        try {
            JSONObject jsonObject = new JSONObject(response.body);
            // A reason is kept only when the top-level status and its own status are both 1 and
            // its text is non-empty; for data [{status:1,reason:"Spam"},{status:0,reason:"Fake"}]
            // the list is ["Spam"].
            if (jsonObject.getInt("status") == 1) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (AppUtils.isNotEmpty(array)) {
                    reasons = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object.optInt("status") == 1) {
                            String reason = object.optString("reason");
                            if (AppUtils.isNotEmpty(reason)) {
                                reasons.add(reason);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
            // Any parse failure, such as a missing top-level status, throws away reasons gathered
            // so far.
            reasons = null;
        }
        // Null reaches the adapter when status is not 1, when data is missing or empty, or when
        // parsing failed.
        reasonAdapter.setData(reasons);
    }

    @Override
    public void jobApplyResponse(boolean success, int adapterPosition) {

    }

    @Override
    public void onJobReported() {
        // Closes the report screen once the report has gone through.
        finish();
    }
}
