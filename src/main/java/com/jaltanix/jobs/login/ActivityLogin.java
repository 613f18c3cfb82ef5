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

import androidx.appcompat.app.AlertController;
import androidx.appcompat.widget.Toolbar;

import c.b.a.h_2;

import com.facebook.GraphRequest;
import com.facebook.login.LoginClient;
import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.core.AbstractRuntimePermissionActivity;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.registration.ActivityRegStepOne;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.GoogleSignInOptionsExtensionParcelable;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;

import d.e.e_2;
import d.e.f0.l0;
import d.e.g0.l;
import d.e.g0.o;
import d.e.j_2;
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
import d.h.b.c.c.a.g.c_2;
import d.h.b.c.c.a.g.d.g_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ActivityLogin extends AbstractRuntimePermissionActivity implements ResponseListener, CompoundButton.OnCheckedChangeListener,
AlertDialogListener, DataLoadListener, TokenListener, LoginPresenter.LoginCallback {

    public static final String TAG = ActivityLogin.class.getSimpleName();
    public AutoCompleteTextView usernameView;
    public EditText passwordView;
    public ProgressDialog progressDialog4;
    public TextInputLayout passwordLayout;
    public TextInputLayout emailLayout;
    public String email;
    public String firstName;
    public String lastName;
    public String socialMode;
    public CheckBox showPasswordCheckBox;
    public int savedInputType;
    public List<String> emailAccounts;
    public h_2 confirmDialog;
    public e_2 callbackManager;
    public String gcmRegId = null;

    @Override
    public void loginSuccessStatus(int status,int params, CandidateProfile profile) {
        // The progress dialog is dismissed first so it never stays on screen whatever the status.
        c.x.a.a(this, progressDialog4);
        switch (status)
        {
            case 0:
                emailLayout.setError("Email not found");
                // Only this params value opens registration, carrying the names, email and social
                // mode saved by the last social login; any other value just shows the field error.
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
            case 1:
                try {
                    // A profile whose hq registration status is "0" is stored with regSteps forced
                    // to "1" and must be confirmed through the popup before the home screen opens.
                    if ((null != profile) && (c.x.a.a(profile.hqRegistrationStatus))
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
        // Request code 8049 must match the one passed to startActivityForResult by the Google
        // sign-in button; any other code falls through to the Facebook forwarding below.
        if (requestCode == 8049) {
            c_2 result = g_2.a(data);
            d.h.b.c.q.h_2 task = null;
            // A null result from the intent is turned into a failed task with an internal-error
            // status, so the single try block below handles both failure kinds the same way.
            if (result == null) {
                Status status = Status.RESULT_INTERNAL_ERROR;
                task = d.h.b.c.e.n.v.b.a(ApiUtils.toApiException(status));
            } else {
                GoogleSignInAccount account = result.d;
                if (result.c.isSuccess() && account != null) {
                    task = d.h.b.c.e.n.v.b.b(account);
                } else {
                    Status status = result.c;
                    task = d.h.b.c.e.n.v.b.a(ApiUtils.toApiException(status));

                }
            }


            try {
                // Reading the task result throws for a failed task, which lands in the catch
                // below, so no login call is made when Google sign-in did not succeed.
                GoogleSignInAccount account = (GoogleSignInAccount) task.a(d.h.b.c.e.j.b.class);
                String idToken = account.zaf;
                email = account.zag;

                // The social mode is set before the request so that a later "email not found"
                // response can pass it on to registration.
                socialMode = "Gmail";

                // The server call is only made when an email came back; otherwise the sign-in ends
                // quietly.
                if (c.x.a.a(email)) {
                    try {
                        JSONObject paramsJson = new JSONObject();
                        paramsJson.put("mail", email);
                        paramsJson.put("src", "app_gmail");
                        paramsJson.put("auth_token", idToken);
                        // The value 11 marks this request as a Gmail social login; the Facebook
                        // path sends 12 instead.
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
        d.e.f0.d_2.a registeredCallback = ((d.e.f0.d_2) callbackManager).a.get(requestCode);
        if (registeredCallback != null) {
            registeredCallback.a(resultCode, data);
        } else {
            d.e.f0.d_2.a staticCallback = d.e.f0.d_2.a(requestCode);
            if (staticCallback != null) {
                staticCallback.a(resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Reaching this screen marks the story board as completed, so the flag is stored before
        // anything else can fail.
        PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putBoolean("story_board_completed", true);
        // The push token arrives later through onNewToken; a login started before then is sent
        // without gcm_regid.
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
        buttonLogin.setOnClickListener((View view) -> {
            try {
                if (!c.x.a.e(this)) {
                    UiMessages.showToast(getApplicationContext(), getString(R.string.network_error));
                    return;
                }
                // Both fields are trimmed, so input made only of spaces counts as empty.
                email = usernameView.getText().toString().trim();
                String passowrd = passwordView.getText().toString().trim();
                if (!c.x.a.a(email)) {
                    emailLayout.setError("Please Enter Email");
                } else if (!c.x.a.a(passowrd)) {
                    passwordLayout.setError("Please Enter Password");
                } else {
                    JSONObject paramsJson = new JSONObject();
                    paramsJson.put("mail", email);
                    paramsJson.put("password", passowrd);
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
                // The suggestion adapter is rebuilt on each change so it reflects the account
                // list, which may be filled after the permission grant; typing also clears the
                // email error.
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


        // GET_ACCOUNTS is requested at runtime only when the build needs it and it is not granted
        // yet; the answer comes back in onPermissionResult with the same code 1111.
        if (super.checkBuild() && !super.checkState(Manifest.permission.GET_ACCOUNTS)) {
            c.i.a.a.a(this, new String[]{Manifest.permission.GET_ACCOUNTS}, 1111);
        } else {
            setEmail();
        }


        // Facebook login callback
        callbackManager = new d.e.f0.d_2();
        d.e.g0.n loginManager = d.e.g0.n.b();// Callback registration
        e_2 callbackManager = this.callbackManager;
        d.e.h_2<o> callback = new d.e.h_2<o>() {

            public void a(Object result) {
                o loginResult1 = (o) result;

                // The Graph request asks for the profile fields set below, and its callback
                // decides between a server login and registration.
                GraphRequest request = GraphRequest.a(loginResult1.a,  (object, response) -> {
                    if (c.x.a.a(object)) {
                        String accesToken = loginResult1.a.token;

                        email = object.optString("email");
                        firstName = object.optString("first_name");
                        lastName = object.optString("last_name");
                        socialMode = "facebook";
                        String fb_id = c.x.a.d(object, "id");

                        // With no email from Facebook the user is sent to registration with
                        // whatever names were returned, since the server login needs an email.
                        if (c.x.a.a(email)) {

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

                    // The Facebook session is logged out after every profile response, so each
                    // button press starts a fresh Facebook login.
                    d.e.g0.n.b().a();
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email, first_name,last_name");
                request.f = parameters;
                request.c();
            }



        };

        // Only the callback manager type created above keeps a map of callbacks, so any other type
        // is rejected rather than silently dropping results.
        if ((callbackManager instanceof d.e.f0.d_2)) {
            d.e.f0.d_2 callbackManagerImpl = (d.e.f0.d_2) callbackManager;
            int loginRequestCode = d.e.f0.d_2.b.Login.toRequestCode();
            l loginCallback = new l(loginManager, callback);
            l0.a(loginCallback, "callback");
            // The login callback is stored under the Facebook login request code, which is the key
            // onActivityResult later looks up.
            callbackManagerImpl.a.put(loginRequestCode, loginCallback);
        } else {
            throw new j_2("Unexpected CallbackManager, please use the provided Factory.");
        }

        // Google sign-in options: the defaults plus the email scope and an ID token for the server client id
        GoogleSignInOptions origGso = GoogleSignInOptions.DEFAULT_SIGN_IN;
        new HashSet<>();
        new HashMap<>();
        ApiUtils.checkNotNull(origGso);
        ArrayList defaultScopes = origGso.zaw;
        Set scopes = new HashSet<>(defaultScopes);
        boolean serverAuthCodeRequested = origGso.zaz;
        boolean forceCodeForRefreshToken = origGso.zaaa;
        boolean idTokenRequested = origGso.zay;
        String serverClientId = origGso.zaab;
        Account signInAccount = origGso.zax;
        String hostedDomain = origGso.zaac;
        Map<Integer, GoogleSignInOptionsExtensionParcelable> extensions = GoogleSignInOptions.zaa(origGso.zaad);
        String googleTokenKey = getString(R.string.google_token_key);
        ApiUtils.checkNotEmpty(googleTokenKey);
        // A server client id already in the default options must equal the app's google_token_key,
        // or the options would ask for tokens for two clients.
        ApiUtils.checkArgument(serverClientId == null || serverClientId.equals(googleTokenKey), "two different server client ids provided");
        // The email scope is always added because the Gmail login needs the account's email.
        scopes.add(GoogleSignInOptions.zas);
        if (scopes.contains(GoogleSignInOptions.zav) && scopes.contains(GoogleSignInOptions.zau)) {
            scopes.remove(GoogleSignInOptions.zau);
        }
        // The remaining scope is added when there is no preset account or any scope is present;
        // after the email scope above the set is never empty here, so it is always added.
        if (signInAccount == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.zat);
        }
        ArrayList requestedScopes = new ArrayList<>(scopes);
        // The fourth argument is true, requesting an ID token; that token is sent as auth_token to
        // the server.
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions(3, requestedScopes, signInAccount, true,
                serverAuthCodeRequested, forceCodeForRefreshToken, googleTokenKey, hostedDomain, extensions);
        ApiUtils.checkNotNull(googleSignInOptions);

        // Google sign-in client
        d.h.b.c.c.a.g.b mGoogleSignInClient = new d.h.b.c.c.a.g.b(this, googleSignInOptions);
        // Start Google sign-in with the intent that fits the available implementation
        findViewById(R.id.temp_button).setOnClickListener(view -> {
            Context context = mGoogleSignInClient.a_5;
            Intent intent;
            // The client's implementation kind picks the sign-in intent; the fallback and
            // no-implementation cases reuse the same intent with a different action.
            switch (d.h.b.c.c.a.g.i_2.a_5[mGoogleSignInClient.b() - 1]) {
                case 1:
                    {
                        GoogleSignInOptions signInOptions = mGoogleSignInClient.c;
                        g_2.a.a("getFallbackSignInIntent()");
                        intent = g_2.a(context, signInOptions);
                        intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
                        break;
                    }
                case 2:
                    intent = g_2.a(context, mGoogleSignInClient.c);
                    break;
                default:
                    {
                        GoogleSignInOptions signInOptions = mGoogleSignInClient.c;
                        g_2.a.a("getNoImplementationSignInIntent()");
                        intent = g_2.a(context, signInOptions);
                        intent.setAction("com.google.android.gms.auth.NO_IMPL");
                        break;
                    }
            }
            // The request code 8049 ties this launch to the branch in onActivityResult.
            startActivityForResult(intent, 8049);
        });

        // Facebook login click
        findViewById(R.id.button).setOnClickListener(view -> {
            d.e.g0.n loginManager1 = d.e.g0.n.b();
            // Facebook login is forced to the web flow.
            loginManager1.a_5 = d.e.g0.i_2.WEB_ONLY;
            Collection<String> permissions = Collections.singletonList("email");
            // Only read permissions may be requested here
            if (permissions != null) {
                for (String permission : permissions) {
                    if (d.e.g0.n.a(permission)) {
                        throw new j_2(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
                    }
                }
            }

            LoginClient.Request request = loginManager1.a(permissions);
            loginManager1.a(new d.e.g0.n.b(this), request);
        });

        // The session-expired alert is shown only when the launching intent sets show_auth_popup.
        if (getIntent().getBooleanExtra("show_auth_popup", false)) {
            DialogUtils.showAlertDialog("Alert", "Your session expired Please login to continue", this, "Login", null);
        }
        new CachedDataLoader(this, "Courses.txt").load();
    }

    @Override
    public void onDataLoaded(String key, String data) {
        AppLog.logTrace("courses", data);
        try {
            List<Integer> placesToShow = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            // Courses are parsed into options whose extra holds popular_rating; those rated 1 are
            // collected into the list below.
            List<Option> options = c.x.a.a(jsonObject.optJSONArray("data"), "id", "name", "popular_rating", true, null);
            if (c.x.a.a(options)) {
                for (Option option : options) {
                    int val = c.x.a.l(option.extra);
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
            // A missing response or body shows the generic error, and the progress dialog is still
            // cancelled at the end.
            if (c.x.a.a(response) && c.x.a.a(response.body)) {

                switch (response.code) {
                    // Only responses for code 1111, the activation request from the confirm popup,
                    // are handled here; other codes only cancel the progress dialog.
                    case 1111:
                        try {
                            // An invalid session sends the user back to the login screen
                            boolean isResponseValid = ApiUtils.isAuthValid(response.body);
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
                                return;
                            } else {
                                JSONObject jsonRes = new JSONObject(response.body);
                                if (c.x.a.a(jsonRes)) {
                                    // The confirm popup is closed before moving on so it does not
                                    // outlive the activity.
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
        if (c.x.a.a(progressDialog4)) {
            progressDialog4.cancel();
        }
    }

    /**
     * Shows a non-cancelable popup whose button posts users.status "1" under code 1111; its
     * response is handled in onResponse.
     */
    public final void showLogInConfirmPopUp(CandidateProfile candidateProfile) {
        try {
            h_2.a builder = new h_2.a(this);   //Alert Builder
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

                    if (legacyApiRequest != null) {
                        legacyApiRequest.execute2();
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            });

            AlertController.b aler = builder.a;
            aler.t = dialogView;
            // The popup view is set with no extra spacing and cannot be dismissed by touch or
            // back, so the user has to activate.
            aler.s = 0;
            aler.u = false;

            confirmDialog = builder.a();
            confirmDialog.show();  //show Dialog
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Adds tracking, push token, app version and mode to the given login parameters, then sends
     * them under code 3333 and shows progress.
     */
    public final void makeApiCall(JSONObject jsonObjectParams) {
        try {
            // utm_medium is guarded by the sources value, so it is only sent when sources is set.
            if (ReferalIntentReciever.UTM_SOURCES != null)
                jsonObjectParams.put("utm_medium", ReferalIntentReciever.UTM_MEDIUM);
            if (ReferalIntentReciever.UTM_SOURCES != null)
                jsonObjectParams.put("utm_src", ReferalIntentReciever.UTM_SOURCES);
            if (ReferalIntentReciever.UTM_CAMPAIGN != null)
                jsonObjectParams.put("utm_content", ReferalIntentReciever.UTM_CAMPAIGN);

            if (c.x.a.a(gcmRegId))
                jsonObjectParams.put("gcm_regid", gcmRegId);
            String appVersion = "2.8";
            jsonObjectParams.put("app_version", appVersion);

            boolean loggedOut = PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getBoolean("logged_out", false);
            String src = jsonObjectParams.optString("src");

            // Until the user has logged out once, the src value gets "_install" appended, for
            // example "app_gmail" becomes "app_gmail_install".
            if (!loggedOut) {
                jsonObjectParams.put("src", src + "_install");   //appending _install
            } else {
                jsonObjectParams.put("src", src);
            }


            AppLog.logTrace("tracking", "tracking" + ReferalIntentReciever.UTM_SOURCES + ReferalIntentReciever.UTM_CAMPAIGN + ReferalIntentReciever.UTM_MEDIUM);

            // Mode 2 is added to every login request, whatever its source.
            jsonObjectParams.put("mode", 2);

            String loginParams = jsonObjectParams.toString();

            LoginPresenter loginPresenter = new LoginPresenter(this, this);
            loginPresenter.requestLogin(loginParams, 3333);
            // The progress dialog is shown after the request is started; loginSuccessStatus
            // dismisses it.
            progressDialog4.show();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onAlertDialogNegativeClick(h_2 alertDialog) {

    }

    @Override
    public void onAlertDialogPositiveClick(h_2 alertDialog) {
        alertDialog.cancel();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The current input type is saved before switching to the visible password type so
        // unchecking can restore it; -1 marks that nothing is saved.
        if (b) {
            showPasswordCheckBox.setText("HIDE");
            savedInputType = passwordView.getInputType();
            c.x.a.a(passwordView, 0x00000091, true);
        } else {
            showPasswordCheckBox.setText("SHOW");
            c.x.a.a(passwordView, savedInputType, true);
            savedInputType = -1;
        }
    }

    @Override
    public void onNewToken(String token) {
        gcmRegId = token;
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permission, int[] results) {
        if (requestCode == 1111) {
            // An empty results array counts as a denial, so the account list is only read after an
            // explicit grant.
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                setEmail();
            } else {
                UiMessages.showToast(this, "Permission denied");
            }
        }
    }

    /**
     * Fills the email suggestions for the username field; on failure the earlier list, empty from
     * onCreate, stays in use.
     */
    public final void setEmail() {
        try {
            emailAccounts = c.x.a.b(this);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

}
