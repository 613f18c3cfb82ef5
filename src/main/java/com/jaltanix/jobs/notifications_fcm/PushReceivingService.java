/*
 * Receives Firebase Cloud Messaging events. For a data message, it drops the message unless
 * category_id is positive, then copies the payload fields into a PushModel. A non-empty "src" is
 * recorded as the shared referrer and the model is logged. Category 8 is the recommended-job path:
 * it is handed to RecommWorkScheduler when "schedule_recomm_push" is 1, and otherwise queued to
 * RecommendedJobIntentService. Every other category goes to NotificationHelper. A new FCM token is
 * sent to the backend in an authenticated POST, with a ResponseRedirector handling the reply.
 * Exceptions in both paths are only logged.
 */
package com.jaltanix.jobs.notifications_fcm;

import android.content.Intent;

import common.util.AppUtils;

import com.jaltanix.jobs.notifications_fcm.recommended_job_push.RecommendedJobIntentService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.model2.AppLog;
import app.api.ApiUtils;
import app.category.SourceTracker;
import app.net.response.ApiRequest;
import app.push.recommended.schedule.RecommWorkScheduler;
import push.notify.NotificationHelper;
import push.notify.ResponseRedirector;

import java.util.Map;

import org.json.JSONObject;

public class PushReceivingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> data = remoteMessage.getData();
            // A message with no data keys, such as a notification-only message, is ignored.
            if (data != null && data.size() > 0) {
                int categoryId = AppUtils.parseInt(data.get("category_id"));
                // For example, "0" or "-3" stops here before anything is built.
                if (categoryId <= 0) return;
                String message = data.get("message");
                String ownerId = data.get("owner_id");
                String logoUrl = data.get("img_url");
                String jobThreshold = data.get("job_threshold");
                String src = data.get("src");
                // Delay and alive time come from the payload as given; a missing value is 0.
                int initialDelay = AppUtils.parseInt(data.get("cron_delay_time"));
                int duration = AppUtils.parseInt(data.get("cron_alive_time"));
                // Any value other than 1, including a missing key, takes the immediate
                // IntentService path.
                int scheduleRecommPush = AppUtils.parseInt(data.get("schedule_recomm_push"));
                String buttonLabel = data.get("action_button_label");

                // title and modelJobs are not set here and stay null.
                PushModel pushModel = new PushModel();
                pushModel.categoryId = categoryId;
                pushModel.message = message;
                pushModel.jobId = ownerId;
                pushModel.logoUrl = logoUrl;
                pushModel.jobThreshold = jobThreshold;
                pushModel.src = src;
                pushModel.initialDelay = initialDelay;
                pushModel.duration = duration;
                pushModel.buttonLabel = buttonLabel;

                // An empty src leaves whatever referrer was stored earlier.
                if (AppUtils.isNotEmpty(src)) {
                    SourceTracker.DEFAULT.referrer = src;
                }

                AppLog.logTrace("push_content", pushModel.toString());

                if (categoryId == 8) {
                    // apiParam is filled only on this path; other categories leave it null.
                    pushModel.apiParam = "app_push_sent";
                    if (scheduleRecommPush == 1) {
                        new RecommWorkScheduler(getApplicationContext(), pushModel)
                                .logScheduledPush();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), RecommendedJobIntentService.class);
                        // The mode value and api_param are passed as given; the service reads them
                        // from the Intent.
                        intent.putExtra("mode", 2365);
                        intent.putExtra("push", pushModel);
                        intent.putExtra("api_param", "app_push_sent");
                        RecommendedJobIntentService.enqueueWork(getApplicationContext(), intent);
                    }
                } else {
                    NotificationHelper.handlePush(pushModel, getApplicationContext());
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }


    @Override
    public void onNewToken(String deviceToken) {
        // A null or empty token is ignored and nothing is sent.
        if (!AppUtils.isNotEmpty(deviceToken)) return;

        ResponseRedirector responseRedirector = new ResponseRedirector(getApplicationContext());

        try {
            JSONObject parentObject = new JSONObject();
            JSONObject usersJson = new JSONObject();
            usersJson.put("gcm_regid", deviceToken);
            parentObject.put("users_additional_details", usersJson);
            // The auth body uses the redirector's context and stored user id. If the helper
            // returns null, the request is skipped.
            JSONObject requestBody = ApiUtils.buildAuthRequestBody(parentObject, responseRedirector.contextRef.get(), responseRedirector.dataStore.userId, 2549);
            if (AppUtils.isNotNull(requestBody)) {
                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.method = "POST";
                builder.url = "https://api.jobsportal.example/v1/api-endpoint/";
                builder.listener = responseRedirector;
                builder.body = requestBody.toString();
                // The flags value is passed to ApiRequest as given.
                builder.flags = 235;
                new ApiRequest(builder).send();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Nothing is done when FCM reports that pending messages were deleted.
     */
    @Override
    public void onDeletedMessages() {
    }

}
