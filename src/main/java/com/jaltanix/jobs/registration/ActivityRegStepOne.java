/*
 * Runs the first registration step. The user enters name, mobile, email and password, and picks a
 * city, sub-location, qualification, branch, passout year and skills. validate() checks these
 * fields in a fixed order, and makeApiCall() posts them; every network answer comes back to
 * onResponse, which branches on the numeric flag given to the request. Picker data follows one
 * path: a click starts CachedDataLoader, onDataLoaded opens a dialog, and onUserSelect stores the
 * choice in public fields that validate, makeApiCall and onResponse read later. After a successful
 * submit the profile is saved and an OTP dialog verifies the mobile before step two opens. An
 * email check or a submit answer can instead open a login popup, from which the user can log in or
 * activate the account.
 */
package com.jaltanix.jobs.registration;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;
import com.jaltanix.jobs.edit_profile.ActivitySkillsEdit;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;
import com.jaltanix.jobs.login.ActivityForgotPassword;
import com.jaltanix.jobs.login.ReferalIntentReciever;

import app.model.FilterField;
import app.model2.AlertDialogListener;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;
import app.storage.PreferenceStore;
import app.api.ApiUtils;
import app.api.DialogUtils;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.registration.ui.StepOneSpinnerListener;
import push.notify.TokenFetcher;
import push.notify.TokenListener;
import common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements every listener it needs itself, so clicks, picker choices, network
 * responses, checkbox toggles, focus changes, asset loads and the push token all arrive in this
 * one object. They share state through its public fields.
 */
public class ActivityRegStepOne extends AppCompatActivity implements View.OnClickListener, UserSelectListener, ResponseListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener, AlertDialogListener, DataLoadListener, TokenListener {

    public static final String LOG_TAG = ActivityRegStepOne.class.getSimpleName();
    /**
     * Set only by the qualification picker and 0 until then. It is sent as hq_course_id, and the
     * values 40 and 42 decide whether a passout year is asked for, sent and stored.
     */
    public int courseId;
    /**
     * Taken from the chosen option's code; makeApiCall sends it as hq_qualification_type only when
     * it is not empty.
     */
    public String courseName, qualificationType;
    /**
     * validate() and the picker callbacks fill these fields. onResponse builds the saved profile
     * from them rather than from the views, so they hold whatever was current when the request was
     * made.
     */
    public String firstName, password, cityName, cityId, subLocationId, subLocationName, appVersion, passoutYear,
            branchName, jobId, mobileNumber;
    /**
     * Filled in when a submit succeeds and then saved. The OTP submit reads its userId and
     * mobileNo, and activateAccount hands it to the request builder.
     */
    public CandidateProfile userDetails;
    /**
     * Assigned only in showMobileNumberDialog. makeApiCallForOtp and the 1111 response branch both
     * use it, so they depend on that dialog having been built first.
     */
    public ProgressBar progressBar;
    public EditText edtFirstName, edtLastName, edtMobileNumber, edtLocation, edtSubLocation, edtQualification, edtHqBranch, edtHqPassoutYear, edtOtp, edtSkills;
    /**
     * A single shared spinner that cannot be cancelled by the user. It is shown before requests
     * and asset loads, and cancelled at the start of onResponse and onDataLoaded.
     */
    public ProgressDialog progressDialog;
    /**
     * branchFlag holds the code returned by ApiUtils.getLoginResultCode for the chosen course;
     * 1111 or 2222 means a branch is required. branchId stays 0 until the branch screen returns a
     * value.
     */
    public int branchFlag, branchId = 0, entryPoint;
    /**
     * Built once in onCreate; showMobileNumberDialog replaces its content view each time it runs.
     */
    public Dialog mobileVerifyDialog;
    /**
     * Collects every OTP read from send-OTP responses. An entered code is accepted if it matches
     * any of them, so codes from earlier resends stay valid.
     */
    public ArrayList<String> otpList;
    public List<String> suggestions;
    /**
     * Null until onNewToken delivers a value. The registration and login bodies include gcm_regid
     * only when it is non-empty.
     */
    public String pushToken = null;
    public EditText etPassword;
    public AutoCompleteTextView etEmail;
    public View snackbarAnchor;
    public String email;
    public CheckBox showPasswordToggle;
    public RelativeLayout layoutPassword;
    /**
     * Holds a password field's input type while the visible-text mode is on; -1 means nothing is
     * saved. Both show-password toggles and onTouch share this one field.
     */
    public int savedInputType = -1;
    public ArrayAdapter<String> emailAdapter;
    public ListView listYears;
    public AlertDialog loginDialog;
    public CheckBox loginShowPasswordToggle;
    /**
     * Raw text of the courses asset. onUserSelect reads collar_type and branch_map_flag for the
     * chosen course from it; it is always filled first, because the course picker opens only from
     * onDataLoaded.
     */
    public String dataCache;
    /**
     * Containers for the branch and passout-year inputs; onUserSelect shows or hides them
     * according to branchFlag and courseId.
     */
    public FrameLayout branchFrame, years_frame;
    public EditText loginPassword;
    public RelativeLayout rl_socialLogin;
    /**
     * Two panels inside the login popup. The 2222 response hides the login panel and shows the
     * activate panel when the account's registration status is "0".
     */
    public LinearLayout layoutLogIn, layoutActivate;
    /**
     * The passout-year dialog, created anew by each setYears call.
     */
    public AlertDialog mDialog;

    /**
     * Routes clicks by view id to the matching action. Any exception is logged and not rethrown,
     * so a failing action leaves the screen unchanged.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent intent = null;
            switch (v.getId()) {
                case R.id.btnstep1:
                    validate();
                    break;
                case R.id.edtlocation:
                    // Lets the password container take focus ahead of its children before
                    // clearFocus strips focus from the text fields and the city asset loads.
                    layoutPassword.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    layoutPassword.setFocusableInTouchMode(true);
                    clearFocus();
                    progressDialog.show();
                    // The asset loads asynchronously. The result comes back through onDataLoaded
                    // under the name "Cities.txt", which cancels the spinner shown above and opens
                    // the city picker.
                    new CachedDataLoader(this, "Cities.txt").load();
                    break;
                case R.id.edtqualification:
                    layoutPassword.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    layoutPassword.setFocusableInTouchMode(true);
                    progressDialog.show();
                    // Unlike the location case, the text fields keep their focus here;
                    // onUserSelect clears it once a qualification is chosen.
                    new CachedDataLoader(this, "Courses.txt").load();
                    break;
                case R.id.edthqbranch:
                    // The branch screen is opened only when the network is available, and it is
                    // given the current courseId, which is 0 if no course was picked. Its result
                    // returns under request code 2.
                    if (AppUtils.isNetworkAvailable(this)) {
                        intent = new Intent(this, ActivityBranchInput.class);
                        intent.putExtra("course_id", courseId);
                        startActivityForResult(intent, 2);
                    } else {
                        UiMessages.showToast(this, R.string.network_error);
                    }
                    break;
                case R.id.edthqpassoutyear:
                    setYears();
                    break;
                case R.id.submit:
                    logIn();
                    break;
                case R.id.close:
                    loginDialog.cancel();
                    break;
                case R.id.id_et_skills:
                    intent = new Intent(this, ActivitySkillsEdit.class);
                    // Any skills already typed are passed along so the editor can start from them;
                    // the edited list returns under request code 1235.
                    intent.putExtra("mode", 6758);
                    String possibleSkills = edtSkills.getText().toString();
                    if (AppUtils.isNotEmpty(possibleSkills))
                        intent.putExtra("skills", possibleSkills);
                    startActivityForResult(intent, 1235);
                    break;
                case R.id.forgot_password:
                    intent = new Intent(ActivityRegStepOne.this, ActivityForgotPassword.class);
                    // email holds the value captured when the email field last lost focus or when
                    // validate last ran; it is null if neither has happened.
                    intent.putExtra("email", email);
                    startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        // Builds the form, wires every listener and fills fields from the launching intent. Order
        // matters: the views must be found before listeners and watchers are attached to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step_one);
        otpList = new ArrayList<>();
        // Sets the story_board_completed flag in shared preferences as soon as this screen is
        // created.
        PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putBoolean("story_board_completed", true);
        mobileVerifyDialog = new Dialog(this);
        // The OTP dialog has no title and cannot be cancelled, so back presses and outside taps
        // leave it open. Only the 8888 response or the edit button's handler closes it.
        mobileVerifyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mobileVerifyDialog.setCancelable(false);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        Intent intent = getIntent();
        // entryPoint defaults to -1. It and job_id are not used here; proceedToNextRegPage
        // forwards both unchanged to step two.
        entryPoint = intent.getIntExtra("from", -1);
        jobId = intent.getStringExtra("job_id");
        // The token arrives asynchronously in onNewToken. A registration or login sent before it
        // arrives simply leaves gcm_regid out.
        new TokenFetcher(this, this).fetchToken();
        snackbarAnchor = findViewById(R.id.snackbarPosition);
        userDetails = new CandidateProfile();

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Register");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);

        suggestions = new ArrayList<>();

        layoutPassword = (RelativeLayout) findViewById(R.id.layout_password);

        etEmail = (AutoCompleteTextView) findViewById(R.id.edtusername);
        etEmail.setOnFocusChangeListener(this);
        etPassword = (EditText) findViewById(R.id.edtpassword);
        // Every edit restores the normal background, which undoes the error background that
        // validate sets on a failed field.
        etPassword.addTextChangedListener(new BackgroundResetWatcher(etPassword));
        edtFirstName = (EditText) findViewById(R.id.edtfirstname);
        edtLastName = (EditText) findViewById(R.id.edtlastname);
        edtMobileNumber = (EditText) findViewById(R.id.edtmobilenumber);
        edtMobileNumber.setOnFocusChangeListener(this);

        edtLocation = (EditText) findViewById(R.id.edtlocation);
        edtSubLocation = (EditText) findViewById(R.id.edtsublocation);
        edtQualification = (EditText) findViewById(R.id.edtqualification);
        edtHqBranch = (EditText) findViewById(R.id.edthqbranch);
        edtHqBranch.setOnClickListener(this);
        edtHqPassoutYear = (EditText) findViewById(R.id.edthqpassoutyear);
        edtSkills = (EditText) findViewById(R.id.id_et_skills);
        TextView textSocialLogin = (TextView) findViewById(R.id.textSocialLogin);
        rl_socialLogin = (RelativeLayout) findViewById(R.id.rl_socialLogin);
        findViewById(R.id.id_iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_socialLogin.setVisibility(View.GONE);
            }
        });
        // These touch listeners bring back the cursor and focus that clearFocusForView removed.
        // They return false so the normal touch handling, cursor placement and keyboard, still
        // runs.
        edtLastName.setOnTouchListener((v, event) -> {
            edtLastName.setCursorVisible(true);
            edtLastName.requestFocus();
            return false;
        });
        edtFirstName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtFirstName.setCursorVisible(true);
                edtFirstName.requestFocus();
                return false;
            }
        });
        edtMobileNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edtMobileNumber.setCursorVisible(true);
                edtMobileNumber.requestFocus();
                return false;
            }
        });
        etEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etEmail.setCursorVisible(true);
                etEmail.requestFocus();
                return false;
            }
        });
        etPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                etPassword.setCursorVisible(true);
                etPassword.requestFocus();
                return false;
            }
        });
        // Caps input at 10 characters, which matches validate's exact-length check; only shorter
        // numbers can reach that error.
        edtMobileNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        Button button_next = (Button) findViewById(R.id.btnstep1);
        button_next.setOnClickListener(this);
        edtQualification.setOnClickListener(this);
        edtLocation.setOnClickListener(this);
        edtHqBranch.setOnClickListener(this);
        edtHqPassoutYear.setOnClickListener(this);
        edtSkills.setOnClickListener(this);

        branchFrame = (FrameLayout) findViewById(R.id.frameLayoutforhqbranch);
        years_frame = (FrameLayout) findViewById(R.id.frameLayoutforhqpassoutyear);

        edtLastName.addTextChangedListener(new BackgroundResetWatcher(edtLastName));
        // Strips every space from the first name as it is typed.
        edtFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    // The text is rewritten only when something was removed. setText fires this
                    // watcher again, and the second pass finds nothing to strip, which ends the
                    // loop. For example, "Ann Marie" becomes "AnnMarie" with the cursor at
                    // position 8.
                    String temp = charSequence.toString().replaceAll(" ", "");
                    if (!charSequence.toString().equals(temp)) {
                        temp = temp.trim();
                        edtFirstName.setText(temp);
                        edtFirstName.setSelection(temp.length());
                    }
                    edtFirstName.setBackgroundResource(R.drawable.edt_reg_back);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Replaces the empty list created above with the device's account emails, which become the
        // autocomplete suggestions for the email field.
        suggestions = AppUtils.getAccountEmails(this);
        // The version string sent as app_version in the registration body; logIn sends the same
        // literal on its own.
        appVersion = "2.8";

        showPasswordToggle = (CheckBox) findViewById(R.id.button_clear);
        showPasswordToggle.setOnCheckedChangeListener(this);

        MyApplication.getInstance().trackScreenView("Registration Screen", this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        edtMobileNumber.addTextChangedListener(new BackgroundResetWatcher(edtMobileNumber));

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int count, int after) {
                // A new adapter is built on every non-empty change. When the text becomes empty,
                // neither the adapter nor the background is touched.
                if (etEmail.getText().length() > 0) {
                    emailAdapter = new ArrayAdapter<>(ActivityRegStepOne.this, android.R.layout.simple_list_item_1, suggestions);
                    etEmail.setAdapter(emailAdapter);
                    etEmail.setBackgroundResource(R.drawable.edt_reg_back);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        edtLocation.addTextChangedListener(new BackgroundResetWatcher(edtLocation));
        edtQualification.addTextChangedListener(new BackgroundResetWatcher(edtQualification));
        edtHqBranch.addTextChangedListener(new BackgroundResetWatcher(edtHqBranch));
        edtHqPassoutYear.addTextChangedListener(new BackgroundResetWatcher(edtHqPassoutYear));
        edtSkills.addTextChangedListener(new BackgroundResetWatcher(edtSkills));

        // Extras from a login screen that sent the user here. Social login pre-fills name and
        // email; normal login only sets the banner text.
        boolean fromSocialLogin = intent.getBooleanExtra("fromSocialLogin", false);
        String socialLogin = intent.getStringExtra("socialMode");
        boolean normal_login = intent.getBooleanExtra("normal_login", false);

        if (fromSocialLogin) {
            rl_socialLogin.setVisibility(View.VISIBLE);
            textSocialLogin.setText("It looks like this is the first time you are using your " + socialLogin + " account to access Jobboard.example. So please register and connect your account with jobboard.example");
            String firstName = intent.getStringExtra("firstName");
            String lastName = intent.getStringExtra("lastName");
            String email = intent.getStringExtra("email");
            if (AppUtils.isNotEmpty(firstName)) {
                // The trimmed name still passes through the first-name watcher when it is set, so
                // any inner spaces are stripped too.
                firstName = firstName.trim();
                edtFirstName.setText(firstName);
                edtFirstName.setSelection(firstName.length());
            }
            if (AppUtils.isNotEmpty(lastName)) {
                edtLastName.setText(lastName);
            }
            if (AppUtils.isNotEmpty(email)) {
                etEmail.setText(email);
            }
        }
        // This branch changes only the banner text; rl_socialLogin's visibility is not set here.
        if (normal_login) {
            String normalText = intent.getStringExtra("email");
            textSocialLogin.setText("Your Email " + normalText + "Not found. Please register with us.");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Only the email field is handled, although the mobile field registers this listener too.
        // The stored value is neither trimmed nor lowercased, unlike in validate.
        if (v.getId() == R.id.edtusername && !hasFocus) {
            email = etEmail.getText().toString();
            // check for a valid email address.
            if (AppUtils.isNotEmpty(email) && Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$")
                    .matcher(email).matches()) {
                // The address is URL-encoded so characters such as '+' and '&' survive in the
                // query. The answer comes back in onResponse under flag 3333.
                String url = "https://api.jobboard.example/v0/check-exist/?mail=" + Uri.encode(email) + "&format=json";
                new LegacyApiRequest((Context) this, url, null, "GET", ResponseMode.Response, 3333).execute2();
            }
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Single entry point for every network answer. The spinner is cancelled first, an empty
        // response only shows a toast, and the flag picks the branch.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();

        if (!AppUtils.isNotEmpty(response)) {
            UiMessages.showToast(this, R.string.unknown_error);
            return;
        }

        switch (response.flags) {

            case 1111: // OTP sent to the mobile number
                // progressBar exists here because only showMobileNumberDialog sends this request,
                // and it assigns the bar first.
                progressBar.setVisibility(View.GONE);
                int success;
                try {
                    JSONObject jsonObject = new JSONObject(response.body);
                    String status = AppUtils.getString(jsonObject, "success");
                    // A missing or non-numeric "success" value falls to -1 through the catch
                    // block, which is then treated like any other failure.
                    success = Integer.parseInt(status);
                } catch (Exception e) {
                    success = -1;
                    AppLog.logMessage("" + e.toString(), false);
                }
                // Any success value other than 1 skips verification and opens step two. With
                // success 1 and otp "4821", the code is added and the dialog waits for input; with
                // success 1 and no readable OTP in an empty list, step two opens as well.
                if (success != 1)
                    proceedToNextRegPage();
                else {
                    if (AppUtils.isNotEmpty(getOTP(response.body)))
                        otpList.add(getOTP(response.body));
                    if (!AppUtils.isNotEmpty(otpList)) {
                        proceedToNextRegPage();
                    }
                }

                break;
            case 7777: // registration submitted
                try {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.cancel();
                    // A status code outside 200 to 299 shows an error toast, and nothing is saved.
                    if (!(response.code >= 200 && response.code <= 299)) {
                        UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                        return;
                    }
                    JSONObject jsonSubmit = new JSONObject(response.body);
                    // the auth token stays out of the log
                    JSONObject loggedResponse = new JSONObject(jsonSubmit.toString());
                    loggedResponse.remove("auth_token");
                    AppLog.logTrace("json repsonse", loggedResponse.toString());
                    int submitStatus = -1;
                    // Maps server "1" to 0, a new account that is saved, and "2" to 1, which opens
                    // the login popup. Any other value stays -1 and shows an error toast. A
                    // missing "success" key throws JSONException, which the catch below turns into
                    // the same toast.
                    switch (jsonSubmit.getString("success")) {
                        case "1":
                            submitStatus = 0;
                            break;
                        case "2":
                            submitStatus = 1;
                            break;
                    }

                    if (submitStatus == 0) {

                        // The auth token is required. Without it a toast with error code 5015 is
                        // shown and the profile is not saved.
                        String authToken = AppUtils.getString(jsonSubmit, "auth_token");
                        if (AppUtils.isNotEmpty(authToken))
                            PreferenceStore.open(getBaseContext(), "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putString("auth_token", authToken);
                        else {
                            UiMessages.showToast(getBaseContext(), "Something went wrong. Error Code:5015");
                            return;
                        }
                        // getString throws when uid is absent, and the catch below turns that into
                        // the unknown-error toast.
                        String uid = jsonSubmit.getString("uid");
                        String fwId = AppUtils.getString(jsonSubmit, "fw_id");
                        String profilePercentatge = AppUtils.getString(jsonSubmit, "profile_percentage");
                        if (AppUtils.isNotEmpty(profilePercentatge)) {
                            userDetails.profilePercentage = profilePercentatge;
                        }

                        userDetails.name = firstName;
                        // The last name is read from the view now, with all whitespace stripped
                        // but no capital added. For example, "de souza" is saved as "desouza".
                        userDetails.lastName = edtLastName.getText().toString().replaceAll("\\s", "");
                        userDetails.userId = uid;
                        userDetails.mobileNo = mobileNumber;
                        userDetails.email = email;
                        userDetails.regSteps = "8";
                        if (AppUtils.isNotEmpty(fwId)) {
                            userDetails.fwId = fwId;
                        }
                        userDetails.cityId = cityId;
                        userDetails.currentLocation = cityName;

                        // With no sub-location the profile stores id "0" and an empty name, which
                        // mirrors the "0" that makeApiCall sent.
                        if (!AppUtils.isNotEmpty(subLocationId)) {
                            userDetails.subcityId = "0";
                            userDetails.subcityName = "";
                        } else {
                            userDetails.subcityId = subLocationId;
                            userDetails.subcityName = subLocationName;
                        }
                        userDetails.hqCourseId = "" + courseId;
                        userDetails.hqCourseName = courseName;
                        // Course ids 38, 40, 41 and 42 save the email as unverified; every other
                        // course saves it as verified.
                        if (courseId == 38 || courseId == 40 || courseId == 41 || courseId == 42) {
                            userDetails.isEmailVerified = false;
                        } else {
                            userDetails.isEmailVerified = true;
                        }
                        // Branch id and name are kept only when the course's branchFlag required a
                        // branch; otherwise both are empty strings.
                        if (branchFlag == 1111 || branchFlag == 2222) {
                            userDetails.hqBranchId = "" + branchId;
                            userDetails.hqBranchName = branchName;
                        } else {
                            userDetails.hqBranchId = "";
                            userDetails.hqBranchName = "";
                        }
                        // Courses 40 and 42 store no passout year, matching validate, which does
                        // not ask for one, and makeApiCall, which sends "0".
                        if (courseId == 40 || courseId == 42) {
                            userDetails.hqYearPassout = null;
                        } else {
                            userDetails.hqYearPassout = passoutYear;
                        }
                        String skills = edtSkills.getText().toString();
                        if (AppUtils.isNotEmpty(skills))
                            userDetails.skills = skills;

                        MyApplication.getInstance().trackEvent("Registration Captured", "Registration Captured", "Registration Captured");
                        // The profile must be saved with userId and mobileNo before the OTP dialog
                        // opens, because the dialog requests an OTP at once and its submit handler
                        // reads both fields.
                        DataStoreOperations.saveUser(userDetails, getBaseContext());

                        showMobileNumberDialog();
                    } else if (submitStatus == 1) {
                        showLoginPopup();
                    } else {
                        UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                    }
                } catch (Exception e) {
                    AppLog.logMessage("" + e.toString(), false);
                    UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                }
                break;
            case 3333: // email already registered check
                // optBoolean returns false when the key is missing, so both a false value and an
                // absent key give 0 and open the login popup. An empty or unparsable body leaves
                // -1, and nothing happens.
                int duplicateMailCheck = -1;
                if (AppUtils.isNotEmpty(response.body)) {
                    try {
                        JSONObject mailJson = new JSONObject(response.body);
                        duplicateMailCheck = mailJson.optBoolean("duplicate_mail_check") ? 1 : 0;
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                        duplicateMailCheck = -1;
                    }
                }
                if (duplicateMailCheck == 0)
                    showLoginPopup();
                break;
            case 2222: // login
                if (AppUtils.isNotEmpty(response.body)) {
                    try {
                        JSONObject respobj = new JSONObject(response.body);
                        // The server code is remapped: "0" becomes 1 (email not found), "1"
                        // becomes 0 (success), "2" becomes 2 (wrong password), and anything else
                        // becomes -1, which reaches the error toast at the end.
                        String code = respobj.optString("success");
                        if (!AppUtils.isNotEmpty(code)) {
                            UiMessages.showToast(getBaseContext(), getString(R.string.unknown_error));
                            return;
                        }
                        int loginStatus;
                        switch (code) {

                            case "0":
                                loginStatus = 1;
                                break;

                            case "1":
                                loginStatus = 0;
                                break;

                            case "2":
                                loginStatus = 2;
                                break;

                            default:
                                loginStatus = -1;
                                break;
                        }

                        if (loginStatus == 1) {
                            UiMessages.showToast(this, "Email not found.");
                            return;
                        } else if (loginStatus == 2) {
                            UiMessages.showToast(this, "Incorrect Password");
                            return;
                        } else if (loginStatus == 0) {
                            String authToken = AppUtils.getString(respobj, "auth_token");
                            if (AppUtils.isNotEmpty(authToken)) {
                                // The token is stored before the profile is parsed, so it stays
                                // stored even if the account turns out to need activation.
                                PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").putString("auth_token", authToken);

                            } else {
                                UiMessages.showToast(this, getResources().getString(R.string.auth_token_error));
                                return;
                            }

                            JSONObject jsonObjcet = respobj.optJSONObject("data");
                            if (AppUtils.isNotEmpty(jsonObjcet)) {
                                JSONObject wrapper = new JSONObject();

                                // The parser is given the data nested under a "response" key.
                                // Without a data object, a successful login still ends in the
                                // error toast.
                                wrapper.put("response", jsonObjcet);
                                CandidateProfile candidateUserData = ApiUtils.parseProfile222(getBaseContext(), wrapper);
                                if (candidateUserData != null) {
                                    String registrationStatus = candidateUserData.hqRegistrationStatus;
                                    // Registration status "0" saves the user with regSteps "1" and
                                    // swaps the popup to the activate panel instead of going home;
                                    // the activate button then leads through activateAccount to
                                    // flag 4444.
                                    if (AppUtils.isNotEmpty(registrationStatus) && registrationStatus.equals("0")) {
                                        candidateUserData.regSteps = "1";
                                        FileManager.saveUser(candidateUserData, this);

                                        layoutLogIn.setVisibility(View.GONE);
                                        layoutActivate.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                }
                                if (loginDialog != null && loginDialog.isShowing()) {
                                    loginDialog.cancel();
                                }
                                Intent intent = new Intent(this, HomeActivityNew.class);
                                startActivity(intent);
                                finish();
                                return;
                            }
                        }
                        // Reached for an unknown code (-1) and for a successful login whose body
                        // has no data object.
                        UiMessages.showToast(getBaseContext(), getString(R.string.unknown_error));
                    } catch (JSONException e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }

                break;
            case 4444: // account activation
                // An invalid auth payload sends the user to the login screen and closes this one
                // before the status is checked. The status must then equal 1, and any non-empty
                // JSON body leads home.
                if (!ApiUtils.isAuthValid(response.body)) {
                    startActivity(ApiUtils.createLoginIntent(this));
                    finish();
                    return;
                }
                if (ApiUtils.parseResponseStatus(response) != 1) {
                    UiMessages.showToast(this, R.string.unknown_error);
                    return;
                }
                try {
                    JSONObject statusJson = new JSONObject(response.body);
                    if (AppUtils.isNotEmpty(statusJson)) {
                        Intent intent = new Intent(this, HomeActivityNew.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                    UiMessages.showToast(this, getString(R.string.unknown_error));
                }

                break;
            case 8888: // mobile number verified
                // Any response carrying this flag closes the OTP dialog and moves to step two.
                mobileVerifyDialog.cancel();
                UiMessages.showToast(this, "Successfully Verified OTP.");
                proceedToNextRegPage();
                break;
            case 6666: // OTP mail sent
                // This flag only shows a toast; no state changes.
                UiMessages.showToast(this, "Email Sent. Please Check and Enter OTP. ");
                break;
        }
    }

    @Override
    public void onUserSelect(Dialog dialog, Option option, FilterField filterUiAction, Option clickedList) {
        dialog.cancel();
        AppUtils.hideKeyboard(etPassword);

        if (filterUiAction == FilterField.Location) {
            cityName = option.name;
            cityId = option.id + "";
            edtLocation.setText(cityName);
            edtSubLocation.setText("");
            // Clearing the sub-location here keeps an id from the previous city from being sent
            // with the new one.
            subLocationId = null;

            // Sub-locations are read from the assets synchronously and filtered by the numeric
            // city id. A non-empty list opens the sub-location picker, whose choice comes back
            // into this method; an empty list hides the field.
            String jsonInput = AppUtils.readAssetFile("SubLocations.txt", getBaseContext());
            int id = Integer.parseInt(cityId);
            ArrayList<Option> list = ApiUtils.parseSubLocations(jsonInput, id);
            if (list != null && list.size() > 0) {
                DialogUtils.showFilterDialog(this, FilterField.SubLocation, list, this);
            } else {
                subLocationId = null;
                edtSubLocation.setVisibility(View.GONE);
            }
        } else if (filterUiAction == FilterField.SubLocation) {
            subLocationName = option.name;
            subLocationId = option.id + "";
            edtSubLocation.setVisibility(View.VISIBLE);
            edtSubLocation.setText(subLocationName);

        } else if (filterUiAction == FilterField.Qualifications) {
            clearFocus();
            courseName = option.name;
            courseId = option.id;
            qualificationType = option.code;
            edtQualification.setText(courseName);

            // The branch text is cleared because a branch chosen earlier belonged to the previous
            // course.
            edtHqBranch.setText("");
            // Two values for the chosen course are read from the cached courses data and combined
            // into branchFlag. 1111 and 2222 show the branch input, 3333 hides it and shows the
            // year input unless the course is 40 or 42, and any other value leaves both inputs as
            // they are.
            String collarType = AppUtils.extractJsonValue(dataCache, "collar_type", courseId);
            String branchMapFlag = AppUtils.extractJsonValue(dataCache, "branch_map_flag", courseId);
            branchFlag = ApiUtils.getLoginResultCode(collarType, branchMapFlag);
            switch (branchFlag) {
                case 1111:
                case 2222:
                    branchFrame.setVisibility(View.VISIBLE);
                    break;
                case 3333:
                    branchFrame.setVisibility(View.GONE);
                    if (courseId == 40 || courseId == 42) {
                        years_frame.setVisibility(View.GONE);
                        break;
                    }
                    years_frame.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public final void setYears() {
        // Builds a new year dialog on every call from the years array resource.
        // StepOneSpinnerListener, given this activity, handles a tapped year; the dialog is kept
        // in mDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_yearofpassout_career_tabs, null);
        listYears = (ListView) view.findViewById(R.id.listyears);
        builder.setCancelable(true);
        builder.setView(view);
        try {
            ArrayAdapter<CharSequence> listYearsArray = ArrayAdapter.createFromResource(this.getBaseContext(),
                    R.array.years, android.R.layout.simple_list_item_1);
            listYearsArray.setDropDownViewResource(android.R.layout.simple_list_item_1);
            listYears.setAdapter(listYearsArray);
            listYears.setSelection(0);
            listYears.setOnItemClickListener(new StepOneSpinnerListener(this));
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }

        mDialog = builder.create();
        mDialog.show();
    }

    public final void validate() {
        // Does nothing but show a toast when offline. Otherwise it captures the fields, runs the
        // checks in a fixed order, and stops at the first failure with an error background, a
        // snackbar and usually focus on that field. Only when every check passes does it call
        // makeApiCall.
        try {

            if (AppUtils.isNetworkAvailable(this)) {
                // All whitespace is removed from the first name, and the email is trimmed and
                // lowercased, so the values sent and saved can differ from what is on screen.
                firstName = edtFirstName.getText().toString().replaceAll("\\s", "");
                email = etEmail.getText().toString().trim().toLowerCase();
                password = etPassword.getText().toString().trim();
                mobileNumber = edtMobileNumber.getText().toString().trim();
                String qualification = edtQualification.getText().toString().trim();
                String location = edtLocation.getText().toString().trim();
                passoutYear = edtHqPassoutYear.getText().toString().trim();
                branchName = edtHqBranch.getText().toString().trim();
                String lName = edtLastName.getText().toString();
                String skills = edtSkills.getText().toString();

                if (!AppUtils.isNotEmpty(firstName)) {
                    edtFirstName.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Enter First Name");
                    edtFirstName.requestFocus();

                    return;
                } else if (!AppUtils.isNotEmpty(lName)) {
                    edtLastName.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Enter Last Name");
                    edtLastName.requestFocus();
                    return;
                } else if (!AppUtils.isNotEmpty(mobileNumber)) {
                    edtMobileNumber.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Enter Mobile Number");
                    edtMobileNumber.requestFocus();
                    return;
                } else if (mobileNumber.length() != 10) {
                    edtMobileNumber.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Mobile Number must be 10 digit");
                    edtMobileNumber.requestFocus();
                    return;
                } else if (AppUtils.isNotEmpty(mobileNumber) && mobileNumber.equals("9999999999")) {
                    DialogUtils.showAlertDialog(null, "Number 9999999999 is not accepted Please edit the number", this, "Ok", null);
                    return;
                } else if (!AppUtils.isNotEmpty(email)) {
                    etEmail.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Enter Email");
                    etEmail.requestFocus();
                    return;
                } else if (!Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$")
                        .matcher(email).matches()) {
                    etEmail.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Enter valid Email");
                    etEmail.requestFocus();
                    return;
                } else if (email.substring(email.indexOf("@"), email.length()).contains("jobboard.example")) {
                    etEmail.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Jobboard Email Not Accepted");
                    etEmail.requestFocus();
                    return;
                } else if (!AppUtils.isNotEmpty(password)) {
                    etPassword.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Enter Password");
                    etPassword.requestFocus();
                    return;
                } else if (AppUtils.isNotEmpty(password) && password.length() < 6) {
                    etPassword.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Minimum 6 characters password");
                    etPassword.requestFocus();
                    return;
                } else if (!AppUtils.isNotEmpty(location)) {
                    edtLocation.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Choose Location");
                    clearFocus();
                    return;
                } else if (!AppUtils.isNotEmpty(qualification)) {
                    edtQualification.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Enter HighestQualification");
                    return;
                } else if ((branchFlag == 1111 || branchFlag == 2222) && !AppUtils.isNotEmpty(branchName)) {
                    edtHqBranch.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Choose your branch of Study");
                    return;
                } else if (!(courseId == 40 || courseId == 42) && !AppUtils.isNotEmpty(passoutYear)) {
                    edtHqPassoutYear.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Choose Pass out year");
                    return;
                } else if (!AppUtils.isNotEmpty(skills)) {
                    edtSkills.setBackgroundResource(R.drawable.edt_reg_back_error);
                    UiMessages.showSnackbar(snackbarAnchor, "Please enter Skills");
                    return;
                }

                makeApiCall();


            } else {
                UiMessages.showToast(this, R.string.network_error);
            }
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    public final void makeApiCall() {

        if (AppUtils.isNetworkAvailable(this)) {
            try {
                JSONObject user = new JSONObject();
                JSONObject userAdditionalDetails = new JSONObject();
                String URL = "https://api.jobboard.example/v1/fresher-registration/";

                progressDialog.show();
                try {
                    // Referral values are copied when they are set. utm_medium is added only when
                    // the sources value is non-null, and a failure here is logged without stopping
                    // the request.
                    if (ReferalIntentReciever.UTM_SOURCES != null) {
                        user.put("utm_medium", ReferalIntentReciever.UTM_MEDIUM);
                        AppLog.logTrace("utmmedium", ReferalIntentReciever.UTM_MEDIUM);
                    }

                    if (ReferalIntentReciever.UTM_SOURCES != null) {
                        user.put("utm_src", ReferalIntentReciever.UTM_SOURCES);
                        user.put("src", ReferalIntentReciever.UTM_SOURCES);
                    }

                    if (ReferalIntentReciever.UTM_CAMPAIGN != null) {
                        user.put("utm_content", ReferalIntentReciever.UTM_CAMPAIGN);
                        AppLog.logTrace("utmcampaign", ReferalIntentReciever.UTM_CAMPAIGN);
                    }

                } catch (Exception e) {
                    AppLog.logMessage(e.toString() + "", false);
                }
                if (AppUtils.isNotEmpty(pushToken))
                    userAdditionalDetails.put("gcm_regid", pushToken);
                userAdditionalDetails.put("app_version", appVersion);
                // The creation time is sent in whole seconds since the epoch.
                userAdditionalDetails.put("app_created_time", System.currentTimeMillis() / 1000);
                userAdditionalDetails.put("english_commu_rating_by_user", "-1");
                userAdditionalDetails.put("skills", edtSkills.getText().toString());
                // The same password string is sent under both pass and encoded_pass.
                user.put("pass", password);
                user.put("encoded_pass", password);
                user.put("mail", email);
                user.put("profile_step_no", "0");
                user.put("user_reg_type", "2");
                // Capitalises the first letter; validate guarantees a non-empty name, so substring
                // cannot throw. For example, "anna" becomes "Anna", and the field keeps that value
                // for the profile onResponse saves.
                firstName = firstName.substring(0, 1).toUpperCase() + firstName.substring(1);
                String middleName = edtLastName.getText().toString();
                // The last name is sent only when it is non-empty and is capitalised the same way;
                // onResponse saves it without the capital but with whitespace stripped.
                if (AppUtils.isNotEmpty(middleName))
                    user.put("last_name", middleName.substring(0, 1).toUpperCase() + middleName.substring(1));
                user.put("first_name", firstName);
                user.put("mobile_no", mobileNumber);
                user.put("city_id", cityId);
                // state_id carries whatever ApiUtils.getCityNameById returns for cityId;
                // current_location repeats the city id.
                user.put("state_id", ApiUtils.getCityNameById(getBaseContext(), cityId));
                if (AppUtils.isNotEmpty(subLocationId)) {
                    user.put("current_sublocation_id", subLocationId);
                } else {
                    user.put("current_sublocation_id", "0");
                }
                user.put("current_location", cityId);
                user.put("hq_course_id", courseId);
                if (AppUtils.isNotEmpty(qualificationType)) {
                    user.put("hq_qualification_type", qualificationType);
                }
                if (branchFlag == 1111 || branchFlag == 2222) {
                    user.put("hq_branch_id", branchId);
                }
                // Courses that ask for a passout year send that year with month "05"; courses 40
                // and 42 send year "0" and month "0".
                String month = "0";
                if (!(courseId == 40 || courseId == 42)) {
                    user.put("hq_passout_year", passoutYear);
                    month = "05";
                } else {
                    user.put("hq_passout_year", "0");
                }
                user.put("hq_passout_month", month);

                JSONObject users = new JSONObject();
                users.put("users", user);
                users.put("mode", 2);
                users.put("mail_template", 3);
                users.put("users_additional_details", userAdditionalDetails);
                String jsonInput = users.toString();
                ApiRequest.Builder builder = new ApiRequest.Builder();
                builder.listener = this;
                builder.body = jsonInput;
                builder.flags = 7777;
                builder.url = URL;
                builder.method = "POST";
                new ApiRequest(builder).send();
                // The request is asynchronous, so this event is tracked before any answer arrives.
                MyApplication.getInstance().trackEvent("Registration Initiated", "Registration Initiated", "Registration Initiated");
            } catch (Exception e) {
                AppLog.logException(e);
            }
        } else {
            // Reached only if the network drops between validate's check and this one.
            UiMessages.showSnackbar(snackbarAnchor, getString(R.string.network_error));
        }
    }

    public final void clearFocus() {
        // The keyboard is hidden using the password field's window, then focus is cleared on the
        // five typed fields. The picker-driven fields are left alone.
        AppUtils.hideKeyboard(etPassword);
        clearFocusForView(edtFirstName);
        clearFocusForView(edtLastName);
        clearFocusForView(etEmail);
        clearFocusForView(etPassword);
        clearFocusForView(edtMobileNumber);
    }

    public final void clearFocusForView(EditText editText) {
        // setFocusableInTouchMode(true) makes the view focusable again, so the net effect is to
        // drop focus and hide the cursor. The touch listeners in onCreate bring the cursor back.
        editText.clearFocus();
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(true);
        editText.setCursorVisible(false);
    }

    public final void makeApiCallForOtp() {
        // Depends on showMobileNumberDialog having assigned progressBar. The mobile number is
        // appended to the query as typed, and the answer comes back under flag 1111.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        String URL = "https://api.jobboard.example/v0/send-otp/?mobile_no=" + mobileNumber;
        new LegacyApiRequest((Context) this, URL, "", "GET", ResponseMode.Response, 1111).execute2();
    }

    public final String getOTP(String response) {
        // Returns null when the body is not JSON or its otp value is empty; the 1111 branch calls
        // this twice, parsing the same body each time.
        try {

            JSONObject json = new JSONObject(response);
            String otp = AppUtils.getString(json, "otp");
            if (AppUtils.isNotEmpty(otp)) {
                return otp;
            }

        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppUtils.hideKeyboard(etPassword);
        // Any result other than OK is only logged, so a cancelled picker keeps the previous
        // values.
        if (resultCode != Activity.RESULT_OK) {
            AppLog.logTrace("onActivityResult()", "cancelled");
            return;
        }
        switch (requestCode) {
            case 2:
                try {
                    String branchname = data.getStringExtra("Branchname");
                    // branchId falls back to 0 when the extra is missing; an exception here is
                    // logged and leaves the fields partly updated.
                    branchId = data.getIntExtra("Branchvalue", 0);
                    edtHqBranch.setText(branchname);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;

            case 4:
                try {
                    cityName = data.getStringExtra("cityName");
                    cityId = data.getStringExtra("cityid");
                    subLocationName = data.getStringExtra("subcityname");
                    subLocationId = data.getStringExtra("subcityId");
                    edtLocation.setText(cityName);
                    // Sub-location id "0" means none, so the field is hidden; otherwise it is
                    // shown with the returned name.
                    if (subLocationId.equals("0")) {
                        edtSubLocation.setVisibility(View.GONE);
                    } else {
                        edtSubLocation.setVisibility(View.VISIBLE);
                        edtSubLocation.setText(subLocationName);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
            case 1235:
                try {
                    String selectedSkills = data.getStringExtra("skills");
                    // An empty result leaves the skills already entered unchanged.
                    if (AppUtils.isNotEmpty(selectedSkills))
                        edtSkills.setText(selectedSkills);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
        }
    }

    @Override
    public void onAlertDialogNegativeClick(androidx.appcompat.app.AlertDialog dialog2) {

    }

    @Override
    public void onAlertDialogPositiveClick(androidx.appcompat.app.AlertDialog dialog2) {
        dialog2.cancel();

    }

    @Override
    public void onBackPressed() {
        // Closes the registration screen directly instead of running the default back handling.
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Serves both show-password checkboxes. Checking one saves the current input type and
        // switches its field to visible text; unchecking restores the saved type and resets the
        // store to -1. Both checkboxes share one savedInputType.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.button_clear:
                    showPasswordToggle.setText("HIDE  ");
                    savedInputType = etPassword.getInputType();
                    AppUtils.setInputType(etPassword, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true);
                    break;

                case R.id.show_password:
                    loginShowPasswordToggle.setText("HIDE  ");
                    savedInputType = loginPassword.getInputType();
                    AppUtils.setInputType(loginPassword, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true);
                    break;
            }
        } else {
            switch (buttonView.getId()) {
                case R.id.button_clear:
                    showPasswordToggle.setText("SHOW");
                    AppUtils.setInputType(etPassword, savedInputType, true);
                    savedInputType = -1;
                    break;
                case R.id.show_password:
                    loginShowPasswordToggle.setText("SHOW");
                    AppUtils.setInputType(loginPassword, savedInputType, true);
                    savedInputType = -1;
                    break;
            }

        }
    }


    @Override
    public void onDataLoaded(String assetDataFileName, String assetData) {
        // Routes the asynchronously loaded asset text by its file name after cancelling the
        // spinner shown by onClick.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.cancel();

        switch (assetDataFileName) {
            case "Courses.txt":
                // The raw courses text is cached for onUserSelect's lookups, and the picker opens
                // only when the parsed list is not empty.
                dataCache = assetData;
                ArrayList<Option> list = ApiUtils.buildCourseList(dataCache, false);
                if (AppUtils.isNotEmpty(list)) {
                    DialogUtils.showLocationPicker(this, FilterField.Qualifications, list, this);
                }
                break;
            case "Cities.txt":
                // The city picker always opens, even for an empty list, and its choice returns to
                // onUserSelect as Location.
                list = ApiUtils.getCityList(assetData);
                DialogUtils.showFilterDialog(this, FilterField.Location, list, this);
                break;
        }
    }

    @Override
    public void onNewToken(String token) {
        pushToken = token;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Press-and-hold reveal: a press saves the type and shows the text, and a release or
        // cancel restores it. Returning false lets the touch continue to other handlers.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                savedInputType = etPassword.getInputType();
                setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, true, view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setInputType(savedInputType, true, view);
                savedInputType = -1;
        }

        return false;
    }

    public final void proceedToNextRegPage() {
        // Forwards the entry point and job id unchanged, then finishes so that back from step two
        // does not return here.
        Intent intent = new Intent(ActivityRegStepOne.this, ActivityRegTwo.class);
        intent.putExtra("from", entryPoint);
        intent.putExtra("job_id", jobId);
        startActivity(intent);
        finish();
    }

    public final void setInputType(int inputType, boolean selectionNeeded, View v) {
        // The selection is read before the input type changes and put back afterwards, because
        // changing the type can move the cursor. A view with any other id changes nothing.
        int selStart = -1, selEnd = -1;
        switch (v.getId()) {
            case R.id.button_clear:
                if (selectionNeeded) {
                    selStart = etPassword.getSelectionStart();
                    selEnd = etPassword.getSelectionEnd();
                }
                etPassword.setInputType(inputType);
                break;
            case R.id.show_password:
                if (selectionNeeded) {
                    selStart = loginPassword.getSelectionStart();
                    selEnd = loginPassword.getSelectionEnd();
                }
                loginPassword.setInputType(inputType);
                break;
        }

        switch (v.getId()) {
            case R.id.button_clear:
                etPassword.setInputType(inputType);
                if (selectionNeeded) {
                    try {
                        etPassword.setSelection(selStart, selEnd);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                break;
            case R.id.show_password:
                loginPassword.setInputType(inputType);
                if (selectionNeeded) {
                    try {
                        loginPassword.setSelection(selStart, selEnd);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                break;
        }

    }

    // Asks the server to activate the account of an already registered user.
    private void activateAccount() {
        // The login popup is closed first. The request body is {"users": {"status": "1"}}, built
        // by ApiUtils.buildPostRequest with flag 4444; when the builder returns null, nothing is
        // sent.
        try {
            if (loginDialog != null && loginDialog.isShowing())
                loginDialog.cancel();
            progressDialog.show();

            JSONObject userData = new JSONObject();
            JSONObject users = new JSONObject();
            users.put("status", "1");
            userData.put("users", users);
            LegacyApiRequest request = ApiUtils.buildPostRequest(null, this, userData, ResponseMode.Response, 4444, 2549, userDetails);
            if (request != null) {
                request.execute2();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public final void showLoginPopup() {
        // A new popup is built on every call. loginPassword, layoutLogIn, layoutActivate,
        // loginShowPasswordToggle and loginDialog are reassigned, so logIn, the 2222 response and
        // the toggle always work on the most recent popup.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View loginView = inflater.inflate(R.layout.layout_login_pop_up, null, false);

        final Toolbar toolbar = (Toolbar) loginView.findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Login.");
        TextView tvAccountCreated = (TextView) loginView.findViewById(R.id.temp_1);
        tvAccountCreated.setVisibility(View.GONE);
        layoutLogIn = (LinearLayout) loginView.findViewById(R.id.layout_log_in);
        layoutActivate = (LinearLayout) loginView.findViewById(R.id.layout_activate);
        layoutActivate.setVisibility(View.GONE);

        Button btnActivate = (Button) loginView.findViewById(R.id.id_b_activate);
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    activateAccount();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            }
        });

        TextView newUser = (TextView) loginView.findViewById(R.id.new_user);
        newUser.setVisibility(View.INVISIBLE);
        loginPassword = (EditText) loginView.findViewById(R.id.password);
        EditText mail = (EditText) loginView.findViewById(R.id.mail);
        Button submit = (Button) loginView.findViewById(R.id.submit);
        TextView forgotPassword = (TextView) loginView.findViewById(R.id.forgot_password);
        loginShowPasswordToggle = (CheckBox) loginView.findViewById(R.id.show_password);
        loginShowPasswordToggle.setOnCheckedChangeListener(this);
        TextView tvInfo = (TextView) loginView.findViewById(R.id.tv_info);
        ImageView ivClose = (ImageView) loginView.findViewById(R.id.close);
        ivClose.setOnClickListener(this);
        // With a known email, the mail input is hidden and a message shows the address. logIn
        // always sends the activity's email field; this popup's mail input is never read.
        if (AppUtils.isNotEmpty(email)) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(email + " is already Registered with us. Enter password to Login.");
            mail.setVisibility(View.GONE);
        } else
            tvInfo.setVisibility(View.GONE);
        // Submit, close and forgot-password clicks go to this activity's onClick, which dispatches
        // them by view id.
        submit.setOnClickListener(this);
        forgotPassword.setOnClickListener(this);
        dialogBuilder.setView(loginView);
        loginDialog = dialogBuilder.create();
        loginDialog.show();

    }

    /**
     * Logs in the already registered user with the password entered in the login popup.
     */
    public final void logIn() {
        String password = loginPassword.getText().toString();
        // An empty password only shows a toast. A password shorter than 6 characters also gets the
        // error background, which the popup field has no watcher to reset.
        if (!AppUtils.isNotEmpty(password)) {
            UiMessages.showToast(this, "Please enter password.");
            return;
        } else if (password.length() < 6) {
            loginPassword.setBackgroundResource(R.drawable.edt_reg_back_error);
            UiMessages.showSnackbar(snackbarAnchor, "Minimum 6 characters password");
            return;
        }
        try {
            JSONObject users = new JSONObject();
            users.put("mode", 2);
            users.put("mail", email);
            users.put("password", password);

            // Referral values are added the same way as in registration; utm_medium is again gated
            // on the sources value.
            if (ReferalIntentReciever.UTM_SOURCES != null)
                users.put("utm_medium", ReferalIntentReciever.UTM_MEDIUM);

            if (ReferalIntentReciever.UTM_SOURCES != null) {
                users.put("utm_src", ReferalIntentReciever.UTM_SOURCES);
            }
            if (ReferalIntentReciever.UTM_CAMPAIGN != null)
                users.put("utm_content", ReferalIntentReciever.UTM_CAMPAIGN);

            if (AppUtils.isNotEmpty(pushToken)) {
                users.put("gcm_regid", pushToken);
            }
            users.put("app_version", "2.8");

            // A stored logged_out flag that is true sends src "app"; otherwise src is
            // "app_install".
            boolean uninstall = PreferenceStore.open(this, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY").getBoolean("logged_out", false);
            String src = uninstall ? "app" : "app_install";
            users.put("src", src);
            AppLog.logTrace("tracking", "tracking" + ReferalIntentReciever.UTM_SOURCES + ReferalIntentReciever.UTM_CAMPAIGN + ReferalIntentReciever.UTM_MEDIUM);
            String jsonInput = users.toString();
            progressDialog.show();
            // The login is sent with PUT, and the answer returns to onResponse under flag 2222.
            new LegacyApiRequest((Context) this, "https://api.jobboard.example/v6/login_v3_response/", jsonInput, "PUT", ResponseMode.Response, 2222).execute2();
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    /**
     * An inner text watcher that restores the normal background of its one target field after
     * every change, clearing validate's error highlight.
     */
    public class BackgroundResetWatcher implements TextWatcher {
        public EditText target;

        public BackgroundResetWatcher(EditText target) {
            this.target = target;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            target.setBackgroundResource(R.drawable.edt_reg_back);
        }
    }

    public final void showMobileNumberDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        View mobileOtpVerification = inflater.inflate(R.layout.layout_mobile_verify, null, false);

        final LinearLayout layoutOtp = (LinearLayout) mobileOtpVerification.findViewById(R.id.id_ll_otp);
        Button btnSendOtp = (Button) mobileOtpVerification.findViewById(R.id.id_b_send_otp);
        Button btnSubmitOtp = (Button) mobileOtpVerification.findViewById(R.id.id_iv_submit);
        Button btnEditNumber = (Button) mobileOtpVerification.findViewById(R.id.id_b_edit_no);
        edtOtp = (EditText) mobileOtpVerification.findViewById(R.id.id_et_otp);

        // The edit-number button is hidden, so its cancel handler runs only if it becomes visible.
        btnEditNumber.setVisibility(View.GONE);
        progressBar = (ProgressBar) mobileOtpVerification.findViewById(R.id.id_progress_bar);
        progressBar.setVisibility(View.GONE);

        layoutOtp.setVisibility(View.VISIBLE);
        makeApiCallForOtp();


        btnSendOtp.setOnClickListener(view -> {
            layoutOtp.setVisibility(View.VISIBLE);
            btnSendOtp.setVisibility(View.GONE);
            makeApiCallForOtp();
        });
        btnSubmitOtp.setOnClickListener(view -> {
            String otp = edtOtp.getText().toString();

            if (!AppUtils.isNotEmpty(otp)) {
                UiMessages.showToast(getBaseContext(), "Please enter OTP.");
                return;
            }
            // With no OTP ever received, submitting any non-empty code skips verification and
            // opens step two.
            if (!AppUtils.isNotEmpty(otpList)) {
                proceedToNextRegPage();
                return;
            }
            // A code matching any received OTP posts mobile_verify 1 for the user id saved at
            // submit, and the 8888 response then closes the dialog; any other code only shows a
            // toast.
            if (otpList.contains(otp)) {
                String url = "https://api.jobboard.example/v1/updating-user-mobile-email/" + userDetails.userId + "/";
                try {
                    JSONObject params = new JSONObject();
                    params.put("mobile_no", userDetails.mobileNo);
                    params.put("mobile_verify", 1);
                    String body = params.toString();
                    progressDialog.show();
                    ApiRequest.Builder builder = new ApiRequest.Builder();
                    builder.listener = this;
                    builder.body = body;
                    builder.flags = 8888;
                    builder.url = url;
                    builder.method = "POST";
                    new ApiRequest(builder).send();
                } catch (Exception e) {
                    AppLog.logException(e);
                }
            } else
                UiMessages.showToast(getBaseContext(), "Entered OTP didn't match.");

        });
        btnEditNumber.setOnClickListener(v -> {
            mobileVerifyDialog.cancel();


        });
        // The dialog's content is replaced on each call, so only the latest layout's buttons and
        // fields are live.
        mobileVerifyDialog.setContentView(mobileOtpVerification);
        mobileVerifyDialog.show();

    }

}
