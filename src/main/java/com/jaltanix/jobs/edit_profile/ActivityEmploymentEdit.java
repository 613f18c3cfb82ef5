/*
 * Edits the user's current employment (designation, company, salary, job types, experience) or
 * turns the profile back into a fresher one. onCreate wires the views, and an AsyncLoader then
 * reads the stored profile off the main thread and fills the form through setEmploymentDetails.
 * The job-type checkboxes keep the fullTime, partTime and internship flags and the jobTypes set in
 * step with each other. The experience picker and the designation screen feed values back into the
 * form. Saving validates the fields in a fixed order and then posts JSON with flag 1111. The
 * fresher path asks for confirmation and sends a PUT with flag 1112. onResponse handles both
 * flags: it updates the local profile, saves it and finishes.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.model2.AlertDialogListener;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.UiMessages;
import app.profile.ExperiencePickerListener;
import app.profile.MultiSelectDialogShowListener;
import app.api.ApiUtils;
import app.api.DialogUtils;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import support.crash.CrashReporter;

import common.util.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity acts as its own click, checkbox, network-response and confirmation-dialog listener,
 * so all of these callbacks land in the methods below.
 */
public class ActivityEmploymentEdit extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,ResponseListener,AlertDialogListener {

    public static final String TAG = ActivityEmploymentEdit.class.getSimpleName();
    //Variable declaration and initialization
    public String designation, designationName, designationValue, companyName, salary;
    /**
     * Each flag is 0 or 1 and is sent as full_time, part_time and internship. onCheckedChanged and
     * fillJobTypes set them together with the matching label in jobTypes.
     */
    public int fullTime = 0, internship = 0, partTime = 0;
    public String jobTypesText = "";
    /**
     * totalMonths is months + years * 12, so 2 years and 5 months gives 29. Save is refused while
     * it is 0.
     */
    public int totalMonths, months = 0, years;
    /**
     * Holds the labels of the selected job types. Because it is a HashSet, a type added twice
     * appears only once, but the order of the joined text is not fixed.
     */
    public HashSet<String> jobTypes;
    //Edittext Declaration,TextView Declaration
    public EditText edtjobtype;
    public AutoCompleteTextView edtexperience, edtsalary;
    public TextView edtdesignation;
    public RadioGroup radioGroup;
    public CheckBox chckfulltime, chckparttime, chckintern;
    public AlertDialog dialog;
    public CandidateProfile userDetails;
    public EditText companyNameInput;
    public ProgressDialog progressDialog;
    public View snackbarAnchor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The set must exist before the loader or the checkbox callbacks add to it.
        jobTypes = new HashSet<>();
        //Progress Dialog
        progressDialog = AppUtils.createProgressDialog(ActivityEmploymentEdit.this,"Loading...", false);

        setContentView(R.layout.activity_employment_edit);
        // The radio listener below toggles this layout, so it must be assigned before any check is
        // made. The field itself is declared near the end of the class.
        workExperienceLayout = (LinearLayout) findViewById(R.id.id_ll_work_experience);

        radioGroup = (RadioGroup) findViewById(R.id.id_rb_fresher_exp);
        // Fresher uses INVISIBLE, so the experience block still takes its space in the layout.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.id_rb_fresher:
                        workExperienceLayout.setVisibility(View.INVISIBLE);
                        break;
                    case R.id.id_rb_exp:
                        workExperienceLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // This copy is used by the experience picker, the save payload and the responses.
        // AsyncLoader loads a second copy only to fill the form.
        userDetails = DataStoreOperations.loadUser(ActivityEmploymentEdit.this);
        List<String> list=new ArrayList<>();
        list.add("Select Gender");
        list.add("Male");
        list.add("Female");
        snackbarAnchor=findViewById(R.id.snackbarPosition);
        //Initialize Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Employer Details");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        //Edittext initialization
        edtsalary = (AutoCompleteTextView) findViewById(R.id.edtsalary);
        edtdesignation = (TextView) findViewById(R.id.edtdesignation);
        companyNameInput = (EditText) findViewById(R.id.edtcompanyname);
        edtjobtype = (EditText) findViewById(R.id.edtjobtype);
        edtexperience = (AutoCompleteTextView) findViewById(R.id.edtexperience);
        edtexperience.setOnClickListener(this);
        Button btnstep1 = (Button) findViewById(R.id.btnstep1);
        btnstep1.setOnClickListener(this);
        findViewById(R.id.tv_action).setOnClickListener(this);
        //Click Listeners
        edtdesignation.setOnClickListener(this);
        // See designationFilter for which inserted text is dropped.
        edtdesignation.setFilters(new InputFilter[]{designationFilter});
        edtjobtype.setOnClickListener(this);
        //Change text back ground color on change of text
        companyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the field has text, its normal background returns, clearing the error
                // background set by validation on save.
                if (companyNameInput.getText().length() > 0)
                    companyNameInput.setBackgroundResource(R.drawable.edt_reg_back);

            }
        });
        edtdesignation.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtdesignation.getText().length() > 0)
                    edtdesignation.setBackgroundResource(R.drawable.edt_reg_back);

            }
        });

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityEmploymentEdit.this.finish();
            }
        });

        //Change text back ground color on change of text
        edtjobtype.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtjobtype.getText().length() > 0)
                    edtjobtype.setBackgroundResource(R.drawable.edt_reg_back);

            }
        });

        //Change text back ground color on change of text
        edtexperience.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edtexperience.getText().length() > 0)
                    edtexperience.setBackgroundResource(R.drawable.edt_reg_back);

            }
        });

        //Change text background color on change of text for edittext salary
        edtsalary.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the other fields, salary resets its background on any change, including
                // clearing it.
                edtsalary.setBackgroundResource(R.drawable.edt_reg_back);

            }
        });

        // The form is filled only after every view is bound. The dialog shown in onPreExecute is
        // cancelled in onPostExecute.
        new AsyncLoader().execute();
    }

    /**
     * Only a stored value of 1 counts as selected. This method only adds labels and never removes
     * them, so labels already in jobTypes stay.
     */
    public final void fillJobTypes(CandidateProfile data) {
        fullTime = AppUtils.toInt(data.fullTime);
        partTime = AppUtils.toInt(data.partTime);
        internship = AppUtils.toInt(data.internship);
        if (fullTime == 1) {
            jobTypes.add("Fulltime");
        }
        if (partTime == 1) {
            jobTypes.add("Parttime");
        }
        if (internship == 1) {
            jobTypes.add("Internship");
        }

    }

    /**
     * Experience is judged by total months. Years 0 and months 0 give 0, which checks fresher and
     * blanks every field. Years 1 and months 3 give 15, which fills the fields and checks
     * experienced. The months, years and totalMonths fields are updated either way. Any exception
     * is logged and may leave the form partly filled.
     */
    public final void setEmploymentDetails(CandidateProfile data) {
        try {
            // These locals shadow the fields of the same names, so the designationName, salary and
            // companyName fields are not changed here.
            String designationName = data.currentDesignationName, salary = AppUtils.formatSalary(data.currentSalary), companyName = data.currentCompany;
            months = data.totalWorkExpInMonth;
            years = data.totalWorkExpInYear;
            // General check for user details i.e he is fresher or experienced
            int totalTime = months + years * 12;
            fillJobTypes(data);
            // Produces text like "Fulltime / Internship", in the set's iteration order.
            jobTypesText = TextUtils.join(" / ", jobTypes);
            totalMonths = months + years * 12;
            if (totalTime > 0) {
                edtdesignation.setText(designationName);
                edtsalary.setText(salary);
                edtjobtype.setText(jobTypesText);
                edtexperience.setText(years + " Year(s) " + months + " Month(s)");
                companyNameInput.setText(companyName);
                radioGroup.check(R.id.id_rb_exp);

            }else {
                radioGroup.check(R.id.id_rb_fresher);
                edtdesignation.setText("");
                edtsalary.setText("");
                edtjobtype.setText("");
                this.edtexperience.setText("");
                companyNameInput.setText("");
            }
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.edtjobtype:
                try {
                    // The dialog view and its checkboxes are inflated again on each tap, and their
                    // state is restored from the fullTime, partTime and internship fields.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityEmploymentEdit.this);
                    View view = getLayoutInflater().inflate(R.layout.activity_jobtype_career_tab, null);
                    chckfulltime = (CheckBox) view.findViewById(R.id.chckfulltime);
                    chckparttime = (CheckBox) view.findViewById(R.id.chckparttime);
                    chckintern = (CheckBox) view.findViewById(R.id.chckintern);
                    chckfulltime.setOnCheckedChangeListener(this);
                    chckparttime.setOnCheckedChangeListener(this);
                    chckintern.setOnCheckedChangeListener(this);
                    // Listeners are attached before setChecked, so restoring a checked state runs
                    // onCheckedChanged and sets the matching drawable and label.
                    chckfulltime.setChecked(checkTrue(fullTime));
                    chckparttime.setChecked(checkTrue(partTime));
                    chckintern.setChecked(checkTrue(internship));
                    builder.setView(view);
                    builder.setPositiveButton("Ok", null);
                    dialog = builder.create();
                    dialog.setOnShowListener(new MultiSelectDialogShowListener(this));
                    dialog.show();
                }
                catch (Exception e)
                {
                    AppLog.logException(e);
                }
                break;
            case R.id.btnstep1:
                // Validation and save run only when experienced is checked. With fresher checked,
                // the delete confirmation is shown instead.
                if (radioGroup.getCheckedRadioButtonId() == R.id.id_rb_exp) {
                    try {
                        if (AppUtils.isNetworkAvailable(ActivityEmploymentEdit.this)) {
                            //Assignment
                            String strMessage="";
                            designation = edtdesignation.getText().toString();
                            salary = edtsalary.getText().toString().trim();
                            // Every non-digit is stripped, so "3,50,000 /yr" becomes "350000".
                            // Text made only of symbols becomes empty and fails the salary check
                            // below.
                            salary = salary.replaceAll("[^0-9]", "");
                            companyName = companyNameInput.getText().toString().trim();
                            String jobType = edtjobtype.getText().toString().trim();
                            String experience = edtexperience.getText().toString().trim();
                            //Validation
                            if (!AppUtils.isNotEmpty(designation)) {
                                edtdesignation.setBackgroundResource(R.drawable.edt_reg_back_error);
                                strMessage="Enter Designation";
                                UiMessages.showSnackbar(snackbarAnchor,strMessage);
                            }
                            else if (!AppUtils.isNotEmpty(companyName)) {
                                companyNameInput.setBackgroundResource(R.drawable.edt_reg_back_error);
                                strMessage="Enter Company Name";
                                UiMessages.showSnackbar(snackbarAnchor,strMessage);
                            }
                            else if (!AppUtils.isNotEmpty(salary)) {
                                edtsalary.setBackgroundResource(R.drawable.edt_reg_back_error);
                                strMessage="Enter Salary";
                                UiMessages.showSnackbar(snackbarAnchor,strMessage);
                            }
                            else if (!AppUtils.isNotEmpty(jobType)) {
                                edtjobtype.setBackgroundResource(R.drawable.edt_reg_back_error);
                                strMessage="Choose Job Type";
                                UiMessages.showSnackbar(snackbarAnchor,strMessage);
                            }

                            else if (!AppUtils.isNotEmpty(experience) || totalMonths == 0) {
                                edtexperience.setBackgroundResource(R.drawable.edt_reg_back_error);
                                strMessage="Enter Experience";
                                UiMessages.showSnackbar(snackbarAnchor,strMessage);
                            }else {
                                saveData();
                            }

                        } else {
                            // When offline, a toast is shown and the method returns before any
                            // field is read.
                            Toast.makeText(this.getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
                            return;
                        }

                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                } else if (radioGroup.getCheckedRadioButtonId() == R.id.id_rb_fresher) {
                    // The Delete button leads to onAlertDialogPositiveClick and Cancel leads to
                    // onAlertDialogNegativeClick.
                    DialogUtils.showAlertDialog(null,"You like to change the experience profile into Freshers\nOnce you change the profile all your experience data will be deleted and you will lose the visibility among."
                            ,this,"Delete","Cancel");
                }
                break;
            case R.id.edtexperience:
                try {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityEmploymentEdit.this);
                    View experienceView = getLayoutInflater().inflate(R.layout.activity_experience_careertab, null);
                    NumberPicker spnmonths = (NumberPicker) experienceView.findViewById(R.id.nummonths);
                    NumberPicker spnyears = (NumberPicker) experienceView.findViewById(R.id.numyears);
                    // Months run from 0 to 11 and years from 0 to 12; a stored month of 0 leaves
                    // the picker at its minimum of 0.
                    spnmonths.setMinValue(0);
                    spnmonths.setMaxValue(11);
                    spnmonths.setWrapSelectorWheel(true);
                    spnyears.setMinValue(0);
                    spnyears.setMaxValue(12);
                    spnyears.setWrapSelectorWheel(true);
                    // The pickers are seeded from userDetails loaded in onCreate, not from the
                    // months and years fields.
                    if (userDetails.totalWorkExpInMonth > 0)
                        spnmonths.setValue(userDetails.totalWorkExpInMonth);
                    if (userDetails.totalWorkExpInYear >= 0)
                        spnyears.setValue(userDetails.totalWorkExpInYear);
                    builder1.setCancelable(false);
                    builder1.setPositiveButton("ok", new ExperiencePickerListener(this, spnyears, spnmonths));
                    builder1.setView(experienceView);
                    dialog = builder1.create();
                    dialog.show();
                }
                catch (Exception e)
                {
                    AppLog.logException(e);
                }
                break;
            case R.id.edtdesignation:
                Intent newIntent = new Intent(ActivityEmploymentEdit.this, ActivityDesignationInput.class);
                // Request code 4 must match the check in onActivityResult.
                startActivityForResult(newIntent, 4);
                break;
            case R.id.tv_action:
                DialogUtils.showAlertDialog(null,"You like to change the experience profile into Freshers\nOnce you change the profile all your experience data will be deleted and you will lose the visibility among."
                        ,this,"Delete","Cancel");
                break;
        }
    }

    public final void saveData() {
        // If building the payload fails, this is null and is still passed to the request builder.
        final JSONObject userEmploymentJSONObject = getEmploymentDetails();
        // Flag 1111 must match the success case in onResponse. When no request is built, the
        // dialog is closed again.
        LegacyApiRequest apiRequest = ApiUtils.buildPostRequest(null, ActivityEmploymentEdit.this,userEmploymentJSONObject, ResponseMode.Response, 1111, 2549, userDetails);
        // The dialog is shown before sending and is closed in onResponse, or straight away below
        // when no request is built.
        progressDialog.show();
        if (apiRequest != null)
            apiRequest.execute2();
        else
            progressDialog.cancel();
    }

    /**
     * Builds three sections: users_details marks work experience, users_career_preferences_details
     * carries the job-type flags, and users_work_experience carries the job itself. Salary and
     * company come from the fields set on the save tap, while designation is read again from the
     * view. total_exp is totalMonths as a string, for example "29". last_update is seconds since
     * the epoch. Any exception is logged and null is returned.
     */
    private JSONObject getEmploymentDetails() {
        try {
            //Assignment
            JSONObject mainJson=new JSONObject();
            //Category wise Json Objects Creation
            JSONObject occupationInfoJson =new JSONObject();
            JSONObject currentOccupationJson =new JSONObject();
            JSONObject careerJson=new JSONObject();
            //Occupation Category
            occupationInfoJson.put("check_work_exp","1");



            careerJson.put("full_time",fullTime);
            careerJson.put("part_time",partTime);
            careerJson.put("internship",internship);
            //CurrentOccpation Category
            currentOccupationJson.put("designation",edtdesignation.getText().toString());
            currentOccupationJson.put("current_salary", salary);
            currentOccupationJson.put("worked_company_name", companyName);
            currentOccupationJson.put("total_exp",Integer.toString(totalMonths));
            currentOccupationJson.put("salary_type", "Yearly");
            currentOccupationJson.put("last_update",System.currentTimeMillis()/1000);
            currentOccupationJson.put("current_currency_type","INR");
            mainJson.put("users_work_experience", currentOccupationJson);
            mainJson.put("users_career_preferences_details", careerJson);
            mainJson.put("users_details", occupationInfoJson);
            //Complete User score update
            if(ApiUtils.isProfileComplete(userDetails))
            {
                JSONObject completeUserJson=new JSONObject();
                completeUserJson.put("threshold","1");
                mainJson.put("users",completeUserJson);
            }
            return mainJson;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;

    }


    /**
     * Shows the progress dialog, reads the stored profile on a background thread, then cancels the
     * dialog and fills the form on the UI thread.
     */
    public class AsyncLoader extends AsyncTask<Void,Void,Object>
    {
        @Override
        public Object doInBackground(Void... voids) {
            CandidateProfile candidateProfile = null;
            try {
                // The exception is caught, so null is returned and onPostExecute skips filling the
                // form.
                candidateProfile = DataStoreOperations.loadUser(ActivityEmploymentEdit.this.getBaseContext());
            } catch (Exception e) {
                AppLog.logException(e);

            }
            return candidateProfile;
        }

        @Override
        public void onPostExecute(Object o)
        {
            CandidateProfile candidateProfile=(CandidateProfile)o;
            if(AppUtils.isNotNull(progressDialog))
                progressDialog.cancel();
            if(candidateProfile!=null)
              setEmploymentDetails(candidateProfile);

        }

        @Override
        public void onPreExecute()
        {
            progressDialog.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Each case sets its flag to 1 or 0, adds or removes its label in jobTypes and swaps the
        // checkbox drawable. Ids other than the three checkboxes are ignored.
        switch (compoundButton.getId()) {
            case R.id.chckfulltime:
                if (checked) {
                    fullTime = 1;
                    jobTypes.add("Fulltime");
                    chckfulltime.setBackgroundResource(R.drawable.fullimage);
                } else {
                    fullTime = 0;
                    jobTypes.remove("Fulltime");
                    chckfulltime.setBackgroundResource(R.drawable.fullnoarrow);

                }
                break;
            case R.id.chckparttime:
                if (checked) {
                    partTime = 1;
                    jobTypes.add("Parttime");
                    chckparttime.setBackgroundResource(R.drawable.parttimearrow);
                } else {
                    partTime = 0;
                    jobTypes.remove("Parttime");
                    chckparttime.setBackgroundResource(R.drawable.parttimenoarrow);

                }
                break;
            case R.id.chckintern:
                if (checked) {
                    internship = 1;
                    jobTypes.add("Internship");
                    chckintern.setBackgroundResource(R.drawable.internwitharrow);
                } else {
                    internship = 0;
                    jobTypes.remove("Internship");
                    chckintern.setBackgroundResource(R.drawable.internwithoutarrow);

                }
                break;
        }

    }
    /**
     * Only exactly 1 maps to true; 0, 2 and -1 all map to false.
     */
    public final boolean checkTrue(int value)
    {
        if(value==1)
        {
            return true;
        }
        else
            return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data Intent throws inside the try and is reported, rather than ending the screen.
        if (requestCode == 4) {
            try {
                designationName = data.getStringExtra("designationname");
                designationValue = data.getStringExtra("designationvalue");
                edtdesignation.setText(designationName);
            }
            catch (Exception e)
            {
                CrashReporter.report(e,CrashReporter.buildMessage(""),false);
            }

        }


    }

    /**
     * Returning "" drops the inserted text and returning null keeps it. The test is whether the
     * whole inserted text appears as a substring of the symbol list. Typing "#" alone is dropped,
     * and "()" is dropped because the two sit side by side in the list. "a#" is kept.
     */
    public InputFilter designationFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && "~#^|$%&*!@()+_-".contains(("" + source))) {
                return "";
            }
            return null;
        }
    };
    /**
     * Assigned in onCreate before the radio listener can fire.
     */
    public LinearLayout workExperienceLayout;

    @Override
    public void onAlertDialogPositiveClick(AlertDialog dialog)
    {
        // The confirmation dialog is closed before the request is sent, and the progress dialog
        // covers the wait.
        dialog.cancel();
        String url = "https://api.jobsportal.example/v6/user-delete/" + userDetails.userId + "/";
        progressDialog.show();
        // The request is a PUT with an empty body, sent to a path ending in the user id. Flag 1112
        // routes the reply to the fresher-reset case in onResponse.
        new LegacyApiRequest((Context) this, url, "", "PUT", ResponseMode.Response, 1112).execute2();

    }

    @Override
    public void onAlertDialogNegativeClick(AlertDialog dialog) {
        dialog.cancel();

    }

    @Override
    public void onResponse(ApiResponse response) {
        // A null response shows a toast. The progress dialog is cancelled at the end unless a case
        // returned early.
        if(AppUtils.isNotNull(response))
        {
            switch(response.flags)
            {
                case 1111:
                    if(!ApiUtils.isAuthValid(response.body))
                    {
                        startActivity(ApiUtils.createLoginIntent(ActivityEmploymentEdit.this));
                        finish();
                        return;
                    }
                    else
                    {
                        // Only status 1 counts as success. Any other value shows a toast, closes
                        // the dialog and returns without changing local data.
                        int responseFlags=ApiUtils.parseResponseStatus(response);
                        if(responseFlags==1)
                        {
                            // The local profile is made to match what was sent and then saved. Of
                            // the two designation assignments, the later one, the text read on
                            // save, is the one kept.
                            userDetails.currentDesignationName=designationName;
                            userDetails.totalExp=totalMonths;
                            userDetails.totalWorkExpInYear=years;
                            userDetails.totalWorkExpInMonth=months;
                            userDetails.fullTime=String.valueOf(fullTime);
                            userDetails.partTime=String.valueOf(partTime);
                            userDetails.internship=String.valueOf(internship);
                            userDetails.currentDesignationName=designation;
                            userDetails.currentCompany=companyName;
                            userDetails.currentSalary=salary;
                            userDetails.deviceToken="1";
                            // The stored percentage is replaced only when the reply carries a
                            // non-empty one.
                            String percentage = ApiUtils.getProfilePercentage(response.body);
                            if (AppUtils.isNotEmpty(percentage))
                                userDetails.profilePercentage = percentage;
                            DataStoreOperations.saveUser(userDetails,getBaseContext());
                            finish();
                        }
                        else
                        {
                            UiMessages.showToast(ActivityEmploymentEdit.this, R.string.unknown_error);
                            if(AppUtils.isNotNull(progressDialog))
                                progressDialog.cancel();
                            return;
                        }
                    }
                    break;
                case 1112:
                    // On an invalid reply, a toast is shown and the switch breaks to the dialog
                    // cancel below, keeping the local experience data.
                    if(!AppUtils.isValidResponse(response))
                    {
                        UiMessages.showToast(ActivityEmploymentEdit.this, R.string.unknown_error);
                        break;
                    }
                    // The stored experience is cleared once the server has answered;
                    // experienceFlag still stays "1".
                    userDetails.currentDesignationName=null;
                    userDetails.totalExp=0;
                    userDetails.totalWorkExpInYear=0;
                    userDetails.totalWorkExpInMonth=0;
                    userDetails.fullTime=String.valueOf(0);
                    userDetails.partTime=String.valueOf(0);
                    userDetails.internship=String.valueOf(0);
                    userDetails.currentDesignationName=null;
                    userDetails.currentCompany=null;
                    userDetails.currentSalary=null;
                    userDetails.deviceToken="1";
                    DataStoreOperations.saveUser(userDetails, this);
                    // The form is reset to the fresher state from the cleared profile before the
                    // screen closes.
                    setEmploymentDetails(userDetails);
                    finish();
                    break;
            }
        }
        else
            Toast.makeText(getBaseContext(),getString(R.string.unknown_error),Toast.LENGTH_SHORT).show();
        // This is reached after either case breaks and after a null response.
        if(AppUtils.isNotNull(progressDialog))
        {
            progressDialog.cancel();
        }
    }
}
