/*
 * Lets the user review and edit five profile sections before saving: highest qualification,
 * skills, experience, roles and location. onCreateView wires each section's repeated row layout,
 * loads the stored profile into this fragment's fields, reads the sub-location file and starts
 * loading Courses.txt; onDataLoaded then builds the qualification summary from it. Edits come back
 * through onActivityResult by request code, and city and sub-location picks come back through
 * onUserSelect, all updating the same shared fields. The save button's reply arrives in
 * onResponse, which copies the non-empty fields into the profile, stores it and finishes the
 * activity with RESULT_OK.
 */
package app.jobs.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import common.util.AppUtils;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.edit_profile.ActivityHighestQualificationEdit;

import app.api.ApiUtils;
import app.api.DialogUtils;
import app.model.FilterField;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.UiMessages;
import app.model2.UserSelectListener;
import app.net.response.ApiResponse;
import app.net.response.ResponseListener;
import app.storage.CachedDataLoader;
import app.storage.DataLoadListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecommJobInputsFragment extends Fragment implements DataLoadListener, UserSelectListener, ResponseListener {

    public RelativeLayout hqLayout;
    public TextView hqHeader;
    public TextView hqDetail;
    public TextView hqInfo;
    public TextView hqDivider;
    public TextView hqRemove;
    public TextView hqValue;
    public RelativeLayout skillLayout;
    public TextView skillHeader;
    public TextView skillDetail;
    public TextView skillRemove;
    public TextView skillInfo;
    public TextView skillDivider;
    public TextView skillValue;
    public RelativeLayout expLayout;
    public TextView expHeader;
    public TextView expDetail;
    public TextView expRemove;
    public TextView expDivider;
    public TextView expInfo;
    public TextView expValue;
    public RelativeLayout rolesLayout;
    public TextView rolesHeader;
    public TextView rolesDetail;
    public TextView rolesRemove;
    public TextView rolesDivider;
    public TextView rolesInfo;
    public TextView rolesValue;
    public RelativeLayout locationLayout;
    public TextView locationHeader;
    public TextView locationDetail;
    public TextView locationRemove;
    public TextView locationDivider;
    public TextView locationInfo;
    public TextView locationValue;
    public String collarType;
    public String branchMapFlag;
    /**
     * Passed to the qualification screen and replaced by its result; a 1111 qualification flag
     * sets "1" and the other flags set "0".
     */
    public String hqStatus="0";
    /**
     * Raw Courses.txt text, kept so collar_type and branch_map_flag can be read from it for the
     * saved course.
     */
    public String fileContent="";
    /**
     * Experience in months, years * 12 + months; for example, 2 years 5 months gives 29.
     */
    public int totalExpMonths;
    /**
     * The course id stored in the profile, used to look up course attributes in Courses.txt;
     * courseId holds the possibly edited one.
     */
    public int savedCourseId=0;
    public int courseId;
    public String branchId;
    public String passoutYear;
    public String aggregateMarks;
    public String hqMarkType;
    public String cityName;
    public String cityId;
    public String subLocationId;
    /**
     * Read once from SubLocations.txt and parsed again for each city the user picks.
     */
    public String subLocationsJson;
    public String subLocationName;
    /**
     * The numeric and text forms of the institute id; onActivityResult derives the text from the
     * number, so after an edit they match, for example 57 and "57".
     */
    public int instituteIdNum;
    public String instituteId;
    public int expYears;
    public int expMonths=0;
    public String preferredIndustries;
    public String firstIndustry;
    public String secondIndustry;
    public String thirdIndustry;
    public String skills;
    /**
     * -1 means no flag; 1111, 2222 and 3333 choose how much detail the qualification summary
     * shows.
     */
    public int hqFlag;
    public String hqSummary;
    public String collegeName;
    public String branchName;
    public String courseName;
    public CandidateProfile profileModel;
    public String stateId;
    /**
     * These three flags are set to true when the matching edit screen returns data.
     */
    public boolean skillsChanged =false;
    public boolean hqChanged =false;
    public boolean preferencesChanged =false;
    public AlertDialog optionalHelper;
    public Button saveButton;
    /**
     * Created in onCreateView and cancelled first thing in onResponse, so it closes whatever the
     * reply says.
     */
    public ProgressDialog savingDialog;
    /**
     * The most recent sub-location list parsed for a chosen city.
     */
    public ArrayList<Option> subLocations;

    public RecommJobInputsFragment() {

    }

    /**
     * A null Intent, as when an edit screen returns nothing, leaves every field and view
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(data!=null)
        {
            // request codes: 4444 skills, 2222 highest qualification, 3333 preferred roles
            switch (requestCode)
            {
                case 4444:
                    skillsChanged =true;
                    skills=data.getStringExtra("skills");
                    // An empty result still replaces the skills field, but the previous text stays
                    // on screen.
                    if(AppUtils.isNotEmpty(skills))
                    {
                        skillDetail.setText(skills);
                    }
                    break;
                case 2222:
                    hqChanged =true;

                    hqMarkType=data.getStringExtra("hq_mark_type");
                    // getIntExtra falls back to 0 when the extra is absent, so a missing course or
                    // institute id becomes 0 (and "0" as text).
                    courseId=data.getIntExtra("hq_course_id",0);

                    AppLog.logTrace("","courseId"+courseId);
                    branchId=data.getStringExtra("hq_branch_id");

                    AppLog.logTrace("","testbr"+branchId);
                    passoutYear=data.getStringExtra("hq_passout_year");
                    aggregateMarks=data.getStringExtra("hq_aggregate_marks");
                    instituteIdNum=data.getIntExtra("hq_institute_id",0);
                    instituteId=String.valueOf(instituteIdNum);
                    stateId=data.getStringExtra("hq_state_id");
                    hqStatus=data.getStringExtra("hqStatus");
                    collegeName=data.getStringExtra("college_name");
                    branchName=data.getStringExtra("branch_name");
                    courseName=data.getStringExtra("course_name");
                    // The placeholder stays only when the flag is not one of the three known
                    // values; with -1 the summary view is not touched at all.
                    hqSummary = "Please Enter Highest HighestQualification";
                    hqFlag=data.getIntExtra("hqFlag",-1);

                    if(hqFlag!=-1) {
                        switch (hqFlag) {
                            case 1111:
                            // Only the full-detail case counts as complete. For example, a 3333
                            // flag with course "B.Sc" and year "2020" gives "B.Sc<br>Year: 2020",
                            // which Html.fromHtml shows as two lines.
                            hqStatus = "1";
                            hqSummary = courseName + "<br>Year: " + passoutYear + "<br>  " + branchName + "<br>College Name : " +
                                    collegeName + "<br> Marks : " + aggregateMarks;
                                break;
                            case 2222:
                                hqStatus = "0";
                                hqSummary = courseName + "<br>Year: " + passoutYear + "<br>  " +
                                        branchName;
                                break;
                            case 3333:
                                hqStatus = "0";
                                hqSummary = courseName + "<br>Year: " + passoutYear;
                                break;
                        }
                        hqDetail.setText(Html.fromHtml(hqSummary));
                    }

                    // The edited qualification is written to the stored profile at once,
                    // separately from the save button's server reply.
                    profileModel.hqBranchId=branchId;
                    profileModel.hqCourseId=String.valueOf(courseId);
                    profileModel.hqMarkType=hqMarkType;
                    profileModel.hqYearPassout=passoutYear;
                    profileModel.hqAggregateMarks=aggregateMarks;
                    profileModel.hqCollegeName=collegeName;
                    profileModel.hqBranchName=branchName;
                    profileModel.hqCourseName=courseName;
                    profileModel.instituteStateId=stateId;
                    profileModel.hqCollegeId=instituteId;

                    DataStoreOperations.saveUser(profileModel, getActivity());


                    break;
                case 3333:
                    preferencesChanged =true;

                    try {
                        // The three returned ids are mapped to role names for display. For
                        // example, ids "5", "9" and "12" might map to "Sales", "Support" and
                        // "Design" and show as "Sales,Support,Design"; the ids themselves are kept
                        // for the preferredJobId string built in onResponse.
                        firstIndustry =data.getStringExtra("fst_prefered_industries");
                        secondIndustry=data.getStringExtra("snd_prefered_industries");
                        thirdIndustry=data.getStringExtra("trd_prefered_industries");
                        data.getStringExtra("preference_job");

                        JSONObject indObj = new JSONObject();
                        ArrayList<Option> opts= ApiUtils.getJobRoles(getActivity());

                        String firstRole=ApiUtils.findNameById(firstIndustry,opts);
                        String secondRole=ApiUtils.findNameById(secondIndustry,opts);
                        String thirdRole=ApiUtils.findNameById(thirdIndustry,opts);

                        indObj.put("fst_prefered_industries",firstIndustry);
                        indObj.put("snd_prefered_industries",secondIndustry);
                        indObj.put("trd_prefered_industries",thirdIndustry);

                        ArrayList<String> jobRolesList=new ArrayList<>();
                        jobRolesList.add(firstRole);
                        jobRolesList.add(secondRole);
                        jobRolesList.add(thirdRole);
                        preferredIndustries= TextUtils.join(",",jobRolesList);

                        rolesDetail.setText(preferredIndustries);
                    }catch (Exception e)
                    {
                        // On any failure the roles text keeps its previous value and the error is
                        // only logged.
                        AppLog.logException(e);
                    }

                    break;

            }
        }
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Closes the progress dialog before any branch, including the early return for an invalid
        // session.
        savingDialog.cancel();
        if(!ApiUtils.isAuthValid(response.body))
        {
            // An invalid session sends the user to the login screen and closes the host activity,
            // so nothing is saved.
            startActivity(ApiUtils.createLoginIntent(getActivity()));
            getActivity().finish();
            return;
        }

        int status = ApiUtils.parseResponseStatus(response);
        AppLog.logTrace("","status "+status);
        switch (status) {
            case 1:
                // Only non-empty values overwrite the profile, so sections the user never filled
                // keep their stored data.
                if (AppUtils.isNotEmpty(courseName)) {
                    profileModel.hqCourseName = courseName;
                }
                if (AppUtils.isNotEmpty(passoutYear)) {
                    profileModel.hqYearPassout = passoutYear;
                }
                if (AppUtils.isNotEmpty(branchName)) {
                    profileModel.hqBranchName = branchName;
                }
                if (AppUtils.isNotEmpty(collegeName)) {
                    profileModel.hqCollegeName = collegeName;
                }
                if (AppUtils.isNotEmpty(aggregateMarks)) {
                    profileModel.hqAggregateMarks = aggregateMarks;
                }

                if(AppUtils.isNotEmpty(String.valueOf(savedCourseId)))
                {
                    profileModel.hqCourseId=String.valueOf(savedCourseId);
                }

                if(AppUtils.isNotEmpty(branchId))
                {
                    profileModel.hqBranchId=branchId;
                }

                if(AppUtils.isNotEmpty(stateId))
                {
                    profileModel.instituteStateId=stateId;
                }

                // This comes after the savedCourseId step, so when it applies, the edited course
                // id replaces the stored one.
                if(AppUtils.isNotEmpty(courseId))
                {
                    profileModel.hqCourseId=courseId+"";
                }

                if(AppUtils.isNotEmpty(instituteId))
                {
                    profileModel.hqCollegeId=instituteId;
                }

                if(AppUtils.isNotEmpty(skills))
                {
                    profileModel.skills=skills;
                }
                if(AppUtils.isNotEmpty(String.valueOf(expYears)))
                {
                    profileModel.totalWorkExpInYear=expYears;
                }
                if(AppUtils.isNotEmpty(String.valueOf(expMonths)))
                {
                    profileModel.totalWorkExpInMonth=expMonths;
                }
                if(AppUtils.isNotEmpty(preferredIndustries))
                {
                    profileModel.preferredJobRole=preferredIndustries;

                    // The ids are joined in the same comma format that onCreateView splits; for
                    // example, "5", "9" and "12" give "5,9,12".
                    ArrayList<String> list=new ArrayList<>();
                    list.add(firstIndustry);
                    list.add(secondIndustry);
                    list.add(thirdIndustry);

                    String jobId= TextUtils.join(",",list);
                    profileModel.preferredJobId=jobId;

                }
                if(AppUtils.isNotEmpty(cityName))
                {
                    profileModel.currentLocation=cityName;
                }
                // Choosing a city clears the sub-location fields in onUserSelect; because cityId
                // is then set, these lines copy those nulls in, which removes a stale sub-location
                // from the profile.
                if(AppUtils.isNotEmpty(subLocationName) || AppUtils.isNotEmpty(cityId))
                {
                    profileModel.subcityName=subLocationName;
                }
                if(AppUtils.isNotEmpty(cityId))
                {
                    profileModel.cityId=cityId;
                }
                if(AppUtils.isNotEmpty(subLocationId) || AppUtils.isNotEmpty(cityId))
                {
                    profileModel.subcityId=subLocationId;
                }

                DataStoreOperations.saveUser(profileModel, getActivity());

                UiMessages.showToast(getActivity(), "Your data updated Successfully");
                // Returns the activity's own intent with RESULT_OK so the caller knows the profile
                // changed.
                Intent intent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_OK, intent);

                getActivity().finish();
                break;
            default:
                // Any status other than 1 only shows an error and keeps the screen open, so the
                // user can try again.
                UiMessages.showToast(getActivity(), R.string.unknown_error);
        }
    }

    @Override
    public void onUserSelect(Dialog sourceDialog, Option selected, FilterField filterType,Option row) {
        // The picker dialog is closed before its choice is applied, whichever filter it served.
        sourceDialog.cancel();

        // Picking a city resets the sub-location and, when the city has sub-locations, opens a
        // second picker whose choice comes back here as SubLocation. For example, city id 14
        // parses the sub-locations for 14; if none are found, the detail line is hidden.
        if (filterType == FilterField.Location) {
            cityName = selected.name;
            cityId = selected.id + "";
            locationInfo.setText(cityName);
            locationDetail.setText("");
            subLocationId=null;
            subLocationName=null;
            // The local int shadows the field, and only a positive id triggers parsing.
            int cityId = AppUtils.parseInt(this.cityId);
            if (cityId > 0) {
                subLocations = ApiUtils.parseSubLocations(subLocationsJson, cityId);
            }
            if (AppUtils.isNotEmpty(subLocations)) {
                DialogUtils.showFilterDialog(getActivity(), FilterField.SubLocation, subLocations, this);
                locationDetail.setVisibility(View.VISIBLE);
            } else {
                locationDetail.setVisibility(View.GONE);
            }
        }
        else if (filterType == FilterField.SubLocation) {
            subLocationName = selected.name;
            subLocationId = selected.id + "";
            locationDetail.setVisibility(View.VISIBLE);
            locationDetail.setText(subLocationName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each section includes the same row layout, so the same child ids are looked up inside
        // each section's container, and each section sets its own header and hides the parts it
        // does not use.
        View view = inflater.inflate(R.layout.fragment_recomm_job_inputs, container, false);

        hqLayout = (RelativeLayout) view.findViewById(R.id.id_layout_hq);

        hqHeader = (TextView) hqLayout.findViewById(R.id.id_tv_school_header);
        hqHeader.setText("Highest Qualification");

        hqDetail = (TextView) hqLayout.findViewById(R.id.tv_college_info);
        hqDetail.setHint("Highest Qualification Details");

        hqValue = (TextView) hqLayout.findViewById(R.id.textSchooling);

        hqRemove = (TextView) hqLayout.findViewById(R.id.id_tv_remove);
        hqRemove.setVisibility(View.GONE);

        hqDivider = (TextView) hqLayout.findViewById(R.id.id_divider);
        hqDivider.setVisibility(View.GONE);

        hqInfo = (TextView) hqLayout.findViewById(R.id.tv_school_info);
        hqInfo.setVisibility(View.GONE);

        //-----------------------------------SKILLS---------------------------------------------------

        skillLayout= (RelativeLayout) view.findViewById(R.id.id_layout_skill);

        skillHeader= (TextView) skillLayout.findViewById(R.id.id_tv_school_header);
        skillHeader.setText("Skills");

        skillDetail= (TextView) skillLayout.findViewById(R.id.tv_college_info);
        skillDetail.setHint("Skills Detail");

        skillValue= (TextView) skillLayout.findViewById(R.id.textSchooling);

        skillRemove= (TextView) skillLayout.findViewById(R.id.id_tv_remove);
        skillRemove.setVisibility(View.GONE);

        skillDivider= (TextView) skillLayout.findViewById(R.id.id_divider);
        skillDivider.setVisibility(View.GONE);

        skillInfo= (TextView) skillLayout.findViewById(R.id.tv_school_info);
        skillInfo.setVisibility(View.GONE);

        //----------------------------------------EXPERIENCE-------------------------------------------

        expLayout= (RelativeLayout) view.findViewById(R.id.id_layout_exp);

        expHeader= (TextView) expLayout.findViewById(R.id.id_tv_school_header);
        expHeader.setText("Experience");

        expDetail= (TextView) expLayout.findViewById(R.id.tv_college_info);
        expDetail.setHint("Experience Detail");

        expValue= (TextView) expLayout.findViewById(R.id.textSchooling);

        expRemove= (TextView) expLayout.findViewById(R.id.id_tv_remove);
        expRemove.setVisibility(View.GONE);

        expDivider= (TextView) expLayout.findViewById(R.id.id_divider);
        expDivider.setVisibility(View.GONE);

        expInfo= (TextView) expLayout.findViewById(R.id.tv_school_info);
        expInfo.setVisibility(View.GONE);

        //-------------------------------ROLES------------------------------------------------------

        rolesLayout= (RelativeLayout) view.findViewById(R.id.id_layout_roles);

        rolesHeader= (TextView) rolesLayout.findViewById(R.id.id_tv_school_header);
        rolesHeader.setText("Roles");

        rolesDetail= (TextView) rolesLayout.findViewById(R.id.tv_college_info);
        rolesDetail.setHint("Roles Detail");

        rolesValue= (TextView) rolesLayout.findViewById(R.id.textSchooling);

        rolesRemove= (TextView) rolesLayout.findViewById(R.id.id_tv_remove);
        rolesRemove.setVisibility(View.GONE);

        rolesDivider= (TextView) rolesLayout.findViewById(R.id.id_divider);
        rolesDivider.setVisibility(View.GONE);

        rolesInfo= (TextView) rolesLayout.findViewById(R.id.tv_school_info);
        rolesInfo.setVisibility(View.GONE);

        //---------------------------------------LOCATION--------------------------------------------

        locationLayout= (RelativeLayout) view.findViewById(R.id.id_layout_location);

        locationHeader= (TextView) locationLayout.findViewById(R.id.id_tv_school_header);
        locationHeader.setText("Location");

        locationDetail= (TextView) locationLayout.findViewById(R.id.tv_college_info);
        // The location section uses its detail line for the sub-location, so it starts hidden and
        // is shown only when there is one to display.
        locationDetail.setVisibility(View.GONE);

        locationValue= (TextView) locationLayout.findViewById(R.id.textSchooling);

        locationRemove= (TextView) locationLayout.findViewById(R.id.id_tv_remove);
        locationRemove.setVisibility(View.GONE);

        locationDivider= (TextView) locationLayout.findViewById(R.id.id_divider);
        locationDivider.setVisibility(View.GONE);

        locationInfo= (TextView) locationLayout.findViewById(R.id.tv_school_info);
        locationInfo.setHint("Location Detail");

        saveButton= (Button) view.findViewById(R.id.btnSave);

        savingDialog = AppUtils.createProgressDialog(getActivity(), "Saving...", false);
        // Sends the current qualification values to the edit screen; request code 2222 matches the
        // qualification case in onActivityResult.
        hqValue.setOnClickListener((View v) -> {

            final Intent intent=new Intent(getActivity(), ActivityHighestQualificationEdit.class);
            intent.putExtra("title","HighestQualification");
            intent.putExtra("isItMandatoryFieldScreen", true);
            intent.putExtra("hq_course_id",courseId);
            intent.putExtra("hq_branch_id",branchId);
            intent.putExtra("hq_passout_year",passoutYear);
            intent.putExtra("hq_aggregate_marks",aggregateMarks);
            intent.putExtra("hq_mark_type",hqMarkType);
            intent.putExtra("hq_institute_id",instituteId);
            // The "hq_institute_id" extra is put before this line runs, so it carries the old text
            // value, not the recomputed one.
            instituteId=String.valueOf(instituteIdNum);
            intent.putExtra("hq_state_id",stateId);
            intent.putExtra("hqStatus",hqStatus);
            intent.putExtra("college_name",collegeName);
            intent.putExtra("branch_name",branchName);
            intent.putExtra("course_name",courseName);
            startActivityForResult(intent, 2222);
        });
        skillValue.setOnClickListener(new SkillsEditClickListener (this));
        rolesValue.setOnClickListener(new RoleEditClickListener (this));
        expValue.setOnClickListener(new ExperiencePickerClickListener(this));
        locationValue.setOnClickListener(new CitiesClickListener(this));
        saveButton.setOnClickListener(new ProfileSubmitClickListener(this));

        // The stored profile fills every field below; these values are the baseline that
        // onActivityResult and onUserSelect later change.
        profileModel=DataStoreOperations.loadUser(getActivity());

        expDetail.setText(expYears+ " Year(s) "+expMonths+" Month(s) ");

        courseName=profileModel.hqCourseName;
        passoutYear=profileModel.hqYearPassout;
        branchName=profileModel.hqBranchName;
        collegeName=profileModel.hqCollegeName;
        aggregateMarks=profileModel.hqAggregateMarks;
        courseId=AppUtils.parseInt(profileModel.hqCourseId);
        branchId=profileModel.hqBranchId;
        instituteId=profileModel.hqCollegeId;
        instituteIdNum=AppUtils.parseInt(profileModel.hqCollegeId);
        stateId=profileModel.instituteStateId;
        savedCourseId=AppUtils.parseInt(profileModel.hqCourseId);

        hqSummary = "Please Enter Highest HighestQualification";

        skills=profileModel.skills;
        if(AppUtils.isNotEmpty(skills)) {
            skillDetail.setText(skills);
        }


        expYears=profileModel.totalWorkExpInYear;
        expMonths=profileModel.totalWorkExpInMonth;
        // For example, 3 years and 4 months gives 40.
        totalExpMonths=expYears*12+expMonths;
        expDetail.setText(expYears+ " Year(s) "+expMonths+" Month(s) ");

        preferredIndustries=profileModel.preferredJobRole;
        rolesDetail.setText(preferredIndustries);



        cityName=profileModel.currentLocation;
        subLocationName=profileModel.subcityName;
        cityId=profileModel.cityId;
        subLocationId=profileModel.subcityId;

        locationInfo.setText(cityName);
        // The detail view was hidden earlier in this method, so this branch runs on every create
        // and shows the stored sub-location name.
        if(locationDetail.getVisibility()==View.GONE)
        {
            locationDetail.setVisibility(View.VISIBLE);
            locationDetail.setText(subLocationName);
        }


        try {

           // Up to three ids are taken from the comma list and any extra ones are ignored; "5,9"
           // sets the first two and leaves the third null. A null list throws, which is caught and
           // logged, and all three stay unset.
           String []prefIndustries=profileModel.preferredJobId.split(",");
           for(int i=0;i<prefIndustries.length;i++)
           {

               if(i==0)
               {
                   firstIndustry=prefIndustries[i];
               }else if(i==1) {
                   secondIndustry=prefIndustries[i];
               }else if(i==2)
               {
                   thirdIndustry=prefIndustries[i];
               }
           }
       }catch (Exception e)
       {
           AppLog.logException(e);
       }
        // Read once here, so onUserSelect can parse sub-locations per city without reading the
        // file again.
        subLocationsJson= AppUtils.readFileText("SubLocations.txt", getActivity());

        //------------------------------COURSE DATA-------------------------------------------------------------------
        CachedDataLoader dl = new CachedDataLoader(getActivity(), "Courses.txt", this);
        // The course data arrives in onDataLoaded under the name "Courses.txt", with this fragment
        // as the listener.
        dl.load();
        return view;
    }

    @Override
    public void onDataLoaded(String requestFile, String content) {
        // Content is routed by file name, so a missing name cannot be routed and is ignored.
        if (!AppUtils.isNotEmpty(requestFile)) {
            return;
        }

        switch (requestFile) {

            case "Courses.txt":

                fileContent =content;

                ApiUtils.buildCourseList(fileContent,false);

                // Each value is looked up only while still empty, and always for savedCourseId, so
                // a course picked in this session does not change the lookup.
                if (!AppUtils.isNotEmpty(collarType)) {
                    collarType = AppUtils.extractJsonValue(fileContent, "collar_type", savedCourseId);
                }
                if (!AppUtils.isNotEmpty(branchMapFlag)) {
                    branchMapFlag = AppUtils.extractJsonValue(fileContent, "branch_map_flag", savedCourseId);
                }

                // The collar type and branch flag decide the summary level; the cases mirror the
                // ones in onActivityResult.
                hqFlag = ApiUtils.getLoginResultCode(collarType, branchMapFlag);

                if(hqFlag!=-1) {
                    switch (hqFlag) {
                        case 1111:
                            hqSummary = courseName + "<br>Year: " + passoutYear + "<br>  " + branchName + "<br>College Name : " +
                                    collegeName + "<br> Marks : " + aggregateMarks;
                            break;
                        case 2222:
                            hqSummary = courseName + "<br>Year: " + passoutYear + "<br>  " +
                                    branchName;
                            break;
                        case 3333:
                            hqSummary = courseName + "<br>Year  " + passoutYear;
                            break;
                    }
                    hqDetail.setText(Html.fromHtml(hqSummary));
                }
                break;
            // Parsed cities go into the Location picker, and the user's choice returns through
            // onUserSelect.
            case "Cities.txt":
                ArrayList<Option> opts = ApiUtils.getCityList(content);
                DialogUtils.showFilterDialog(getActivity(), FilterField.Location, opts, this);
                break;
        }
    }
}
