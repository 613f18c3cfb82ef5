/*
 * Lets the user pick three preferred job roles from a spinner and then either save them to the
 * server or hand them back to the calling screen. onCreate reads two intent flags, builds the
 * spinner and the list of picked roles, and starts loading the role catalogue. onDataLoaded fills
 * the spinner and restores earlier picks from an intent extra or from the profile's
 * comma-separated id string. The step button copies the picked ids into three fields through
 * callPreferredJob, then startposttoserver either returns them in a result intent or posts them
 * with makeAsyncSaveApi. onResponse checks the reply and, through saveRolesToLocal, stores the
 * names and ids in the profile before closing.
 */
package com.jaltanix.jobs.edit_profile;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;

import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;
import app.api.ApiUtils;
import app.net.response.ApiRequest;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.registration.ui.JobEntry;
import app.registration.ui.PreferredJobsAdapter;
import common.util.AppUtils;
import support.crash.CrashReporter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityRoleEdit extends AppCompatActivity implements DataLoadListener,ResponseListener {
    public final static String TAG = ActivityRoleEdit.class.getSimpleName();
    // XML members
    public ListView list;

    // others
    public View snackbarView;

    // Data Members
    public ArrayList<String> preferredRoles;

    /**
     * Backs the spinner with preferredRoles, which stays empty until onDataLoaded adds the
     * placeholder and the role names.
     */
    public ArrayAdapter<String> preferredRolesadapter;
    public Spinner spn_PreferredJob;
    /**
     * Set from the isItMandatoryFieldScreen extra; together with isRecommJobInputsPage it makes
     * startposttoserver return the picks to the caller instead of calling the server.
     */
    public boolean isMandatoryFieldScreen;
    /**
     * Set from the isItRecommJobInputsPage extra. It also makes onCreate preset the three id
     * fields from extras and makes onDataLoaded restore picks from the role_content extra.
     */
    public boolean isRecommJobInputsPage;
    public CandidateProfile userData;
    public ProgressDialog progressDialog;
    /**
     * Role options parsed in onDataLoaded; used to map a name to an id on selection and an id to a
     * name on restore.
     */
    public ArrayList<Option> jobRoles;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving...");
        progressDialog.setCancelable(false);
        setContentView(R.layout.preferred_job_role_in_edit);
        Intent intent = getIntent();
        this.isMandatoryFieldScreen = intent.getBooleanExtra("isItMandatoryFieldScreen", false);
        this.isRecommJobInputsPage = intent.getBooleanExtra("isItRecommJobInputsPage", false);
        this.preferredRoles = new ArrayList<>();
        // On the recommendation page the three ids start from the caller's extras; an absent extra
        // gives null here rather than the "0" default.
        if (isRecommJobInputsPage) {
            this.firstPreferredIndustry = intent.getStringExtra("fst_prefered_industries");
            this.secondPreferredIndustry = intent.getStringExtra("snd_prefered_industries");
            this.thirdPreferredIndustry = intent.getStringExtra("trd_prefered_industries");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Edit Preferred Job Role");
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back);
        setSupportActionBar(toolbar);
        userData = DataStoreOperations.loadUser(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        snackbarView = findViewById(R.id.snackbarPosition);

        // list
        list = findViewById(R.id.listaddedPreferredJobs);

        // Spinner Initialisation
        spn_PreferredJob = (Spinner) findViewById(R.id.spnPreferredJob);

        // Button
        Button btStep2 = findViewById(R.id.btnstep2);
        //save to server
        btStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When AppUtils.isNetworkAvailable is false, the tap ends here with no
                    // message.
                    if (!AppUtils.isNetworkAvailable(ActivityRoleEdit.this)) {
                        return;
                    }
                    // Must run before the count check and the post, since the three id fields it
                    // sets are what both outgoing paths send.
                    callPreferredJob();
                    if (selectedroles.size() >= 3) {
                        startposttoserver();
                    } else {
                        // With one role picked, this reads "Please add 2 more Preferred Jobs".
                        String temp = "Please add " + String.valueOf(3 - selectedroles.size()) + " more Preferred Jobs";
                        UiMessages.showSnackbar(snackbarView,temp);
                    }
                } catch (Exception e) {
                    AppLog.logMessage("" + e.toString(), false);
                }
            }
        });

        // List
        selectedroles = new ArrayList<JobEntry>(); // added roles Initialisation
        // Created before the spinner listener and the data load, both of which add to
        // selectedroles and refresh this adapter.
        selectedrolesadapter =
                new PreferredJobsAdapter(getApplicationContext(), selectedroles);
        // selectedRoles
        list.setAdapter(selectedrolesadapter);

        // Roles Spinner
        preferredRolesadapter = new ArrayAdapter<>(getBaseContext(),
                R.layout.spinner_text, preferredRoles);
        spn_PreferredJob.setAdapter(preferredRolesadapter);
        spn_PreferredJob
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int position, long id) {
                        // The id is looked up by name in jobRoles through AppUtils.getCityId and
                        // stays 0 for an empty name.
                        String roleName = spn_PreferredJob.getItemAtPosition(position).toString();
                        int roleId = 0;
                        if(AppUtils.isNotEmpty(roleName)){
                            roleId = AppUtils.getCityId(jobRoles,roleName);
                        }
                        JobEntry JobEntryObject = new JobEntry(roleName, String.valueOf(roleId));
                        // The placeholder at index 0 is ignored; this matters because the
                        // setSelection(0) reset below can fire this listener again with that
                        // placeholder.
                        if (!spn_PreferredJob.getItemAtPosition(position).toString()
                                .equals("Select Preferred Job Role")) {
                            // Two or fewer existing picks allow one more, which caps the list at
                            // three; duplicates are found by exact label match.
                            if (selectedroles.size() <= 2) {
                                boolean isduplicate = false;

                                for (JobEntry existingRole : selectedroles) {
                                    if (existingRole.label.equals(JobEntryObject.label)) {
                                        isduplicate = true;
                                        break;
                                    }
                                }
                                if (!isduplicate) {
                                    selectedroles.add(JobEntryObject);
                                    selectedrolesadapter.notifyDataSetChanged();
                                    // After the first pick the message offers 2 more, after the
                                    // second 1 more, and after the third nothing is shown.
                                    if (selectedroles.size() != 0 && selectedroles.size() <= 2) {
                                        int tempcount = 3 - selectedroles.size();
                                        String temp = "You can add " + String.valueOf(tempcount)
                                                + " more preferred Job Roles";
                                        UiMessages.showSnackbar(snackbarView,temp);
                                    }
                                }

                                if (isduplicate) {
                                    UiMessages.showSnackbar(snackbarView,"OOPS! We Don't encourage duplicates");
                                }
                            } else {

                                String temp = "Only 3 Preferred Jobs";
                                UiMessages.showSnackbar(snackbarView,temp);
                            }
                            // Resetting to the placeholder lets the same role be picked again,
                            // since a spinner does not report reselecting its current item, and
                            // shows the prompt once more.
                            spn_PreferredJob.setSelection(0);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                        spn_PreferredJob.setSelection(0);
                    }
                });
        // Started only after every list and adapter that onDataLoaded fills has been created; this
        // activity receives the result as the DataLoadListener.
        CachedDataLoader dataLoader = new CachedDataLoader(this, "Job_Roles.txt");
        dataLoader.load();
    }

    public ArrayList<JobEntry> selectedroles;
    public PreferredJobsAdapter selectedrolesadapter;

    /**
     * Copies the ids of the first three picks, in list order, into the three preferred fields.
     * Positions with no pick keep their earlier value, such as "0" or an intent extra, so with two
     * picks the third field is left unchanged.
     */
    public final void callPreferredJob() {
        try {
            for (int i = 0; i < this.selectedroles.size(); i++) {
                JobEntry rolesObject = selectedroles.get(i);
                if (i == 0) {
                    this.firstPreferredIndustry = rolesObject.value;
                } else if (i == 1) {
                    this.secondPreferredIndustry = rolesObject.value;
                } else if (i == 2) {
                    this.thirdPreferredIndustry = rolesObject.value;
                }
            }
        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    /**
     * Each slot starts at "0"; these fields are what both the post body and the result intent
     * send.
     */
    public String firstPreferredIndustry = "0", secondPreferredIndustry = "0", thirdPreferredIndustry = "0";

    /**
     * Builds the save request with this activity as its listener, so the reply lands in
     * onResponse. The three ids go under users_career_preferences_details with preference_job "1",
     * and users.threshold "1" is added only when ApiUtils.isProfileComplete holds for the profile.
     * The whole body is then wrapped by ApiUtils.buildAuthRequestBody with the user id.
     */
    public final void makeAsyncSaveApi() {
        // Shown before the body is built; onResponse dismisses it.
        progressDialog.show();
        try {
            JSONObject careerPreferencesDetails = new JSONObject();
            careerPreferencesDetails.put("fst_prefered_industries", this.firstPreferredIndustry);
            careerPreferencesDetails.put("snd_prefered_industries", this.secondPreferredIndustry);
            careerPreferencesDetails.put("trd_prefered_industries", this.thirdPreferredIndustry);
            careerPreferencesDetails.put("preference_job", "1");

            JSONObject postData = new JSONObject();
            postData.put("users_career_preferences_details", careerPreferencesDetails);

            if (ApiUtils.isProfileComplete(this.userData)) {
                JSONObject threshold = new JSONObject();
                threshold.put("threshold", "1");
                postData.put("users", threshold);
            }
            JSONObject authenticationRequestBody = ApiUtils.buildAuthRequestBody(postData,
                    getBaseContext(),userData.userId,2549);
            ApiRequest.Builder builder = new ApiRequest.Builder();
            builder.listener = this;
            builder.body = authenticationRequestBody.toString();
            builder.flags = 2343;
            builder.url = "https://api.jobportal.example/v1/api-endpoint/";
            builder.method = "POST";
            new ApiRequest(builder).send();
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    @Override
    public void onDataLoaded(String fileName, String content) {
        try{
            JSONArray data = AppUtils.getJsonArray(new JSONObject(content),"data");
            jobRoles = AppUtils.parseOptions(data,"role_id","role_name");
            preferredRoles.add("Select Preferred Job Role");
            if(AppUtils.isNotEmpty(jobRoles)){
                for (Option option : jobRoles) {
                    if(AppUtils.isNotEmpty(option.name)){
                        preferredRoles.add(option.name);
                    }
                }
            }
            preferredRolesadapter.notifyDataSetChanged();
            String skillString;
            if(isRecommJobInputsPage){
                skillString = getIntent().getStringExtra("role_content");
            }else {
                skillString = userData.preferredJobId;
            }
            // With no stored or passed ids, there is nothing to restore.
            if(!AppUtils.isNotEmpty(skillString)){
                return;
            }
            // Each comma-separated id is kept only when a name is found for it in jobRoles, so
            // "12,7,99" with no role 99 restores two picks. Restored picks are not checked for
            // duplicates or for the three-item cap.
            String[] preferredJobs = skillString.split(",");
            for (String role : preferredJobs) {
                if(AppUtils.isNotEmpty(role)){

                    String name = ApiUtils.findNameById(role,jobRoles);

                    if(AppUtils.isNotEmpty(name) && AppUtils.isNotEmpty(role)){
                        JobEntry jobEntry = new JobEntry(name,role);
                        selectedroles.add(jobEntry);
                        selectedrolesadapter.notifyDataSetChanged();
                    }

                }
            }
        }catch (Exception e){
            AppLog.logException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        AppUtils.dismissDialog(this,progressDialog);
        try {
            if(response != null && response.code >= 200 && response.code <=299){
                if(!ApiUtils.isAuthValid(response.body)){
                    startActivity(ApiUtils.createLoginIntent(getBaseContext()));
                }
                else {
                    int status = ApiUtils.parseResponseStatus(response);
                    if(status != 1){
                        UiMessages.showToast(getBaseContext(),R.string.unknown_error);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(response.body);
                    boolean isValid = AppUtils.isNotEmpty(jsonObject);
                    if(isValid){
                        JSONObject jsonObject1 = jsonObject.optJSONObject("response");
                        isValid = AppUtils.isNotEmpty(jsonObject1);
                        if(isValid)
                            saveRolesToLocal(response.body);
                        else {
                            UiMessages.showToast(getBaseContext(), R.string.unknown_error);
                            return;
                        }
                    }else{
                        UiMessages.showToast(getBaseContext(),R.string.unknown_error);
                        return;
                    }
                }
                // Reached after a local save and also after the login redirect, so the screen
                // closes in both cases.
                finish();
            }else {
                // A null or non-2xx response only shows an error, and the screen stays open.
                Toast.makeText(getBaseContext(),getString(R.string.unknown_error),Toast.LENGTH_SHORT).show();
            }
        } catch(Exception exc) {
            AppLog.logMessage(CrashReporter.buildMessage("").append(exc.toString()).toString(), false);
            Toast.makeText(getBaseContext(),getString(R.string.unknown_error),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Stores the picks in the profile as two comma-joined strings in list order: names in
     * preferredJobRole and ids in preferredJobId. For picks ("Driver","12") and ("Cook","7"),
     * these are "Driver,Cook" and "12,7". preferredJobId is the string onDataLoaded reads back on
     * the next visit.
     */
    public final void saveRolesToLocal(String responseString) {
        try{
            ArrayList<String> tempRoles = new ArrayList<>(selectedroles.size());
            ArrayList<String> roleIds = new ArrayList<>();
            for (int i = 0; i < selectedroles.size(); i++) {
                JobEntry rolessObject = selectedroles.get(i);
                String name = rolessObject.label;
                String id = rolessObject.value;
                tempRoles.add(name);
                roleIds.add(id);
            }
            this.userData.preferredJobRole = TextUtils.join(",", tempRoles);
            this.userData.preferredJobId = TextUtils.join(",", roleIds);
            // The stored profile percentage is replaced only when the response carries one.
            String percentage = ApiUtils.getProfilePercentage(responseString);
            if (AppUtils.isNotEmpty(percentage))
                userData.profilePercentage = percentage;
            DataStoreOperations.saveUser(this.userData,this);
        }catch (Exception e){
            AppLog.logMessage("" + e.toString(), false);
        }
    }
    // xx HTTP Call
    public final void startposttoserver() {
        // For the mandatory-field or recommendation screens, the ids go back to the caller with
        // result code 3333 and the screen closes without any server call; otherwise they are
        // posted with makeAsyncSaveApi.
        try {
            if (AppUtils.isNetworkAvailable(this)) {

                if (this.isMandatoryFieldScreen || this.isRecommJobInputsPage) {
                    Intent intent = new Intent();
                    intent.putExtra("fst_prefered_industries", this.firstPreferredIndustry);
                    intent.putExtra("snd_prefered_industries", this.secondPreferredIndustry);
                    intent.putExtra("trd_prefered_industries", this.thirdPreferredIndustry);
                    intent.putExtra("preference_job", "1");
                    intent.putExtra("uid",userData.userId);
                    intent.putExtra("get_v3_data","yes");
                    setResult(3333, intent);
                    finish();
                } else {
                    makeAsyncSaveApi();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.network_error), Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            AppLog.logMessage("" + e.toString(), false);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Drops the dialog reference once the activity is destroyed.
        progressDialog = null;
    }
}
