/*
 * Runs the login screen, where email and password, Google sign-in and Facebook sign-in each build
 * a JSON parameter object and pass it to makeApiCall. makeApiCall adds tracking, push-token and
 * source fields, hands the result to LoginPresenter and shows the progress dialog. The presenter
 * answers through loginSuccessStatus, which sets field errors, opens registration for an unknown
 * social email, goes to the home screen, or shows an activation popup whose POST reply arrives in
 * onResponse. The fields email, firstName, lastName and socialMode carry the latest attempt's
 * identity from the sign-in callbacks to loginSuccessStatus. onCreate starts the push token,
 * device account emails and cached course data loading, and they arrive later through onNewToken,
 * setEmail and onDataLoaded.
 */
package com.jaltanix.jobs.login;

import android.Manifest;
import android.accounts.Account;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.core.AbstractRuntimePermissionActivity;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.registration.ActivityRegStepOne;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;

import common.util.AppUtils;
import app.model2.AlertDialogListener;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;
import app.storage.PreferenceStore;
import app.api.ApiUtils;
import app.api.DialogUtils;
import app.login.LoginPresenter;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import push.notify.TokenFetcher;
import push.notify.TokenListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the listener for presenter results, API responses, the show-password checkbox, alert
 * dialogs, cached data and push tokens, so all asynchronous results come back to this one
 * activity.
 */
public class ActivityLogin extends AbstractRuntimePermissionActivity implements ResponseListener, CompoundButton.OnCheckedChangeListener,
AlertDialogListener, DataLoadListener, TokenListener, LoginPresenter.LoginCallback {

    public static final String TAG = ActivityLogin.class.getSimpleName();
    public AutoCompleteTextView usernameView;
    public EditText passwordView;
    /**
     * Made in onCreate and not cancelable, so the user cannot interrupt a login while it is shown;
     * makeApiCall shows it, and loginSuccessStatus or onResponse closes it.
     */
    public ProgressDialog progressDialog4;
    public TextInputLayout passwordLayout;
    public TextInputLayout emailLayout;
    /**
     * Filled by whichever login path ran last: the typed username, the Google account email or the
     * Facebook profile email. loginSuccessStatus reads it when it opens registration, and the
     * forgot-password screen gets it as an extra.
     */
    public String email;
    public String firstName;
    public String lastName;
    public String socialMode;
    public CheckBox showPasswordCheckBox;
    /**
     * Holds the password field's input type while the password is shown, so unchecking the box can
     * restore it; it is set to -1 once restored.
     */
    public int savedInputType;
    /**
     * Starts empty and is replaced by setEmail once account emails can be read; the username
     * adapter is rebuilt from it on every edit.
     */
    public List<String> emailAccounts;
    public AlertDialog confirmDialog;
    public CallbackManager callbackManager;
    /**
     * Stays null until onNewToken runs, so a login sent before the token arrives goes without
     * gcm_regid.
     */
    public String gcmRegId = null;

    @Override
    public void loginSuccessStatus(int status,int params, CandidateProfile profile) {
        AppUtils.dismissDialog(this, progressDialog4);
        switch (status)
        {
            // Status 0 means the email is unknown. For a social login (params 223423),
            // registration opens with the names and mode saved by the sign-in callback. For
            // example, a Google login with an unregistered address shows the email error and then
            // opens ActivityRegStepOne.
            case 0:
                emailLayout.setError("Email not found");
                if(params == 223423){
                    Intent regOne = new Intent(getBaseContext(),ActivityRegStepOne.class);
                    regOne.putExtra("fromSocialLogin", true);
                    regOne.putExtra("firstName",firstName);
                    regOne.putExtra("lastName",lastName);
                    regOne.putExtra("email",email);
                    regOne.putExtra("socialMode",socialMode);
                    startActivity(regOne);
                }
                break;
            // Status 1 is a success. A profile whose hqRegistrationStatus is "0" is saved with
            // regSteps "1" and must be activated through the popup. Every other successful profile
            // goes straight to the home screen, and this activity is finished so Back does not
            // return to login.
            case 1:
                try {
                    if ((null != profile) && (AppUtils.isNotEmpty(profile.hqRegistrationStatus))
                            && (profile.hqRegistrationStatus.equals("0"))) {
                        profile.regSteps = "1";
                        DataStoreOperations.saveUser(profile, this);
                        showLogInConfirmPopUp(profile);
                    } else {
                        startActivity(new Intent(ActivityLogin.this, HomeActivityNew.class));
                        ActivityLogin.this.finish();
                    }
                }catch(Exception e){
                    AppLog.logException(e);
                }
                break;
            // Status 2 marks only the password field, so the user can retry without losing the
            // typed email.
            case 2:
                passwordLayout.setError("Incorrect Password");
                break;
            default:
                UiMessages.showToast(getBaseContext(),getString(R.string.unknown_error));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8049 is the request code the Google button uses in onCreate.
        if (requestCode == 8049) {
            // A missing or unsuccessful result gives a failed task, so the single try block below
            // handles both failure kinds the same way.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);


            try {
                // getResult throws ApiException when sign-in failed or was cancelled, so control
                // jumps to the outer catch and no request is sent.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String idToken = account.getIdToken();
                email = account.getEmail();

                // Recorded before the email check so loginSuccessStatus can pass the mode on to
                // registration.
                socialMode = "Gmail";

                // With no email there is nothing to look up, so no request is made and the user
                // stays on this screen.
                if (AppUtils.isNotEmpty(email)) {
                    try {
                        JSONObject paramsJson = new JSONObject();
                        paramsJson.put("mail", email);
                        paramsJson.put("src", "app_gmail");
                        paramsJson.put("auth_token", idToken);
                        // The presence of social_login, not its value, is what makes makeApiCall
                        // ask for code 223423; 11 marks Google and 12 marks Facebook.
                        paramsJson.put("social_login", 11);
                        makeApiCall(paramsJson);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

            } catch (Exception e) {
                AppLog.logMessage("signInResult:failed code=" + e.getMessage(),false);
                AppLog.logException(e);
            }finally {
                AppLog.logTrace("error","error on google login ");
            }
        }
        // Forward the result to the Facebook callback registered for this request code
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Marks the storyboard as done in shared preferences once the login screen is reached.
        PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putBoolean("story_board_completed", true);
        // Fetches the push token asynchronously; the result arrives in onNewToken and is then
        // added to later login requests.
        new TokenFetcher(this, this).fetchToken();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressDialog4 = new ProgressDialog(this);
        progressDialog4.setMessage("Logging in...");
        progressDialog4.setCancelable(false);

        emailAccounts = new ArrayList<>();
        MyApplication.getInstance().trackScreenView("Login Screen", this);
        toolbar.setTitle("Login");
        toolbar.setTitleTextColor(Color.WHITE);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.button_clear);
        showPasswordCheckBox.setOnCheckedChangeListener(this);

        setSupportActionBar(toolbar);

        usernameView = (AutoCompleteTextView) findViewById(R.id.edtusername);
        passwordView = (EditText) findViewById(R.id.edtpassword);
        Button buttonLogin = (Button) findViewById(R.id.btnlogin);
        // Checks for a network first, then validates the email and password fields in order, so
        // only the first empty field gets an error. Both values are trimmed, so input made only of
        // spaces counts as empty.
        buttonLogin.setOnClickListener((View view) -> {
            try {
                if (!AppUtils.isNetworkAvailable(this)) {
                    UiMessages.showToast(getApplicationContext(), getString(R.string.network_error));
                    return;
                }
                email = usernameView.getText().toString().trim();
                String passowrd = passwordView.getText().toString().trim();
                if (!AppUtils.isNotEmpty(email)) {
                    emailLayout.setError("Please Enter Email");
                } else if (!AppUtils.isNotEmpty(passowrd)) {
                    passwordLayout.setError("Please Enter Password");
                } else {
                    JSONObject paramsJson = new JSONObject();
                    paramsJson.put("mail", email);
                    paramsJson.put("password", passowrd);
                    // "app" becomes "app_install" in makeApiCall unless the user has logged out
                    // before.
                    paramsJson.put("src", "app");
                    makeApiCall(paramsJson);
                }
            } catch (Exception e) {
                AppLog.logMessage(new StringBuilder("").append(e.toString()).toString(), false);
                Toast.makeText(getBaseContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            }
        });

        Button buttonCreateAccount = (Button) findViewById(R.id.btnRegister);
        buttonCreateAccount.setOnClickListener((View view) -> {
            Intent createAccount = new Intent(this, ActivityRegStepOne.class);
            startActivity(createAccount);
        });

        TextView forgotpassword = (TextView) findViewById(R.id.txtforgotpassword);
        passwordLayout = (TextInputLayout) findViewById(R.id.username_text_input_layout);
        passwordLayout.setHint("Password");

        emailLayout = (TextInputLayout) findViewById(R.id.email_text_input_layout);
        emailLayout.setHint("Email");

        forgotpassword.setOnClickListener((View view) -> {
            Intent forgotPasswordAcitivity = new Intent(this, ActivityForgotPassword.class);
            // Passes whatever email the last attempt left, which may be null if no login was
            // tried.
            forgotPasswordAcitivity.putExtra("email", email);
            startActivity(forgotPasswordAcitivity);
        });


        usernameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clears the email error as soon as there is text, and rebuilds the suggestion
                // adapter from emailAccounts each time, so emails loaded after the permission
                // grant appear on the next keystroke.
                if (usernameView.getText().length() > 0) {
                    try {
                        emailLayout.setError("");
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityLogin.this, android.R.layout.simple_list_item_1, emailAccounts);
                        usernameView.setAdapter(adapter);
                    } catch (Exception e) {
                        AppLog.logMessage(new StringBuilder("").append(e.toString()).toString(), false);
                    }
                }
            }
        });

        passwordView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Request code 1111 links this request to onPermissionResult, which calls setEmail once
        // access is granted. When the permission is already held, or the superclass check does not
        // call for a request, the emails are read at once.
        if (super.checkBuild() && !super.checkState(Manifest.permission.GET_ACCOUNTS)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 1111);
        } else {
            setEmail();
        }


        // Facebook login callback
        callbackManager = CallbackManager.Factory.create();
        LoginManager loginManager = LoginManager.getInstance();// Callback registration
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult1) {

                // The Graph "me" request fetches the fields set below. Its callback either logs in
                // with the Facebook id and access token or, with no email, opens registration with
                // the fetched names.
                GraphRequest request = GraphRequest.newMeRequest(loginResult1.getAccessToken(),  (object, response) -> {
                    // When the Graph object is empty, neither branch runs, but the session is
                    // still logged out below.
                    if (AppUtils.isNotEmpty(object)) {
                        String accesToken = loginResult1.getAccessToken().getToken();

                        email = object.optString("email");
                        firstName = object.optString("first_name");
                        lastName = object.optString("last_name");
                        socialMode = "facebook";
                        String fb_id = AppUtils.getString(object, "id");

                        if (AppUtils.isNotEmpty(email)) {

                            try {
                                JSONObject json = new JSONObject();
                                json.put("social_login", 12);
                                json.put("facebook_id", fb_id);
                                json.put("src", "app_facebook");
                                json.put("auth_token", accesToken);
                                json.put("mail", email);

                                makeApiCall(json);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }

                        } else {

                            Intent regOne = new Intent(getBaseContext(), ActivityRegStepOne.class);
                            regOne.putExtra("fromSocialLogin", true);
                            regOne.putExtra("firstName", firstName);
                            regOne.putExtra("lastName", lastName);
                            regOne.putExtra("email", email);
                            regOne.putExtra("socialMode", socialMode);
                            startActivity(regOne);
                        }
                    }

                    // Logs out of Facebook after every Graph response, so the next tap on the
                    // button starts a fresh login instead of reusing this session.
                    LoginManager.getInstance().logOut();
                });
                Bundle parameters = new Bundle();
                // Limits the Graph response to the three fields read in the callback.
                parameters.putString("fields", "email, first_name,last_name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                AppLog.logException(error);
            }
        };

        loginManager.registerCallback(callbackManager, callback);

        // Google sign-in options: the defaults plus the email scope and an ID token for the server
        // client id; that token is sent as auth_token to the server.
        String googleTokenKey = getString(R.string.google_token_key);
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleTokenKey).requestEmail().build();

        // Google sign-in client
        GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        // Request code 8049 routes the result to the Google branch of onActivityResult.
        findViewById(R.id.temp_button).setOnClickListener(view -> startActivityForResult(mGoogleSignInClient.getSignInIntent(), 8049));

        // Facebook login click
        findViewById(R.id.button).setOnClickListener(view -> {
            LoginManager loginManager1 = LoginManager.getInstance();
            // WEB_ONLY makes the Facebook login run in a web view and not through the Facebook
            // app.
            loginManager1.setLoginBehavior(LoginBehavior.WEB_ONLY);
            Collection<String> permissions = Collections.singletonList("email");
            // Only read permissions may be requested here
            loginManager1.logInWithReadPermissions(this, permissions);
        });

        // Set by callers that bounce an expired session here; the popup's positive button only
        // closes it, through onAlertDialogPositiveClick.
        if (getIntent().getBooleanExtra("show_auth_popup", false)) {
            DialogUtils.showAlertDialog("Alert", "Your session expired Please login to continue", this, "Login", null);
        }
        // Loads the course list named "Courses.txt" through CachedDataLoader; its text arrives in
        // onDataLoaded.
        new CachedDataLoader(this, "Courses.txt").load();
    }

    @Override
    public void onDataLoaded(String key, String data) {
        AppLog.logTrace("courses", data);
        try {
            List<Integer> placesToShow = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            List<Option> options = AppUtils.parseOptions(jsonObject.optJSONArray("data"), "id", "name", "popular_rating", true, null);
            if (AppUtils.isNotEmpty(options)) {
                for (Option option : options) {
                    int val = AppUtils.parseInt(option.extra);
                    if (val == 1) {
                        placesToShow.add(Integer.valueOf(option.id));
                    }
                }
            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        try {
            if (AppUtils.isNotEmpty(response) && AppUtils.isNotEmpty(response.body)) {

                switch (response.flags) {
                    case 1111:
                        try {
                            // An invalid session sends the user back to the login screen
                            boolean isResponseValid = ApiUtils.isAuthValid(response.body);
                            // The early return skips the progress-dialog cancel at the end, but
                            // the activity is finishing anyway.
                            if (!isResponseValid) {
                                Intent intent = ApiUtils.createLoginIntent(ActivityLogin.this);
                                startActivity(intent);
                                ActivityLogin.this.finish();
                                return;
                            }
                            // Any status other than 1 is treated as a failure
                            int status = ApiUtils.parseResponseStatus(response);
                            if (status != 1) {
                                UiMessages.showToast(this, R.string.unknown_error);
                                progressDialog4.cancel();
                                return;
                            } else {
                                JSONObject jsonRes = new JSONObject(response.body);
                                if (AppUtils.isNotEmpty(jsonRes)) {
                                    // The activation popup cannot be cancelled by the user, so it
                                    // has to be closed here before going to the home screen.
                                    if (confirmDialog != null && confirmDialog.isShowing()) {
                                        confirmDialog.cancel();
                                    }

                                    startActivity(new Intent(ActivityLogin.this, HomeActivityNew.class));
                                    ActivityLogin.this.finish();
                                }
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                            UiMessages.showToast(this, getString(R.string.unknown_error));
                        }
                }
            } else {
                UiMessages.showToast(getBaseContext(), getString(R.string.unknown_error));

            }
        } catch (Exception e) {
            AppLog.logException(e);
            UiMessages.showToast(getBaseContext(), getString(R.string.unknown_error));
        }
        // Runs after every path that did not return early, so the dialog shown by the Activate
        // button is always closed.
        if (AppUtils.isNotEmpty(progressDialog4)) {
            progressDialog4.cancel();
        }
    }

    /**
     * Shows a popup that cannot be dismissed, with a single Activate button. Tapping it sends
     * users.status = "1" as a POST with flag 1111 for the given profile, and the reply is handled
     * in onResponse.
     */
    public final void showLogInConfirmPopUp(CandidateProfile candidateProfile) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);   //Alert Builder
            ViewGroup viewGroup1 = null;
            LayoutInflater inflater = LayoutInflater.from(this);
            View dialogView = inflater.inflate(R.layout.layout_login_confirm_pop_up, viewGroup1);   //Inflating the view

            Button activateButton = dialogView.findViewById(R.id.id_b_activate);

            activateButton.setOnClickListener((View v) -> {
                try {
                    progressDialog4.show();
                    JSONObject jsonObjectParams = new JSONObject();
                    JSONObject jsonParmeters = new JSONObject();
                    jsonParmeters.put("status", "1");
                    jsonObjectParams.put("users", jsonParmeters);
                    LegacyApiRequest legacyApiRequest = ApiUtils.buildPostRequest(null, this, jsonObjectParams, ResponseMode.Response, 1111, 2549, candidateProfile);

                    // buildPostRequest may return null; the progress dialog is then cancelled at
                    // once so it is not left spinning.
                    if (legacyApiRequest != null) {
                        legacyApiRequest.execute2();
                    } else {
                        progressDialog4.cancel();
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            });

            // The popup view cannot be dismissed by touch or back, so the user has to activate.
            builder.setView(dialogView);
            builder.setCancelable(false);

            // Stored so onResponse can close this dialog after a successful activation.
            confirmDialog = builder.create();
            confirmDialog.show();  //show Dialog
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Adds the shared fields to any login's parameters and sends them through LoginPresenter. Each
     * utm value is added only when its guarding field is non-null, and the push token only once
     * onNewToken has delivered it.
     */
    public final void makeApiCall(JSONObject jsonObjectParams) {
        try {
            if (ReferalIntentReciever.UTM_SOURCES != null)
                jsonObjectParams.put("utm_medium", ReferalIntentReciever.UTM_MEDIUM);
            if (ReferalIntentReciever.UTM_SOURCES != null)
                jsonObjectParams.put("utm_src", ReferalIntentReciever.UTM_SOURCES);
            if (ReferalIntentReciever.UTM_CAMPAIGN != null)
                jsonObjectParams.put("utm_content", ReferalIntentReciever.UTM_CAMPAIGN);

            if (AppUtils.isNotEmpty(gcmRegId))
                jsonObjectParams.put("gcm_regid", gcmRegId);
            String appVersion = "2.8";
            jsonObjectParams.put("app_version", appVersion);

            boolean loggedOut = PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getBoolean("logged_out", false);
            String src = jsonObjectParams.optString("src");

            // Until the logged_out preference is true, the source gets an "_install" suffix. For
            // example, "app_facebook" is sent as "app_facebook_install" on a device that has never
            // logged out, and as "app_facebook" after a logout.
            if (!loggedOut) {
                jsonObjectParams.put("src", src + "_install");   //appending _install
            } else {
                jsonObjectParams.put("src", src);
            }


            AppLog.logTrace("tracking", "tracking" + ReferalIntentReciever.UTM_SOURCES + ReferalIntentReciever.UTM_CAMPAIGN + ReferalIntentReciever.UTM_MEDIUM);

            jsonObjectParams.put("mode", 2);

            String loginParams = jsonObjectParams.toString();

            // The presenter calls back into loginSuccessStatus; the dialog is shown after the
            // request starts and is dismissed there.
            LoginPresenter loginPresenter = new LoginPresenter(this, this);
            // A social login asks for 223423, so an unknown email opens registration with its names.
            loginPresenter.requestLogin(loginParams, jsonObjectParams.has("social_login") ? 223423 : 3333);
            progressDialog4.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onAlertDialogNegativeClick(AlertDialog alertDialog) {

    }

    @Override
    public void onAlertDialogPositiveClick(AlertDialog alertDialog) {
        // Positive button of the session-expired alert; it only closes the dialog so the user can
        // log in.
        alertDialog.cancel();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Saves the current input type before switching, so the exact type is restored when the
        // box is unchecked; the label shows the action the next tap will take.
        if (b) {
            showPasswordCheckBox.setText("HIDE");
            savedInputType = passwordView.getInputType();
            AppUtils.setInputType(passwordView, 0x00000091, true);
        } else {
            showPasswordCheckBox.setText("SHOW");
            AppUtils.setInputType(passwordView, savedInputType, true);
            savedInputType = -1;
        }
    }

    @Override
    public void onNewToken(String token) {
        gcmRegId = token;
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permission, int[] results) {
        // 1111 is the GET_ACCOUNTS request from onCreate. Only the first result is checked, since
        // only that one permission was asked for.
        if (requestCode == 1111) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                setEmail();
            } else {
                UiMessages.showToast(this, "Permission denied");
            }
        }
    }

    /**
     * Reads the device account emails into emailAccounts for the username suggestions. On failure
     * the error is logged and the previous list is kept.
     */
    public final void setEmail() {
        try {
            emailAccounts = AppUtils.getAccountEmails(this);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

}
