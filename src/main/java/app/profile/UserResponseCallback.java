/*
 * Turns a raw profile API response into a CandidateProfile and passes it to a UserNotifier. The
 * notifier is called once per response, with null when the body cannot be parsed.
 */
package app.profile;

import android.content.Context;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Parse response and notify user about the profile data
 * */
public class UserResponseCallback implements ResponseListener {


    public UserNotifier callback;

    /**
     * Held weakly so a pending request does not keep the context alive; get() returns null once it
     * has been collected.
     */
    public WeakReference<Context> contextRef;

    public String requestTag;

    public UserResponseCallback(UserNotifier callback, String requestTag, Context context) {
        this.callback = callback;
        this.requestTag = requestTag;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onResponse(ApiResponse response) {
        CandidateProfile can_profile = null;
        try {
            can_profile = ApiUtils.parseProfile222(contextRef.get(), new JSONObject(response.body));
        } catch (Exception e) {
            AppLog.logException(e);
        }
        // Runs even after a parse failure, so notifyUser must handle a null profile.
        callback.notifyUser(can_profile);
    }

    public interface UserNotifier {
        void notifyUser(CandidateProfile can_profile);
    }
}
