/*
 * Turns an underscore-separated source key into medium and channel choices from a server-supplied
 * options payload, then sends one job application for the presenter's current job. onDataLoaded
 * does both steps in order: the first try block fills selectedMedium, and the second reads jobId,
 * jobInfo and userProfile from the JobActionPresenter held as callback and sends the request with
 * that presenter as response listener. sourceKey is shared state: when it is empty it is rebuilt
 * from the chosen medium and channel and kept on the instance for later calls.
 */
package app.jobs.ui;

import android.content.Context;

import app.category.SourceTracker;
import app.model2.AppLog;
import app.model2.Option;
import app.net.response.ApiRequest;
import app.storage.DataLoadListener;

import common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Picks the medium and channel from the loaded options, then posts a single job application.
 * Responses go to the JobActionPresenter, not to this task.
 */
public class JobApplyTask implements DataLoadListener {

    /**
     * Declares no methods; the constructor stores it and onDataLoaded uses it only through a cast.
     */
    public interface ApplyCallback {

    }

    /**
     * The first underscore part names the medium and the second the channel; onDataLoaded
     * overwrites it when empty.
     */
    public String sourceKey;
    public WeakReference<Context> contextRef;
    public ApplyCallback callback;

    public JobApplyTask(String src, Context context, ApplyCallback callback) {
        sourceKey = src;
        contextRef = new WeakReference<Context>(context);
        this.callback = callback;
    }

    @Override
    public void onDataLoaded(String from, String result) {

        // Stays null if parsing fails before it is created, and then the request below carries no
        // medium_id, channel_id or src.
        Option selectedMedium = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray mediumArray = jsonObject.optJSONArray("medium");
            JSONArray channelArray = jsonObject.optJSONArray("channel");

            // optJSONArray above yields null for an absent key; these lists are what
            // findOptionIndex searches below.
            ArrayList<Option> mediums = AppUtils.parseOptions(mediumArray, "medium_id", "medium_name");
            ArrayList<Option> channels = AppUtils.parseOptions(channelArray, "channel_id", "channel_name");

            String src_medium = null, src_channel = null;
            // Medium and channel are split in separate blocks, so a null sourceKey, which makes
            // split throw, is logged and leaves both null for the fallbacks below. Example:
            // "web_email_app" gives medium "web" and channel "email", while "web" alone gives no
            // channel.
            try {
                String[] split_src = sourceKey.split("_");
                if (split_src.length > 0) src_medium = split_src[0];
            } catch (Exception e) {
                AppLog.logException(e);
            }

            try {
                String[] split_src = sourceKey.split("_");
                if (split_src.length > 1) src_channel = split_src[1];
            } catch (Exception e) {
                AppLog.logException(e);
            }

            // Fallbacks are the default tracker source for the medium and "others" for the
            // channel.
            if (!AppUtils.isNotEmpty(src_medium)) {
                src_medium = SourceTracker.DEFAULT.source;
            }

            if (!AppUtils.isNotEmpty(src_channel)) {
                src_channel = "others";
            }

            // A value that isValidIndex rejects is looked up again as "others"; whatever that
            // second lookup returns is what gets stored.
            int selected_medium = AppUtils.findOptionIndex(mediums, src_medium);
            if (!AppUtils.isValidIndex(selected_medium)) selected_medium = AppUtils.findOptionIndex(mediums, "others");

            int selected_channel = AppUtils.findOptionIndex(channels, src_channel);
            if (!AppUtils.isValidIndex(selected_channel)) selected_channel = AppUtils.findOptionIndex(channels, "others");

            // Option serves as a carrier: name and code hold the medium and channel lookup results
            // as strings for parseInt below, extra and value the resolved names, and key the
            // source.
            selectedMedium = new Option();
            selectedMedium.name = String.valueOf(selected_medium);
            selectedMedium.code = String.valueOf(selected_channel);
            selectedMedium.extra = src_medium;
            selectedMedium.value = src_channel;

            // Example: an empty sourceKey with no medium or channel found becomes the default
            // source followed by "_others_app", and the field keeps that value.
            if (!AppUtils.isNotEmpty(sourceKey)) {
                sourceKey = src_medium + "_" + src_channel + "_app";
            }

            selectedMedium.key = sourceKey;

        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        // callback must be a JobActionPresenter or this cast throws ClassCastException. That exception
        // is outside both try blocks, so it reaches the caller.
        JobActionPresenter flow = (JobActionPresenter) this.callback;
        try{
            // The same userId fills fresher_id and applier_id, and the same jobId fills jobid,
            // job_id and owner_id.
            String userId = flow.userProfile.userId;
            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("fresher_id", userId);
            requestJsonObject.put("status", "0");
            requestJsonObject.put("applier_id", userId);
            requestJsonObject.put("applier_type", "a");
            requestJsonObject.put("owner_type", "jobs");
            requestJsonObject.put("jobid", flow.jobId);
            requestJsonObject.put("job_id", flow.jobId);
            requestJsonObject.put("owner_id", flow.jobId);
            requestJsonObject.put("pm_status", flow.userProfile.premiumStatus);
            requestJsonObject.put("mode", 2);

            if (selectedMedium != null) {
                requestJsonObject.put("medium_id", AppUtils.parseInt(selectedMedium.name));
                requestJsonObject.put("channel_id", AppUtils.parseInt(selectedMedium.code));
                requestJsonObject.put("src", selectedMedium.key);
            }

            // jobInfo holds the job's premium flag as text, and only the exact string "true" maps
            // to job_pm_status "1". Because equals is called on it, a null jobInfo throws here,
            // and the catch below logs it without sending.
            if (flow.jobInfo.equals("true")) requestJsonObject.put("job_pm_status", "1");
            else requestJsonObject.put("job_pm_status", "0");
            requestJsonObject.put("created_time_flag", "1");
            requestJsonObject.put("avoid_update_to_solr", "1");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(requestJsonObject);
            JSONObject dataJsonObject = new JSONObject();
            dataJsonObject.put("data", jsonArray.toString());
            // The body wraps the single request object in an array under "data", as in
            // {"data":[{...}]}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", jsonArray);
            String body = jsonObject.toString();
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.listener = flow;
            builder.body = body;
            // The flags value travels with the request so the presenter, as listener, can tell
            // this response apart from others.
            builder.flags = 2222;
            builder.url = "https://api.jobportal.example/v5/app-job-application/";
            builder.method = "POST";
            ApiRequest request = new ApiRequest(builder);
            request.send();

        }catch (Exception e){
            AppLog.logException(e);
        }
    }
}
