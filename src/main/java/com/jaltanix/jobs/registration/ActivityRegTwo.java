/*
 * Registration step two: the screen collects experience and preferred roles, then posts them.
 * onCreate wires the views and starts an asynchronous read of Job_Roles.txt; its text comes back
 * through onDataLoaded, which fills the role spinner. Picking a role calls addRole, which keeps at
 * most three distinct roles. The year and month pickers and the dialog's OK button get listener
 * objects that are handed this activity. Next checks the network, the experience and the role
 * count before save posts the request. onResponse then updates and stores userData and opens the
 * home screen with this intent's from and job_id extras.
 */
package com.jaltanix.jobs.registration;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.home_page_ui.HomeActivityNew;

import app.api.ApiUtils;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.net.response.ApiResponse;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.registration.ui.DurationDialogListener;
import app.registration.ui.JobEntry;
import app.registration.ui.MonthPickerListener;
import app.registration.ui.PreferredJobsAdapter;
import app.registration.ui.YearPickerListener;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;
import common.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registration step two (after the mobile OTP of step one): fresher or experienced with the years
 * and months of experience, and exactly three preferred job roles; saved through api-endpoint 2549,
 * after which the stored profile counts as registered (regSteps "9") and the home screen opens.
 */
public class ActivityRegTwo extends AppCompatActivity implements ResponseListener, DataLoadListener {

    /** 0 fresher, 1 experienced; sent as check_work_exp. */
    public int fresherFlag = 0;
    /**
     * totalExperience decides the Next check when the user is experienced, and is sent as
     * total_exp; years and months prefill the pickers and are stored on success.
     */
    public int experienceYears, experienceMonths, totalExperience;
    public TextView experienceText;
    /**
     * At most three entries, unique by role id (see addRole); their order gives the first, second
     * and third preference in save.
     */
    public ArrayList<JobEntry> selectedRoles = new ArrayList<>();
    public PreferredJobsAdapter selectedRolesAdapter;
    /**
     * Spinner row i+1 in roleNames is jobRoles entry i, because row 0 is the prompt.
     */
    public ArrayList<Option> jobRoles = new ArrayList<>();
    public ArrayList<String> roleNames = new ArrayList<>();
    public ArrayAdapter<String> rolesAdapter;
    public Spinner rolesSpinner;
    public View snackbarView;
    public ProgressDialog progressDialog;
    /**
     * Read once at creation; the same object is updated and written back after a successful save.
     */
    public CandidateProfile userData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_step_two);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Register");
        setSupportActionBar(toolbar);
        userData = DataStoreOperations.loadUser(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        // Not cancelable, so the form cannot be sent again while a request is running; onResponse
        // dismisses it.
        progressDialog.setCancelable(false);
        snackbarView = findViewById(R.id.snackbarPosition);
        experienceText = findViewById(R.id.txtExperience);
        experienceText.setOnClickListener(v -> showExperienceDialog());
        RadioGroup experienceGroup = findViewById(R.id.rgExperience);
        // Choosing experienced only opens the dialog and does not set fresherFlag here. Choosing
        // fresher clears all experience values and hides the summary text.
        experienceGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbExperienced) {
                showExperienceDialog();
            } else {
                fresherFlag = 0;
                experienceYears = experienceMonths = totalExperience = 0;
                experienceText.setVisibility(View.GONE);
            }
        });

        ListView list = findViewById(R.id.listaddedPreferredJobs);
        selectedRolesAdapter = new PreferredJobsAdapter(this, selectedRoles);
        list.setAdapter(selectedRolesAdapter);
        rolesSpinner = findViewById(R.id.spnPreferredJob);
        roleNames.add("Select Preferred Job Role");
        rolesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, roleNames);
        rolesSpinner.setAdapter(rolesAdapter);
        rolesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt the spinner is reset to after each pick.
                if (position == 0) return;
                // The prompt offset: spinner position 2 adds jobRoles entry 1.
                addRole(jobRoles.get(position - 1));
                // Resetting to the prompt lets the same role be picked again later; the resulting
                // callback with position 0 returns at once.
                rolesSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button next = findViewById(R.id.btnstep2);
        next.setOnClickListener(v -> {
            // Checks run in this order and stop at the first failure; with one role added the
            // message is "Please add 2 more Preferred Jobs".
            if (!AppUtils.isNetworkAvailable(this)) {
                UiMessages.showToast(this, R.string.network_error);
            } else if (fresherFlag == 1 && totalExperience == 0) {
                UiMessages.showSnackbar(snackbarView, "Please enter your experience");
            } else if (selectedRoles.size() < 3) {
                UiMessages.showSnackbar(snackbarView, "Please add " + (3 - selectedRoles.size()) + " more Preferred Jobs");
            } else {
                save();
            }
        });
        // Until onDataLoaded runs, the spinner holds only the prompt.
        new CachedDataLoader(this, "Job_Roles.txt").load();
    }

    /** Year and month wheels; the listeners keep the values, the OK button confirms them. */
    public final void showExperienceDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_experience_duration, null);
        NumberPicker yearPicker = view.findViewById(R.id.yearPicker);
        NumberPicker monthPicker = view.findViewById(R.id.monthPicker);
        yearPicker.setMinValue(0);
        // Years range 0 to 30 and months 0 to 11; both start at the current values, so reopening
        // the dialog shows the last choice.
        yearPicker.setMaxValue(30);
        yearPicker.setValue(experienceYears);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setValue(experienceMonths);
        yearPicker.setOnValueChangedListener(new YearPickerListener(this));
        monthPicker.setOnValueChangedListener(new MonthPickerListener(this));
        new AlertDialog.Builder(this).setTitle("Experience").setView(view)
                .setPositiveButton("OK", new DurationDialogListener(this, yearPicker, monthPicker))
                .setNegativeButton("Cancel", null).show();
    }

    public final void addRole(Option role) {
        for (JobEntry entry : selectedRoles) {
            // Duplicates are compared by id text, and a duplicate adds nothing. This check runs
            // before the count check, so a fourth pick of an existing role reports the duplicate.
            if (entry.value.equals(String.valueOf(role.id))) {
                UiMessages.showSnackbar(snackbarView, "OOPS! We Don't encourage duplicates");
                return;
            }
        }
        if (selectedRoles.size() >= 3) {
            UiMessages.showSnackbar(snackbarView, "Only 3 Preferred Jobs");
            return;
        }
        selectedRoles.add(new JobEntry(role.name, String.valueOf(role.id)));
        selectedRolesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(String fileName, String content) {
        try {
            // Role ids come from role_id as ints (0 when missing) and names from role_name. On a
            // parse failure the error is logged and the spinner keeps only its prompt.
            jobRoles = AppUtils.parseOptions(AppUtils.getJsonArray(new JSONObject(content), "data"), "role_id", "role_name");
            for (Option option : jobRoles) roleNames.add(option.name);
            rolesAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public final void save() {
        try {
            JSONObject details = new JSONObject();
            details.put("check_work_exp", fresherFlag);
            JSONObject preferences = new JSONObject();
            // Needs exactly three roles: Next allows save only at three or more, and addRole never
            // allows more than three.
            preferences.put("fst_prefered_industries", selectedRoles.get(0).value);
            preferences.put("snd_prefered_industries", selectedRoles.get(1).value);
            preferences.put("trd_prefered_industries", selectedRoles.get(2).value);
            preferences.put("preference_job", "1");
            JSONObject postData = new JSONObject();
            postData.put("users_details", details);
            postData.put("users_career_preferences_details", preferences);
            // The work experience block is sent only for an experienced user (fresherFlag 1).
            if (fresherFlag == 1) {
                JSONObject experience = new JSONObject();
                experience.put("total_exp", totalExperience);
                postData.put("users_work_experience", experience);
            }
            // A null request sends nothing, and the progress dialog is then never shown.
            LegacyApiRequest request = ApiUtils.buildPostRequest(this, this, postData, ResponseMode.Response, 2549, 2549, userData);
            if (request != null) {
                progressDialog.show();
                request.execute2();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Dismissed before any branch, so every reply, even a failing one, releases the screen.
        AppUtils.dismissDialog(this, progressDialog);
        try {
            // The branches run in order: an empty reply is an error, an invalid login opens login
            // and closes this screen, a status other than 1 is an error, and only status 1 saves.
            if (response == null || !AppUtils.isNotEmpty(response.body)) {
                UiMessages.showToast(this, R.string.unknown_error);
            } else if (!ApiUtils.isAuthValid(response.body)) {
                startActivity(ApiUtils.createLoginIntent(this));
                finish();
            } else if (ApiUtils.parseResponseStatus(response) != 1) {
                UiMessages.showToast(this, R.string.unknown_error);
            } else {
                StringBuilder ids = new StringBuilder(), names = new StringBuilder();
                for (JobEntry entry : selectedRoles) {
                    // The separators differ: roles (5, "Driver") and (9, "Cook") give the ids
                    // "5,9" and the names "Driver, Cook".
                    ids.append(ids.length() > 0 ? "," : "").append(entry.value);
                    names.append(names.length() > 0 ? ", " : "").append(entry.label);
                }
                userData.preferredJobId = ids.toString();
                userData.preferredJobRole = names.toString();
                userData.totalExp = totalExperience;
                userData.totalWorkExpInYear = experienceYears;
                userData.totalWorkExpInMonth = experienceMonths;
                userData.regSteps = "9";
                String percentage = ApiUtils.getProfilePercentage(response.body);
                // The stored percentage is replaced only when the reply carries one.
                if (AppUtils.isNotEmpty(percentage)) userData.profilePercentage = percentage;
                DataStoreOperations.saveUser(userData, this);
                Intent intent = new Intent(this, HomeActivityNew.class);
                // Passes on this screen's own extras, with from defaulting to -1 when absent.
                intent.putExtra("from", getIntent().getIntExtra("from", -1));
                intent.putExtra("job_id", getIntent().getStringExtra("job_id"));
                startActivity(intent);
                finish();
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
