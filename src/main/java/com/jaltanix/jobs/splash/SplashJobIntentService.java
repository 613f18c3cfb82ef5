package com.jaltanix.jobs.splash;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseMode;

import org.json.JSONObject;

/**
 * Background work queued by the splash screen. Mode 2365 re-reads the profile of {@link #user}
 * from the server (api-endpoint request 9805) and stores it, e.g. after a premium payment.
 */
public class SplashJobIntentService extends JobIntentService {

    /**
     * Set by the caller before the work is queued.
     */
    public static CandidateProfile user;

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // Only mode 2365 does any work. Any other mode, or a user still null, ends the job with
        // nothing sent.
        if (intent.getIntExtra("mode", 0) != 2365 || user == null) return;
        final Context context = getApplicationContext();
        // The reply is parsed and stored only when its body passes the auth check. A null reply is
        // ignored, and parse errors are logged, never thrown.
        LegacyApiRequest request = ApiUtils.buildPostRequest(response -> {
            try {
                if (response != null && ApiUtils.isAuthValid(response.body)) {
                    ApiUtils.parseProfile222(context, new JSONObject(response.body));
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }, context, null, ResponseMode.Response, 2365, 9805, user);
        // A null request means none could be built, and nothing is sent.
        if (request != null) request.execute2();
    }
}
