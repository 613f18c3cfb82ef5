/*
 * Tries saved searches one at a time until one returns jobs. sendRequest sends a GET for the
 * option at index, and onResponse parses the result. When the result has jobs and a push model
 * exists, it fills the push model, shows a notification and queues work for the recommended-job
 * service. When the result is empty, it moves index forward and sends the next request. The jobs
 * list must be assigned before the first call. The context is held weakly, so it may be gone by
 * the time a response arrives.
 */
package app.search;

import android.content.Context;
import android.content.Intent;

import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.notifications_fcm.PushModel;
import com.jaltanix.jobs.notifications_fcm.recommended_job_push.RecommendedJobIntentService;

import app.model2.AppLog;
import common.util.AppUtils;
import app.model2.Option;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import push.notify.NotificationHelper;
import app.push.recommended.RecommJobHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SearchPushResponseHandler implements ResponseListener {

  public ArrayList<Option> jobs;
  public int index = 0;
  public PushModel pushModel;
  public WeakReference<Context> contextRef;

  public SearchPushResponseHandler(Context context, PushModel pushModel) {
    this.pushModel = pushModel;
    contextRef = new WeakReference<>(context);
  }

  public final void sendRequest() {
    try {
      // If jobs is unset or index is out of range, the exception is logged and no request is sent.
      final Option option = jobs.get(index);
      final String url = option.code;
      final ApiRequest apiRequest = new ApiRequest.Builder()
          .setResponseListener(SearchPushResponseHandler.this)
          .setBody("")
          .setTag(2343)
          .setURL(url)
          .setMethod("GET")
          .build();
      apiRequest.send();
    } catch (Exception e) {
      AppLog.logException(e);
    }
  }

  @Override
  public void onResponse(ApiResponse response) {
    try {
      RecommJobHandler recommJobHandler = new RecommJobHandler(contextRef.get());
      ArrayList jobModels = recommJobHandler.parseRecommendedJobs(response.body);
      if (AppUtils.isNotEmpty(jobModels)) {
        // With no push model, a non-empty result produces no notification and stops the search.
        if (pushModel != null) {
          pushModel.modelJobs = jobModels;
          // For example, 3 parsed jobs for an option named "Java" give "3 new Java jobs for you!".
          final String push_text = jobModels.size() + " new " + jobs.get(index).name + " jobs for you!";
          pushModel.message = push_text;
          //send push
          MyApplication.getInstance().trackEvent("Search Push Shown", "Search Push Shown", "Search Push Shown");
          NotificationHelper.handlePush(pushModel, contextRef.get());
          Intent pushIntentService = new Intent(contextRef.get(), RecommendedJobIntentService.class);
          pushIntentService.putExtra("mode", 2366);
          pushModel.modelJobs = jobModels;
          pushIntentService.putExtra("push", pushModel);
          pushIntentService.putExtra("api_param", "app_push_sent");
          RecommendedJobIntentService.enqueueWork(contextRef.get(), pushIntentService);
        }

      } else {
        MyApplication.getInstance().trackEvent("Recomm Search Results Empty", "Recomm Search Results Empty", "Recomm Search Results Empty");
        //validate index
        if (index < jobs.size() - 1) {
          ++index;
          sendRequest();
        }
      }
    } catch (Exception e) {
      AppLog.logException(e);
    }
  }
}
