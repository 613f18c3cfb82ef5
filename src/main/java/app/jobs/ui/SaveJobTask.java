/*
 * Saves or unsaves one job for a user on the server and mirrors a confirmed change in the local
 * saved_jobs table. updateSaveStatus sends a PUT with uid, job_id and status, and passes its flags
 * argument to the request. onResponse switches on those same flags read back from the response, so
 * the caller's flag choice decides whether a success inserts or deletes the row. JobListAdapter
 * pairs status 1 with 1112 and status 0 with 1113.
 */
package app.jobs.ui;

import android.content.ContentValues;
import android.content.Context;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class SaveJobTask implements ResponseListener {

    public CandidateProfile user;
    public String jobId;
    /**
     * Weak, so a pending request does not keep the screen's context alive; get() returns null once
     * that context is collected, and the null is passed on to the storage calls.
     */
    public WeakReference<Context> contextRef;

    public SaveJobTask(CandidateProfile user, String jobId, Context context) {
        this.user = user;
        this.jobId = jobId;
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Errors while building the request, such as a null user, are logged and no request is sent.
     */
    public void updateSaveStatus(int saveStatus,int flags) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid",user.userId);
            jsonObject.put("job_id",jobId);
            jsonObject.put("status",saveStatus);
            String body = jsonObject.toString();
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.listener = this;
            builder.body = body;
            builder.flags = flags;
            builder.url = "https://api.jobportal.example/v1/user-save-jobs/";
            builder.method = "PUT";
            ApiRequest request = new ApiRequest(builder);
            request.send();
        }catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {

        // 1112: save request, 1113: unsave request
        switch (response.flags){
            // Any flag other than these two passes through the switch with no effect.
            case 1112:{
                String result = response.body;
                try {
                    if (AppUtils.isNotEmpty(result)){
                        JSONObject object = new JSONObject(result);
                        if (AppUtils.isNotEmpty(object)){
                            // Only a "Success" value that parses to 1 changes the table. A value
                            // parseInt cannot read throws into the catch and leaves local data
                            // unchanged.
                            int is_save = Integer.parseInt(AppUtils.getString(object, "Success"));
                            if (is_save == 1){
                                ContentValues values = new ContentValues();
                                values.put("job_id", jobId);
                                final ArrayList<ContentValues> savedJobsList = new ArrayList<>();
                                savedJobsList.add(values);
                                // The single row holds only the job_id column.
                                AppUtils.saveRowsAsync(savedJobsList, "saved_jobs", contextRef.get());

                                // Save job in to the DB
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            break;
            case 1113:{
                String result = response.body;
                try {
                    if (AppUtils.isNotEmpty(result)){
                        JSONObject object = new JSONObject(result);
                        if (AppUtils.isNotEmpty(object)){
                            int is_save = Integer.parseInt(AppUtils.getString(object, "Success"));
                            if (is_save == 1){
                                // The row is matched by the job_id column.
                                AppUtils.deleteRow("saved_jobs", jobId, contextRef.get(), "job_id");
                                // Delete saved job from DB
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
            break;
        }
    }
}
