/*
 * Lets the user edit the 10th and optional 12th schooling details of the stored candidate profile,
 * then either sends them to the server or returns them to the calling screen. onCreate loads the
 * profile, fills the form, attaches text watchers that recheck marks and clear error highlights,
 * and starts a token fetch whose result arrives in onNewToken. Pressing save runs the chained
 * checks in onClick, which end in startposttoserver. That method either returns the values as an
 * activity result in mandatory mode, or shows the progress dialog and calls
 * makeSaveProfileApiCall. The server's answer reaches onResponse, which writes the values captured
 * when save was pressed back into the profile and stores it locally.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.model2.AlertDialogListener;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.api.ApiUtils;
import app.api.DialogUtils;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import push.notify.TokenFetcher;
import push.notify.TokenListener;
import common.util.AppUtils;
import support.crash.CrashReporter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Serves as its own click listener for the save button and both year fields, as the alert callback
 * for the dialogs it raises, as the listener for the save request, and as the receiver of the push
 * token.
 */
public class ActivitySchoolCollegeEdit extends AppCompatActivity implements View.OnClickListener, AlertDialogListener, ResponseListener, TokenListener {

    public static final String TAG = ActivitySchoolCollegeEdit.class.getSimpleName();
    public EditText tenthMarksField;
    /**
     * Loaded once in onCreate. It supplies the starting form values and the highest-qualification
     * year and name used in validation, and onResponse changes and saves it.
     */
    public CandidateProfile userProfile;
    public EditText twelfthMarksField;
    public Spinner tenthMarkTypeSpinner;
    public Spinner twelfthMarkTypeSpinner;
    public AutoCompleteTextView twelfthSchoolField;
    public AutoCompleteTextView twelfthBoardField;
    public AutoCompleteTextView tenthPassoutYearField;
    public AutoCompleteTextView twelfthPassoutYearField;
    /**
     * The yes/no choice of whether 12th details are given. Its checked id decides layout
     * visibility, which checks run and which keys are sent.
     */
    public RadioGroup markTypeRadioGroup;
    public LinearLayout layout12th;
    /**
     * This field and yearsList are replaced each time a year picker opens. The item click
     * listeners read them when tapped, so they always act on the picker opened most recently.
     */
    public AlertDialog dialog;
    public ListView yearsList;
    /**
     * These String fields are filled only in the save branch of onClick, trimmed except the two
     * years. The check methods, startposttoserver, makeSaveProfileApiCall and onResponse read them
     * later, so they reflect the form as it was when save was pressed.
     */
    public String tenthSchool;
    public String tenthMarks;
    public String tenthBoard;
    public String twelfthSchool;
    public String twelfthMarks;
    public String tenthPassoutYear;
    public String twelfthBoard;
    public String twelfthPassoutYear;

    public AutoCompleteTextView tenthBoardField;
    public AutoCompleteTextView tenthSchoolField;

    public ProgressDialog progressDialog;
    /**
     * Set asynchronously by onNewToken. It stays null until a token arrives, and the
     * mandatory-screen result then leaves it out.
     */
    public String gcmToken;
    /**
     * Read once from the launching intent and false by default. When true, save returns the data
     * to the caller instead of calling the server.
     */
    public boolean isMandatoryScreen;
    public View snackbarAnchor;
    /**
     * Holds the same trimmed text as tenthMarks, and checkTenValues parses this copy.
     */
    public String tenthMarksRaw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created up front and made non-cancelable so the back button does not close it while a
        // save request is pending. onResponse cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        isMandatoryScreen = getIntent().getBooleanExtra("isItMandatoryFieldScreen", false);
        setContentView(R.layout.activity_school_edit);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Primary Education");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);

        // The profile is used below without a null check, so a stored user must exist when this
        // screen opens.
        userProfile = DataStoreOperations.loadUser(this);


        markTypeRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        layout12th = (LinearLayout) findViewById(R.id.layout_12th);
        // The first state of the 12th section follows the stored flag. The switch on the course id
        // further down can still hide the section.
        if (userProfile.hasTwelfth) {
            markTypeRadioGroup.check(R.id.chkyes);
            layout12th.setVisibility(View.VISIBLE);
        } else {
            markTypeRadioGroup.check(R.id.chkno);
            layout12th.setVisibility(View.GONE);
        }
        // Only visibility changes here. Typed 12th values stay in their fields, and onClick
        // decides from the checked id whether to validate and send them.
        markTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.chkno) {
                    layout12th.setVisibility(View.GONE);
                } else {
                    layout12th.setVisibility(View.VISIBLE);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        snackbarAnchor = findViewById(R.id.snackbarPosition);
        tenthMarkTypeSpinner = (Spinner) findViewById(R.id.spinnerXmarkstype);
        twelfthMarkTypeSpinner = (Spinner) findViewById(R.id.spinnerXIImarkstype);
        tenthMarksField = (EditText) findViewById(R.id.edtXmarks);
        twelfthMarksField = (EditText) findViewById(R.id.edtXIImarks);
        tenthSchoolField = (AutoCompleteTextView) findViewById(R.id.edtXSchool);
        tenthBoardField = (AutoCompleteTextView) findViewById(R.id.edtXboard);
        twelfthSchoolField = (AutoCompleteTextView) findViewById(R.id.edtXIISchool);
        twelfthBoardField = (AutoCompleteTextView) findViewById(R.id.edtXIIboard);
        tenthPassoutYearField = (AutoCompleteTextView) findViewById(R.id.edtXpassoutyear);
        twelfthPassoutYearField = (AutoCompleteTextView) findViewById(R.id.edtXIIpassoutyear);
        // Tapping either year field opens the list picker that onClick builds.
        tenthPassoutYearField.setOnClickListener(this);
        twelfthPassoutYearField.setOnClickListener(this);
        Button save = (Button) findViewById(R.id.btnstep2);
        save.setOnClickListener(this);

        // Index 0 is "Percentage" and index 1 is "CGPA". Stored mark types are these indices:
        // onCreate restores them with setSelection, and onResponse saves them from
        // getSelectedItemId, which for an ArrayAdapter equals the position.
        ArrayList<String> degreetypeid = new ArrayList<>();
        degreetypeid.add("Percentage");
        degreetypeid.add("CGPA");
        // Requests the token now so it has time to arrive before save. The result comes back
        // through onNewToken.
        new TokenFetcher(this, this).fetchToken();

        // Overrides getView to set the text colour of the closed spinner. Drop-down rows use the
        // plain layout.
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(getBaseContext(),
                R.layout.spinner_text, degreetypeid) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                v.setTextColor(getResources().getColor(R.color.black1));
                return v;
            }
        };

        adp1.setDropDownViewResource(R.layout.spinner_text);

        final ArrayAdapter<String> adp2 = new ArrayAdapter<String>(getBaseContext(),
                R.layout.spinner_text, degreetypeid) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = (TextView) super.getView(position, convertView, parent);
                return v;
            }
        };

        // Both spinners share one adapter, so they offer the same two choices in the same order.
        tenthMarkTypeSpinner.setAdapter(adp1);
        twelfthMarkTypeSpinner.setAdapter(adp1);
        tenthMarksField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validation waits for at least two characters so the first digit of a valid mark
                // is not rejected. For example, "8" is left alone, "85" passes and "25" is
                // cleared. Clearing the text runs this watcher again with length zero, which skips
                // the check. The background reset removes any error highlight from a failed save.
                if(tenthMarksField.getText().length() > 1){
                    checkMarksForValidation(s.toString(),tenthMarkTypeSpinner.getSelectedItem().toString());
                    tenthMarksField.setBackgroundResource(R.drawable.edt_reg_back);
                }
            }
        });
        // This watcher and the later school, board and year watchers only restore the normal
        // background, undoing the error highlight that a failed save put on that field.
        tenthSchoolField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tenthSchoolField.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });
        tenthPassoutYearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                tenthPassoutYearField.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });
        tenthBoardField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tenthBoardField.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });
        twelfthMarksField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Follows the same two-character rule as the 10th marks. An out-of-range value
                // clears the field: as a percentage, "2" is left alone while "25" is wiped.
                if(twelfthMarksField.getText().length() > 1) {
                    checkTwelfthMarksForValidation(s.toString(),twelfthMarkTypeSpinner.getSelectedItem().toString());
                    twelfthMarksField.setBackgroundResource(R.drawable.edt_reg_back);
                }
            }
        });
        twelfthPassoutYearField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                twelfthPassoutYearField.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });
        twelfthSchoolField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                twelfthSchoolField.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });
        twelfthBoardField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                twelfthBoardField.setBackgroundResource(R.drawable.edt_reg_back);
            }
        });


        // Filling happens after the watchers are attached, so setting the stored marks runs the
        // range check against the mark type selected just before.
        try {
            String keycourse_id = userProfile.hqCourseId;
            if (AppUtils.isNotEmpty(keycourse_id)) {
                // A course id of "38" hides the 12th section whatever the radio choice, though the
                // radio button keeps the state set from the stored flag. Any other id shows the
                // section only if the profile records a 12th. An empty id leaves the earlier
                // visibility.
                switch (keycourse_id) {
                    case "38":

                        layout12th.setVisibility(View.GONE);
                        break;
                    default:
                        if ((userProfile.hasTwelfth)) {

                            layout12th.setVisibility(View.VISIBLE);

                        }
                        break;
                }
            }
            String mark_type10 = userProfile.xMarksType;

            String mark_type12 = userProfile.xiiMarksType;

            // A result of -1 leaves that spinner on its first entry, Percentage.
            int mark_type_tentcmpt = AppUtils.toInt(mark_type10);
            int mark_type_twelvecmpt = AppUtils.toInt(mark_type12);
            if (mark_type_tentcmpt != -1) {

                tenthMarkTypeSpinner.setSelection(mark_type_tentcmpt);
            }
            if (mark_type_twelvecmpt != -1) {

                twelfthMarkTypeSpinner.setSelection(mark_type_twelvecmpt);
            }
            tenthMarksField.setText(userProfile.tenthMarks);
            String xth_passout_year = userProfile.tenthYearOfPassout;
            // A stored year of "0" counts as no year. The field stays blank and save then asks for
            // one.
            if (AppUtils.isNotEmpty(xth_passout_year)) {

                if (!xth_passout_year.equals("0")) {
                    tenthPassoutYearField.setText(xth_passout_year);
                }
            }
            tenthSchoolField.setText(userProfile.xSchoolName);


            tenthBoardField.setText(userProfile.xBoardName);

            twelfthMarksField.setText(userProfile.twelveMarks);

            String xIIth_passout_year = userProfile.twelveYearOfPassout;

            if (AppUtils.isNotEmpty(xIIth_passout_year)) {

                if (!xIIth_passout_year.equals("0")) {
                    twelfthPassoutYearField.setText(xIIth_passout_year);
                }
            }
            twelfthSchoolField.setText(userProfile.xiiSchoolName);

            twelfthBoardField.setText(userProfile.xiiBoardName);
        } catch (Exception e) {
            AppLog.logException(e);
        }

    }

    @Override
    public void onClick(View v) {
        // Three views share this handler: the two year fields open a picker, and the save button
        // runs validation.
        switch (v.getId()) {

            // loadyears fills the picker's list before the dialog exists. Its item listener only
            // dismisses the dialog on a later tap, by which time the dialog field has been
            // assigned below.
            case R.id.edtXpassoutyear:
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    LayoutInflater li = getLayoutInflater();
                    View customView = li.inflate(R.layout.activity_yearofpassout_career_tabs, null);
                    yearsList = (ListView) customView.findViewById(R.id.listyears);
                    alertDialog.setCancelable(true);
                    alertDialog.setView(customView);
                    loadyears();
                    dialog = alertDialog.create();
                    dialog.show();
                } catch (Exception e) {
                    CrashReporter.report(e, CrashReporter.buildMessage(""), false);
                }

                break;
            case R.id.edtXIIpassoutyear:
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    LayoutInflater li = getLayoutInflater();
                    View customView = li.inflate(R.layout.activity_yearofpassout_career_tabs, null);
                    yearsList = (ListView) customView.findViewById(R.id.listyears);
                    alertDialog.setCancelable(true);
                    alertDialog.setView(customView);
                    loadXIIyears();
                    dialog = alertDialog.create();
                    dialog.show();
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                break;
            case R.id.btnstep2:
                try {


                    // Captures every input into the fields before any check runs, because the
                    // checks and the later request read those fields, not the widgets.
                    tenthMarksRaw = tenthMarksField.getText().toString().trim();
                    tenthMarks = tenthMarksField.getText().toString().trim();
                    twelfthMarks = twelfthMarksField.getText().toString().trim();
                    tenthSchool = tenthSchoolField.getText().toString().trim();
                    tenthBoard = tenthBoardField.getText().toString().trim();
                    twelfthSchool = twelfthSchoolField.getText().toString().trim();
                    twelfthBoard = twelfthBoardField.getText().toString().trim();
                    tenthPassoutYear = tenthPassoutYearField.getText().toString();
                    twelfthPassoutYear = twelfthPassoutYearField.getText().toString();
                    // Checks run top to bottom and stop at the first failure. The failing field is
                    // highlighted and one message is shown, and startposttoserver runs only when
                    // every check passes.
                    if (!AppUtils.isNetworkAvailable(this)) {
                        UiMessages.showToast(this, R.string.network_error);
                    } else if (markTypeRadioGroup.getCheckedRadioButtonId() == R.id.chkyes) {

                        if (!AppUtils.isNotEmpty(twelfthMarks)) {
                            twelfthMarksField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 12th Marks");
                        } else if (!AppUtils.isNotEmpty(twelfthPassoutYear)) {
                            twelfthPassoutYearField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 12th pass out year");
                        } else if (!validateDate(twelfthPassoutYear, userProfile.hqYearPassout)) {
                            DialogUtils.showAlertDialog(null, "Pass out year should be less than Highest Qualification: \n\n Your Highest Qualification is: " + userProfile.hqCourseName + "\n\n Pass Out Year is: " + userProfile.hqYearPassout, this, "Ok", null);
                        } else if (!AppUtils.isNotEmpty(twelfthSchool)) {
                            twelfthSchoolField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 12th School Name");
                        } else if (!AppUtils.hasNoSpecialChars(twelfthSchool)) {
                            twelfthSchoolField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, getString(R.string.special_char));
                        } else if (!AppUtils.isNotEmpty(twelfthBoard)) {
                            twelfthBoardField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 12th Board Name");
                        } else if (!AppUtils.hasNoSpecialChars(twelfthBoard)) {
                            twelfthBoardField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, getString(R.string.special_char));
                        } else if (!AppUtils.isNotEmpty(tenthMarks)) {
                            tenthMarksField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 10th marks");
                        } else if (!AppUtils.isNotEmpty(tenthPassoutYear) || tenthPassoutYear.length() < 4) {
                            tenthPassoutYearField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 10th Pass out year");
                        } else if (!(markTypeRadioGroup.getCheckedRadioButtonId() == R.id.chkyes) || validateDate(tenthPassoutYear, twelfthPassoutYear)) {
                            if (!AppUtils.isNotEmpty(tenthSchool)) {
                                tenthSchoolField.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarAnchor, "Enter 10th School Name");
                            } else if (!AppUtils.hasNoSpecialChars(tenthSchool)) {
                                tenthSchoolField.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarAnchor, getString(R.string.special_char));
                            } else if (!AppUtils.isNotEmpty(tenthBoard)) {
                                tenthBoardField.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarAnchor, "Enter 10th Board Name");
                            } else if (!AppUtils.hasNoSpecialChars(tenthBoard)) {
                                tenthBoardField.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarAnchor, getString(R.string.special_char));
                            } else {
                                // Both ranges are checked here: the 10th through checkTenValues
                                // and the 12th through check12Values, each with strict bounds.
                                if (markTypeRadioGroup.getCheckedRadioButtonId() != R.id.chkyes || (checkTenValues() && check12Values())) {
                                    startposttoserver();
                                } else {
                                    UiMessages.showSnackbar(snackbarAnchor, "Please check marks");
                                }
                            }
                        } else {
                            DialogUtils.showAlertDialog(null, getString(R.string.school_12_validation), this, "Ok", null);
                        }

                    } else if (!AppUtils.isNotEmpty(tenthMarks)) {
                        tenthMarksField.setBackgroundResource(R.drawable.edt_reg_back_error);
                        UiMessages.showSnackbar(snackbarAnchor, "Enter 10th marks");
                    } else if (!AppUtils.isNotEmpty(tenthPassoutYear) || tenthPassoutYear.length() < 4) {
                        tenthPassoutYearField.setBackgroundResource(R.drawable.edt_reg_back_error);
                        UiMessages.showSnackbar(snackbarAnchor, "Enter 10th Pass out year");
                    } else if (!(markTypeRadioGroup.getCheckedRadioButtonId() == R.id.chkyes) || validateDate(tenthPassoutYear, twelfthPassoutYear)) {
                        if (!AppUtils.isNotEmpty(tenthSchool)) {
                            tenthSchoolField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 10th School Name");
                        } else if (!AppUtils.hasNoSpecialChars(tenthSchool)) {
                            tenthSchoolField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, getString(R.string.special_char));
                        } else if (!AppUtils.isNotEmpty(tenthBoard)) {
                            tenthBoardField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, "Enter 10th Board Name");
                        } else if (!AppUtils.hasNoSpecialChars(tenthBoard)) {
                            tenthBoardField.setBackgroundResource(R.drawable.edt_reg_back_error);
                            UiMessages.showSnackbar(snackbarAnchor, getString(R.string.special_char));
                        } else {
                            if (checkTenValues()) {
                                startposttoserver();
                            } else {
                                UiMessages.showSnackbar(snackbarAnchor, "Please check marks");
                            }
                        }
                    } else {
                        DialogUtils.showAlertDialog(null, getString(R.string.school_12_validation), this, "Ok", null);
                    }

                } catch (Exception e) {
                    // An error during the checks, such as no spinner selection, is reported and
                    // nothing is saved.
                    CrashReporter.report(e, CrashReporter.buildMessage(""), false);
                }

                break;

        }

    }

    /**
     * Builds the nested JSON payload from the captured fields and sends it asynchronously, and the
     * answer arrives in onResponse. The pass-out month is always "5". xiith_skip_flag is "0" when
     * the 12th keys are included and "1" when they are not.
     */
    public final void makeSaveProfileApiCall() {
        try {
            JSONObject userSchoolDetails = new JSONObject();
            userSchoolDetails.put("xth_marks", tenthMarks);
            userSchoolDetails.put("xth_passout_month", "5");
            userSchoolDetails.put("xth_passout_year", tenthPassoutYear);
            userSchoolDetails.put("xth_school_name", tenthSchool);
            userSchoolDetails.put("xth_board_name", tenthBoard);
            userSchoolDetails.put("xth_mark_type", tenthMarkTypeSpinner.getSelectedItem().toString());
            if (markTypeRadioGroup.getCheckedRadioButtonId() == R.id.chkyes) {
                userSchoolDetails.put("xiith_mark_type", twelfthMarkTypeSpinner.getSelectedItem().toString());
                userSchoolDetails.put("xiith_marks", twelfthMarks);
                userSchoolDetails.put("xiith_passout_month", "5");
                userSchoolDetails.put("xiith_passout_year", twelfthPassoutYear);
                userSchoolDetails.put("xiith_school_name", twelfthSchool);
                userSchoolDetails.put("xiith_board_name", twelfthBoard);
                userSchoolDetails.put("xiith_skip_flag", "0");
            } else {
                userSchoolDetails.put("xiith_skip_flag", "1");
            }
            JSONObject postData = new JSONObject();
            postData.put("users_school_details", userSchoolDetails);
            // The extra "users" object with threshold "1" is added only when ApiUtils judges the
            // profile complete.
            if (ApiUtils.isProfileComplete(userProfile)) {
                JSONObject userData = new JSONObject();
                userData.put("threshold", "1");
                postData.put("users", userData);
            }
            String postDataString = postData.toString();
            // ApiUtils wraps the payload together with the user id before the request is built.
            JSONObject jsonRequest = ApiUtils.buildAuthRequestBody(postData, getBaseContext(), userProfile.userId, 2549);
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.listener = this;
            builder.body = jsonRequest.toString();
            builder.flags = 2343;
            builder.url = "https://api.jobportal.example/v1/api-endpoint/";
            builder.method = "POST";
            new ApiRequest(builder).send();
        } catch (Exception e) {
            // A failure while building or sending is logged, and no request goes out.
            AppLog.logException(e);
        }

    }

    /**
     * Parses the captured 12th marks and applies strict bounds by type: Percentage must be above
     * 30 and below 100, CGPA above 3 and below 10. "30" and "100" fail while "30.5" and "99.9"
     * pass; as CGPA, "9.8" passes and "10" fails. Text that won't parse, or any other type,
     * returns false.
     */
    public boolean check12Values() {
        try {
            if (twelfthMarkTypeSpinner.getSelectedItem().toString().equals("Percentage")) {
                if (Float.valueOf(twelfthMarks) < 100 && Float.valueOf(twelfthMarks) > 30) {
                    return true;
                } else {
                    return false;
                }
            } else if (twelfthMarkTypeSpinner.getSelectedItem().toString().equals("CGPA")) {
                return Float.valueOf(twelfthMarks) < 10 && Float.valueOf(twelfthMarks) > 3;
            } else {
                return false;
            }
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
        return false;
    }

    /**
     * Applies the same bounds as check12Values to tenthMarksRaw, using the 10th spinner. The
     * number is parsed before the type is read, so non-numeric text fails for both types. As CGPA,
     * "3.2" passes and "3" fails.
     */
    public boolean checkTenValues() {
        try {
             float marks = Float.parseFloat(tenthMarksRaw);
            if (tenthMarkTypeSpinner.getSelectedItem().toString().equals("Percentage")) {
                if (marks < 100 && marks > 30) {
                    return true;
                } else {
                    return false;
                }
            } else if (tenthMarkTypeSpinner.getSelectedItem().toString().equals("CGPA")) {
                return marks < 10 && marks > 3;
            } else {
                return false;
            }
        } catch (Exception e) {
            CrashReporter.report(e, CrashReporter.buildMessage(""), false);
        }
        return false;
    }

    /**
     * This runs while typing (and on the stored marks, which the profile holds as "84.0"). The value
     * is read as a number and cut to whole marks. An out-of-range value clears the field. CGPA 10 is allowed here, but
     * the save-time check rejects it.
     */
    private boolean checkMarksForValidation(String value, String type){
        boolean validity = true;
            try{
                // Truncating means "30.9" becomes 30 and is cleared as a percentage, and "3.9"
                // becomes 3 and is cleared as a CGPA. A parse failure is reported, leaves the
                // field as it is and keeps validity true.
                int val = Float.valueOf(value).intValue();
                if(type.equals("Percentage")){
                    if(val <= 30 || val >= 100){
                        validity = false;
                        tenthMarksField.setText("");
                        tenthMarksField.setError("Marks Not Valid");
                    }
                } else if (type.equals("CGPA")){
                    if(val <= 3 || val > 10){
                        validity = false;
                        tenthMarksField.setText("");
                        tenthMarksField.setError("Marks Not Valid");
                    }
                } else {
                    validity = false;
                }
            } catch (Exception e){
                CrashReporter.report(e, CrashReporter.buildMessage(""), false);
            }

        return  validity;
    }

    /**
     * Does the same typing check for the 12th field, truncating to whole marks: a percentage must
     * be 31 to 99 and a CGPA 4 to 10. For example, "3.9" as CGPA truncates to 3 and is cleared. It
     * returns nothing, and an unknown type leaves the text as it is.
     */
    private void checkTwelfthMarksForValidation(String value, String type){
        try{
            int val = Float.valueOf(value).intValue();
            if(type.equals("Percentage") && (val <= 30 || val >= 100)){
                twelfthMarksField.setText("");
                twelfthMarksField.setError("Marks not Valid");
            } else if (type.equals("CGPA") && (val <= 3 || val > 10)){
                twelfthMarksField.setText("");
                twelfthMarksField.setError("Marks Not Valid");
            }
        } catch (Exception e){
            AppLog.logException(e);
        }
    }

    /**
     * Fills the shared year list from the years array resource. A tap writes the chosen entry into
     * the 12th year field, which fires that field's watcher, and dismisses the current dialog.
     */
    public final void loadXIIyears() {
        try {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getBaseContext(),
                    R.array.years, android.R.layout.simple_list_item_1);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            yearsList.setAdapter(adapter);
            yearsList.setSelection(0);

            yearsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    Object selectedItem = yearsList.getSelectedItem();
                    String toaster = arg0.getItemAtPosition(arg2).toString();
                    String string = yearsList.getItemAtPosition(arg2).toString();
                    twelfthPassoutYearField.setText(string);
                    dialog.dismiss();

                }

            });
        } catch (Exception e) {
            CrashReporter.report(e,CrashReporter.buildMessage(""),false);
        }
    }

    /**
     * Works like loadXIIyears but writes into the 10th year field. Both read yearsList and dialog
     * when the item is tapped, so they rely on onClick having assigned them for the picker now on
     * screen.
     */
    public final void loadyears() {
       try {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getBaseContext(),
                    R.array.years, android.R.layout.simple_list_item_1);
            adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
            yearsList.setAdapter(adapter);
            yearsList.setSelection(0);

            yearsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    Object selectedItem = yearsList.getSelectedItem();

                    String string = yearsList.getItemAtPosition(arg2).toString();
                    tenthPassoutYearField.setText(string);
                    dialog.dismiss();

                }

            });
        }catch (Exception e) {
           CrashReporter.report(e,CrashReporter.buildMessage(""),false);
        }
    }

    /**
     * Both alert buttons only close the dialog passed back, leaving the user on the form to
     * correct the value.
     */
    @Override
    public void onAlertDialogPositiveClick(androidx.appcompat.app.AlertDialog fragment) {
        if (fragment!=null){
            fragment.cancel();
        }
    }

    @Override
    public void onAlertDialogNegativeClick(androidx.appcompat.app.AlertDialog fragment) {
        if (fragment!=null){
            fragment.cancel();
        }
    }

    /**
     * Handles the answer to the save request, closing the progress dialog first in every case. An
     * empty response shows an error and keeps the screen open. A failed auth check opens login and
     * then reaches the finish below. A status other than 1, or an empty body, shows an error and
     * returns without finishing, so the user can retry.
     */
    @Override
    public void onResponse(ApiResponse response) {
        if (AppUtils.isNotEmpty(progressDialog)) {
            progressDialog.cancel();
        }
        try {
            if (AppUtils.isNotEmpty(response)) {
                if (!ApiUtils.isAuthValid(response.body)) {
                    Intent intent = ApiUtils.createLoginIntent(getBaseContext());
                    startActivity(intent);
                } else {
                    if (ApiUtils.parseResponseStatus(response) != 1 || !AppUtils.isNotEmpty(new JSONObject(response.body))) {
                        UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                        return;
                    }
                    // The percentage is replaced only when the server returns a non-empty value.
                    // Otherwise the old profile percentage stays.
                    String percentage = ApiUtils.getProfilePercentage(response.body);
                    if (AppUtils.isNotEmpty(ApiUtils.getProfilePercentage(response.body))) {
                        userProfile.profilePercentage = percentage;
                    }
                    // Copies the captured values, including the 12th values even when no is
                    // checked. hasTwelfth below records which choice was saved.
                    userProfile.tenthMarks = tenthMarks;
                    userProfile.tenthYearOfPassout = tenthPassoutYear;
                    userProfile.xSchoolName = tenthSchool;
                    userProfile.xBoardName = tenthBoard;
                    userProfile.twelveMarks = twelfthMarks;
                    userProfile.twelveYearOfPassout = twelfthPassoutYear;
                    userProfile.xiiSchoolName = twelfthSchool;
                    userProfile.xiiBoardName = twelfthBoard;
                    // Stores the spinner positions as strings, such as "1" for CGPA, which
                    // onCreate reads back with toInt.
                    userProfile.xMarksType = String.valueOf(tenthMarkTypeSpinner.getSelectedItemId());
                    userProfile.xiiMarksType = String.valueOf(twelfthMarkTypeSpinner.getSelectedItemId());
                    if (markTypeRadioGroup.getCheckedRadioButtonId() == R.id.chkyes) {
                        userProfile.hasTwelfth = true;
                    } else {
                        userProfile.hasTwelfth = false;
                    }
                    DataStoreOperations.saveUser(userProfile, getBaseContext());

                }
                finish();
            } else {
                UiMessages.showToast(getBaseContext(), R.string.unknown_error);
            }
        } catch (Exception e) {
            // A parse or storage failure shows the network error toast and keeps the screen open.
            AppLog.logMessage(CrashReporter.buildMessage("").append(e.toString()).toString(),false);
            UiMessages.showToast(getBaseContext(), R.string.network_error);
        }
    }

    @Override
    public void onNewToken(String token) {
        // Called when TokenFetcher delivers. If this happens only after a mandatory-mode save,
        // that result went out without gcm_regid.
        this.gcmToken = token;
    }

    /**
     * Rechecks the network, then picks one of two save paths. In mandatory mode it sets intent
     * extras with the same keys makeSaveProfileApiCall sends, at the top level instead of nested,
     * sets result code 1111 and finishes. This path neither calls the server nor updates the
     * stored profile. Otherwise it shows the progress dialog and starts the request.
     */
    public final void startposttoserver() {
        try {
            if (!AppUtils.isNetworkAvailable(this)) {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            } else {
                if (isMandatoryScreen) {
                    Intent intent = new Intent();
                    // The skip flag starts as "1" and becomes "0" only when 12th details are
                    // attached.
                    String year12Exists = "1";
                    if (markTypeRadioGroup.getCheckedRadioButtonId() == R.id.chkyes) {
                        year12Exists = "0";
                        intent.putExtra("xiith_mark_type", twelfthMarkTypeSpinner.getSelectedItem().toString());
                        intent.putExtra("xiith_marks", twelfthMarks);
                        intent.putExtra("xiith_passout_month", "5");
                        intent.putExtra("xiith_passout_year", twelfthPassoutYear);
                        intent.putExtra("xiith_school_name", twelfthSchool);
                        intent.putExtra("xiith_board_name", twelfthBoard);
                    }
                    intent.putExtra("xiith_skip_flag", year12Exists);
                    intent.putExtra("xth_marks", tenthMarks);
                    intent.putExtra("xth_passout_month", "5");
                    intent.putExtra("xth_passout_year", tenthPassoutYear);
                    intent.putExtra("xth_school_name", tenthSchool);
                    intent.putExtra("xth_board_name", tenthBoard);
                    intent.putExtra("xth_mark_type", tenthMarkTypeSpinner.getSelectedItem().toString());
                    if (AppUtils.isNotEmpty(gcmToken)) {
                        intent.putExtra("gcm_regid", gcmToken);
                    }

                    intent.putExtra("get_v3_data", "yes");
                    setResult(1111, intent);
                    finish();
                } else {
                        progressDialog.show();
                        makeSaveProfileApiCall();
                }
            }

        } catch (Exception e) {
            CrashReporter.report(e,CrashReporter.buildMessage(""),false);
        }
    }

    /**
     * Returns true only when the second year is non-empty and the first is numerically smaller:
     * ("2014", "2016") is true and ("2016", "2016") is false. An empty first year or non-numeric
     * text throws inside the try, is reported and gives false.
     */
    public final boolean validateDate(String xthpassout, String xiithpassout) {
        try {
            if (AppUtils.isNotEmpty(xiithpassout)) {
                if (AppUtils.isNotEmpty(xiithpassout)) {
                    if (Integer.parseInt(xthpassout) < Integer.parseInt(xiithpassout)) {
                        return true;
                    }
                }
            }
        }catch (Exception e) {
           CrashReporter.report(e,CrashReporter.buildMessage(""),false);
        }
        return false;
    }

}
