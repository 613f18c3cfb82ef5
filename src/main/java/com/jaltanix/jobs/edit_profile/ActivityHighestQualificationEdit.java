/*
 * Edits one education entry of the locally stored candidate profile. The entry is either the
 * highest qualification or an additional qualification, which may be new or an existing one
 * reopened from the profile. onCreate reads the mode flags and starts two cached loads, and
 * onDataLoaded fills the form once course and branch data arrive. The selected course's collar
 * type and branch map flag are turned into a code of 1111, 2222 or 3333, which decides the visible
 * sections and the checks onClick runs. A valid submit fetches a push token; onNewToken then
 * returns the values to the caller or sends them to the server, and onResponse copies the saved
 * values into the stored profile.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.registration.ActivityBranchInput;
import com.jaltanix.jobs.registration.ActivityCollegeInput;

import app.api.ApiUtils;
import app.api.DialogUtils;
import app.model.FilterField;
import app.model.QualificationLevel;
import app.model2.AlertDialogListener;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.Qualification;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.profile.BackClickListener;
import app.profile.ColoredArrayAdapter;
import app.profile.ColoredSpinnerAdapter;
import app.profile.DropdownItemClickListener;
import app.profile.MarksTextWatcher;
import app.profile.SpinnerSelectionListener;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;
import push.notify.TokenFetcher;
import push.notify.TokenListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the callback for the course picker, the network responses, the alert
 * dialog, the cached loads and the token fetch. All values passed between these callbacks are kept
 * in the public fields below, so a value set in one callback is what a later one reads.
 */
public class ActivityHighestQualificationEdit extends AppCompatActivity
        implements View.OnClickListener,
        UserSelectListener,
        ResponseListener,
        AlertDialogListener,
        DataLoadListener,
        TokenListener {

    public static final String TAG = ActivityHighestQualificationEdit.class.getSimpleName();

    /**
     * Only the spinner's touch listener in onCreate sets this flag.
     */
    public boolean isLocationTouched = false;
    public View snackbarView;
    public ProgressDialog progressDialog;

    public ArrayList<Option> courses;
    public ArrayList<Option> branches;
    public ArrayList<String> institutes;
    /**
     * Raw text of the cached course data. It stays empty until the Courses.txt load has arrived.
     * hideShowViews, onClick and the qualification picker read course attributes and course groups
     * from this text.
     */
    public String coursesJson = "";

    public AlertDialog dialog;
    public ListView yearsList;

    /**
     * These values are captured from the form in onClick. After the asynchronous token fetch,
     * onNewToken and the two save methods read them, and onResponse writes them into the profile.
     */
    public String courseName;
    public String branchName = "";
    public String marks;
    public String collegeName;
    public String passOutYear;
    /**
     * Comes from the college picker result, which gives -1 when the extra is missing, or from the
     * stored profile or intent when the form is filled.
     */
    public int collegeId;
    /**
     * Stays 0 until a branch is picked or loaded. onClick looks the id up by branch name only when
     * this value is not a valid id.
     */
    public int branchId = 0;
    public int courseId;
    /**
     * Set to "1" only for layout code 1111 and to "0" for the other codes. Only the result intent
     * of the mandatory-field screen carries it.
     */
    public String hqStatus = "0";

    /**
     * Sent with every save. It takes the picked course's code in onUserSelect, or the profile's
     * graduation type in the default edit mode.
     */
    public String qualificationType;
    public CandidateProfile userData;

    /**
     * Both are cached by hideShowViews. onClick recomputes them from coursesJson when they are
     * still empty, and getLoginResultCode combines them into the layout code everywhere else.
     */
    public String collarType;
    public String branchMapFlag;

    /**
     * In read mode, this is the object taken from userData.qualifications. onResponse edits its
     * fields in place instead of adding a new entry to the set.
     */
    public Qualification currentQualification;
    /**
     * Order matters. Position 0 is Percentage and position 1 is CGPA. Stored mark types are turned
     * back into these positions only when they are 0 or 1, and onResponse stores the selected item
     * id of this spinner.
     */
    public List<String> marksTypes;

    public Spinner marksTypeSpinner, institutionSpinner;
    public EditText marksEdit, collegeEdit;

    public AutoCompleteTextView branchEdit, qualificationEdit, passOutYearEdit;
    public LinearLayout collegeLayout, marksLayout;
    public RelativeLayout passOutLayout;
    public FrameLayout branchLayout;

    /**
     * These three flags come from the launching intent. isAddMore means a new additional
     * qualification, isAddMoreReadMode means an existing one picked by id, and when both are false
     * the highest qualification is edited.
     */
    public boolean isMandatoryFieldScreen;
    public boolean isAddMoreReadMode;
    public boolean isAddMore;
    public String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.highest_qualification_edit);

        // The dialog cannot be cancelled by the user. onCreate shows it while the data loads, and
        // it is reused while a save request is running. onDataLoaded and onResponse are where it
        // gets cancelled.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);

        Intent intent = getIntent();
        isMandatoryFieldScreen = intent.getBooleanExtra("isItMandatoryFieldScreen", false);

        title = intent.getStringExtra("title");
        isAddMoreReadMode = intent.getBooleanExtra("addMoreRead", false);
        isAddMore = intent.getBooleanExtra("addMore", false);

        // The spinner position of a state is used as its state id throughout this class. Position
        // 0 counts as no location chosen.
        institutes = ApiUtils.getStateNames();
        userData = DataStoreOperations.loadUser(this);

        marksTypes = new ArrayList<>();
        marksTypes.add("Percentage");
        marksTypes.add("CGPA");

        // Read mode takes the course id from the matching stored qualification. Default mode takes
        // it from the profile. Add-more leaves courseId at 0, so onDataLoaded does not apply any
        // layout until a course is picked in onUserSelect.
        if (isAddMoreReadMode) {
            String qualificationId = getIntent().getStringExtra("id");

            AppLog.logTrace("", "QId: " + courseId);

            currentQualification = null;

            try {
                HashSet<Qualification> qualifications = userData.qualifications;
                if (AppUtils.isNotNull(qualifications)) {
                    for (Qualification qualification : qualifications) {
                        // Ids are compared as strings, so whatever type the stored id has is
                        // turned into text first. When the "id" extra is missing or empty, the
                        // isNotEmpty guard makes no entry match.
                        String id = "" + qualification.id;
                        if (AppUtils.isNotEmpty(id, qualificationId) && id.equals(qualificationId)) {
                            currentQualification = qualification;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

            // If no stored qualification matches the id, courseId stays unset and
            // currentQualification stays null; onDataLoaded then leaves the fields empty.
            if (currentQualification != null) {
                if (AppUtils.isNotEmpty(currentQualification.courseId)) {
                    courseId = AppUtils.toInt(currentQualification.courseId);
                }
            }
        } else if (!isAddMore) {
            // The stored course id is converted without further checks. Later code calls isValidId
            // before using it to choose a layout.
            courseId = AppUtils.toInt(userData.hqCourseId);
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(AppUtils.isNotEmpty(title) ? title : "Qualification.");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        snackbarView = findViewById(R.id.snackbarPosition);
        marksTypeSpinner = findViewById(R.id.spinnermarkstype);
        marksEdit = findViewById(R.id.edtmarks);
        collegeEdit = findViewById(R.id.edtCollege);
        branchEdit = findViewById(R.id.edthqbranch);
        // The branch, qualification, pass-out year and college fields are clicked rather than
        // typed into. Each click opens a picker that is handled in onClick.
        branchEdit.setOnClickListener(this);
        qualificationEdit = findViewById(R.id.edtqualification);
        qualificationEdit.setOnClickListener(this);
        passOutYearEdit = findViewById(R.id.edthqpassoutyear);
        passOutYearEdit.setOnClickListener(this);
        institutionSpinner = findViewById(R.id.SpnInstitueId);
        marksLayout = findViewById(R.id.linearlytmarks);
        collegeLayout = findViewById(R.id.linearlytcollege);
        branchLayout = findViewById(R.id.frameLayoutforhqbranch);
        Button nextStep2 = findViewById(R.id.btnstep2);
        nextStep2.setOnClickListener(this);
        passOutLayout = findViewById(R.id.passOut);
        collegeEdit.setOnClickListener(this);

        // The marks-type adapter shows the two fixed entries in marksTypes. The institute adapter
        // shows the state names, whose positions double as state ids.
        ArrayAdapter<String> markSpinnerAdapter = new ColoredArrayAdapter(this, getBaseContext(), R.layout.spinner_text, marksTypes);
        markSpinnerAdapter.setDropDownViewResource(R.layout.spinner_text);
        marksTypeSpinner.setAdapter(markSpinnerAdapter);

        ColoredSpinnerAdapter instituteSpinnerAdapter = new ColoredSpinnerAdapter(this, getBaseContext(), R.layout.spinner_text, institutes);
        institutionSpinner.setAdapter(instituteSpinnerAdapter);
        marksEdit.addTextChangedListener(new MarksTextWatcher(this));

        try {
            // The touch listener returns false, so the touch is not consumed and the spinner still
            // opens its list.
            institutionSpinner.setOnTouchListener((v, event) -> {
                isLocationTouched = true;
                return false;
            });
            institutionSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        } catch (Exception e) {
            AppLog.logException(e);
        }

        // The two loaders below each report back through onDataLoaded, with the file name as the
        // key. The first callback to arrive cancels this dialog.
        progressDialog.show();
        // This code does not fix which load finishes first. For that reason onDataLoaded
        // re-applies the layout after each callback, and the later callback sees both the course
        // text and the branch list.
        new CachedDataLoader(this, "Courses.txt").load();
        new CachedDataLoader(this, "Branch.txt").load();
    }

    /**
     * Looks up the course's collar type and branch map flag in the cached course text, caches
     * both, and shows or hides the form sections for the resulting code. A code other than the
     * three handled leaves the views unchanged. Each handled case also saves the profile with
     * higherQualificationNoBranch set, so every call writes storage.
     */
    public final void hideShowViews(int qualificationId) {
        collarType = AppUtils.extractJsonValue(coursesJson, "collar_type", qualificationId);
        branchMapFlag = AppUtils.extractJsonValue(coursesJson, "branch_map_flag", qualificationId);

        switch (ApiUtils.getLoginResultCode(collarType, branchMapFlag)) {
            // Code 1111 shows every section and sets hqStatus to "1". The branch text is cleared
            // so that a branch from an earlier course does not carry over, which is why the form
            // filling in onDataLoaded runs after this method.
            case 1111: {
                hqStatus = "1";
                collegeLayout.setVisibility(View.VISIBLE);
                marksLayout.setVisibility(View.VISIBLE);
                branchEdit.setText("");
                branchLayout.setVisibility(View.VISIBLE);
                userData.higherQualificationNoBranch = "1";
                DataStoreOperations.saveUser(userData, getBaseContext());
                passOutLayout.setVisibility(View.VISIBLE);
                break;
            }
            // Code 2222 asks for a branch and a pass-out year only. College and marks are hidden,
            // and onClick does not validate them for this code.
            case 2222: {
                hqStatus = "0";
                branchEdit.setText("");
                collegeLayout.setVisibility(View.GONE);
                marksLayout.setVisibility(View.GONE);
                branchLayout.setVisibility(View.VISIBLE);
                userData.higherQualificationNoBranch = "1";
                DataStoreOperations.saveUser(userData, getBaseContext());
                passOutLayout.setVisibility(View.VISIBLE);
                break;
            }
            // Code 3333 hides college, marks and branch. The pass-out section is hidden only for
            // the four course ids checked below; for any other course it keeps the visibility it
            // already had.
            case 3333: {
                hqStatus = "0";
                collegeLayout.setVisibility(View.GONE);
                marksLayout.setVisibility(View.GONE);
                branchLayout.setVisibility(View.GONE);
                userData.higherQualificationNoBranch = "0";
                DataStoreOperations.saveUser(userData, getBaseContext());
                if (AppUtils.isValidId(courseId)) {
                    // these courses have no pass-out year
                    if (courseId == 39 || courseId == 38 || courseId == 41 || courseId == 40) {
                        passOutLayout.setVisibility(View.GONE);
                    }
                }
                break;
            }
        }
    }

    /**
     * Called once for each cached load. The progress dialog is cancelled on every call, and the
     * form is refilled on every call, so fields the user has already typed are overwritten if a
     * load arrives late.
     */
    @Override
    public void onDataLoaded(String key, String data) {
        if (AppUtils.isNotNull(progressDialog)) {
            progressDialog.cancel();
        }
        // A missing key ends the call before any layout or form filling.
        if (!AppUtils.isNotEmpty(key)) {
            return;
        }
        switch (key) {
            case "Branch.txt": {
                try {
                    // Branch data is expected as a "data" array of entries that each carry a
                    // "course_id" and a "branches" array. Data without the "data" array throws
                    // inside the loop and is logged. courseId is read at load time, so a course
                    // picked later does not reload branches.
                    JSONObject result = new JSONObject(data);
                    JSONArray dataArray = result.optJSONArray("data");
                    // The branches of the course's group, as id/name pairs from "branch_id" and
                    // "branch_name"; with no group or a parse failure branches stays null, and the
                    // id lookup at save time then gets a null list.
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Every entry is checked, so when several entries share the course id, the
                        // last one wins.
                        if (dataArray.getJSONObject(i).optInt("course_id") == courseId)
                            branches = AppUtils.parseOptions(dataArray.getJSONObject(i).optJSONArray("branches"), "branch_id", "branch_name");
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
            }
            case "Courses.txt": {
                // The raw text is kept for attribute lookups. The parsed list feeds the picker in
                // the default mode and the name-to-id lookup in onClick.
                coursesJson = data;
                courses = ApiUtils.buildCourseList(data, false);
                break;
            }
        }

        // Any mode except add-more re-applies the layout once courseId holds a valid id. In read
        // mode that id comes from the reopened qualification.
        if (!isAddMore) {
            if (AppUtils.isValidId(courseId)) {
                hideShowViews(courseId);
            }
        }

        // Only the default highest-qualification mode fills the form here. Read mode fills from
        // currentQualification further down, and add-more leaves the form empty.
        if (!isAddMore && !isAddMoreReadMode) {
            try {
                if (isMandatoryFieldScreen) {
                    Intent intent = getIntent();
                    String hqStr = intent.getStringExtra("course_name");
                    String highestQYearPassout = intent.getStringExtra("hq_passout_year");
                    String aggregateMarks = intent.getStringExtra("hq_aggregate_marks");
                    String branch = intent.getStringExtra("branch_name");
                    String college = intent.getStringExtra("college_name");
                    String stateId = intent.getStringExtra("hq_state_id");
                    // The layout on this screen follows the course id passed in the intent, with 0
                    // when it is absent, rather than the courseId field. The fields are filled
                    // after the call because codes 1111 and 2222 clear the branch text.
                    int intHQ = intent.getIntExtra("hq_course_id", 0);
                    intent.getStringExtra("hq_branch_id");
                    String markType = intent.getStringExtra("markstype");
                    String collegeId = intent.getStringExtra("hq_institute_id");

                    hideShowViews(intHQ);

                    qualificationEdit.setText(hqStr);
                    passOutYearEdit.setText(highestQYearPassout);
                    branchEdit.setText(branch);
                    int state = AppUtils.toInt(stateId);
                    // toInt gives -1 when the id cannot be parsed; the selection is skipped
                    // in that case. The state id is used directly as the spinner position, so the
                    // state list order must match the server ids.
                    if (state != -1) {
                        institutionSpinner.setSelection(state);
                    }
                    if (collegeId != null) {
                        this.collegeId = AppUtils.toInt(collegeId);
                        collegeEdit.setText(college);
                    }
                    if (markType != null) {
                        // The stored mark type is mapped first. The result becomes a spinner
                        // position only when it is 0 or 1; otherwise the spinner keeps position 0,
                        // which is Percentage.
                        int val = AppUtils.toInt(ApiUtils.mapMarkType(markType));
                        if (val >= 0 && val <= 1) {
                            marksTypeSpinner.setSelection(val);
                        }
                    }
                    marksEdit.setText(aggregateMarks);
                } else {
                    // The graduation type is carried over so that a save made without picking a
                    // new course still sends a qualification type.
                    this.qualificationType = userData.graduationType;
                    String hqStr = userData.hqCourseName;
                    String highestQYearPassout = userData.hqYearPassout;
                    String aggregateMarks = userData.hqAggregateMarks;
                    String hqBranch = userData.hqBranchName;
                    String college = userData.hqCollegeName;
                    String stateId = userData.instituteStateId;
                    int state = AppUtils.toInt(stateId);

                    qualificationEdit.setText(hqStr);
                    passOutYearEdit.setText(highestQYearPassout);
                    branchEdit.setText(hqBranch);
                    if (state != -1) {
                        institutionSpinner.setSelection(state);
                    }
                    if (userData.hqCollegeId != null) {
                        collegeId = AppUtils.toInt(userData.hqCollegeId);
                        collegeEdit.setText(college);
                    }
                    // Missing course and branch ids are replaced by "0" in the stored profile.
                    // Each replacement is saved on its own.
                    if (userData.hqCourseId == null) {
                        userData.hqCourseId = "0";
                        DataStoreOperations.saveUser(userData, this);
                    }
                    if (userData.hqBranchId == null) {
                        userData.hqBranchId = "0";
                        DataStoreOperations.saveUser(userData, this);
                    }
                    if (userData.hqMarkType != null) {
                        int val = AppUtils.toInt(ApiUtils.mapMarkType(userData.hqMarkType));
                        if (val >= 0 && val <= 1) {
                            marksTypeSpinner.setSelection(val);
                        }
                    }
                    marksEdit.setText(aggregateMarks);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }

        // Skipped when no stored qualification matched the id.
        if (isAddMoreReadMode && currentQualification != null) {
            String courseName = currentQualification.courseName;
            String passOutYear = currentQualification.passOutYear;
            String aggregateMarks = currentQualification.aggregate;
            String branchName = currentQualification.branchName;
            String instituteName = currentQualification.instituteName;
            String marks = currentQualification.marksType;
            String instituteState = currentQualification.stateId;
            int stateId = AppUtils.toInt(instituteState);

            // Only non-empty stored values are written. This means fields left empty in the stored
            // entry keep whatever the form already shows.
            if (AppUtils.isNotEmpty(courseName)) qualificationEdit.setText(courseName);
            if (AppUtils.isNotEmpty(passOutYear)) passOutYearEdit.setText(passOutYear);
            if (AppUtils.isNotEmpty(aggregateMarks)) marksEdit.setText(aggregateMarks);
            if (AppUtils.isNotEmpty(branchName)) branchEdit.setText(branchName);
            if (stateId != -1) {
                institutionSpinner.setSelection(stateId);
            }
            if (AppUtils.isNotEmpty(instituteName)) {
                collegeEdit.setText(instituteName);
            }
            if (AppUtils.isNotEmpty(marks)) {
                // Read mode uses the stored mark type directly as a spinner position, without the
                // mapping the default mode applies. This works because onResponse stores the
                // selected item id for additional qualifications.
                int val = AppUtils.toInt(marks);
                if (val >= 0 && val <= 1) {
                    marksTypeSpinner.setSelection(val);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view. The submit button validates and then saves, and the
        // other four fields each open a picker: pass-out year, course, branch and college.
        switch (view.getId()) {
            case R.id.btnstep2: {
                try {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        UiMessages.showToast(this, R.string.network_error);
                        break;
                    }

                    // These values are copied into fields because the save continues
                    // asynchronously in onNewToken, which reads them after the token fetch
                    // returns.
                    courseName = qualificationEdit.getText().toString().trim();
                    branchName = branchEdit.getText().toString().trim();
                    marks = marksEdit.getText().toString().trim();
                    collegeName = collegeEdit.getText().toString().trim();
                    passOutYear = passOutYearEdit.getText().toString().trim();

                    // When no valid id was set by a picker or by onCreate, the id is found by
                    // matching the typed course name against the loaded course list.
                    if (!AppUtils.isValidId(courseId)) {
                        courseId = AppUtils.getCityId(courses, courseName);
                    }
                    // The two attributes are cached only by hideShowViews. When that never ran,
                    // for example because courseId was not valid at load time, they are looked up
                    // here for the resolved course.
                    if (!AppUtils.isNotEmpty(collarType)) {
                        collarType = AppUtils.extractJsonValue(coursesJson, "collar_type", courseId);
                    }
                    if (!AppUtils.isNotEmpty(branchMapFlag)) {
                        branchMapFlag = AppUtils.extractJsonValue(coursesJson, "branch_map_flag", courseId);
                    }

                    if (!AppUtils.isNotEmpty(courseName)) {
                        qualificationEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                        UiMessages.showSnackbar(snackbarView, "Choose Highest Qualification");
                        break;
                    }

                    // Each check stops at its first failure. A break leaves only this inner
                    // switch, and control then reaches the break after the try, so no later check
                    // runs and nothing is saved.
                    switch (ApiUtils.getLoginResultCode(collarType, branchMapFlag)) {
                        case 1111: {
                            if (!AppUtils.isNotEmpty(branchName)) {
                                branchEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarView, "Choose your branch of Study");
                                break;
                            }

                            // A pass-out year of "0" counts as no year chosen, the same as an
                            // empty field.
                            if (!AppUtils.isNotEmpty(passOutYear) || passOutYear.equals("0")) {
                                passOutYearEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarView, "Choose pass out year");
                                break;
                            }

                            // An additional qualification must have a pass-out year strictly
                            // earlier than the stored highest qualification's year. When no usable
                            // stored year exists, isPassOutYearAllowed returns false, so the
                            // warning appears and the save is blocked.
                            if (isItAdditionalQualification() && !isPassOutYearAllowed(passOutYear)) {
                                showPassOutYearWarningDialog();
                                break;
                            }

                            if (!AppUtils.isNotEmpty(marks)) {
                                marksEdit.setError("Enter Marks");
                                marksEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                                break;
                            }

                            // Both ranges are exclusive. With Percentage, 75 passes while 100 and
                            // 30 fail. With CGPA, 8.5 passes while 10 and 3 fail. Text that is not
                            // a number throws in parseFloat, is logged, and leaves validMarks
                            // false.
                            float enteredMarks;
                            boolean validMarks = false;
                            try {
                                enteredMarks = Float.parseFloat(marks);
                                if (marksTypeSpinner.getSelectedItem().toString().equals("Percentage")) {
                                    if ((enteredMarks < 100) && (enteredMarks > 30)) {
                                        validMarks = true;
                                    }
                                } else if (marksTypeSpinner.getSelectedItem().toString().equals("CGPA")) {
                                    if ((enteredMarks < 10) && (enteredMarks > 3)) {
                                        validMarks = true;
                                    }
                                }
                            } catch (Exception e) {
                                AppLog.logException(e);
                            }

                            if (!validMarks) {
                                UiMessages.showToast(this, "Enter isValid Marks");
                                break;
                            }

                            // Position 0 of the institute spinner is treated as no location
                            // chosen.
                            if (institutionSpinner.getSelectedItemPosition() == 0) {
                                UiMessages.showSnackbar(snackbarView, "Please Select Institute Location");
                                break;
                            }

                            if (!AppUtils.isNotEmpty(collegeName)) {
                                collegeEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarView, "Enter College Name");
                                break;
                            }

                            // A branch chosen in the branch picker already set branchId. Only a
                            // branch that is typed or prefilled without an id is looked up by name
                            // in the loaded branch list.
                            if (!AppUtils.isValidId(branchId)) {
                                branchId = AppUtils.getCityId(branches, branchName);
                            }

                            saveHqToDb();
                            break;
                        }

                        case 2222: {
                            if (!AppUtils.isNotEmpty(branchName)) {
                                branchEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarView, "Choose your branch of Study");
                                break;
                            }

                            if (!AppUtils.isNotEmpty(passOutYear) || passOutYear.equals("0")) {
                                passOutYearEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarView, "Choose pass out year");
                                break;
                            }

                            if (isItAdditionalQualification() && !isPassOutYearAllowed(passOutYear)) {
                                showPassOutYearWarningDialog();
                                break;
                            }

                            if (!AppUtils.isValidId(branchId)) {
                                branchId = AppUtils.getCityId(branches, branchName);
                            }

                            saveHqToDb();
                            break;
                        }

                        // For these four course ids the pass-out year is hidden, so the save
                        // starts right away without the year checks.
                        case 3333: {
                            if (AppUtils.isValidId(courseId)) {
                                if (courseId == 39 || courseId == 38 || courseId == 41 || courseId == 40) {
                                    saveHqToDb();
                                    break;
                                }
                            }

                            if (!AppUtils.isNotEmpty(passOutYear) || passOutYear.equals("0")) {
                                passOutYearEdit.setBackgroundResource(R.drawable.edt_reg_back_error);
                                UiMessages.showSnackbar(snackbarView, "Choose pass out year");
                                break;
                            }

                            if (isItAdditionalQualification() && !isPassOutYearAllowed(passOutYear)) {
                                showPassOutYearWarningDialog();
                                break;
                            }

                            saveHqToDb();
                            break;
                        }
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
            }

            case R.id.edthqpassoutyear: {
                // Builds a pass-out year list from the years array resource in a cancelable
                // dialog. The dialog and the list are kept in fields, and the item click listener
                // receives this activity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.activity_yearofpassout_career_tabs,
                        null);
                yearsList = layout.findViewById(R.id.listyears);

                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setView(layout);
                try {
                    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getBaseContext(),
                            R.array.years, android.R.layout.simple_list_item_1);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    yearsList.setAdapter(adapter);
                    yearsList.setSelection(0);
                    yearsList.setOnItemClickListener(new DropdownItemClickListener(this));
                } catch (Exception e) {
                    AppLog.logException(e);
                }

                dialog = alertDialogBuilder.create();
                dialog.show();
                break;
            }

            case R.id.edtqualification: {
                ArrayList<Option> jobsArrayList = null;

                // Add-more offers only the levels the user may still add, based on the profile's
                // graduation type or a type derived from the highest course id. Header options
                // with id -1 separate the Graduation and Others groups.
                if (isAddMore) {
                    CandidateProfile profile = userData;
                    String coursesData = coursesJson;
                    jobsArrayList = new ArrayList<>();
                    if (profile != null) {
                        HashSet<Qualification> qualifications = profile.qualifications;
                        Option graduationHeader = new Option();
                        graduationHeader.id = -1;
                        graduationHeader.name = "Graduation";
                        ArrayList<Option> graduationCourses = AppUtils.getOptionsByLevel(coursesData, QualificationLevel.GRADUATION);
                        Option othersHeader = new Option();
                        othersHeader.id = -1;
                        othersHeader.name = "Others";
                        ArrayList<Option> otherCourses = AppUtils.getOptionsByLevel(coursesData, QualificationLevel.OTHERS);
                        try {
                            String type = profile.graduationType;
                            if (!AppUtils.isNotEmpty(type)) {
                                type = ApiUtils.getQualificationType(profile.hqCourseId, coursesData);
                            }
                            if (AppUtils.isNotEmpty(type)) {
                                // offer only the levels the user may still add
                                switch (type) {
                                    case "pg": {
                                        // When the profile has no postgraduate entry yet, the full
                                        // course list is offered. Once one exists, only the
                                        // graduation and other courses are offered, under their
                                        // headers.
                                        if (ApiUtils.countQualificationsOfType(qualifications, "pg") < 1) {
                                            jobsArrayList = ApiUtils.buildCourseList(coursesData, true);
                                        } else {
                                            jobsArrayList.add(graduationHeader);
                                            jobsArrayList.addAll(graduationCourses);
                                            jobsArrayList.add(othersHeader);
                                            jobsArrayList.addAll(otherCourses);
                                        }
                                        break;
                                    }
                                    case "graduation": {
                                        // The graduation group is left out once a graduation entry
                                        // exists. Other courses are always offered.
                                        if (ApiUtils.countQualificationsOfType(qualifications, "graduation") < 1) {
                                            jobsArrayList.add(graduationHeader);
                                            jobsArrayList.addAll(graduationCourses);
                                        }
                                        jobsArrayList.add(othersHeader);
                                        jobsArrayList.addAll(otherCourses);
                                        break;
                                    }
                                    case "others_category": {
                                        jobsArrayList.add(othersHeader);
                                        jobsArrayList.addAll(otherCourses);
                                        break;
                                    }
                                }
                            } else {
                                // A profile with no type at all, or an exception while building
                                // the list, passes a null list to the picker. A type that matches
                                // no case leaves the list empty instead.
                                jobsArrayList = null;
                            }
                        } catch (Exception e) {
                            AppLog.logException(e);
                            jobsArrayList = null;
                        }
                    } else {
                        jobsArrayList = null;
                    }
                } else if (isAddMoreReadMode) {
                    List<Option> graduations = new ArrayList<>();
                    List<Option> others = new ArrayList<>();
                    try {
                        graduations = AppUtils.getOptionsByLevel(coursesJson, QualificationLevel.GRADUATION);
                        others = AppUtils.getOptionsByLevel(coursesJson, QualificationLevel.OTHERS);
                        // Read mode offers the full course list, built with the same false flag
                        // that onDataLoaded uses.
                        jobsArrayList = ApiUtils.buildCourseList(coursesJson, false);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else {
                    jobsArrayList = courses;
                }

                // The selection comes back through onUserSelect, because this activity is passed
                // as the listener.
                DialogUtils.showLocationPicker(this, FilterField.Qualifications, jobsArrayList, this);
                break;
            }

            case R.id.edthqbranch: {
                if (AppUtils.isNetworkAvailable(this)) {
                    // Opens the branch picker with request code 2, which onActivityResult handles.
                    // A valid nonzero courseId is sent; otherwise the profile's stored course id
                    // is sent.
                    Intent intent = new Intent(this, ActivityBranchInput.class);
                    if (AppUtils.isValidId(courseId) && courseId != 0) {
                        intent.putExtra("course_id", courseId);
                    } else {
                        intent.putExtra("course_id", userData.hqCourseId);
                    }
                    startActivityForResult(intent, 2);
                } else {
                    Toast.makeText(getApplicationContext(), "Please check Internet Connectivity", Toast.LENGTH_LONG).show();
                }
                break;
            }

            case R.id.edtCollege: {
                try {
                    if (!AppUtils.isNetworkAvailable(this)) {
                        UiMessages.showToast(getBaseContext(), R.string.network_error);
                    } else {
                        // The college picker needs a chosen institute location first. Its spinner
                        // position is sent as the state_id, and request code 3 brings the result
                        // back to onActivityResult.
                        if (!String.valueOf(institutionSpinner.getSelectedItemPosition()).equals("0")) {
                            Intent collegeIntent = new Intent(this, ActivityCollegeInput.class);
                            collegeIntent.putExtra("state_id", String.valueOf(institutionSpinner.getSelectedItemPosition()));
                            startActivityForResult(collegeIntent, 3);
                        } else {
                            UiMessages.showToast(getBaseContext(), "Enter Institute Location");
                        }
                    }
                } catch (Exception e) {
                    AppLog.logMessage("" + e.toString(), false);
                }
                break;
            }
        }
    }

    /**
     * Request codes 2 and 3 match the branch and college pickers. The result code is not checked.
     * When data is null, for instance when a picker returns nothing, the first getStringExtra
     * throws, the exception is logged and the fields stay as they were.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2: { // branch selected
                try {
                    branchName = data.getStringExtra("Branchname");
                    // Storing a picked branch id here means onClick will not replace it with a
                    // lookup by name, as long as the id counts as valid.
                    branchId = data.getIntExtra("Branchvalue", 0);
                    branchEdit.setText(branchName);
                    return;

                } catch (Exception e) {
                    AppLog.logMessage("" + e.toString(), false);
                }
                break;
            }

            case 3: { // college selected
                try {
                    String collegename2select = data.getStringExtra("Collegename");
                    // The value falls back to -1 when the college picker returns no id.
                    collegeId = data.getIntExtra("Collegevalue", -1);
                    AppLog.logTrace("collegeName:", collegename2select);
                    AppLog.logTrace("collegeId::", collegeId + "");
                    collegeEdit.setText(collegename2select);
                    return;

                } catch (Exception e) {
                    AppLog.logMessage("" + e.toString(), false);
                }
                break;
            }
        }
    }

    /**
     * Runs when the token fetch started by saveHqToDb finishes. The token is added as gcm_regid
     * only when it is not empty. Without network only a toast is shown. The mandatory-field screen
     * returns the values to its caller, additional qualifications go to
     * asyncAdditionalQualification, and the highest qualification goes to makeHQSaveApi.
     */
    @Override
    public void onNewToken(String token) {
        try {
            Intent intent = new Intent();
            int flag = ApiUtils.getLoginResultCode(collarType, branchMapFlag);
            // The layout code is sent so the caller knows which group of keys below is filled.
            intent.putExtra("hqFlag", flag);
            String monthField;
            if (AppUtils.isNetworkAvailable(this)) {
                if (isMandatoryFieldScreen) {
                    switch (flag) {
                        case 1111: {
                            if (AppUtils.isNotEmpty(token)) {
                                intent.putExtra("gcm_regid", token);
                            }
                            intent.putExtra("hq_mark_type", marksTypeSpinner.getSelectedItem().toString());
                            intent.putExtra("hq_course_id", courseId);
                            intent.putExtra("get_v3_data", "yes");
                            intent.putExtra("college_name", collegeName);
                            intent.putExtra("course_name", courseName);
                            intent.putExtra("branch_name", branchName);
                            intent.putExtra("hqStatus", hqStatus);
                            intent.putExtra("hq_branch_id", String.valueOf(branchId));
                            AppLog.logTrace("", "bjhbch" + branchId);
                            intent.putExtra("hq_passout_year", passOutYear);
                            // Whenever a pass-out year is sent, the month is fixed at "05". Only
                            // the four course ids of code 3333 send "0" for both the year and the
                            // month.
                            monthField = "05";
                            intent.putExtra("hq_passout_month", monthField);
                            intent.putExtra("hq_aggregate_marks", marks);
                            intent.putExtra("hq_institute_id", collegeId);
                            intent.putExtra("hq_state_id", String.valueOf(institutionSpinner.getSelectedItemPosition()));
                            break;
                        }

                        case 2222: {
                            if (AppUtils.isNotEmpty(token)) {
                                intent.putExtra("gcm_regid", token);
                            }
                            intent.putExtra("hq_course_id", courseId);
                            intent.putExtra("course_name", courseName);
                            intent.putExtra("branch_name", branchName);
                            intent.putExtra("hqStatus", hqStatus);
                            intent.putExtra("hq_branch_id", String.valueOf(branchId));
                            intent.putExtra("hq_passout_year", passOutYear);
                            monthField = "05";
                            intent.putExtra("hq_passout_month", monthField);
                            intent.putExtra("hq_mark_type", "");
                            intent.putExtra("college_name", "");
                            // The fields that do not apply are sent as zeros or empty strings.
                            intent.putExtra("hq_aggregate_marks", "0");
                            intent.putExtra("hq_institute_id", 0);
                            intent.putExtra("hq_state_id", "0");
                            break;
                        }

                        case 3333: {
                            if (AppUtils.isNotEmpty(token)) {
                                intent.putExtra("gcm_regid", token);
                            }
                            intent.putExtra("hq_course_id", courseId);
                            intent.putExtra("course_name", courseName);
                            intent.putExtra("hqStatus", hqStatus);
                            intent.putExtra("hq_mark_type", "");
                            intent.putExtra("get_v3_data", "yes");
                            intent.putExtra("college_name", "");
                            intent.putExtra("branch_name", "");
                            intent.putExtra("hq_branch_id", "");
                            intent.putExtra("hq_aggregate_marks", "0");
                            intent.putExtra("hq_institute_id", 0);
                            intent.putExtra("hq_state_id", "0");
                            if (AppUtils.isValidId(courseId)
                                    && (courseId == 39 || courseId == 38 || courseId == 41 || courseId == 40)) {
                                intent.putExtra("hq_passout_year", "0");
                                monthField = "0";
                                intent.putExtra("hq_passout_month", monthField);
                            } else {
                                intent.putExtra("hq_passout_year", passOutYear);
                                monthField = "05";
                                intent.putExtra("hq_passout_month", monthField);
                            }
                            break;
                        }
                    }
                    // The result code is always 2222 whatever the layout code. With an unhandled
                    // layout code, the intent carries only hqFlag.
                    setResult(2222, intent);
                    finish();

                } else {
                    if (isAddMoreReadMode || isAddMore) {
                        asyncAdditionalQualification();
                    } else {
                        makeHQSaveApi();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    /**
     * Builds the JSON for one additional qualification. Every field starts at 0 and is then
     * overwritten only with what the layout code collects, so code 3333 sends just the course and
     * pass-out year. Request flag 1111 sends the answer to the first case of onResponse; this flag
     * is separate from layout code 1111.
     */
    public final void asyncAdditionalQualification() {
        try {
            int flag = ApiUtils.getLoginResultCode(collarType, branchMapFlag);
            JSONObject obj = new JSONObject();
            obj.put("course_id", courseId);
            obj.put("passout_month", 0);
            obj.put("passout_year", 0);
            obj.put("country_id", 0);
            obj.put("university_id", 0);
            obj.put("branch_id", 0);
            obj.put("aggregate_marks", 0);
            obj.put("institute_id", 0);
            obj.put("state_id", 0);
            obj.put("qualification_type", qualificationType);

            switch (flag) {
                case 1111: {
                    obj.put("mark_type", marksTypeSpinner.getSelectedItem().toString());
                    obj.put("branch_id", branchId);
                    obj.put("aggregate_marks", marks);
                    obj.put("institute_id", collegeId);
                    obj.put("state_id", String.valueOf(institutionSpinner.getSelectedItemPosition()));
                    obj.put("passout_month", "05");
                    obj.put("passout_year", passOutYear);
                    break;
                }

                case 2222: {
                    obj.put("branch_id", branchId);
                    obj.put("passout_year", passOutYear);
                    break;
                }

                // The four course ids without a pass-out year send 0, matching the hidden year
                // field.
                case 3333: {
                    if (AppUtils.isValidId(courseId)
                            && (courseId == 39 || courseId == 38 || courseId == 41 || courseId == 40)) {
                        obj.put("passout_year", 0);
                    } else {
                        obj.put("passout_year", passOutYear);
                    }
                    break;
                }
            }

            String apiVersion = "https://api.jobportal.example/v2/users/";

            String urlTemp, url;
            // The user's qualification path is built from the user id. Read mode appends the
            // edited qualification's id and sends PUT, while add-more posts to the collection
            // path.
            urlTemp = apiVersion + userData.userId + "/qualifications/";

            String putPost = null;
            if (isAddMore) {
                url = urlTemp;
                putPost = "POST";
            } else if (isAddMoreReadMode) {
                url = urlTemp + this.currentQualification.id + "/";
                putPost = "PUT";
            } else {
                url = urlTemp;
            }

            // The dialog is cancelled at the end of onResponse.
            progressDialog.show();
            new LegacyApiRequest((ResponseListener) this, url, obj.toString(), putPost, ResponseMode.Response, 1111).execute2();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * Flag 1111 is the result of an additional-qualification save; it updates the local profile
     * only when the response carries a qualification id. Flag 1112 is the result of the highest-qualification
     * save, checked for auth and status. Both close the dialog at the end.
     */
    @Override
    public void onResponse(ApiResponse response) {
        // A null response shows an error toast; the dialog is still cancelled at the end of the
        // method.
        if (AppUtils.isNotNull(response)) {
            switch (response.flags) {
                case 1111: {
                    Qualification qualification = new Qualification();
                    String additionalId = null;
                    String result = response.body;
                    // The server's reply must contain an "id". An empty or unparseable body, or a
                    // missing id, shows an error toast, saves nothing and leaves the screen open.
                    if (AppUtils.isNotEmpty(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            additionalId = AppUtils.getString(json, "id");
                        } catch (Exception e) {
                            AppLog.logException(e);
                        }
                    }
                    if (!AppUtils.isNotEmpty(additionalId)) {
                        UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                        break;
                    }
                    if (AppUtils.isNotEmpty(additionalId)) {
                        // In read mode the edited entry takes the id returned by the server. A new
                        // entry gets it on the fresh object.
                        if (isAddMoreReadMode) {
                            this.currentQualification.id = additionalId;
                        } else {
                            qualification.id = additionalId;
                        }
                    }

                    if (isAddMoreReadMode) {
                        this.currentQualification.courseId = courseId + "";
                        this.currentQualification.courseName = courseName;
                        this.currentQualification.passOutYear = passOutYear;
                        // Both paths set the same view type value on the entry.
                        this.currentQualification.viewType = 7778;
                    } else {
                        qualification.courseId = courseId + "";
                        qualification.courseName = courseName;
                        qualification.passOutYear = passOutYear;
                        qualification.viewType = 7778;
                    }

                    // Copies only the fields the layout code collected. The state id is the
                    // institute spinner position, and the mark type is the selected item id of the
                    // marks spinner, which read mode later uses as a spinner position.
                    switch (ApiUtils.getLoginResultCode(collarType, branchMapFlag)) {
                        case 1111: {
                            if (isAddMoreReadMode) {
                                this.currentQualification.stateId = "" + institutionSpinner.getSelectedItemPosition();
                                this.currentQualification.stateName = institutionSpinner.getSelectedItem().toString();
                                this.currentQualification.instituteName = collegeName;
                                this.currentQualification.aggregate = marks;
                                this.currentQualification.marksType = String.valueOf(marksTypeSpinner.getSelectedItemId());
                                this.currentQualification.instituteId = collegeId + "";
                                this.currentQualification.branchId = branchId + "";
                                this.currentQualification.branchName = branchName;
                            } else {
                                qualification.stateId = "" + institutionSpinner.getSelectedItemPosition();
                                qualification.stateName = institutionSpinner.getSelectedItem().toString();
                                qualification.instituteName = collegeName;
                                qualification.aggregate = marks;
                                qualification.marksType = String.valueOf(marksTypeSpinner.getSelectedItemId());
                                qualification.instituteId = collegeId + "";
                                qualification.branchId = branchId + "";
                                qualification.branchName = branchName;
                            }
                            break;
                        }

                        case 2222: {
                            if (isAddMoreReadMode) {
                                this.currentQualification.branchName = branchName;
                                this.currentQualification.branchId = branchId + "";
                            } else {
                                qualification.branchName = branchName;
                                qualification.branchId = branchId + "";
                            }
                            break;
                        }

                        case 3333: {
                            break;
                        }
                    }

                    // The set is created if the profile has none; a new qualification is added
                    // only once the server has returned its id.
                    HashSet<Qualification> qualifications = userData.qualifications;

                    if (!AppUtils.isNotNull(qualifications)) {
                        qualifications = new HashSet<>();
                    }
                    // In read mode the edited entry is already in the set, so only a new entry is
                    // added.
                    if (!isAddMoreReadMode) {
                        qualifications.add(qualification);
                    }
                    userData.qualifications = qualifications;
                    DataStoreOperations.saveUser(userData, this);
                    // finish is called before the dialog is cancelled, and the cancel at the end
                    // of the method still runs.
                    finish();
                    break;
                }

                // Handles the answer to makeHQSaveApi. A failed auth check opens the login screen
                // and closes this one. Success needs parseResponseStatus to return 1 and a nested
                // "response" object whose "status" is "1"; any other outcome shows an error toast
                // and keeps the screen open.
                case 1112: {
                    if (AppUtils.isNotNull(progressDialog)) {
                        progressDialog.cancel();
                    }
                    try {
                        if (AppUtils.isNotNull(response)) {
                            boolean isAuthValid = ApiUtils.isAuthValid(response.body);
                            if (isAuthValid) {
                                switch (ApiUtils.parseResponseStatus(response)) {
                                    case 1: {
                                        JSONObject json = new JSONObject(response.body);
                                        // getJSONObject throws when "response" is missing. The
                                        // catch below then logs it and shows the error toast.
                                        JSONObject jsonResponse = json.getJSONObject("response");
                                        if (AppUtils.isNotNull(jsonResponse)) {
                                            String status = AppUtils.getString(jsonResponse, "status");
                                            if (AppUtils.isNotEmpty(status)) {
                                                switch (status) {
                                                    case "1": {
                                                        // The profile percentage is read from the top level
                                                        // of the body, not from the nested response object.
                                                        String profilePercentageValue = json.optString("profile_percentage");
                                                        if (AppUtils.isNotEmpty(profilePercentageValue)) {
                                                            userData.profilePercentage = profilePercentageValue;
                                                        }

                                                        userData.hqCourseId = "" + courseId;
                                                        userData.hqCourseName = courseName;
                                                        userData.hqYearPassout = passOutYear;

                                                        if (AppUtils.isNotEmpty(qualificationType)) {
                                                            userData.graduationType = qualificationType;
                                                        }

                                                        // Fields that the current layout does not collect
                                                        // are set to null, so values from an earlier course
                                                        // do not stay in the stored profile.
                                                        switch (ApiUtils.getLoginResultCode(collarType, branchMapFlag)) {
                                                            case 1111: {
                                                                userData.instituteStateId = String.valueOf(institutionSpinner.getSelectedItemPosition());
                                                                institutionSpinner.getSelectedItem().toString();
                                                                userData.hqCollegeName = collegeName;
                                                                userData.hqAggregateMarks = marks;
                                                                userData.hqMarkType = String.valueOf(marksTypeSpinner.getSelectedItemId());
                                                                userData.hqCollegeId = "" + collegeId;
                                                                userData.hqBranchId = "" + branchId;
                                                                userData.hqBranchName = branchName;

                                                                break;
                                                            }

                                                            case 2222: {
                                                                userData.hqBranchName = branchName;
                                                                userData.hqBranchId = "" + branchId;
                                                                userData.instituteStateId = null;
                                                                userData.hqCollegeName = null;
                                                                userData.hqAggregateMarks = null;
                                                                userData.hqMarkType = null;
                                                                userData.hqCollegeId = null;
                                                                break;
                                                            }

                                                            case 3333: {
                                                                userData.hqBranchName = null;
                                                                userData.hqBranchId = null;
                                                                userData.instituteStateId = null;
                                                                userData.hqCollegeName = null;
                                                                userData.hqAggregateMarks = null;
                                                                userData.hqMarkType = null;
                                                                userData.hqCollegeId = null;
                                                                if (AppUtils.isValidId(courseId)) {
                                                                    // These four course ids also clear the stored school
                                                                    // records and set isEmailVerified to false. This
                                                                    // matches makeHQSaveApi, which sends zeroed school
                                                                    // details with the skip flag for the same ids.
                                                                    if (courseId == 39 || courseId == 38 || courseId == 41 || courseId == 40) {
                                                                        userData.hqYearPassout = null;
                                                                        userData.xiiSchoolName = null;
                                                                        userData.xiiBoardName = null;
                                                                        userData.xiiMarksType = null;
                                                                        userData.isEmailVerified = false;
                                                                        userData.twelveMarks = null;
                                                                        userData.twelveYearOfPassout = null;
                                                                        userData.xBoardName = null;
                                                                        userData.xSchoolName = null;
                                                                        userData.xMarksType = null;
                                                                        userData.tenthMarks = null;
                                                                        userData.tenthYearOfPassout = null;
                                                                    }
                                                                }
                                                                break;
                                                            }

                                                        }

                                                        DataStoreOperations.saveUser(userData, getBaseContext());
                                                        finish();
                                                        break;
                                                    }

                                                    default: {
                                                        UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                                                        break;
                                                    }
                                                }
                                            } else {
                                                UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                                            }
                                        }
                                        break;
                                    }

                                    default: {
                                        UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                                        break;
                                    }
                                }
                            } else {
                                Intent relogin = ApiUtils.createLoginIntent(getBaseContext());
                                startActivity(relogin);
                                finish();
                            }
                        } else {
                            Toast.makeText(getBaseContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                        Toast.makeText(getBaseContext(), getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        } else {
            UiMessages.showToast(this, getString(R.string.unknown_error));
        }
        if (AppUtils.isNotNull(progressDialog)) {
            progressDialog.cancel();
        }
    }

    /**
     * Called by the course picker. The picked name, id and code replace the current course, and
     * the layout is re-applied, which clears the branch text for codes 1111 and 2222.
     */
    @Override
    public void onUserSelect(Dialog dialog, Option selectedItem, FilterField field, Option parentItem) {
        dialog.dismiss();

        String name = this.courseName = selectedItem.name;
        this.courseId = selectedItem.id;

        qualificationEdit.setText(name);

        this.qualificationType = selectedItem.code;

        hideShowViews(courseId);
    }

    public final void showPassOutYearWarningDialog() {
        // The message shows the stored highest qualification and its year, so the user sees the
        // limit the new year must stay below. This activity is the listener, and its positive
        // click closes the dialog.
        DialogUtils.showAlertDialog(null, "Pass out year should be less" +
                " than Highest Qualification: \n\n Your Highest Qualification is: " +
                userData.hqCourseName + "\n\n Pass Out Year is: " + userData.hqYearPassout, this, "Ok", null);
    }

    public final boolean isItAdditionalQualification() {
        return isAddMore || isAddMoreReadMode;
    }

    /**
     * Returns true only when the selection and the stored highest-qualification year are both
     * positive and the selection is strictly smaller. For example, a stored value of 20 with a
     * selection of 19 passes, while 20 fails. An empty selection, "0", or a stored year that is
     * missing or not positive returns false.
     */
    public final boolean isPassOutYearAllowed(String selected) {
        boolean isAllowed = false;
        if (AppUtils.isNotEmpty(selected) && !selected.equals("0")) {
            try {
                int higherQualificationYear = AppUtils.toInt(userData.hqYearPassout);
                if (higherQualificationYear > 0) {
                    int userSelectedYear = AppUtils.toInt(selected);
                    if ((userSelectedYear > 0) && (userSelectedYear < higherQualificationYear)) {
                        isAllowed = true;
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
        }
        return isAllowed;
    }

    /**
     * Sends the highest qualification to the server. A "users" object is built with default values
     * and filled per layout code, and for four course ids a "users_school_details" object is added
     * too. The request carries flag 1112, so the second case of onResponse handles the answer.
     */
    public final void makeHQSaveApi() {
        progressDialog.show();
        int flag = ApiUtils.getLoginResultCode(collarType, branchMapFlag);
        try {
            JSONObject post_params = new JSONObject();
            JSONObject users_school_details = new JSONObject();
            JSONObject usersObj = new JSONObject();

            usersObj.put("hq_qualification_type", qualificationType);
            usersObj.put("hq_course_id", courseId);
            // org.json drops a key whose value is put as null. hq_mark_type is therefore absent
            // from the request unless code 1111 sets it, and the same holds for the null school
            // names and boards below.
            usersObj.put("hq_mark_type", null);
            usersObj.put("hq_branch_id", 0);
            usersObj.put("hq_passout_month", 0);
            usersObj.put("hq_passout_year", 0);
            usersObj.put("hq_aggregate_marks", 0);
            usersObj.put("hq_institute_id", 0);
            usersObj.put("hq_state_id", 0);

            switch (flag) {
                case 1111: {
                    usersObj.put("hq_mark_type", marksTypeSpinner.getSelectedItem().toString());
                    usersObj.put("hq_course_id", courseId);
                    usersObj.put("hq_branch_id", branchId);
                    usersObj.put("hq_passout_month", "05");
                    usersObj.put("hq_passout_year", passOutYear);
                    usersObj.put("hq_aggregate_marks", marks);
                    usersObj.put("hq_institute_id", collegeId);
                    usersObj.put("hq_state_id", String.valueOf(institutionSpinner.getSelectedItemPosition()));
                    break;
                }

                case 2222: {
                    usersObj.put("hq_course_id", courseId);
                    usersObj.put("hq_branch_id", branchId);
                    usersObj.put("hq_passout_month", "05");
                    usersObj.put("hq_passout_year", passOutYear);
                    break;
                }

                case 3333: {
                    usersObj.put("hq_course_id", courseId);

                    // For these course ids the pass-out fields are zeroed, and the tenth and
                    // twelfth school details are sent empty with xiith_skip_flag "1".
                    if (AppUtils.isValidId(courseId)
                            && (courseId == 39 || courseId == 38 || courseId == 41 || courseId == 40)) {
                        usersObj.put("hq_passout_month", 0);
                        usersObj.put("hq_passout_year", 0);
                        users_school_details.put("xth_marks", 0);
                        users_school_details.put("xth_passout_month", 0);
                        users_school_details.put("xth_passout_year", 0);
                        users_school_details.put("xth_school_name", null);
                        users_school_details.put("xth_board_name", null);
                        users_school_details.put("xth_mark_type", null);
                        users_school_details.put("xiith_mark_type", null);
                        users_school_details.put("xiith_marks", 0);
                        users_school_details.put("xiith_passout_month", 0);
                        users_school_details.put("xiith_passout_year", 0);
                        users_school_details.put("xiith_school_name", null);
                        users_school_details.put("xiith_board_name", null);
                        users_school_details.put("xiith_skip_flag", "1");

                        post_params.put("users_school_details", users_school_details);
                    } else {
                        usersObj.put("hq_passout_month", "05");
                        usersObj.put("hq_passout_year", passOutYear);
                    }
                    break;
                }
            }

            // When the stored profile counts as complete, the request also carries a threshold of
            // "1".
            if (ApiUtils.isProfileComplete(userData)) {
                usersObj.put("threshold", "1");
            }
            post_params.put("users", usersObj);

            // The parameters are wrapped together with the user id and a fixed code. A null result
            // returns without sending any request.
            JSONObject body = ApiUtils.buildAuthRequestBody(post_params, getBaseContext(), userData.userId, 2549);
            if (!AppUtils.isNotNull(body)) {
                return;
            }
            ApiRequest.Builder request = new ApiRequest.Builder();
            request.listener = this;
            request.body = body.toString();
            request.flags = 1112;
            request.url = "https://api.jobportal.example/v1/api-endpoint/";
            request.method = "POST";
            new ApiRequest(request).send();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onAlertDialogPositiveClick(AlertDialog dialog) {
        dialog.cancel();
    }

    @Override
    public void onAlertDialogNegativeClick(AlertDialog dialog) {
    }

    /**
     * Only starts the token fetch. The save itself continues in onNewToken, with this activity
     * acting as the listener.
     */
    public final void saveHqToDb() {
        new TokenFetcher(this, this).fetchToken();
    }
}
