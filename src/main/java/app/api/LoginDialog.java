/*
 * Drives a login pop-up for an Activity context and reports the outcome to a LoginCallback. The
 * constructor starts a push-token fetch with itself as listener, and onNewToken stores the token
 * for the next submit. showLoginDialog must run before any click arrives. The submit button
 * validates input and hands a JSON body to LoginPresenter, which answers through
 * loginSuccessStatus. An account not yet activated swaps the pop-up to its activate part; the
 * activate button calls submitLogin, whose request is answered in onResponse, which moves to the
 * home screen on success.
 */
package app.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.login.ActivityForgotPassword;
import com.jaltanix.jobs.login.ReferalIntentReciever;
import com.jaltanix.jobs.registration.ActivityRegStepOne;

import app.login.LoginPresenter;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.storage.PreferenceStore;
import push.notify.TokenFetcher;
import push.notify.TokenListener;

import org.json.JSONObject;

public class LoginDialog implements ResponseListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        LoginPresenter.LoginCallback, TokenListener {

    /**
     * Implemented by the host: showProgress and stopProgress bracket network work, and
     * isItLoggedIn reports success together with the pending action id.
     */
    public interface LoginCallback {
        void isItLoggedIn(boolean success, int pendingActionId);
        void showProgress();
        void stopProgress();
    }

    /**
     * Returned through isItLoggedIn after a successful login; nothing in this class assigns it, so
     * it stays 0 unless a caller sets it.
     */
    public int pendingAction;
    public EditText emailField, passwordField;
    public CheckBox showPasswordBox;

    //login dialog layout variables
    public Toolbar toolbar;
    public AlertDialog loginDialog;

    /**
     * Input type saved while the password is shown, so it can be restored on hide; -1 means
     * nothing is saved.
     */
    public int savedInputType = -1;
    public LoginCallback callback;
    /**
     * Stays null until onNewToken is called; a login submitted before then is sent without
     * gcm_regid.
     */
    public String gcmToken = null;

    /**
     * Cast to Activity when the screen is finished, so it must be an Activity.
     */
    public Context context;

    public LoginDialog(Context context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
        // The fetch starts here, so the token may arrive before or after the dialog is shown.
        new TokenFetcher(context, this).fetchToken();
    }

    public void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View login_popup = LayoutInflater.from(context).inflate(R.layout.layout_login_pop_up, null, false);

        // set related views
        login_popup.findViewById(R.id.layout_activate).setVisibility(View.GONE);
        toolbar = (Toolbar) login_popup.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Login.");
        emailField = (EditText) login_popup.findViewById(R.id.mail);
        emailField.setVisibility(View.VISIBLE);
        Button login = (Button) login_popup.findViewById(R.id.submit);
        login.setOnClickListener(this);

        passwordField = (EditText) login_popup.findViewById(R.id.password);
        TextView forgotPassword = (TextView) login_popup.findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(this);
        showPasswordBox = (CheckBox) login_popup.findViewById(R.id.show_password);
        showPasswordBox.setOnCheckedChangeListener(this);

        TextView newUser = (TextView) login_popup.findViewById(R.id.new_user);
        newUser.setOnClickListener(this);
        TextView textInfo = (TextView) login_popup.findViewById(R.id.tv_info);
        textInfo.setVisibility(View.GONE);
        ImageView closeButton = (ImageView) login_popup.findViewById(R.id.close);
        closeButton.setOnClickListener(this);

        builder.setView(login_popup);
        loginDialog = builder.create();
        loginDialog.show();

        Button activate = (Button) login_popup.findViewById(R.id.id_b_activate);
        activate.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sign-up leaves this screen: it starts registration with a null job_id, cancels the
            // dialog and finishes the host Activity.
            case R.id.new_user:
                Intent signUpIntent = new Intent(context, ActivityRegStepOne.class);
                signUpIntent.putExtra("from", 1111);
                signUpIntent.putExtra("job_id", (String)null);
                context.startActivity(signUpIntent);
                loginDialog.cancel();
                ((Activity) context).finish();
                break;
            case R.id.close:
                loginDialog.cancel();
                break;
            case R.id.forgot_password:
                Intent intent = new Intent(context, ActivityForgotPassword.class);
                context.startActivity(intent);
                break;
            case R.id.id_b_activate:
                try {
                    submitLogin();
                } catch (Exception exception) {
                    AppLog.logException(exception);
                }
                break;
            case R.id.submit:
                // call login actions
                String passwordStored = passwordField.getText().toString();
                String emailStored = emailField.getText().toString();
                // Checks run in order and stop at the first failure: empty email, then empty
                // password, then a password shorter than 6 characters, which also marks the field
                // with the error background.
                if (!AppUtils.isNotEmpty(emailStored)) {
                    UiMessages.showToast(context, "Please enter Email.");
                } else if (!AppUtils.isNotEmpty(passwordStored)) {
                    UiMessages.showToast(context, "Please enter password.");
                } else if (passwordStored.length() < 6) {
                    passwordField.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showToast(context, "Minimum 6 characters password");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("mail", emailStored);
                        jsonObject.put("password", passwordStored);
                        // utm_medium and utm_src are added only when UTM_SOURCES is non-null, and
                        // utm_content only when UTM_CAMPAIGN is non-null.
                        if (ReferalIntentReciever.UTM_SOURCES != null) {
                            jsonObject.put("utm_medium", ReferalIntentReciever.UTM_MEDIUM);
                        }
                        if (ReferalIntentReciever.UTM_SOURCES != null) {
                            jsonObject.put("utm_src", ReferalIntentReciever.UTM_SOURCES);
                        }
                        if (ReferalIntentReciever.UTM_CAMPAIGN != null) {
                            jsonObject.put("utm_content", ReferalIntentReciever.UTM_CAMPAIGN);
                        }
                        if (AppUtils.isNotEmpty(gcmToken)) {
                            jsonObject.put("gcm_regid", gcmToken);
                        }
                        jsonObject.put("app_version", "2.8");
                        jsonObject.put("src", "app_login");
                        AppLog.logTrace("tracking", "tracking" + ReferalIntentReciever.UTM_SOURCES + ReferalIntentReciever.UTM_CAMPAIGN + ReferalIntentReciever.UTM_MEDIUM);
                        String urlParamsToPost = jsonObject.toString();
                        // Progress starts just before the request; loginSuccessStatus stops it as
                        // its first step.
                        callback.showProgress();
                        // The presenter answers through loginSuccessStatus because this object is
                        // its LoginPresenter.LoginCallback.
                        new LoginPresenter(context, this).requestLogin(urlParamsToPost, 2332);
                    } catch (Exception exception) {
                        AppLog.logException(exception);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the answer to submitLogin: only a response carrying flag 4444, the flag submitLogin
     * passes, is acted on, and any other response just stops progress.
     */
    @Override
    public void onResponse(ApiResponse apiResponse) {
        callback.stopProgress();
        if (apiResponse.flags == 4444) {
            // An invalid auth body sends the user to the login screen built by ApiUtils and
            // finishes this Activity.
            if (!ApiUtils.isAuthValid(apiResponse.body)) {
                Intent loginIntent = ApiUtils.createLoginIntent(context);
                context.startActivity(loginIntent);
                ((Activity) context).finish();
            } else {
                int status = ApiUtils.parseResponseStatus(apiResponse);
                if (status != 1) {
                    UiMessages.showToast(context, R.string.unknown_error);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(apiResponse.body);
                        // Only a non-empty JSON body leads to the home screen; an empty one does
                        // nothing.
                        if (AppUtils.isNotEmpty(jsonObject)) {
                            Intent intent = new Intent(context, HomeActivityNew.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }
                    } catch (Exception exception) {
                        AppLog.logException(exception);
                        UiMessages.showToast(context, R.string.unknown_error);
                    }
                }
            }
        }
    }

    /**
     * Closes the pop-up first, then posts a users filter with status 1 for the stored user; a null
     * request from ApiUtils means nothing is sent, and failures are only logged.
     */
    public final void submitLogin() {
        try {
            if (null != loginDialog && loginDialog.isShowing()) {
                loginDialog.cancel();
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject filters = new JSONObject();
            filters.put("status", "1");
            jsonObject.put("users", filters);
            CandidateProfile profile = DataStoreOperations.loadUser(context);
            LegacyApiRequest apiClient = ApiUtils.buildPostRequest(this, context, jsonObject, ResponseMode.Response, 4444, 2549, profile);
            if (null != apiClient) {
                apiClient.execute2();
            }
        } catch (Exception exception) {
            AppLog.logException(exception);
        }
    }

    /**
     * Called by LoginPresenter: status 0 flags the email field, 2 flags the password field, 1
     * means success, and anything else shows a generic error.
     */
    @Override
    public void loginSuccessStatus(int statusFlag, int taskId, CandidateProfile profile) {
        callback.stopProgress();
        switch (statusFlag) {
            case 0:
                emailField.setError("Email not found");
                break;
            case 2:
                passwordField.setError("Incorrect Password");
                break;
            case 1:
                // Marks the story board as completed on every successful login, including accounts
                // not yet activated.
                PreferenceStore.open(context, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putBoolean("story_board_completed", true);
                // An account not activated yet is activated first, from the popup's activate part.
                if (profile != null && "0".equals(profile.hqRegistrationStatus) && loginDialog != null) {
                    loginDialog.findViewById(R.id.layout_log_in).setVisibility(View.GONE);
                    loginDialog.findViewById(R.id.layout_activate).setVisibility(View.VISIBLE);
                    // Breaking here keeps the dialog open and does not notify the callback;
                    // activation continues from the activate button.
                    break;
                }
                if (null != loginDialog && loginDialog.isShowing()) {
                    loginDialog.cancel();
                }
                // Success is reported only after the dialog is closed.
                callback.isItLoggedIn(true, pendingAction);
                break;
            default:
                UiMessages.showToast(context, R.string.unknown_error);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // Checking stores the current input type before switching to the visible one;
            // unchecking restores it and resets the saved value to -1.
            if (buttonView.getId() == R.id.show_password) {
                if (isChecked) {
                    showPasswordBox.setText("HIDE");
                    savedInputType = passwordField.getInputType();
                    // plain text input with visible password
                    AppUtils.setInputType(passwordField, 145, true);
                } else {
                    showPasswordBox.setText("SHOW");
                    AppUtils.setInputType(passwordField, savedInputType, true);
                    savedInputType = -1;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Overwrites any earlier token; the next submit uses it.
        gcmToken = token;
    }
}
