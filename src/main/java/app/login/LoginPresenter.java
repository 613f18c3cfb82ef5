/*
 * Sends a login request as a PUT with the caller's body and flag value, and receives the reply in
 * onResponse because the presenter registers itself as the request's listener. When the reply's
 * "success" field is "1", handleLoginResponse stores the auth token in shared preferences and
 * parses the "data" object into a CandidateProfile. The result is passed to LoginCallback with the
 * numeric status and response.flags, so the caller can tell which login path it started. The
 * context is held weakly, so contextRef.get() may return null by the time a reply arrives.
 */
package app.login;

import android.content.Context;

import com.jaltanix.jobs.R;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.api.ApiUtils;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.storage.PreferenceStore;

import common.util.AppUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginPresenter implements ResponseListener {

    public WeakReference<Context> contextRef;
    public LoginCallback listener;

    public LoginPresenter(Context context, LoginCallback listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
    }

    /**
     * An empty body returns at once without sending anything. Errors while building or sending are
     * only logged, so in both cases the callback is never called.
     */
    public void requestLogin(String requestBody, int fromInt) {

        try {
            if (!AppUtils.isNotEmpty(requestBody)) {
                return;
            }
            ApiRequest.Builder loginRequest = new ApiRequest.Builder();
            loginRequest.listener = this;
            loginRequest.body = requestBody;
            loginRequest.flags = fromInt;
            loginRequest.method = "PUT";
            loginRequest.url = "https://api.jobsite.example/v6/login_v3_response/";

            new ApiRequest(loginRequest).send();

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {

        // Both start as null so that every failure path still reaches the callback below with a
        // null profile.
        CandidateProfile candidateProfile = null;
        String success = null;
        try {
            if (AppUtils.isNotEmpty(response) && AppUtils.isNotEmpty(response.body)) {

                JSONObject responseObj = new JSONObject(response.body);
                success = responseObj.optString("success");

                // optString returns "" for a missing key, so a reply without "success" never
                // parses a profile. For example, {"success":"0"} skips parsing and reports a
                // status of toInt("0") with a null profile.
                if (AppUtils.isNotEmpty(success) && success.equals("1")) {
                    candidateProfile = handleLoginResponse(responseObj);
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        listener.loginSuccessStatus(AppUtils.toInt(success), response.flags, candidateProfile);
    }

    /**
     * Returns null and shows a toast if the token is missing, before anything is stored. The token
     * is saved before the profile is parsed, so a later parse failure still leaves it in
     * preferences.
     */
    public final CandidateProfile handleLoginResponse(JSONObject responseObj) {

        try {
            if (AppUtils.isNotEmpty(responseObj)) {

                String authToken = AppUtils.getString(responseObj, "auth_token");
                if (!AppUtils.isNotEmpty(authToken)) {
                    UiMessages.showToast(contextRef.get(), R.string.auth_token_error);
                    return null;
                }
                PreferenceStore.open(contextRef.get(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putString("auth_token", authToken);

                JSONObject dataObj = responseObj.optJSONObject("data");

                // The profile parser expects the data wrapped under "response"
                JSONObject responseWrapper = new JSONObject();
                responseWrapper.put("response", dataObj);
                return ApiUtils.parseProfile222(contextRef.get(), responseWrapper);
            } else {
                UiMessages.showToast(contextRef.get(), R.string.unknown_error);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * profile is non-null only when success was "1", the token was present and parsing succeeded.
     */
    public interface LoginCallback {
        void loginSuccessStatus(int status, int from, CandidateProfile profile);
    }
}
