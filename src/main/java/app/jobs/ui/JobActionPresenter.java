/*
 * Handles two job actions and their server replies: the apply flow and reporting a job.
 * loadMediums checks the network, then hands a JobApplyTask, with this presenter as its callback,
 * to a CachedDataLoader for "Mediums.txt". Replies come back through onResponse and are told apart
 * by their flags: 2222 is handled as an apply result and 2223 as the reply to the report that
 * reportJob posts. The weak context, the profile loaded in the constructor, and the public jobId
 * and position fields are shared state that both paths read.
 */
package app.jobs.ui;

import android.content.ContentValues;
import android.content.Context;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.indexing.ModelJob;

import app.model.ListItemType;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.storage.CachedDataLoader;
import app.category.SourceTracker;
import app.push.recommended.PushLauncher;
import app.jobs.actions.JobReportListener;
import common.util.AppUtils;
import support.crash.CrashReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class JobActionPresenter implements JobApplyTask.ApplyCallback,ResponseListener {


    /**
     * Receives the apply outcome together with the list position it was started for, so the caller
     * can update that row.
     */
    public interface JobApplyListener {
        void jobApplyResponse(boolean status,int position);
    }

    /**
     * Weak so the presenter does not keep the screen alive; get() may return null once it is gone,
     * which is why the report path checks it before showing messages.
     */
    public WeakReference<Context> contextRef;

    /**
     * Must be set before the apply reply arrives: onResponse stores this id as applied and returns
     * position to the listener.
     */
    public String jobId;
    public int position;
    public CandidateProfile userProfile;
    public String jobInfo;
   public JobReportListener reportListener;

    public JobApplyListener listener;

    /**
     * Stops with a network-error toast when offline; otherwise the loaded medium data goes to the
     * new JobApplyTask, which reports back to this presenter.
     */
    public void loadMediums() {
        if (!AppUtils.isNetworkAvailable(contextRef.get())) {
            UiMessages.showToast(contextRef.get(), R.string.network_error);
            return;
        }

        JobApplyTask jobApplyTask = new JobApplyTask(SourceTracker.DEFAULT.referrer, contextRef.get(), this);
        if (jobApplyTask.contextRef.get() != null) {
            new CachedDataLoader(jobApplyTask.contextRef.get(), "Mediums.txt", jobApplyTask).load();
        }
    }

    @Override
    public void onResponse(ApiResponse response) {

        if(response==null)
        {
            return;
        }

        // Apply replies and report replies share this listener, so the flags value set on the
        // request decides which branch runs.
        if (response.flags == 2222) {

            JobApplyListener listener = this.listener;
            boolean isSuccess = false;

            try {
                if (!AppUtils.isValidResponse(response)) {
                    UiMessages.showToast(contextRef.get(), R.string.unknown_error);
                } else {
                    if (response.flags == 2222) {
                        String postResponse = response.body;
                        if (!AppUtils.isNotEmpty(postResponse)) {
                            UiMessages.showToast(contextRef.get(), R.string.unknown_error);
                        } else {
                            JSONObject JobApplyResponse = new JSONObject(postResponse);
                            if (AppUtils.isNotEmpty(JobApplyResponse)) {
                                String status = AppUtils.getString(JobApplyResponse, "status");
                                int statusCode = AppUtils.parseInt(status);
                                // The status decides what is stored. For example, "3" marks the
                                // cached profile's premiumStatus as "4" and also records the job
                                // as applied; "1" records the job only; any other value changes
                                // nothing and leaves isSuccess false.
                                if (statusCode == 2 || statusCode == 3 || statusCode == 4) {
                                    userProfile.premiumStatus = "4";
                                    DataStoreOperations.saveUser(userProfile, contextRef.get());
                                }
                                if (statusCode == 1 || statusCode == 2 || statusCode == 3 || statusCode == 4) {
                                    // The job id is wrapped as a single row for the "applied_jobs"
                                    // table and saved asynchronously.
                                    ContentValues job_id = new ContentValues();
                                    job_id.put("job_id", jobId);
                                    ArrayList<ContentValues> mcontentvalues = new ArrayList<>();
                                    mcontentvalues.add(job_id);

                                    AppUtils.saveRowsAsync(mcontentvalues, "applied_jobs", contextRef.get());

                                    // Builds a minimal job, holding only the id and a normal view
                                    // type, so the "applied_status" push carries which job was
                                    // applied to.
                                    ModelJob job=new ModelJob();
                                    job.jobId=jobId;
                                    job.viewType= ListItemType.NormalItem;
                                    PushLauncher pushLauncher=new PushLauncher(contextRef.get());
                                    pushLauncher.sendJob(job,"applied_status");
                                    isSuccess = true;
                                }

                            } else {
                                UiMessages.showToast(contextRef.get(), R.string.unknown_error);
                            }

                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            // This call sits after the try/catch, so the caller always gets an answer; a bad body
            // or parse failure arrives as false.
            listener.jobApplyResponse(isSuccess,position);
        } else if (response.flags == 2223) {

            // The report reply is dropped once the context is gone, because every outcome below
            // needs it for a toast.
            if (contextRef.get() == null) {
                return;
            }
            if(AppUtils.isValidResponse(response)){
                if (reportListener != null) {
                    reportListener.onJobReported();
                }
                UiMessages.showToast(contextRef.get(), contextRef.get().getString(R.string.response_feeback));
            }
            else
            {
                UiMessages.showToast(contextRef.get(), R.string.unknown_error);
            }
        }
    }


    /**
     * Posts a "Report Job" contact message built from the cached profile. The detail line joins
     * the app version, job id and text; for example, job id "J1" with info "spam" gives
     * "AppVersion: … JobId: J1 Info: spam". The reply comes back to onResponse with flags 2223.
     * The jobId parameter shadows the field, so the reported id is whatever the caller passes.
     */
    public void reportJob(String jobId, String info) {
        try {
            String versionName = "2.8";
            StringBuilder sb = new StringBuilder();

            sb.append("AppVersion: ").append(versionName).append(" ");
            sb.append("JobId: ").append(jobId).append(" ");
            sb.append("Info: ").append(info);

            JSONObject params = new JSONObject();
            params.put("subject", "Report Job");
            params.put("name", userProfile.name);
            params.put("email", userProfile.email);
            params.put("detail", sb.toString());
            params.put("mobile", userProfile.mobileNo);
            params.put("uid", userProfile.userId);
            params.put("fw_id", userProfile.fwId);
            params.put("send_email", "true");
            params.put("status", "0");
            params.put("toaddress", "support@jobportal.example");

            String reqParams = params.toString();
            ApiRequest.Builder requestBuilder = new ApiRequest.Builder();
            requestBuilder.listener = this;
            requestBuilder.body = reqParams;
            requestBuilder.flags = 2223;
            requestBuilder.url = "https://api.jobportal.example/v1/contact-us/";
            requestBuilder.method = "POST";
            new ApiRequest(requestBuilder).send();
        } catch (Exception e) {
            // A JSON or profile failure is sent to the crash reporter, and no request goes out.
            CrashReporter.report(e, new StringBuilder(""), false);
        }
    }


    public void setJobInfo(String informaton){
        this.jobInfo=informaton;
    }

    /**
     * The profile is loaded once here; later premium updates and report fields use this in-memory
     * copy.
     */
    public JobActionPresenter(Context context,JobApplyListener listener) {
        contextRef=new WeakReference<>(context);
        userProfile= DataStoreOperations.loadUser(context);
        this.listener=listener;
    }
}
