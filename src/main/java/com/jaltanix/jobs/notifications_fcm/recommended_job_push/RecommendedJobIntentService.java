/*
 * Runs recommended-job push work, handed in through an Intent, on the JobIntentService background
 * thread. onHandleWork reads the push model, track type and mode extras and copies the first two
 * onto a new RecommJobHandler. The mode then picks one action: ask for recommended jobs, post
 * tracker JSON for the push's jobs, or fetch tracker updates.
 */
package com.jaltanix.jobs.notifications_fcm.recommended_job_push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import app.model2.AppLog;
import app.net.response.ApiRequest;
import app.push.recommended.RecommJobHandler;

import common.util.AppUtils;

import com.jaltanix.jobs.notifications_fcm.PushModel;

public class RecommendedJobIntentService extends JobIntentService {

    /**
     * Holds the mode from the last handled intent; -1 means the extra was absent, and nothing
     * runs.
     */
    public int mode = -1;

    public static void enqueueWork(Context context, Intent work){
        // JobIntentService expects one fixed job id per service class on every enqueue, so this
        // wrapper always passes 2.
        enqueueWork(context, new ComponentName(context, RecommendedJobIntentService.class), 2, work);
    }

    @Override
    public void onHandleWork(Intent intent) {
        PushModel pushModel = intent.getParcelableExtra("push");
        String trackType = intent.getStringExtra("api_param");
        mode = intent.getIntExtra("mode", -1);
        if(mode == -1) return;

        RecommJobHandler jobHandler = new RecommJobHandler(getApplicationContext());
        jobHandler.trackType = trackType;
        jobHandler.pushModel = pushModel;

        // Modes 2365 and 2366 stop early without a push model or a track type. Mode 2367 runs even
        // when both are missing, and any other mode does nothing.
        switch(mode){
            case 2365:
                if(pushModel == null) return;
                if(!AppUtils.isNotEmpty(trackType)) return;
                jobHandler.requestRecommendedJobs();
                break;
            case 2366:
                if(pushModel == null) return;
                if(!AppUtils.isNotEmpty(trackType)) return;
                // Mode 2366 also needs the push's job list, which buildTrackerJson turns into the
                // POST body. The handler is the response listener, and flags carries the same 2366
                // value.
                if(!AppUtils.isNotEmpty(jobHandler.pushModel.modelJobs)) return;
                ApiRequest.Builder request = new ApiRequest.Builder();
                request.listener = jobHandler;
                request.body = jobHandler.buildTrackerJson(jobHandler.pushModel.modelJobs);
                request.flags = 2366;
                request.url = "https://api.jobboard.example/v1/job-notification-tracker/";
                request.method = "POST";
                ApiRequest apiRequest = new ApiRequest(request);
                apiRequest.send();
                break;
            case 2367:
                jobHandler.fetchTrackerUpdates();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logTrace("Service", "Destroyed");
    }
}
