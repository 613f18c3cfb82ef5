/*
 * An Android screen that collects the profile fields a candidate has not filled yet, then saves
 * them to the server and to the local store. On create it loads the stored user and posts a
 * profile request, and notifyUser either hides each section that is already set or goes straight
 * to the home screen. Sub-screens started for a result, filter dialogs answered through
 * onUserSelect, and a cached city list handled by onDataLoaded fill the fields. The save menu item
 * checks each still-visible section, builds a JSON body grouped by section and sends it. A
 * successful reply reaches onResponse, and updateData then copies the entered values into the
 * user, stores it and opens home. Section visibility is the shared state between these steps:
 * whatever notifyUser hides, save neither checks nor sends.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import app.api.ApiUtils;
import app.api.DialogUtils;
import app.model.FilterField;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.profile.DatePickerClickListener;
import app.profile.DesignationClickListener;
import app.profile.ExperienceSetListener;
import app.profile.MonthPickerListener;
import app.profile.ExperienceToggleListener;
import app.profile.GenderSelectListener;
import app.profile.JobTypeChangeListener;
import app.profile.JobTypeClickListener;
import app.profile.MandatoryDetailsDefaultsListener;
import app.profile.MandatoryDetailsClickListener;
import app.profile.UserResponseCallback;
import app.profile.YearPickerListener;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The activity is its own listener for several sources: view clicks (onClick), the cached city
 * file (onDataLoaded), the profile request (notifyUser), filter dialog choices (onUserSelect) and
 * the save request reply (onResponse).
 */
public class ActivityMandatoryDetails extends AppCompatActivity implements View.OnClickListener, DataLoadListener, UserResponseCallback.UserNotifier, UserSelectListener, ResponseListener {
    public static final String TAG = ActivityMandatoryDetails.class.getSimpleName();
    /**
     * Static so the nested DatePickerFragment can write the chosen date into it; it holds the view
     * found by the most recent onCreate.
     */
    public static TextView dobText;
    /**
     * Each of the three job type flags is the string "1" or "0", set by updateJobTypeSelection and
     * sent as full_time, part_time and internship when the user is experienced.
     */
    public String fullTimeFlag = "0";
    public String internshipFlag = "0";
    public String partTimeFlag = "0";
    /**
     * Label for the chosen job type combination, such as "Fulltime / Internship", assigned only
     * when updateJobTypeSelection reaches a valid combination.
     */
    public String selectedJobType = "";
    /**
     * Section layouts whose visibility decides, in onOptionsItemSelected, whether a section is
     * validated and sent.
     */
    public LinearLayout schoolLayout;
    public LinearLayout englishLayout;
    public LinearLayout highestQualificationLayout;
    public LinearLayout preferredRolesLayout;
    public LinearLayout workExperienceLayout;
    public TextView designationText;
    public AutoCompleteTextView companyNameText;
    public AutoCompleteTextView salaryText;
    public AutoCompleteTextView jobTypeText;
    public AutoCompleteTextView experienceText;
    public AutoCompleteTextView skillsText;
    public TextView communicationRatingText;
    public TextView genderText;
    public TextView locationText, subLocationText;
    public TextView jobTypeHeaderText;
    public TextView schoolHeaderText;
    public TextView schoolingText;
    public TextView xiiSchoolingText;
    public TextView qualificationText;
    public TextView preferredRolesText;
    public TextView workExpHeaderText;
    /**
     * Holds the fresher and experienced buttons; the checked id picks which work experience data
     * is sent and stored.
     */
    public RadioGroup experienceRadioGroup;

    /**
     * Rebuilt each time the job type row is tapped.
     */
    public AlertDialog jobTypeDialog = null;

    /**
     * Read by updateJobTypeSelection, which allows at most two of the three to stay checked.
     */
    public CheckBox fullTimeCheck, partTimeCheck, internshipCheck;
    /**
     * Wraps the work experience form; its visibility is the flag for the experience block in save.
     */
    public ScrollView scrollView;
    /**
     * Raw text of the date of birth view, captured at save time and converted again in updateData.
     */
    public String dob;
    /**
     * Rating option id minus one, as a string; this code is what gets sent and stored.
     */
    public String communicationRatingCode;
    /**
     * Display name of the chosen rating; updateData checks this and then stores the code.
     */
    public String communicationRatingValue;
    /**
     * Loaded from the local store in onCreate and again in onResume; updateData writes the entered
     * values into it and saves it.
     */
    public CandidateProfile userDetails = null;
    /**
     * Not cancelable; shown during the profile request, the city load and the save request.
     */
    public ProgressDialog progressDialog = null;
    /**
     * Sent as total_exp and copied to the user's totalExp when the experience text is not empty.
     */
    public int totalExperience;
    /**
     * Value that comes back with a designation result (request code 4).
     */
    public String designationValue;
    /**
     * Years and months are copied to the user only when a designation was entered.
     */
    public int experienceYears;
    public int experienceMonths = 0;
    public String genderValue;
    public String genderId;
    /**
     * City and sub-location ids and names are set in onUserSelect and sent and stored as strings.
     */
    public String cityName;
    public String cityId;
    public String subLocationName;
    public String subLocationId;
    /**
     * The three preferred role ids that come back from the roles screen and are sent under career
     * preferences.
     */
    public String fstPreferredIndustry;
    public String sndPreferredIndustry;
    public String trdPreferredIndustry;
    /**
     * Comma-joined role names shown in the roles view and stored as preferredJobRole.
     */
    public String preferredIndustriesText;
    /**
     * Assigned by showExperienceDialog each time it opens.
     */
    public AlertDialog experienceDialog;
    /**
     * City options parsed from the cached file in onDataLoaded.
     */
    public ArrayList<Option> locationOptions;
    /**
     * Built in onCreate with Female first and then Male.
     */
    public ArrayList<Option> genderOptions;
    /**
     * Copied into the user only when it is between 1 and 3.
     */
    public int careerLevel = 0;
    /**
     * Class X and XII values are filled from the school screen result (request code 1111) and sent
     * under users_school_details.
     */
    public String xthMarks;
    public String xthPassoutYear;
    public String xthSchoolName;
    public String xthBoardName;
    public String xthMarkType;
    public String xiithMarks;
    public String xiithPassoutYear;
    public String xiithSchoolName;
    public String xiithBoardName;
    public String xiithSkipFlag;
    public String xiithMarkType;
    /**
     * Highest qualification values are filled from the qualification screen result (request code
     * 2222).
     */
    public String hqMarkType;
    public String hqCourseId;
    public String hqBranchId;
    public String hqPassoutYear;
    public String hqAggregateMarks;
    public String hqInstituteId;
    public String hqStateId;
    /**
     * Only the value "1" makes save send the aggregate marks, institute and state.
     */
    public String hqStatus = "0";
    public String collegeName;
    public String branchName;
    /**
     * Set to this in onCreate and used as the context for the filter dialogs.
     */
    public Context context;

    /**
     * Builds a dialog with a years wheel and a months wheel inside the given activity, keeps it in
     * experienceDialog and shows it; any exception is only logged.
     */
    public static void showExperienceDialog(ActivityMandatoryDetails details) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(details);
            View view = details.getLayoutInflater().inflate(R.layout.activity_experience_careertab, null);
            NumberPicker monthsPicker = (NumberPicker) view.findViewById(R.id.nummonths);
            NumberPicker yearsPicker = (NumberPicker) view.findViewById(R.id.numyears);
            // Months run 0 to 11 and years 0 to 35, with the wheels wrapping. A whole number of
            // years is entered on the years wheel, since 12 months is not offered.
            monthsPicker.setMinValue(0);
            monthsPicker.setMaxValue(11);
            monthsPicker.setWrapSelectorWheel(true);
            yearsPicker.setMinValue(0);
            yearsPicker.setMaxValue(35);
            yearsPicker.setWrapSelectorWheel(true);
            // Each wheel change goes to a listener that holds the activity, so the activity fields
            // can follow the wheels while the dialog is open.
            yearsPicker.setOnValueChangedListener(new YearPickerListener(details));
            monthsPicker.setOnValueChangedListener(new MonthPickerListener(details));
            // Not cancelable, so the dialog closes only through Ok, whose listener gets both
            // pickers to read the final values.
            builder.setCancelable(false);
            ExperienceSetListener okListener = new ExperienceSetListener(details, yearsPicker, monthsPicker);
            builder.setPositiveButton("Ok", okListener);
            builder.setView(view);
            (details.experienceDialog = builder.create()).show();
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    /**
     * Turns the three job type check boxes into the three flags and a label; the two-box
     * combinations are tested first, then all three, then single boxes.
     */
    public static void updateJobTypeSelection(ActivityMandatoryDetails details) {
        try {
            String selection;
            // Example: full time and part time checked, internship not, gives full and part "1",
            // internship "0" and the label "Partime / Fulltime".
            if (details.fullTimeCheck.isChecked() && details.partTimeCheck.isChecked() && !details.internshipCheck.isChecked()) {
                details.partTimeFlag = "1";
                details.fullTimeFlag = "1";
                details.internshipFlag = "0";
                selection = "Partime / Fulltime";
            } else if (!details.fullTimeCheck.isChecked() && details.partTimeCheck.isChecked() && details.internshipCheck.isChecked()) {
                details.internshipFlag = "1";
                details.partTimeFlag = "1";
                details.fullTimeFlag = "0";
                selection = "Internship / Partime";
            } else if (details.fullTimeCheck.isChecked() && !details.partTimeCheck.isChecked() && details.internshipCheck.isChecked()) {
                details.fullTimeFlag = "1";
                details.internshipFlag = "1";
                details.partTimeFlag = "0";
                selection = "Fulltime / Internship";
            } else {
                if (details.fullTimeCheck.isChecked() && details.partTimeCheck.isChecked() && details.internshipCheck.isChecked()) {
                    // at most two job types may be selected
                    AlertDialog.Builder builder = new AlertDialog.Builder(details);
                    builder.setTitle("Select only two");
                    builder.setMessage("You can select only two options");
                    MandatoryDetailsDefaultsListener okListener = new MandatoryDetailsDefaultsListener(details);
                    builder.setPositiveButton("OK", okListener);
                    builder.show();
                    // With all three checked, part time is unchecked and the method returns
                    // without changing any flag or the label, so full time and internship stay
                    // checked.
                    details.partTimeCheck.setChecked(false);
                    return;
                }
                if (details.fullTimeCheck.isChecked() && !details.partTimeCheck.isChecked() && !details.internshipCheck.isChecked()) {
                    details.fullTimeFlag = "1";
                    details.partTimeFlag = "0";
                    details.internshipFlag = "0";
                    selection = "Fulltime";
                } else if (!details.fullTimeCheck.isChecked() && details.partTimeCheck.isChecked() && !details.internshipCheck.isChecked()) {
                    details.partTimeFlag = "1";
                    details.fullTimeFlag = "0";
                    details.internshipFlag = "0";
                    selection = "PartTime";
                } else {
                    // By now only two states remain: internship alone, or nothing checked. With
                    // nothing checked this test is true (internship is not checked), so the toast
                    // shows and the flags stay unchanged; only internship alone falls through.
                    if (details.fullTimeCheck.isChecked() || details.partTimeCheck.isChecked() || !details.internshipCheck.isChecked()) {
                        Toast.makeText(details.getApplicationContext(), "Please Select at least one option", Toast.LENGTH_LONG).show();
                        return;
                    }
                    details.internshipFlag = "1";
                    details.partTimeFlag = "0";
                    details.fullTimeFlag = "0";
                    selection = "Internship";
                }
            }
            // Reached only for the six valid one- or two-box combinations.
            details.selectedJobType = selection;
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    @Override
    public void notifyUser(CandidateProfile candidateProfile) {
        AppUtils.dismissDialog(ActivityMandatoryDetails.this, progressDialog);
        boolean isProfileComplete = ApiUtils.isProfileComplete(candidateProfile);
        if ((candidateProfile != null) && !isProfileComplete) {
            boolean schoolInfoSet = ApiUtils.isProfileFilled(candidateProfile);
            boolean locationSet = AppUtils.isNotEmpty(candidateProfile.currentLocation);
            boolean communicationOptionSet = ApiUtils.isCommunicationRatingValid(candidateProfile);
            boolean jobTypeOptionSet = AppUtils.isNotEmpty(candidateProfile.preferredJobRole);
            boolean qualificationSet = AppUtils.isNotEmpty(candidateProfile.hqCourseId);
            boolean genderOptionSet = ApiUtils.isGenderValid(candidateProfile);
            boolean dobOptionSet = ApiUtils.hasValidDob(candidateProfile);
            boolean workExpChecked = ApiUtils.hasCheckedWorkExp(candidateProfile);
            boolean isSkillSet = ApiUtils.hasSkills(candidateProfile);
            // Hiding the scroll view also switches off the whole experience block in save, which
            // is keyed on its visibility.
            if (workExpChecked) {
                scrollView.setVisibility(View.GONE);
                workExpHeaderText.setVisibility(View.GONE);
            }
            if (schoolInfoSet) {
                schoolLayout.setVisibility(View.GONE);
            }
            if (locationSet) {
                locationText.setVisibility(View.GONE);
            }
            if (communicationOptionSet) {
                englishLayout.setVisibility(View.GONE);
            }
            if (jobTypeOptionSet) {
                preferredRolesLayout.setVisibility(View.GONE);
            }
            if (qualificationSet) {
                highestQualificationLayout.setVisibility(View.GONE);

            }
            if (genderOptionSet) {
                genderText.setVisibility(View.GONE);

            }
            if (dobOptionSet) {
                dobText.setVisibility(View.GONE);
            }
            if (isSkillSet) {
                skillsText.setVisibility(View.GONE);
            }
        } else {
            // Both extras from the intent that opened this screen are passed on to home.
            Intent intent = new Intent(ActivityMandatoryDetails.this, HomeActivityNew.class);
            intent.putExtra("update", getIntent().getBooleanExtra("update", false));
            intent.putExtra("update_list", getIntent().getStringExtra("update_list"));
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent resultData) {
        if (resultData != null) {
            String skills = "";
            switch (requestCode) {
                case 4:
                    try {
                        String designationName = resultData
                                .getStringExtra("designationname");
                        designationValue = resultData.getStringExtra("designationvalue");
                        designationText.setText(designationName);
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                    break;
                case 3333:
                    try {
                        fstPreferredIndustry = resultData
                                .getStringExtra("fst_prefered_industries");
                        sndPreferredIndustry = resultData
                                .getStringExtra("snd_prefered_industries");
                        trdPreferredIndustry = resultData
                                .getStringExtra("trd_prefered_industries");

                        resultData.getStringExtra("preference_job");
                        JSONObject preferredIndustry = new JSONObject();

                        // Each chosen role id is looked up in the job role list to get its name
                        // for display.
                        ArrayList<Option> jobRoleItems = ApiUtils.getJobRoles(context);
                        String fstRole = ApiUtils.findNameById(fstPreferredIndustry, jobRoleItems);
                        String sndRole = ApiUtils.findNameById(sndPreferredIndustry, jobRoleItems);
                        String trdRole = ApiUtils.findNameById(trdPreferredIndustry, jobRoleItems);

                        preferredIndustry.put("fst_prefered_industries",
                                fstPreferredIndustry);
                        preferredIndustry.put("snd_prefered_industries",
                                sndPreferredIndustry);
                        preferredIndustry.put("trd_prefered_industries",
                                trdPreferredIndustry);
                        ArrayList<String> roles = new ArrayList<String>();
                        roles.add(fstRole);
                        roles.add(sndRole);
                        roles.add(trdRole);
                        // Example: role names "Sales", "Design" and "Support" give
                        // "Sales,Design,Support", which is both shown and kept for updateData.
                        preferredIndustriesText = TextUtils.join(",", roles);
                        preferredRolesText.setText(preferredIndustriesText);
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                    AppLog.logTrace(TAG, "Roles");
                    break;
                case 1111:
                    xiithMarkType = resultData.getStringExtra("xiith_mark_type");
                    xthMarks = resultData.getStringExtra("xth_marks");
                    String xthPassoutMonth = resultData.getStringExtra("xth_passout_month");
                    xthPassoutYear = resultData.getStringExtra("xth_passout_year");
                    xthSchoolName = resultData.getStringExtra("xth_school_name");
                    xthBoardName = resultData.getStringExtra("xth_board_name");
                    xthMarkType = resultData.getStringExtra("xth_mark_type");

                    xiithMarks = resultData.getStringExtra("xiith_marks");
                    xiithPassoutYear = resultData.getStringExtra("xiith_passout_year");
                    xiithSchoolName = resultData.getStringExtra("xiith_school_name");
                    xiithBoardName = resultData.getStringExtra("xiith_board_name");
                    xiithSkipFlag = resultData.getStringExtra("xiith_skip_flag");
                    try {
                        // The Class X text is built only when all four values came back, as HTML
                        // whose br tags become line breaks, such as "School<br><br> Marks :
                        // 85<br>Board : ...".
                        if (xthSchoolName != null && xthBoardName != null
                                && xthMarks != null && xthPassoutYear != null) {
                            String xSchoolInfo = xthSchoolName + "<br><br> Marks : "
                                    + xthMarks + "<br>Board : " + xthBoardName
                                    + "<br>" + "Year : " + xthPassoutYear + " <br>";
                            schoolingText.setText(Html.fromHtml(xSchoolInfo));
                        }
                        // Class XII details are shown only for an email-verified user; otherwise
                        // the XII view is hidden here, although onResume sets it again afterwards.
                        if (userDetails.isEmailVerified) {
                            if (xiithSchoolName != null && xiithBoardName != null
                                    && xiithMarks != null && xiithPassoutYear != null) {
                                String xiiSchoolInfo = xiithSchoolName + "<br><br> Marks : "
                                        + xiithMarks + "<br>Board : " + xiithBoardName
                                        + "<br>" + "Year : " + xiithPassoutYear + " <br>";
                                xiiSchoolingText.setText(Html.fromHtml(xiiSchoolInfo));
                            }
                        }
                        else {
                            xiiSchoolingText.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                    AppLog.logTrace(TAG, "school");
                    break;
                case 2222:
                    // Course and institute ids arrive as ints and are kept as strings; a missing
                    // extra gives "0".
                    hqCourseId = String.valueOf(resultData.getIntExtra("hq_course_id", 0));
                    hqBranchId = resultData.getStringExtra("hq_branch_id");
                    hqMarkType = resultData.getStringExtra("hq_mark_type");

                    hqPassoutYear = resultData.getStringExtra("hq_passout_year");
                    hqAggregateMarks = resultData.getStringExtra("hq_aggregate_marks");
                    hqInstituteId = String.valueOf(resultData.getIntExtra("hq_institute_id", 0));
                    hqStateId = resultData.getStringExtra("hq_state_id");
                    hqStatus = resultData.getStringExtra("hqStatus");
                    collegeName = resultData.getStringExtra("college_name");
                    branchName = resultData.getStringExtra("branch_name");
                    String courseName = resultData.getStringExtra("course_name");

                    // The flag picks how much of the qualification is shown; -1 means the extra
                    // was absent, and then the text is left as it was.
                    int hqFlag = resultData.getIntExtra("hqFlag", -1);

                    if (hqFlag != -1) {
                        // Local text that shadows the qualificationText field; a flag other than
                        // 1111, 2222 or 3333 shows this default message.
                        String qualificationText = "Please Enter Highest HighestQualification";

                        // 1111 shows course, year, branch, college and marks; 2222 shows course,
                        // year and branch; 3333 shows only course and branch.
                        switch (hqFlag) {
                            case 1111:
                                qualificationText = courseName + "<br>Year: " + hqPassoutYear + "<br>  " + branchName + "<br>" + "College Name : " + collegeName + "<br>" + " Marks : " + hqAggregateMarks;
                                break;

                            case 2222:
                                qualificationText = courseName + "<br>Year: " + hqPassoutYear
                                        + "<br>  " + branchName;
                                break;
                            case 3333:
                                qualificationText = courseName + "<br>  "
                                        + branchName;
                                break;
                        }
                        // this. reaches the TextView field past the local string of the same name.
                        this.qualificationText.setText(Html.fromHtml(qualificationText));
                    }
                    break;

                case 5432:
                    skills = resultData.getStringExtra("skills");
                    // An empty skills result leaves the earlier text in place.
                    if (AppUtils.isNotEmpty(skills)) {
                        skillsText.setText(skills);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.rl_jobType:
                // A new job type dialog is built on every tap; radio changes in it go to
                // JobTypeChangeListener, which is given this activity.
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.layout_preferred_job_type, null);
                RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg);

                radioGroup.setOnCheckedChangeListener(new JobTypeChangeListener(this));
                dialogBuilder.setView(view);
                jobTypeDialog = dialogBuilder.create();
                jobTypeDialog.show();
                break;
            case R.id.hq:
                intent = new Intent(getBaseContext(), ActivityHighestQualificationEdit.class);
                // The flag tells the sub-screen it was opened from this screen; its result returns
                // to onActivityResult with code 2222.
                intent.putExtra("isItMandatoryFieldScreen", true);
                intent.putExtra("title", "Edit HighestQualification");
                startActivityForResult(intent, 2222);
                break;
            case R.id.english:
                ArrayList<Option> communicationOptions = ApiUtils.getEnglishLevels();
                // The English level list opens in a filter dialog, and the choice comes back
                // through onUserSelect.
                DialogUtils.showFilterDialog(context, FilterField.CommunicationRating, communicationOptions, this);
                break;
            case R.id.layoutPrefferedRoles:
                intent = new Intent(getBaseContext(), ActivityRoleEdit.class);
                intent.putExtra("isItMandatoryFieldScreen", true);
                startActivityForResult(intent, 3333);
                break;
            case R.id.school:
                intent = new Intent(getBaseContext(), ActivitySchoolCollegeEdit.class);
                intent.putExtra("isItMandatoryFieldScreen", true);
                startActivityForResult(intent, 1111);
                break;
            case R.id.id_et_skills:
                intent = new Intent(ActivityMandatoryDetails.this, ActivitySkillsEdit.class);
                intent.putExtra("mode", 6759);
                startActivityForResult(intent, 5432);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Views are looked up only after setContentView, and userDetails must be loaded before the
        // profile callback is built from its userId further down.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mandatory_fields);

        designationText = (TextView) findViewById(R.id.edtdesignation);
        companyNameText = (AutoCompleteTextView) findViewById(R.id.edtcompanyname);
        salaryText = (AutoCompleteTextView) findViewById(R.id.edtsalary);
        jobTypeText = (AutoCompleteTextView) findViewById(R.id.edtjobtype);
        experienceText = (AutoCompleteTextView) findViewById(R.id.edtexperience);
        workExpHeaderText = (TextView) findViewById(R.id.id_tv_work_exp_header);
        designationText.setOnClickListener(new DesignationClickListener(this));
        jobTypeText.setOnClickListener(new JobTypeClickListener(this));
        experienceText.setOnClickListener(new MandatoryDetailsClickListener(this));
        communicationRatingText = (TextView) findViewById(R.id.idCommunicationRating);
        workExperienceLayout = (LinearLayout) findViewById(R.id.id_ll_work_experience);
        Button nextStepButton = (Button) findViewById(R.id.btnstep1);
        // The next step button is hidden, so saving happens only through the menu.
        nextStepButton.setVisibility(View.GONE);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        experienceRadioGroup = (RadioGroup) findViewById(R.id.id_rb_fresher_exp);
        experienceRadioGroup.setOnCheckedChangeListener(new ExperienceToggleListener(this));
        // The listener is attached before the check, so it also sees this default fresher
        // selection.
        experienceRadioGroup.check(R.id.id_rb_fresher);
        schoolLayout = (LinearLayout) findViewById(R.id.school);
        schoolLayout.setOnClickListener(this);
        englishLayout = (LinearLayout) findViewById(R.id.english);
        englishLayout.setOnClickListener(this);
        preferredRolesLayout = (LinearLayout) findViewById(R.id.layoutPrefferedRoles);
        preferredRolesLayout.setOnClickListener(this);
        highestQualificationLayout = (LinearLayout) findViewById(R.id.hq);
        highestQualificationLayout.setOnClickListener(this);
        findViewById(R.id.rl_jobType).setOnClickListener(this);
        genderText = (TextView) findViewById(R.id.tv_id_gender);
        dobText = (TextView) findViewById(R.id.tvDOB);
        jobTypeHeaderText = (TextView) findViewById(R.id.tv_job_type);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        // Loaded here because the profile request below needs the user id.
        userDetails = DataStoreOperations.loadUser(ActivityMandatoryDetails.this);
        context = this;
        locationText = (TextView) findViewById(R.id.id_tv_location);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle("Mandatory Fields");

        subLocationText = (TextView) findViewById(R.id.id_tv_subLocation);
        schoolingText = (TextView) findViewById(R.id.edtschooling);
        xiiSchoolingText = (TextView) findViewById(R.id.edtXIIschooling);
        qualificationText = (TextView) findViewById(R.id.edtqualification);
        preferredRolesText = (TextView) findViewById(R.id.edtpreferredjobrole);

        dobText.setOnClickListener(new DatePickerClickListener(this));
        // A tap shows the progress dialog and loads "Cities.txt" through the cache loader;
        // onDataLoaded, which this activity implements, closes the dialog and shows the city list.
        locationText.setOnClickListener(v -> {
            progressDialog.show();
            final CachedDataLoader cachedDataLoader = new CachedDataLoader(ActivityMandatoryDetails.this, "Cities.txt");
            cachedDataLoader.load();
        });

        genderText.setOnClickListener(new GenderSelectListener(this, this));

        // Option ids 2 for Female and 1 for Male match the codes that save sends for the gender
        // text.
        genderOptions = new ArrayList<>();
        Option maleOption = new Option();
        maleOption.name = "Male";
        maleOption.id = 1;
        Option femaleOption = new Option();
        femaleOption.name = "Female";
        femaleOption.id = 2;
        genderOptions.add(femaleOption);
        genderOptions.add(maleOption);
        skillsText = (AutoCompleteTextView) findViewById(R.id.id_et_skills);

        skillsText.setOnClickListener(this);
        // Shown before the request and closed by notifyUser, or below if no request body is built.
        progressDialog.show();
        // The callback keeps the user id and gets this activity as its notifier, so the fetched
        // profile arrives at notifyUser.
        UserResponseCallback userResponseCallback = new UserResponseCallback(this, userDetails.userId, this);
        try {
            // If building the request body fails or gives no value, no request is sent and the
            // progress dialog is closed again.
            JSONObject loginRequestBody = ApiUtils.buildAuthRequestBody(null, userResponseCallback.contextRef.get(), userResponseCallback.requestTag, 9805);
            if (AppUtils.isNotEmpty(loginRequestBody)) {
                ApiRequest.Builder requestBuilder = new ApiRequest.Builder();
                requestBuilder.method = "POST";
                requestBuilder.listener = userResponseCallback;
                requestBuilder.body = loginRequestBody.toString();
                requestBuilder.flags = 2365;
                requestBuilder.url = "https://api.careers-app.example/v1/api-endpoint/";
                new ApiRequest(requestBuilder).send();
            } else {
                progressDialog.cancel();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.menu_mandatory_skip) {
            Intent intent = new Intent(ActivityMandatoryDetails.this,
                    HomeActivityNew.class);
            intent.putExtra("update", getIntent().getBooleanExtra("update", false));
            intent.putExtra("update_list", getIntent().getStringExtra("update_list"));
            startActivity(intent);
            finish();
        }
        if (item.getItemId() == R.id.menu_mandatory_save) {

            JSONObject rootPostData = new JSONObject();
            JSONObject usersUpdateJsonObject = new JSONObject();
            JSONObject schoolDetailsJsonObject = new JSONObject();
            JSONObject careerPrefsJsonObject = new JSONObject();
            JSONObject additionalDetails = new JSONObject();
            JSONObject workExpData = new JSONObject();
            // The job type flags and the roles go in the one career preferences object.
            JSONObject careerPrefs = careerPrefsJsonObject;
            JSONObject userProgressJsonObject = new JSONObject();
            try {
                // Because this key is added first, the users object is never empty when save
                // reaches the end, so the final length test passes and a request is built.
                usersUpdateJsonObject.put("threshold", "1");
                if (dobText.getVisibility() == View.VISIBLE) {
                    try {
                        dob = dobText.getText().toString();
                        String apiDateFormatDob = ApiUtils.toApiDate(dob);
                        // An empty raw date, or one whose converted form is empty, stops the save.
                        if (!AppUtils.isNotEmpty(dob) || !AppUtils.isNotEmpty(apiDateFormatDob)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please Enter Date of birth");
                            return true;
                        }
                        usersUpdateJsonObject.put("dob", apiDateFormatDob);
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }

                if (genderText.getVisibility() == View.VISIBLE) {
                    String gender = genderText.getText().toString();
                    if (!AppUtils.isNotEmpty(gender)) {
                        UiMessages.showToast(ActivityMandatoryDetails.this, "Please select Gender");
                        return true;
                    }
                    // Only the exact texts "Male" and "Female" give a gender code; any other text
                    // sends no gender key.
                    if (gender.equals("Male")) {
                        usersUpdateJsonObject.put("gender", "1");
                    } else if (gender.equals("Female")) {
                        usersUpdateJsonObject.put("gender", "2");
                    }
                }
                if (locationText.getVisibility() == View.VISIBLE) {
                    try {
                        String city = locationText.getText().toString();
                        if (!AppUtils.isNotEmpty(city)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please select Location");
                            return true;
                        }
                        usersUpdateJsonObject
                                .put("city_id", cityId);
                        usersUpdateJsonObject.put("current_location", city);
                        // When no sub-location was chosen, "0" is sent in its place.
                        if (subLocationId != null) {
                            usersUpdateJsonObject.put("current_sublocation_id", subLocationId);
                        } else {
                            usersUpdateJsonObject.put("current_sublocation_id", "0");
                        }
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }
                if (schoolLayout.getVisibility() == View.VISIBLE) {
                    String school = schoolingText.getText().toString();
                    try {
                        if (!AppUtils.isNotEmpty(school)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter school information");
                            return true;
                        }
                        schoolDetailsJsonObject.put("xth_marks", xthMarks);
                        // The Class X passout month is always sent as "5"; only the year comes
                        // from the form.
                        schoolDetailsJsonObject.put("xth_passout_month", "5");
                        schoolDetailsJsonObject.put("xth_passout_year", xthPassoutYear);
                        schoolDetailsJsonObject.put("xth_school_name", xthSchoolName);
                        schoolDetailsJsonObject.put("xth_board_name", xthBoardName);
                        schoolDetailsJsonObject.put("xth_mark_type", xthMarkType);
                        // Class XII details go only when the skip flag is exactly "0"; a null or
                        // any other value sends skip flag "1" and no XII fields.
                        if (AppUtils.isNotEmpty(xiithSkipFlag) && xiithSkipFlag.equals("0")) {

                            schoolDetailsJsonObject.put("xiith_mark_type", xiithMarkType);
                            schoolDetailsJsonObject.put("xiith_marks", xiithMarks);
                            schoolDetailsJsonObject.put("xiith_passout_month", "5");
                            schoolDetailsJsonObject.put("xiith_passout_year", xiithPassoutYear);
                            schoolDetailsJsonObject.put("xiith_school_name", xiithSchoolName);
                            schoolDetailsJsonObject.put("xiith_board_name", xiithBoardName);
                            schoolDetailsJsonObject.put("xiith_skip_flag", "0");
                        } else {
                            schoolDetailsJsonObject.put("xiith_skip_flag", "1");
                        }
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }

                }

                if (highestQualificationLayout.getVisibility() == View.VISIBLE) {
                    String hq = qualificationText.getText().toString();
                    try {
                        if (!AppUtils.isNotEmpty(hq)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter Highest Qualification");
                            return true;
                        }

                        usersUpdateJsonObject.put("hq_mark_type", hqMarkType);
                        usersUpdateJsonObject.put("hq_course_id", hqCourseId);
                        // The branch id is sent only when the stored no-branch value is not "0";
                        // otherwise "0" is sent.
                        if (!userDetails.higherQualificationNoBranch.equals("0")) {
                            if (!userDetails.hqBranchId.equals("0")) {

                            }
                            usersUpdateJsonObject.put("hq_branch_id", hqBranchId);
                        } else {
                            usersUpdateJsonObject.put("hq_branch_id", "0");
                        }
                        // For course ids "40" and "42" the passout year and month are both sent as
                        // "0"; for others the month is fixed at "05".
                        if (!(hqCourseId.equals("40") || hqCourseId.equals("42"))) {
                            usersUpdateJsonObject.put("hq_passout_year", hqPassoutYear);
                            usersUpdateJsonObject.put("hq_passout_month", "05");
                        } else {
                            usersUpdateJsonObject.put("hq_passout_year", "0");
                            usersUpdateJsonObject.put("hq_passout_month", "0");
                        }

                        // Marks, institute and state go only when the qualification screen
                        // returned status "1". A stored college id of "0" sends the typed college
                        // name as the institute; otherwise the institute id from the result is
                        // sent.
                        if (hqStatus.equals("1")) {
                            usersUpdateJsonObject.put("hq_aggregate_marks", hqAggregateMarks);
                            String collegeId = userDetails.hqCollegeId;
                            if (collegeId.equals("0")) {
                                collegeId = collegeName;
                            } else {
                                collegeId = hqInstituteId;
                            }
                            usersUpdateJsonObject.put("hq_institute_id", collegeId);
                            usersUpdateJsonObject.put("hq_state_id", hqStateId);
                        }
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }

                if (englishLayout.getVisibility() == View.VISIBLE) {

                    try {
                        String communication = communicationRatingText.getText().toString();
                        if (!AppUtils.isNotEmpty(communication)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please choose English Communication rating");
                            return true;
                        }

                        // The numeric rating code is sent, not the text shown in the view.
                        additionalDetails.put("english_commu_rating_by_user",
                                communicationRatingCode);
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }

                if (preferredRolesLayout.getVisibility() == View.VISIBLE) {

                    try {
                        String preferredJobrole = preferredRolesText.getText().toString();
                        if (!AppUtils.isNotEmpty(preferredJobrole)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter preferred roles.");
                            return true;
                        }
                        AppLog.logTrace(TAG, "");

                        careerPrefsJsonObject.put("fst_prefered_industries",
                                fstPreferredIndustry);
                        careerPrefsJsonObject.put("snd_prefered_industries",
                                sndPreferredIndustry);
                        careerPrefsJsonObject.put("trd_prefered_industries",
                                trdPreferredIndustry);
                        // Marks that job preferences were given.
                        careerPrefsJsonObject.put("preference_job", "1");
                    } catch (Exception e) {
                        AppLog.logMessage("" + e.toString(), false);
                    }
                }

                if (skillsText.getVisibility() == View.VISIBLE) {
                    try {

                        String skill = skillsText.getText().toString();
                        if (!AppUtils.isNotEmpty(skill)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter Skills");
                            return true;
                        }
                        additionalDetails.put("skills", skill);

                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                // The experience block runs only while the scroll view is visible; notifyUser
                // hides it once work experience is checked.
                if (scrollView.getVisibility() == View.VISIBLE) {
                    int selectedId = experienceRadioGroup
                            .getCheckedRadioButtonId();
                    boolean notSelected = (selectedId != R.id.id_rb_fresher)
                            && (selectedId != R.id.id_rb_exp);
                    if (notSelected) {
                        UiMessages.showToast(getBaseContext(), "Please select Experience");
                        return true;
                    }

                    // For an experienced user, all five fields must be non-empty, checked in the
                    // order below.
                    if (selectedId == R.id.id_rb_exp) {
                        String designation = designationText.getText()
                                .toString();
                        String companyName = companyNameText.getText()
                                .toString();
                        String salary = salaryText.getText().toString();
                        String jobType = jobTypeText.getText().toString();
                        String experience = experienceText.getText()
                                .toString();
                        if (!AppUtils.isNotEmpty(designation)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter Designation");
                            return true;
                        }
                        if (!AppUtils.isNotEmpty(companyName)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter Company Name");
                            return true;
                        }
                        if (!AppUtils.isNotEmpty(salary)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter Salary");
                            return true;
                        }
                        if (!AppUtils.isNotEmpty(jobType)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter JobType");
                            return true;
                        }
                        if (!AppUtils.isNotEmpty(experience)) {
                            UiMessages.showToast(ActivityMandatoryDetails.this, "Please enter Experience");
                            return true;
                        }

                        workExpData.put("designation",
                                designation);

                        workExpData.put("current_salary", salary);
                        workExpData.put("worked_company_name",
                                companyName);
                        // total_exp is sent as the whole-number string of totalExperience.
                        workExpData.put("total_exp", Integer.toString(totalExperience));
                        workExpData.put("salary_type", "Yearly");
                        // Seconds since the epoch: currentTimeMillis divided by 1000, with the
                        // fraction dropped, so 12,345 ms gives 12.
                        workExpData.put("last_update", System.currentTimeMillis() / 1000L);
                        // Job type flags are sent only for an experienced user; they go into the
                        // same object that holds the roles.
                        careerPrefs.put("full_time", fullTimeFlag);
                        careerPrefs.put("part_time", partTimeFlag);
                        careerPrefs.put("internship", internshipFlag);
                        userProgressJsonObject.put("check_work_exp", "1");

                    } else {
                        // A fresher is also marked as having checked work experience, with total
                        // experience "0".
                        userProgressJsonObject.put("check_work_exp", "1");
                        workExpData.put("total_exp",
                                "0");
                        workExpData.put("last_update", System.currentTimeMillis() / 1000L);
                    }

                }
                // Each group is added under its key only when it holds something, so a fully
                // hidden section adds no key.
                if (userProgressJsonObject.length() != 0) {
                    rootPostData.put("users_details", userProgressJsonObject);
                }
                if (careerPrefs.length() != 0) {
                    rootPostData.put("users_career_preferences_details",
                            careerPrefs);
                }
                // The career preferences key is put again with the same object, and JSONObject.put
                // replaces the earlier value, so the key appears only once.
                if (workExpData.length() != 0) {
                    rootPostData.put("users_work_experience", workExpData);
                    rootPostData.put("users_career_preferences_details",
                            careerPrefs);
                }
                if (usersUpdateJsonObject.length() != 0) {
                    rootPostData.put("users", usersUpdateJsonObject);

                }

                if (schoolDetailsJsonObject.length() != 0) {
                    rootPostData.put("users_school_details",
                            schoolDetailsJsonObject);

                }

                if (careerPrefsJsonObject.length() != 0) {
                    rootPostData.put("users_career_preferences_details",
                            careerPrefsJsonObject);

                }
                if (additionalDetails.length() != 0) {
                    rootPostData.put("users_additional_details",
                            additionalDetails);
                }

                // If buildPostRequest returns null, nothing is sent and the progress dialog is
                // closed again.
                if (rootPostData.length() > 0) {
                    // The progress dialog stays shown after a successful execute; onResponse
                    // closes it.
                    progressDialog.show();
                    LegacyApiRequest request = ApiUtils.buildPostRequest(null, ActivityMandatoryDetails.this, rootPostData, ResponseMode.Response, 0, 2549, userDetails);
                    if (request != null) {
                        request.execute2();
                        return true;
                    }
                    progressDialog.cancel();

                }
            } catch (Exception e) {
                AppLog.logException(e);
            }

        }
        return true;

    }

    @Override
    public void onResponse(final ApiResponse apiResponse) {
        if (AppUtils.isNotEmpty(apiResponse)) {
            if (!ApiUtils.isAuthValid(apiResponse.body)) {
                startActivity(ApiUtils.createLoginIntent(ActivityMandatoryDetails.this));
                finish();
                return;
            }
            int responseStatus = ApiUtils.parseResponseStatus(apiResponse);
            if (responseStatus != 1) {
                UiMessages.showToast(this, R.string.unknown_error);
                AppUtils.dismissDialog(ActivityMandatoryDetails.this, progressDialog);
                return;
            }

            try {
                // Reached only with status 1, so this branch runs updateData.
                if (AppUtils.isNotEmpty(responseStatus) && responseStatus != 0 && responseStatus == 1) {
                    updateData();
                } else {
                    UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                }
            } catch (Exception e) {
                AppLog.logMessage("" + e.toString(), false);
                UiMessages.showToast(getBaseContext(), R.string.unknown_error);
            }

        }
        AppUtils.dismissDialog(ActivityMandatoryDetails.this, progressDialog);

    }

    @Override
    public void onResume() {
        super.onResume();
        schoolHeaderText = (TextView) findViewById(R.id.id_tv_school_header);
        userDetails = DataStoreOperations.loadUser(ActivityMandatoryDetails.this);
        int state = AppUtils.getProfileStage(userDetails);
        if (userDetails.isEmailVerified && state != 1) {
            xiiSchoolingText.setVisibility(View.VISIBLE);
            schoolHeaderText.setText("Class X and XII Details");
        }

        else {
            xiiSchoolingText.setVisibility(View.GONE);
            schoolHeaderText.setText("Class X Details");
        }
    }

    @Override
    public void onUserSelect(Dialog dialog, Option option, FilterField id, Option age) {
        String text = null;
        // ordinals: 0 location, 1 sub-location, 4 communication rating, 5 gender
        switch (id.ordinal()) {
            case 0:
                dialog.cancel();
                text = option.name;
                int locationId = option.id;
                // A city is taken only with a non-empty name and an id above 0; its sub-locations
                // are then read from "SubLocations.txt", and a second dialog opens only if any
                // exist.
                if (AppUtils.isNotEmpty(text) && (locationId > 0)) {
                    locationText.setText(text);
                    cityId = "" + locationId;
                    cityName = text;
                    ArrayList<Option> subLocationOptions = ApiUtils.parseSubLocations(AppUtils.readAssetFile("SubLocations.txt", getBaseContext()), locationId);
                    if ((subLocationOptions != null) && (subLocationOptions.size() > 0)) {
                        DialogUtils.showFilterDialog(context, FilterField.SubLocation, subLocationOptions, this);
                    }
                }
                break;
            case 1:
                dialog.cancel();
                text = option.name;
                int subLocationIndex = option.id;
                // The sub-location view stays hidden until a valid sub-location is chosen.
                if (AppUtils.isNotEmpty(text) && (subLocationIndex > 0)) {
                    subLocationText.setVisibility(View.VISIBLE);
                    subLocationText.setText(text);
                    subLocationId = "" + subLocationIndex;
                    subLocationName = text;
                }
                break;
            case 4:
                dialog.cancel();
                text = option.name;
                subLocationIndex = option.id;
                // Rating ids from 0 up are accepted, and the code is the id minus one: id 3 gives
                // "2", and id 0 gives "-1".
                if (AppUtils.isNotEmpty(text) && (subLocationIndex >= 0)) {
                    communicationRatingText.setText(text);
                    communicationRatingValue = text;
                    communicationRatingCode = "" + (subLocationIndex - 1);
                }
                break;
            case 5:
                dialog.cancel();
                text = option.name;
                subLocationIndex = option.id;
                // The gender id is kept as a string, such as "2" for the Female option built in
                // onCreate.
                if (AppUtils.isNotEmpty(text) && (subLocationIndex > 0)) {
                    genderText.setText(text);
                    genderValue = text;
                    genderId = "" + subLocationIndex;
                }
                break;
        }
    }

    /**
     * Copies every entered value that is not empty into userDetails, so stored values stay in
     * place wherever this screen left a field blank. It then saves the user locally and opens
     * home, passing only the "update" extra.
     */
    public final void updateData() {
        String designation = designationText.getText().toString();

        String company = companyNameText.getText().toString();
        String jobType = jobTypeText.getText().toString();
        String experience = experienceText.getText().toString();
        String salary = salaryText.getText().toString();
        String skills = skillsText.getText().toString();

        int selectedId = experienceRadioGroup.getCheckedRadioButtonId();
        if (selectedId == R.id.id_rb_fresher) {
            userDetails.deviceToken = "1";
        }
        // Years and months of experience are copied only together with a non-empty designation.
        if (AppUtils.isNotEmpty(designation)) {
            userDetails.currentDesignationName = designation;
            userDetails.deviceToken = "1";
            userDetails.totalWorkExpInYear = experienceYears;
            userDetails.totalWorkExpInMonth = experienceMonths;
        }
        if (AppUtils.isNotEmpty(company)) {
            userDetails.currentCompany = (company);
        }
        if (AppUtils.isNotEmpty(experience)) {
            userDetails.totalExp = (totalExperience);
        }

        if (AppUtils.isNotEmpty(salary)) {
            userDetails.currentSalary = (salary);
        }
        if (AppUtils.isNotEmpty(genderId)) {
            userDetails.genderId = (genderId);
        }
        // The birth date text captured at save is converted again here; an empty conversion leaves
        // the stored date as it was.
        if (AppUtils.isNotEmpty(dob)) {
            String dobInUserFormat = ApiUtils.toApiDate(dob);
            if (AppUtils.isNotEmpty(dobInUserFormat)) {
                userDetails.dob = (dobInUserFormat);
            }
        }
        if (AppUtils.isNotEmpty(cityId)) {
            userDetails.cityId = (cityId);
            userDetails.currentLocation = (cityName);
        }
        if (AppUtils.isNotEmpty(subLocationName)) {
            userDetails.subcityName = (subLocationName);
        }
        if (AppUtils.isNotEmpty(subLocationId)) {
            userDetails.subcityId = (subLocationId);
        }

        // The display value is what gets tested, but the numeric code is what gets stored.
        if (AppUtils.isNotEmpty(communicationRatingValue)) {
            userDetails.communicationRating = (communicationRatingCode);
        }
        if (AppUtils.isNotEmpty(preferredIndustriesText)) {
            userDetails.preferredJobRole = (preferredIndustriesText);
        }
        if (AppUtils.isNotEmpty(skills)) {
            userDetails.skills = (skills);
        }

        if (AppUtils.isNotEmpty(xthMarks)) {
            userDetails.tenthMarks = (xthMarks);
        }
        // Values outside 1 to 3, including the default 0, are not stored.
        if ((careerLevel > 0) && (careerLevel <= 3)) {
            userDetails.gcmToken = (careerLevel + "");
        }

        if (AppUtils.isNotEmpty(xthPassoutYear)) {
            userDetails.tenthYearOfPassout = (xthPassoutYear);
        }

        if (AppUtils.isNotEmpty(xthSchoolName)) {
            userDetails.xSchoolName = (xthSchoolName);
        }
        if (AppUtils.isNotEmpty(xthBoardName)) {
            userDetails.xBoardName = (xthBoardName);
        }
        if (AppUtils.isNotEmpty(xthMarkType)) {
            userDetails.xMarksType = (xthMarkType);
        }
        if (AppUtils.isNotEmpty(xiithMarks)) {
            userDetails.twelveMarks = (xiithMarks);
        }

        if (AppUtils.isNotEmpty(xiithPassoutYear)) {
            userDetails.twelveYearOfPassout = (xiithPassoutYear);
        }

        if (AppUtils.isNotEmpty(xiithSchoolName)) {
            userDetails.xiiSchoolName = (xiithSchoolName);
        }
        if (AppUtils.isNotEmpty(xiithBoardName)) {
            userDetails.xiiBoardName = (xiithBoardName);
        }

        if (AppUtils.isNotEmpty(hqCourseId)) {
            userDetails.hqCourseId = (hqCourseId);
        }
        if (AppUtils.isNotEmpty(hqInstituteId)) {
            userDetails.hqCollegeId = (hqInstituteId);
        }
        if (AppUtils.isNotEmpty(collegeName)) {
            userDetails.hqCollegeName = (collegeName);
        }
        if (AppUtils.isNotEmpty(branchName)) {
            userDetails.hqBranchName = (branchName);
        }
        if (AppUtils.isNotEmpty(hqBranchId)) {
            userDetails.hqBranchId = (hqBranchId);
        }
        if (AppUtils.isNotEmpty(hqPassoutYear)) {
            userDetails.hqYearPassout = (hqPassoutYear);
        }

        if (AppUtils.isNotEmpty(hqAggregateMarks)) {
            userDetails.hqAggregateMarks = (hqAggregateMarks);
        }
        if (AppUtils.isNotEmpty(hqStateId)) {
            userDetails.instituteStateId = (hqStateId);
        }

        // The user is saved before home starts, so home reads the updated profile.
        DataStoreOperations.saveUser(userDetails, ActivityMandatoryDetails.this);
        Intent intent = new Intent(ActivityMandatoryDetails.this, HomeActivityNew.class);
        intent.putExtra("update", getIntent().getBooleanExtra("update", false));
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ActivityMandatoryDetails.this, HomeActivityNew.class);
        intent.putExtra("update", getIntent().getBooleanExtra("update", false));
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mandatory_screen, menu);
        return true;
    }

    @Override
    public void onDataLoaded(String dataType, String cacheData) {
        if (AppUtils.isNotEmpty(progressDialog)) {
            progressDialog.cancel();
        }
        locationOptions = ApiUtils.getCityList(cacheData);
        DialogUtils.showFilterDialog(context, FilterField.Location, locationOptions, this);
    }

    /**
     * Date of birth picker that writes into the static dobText of the activity.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        /**
         * Fixed when the fragment is created and used as "now" for the age check.
         */
        public final Calendar c = Calendar.getInstance();

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, 1990, 1, 1);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Age is the year difference only: a difference of 18 passes whatever the month and
            // day, and 17 fails.
            int year1 = c.get(Calendar.YEAR) - year;
            if (year1 >= 18) {
                // The calendar starts at the current moment, so only the date changes and the time
                // of day stays the current one; AppUtils.formatDate then turns it into the display
                // text.
                Calendar mdate = Calendar.getInstance();
                mdate.set(Calendar.MONTH, month);
                mdate.set(Calendar.DATE, day);
                mdate.set(Calendar.YEAR, year);
                String selectedDate = AppUtils.formatDate(mdate.getTimeInMillis());
                dobText.setText(selectedDate);
            } else {
                UiMessages.showToast(getContext(), "Age must be 18 or above");
            }
        }
    }
}
