package app.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.application.MyApplication;
import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.database_manager.FileManager;
import com.jaltanix.jobs.indexing.ModelJob;
import com.jaltanix.jobs.login.ActivityLogin;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import common.util.AppUtils;
import app.model.QualificationLevel;
import app.model2.AppLog;
import app.model2.CandidateProfile;
import app.model2.Option;
import app.model2.Qualification;
import app.nav.NavItem;
import app.net.response.ApiResponse;
import app.net.response.ApiService;
import app.net.response.AuthInterceptor;
import app.net.response.LegacyApiRequest;
import app.net.response.ResponseListener;
import app.net.response.ResponseMode;
import app.saved.results.ListItem;
import app.storage.PreferenceStore;
import support.crash.CrashReporter;


import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;

import io.reactivex.Single;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static common.util.AppUtils.isNotEmpty;

/**
 * All members are static; the only shared state is the API_BASE_INTERCEPTOR field, which both
 * Retrofit builders install in their clients.
 */
public class ApiUtils {

    /**
     * Throws IllegalStateException with details as its message unless the current thread is the
     * main Looper's thread; ensureBackgroundThread is its mirror.
     */
    public static void ensureMainThread(String details) {
        if (!(Looper.getMainLooper() == Looper.myLooper())) {
            throw new IllegalStateException(details);
        }
    }

    /**
     * Education counts as filled when AppUtils.getProfileStage returns 2, or else when the tenth
     * marks are present and, if hasTwelfth is set, the twelfth marks as well. For example stage 1
     * with hasTwelfth true, tenth marks set and twelfth empty gives false; a null profile gives
     * false.
     */
    public static boolean isProfileFilled(CandidateProfile candidateProfile) {
        if (candidateProfile == null) return false;
        return AppUtils.getProfileStage(candidateProfile) == 2 ? true :
                !candidateProfile.hasTwelfth ? isNotEmpty(candidateProfile.tenthMarks) :
                        isNotEmpty(candidateProfile.tenthMarks) && isNotEmpty(candidateProfile.twelveMarks);
    }

    /**
     * All nine checks must pass. Each helper returns false for a null profile, and any unexpected
     * exception is logged and counted as incomplete. For example, a profile that has everything
     * except skills returns false through hasSkills.
     */
    public static boolean isProfileComplete(CandidateProfile candidateProfile) {

        try {

            boolean tenthCheck = isProfileFilled(candidateProfile);
            // currentLocation is filled by parseProfile222 from city_id.name; parseProfileFromList
            // never sets it.
            boolean cityCheck = candidateProfile != null && isNotEmpty(candidateProfile.currentLocation);
            boolean communicationRatingCheck = isCommunicationRatingValid(candidateProfile);
            // CityPrefOneCheck tests preferredJobRole, and the next line tests hqCourseId.
            boolean CityPrefOneCheck = candidateProfile != null && isNotEmpty(candidateProfile.preferredJobRole);
            boolean locationPrefOneCheck = candidateProfile != null && isNotEmpty(candidateProfile.hqCourseId);
            boolean genderCheck = isGenderValid(candidateProfile);
            boolean dobCheck = hasValidDob(candidateProfile);
            // checkedWorkExp reads deviceToken, which holds details.check_work_exp as text.
            boolean checkedWorkExp = hasCheckedWorkExp(candidateProfile);
            boolean skillsCheck = ApiUtils.hasSkills(candidateProfile);

            if (dobCheck && genderCheck && cityCheck && locationPrefOneCheck && communicationRatingCheck && CityPrefOneCheck && tenthCheck && checkedWorkExp && skillsCheck) {
                return true;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return false;
    }
    /**
     * Merges the full profile response into the stored profile and saves it. The profile is
     * returned only from inside the languages block below; every other path returns null without
     * saving.
     */
    public static CandidateProfile parseProfile222(Context context, JSONObject response) {

        // Starting from the stored profile means a field missing from the response keeps its
        // stored value, because nearly every assignment below is guarded by isNotEmpty.
        CandidateProfile candidateProfile = DataStoreOperations.loadUser(context);
        if (candidateProfile == null) {
            candidateProfile = new CandidateProfile();
        }

        try {
            // A response with no response object leaves oResponse null, so the next call throws,
            // and the outer catch logs it and returns null.
            JSONObject oResponse = response.optJSONObject("response");
            JSONObject oJSONObject;

            // Only the id of the institute state object is kept, in instituteStateId.
            oJSONObject = oResponse.optJSONObject("hq_state_id");
            if (isNotEmpty(oJSONObject)) {

                String hqStateId = AppUtils.getString(oJSONObject, "id");
                String hqStateName = AppUtils.getString(oJSONObject, "name");
                if (isNotEmpty(hqStateId))
                    candidateProfile.instituteStateId = hqStateId;
                if (isNotEmpty(hqStateName)) {

                }
            }

            // Top-level scalar fields are copied one at a time, each only when it passes
            // isNotEmpty.
            String lastUpdated = AppUtils.getString(oResponse, "last_update");

            if (isNotEmpty(lastUpdated)) {
                candidateProfile.lastUpdate = lastUpdated;
            }

            String status = AppUtils.getString(oResponse, "status");


            if (isNotEmpty(status)) {
                candidateProfile.hqRegistrationStatus = status;
            }


            String mobileNumber = AppUtils.getString(oResponse, "mobile_no");
            if (isNotEmpty(mobileNumber) && isNotEmpty(mobileNumber)) {
                candidateProfile.mobileNo = mobileNumber;
            }
            String lastName = AppUtils.getString(oResponse, "last_name");
            if (isNotEmpty(lastName)) {
                candidateProfile.lastName = lastName;
            }
            String fullName = AppUtils.getString(oResponse, "name");
            if (isNotEmpty(fullName)) {
                candidateProfile.name = fullName;
            }
            String email = AppUtils.getString(oResponse, "mail");
            if (isNotEmpty(email)) {
                candidateProfile.email = email;
            }
            String aggregateMarks = AppUtils.getString(oResponse, "hq_aggregate_marks");
            if (isNotEmpty(aggregateMarks)) {
                candidateProfile.hqAggregateMarks = aggregateMarks;
            }
            String hqMarkType = AppUtils.getString(oResponse, "hq_mark_type");
            if (isNotEmpty(hqMarkType)) {
                candidateProfile.hqMarkType = hqMarkType;
            }
            String passOutYear = AppUtils.getString(oResponse, "hq_passout_year");
            if (isNotEmpty(passOutYear)) {
                candidateProfile.hqYearPassout = passOutYear;
            }
            // Course id and name feed hqCourseId, which isProfileComplete requires, and
            // toHighestQualification.
            oJSONObject = oResponse.optJSONObject("hq_course_id");

            if (oJSONObject != null) {

                if (oJSONObject != JSONObject.NULL) {

                    String courseId = AppUtils.getString(oJSONObject, "id");

                    if (isNotEmpty(courseId))
                        candidateProfile.hqCourseId = courseId;

                    String courseName = AppUtils.getString(oJSONObject, "name");

                    if (isNotEmpty(courseName)) {
                        candidateProfile.hqCourseName = courseName;
                    }


                }
            }


            // The sublocation object supplies subcityId and subcityName.
            oJSONObject = oResponse.optJSONObject("sublocation_id");

            if (isNotEmpty(oJSONObject)) {

                String subLocationId = AppUtils.getString(oJSONObject, "id");
                String subLocationName = AppUtils.getString(oJSONObject, "name");

                if (isNotEmpty(subLocationId))
                    candidateProfile.subcityId = subLocationId;

                if (isNotEmpty(subLocationName))
                    candidateProfile.subcityName = subLocationName;

            }

            // hasBranch records as "1" or "0" whether the response carried a branch object. Unlike
            // most fields, it is reset to "0" when the object is absent, even if the stored
            // profile had a branch.
            oJSONObject = oResponse.optJSONObject("hq_branch_id");

            if (oJSONObject != null && oJSONObject != JSONObject.NULL) {

                String branchId = AppUtils.getString(oJSONObject, "id");

                if (isNotEmpty(branchId))
                    candidateProfile.hqBranchId = branchId;
                String branchName = AppUtils.getString(oJSONObject, "name");

                if (isNotEmpty(branchName))
                    candidateProfile.hqBranchName = branchName;
                String shortName = AppUtils.getString(oJSONObject, "short_name");
                if (isNotEmpty(shortName))
                    candidateProfile.branchShortName = shortName;

                candidateProfile.hasBranch = "1";

            } else {
                candidateProfile.hasBranch = "0";
            }


            // The qualification type is kept in graduationType.
            String hqQualificationType = AppUtils.getString(oResponse, "hq_qualification_type");
            if (isNotEmpty(hqQualificationType)) {
                candidateProfile.graduationType = hqQualificationType;
            }
            // Institute id and name go to hqCollegeId and hqCollegeName.
            oJSONObject = oResponse.optJSONObject("hq_institute_id");
            if (oJSONObject != null) {

                if (oJSONObject != JSONObject.NULL) {

                    String instituteId = AppUtils.getString(oJSONObject, "id");

                    if (isNotEmpty(instituteId))
                        candidateProfile.hqCollegeId = instituteId;
                    String instituteName = AppUtils.getString(oJSONObject, "name");

                    if (isNotEmpty(instituteName))
                        candidateProfile.hqCollegeName = instituteName;

                }
            }

            String dob = AppUtils.getString(oResponse, "dob");
            if (isNotEmpty(dob)) {
                candidateProfile.dob = dob;
            }
            // Gender is normalised to "1" or "2". Any other value, or a missing one, is stored as
            // "0", which isGenderValid rejects.
            String gender = AppUtils.getString(oResponse, "gender");
            if (isNotEmpty(gender)) {
                switch (gender) {
                    case "1":
                        candidateProfile.genderId = "1";
                        break;
                    case "2":
                        candidateProfile.genderId = "2";
                        break;
                    default:
                        candidateProfile.genderId = "0";
                        break;
                }
            } else {
                candidateProfile.genderId = "0";
            }
            // Both profile parsers set regSteps to "9" on every parse.
            candidateProfile.regSteps = "9";

            // first_name is read after "name", so when both are present, name ends up holding the
            // first name.
            String firstName = AppUtils.getString(oResponse, "first_name");
            if (isNotEmpty(firstName)) {
                candidateProfile.name = firstName;
            }
            String uid = AppUtils.getString(oResponse, "uid");
            if (isNotEmpty(uid)) {
                candidateProfile.userId = uid;
            }
            // The picture value is stored as given in profilePicturePath.
            String picture = AppUtils.getString(oResponse, "picture");

            if (isNotEmpty(picture)) {
                candidateProfile.profilePicturePath = picture;
            }

            oJSONObject = oResponse.optJSONObject("premium_details");

            // Premium state is rebuilt from premium_details: a missing object, or a missing status
            // inside it, gives premiumStatus "0".
            if (isNotEmpty(oJSONObject)) {

                String premiumStatus = AppUtils.getString(oJSONObject, "status");

                if (isNotEmpty(premiumStatus))
                    candidateProfile.premiumStatus = premiumStatus;
                else
                    candidateProfile.premiumStatus = "0";

                // A balance of 0 or less forces premiumStatus to "0" even when the status was "1";
                // this includes a missing balance, which optInt reads as 0. A positive balance is
                // stored as text. For example, status "1" with balance 3 keeps "1" and stores "3".
                int premiumJobBalance = oJSONObject.optInt("premium_job_balance");
                if (premiumJobBalance > 0)
                    candidateProfile.premiumJobBalance = String.valueOf(premiumJobBalance);
                else
                    candidateProfile.premiumStatus = "0";

                // Zero means absent for the pack id (sessionCount) and expiry date (lastSyncTime), so a zero from the server never
                // clears a stored value.
                int packId = oJSONObject.optInt("pack_id");
                if (packId != 0)
                    candidateProfile.sessionCount = packId;

                long expiryDate = oJSONObject.optLong("expiry_date");
                if (expiryDate != 0)
                    candidateProfile.lastSyncTime = expiryDate;

            } else {
                candidateProfile.premiumStatus = "0";
            }
            oJSONObject = oResponse.optJSONObject("career_preferences");

            if (oJSONObject != null &&
                    oJSONObject != JSONObject.NULL)
            {
                // The three job-type flags are stored as the raw strings sent; getJobTypeLabel
                // later treats a flag that parses to 1 as selected.
                String fullTime = oJSONObject.optString("full_time");
                String partTime = oJSONObject.optString("part_time");
                String internship = oJSONObject.optString("internship");
                HashSet<String> stringSet = new HashSet<>();
                if (isNotEmpty(fullTime) && fullTime.equals("1"))
                    stringSet.add("Fulltime");

                if (isNotEmpty(partTime) && partTime.equals("1"))
                    stringSet.add("Parttime");

                if (isNotEmpty(internship) && internship.equals("1"))
                    stringSet.add("Internship");

                if (isNotEmpty(fullTime))
                    candidateProfile.fullTime = fullTime;

                if (isNotEmpty(partTime))
                    candidateProfile.partTime = partTime;

                if (isNotEmpty(internship))
                    candidateProfile.internship = internship;

                try {

                    // The same preference object is read twice: request type 22 yields role names
                    // for preferredJobRole, and 11 yields mapped codes for preferredJobId.
                    // Failures here are logged without stopping the parse. Each call reads the job
                    // roles asset again.
                    String cityPreferenceOne = getIndustryValues(oJSONObject, context, 22);
                    String locationPreferenceOne = getIndustryValues(oJSONObject, context, 11);

                    if (isNotEmpty(cityPreferenceOne)) candidateProfile.preferredJobRole = cityPreferenceOne;
                    if (isNotEmpty(locationPreferenceOne))
                        candidateProfile.preferredJobId = locationPreferenceOne;


                } catch (Exception e) {
                    AppLog.logException(e);
                }


            }

            oJSONObject = oResponse.optJSONObject("school");

            if (oJSONObject != null &&
                    oJSONObject != JSONObject.NULL)
            {

                // Marks are kept only when they parse to a positive number, stored in Double's
                // text form: "85" becomes "85.0". "0" or non-numeric text leaves the stored value
                // and is logged.
                String xThMarks = AppUtils.getString(oJSONObject, "xth_marks");

                if (isNotEmpty(xThMarks)) {
                    try {

                        Double d = Double.parseDouble(xThMarks);
                        if (d > 0)
                            candidateProfile.tenthMarks = d + "";
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
                String xThPassOutYear = AppUtils.getString(oJSONObject, "xth_passout_year");

                if (isNotEmpty(xThPassOutYear))
                    candidateProfile.tenthYearOfPassout = xThPassOutYear;

                String xiIThMarks = AppUtils.getString(oJSONObject, "xiith_marks");
                if (isNotEmpty(xiIThMarks)) {

                    try {
                        Double d = Double.parseDouble(xiIThMarks);

                        if (d > 0)
                            candidateProfile.twelveMarks = d + "";

                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }

                String xiithPassOutYear = AppUtils.getString(oJSONObject, "xiith_passout_year");
                if (isNotEmpty(xiithPassOutYear))
                    candidateProfile.twelveYearOfPassout = xiithPassOutYear;


                String tenthSchoolName = AppUtils.getString(oJSONObject, "xth_school_name");

                if (isNotEmpty(tenthSchoolName))
                    candidateProfile.xSchoolName = tenthSchoolName;

                String tenthBoardName = AppUtils.getString(oJSONObject, "xth_board_name");

                if (isNotEmpty(tenthBoardName))
                    candidateProfile.xBoardName = tenthBoardName;


                String twelfthSchoolName = AppUtils.getString(oJSONObject, "xiith_school_name");
                if (isNotEmpty(twelfthSchoolName))
                    candidateProfile.xiiSchoolName = twelfthSchoolName;

                String twelfthBoardName = AppUtils.getString(oJSONObject, "xiith_board_name");

                if (isNotEmpty(twelfthBoardName))
                    candidateProfile.xiiBoardName = twelfthBoardName;

                // The skip flag is inverted into hasTwelfth: "1" means no twelfth, and "0" or any
                // other value means a twelfth is expected. A missing flag keeps the stored
                // setting, which isProfileFilled reads.
                String twelfthSkip = AppUtils.getString(oJSONObject, "xiith_skip_flag");
                if (isNotEmpty(twelfthSkip)) {
                    switch (twelfthSkip) {
                        case "0":
                            candidateProfile.hasTwelfth = true;
                            break;
                        case "1":
                            candidateProfile.hasTwelfth = false;
                            break;
                        default:
                            candidateProfile.hasTwelfth = true;
                            break;
                    }
                }
                // mapMarkType turns mark types into "0" or "1"; unknown types map to null and are
                // not stored.
                String xthMarkType = AppUtils.getString(oJSONObject, "xth_mark_type");
                String xiithMarkType = AppUtils.getString(oJSONObject, "xiith_mark_type");

                xthMarkType = mapMarkType(xthMarkType);
                xiithMarkType = mapMarkType(xiithMarkType);

                if (isNotEmpty(xthMarkType))
                    candidateProfile.xMarksType = xthMarkType;

                if (isNotEmpty(xiithMarkType))
                    candidateProfile.xiiMarksType = xiithMarkType;
            }

            // Every entry writes the same current* fields, so the last entry that carries a value
            // wins.
            JSONArray oJSONArray = oResponse.optJSONArray("work_experiences");

            if (oJSONArray != null &&
                    oJSONArray != JSONObject.NULL)
            {

                for (int i = 0; i < oJSONArray.length(); ++i) {
                    JSONObject jsonObject = oJSONArray.optJSONObject(i);

                    String designation = AppUtils.getString(jsonObject, "designation");

                    if (isNotEmpty(designation))
                        candidateProfile.currentDesignationName = designation;

                    String experienceId = AppUtils.getString(jsonObject, "id");
                    if (isNotEmpty(experienceId)) {

                    }
                    String currentSalary = AppUtils.getString(jsonObject, "current_salary");
                    if (isNotEmpty(currentSalary))
                        candidateProfile.currentSalary = currentSalary;
                    String companyName = AppUtils.getString(jsonObject, "worked_company_name");
                    if (isNotEmpty(companyName))
                        candidateProfile.currentCompany = companyName;

                    try {

                        // total_exp is in months and is split into years and months: 30 gives 2
                        // years and 6 months. A missing or non-integer value throws from getInt
                        // and is only logged; values of 0 or less are ignored.
                        int totalExperience = jsonObject.getInt("total_exp");
                        if (totalExperience > 0) {
                            candidateProfile.totalExp = totalExperience;
                            candidateProfile.totalWorkExpInYear = totalExperience / 12;
                            candidateProfile.totalWorkExpInMonth = totalExperience % 12;
                        }
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                }
            }

            oJSONObject = oResponse.optJSONObject("details");

            if (isNotEmpty(oJSONObject))
            {

                // optInt turns a missing flag into 0, and the text "0" passes isNotEmpty, so
                // deviceToken is overwritten whenever details is present. hasCheckedWorkExp reads
                // it back and accepts only "1".
                String checkWorkExperience = Integer.toString(oJSONObject.optInt("check_work_exp"));

                if (isNotEmpty(checkWorkExperience))
                    candidateProfile.deviceToken = checkWorkExperience;
            }

            oJSONObject = oResponse.optJSONObject("additional_details");

            if (isNotEmpty(oJSONObject))
            {
                String skills = AppUtils.getString(oJSONObject, "skills");

                if (isNotEmpty(skills)) {

                    candidateProfile.skills = skills;
                }
                // Ratings 0 to 5 are kept. Any other number, or unparsable text, stores "-1",
                // which isCommunicationRatingValid rejects; for example "7" gives "-1".
                String englishCommunicationRating = AppUtils.getString(oJSONObject, "english_commu_rating_by_user");

                if (isNotEmpty(englishCommunicationRating)) {
                    try {
                        int i = Integer.parseInt(englishCommunicationRating);
                        if (i >= 0 && i < 6)
                            candidateProfile.communicationRating = i + "";
                        else
                            candidateProfile.communicationRating = "-1";


                    } catch (Exception e) {
                        AppLog.logException(e);
                        candidateProfile.communicationRating = "-1";
                    }

                }
                // the Aadhaar number is kept in workExperienceText, where the personal tab reads it
                String aadhaarNumber = AppUtils.getString(oJSONObject, "aadhaar_number");
                if (isNotEmpty(aadhaarNumber)) candidateProfile.workExperienceText = aadhaarNumber;
                if (isNotEmpty(AppUtils.getString(oJSONObject, "id"))) {

                }
            }
            // The organization type is read from the same object as the block above and stored in
            // gcmToken, where getOrganizationTypeLabel reads it.
            String organizationType = AppUtils.getString(oJSONObject, "prefered_job_organization_type");

            if (isNotEmpty(organizationType))
                candidateProfile.gcmToken = organizationType;
            oJSONObject = oResponse.optJSONObject("resume_details");

            if (oJSONObject != null &&
                    oJSONObject != JSONObject.NULL)
            {

                // The resume upload path is taken from resume_details when that object exists.
                String resumePath = AppUtils.getString(oJSONObject, "resumeupload_path");
                if (isNotEmpty(resumePath)) {
                    candidateProfile.resumePath = resumePath;
                }

            }

            String profilePercent = AppUtils.getString(oResponse, "profile_percentage");

            if (isNotEmpty(profilePercent))
                candidateProfile.profilePercentage = profilePercent;

            // The city name goes to currentLocation, which isProfileComplete checks, and the city
            // id to cityId.
            oJSONObject = oResponse.optJSONObject("city_id");
            if (oJSONObject != null &&
                    oJSONObject != JSONObject.NULL)
            {

                String cityName = AppUtils.getString(oJSONObject, "name");

                if (isNotEmpty(cityName)) {
                    candidateProfile.currentLocation = cityName;
                }
                String cityId = AppUtils.getString(oJSONObject, "id");

                if (isNotEmpty(cityId)) {
                    candidateProfile.cityId = cityId;
                }

            }
            // Only the state name is stored, as currentState.
            oJSONObject = oResponse.optJSONObject("state_id");
            if (oJSONObject != null &&
                    oJSONObject != JSONObject.NULL)

            {
                oJSONObject.optInt("id");

                String stateName = AppUtils.getString(oJSONObject, "name");
                if (isNotEmpty(stateName))
                    candidateProfile.currentState = stateName;
            }
            oJSONArray = oResponse.optJSONArray("languages");
            // the rest of the profile is only read and stored when the response lists languages
            if (oJSONArray != null &&
                    oJSONArray != JSONObject.NULL)
            {

                // A HashSet drops duplicate languages, so the comma-joined knownLanguages text has
                // no fixed order.
                HashSet<String> linkedHashSet = new HashSet<>();
                try {

                    for (int i = 0; i < oJSONArray.length(); ++i) {
                        JSONObject language = oJSONArray.getJSONObject(i);

                        if (language != null &&
                                language != JSONObject.NULL) {
                            linkedHashSet.add(AppUtils.getString(language, "language_known"));
                        }
                    }

                    if (linkedHashSet.size() > 0) {
                        String s = TextUtils.join(",", linkedHashSet);
                        if (isNotEmpty(s)) candidateProfile.knownLanguages = s;

                    }

                    // parseCareerCourse receives the whole response object and reads its lead
                    // array from there.
                    candidateProfile = parseCareerCourse(oResponse, candidateProfile);
                    String stringEmail = AppUtils.getString(oResponse, "email_confirmed");

                    // The email-verified flag changes only for the exact values "1" or "0";
                    // anything else leaves the stored flag.
                    if (isNotEmpty(stringEmail)) {

                        if (stringEmail.equals("1") || stringEmail.equals("0"))
                            candidateProfile.isEmailVerified = stringEmail.equals("1");
                    }


                    HashSet<Qualification> paramSet;
                    // The qualifications set is replaced, not merged, and becomes null when the
                    // response has no qualifications array.
                    paramSet = parseQualifications(oResponse);

                    candidateProfile.qualifications = paramSet;


                    // The profile is saved only here, so every return of null leaves the stored
                    // profile unchanged.
                    FileManager.saveUser(candidateProfile, context);

                    return candidateProfile;

                } catch (Exception e) {
                    AppLog.logException(e);

                    // A failure after the languages step returns null without saving, although the
                    // in-memory profile already holds the partial changes.
                    return null;
                }


            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
        // Reached when there is no languages array or when the outer try failed; nothing has been
        // saved.
        return null;
    }





    /**
     * A user is premium only when premiumStatus is exactly "1"; both parsers force it to "0" when
     * the job balance is not positive.
     */
    public static boolean isPremiumUser(CandidateProfile candidateProfile) {
        try {
            if (candidateProfile == null) return false;
            boolean p;
            p = isNotEmpty(candidateProfile.premiumStatus) && candidateProfile.premiumStatus.equals("1") ? true : false;
            return p;
        } catch (Exception e) {
            AppLog.logException(e);

        }
        return false;
    }


    /**
     * Returns false only when auth_details.auth_status reads as 0. Unparsable text or any other
     * exception is logged and treated as valid, so the method returns true.
     */
    public static boolean isAuthValid(String response) {

        try {

            JSONObject jsonObject = new JSONObject(response);

            JSONObject authObject = jsonObject.optJSONObject("auth_details");

            int authStatus = AppUtils.getIntField(authObject, "auth_status");

            if (authStatus == 0)
                return false;

        } catch (Exception e) {
            AppLog.logException(e);
        }


        return true;

    }

    /**
     * PreferenceStore.open must run first, because the token is read from the shared prefs field
     * that it sets. A missing token, or a failure, gives null.
     */
    public static String getAuthToken(Context context) {

        try {
            PreferenceStore.open(context, "com.jaltanix.jobs.SHARED_PREFERENCES_KEY");

            return PreferenceStore.prefs.getString("auth_token", null);

        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Alternates characters of the two strings, starting with str1, which must be equal in length
     * to str2 or exactly one longer. For example, "ace" and "bd" give "abcde", while "ab" and
     * "abc" throw IllegalArgumentException. A null argument throws when length() is called.
     */
    public static String interleaveStrings(String str1, String str2) {
        if (str1.length() - str2.length() < 0 || str1.length() - str2.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        } else {
            // Use StringBuilder class to append characters
            StringBuilder sb = new StringBuilder(str1.length() + str2.length());

            int i = 0;
            while (i < str1.length()) {
                sb.append(str1.charAt(i));
                // This bound check lets the last character of a longer str1 stand alone.
                if (str2.length() > i)
                    sb.append(str2.charAt(i));
                i++;
            }
            return sb.toString();
        }
    }


    /**
     * Looks up a city name by id in the City_State.txt asset, reading the asset on every call. An
     * empty id, an empty asset, an unmatched id or any failure returns an empty string rather than
     * null.
     */
    public static String getCityNameById(Context context, String id) {
        try {

            if (!isNotEmpty(id)) return "";
            String cityState = AppUtils.readAssetFile("City_State.txt", context);
            if (!isNotEmpty(cityState))
                return "";
            JSONArray array = new JSONArray(cityState);
            if (!isNotEmpty(array))
                return "";

            ArrayList<Option> arrayList = AppUtils.parseOptions(array, "city_id", "state_id", null);


            if (!isNotEmpty(arrayList)) return "";

            for (Option option : arrayList) {

                // Ids are compared as text, so "07" does not match option id 7.
                if (String.valueOf(option.id).equals(id)) {
                    return option.name;
                }

            }


        } catch (Exception e) {
            AppLog.logException(e);
        }

        return "";
    }

    /**
     * Builds a grouped, sorted city list from the response's data array, or returns null when
     * there is nothing to show.
     */
    public static ArrayList<Option> getCityList(String response) {

        try {

            ArrayList<Option> cityList = new ArrayList<>();
            // The LinkedHashMap keeps groups in insertion order, so putting the metropolitan group
            // in first makes it the first section. States follow in the order their first city
            // appears.
            LinkedHashMap<String, ArrayList<Option>> stateMap = new LinkedHashMap<>();
            stateMap.put("Metropolitan Cities", new ArrayList<Option>());
            if (!isNotEmpty(response))
                return null;


            if (!isNotEmpty(response))
                return null;
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.optJSONArray("data");

            if (!isNotEmpty(jsonArray)) return null;

            for (int i = 0; i < jsonArray.length(); ++i) {

                JSONObject cityObject = jsonArray.optJSONObject(i);


                if (!isNotEmpty(cityObject)) continue;
                JSONObject stateObject = cityObject.optJSONObject("state");


                int cityId = AppUtils.getIntField(cityObject, "id");
                String cityName = AppUtils.getString(cityObject, "name");
                int stateId = AppUtils.getIntField(stateObject, "id");
                String stateName = AppUtils.getString(stateObject, "name");
                String isSubLocation = AppUtils.getString(cityObject, "sublocation_map_flag");
                String isMetro = AppUtils.getString(cityObject, "is_metro");

                // Cities lacking an id, a name, a state object or a state name are skipped.
                if (!isNotEmpty(cityId) || !isNotEmpty(cityName) || !isNotEmpty(stateObject) || !isNotEmpty(stateName))
                    continue;

                Option option = new Option(cityId, cityName);
                // The state id, the state name and the sublocation flag travel in the code, extra
                // and value fields.
                option.code = "" + stateId;
                option.extra = stateName;
                option.value = isSubLocation;


                ArrayList<Option> cities;

                // A metro city goes only into the metropolitan group, not into its state's group;
                // is_metro must be exactly the text "true".
                if (isNotEmpty(isMetro) && isMetro.equals("true")) {
                    cities = stateMap.get("Metropolitan Cities");
                } else if (!stateMap.containsKey(stateName)) {
                    cities = new ArrayList<>();
                    cities.add(option);
                    stateMap.put(stateName, cities);
                    continue;
                } else {
                    cities = stateMap.get(stateName);
                    if (!isNotEmpty(cities))
                        cities = new ArrayList<>();
                }

                cities.add(option);

            }


            if (isNotEmpty(stateMap)) {
                Set<String> keys = stateMap.keySet();

                for (String key : keys) {

                    ArrayList<Option> temp = stateMap.get(key);

                    if (!isNotEmpty(temp)) continue;
                    // Each group is sorted in place with NameComparator before the groups are
                    // flattened.
                    Collections.sort(temp, new NameComparator());

                }

                keys = stateMap.keySet();

                for (String key : keys) {

                    if (!isNotEmpty(key)) continue;

                    ArrayList<Option> temp = stateMap.get(key);

                    // Empty groups are dropped together with their header, for example the
                    // metropolitan group when no city is metro.
                    if (!isNotEmpty(temp)) continue;

                    // a header entry for the state, followed by its cities
                    cityList.add(new Option(-1, key));
                    cityList.addAll(temp);
                }

                // Example: city A (metro, state X) and city B (state X) give the header
                // Metropolitan Cities, then A, then the header X, then B. Header entries have id
                // -1.
                if (isNotEmpty(cityList))
                    return cityList;
            }

        } catch (Exception e) {

            AppLog.logException(e);
        }

        return null;

    }

    /**
     * Valid only when genderId parses to 1 or 2. "0", empty text or non-numeric text returns
     * false, and a parse failure is logged.
     */
    public static boolean isGenderValid(CandidateProfile candidateProfile) {
        try {
            if (candidateProfile == null) return false;

            String gender = candidateProfile.genderId;
            if (isNotEmpty(gender)) {
                int g = Integer.parseInt(gender);

                if (g == 1 || g == 2) {
                    return true;
                }
            } else {
                return false;
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return false;
    }

    /**
     * A date of birth counts when it is present and is not the Unix epoch start, which the code
     * treats as unset.
     */
    public static boolean hasValidDob(CandidateProfile candidateProfile) {
        if (candidateProfile == null) return false;

        String dob = candidateProfile.dob;
        return isNotEmpty(dob) && !dob.equals("1970-01-01") && isNotEmpty(dob)
                ? true : false;
    }

    /**
     * Adds the boolean extra show_auth_popup, set to true, to an intent aimed at ActivityLogin.
     */
    public static Intent createLoginIntent(Context context) {

        Intent intent = new Intent(context, ActivityLogin.class);
        intent.putExtra("show_auth_popup", true);
        return intent;
    }


    /**
     * Reads profile_percentage from the top level of the response, whereas parseProfile222 reads
     * it inside the response object. Empty or unparsable input, or a missing value, gives null.
     */
    public static String getProfilePercentage(String response) {

        if (!isNotEmpty(response))
            return null;

        try {

            JSONObject jsonObject = new JSONObject(response);

            if (isNotEmpty(jsonObject)) {
                String profilePercentage = AppUtils.getString(jsonObject, "profile_percentage");

                if (isNotEmpty(profilePercentage))
                    return profilePercentage;
                else
                    return null;


            }


        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return null;
    }

    /**
     * uid and email go through encodeValue twice and the return path once, so any character that
     * encodeValue escapes in uid or email arrives double-encoded. A null profile or any failure
     * returns null.
     */
    public static String buildWebLoginUrl(CandidateProfile candidateProfile, String returnPath) {
        if (candidateProfile == null)
            return null;

        try {
            String uid = candidateProfile.userId;
            String email = candidateProfile.email;
            String encodedUid = AppUtils.encodeValue(uid);
            String encodedEmail = AppUtils.encodeValue(email);
            String encodedReturnPath = AppUtils.encodeValue(returnPath);
            String url = "https://www.jobportal.example/user/al/" + AppUtils.encodeValue(encodedUid) + "/"
                    + AppUtils.encodeValue(encodedEmail) + "/?returnurlpath=" + encodedReturnPath;
            return url;
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }

    /**
     * The prompt at index 0 shifts every name, so each name's list index equals the number written
     * beside it. A new list is built on each call.
     */
    public static ArrayList<String> getStateNames() {

        ArrayList<String> list = new ArrayList<String>();
        list.add("Select Institute Location");


        list.add("Andaman & Nicobar Islands");//1
        list.add("Andhra Pradesh"); // 2
        list.add("Arunachal Pradesh"); //3
        list.add("Assam");//4
        list.add("Bihar");//5
        list.add("Chandigarh");//6
        list.add("Chattisgarh");//7
        list.add("Dadra & Nagar Haveli");//8
        list.add("Daman & Diu");//9
        list.add("Goa");//10
        list.add("Gujarat");//11
        list.add("Haryana");//12
        list.add("Himachal Pradesh");//13
        list.add("Jammu & Kashmir");//14
        list.add("Jharkhand");//15
        list.add("Karnataka");//16
        list.add("Kerala");//17
        list.add("Lakshadeep");//18
        list.add("Madhya Pradesh");//19
        list.add("Maharashtra");//20
        list.add("Manipur");//21
        list.add("Meghalaya");//22
        list.add("Mizoramv");//23
        list.add("Nagaland");//24
        list.add("Orissa");//25
        list.add("Pudhucherry");//26
        list.add("Punjab");//27
        list.add("Rajasthan");//28
        list.add("Sikkim");//29
        list.add("Tamil Nadu");//30
        list.add("Tripura");//31
        list.add("Uttar Pradesh");//32
        list.add("Uttarakhand");//33
        list.add("West Bengal");//34
        list.add("Delhi");//35
        list.add("Outside India");//36
        list.add("Telangana");//37

        return list;
    }

    /**
     * Six levels whose ids run from 1 to 6, while their labels are numbered 0 to 5; each call
     * returns a new list.
     */
    public static ArrayList<Option> getEnglishLevels() {

        ArrayList<Option> list = new ArrayList<>();
        Option none = new Option();
        none.name = "0 (None) Do not understand english";
        none.id = 1;
        Option basic = new Option();
        basic.name = "1 (Basic) Basic English Only";
        basic.id = 2;
        Option medium = new Option();
        medium.name = "2 (Medium) Read and Write Only";
        medium.id = 3;
        Option good = new Option();
        good.name = "3 (Good) Good Indian English Accent";
        good.id = 4;
        Option excellent = new Option();
        excellent.name = "4 (Excellent) Excellent English Accent";
        excellent.id = 5;
        Option exceptional = new Option();
        exceptional.id = 6;
        exceptional.name = "5 (Exceptional) International Accent";
        list.add(none);
        list.add(basic);
        list.add(medium);
        list.add(good);
        list.add(excellent);
        list.add(exceptional);
        return list;
    }

    /**
     * Skills count when the skills text passes isNotEmpty; a null profile gives false.
     */
    public static boolean hasSkills(CandidateProfile candidateProfile) {

        try {

            boolean check = candidateProfile != null && isNotEmpty(candidateProfile.skills);

            return check;
        } catch (Exception ex) {
            AppLog.logException(ex);
        }


        return false;
    }

    /**
     * Reads deviceToken, which parseProfile222 fills with details.check_work_exp; only "1" passes.
     */
    public static boolean hasCheckedWorkExp(CandidateProfile candidateProfile) {
        if (candidateProfile == null) return false;

        String workExpCheck = candidateProfile.deviceToken;
        return isNotEmpty(workExpCheck) && workExpCheck.equals("1") ? true : false;
    }

    /**
     * Parses premium_jobs with AppUtils.parseJobs and maps the jobs by viewType: 1 gives search
     * items, 2 gives detail items, and any other value gives null. It then returns at most
     * jobCount of them, chosen by pickMixedJobs.
     */
    public static ArrayList<Option> getRecommendedJobs(String response, int jobCount, Context context, int viewType) {
        try {

            ArrayList<ModelJob> jobs;
            JSONObject jsonObject = new JSONObject(response);
            JSONObject data = jsonObject.optJSONObject("premium_jobs");


            // A missing premium_jobs object makes data.toString() throw; the exception is logged
            // and null is returned.
            jobs = AppUtils.parseJobs(data.toString(), false, false, null, null, null, context);


            if (!isNotEmpty(jobs))
                return null;

            AppLog.logTrace("jobs", jobs.size() + "");
            ArrayList<Option> options;
            if (viewType == 1) {
                options = mapJobsToSearchItems(jobs);
            } else if (viewType == 2) {
                options = mapJobsToItems(jobs);
            } else {
                options = null;
            }

            if (!isNotEmpty(options)) return null;
            return pickMixedJobs(options, jobCount);


        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return null;
    }

    /**
     * Each option is named "Company - Position", with the job id in code, job type in value,
     * premium status in extra and responseType in id, which pickMixedJobs uses for ordering.
     */
    public static ArrayList<Option> mapJobsToItems(ArrayList<ModelJob> list) {


        try {
            if (!isNotEmpty(list))
                return null;

            ArrayList<Option> items = new ArrayList<>();

            for (ModelJob item : list) {

                int responseType = item.responseType;
                String jobName = item.jobPosition;
                String jobCompanyName = item.companyName;
                String jobId = item.jobId;
                String jobAmount = item.jobType;
                String premiumStatus = item.premiumStatus;

                Option option = new Option();
                option.name = jobCompanyName + " - " + jobName;
                option.code = jobId;
                option.value = jobAmount;
                option.qualification = NavItem.JobDetails;
                option.extra = premiumStatus;
                option.position = 1236;
                option.id = responseType;

                items.add(option);

            }
            return items;


        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;

    }


    /**
     * Picks up to count entries and mutates each input option along the way: qualification is set
     * to JobDetails, and extra becomes "1" for the text "true" and "0" otherwise. A count of 0 or
     * less returns an empty list.
     */
    public static ArrayList<Option> pickMixedJobs(ArrayList<Option> jobList, int count) {

        ArrayList<Option> selectedJobs = new ArrayList<>();
        for (Option option : jobList) {
            option.qualification = NavItem.JobDetails;
            String extra = option.extra;
            option.extra = isNotEmpty(extra) && extra.equals("true") ? "1" : "0";
        }
        // premium jobs first, then jobs of response type 1, then the rest
        for (int i = 0; i < jobList.size(); ++i) {
            // Each pass stops as soon as count entries are chosen. Example with count 3 and jobs A
            // (premium, type 2), B (type 1), C (type 3) and D (premium, type 1): pass one takes A
            // and D, pass two takes B, and the result is A, D, B.
            if (selectedJobs.size() < count) {
                Option selectedJob = jobList.get(i);
                String extra = selectedJob.extra;
                if (isNotEmpty(extra) && extra.equals("1")) {
                    selectedJobs.add(selectedJob);
                }

            } else {
                break;
            }
        }
        for (int i = 0; i < jobList.size(); ++i) {
            if (selectedJobs.size() < count) {
                Option selectedJob = jobList.get(i);

                int responseType = selectedJob.id;

                String extra = selectedJob.extra;

                if (isNotEmpty(extra) && !extra.equals("1") && responseType == 1) {
                    selectedJobs.add(selectedJob);
                }

            } else {
                break;
            }
        }
        for (int i = 0; i < jobList.size(); ++i) {
            if (selectedJobs.size() < count) {
                Option selectedJob = jobList.get(i);

                int responseType = selectedJob.id;

                String extra = selectedJob.extra;

                // After the first loop, extra is always "1" or "0", so this pass takes every
                // non-premium job whose type is not 1.
                if (isNotEmpty(extra) && !extra.equals("1") && responseType != 1) {
                    selectedJobs.add(selectedJob);
                }

            } else {
                break;
            }
        }

        return selectedJobs;

    }


    /**
     * Search items carry the position in name, the location in code and the image URL in key;
     * qualification is left for pickMixedJobs to set.
     */
    public static ArrayList<Option> mapJobsToSearchItems(ArrayList<ModelJob> list) {


        try {


            if (!isNotEmpty(list))
                return null;

            ArrayList<Option> items = new ArrayList<>();


            for (ModelJob item : list) {

                String jobName = item.jobPosition;
                String location = item.location;
                String imageUrl = item.imageUrl;
                String premiumStatus = item.premiumStatus;
                String jobAmount = item.jobType;
                int responseType = item.responseType;

                Option option = new Option();
                option.name = jobName;
                option.code = location;
                option.key = imageUrl;
                option.value = jobAmount;
                option.extra = premiumStatus;
                option.position = 1236;
                option.id = responseType;
                items.add(option);

            }
            return items;


        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;

    }

    /**
     * Copies the hq* fields into a Qualification marked isItHQ with a fixed title. No field is
     * checked, so empty fields stay empty.
     */
    public static Qualification toHighestQualification(CandidateProfile candidateProfile) {


        if (candidateProfile == null)
            return null;

        String branchId;
        String branchName;
        String courseId;
        String courseName;
        String passOutYear;
        String instituteName;
        String markType;
        String aggregatemMarks;

        try {
            branchId = candidateProfile.hqBranchId;

            branchName = candidateProfile.hqBranchName;

            courseId = candidateProfile.hqCourseId;

            courseName = candidateProfile.hqCourseName;

            passOutYear = candidateProfile.hqYearPassout;
            instituteName = candidateProfile.hqCollegeName;

            markType = candidateProfile.hqMarkType;

            aggregatemMarks = candidateProfile.hqAggregateMarks;

            Qualification qualification = new Qualification();

            qualification.branchName = branchName;
            qualification.courseName = courseName;
            qualification.branchId = branchId;
            qualification.courseId = courseId;
            qualification.passOutYear = passOutYear;
            qualification.instituteName = instituteName;
            qualification.marksType = markType;
            qualification.aggregate = aggregatemMarks;
            qualification.title = "Highest Qualification";
            qualification.viewType = 7778;

            qualification.isItHQ = true;
            return qualification;
        } catch (Exception e) {
            AppLog.logException(e);
        }


        return null;

    }

    /**
     * Builds qualifications from the qualifications array, skipping entries that are not objects
     * and entries without a course id. Returns null when the array is missing or empty, and
     * parseProfile222 stores that null as it is.
     */
    public static HashSet<Qualification> parseQualifications(JSONObject response) {

        try {

            HashSet<Qualification> list = new HashSet<>();

            JSONArray qualArray = response.optJSONArray("qualifications");

            if (!isNotEmpty(qualArray))

                return null;

            for (int i = 0; i < qualArray.length(); ++i) {

                JSONObject object = qualArray.optJSONObject(i);

                if (!isNotEmpty(object)) continue;

                String aggregateMarks = AppUtils.getString(object, "aggregate_marks");
                String branchId = null;
                String branchName = null;
                // Branch and course arrive as nested objects holding an id and a name; missing
                // objects leave those fields null.
                JSONObject branchObject = object.optJSONObject("branch_id");
                if (isNotEmpty(branchObject)) {
                    branchId = AppUtils.getString(branchObject, "id");
                    branchName = AppUtils.getString(branchObject, "name");

                }
                String courseId = null;
                String courseName = null;
                JSONObject courseObject = object.optJSONObject("course_id");

                if (isNotEmpty(courseObject)) {
                    courseId = AppUtils.getString(courseObject, "id");
                    courseName = AppUtils.getString(courseObject, "name");
                }
                String id = AppUtils.getString(object, "id");
                String instituteId = AppUtils.getString(object, "institute_id");
                String markType = AppUtils.getString(object, "mark_type");
                String passOut = AppUtils.getString(object, "passout_year");
                String qualificationType = AppUtils.getString(object, "qualification_type");
                String stateId = AppUtils.getString(object, "state_id");

                Qualification qualification = new Qualification();

                if (isNotEmpty(courseId))
                    qualification.courseId = courseId;
                if (isNotEmpty(courseName))
                    qualification.courseName = courseName;
                if (isNotEmpty(branchId))
                    qualification.branchId = branchId;

                if (isNotEmpty(aggregateMarks))
                    qualification.aggregate = aggregateMarks;
                if (isNotEmpty(id))
                    qualification.id = id;

                if (isNotEmpty(instituteId))
                    qualification.instituteId = instituteId;
                if (isNotEmpty(markType))
                    qualification.marksType = markType;
                if (isNotEmpty(passOut))
                    qualification.passOutYear = passOut;
                if (isNotEmpty(qualificationType))
                    qualification.qualificationType = qualificationType;
                if (isNotEmpty(stateId))
                    qualification.stateId = stateId;
                if (isNotEmpty(branchName))
                    qualification.branchName = branchName;
                qualification.viewType = 7778;
                // Because the result is a HashSet, two entries collapse into one only if
                // Qualification's equals and hashCode treat them as equal.
                if (isNotEmpty(courseId))
                    list.add(qualification);

            }

            return list;

        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;

    }


    /**
     * Merges a flat user record, the first element of response.data, into the stored profile and
     * saves it; its field names carry prefixes such as hq_ and current_. Returns null without
     * saving for empty input, missing data or any failure.
     */
    public static CandidateProfile parseProfileFromList(String response, Context context) {

        CandidateProfile candidateProfile = DataStoreOperations.loadUser(context);
        if (candidateProfile == null) {
            candidateProfile = new CandidateProfile();
        }
        if (!isNotEmpty(response))
            return null;

        try {

            JSONObject jsonObject = new JSONObject(response);

            JSONObject oResponse = jsonObject.optJSONObject("response");

            if (!isNotEmpty(oResponse))
                return null;

            JSONArray jsonArray = oResponse.optJSONArray("data");

            if (jsonArray == null ||
                    jsonArray == JSONObject.NULL ||
                    jsonArray.length() <= 0)
                return null;

            JSONObject oUser = jsonArray.optJSONObject(0);


            if (!isNotEmpty(oUser))
                return null;
            // Unlike most fields, workExperienceText is cleared when the record has no value for
            // it.
            String aadhaarNo = AppUtils.getString(oUser, "aadhaar_number");
            if (isNotEmpty(aadhaarNo))
                candidateProfile.workExperienceText = aadhaarNo;
            else
                candidateProfile.workExperienceText = null;
            String firstName = AppUtils.getString(oUser, "first_name");
            if (isNotEmpty(firstName))
                candidateProfile.name = firstName;
            String lastName = AppUtils.getString(oUser, "last_name");
            if (isNotEmpty(lastName)) candidateProfile.lastName = lastName;
            // fw_id is read after first_name and replaces name when it is present.
            String fullName = AppUtils.getString(oUser, "fw_id");
            if (isNotEmpty(fullName)) {
                candidateProfile.name = fullName;
            }
            String email = AppUtils.getString(oUser, "mail");
            if (isNotEmpty(email)) {
                candidateProfile.email = email;
            }
            String hqPassOutYear = AppUtils.getString(oUser, "hq_passout_year");

            if (isNotEmpty(hqPassOutYear))
                candidateProfile.hqYearPassout = hqPassOutYear;

            String courseName = AppUtils.getString(oUser, "hq_course_name");

            String courseId = AppUtils.getString(oUser, "hq_course_id");

            // Course id and name are assigned without a check, so a record lacking them clears the
            // stored course, which isProfileComplete requires.
            candidateProfile.hqCourseId = courseId;
            candidateProfile.hqCourseName = courseName;

            String branchName = AppUtils.getString(oUser, "hq_branch_name");

            String branchId = AppUtils.getString(oUser, "hq_branch_id");

            String shortName = AppUtils.getString(oUser, "hq_branch_short_name");

            if (isNotEmpty(branchId)) {
                candidateProfile.hqBranchId = branchId;
            }

            if (isNotEmpty(branchName)) {
                candidateProfile.hqBranchName = branchName;
            }
            if (isNotEmpty(shortName)) {
                candidateProfile.branchShortName = shortName;
            }

            String hqQualificationType = AppUtils.getString(oUser, "hq_qualification_type");
            if (isNotEmpty(hqQualificationType)) {
                candidateProfile.graduationType = hqQualificationType;
            }
            String hqInstituteName = AppUtils.getString(oUser, "hq_institute_name");
            String hqInstituteId = AppUtils.getString(oUser, "hq_institute_id");

            if (isNotEmpty(hqInstituteId)) {
                candidateProfile.hqCollegeId = hqInstituteId;
            }
            if (isNotEmpty(hqInstituteName)) {
                candidateProfile.hqCollegeName = hqInstituteName;
            }
            String dob = AppUtils.getString(oUser, "dob");

            if (isNotEmpty(dob)) {
                candidateProfile.dob = dob;
            }
            String genderText = AppUtils.getString(oUser, "gender");

            if (isNotEmpty(genderText)) {

                String text;
                try {
                    // Only 1 and 2 change genderId; other numbers leave the stored value, and
                    // non-numeric text is logged.
                    int gender = Integer.parseInt(genderText);


                    switch (gender) {

                        case 1:
                            text = "1";
                            candidateProfile.genderId = text;
                            break;
                        case 2:
                            text = "2";
                            candidateProfile.genderId = text;
                            break;


                    }

                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }
            candidateProfile.regSteps = "9";

            String uid = AppUtils.getString(oUser, "uid");
            if (isNotEmpty(uid)) {
                candidateProfile.userId = uid;
            }
            String pictureName = AppUtils.getString(oUser, "picture");
            if (isNotEmpty(pictureName)) {
                candidateProfile.profilePicturePath = pictureName;
            }

            // A missing premium_status gives "0". A balance whose text parses to exactly 0 also
            // forces "0", while a negative balance keeps the status. For example, status "1" with
            // balance "0" gives "0".
            String premiumStatus = AppUtils.getString(oUser, "premium_status");

            if (isNotEmpty(premiumStatus))
                candidateProfile.premiumStatus = premiumStatus;
            else
                candidateProfile.premiumStatus = "0";

            String premiumBalance = AppUtils.getString(oUser, "premium_job_balance");

            if (isNotEmpty(premiumBalance)) {
                candidateProfile.premiumJobBalance = premiumBalance;
                try {
                    int i = Integer.parseInt(premiumBalance);
                    if (i == 0) {
                        candidateProfile.premiumStatus = "0";
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                }

            }


            // Up to three role preferences, skipping "0", are joined with commas into
            // preferredJobRole, and having no roles clears it. Example: "5", "0" and "9" give
            // "5,9".
            ArrayList<String> jobRolePrefList = new ArrayList<>();

            String fstJobRole = AppUtils.getString(oUser, "fst_job_role");
            if (isNotEmpty(fstJobRole) && !fstJobRole.equals("0"))
                jobRolePrefList.add(fstJobRole);

            String sndJobRole = AppUtils.getString(oUser, "snd_job_role");
            if (isNotEmpty(sndJobRole) && !sndJobRole.equals("0"))
                jobRolePrefList.add(sndJobRole);
            String trdJobRole = AppUtils.getString(oUser, "trd_job_role");
            if (isNotEmpty(trdJobRole) && !trdJobRole.equals("0"))
                jobRolePrefList.add(trdJobRole);

            if (isNotEmpty(jobRolePrefList)) {
                String rolePref = TextUtils.join(",", jobRolePrefList);
                if (isNotEmpty(rolePref))
                    candidateProfile.preferredJobRole = rolePref;
                else
                    candidateProfile.preferredJobRole = null;


            } else
                candidateProfile.preferredJobRole = null;

            String skills = AppUtils.getString(oUser, "skills");

            if (isNotEmpty(skills))
                candidateProfile.skills = skills;

            // The rating is stored as given, without the 0 to 5 range check that parseProfile222
            // applies.
            String rating = AppUtils.getString(oUser, "english_commu_rating");

            if (isNotEmpty(rating))
                candidateProfile.communicationRating = rating;

            String resumePath = AppUtils.getString(oUser, "resumeupload_path");

            if (isNotEmpty(resumePath))
                candidateProfile.resumePath = resumePath;


            String profilePercent = AppUtils.getString(oUser, "profile_percentage");

            if (isNotEmpty(profilePercent))
                candidateProfile.profilePercentage = profilePercent;

            String currentStateText = AppUtils.getString(oUser, "current_state_name");
            String currentStateId = AppUtils.getString(oUser, "current_state_id");

            if (isNotEmpty(currentStateText)) {
                candidateProfile.currentState = currentStateText;
            }
            isNotEmpty(currentStateId);

            isNotEmpty(AppUtils.getString(oUser, "current_city_name"));

            // Only the city id is stored here; currentLocation, which isProfileComplete checks, is
            // left as it was.
            String currentCityId = AppUtils.getString(oUser, "current_city_id");

            if (isNotEmpty(currentCityId)) {
                candidateProfile.cityId = currentCityId;
            }

            String subLocationName = AppUtils.getString(oUser, "current_sublocation_name");
            if (isNotEmpty(subLocationName)) {
                candidateProfile.subcityName = subLocationName;
            }


            String appliedPremiumDetails = AppUtils.getString(oUser, "recent_applied_premium_job_details");

            if (isNotEmpty(appliedPremiumDetails))
                candidateProfile.recentPremiumJobDetails = appliedPremiumDetails;

            String fourJobAppliedDetails = AppUtils.getString(oUser, "recent_applied_four_job_details");
            if (isNotEmpty(fourJobAppliedDetails))
                candidateProfile.recentAppliedJobDetails = fourJobAppliedDetails;

            // A count of 0 or less, or a missing count, leaves the stored loginCount
            // unchanged.
            int callLetters = oUser.optInt("pending_call_letters");

            if (callLetters > 0)
                candidateProfile.loginCount = callLetters;

            FileManager.saveUser(candidateProfile, context);


            return candidateProfile;

        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }

    /**
     * Returns response.status from the body as read by AppUtils.getIntField. Returns -1 when the
     * response, body, JSON or response object is missing or parsing fails, so a real status of -1
     * looks the same as a failure.
     */
    public static int parseResponseStatus(ApiResponse apiResponse) {

        try {

            if (!isNotEmpty(apiResponse)) return -1;
            String response = apiResponse.body;
            if (!isNotEmpty(response)) return -1;

            JSONObject jsonObject = new JSONObject(response);
            if (!isNotEmpty(jsonObject)) return -1;
            JSONObject oResponse = jsonObject.optJSONObject("response");
            if (!isNotEmpty(oResponse)) return -1;


            return AppUtils.getIntField(oResponse, "status");

        } catch (Exception e) {
            AppLog.logException(e);
        }
        return -1;
    }

    /**
     * Accepts ratings that parse to 0 through 5. The "-1" that the parser stores for out-of-range
     * values fails, and non-numeric text is logged and fails.
     */
    public static boolean isCommunicationRatingValid(CandidateProfile candidateProfile) {
        if (candidateProfile == null) return false;

        String communicationRating = candidateProfile.communicationRating;

        try {
            if (isNotEmpty(communicationRating) && Integer.parseInt(communicationRating) >= 0 && Integer.parseInt(communicationRating) < 6)
                return true;

            else
                return false;
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return false;
    }

    /**
     * Wraps data in the auth envelope and returns a POST LegacyApiRequest to a fixed endpoint.
     */
    public static LegacyApiRequest buildPostRequest(ResponseListener listener, Context context, JSONObject data, ResponseMode mode, int responseCode, int requestType, CandidateProfile candidateProfile) {
        try {

            // With no listener given, the context must implement ResponseListener; otherwise the
            // cast throws, the exception is logged and null is returned.
            if (listener == null)
                listener = (ResponseListener) context;
            // A null profile throws here and gives null. A missing auth token makes
            // buildAuthRequestBody return null, and so does this method.
            JSONObject requestBody = buildAuthRequestBody(data, context, candidateProfile.userId, requestType);

            if (!isNotEmpty(requestBody)) return null;

            LegacyApiRequest request = new LegacyApiRequest(listener, "https://api.jobportal.example/v1/api-endpoint/", requestBody.toString(), "POST", mode, responseCode);


            return request;


        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        return null;
    }

    /**
     * Maps each job object in the array to a ListItem, skipping entries that are not objects.
     * Returns null for an empty array or on failure; numeric ids read with optInt become 0 when
     * absent.
     */
    public static ArrayList<ListItem> parseJobs(JSONArray jobsArray) {

        ArrayList<ListItem> jobsList = new ArrayList<>();
        try {
            if (!isNotEmpty(jobsArray))
                return null;


            for (int i = 0; i < jobsArray.length(); ++i) {
                JSONObject jobObject = jobsArray.optJSONObject(i);


                if (!isNotEmpty(jobObject)) continue;
                ListItem listItem = new ListItem();

                String companyName = AppUtils.getString(jobObject, "companyname");
                String createdTime = AppUtils.getString(jobObject, "created_time");
                int jobId = jobObject.optInt("job_id");
                String lastUpdated = AppUtils.getString(jobObject, "last_updated_time");
                String location = AppUtils.getString(jobObject, "locations");
                int notificationType = jobObject.optInt("notification_type");

                String position = AppUtils.getString(jobObject, "position");

                String resultTitle = AppUtils.getString(jobObject, "result_title");

                int resultType = jobObject.optInt("result_type");

                String url = AppUtils.getString(jobObject, "result_url");

                int resultId = jobObject.optInt("result_id");

                int rootId = jobObject.optInt("root_id");
                listItem.companyName = companyName;
                listItem.createdTime = createdTime;
                listItem.lastUpdatedTime = lastUpdated;
                listItem.locations = location;
                listItem.position = position;
                listItem.resultTitle = resultTitle;
                listItem.resultId = resultId;
                listItem.rootId = rootId;


                jobsList.add(listItem);
            }
            return jobsList;

        } catch (Exception e) {
            AppLog.logException(e);
        }


        return null;
    }

    /**
     * Options with id 0 are skipped, so the id "0" never matches; the first option whose id, as
     * text, equals id wins.
     */
    public static String findNameById(String id, ArrayList<Option> list) {
        if (!isNotEmpty(id))
            return null;

        for (Option option : list) {
            if (option != null && option.id != 0) {
                String tempId = String.valueOf(option.id);
                if (isNotEmpty(tempId) && tempId.equals(id)) {
                    return option.name;
                }
            }
        }


        return null;
    }


    /**
     * Returns the text after the last dot: "a.b.Name" gives "Name". No dot, a dot only at index 0
     * as in ".Name", or empty input gives null.
     */
    public static String getSimpleName(String reference) {
        if (isNotEmpty(reference)) {

            int start = reference.lastIndexOf('.');

            if (start > 0) {
                return reference.substring(start + 1);

            } else {
                return null;
            }
        } else {
            return null;
        }

    }

    /**
     * Returns obj unchanged when it is not null and otherwise throws NullPointerException; the
     * variant below uses the caller's message.
     */
    public static <T> T checkNotNull(T obj) {

        if (obj == null) {
            throw new NullPointerException("null reference");
        }
        return obj;
    }

    public static <T> T checkNotNullWithMessage(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }

    /**
     * Argument checks do nothing when the expression holds and otherwise throw
     * IllegalArgumentException, with an optional message.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }

    }

    public static void checkArgumentWithMessage(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }

    }

    /**
     * The message is formatted only when the check fails, so passing arguments costs no formatting
     * when it succeeds.
     */
    public static void checkArgumentFormat(boolean expression, String format, Object... objects) {
        if (!expression) {

            throw new IllegalArgumentException(String.format(format, objects));
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and a null first argument equals nothing else.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    /**
     * Reads the role list from the Job_Roles.txt asset on every call, using the role_id and
     * role_name keys; only JSON errors are caught, and they give null.
     */
    public static ArrayList<Option> getJobRoles(Context context) {

        try {
            String response = AppUtils.readAssetFile("Job_Roles.txt", context);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = AppUtils.getJsonArray(jsonObject, "data");

            return AppUtils.parseOptions(jsonArray, "role_id", "role_name", null);
        } catch (JSONException e) {
            AppLog.logException(e);
        }


        return null;
    }

    /**
     * Throws for null or empty input, as TextUtils.isEmpty decides, and otherwise returns the
     * input.
     */
    public static String checkNotEmptyString(String input) {
        if (TextUtils.isEmpty(input)) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return input;
    }


    /**
     * Builds a map from category type to a map of category id and name, taken from the
     * TrainingPreferences.txt asset, with both maps keeping file order. Returns null for an empty
     * asset, a missing or empty data array, or a parse error; categories with no list are skipped.
     */
    public static LinkedHashMap<String, LinkedHashMap<String, String>> getTrainingPreferences(Context context) {

        String response = AppUtils.readAssetFile("TrainingPreferences.txt", context);

        LinkedHashMap<String, LinkedHashMap<String, String>> preferences = new LinkedHashMap<>();

        if (isNotEmpty(response)) {
            try {


                JSONObject jsonObject = new JSONObject(response);

                if (!isNotEmpty(jsonObject)) return null;

                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray == null || jsonArray.length() <= 0)
                    return null;

                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject object = jsonArray.optJSONObject(i);

                    if (!isNotEmpty(object)) continue;

                    String categoryType = AppUtils.getString(object, "category_type");

                    JSONArray categoryList = object.optJSONArray("category_list");

                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    if (categoryList == null || categoryList.length() <= 0)
                        continue;
                    for (int j = 0; j < categoryList.length(); ++j) {

                        JSONObject categoryObject = categoryList.optJSONObject(j);
                        if (!isNotEmpty(categoryObject)) continue;

                        String categoryId = AppUtils.getString(categoryObject, "category_id");
                        String categoryName = AppUtils.getString(categoryObject, "category_name");
                        if (!isNotEmpty(categoryId) || !isNotEmpty(categoryId))
                            continue;
                        // A repeated id within one category keeps the last name.
                        map.put(categoryId, categoryName);


                    }
                    // A later object with the same category_type replaces the map stored for the
                    // earlier one.
                    preferences.put(categoryType, map);
                }


                return preferences;

            } catch (Exception ex) {
                AppLog.logException(ex);
            }


        }


        return null;


    }

    /**
     * Searches the categories in insertion order and returns the first non-empty value stored
     * under key. Returns null when nothing is found or the preferences are empty.
     */
    public static String findValueByKey(LinkedHashMap<String, LinkedHashMap<String, String>> preferences, String key) {

        if (preferences == null || preferences.size() <= 0)
            return null;
        Set<String> categoryTypeSet = preferences.keySet();

        for (String categoryType : categoryTypeSet) {

            LinkedHashMap<String, String> temp = preferences.get(categoryType);

            if (temp == null || temp.size() <= 0)
                continue;

            Set<String> keys = temp.keySet();

            for (String tempKey : keys) {
                if (tempKey.equals(key)) {


                    String value = temp.get(tempKey);

                    if (isNotEmpty(value))
                        return value;


                }
            }


        }


        return null;

    }

    /**
     * State checks throw IllegalStateException, instead of IllegalArgumentException, when the
     * expression is false.
     */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }

    }

    public static void checkStateWithMessage(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }

    }

    public static void checkStateFormat(boolean expression, String format, Object... objects) {
        if (!expression) {

            throw new IllegalStateException(String.format(format, objects));
        }
    }

    /**
     * Joins the selected job types with " / ", for example "Fulltime / Internship", in HashSet
     * iteration order. No selection yields an empty string; "NA" comes only from a null profile or
     * an exception.
     */
    public static String getJobTypeLabel(CandidateProfile candidateProfile) {
        String text = "NA";
        if (candidateProfile == null) return text;

        try {
            int fullTime = AppUtils.parseInt(candidateProfile.fullTime);
            int partTime = AppUtils.parseInt(candidateProfile.partTime);
            int internship = AppUtils.parseInt(candidateProfile.internship);

            HashSet<String> jobTypes = new HashSet<>();


            if (fullTime == 1) jobTypes.add("Fulltime");
            if (partTime == 1) jobTypes.add("Parttime");
            if (internship == 1) jobTypes.add("Internship");


            return TextUtils.join(" / ", jobTypes);

        } catch (Exception ex) {
            AppLog.logException(ex);
        }


        return text;
    }

    /**
     * Maps the organization type kept in gcmToken to a string resource: 1, 2 and 3 select the
     * three labels. Any other number, missing text or a parse failure gives null.
     */
    public static String getOrganizationTypeLabel(Context context, CandidateProfile candidateProfile) {
        String label = null;
        if (candidateProfile == null) return label;

        try {
            if (isNotEmpty(candidateProfile.gcmToken)) {
                int type = Integer.parseInt(candidateProfile.gcmToken);
                if (type > 0 && type <= 3) {
                    if (type == 1) {
                        label = context.getString(R.string.govt_job_only);
                    } else if (type == 2) {
                        label = context.getString(R.string.private_job_only);
                    } else {
                        label = context.getString(R.string.both);
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return label;
    }

    /**
     * Keeps only entries whose cityId equals the given id, skipping entries that lack either
     * sub-city field. Returns an empty list when nothing matches, and null when any step throws,
     * including a non-numeric subCityId.
     */
    public static ArrayList<Option> parseSubLocations(String response, int cityId) {

        ArrayList<Option> options = new ArrayList<>();

        try {


            JSONObject jsonObject = new JSONObject(response);

            JSONArray jsonArray = AppUtils.getJsonArray(jsonObject, "data");
            if (isNotEmpty(jsonArray)) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    int temp = obj.optInt("cityId");
                    if (cityId != temp) continue;

                    String subCityId = AppUtils.getString(obj, "subCityId");
                    String subCityName = AppUtils.getString(obj, "subCityName");

                    // The two-argument isNotEmpty must accept both the sub-city id and the name
                    // before an option is made.
                    if (!AppUtils.isNotEmpty(subCityId, subCityName)) continue;

                    Option option = new Option();
                    option.id = Integer.parseInt(subCityId);
                    option.name = subCityName;
                    options.add(option);
                }
            }

            return options;
        } catch (Exception e) {
            AppLog.logException(e);
        }


        return null;
    }

    /**
     * Collects up to three preferred industry ids, skipping empty values and "0". It builds two
     * lists: codes after mapCourseCode, and role names looked up in the job roles asset. Ids with
     * no role name appear only in the code list, so the two lists can differ in length. Example:
     * first "22", second "0", third "7" gives the codes "20,7".
     */
    public static String getIndustryValues(JSONObject oJSONObject, Context context, int requestType) {
        ArrayList<Option> list = getJobRoles(context);
        ArrayList<String> finalValues = new ArrayList<>();
        ArrayList<String> finalTextValues = new ArrayList<>();


        String fstPrefIndustry = AppUtils.getString(oJSONObject, "fst_prefered_industries");
        String sndPrefIndustry = AppUtils.getString(oJSONObject, "snd_prefered_industries");
        String trdPrefIndustry = AppUtils.getString(oJSONObject, "trd_prefered_industries");

        if (isNotEmpty(fstPrefIndustry) && !fstPrefIndustry.equals("0")) {

            finalValues.add(mapCourseCode(fstPrefIndustry));
            String text = findNameById(fstPrefIndustry, list);
            if (isNotEmpty(text))
                finalTextValues.add(text);


        }


        if (isNotEmpty(sndPrefIndustry) && !sndPrefIndustry.equals("0")) {

            finalValues.add(mapCourseCode(sndPrefIndustry));
            String text = findNameById(sndPrefIndustry, list);
            if (isNotEmpty(text))
                finalTextValues.add(text);


        }
        if (isNotEmpty(trdPrefIndustry) && !trdPrefIndustry.equals("0")) {

            finalValues.add(mapCourseCode(trdPrefIndustry));

            String text = findNameById(trdPrefIndustry, list);
            if (isNotEmpty(text))
                finalTextValues.add(text);


        }


        // 11 returns the mapped codes, 22 the role names
        switch (requestType) {

            case 11:
                if (isNotEmpty(finalValues))
                    return TextUtils.join(",", finalValues);
                break;
            case 22:

                if (isNotEmpty(finalTextValues))
                    return TextUtils.join(",", finalTextValues);
                break;
        }


        return null;

    }


    /**
     * Translates the exact texts "PERCENTAGE" and "CGPA" to "0" and "1"; other casing or other
     * values give null.
     */
    public static String mapMarkType(String markType) {

        if (isNotEmpty(markType)) {
            if (markType.equals("PERCENTAGE"))
                return "0";
            else if (markType.equals("CGPA"))
                return "1";

        }
        return null;
    }






    /**
     * Starts the body with auth_token, uid and request_type, then copies every key of input, so an
     * input key with one of those names replaces it. Returns null when no auth token is stored or
     * a put fails.
     */
    public static JSONObject buildAuthRequestBody(JSONObject input, Context context,
                                                  String uid, int requestType) {

        try {
            String authToken = getAuthToken(context);

            if (!isNotEmpty(authToken)) return null;


            JSONObject requestBody = new JSONObject();
            requestBody.put("auth_token", authToken);
            requestBody.put("uid", uid);
            requestBody.put("request_type", requestType);

            // Values are copied with opt, so nested objects and arrays are carried over as the
            // same JSON values.
            if (isNotEmpty(input)) {
                for (Iterator<String> it = input.keys(); it.hasNext(); ) {
                    String key = it.next();

                    requestBody.put(key, input.opt(key));

                }
            }
            return requestBody;
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        return null;
    }

    /**
     * Finds the option in buildCourseList(key, false) whose id, as text, equals code and returns
     * its code field; header rows have id -1. Returns null when nothing matches or on failure.
     */
    public static String lookupJobIdByCode(String code, String key) {
        try {
            ArrayList<Option> courseList = buildCourseList(key, false);

            for (Option option : courseList) {
                if (!AppUtils.isNotEmpty("" + option.id, code))
                    continue;

                String id = "" + option.id;
                if (code.equals(id))
                    return option.code;


            }

        } catch (Exception e) {
            AppLog.logException(e);
        }
        return null;
    }

    /**
     * Lays out section headers, each an Option with id -1 named after its section, and follows
     * each header with that level's options from AppUtils.getOptionsByLevel. The sections are
     * PopularCourses (unless excludeSuggestions is set), Graduation, Post Graduation and Others.
     */
    public static ArrayList<Option> buildCourseList(String key, boolean excludeSuggestions) {

        ArrayList<Option> specialisations = new ArrayList<>();

        if (!excludeSuggestions) {
            Option popularCourse = new Option();
            popularCourse.name = "PopularCourses";
            popularCourse.id = -1;
            specialisations.add(popularCourse);
            specialisations.addAll(AppUtils.getOptionsByLevel(key, QualificationLevel.POPULAR));
        }

        Option option = new Option();
        option.id = -1;
        option.name = "Graduation";
        specialisations.add(option);


        specialisations.addAll(AppUtils.getOptionsByLevel(key, QualificationLevel.GRADUATION));

        Option optionPG = new Option();
        optionPG.id = -1;
        optionPG.name = "Post Graduation";
        specialisations.add(optionPG);

        specialisations.addAll(AppUtils.getOptionsByLevel(key, QualificationLevel.POST_GRADUATION));

        Option optionOthers = new Option();
        optionOthers.id = -1;
        optionOthers.name = "Others";

        specialisations.add(optionOthers);
        specialisations.addAll(AppUtils.getOptionsByLevel(key, QualificationLevel.OTHERS));


        return specialisations;
    }

    /**
     * Form of a course from its collar_type and branch_map_flag: 1111 branch, college and marks
     * (white collar course with branches), 2222 branch and pass-out year (other course with
     * branches), 3333 neither (course without branches); -1 when either value is missing.
     */
    public static int getLoginResultCode(String collarType, String branchMapFlag) {
        if (!AppUtils.isNotEmpty(collarType) || !AppUtils.isNotEmpty(branchMapFlag)) return -1;
        // The branch flag decides first: anything but "1" gives 3333 whatever the collar type;
        // with "1", collar "1" gives 1111 and any other collar 2222. Both values are trimmed, so "
        // 1 " counts as "1".
        if (!"1".equals(branchMapFlag.trim())) return 3333;
        return "1".equals(collarType.trim()) ? 1111 : 2222;
    }

    /** The qualification_type ("pg", "graduation", "others_category") of a course in the courses file. */
    public static String getQualificationType(String courseId, String coursesJson) {
        return AppUtils.extractJsonValue(coursesJson, "qualification_type", AppUtils.parseInt(courseId));
    }

    /**
     * Counts qualifications whose type equals type exactly. -1 signals an empty set or an empty
     * type, kept apart from a genuine count of 0.
     */
    public static int countQualificationsOfType(HashSet<Qualification> qList, String type) {

        if (!isNotEmpty(qList) || !isNotEmpty(type)) return -1;

        int count = 0;
        for (Qualification qualification : qList) {

            String qType = qualification.qualificationType;
            if (isNotEmpty(qType) && qType.equals(type))
                ++count;

        }


        return count;
    }


    /**
     * Folds several codes onto shared ones, for example "14" and "15" both become "13"; unlisted
     * codes pass through unchanged. A null code throws from the String switch.
     */
    public static String mapCourseCode(String courseCode) {

        switch (courseCode) {

            case "22":
                return "20";
            case "31":
                return "21";
            case "27":
                return "26";
            case "14":
            case "15":
                return "13";
            case "33":
                return "23";
            case "18":
            case "25":
                return "10";
            case "29":
                return "5";

        }
        return courseCode;
    }

    /**
     * Converts yyyy-MM-dd text into d MMM yyyy using the default locale's month names; unparsable
     * input is logged and gives null.
     */
    public static String toDisplayDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            Date date1 = format.parse(date);

            format = new SimpleDateFormat("d MMM yyyy");
            String formatted = format.format(date1);
            return formatted;
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }

    /**
     * The reverse of toDisplayDate. Parsing month names depends on the default locale, so text
     * produced under another locale can fail and give null.
     */
    public static String toApiDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy");

            Date date1 = format.parse(date);

            format = new SimpleDateFormat("yyyy-MM-dd");
            String formatted = format.format(date1);
            return formatted;
        } catch (Exception e) {
            AppLog.logException(e);
        }

        return null;
    }




    /**
     * Reads the career_courcse_lead array from the given object, which parseProfile222 fills with
     * the whole response. It collects distinct career_preference_id values, joined with commas in
     * HashSet order into expectedSalary, and keeps the last non-empty admin_comments. Null or
     * empty input, or a missing array, returns the profile unchanged.
     */
    public static CandidateProfile parseCareerCourse(JSONObject career_preferences, CandidateProfile candidateProfile) {
        String adminComments = "";
        HashSet<String> strings = new HashSet<>();
        if (career_preferences == null)
            return candidateProfile;

        if (career_preferences.length() == 0)
            return candidateProfile;
        try {


            JSONArray jsonArray = career_preferences.optJSONArray("career_courcse_lead");
            if (jsonArray == null || jsonArray.length() <= 0)
                return candidateProfile;


            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);


                String temp = AppUtils.getString(jsonObject, "status");
                // a lead status needs a profile to be stored on
                if (isNotEmpty(temp) && candidateProfile == null) {
                    throw new NullPointerException();
                }
                if (isNotEmpty(jsonObject)) {
                    String preferenceId = AppUtils.getString(jsonObject, "career_preference_id");
                    if (isNotEmpty(preferenceId))
                        strings.add(preferenceId);
                }
                String tempComments = AppUtils.getString(jsonObject, "admin_comments");

                if (isNotEmpty(tempComments))
                    adminComments = tempComments;

            }


            if (candidateProfile != null) {
                if (strings.size() > 0)
                    candidateProfile.expectedSalary = TextUtils.join(",", strings);
                if (isNotEmpty(adminComments))
                    candidateProfile.adminComments = adminComments;
            }


            return candidateProfile;


        } catch (Exception e) {
            AppLog.logException(e);
        }


        // A failure is logged and the profile is returned with nothing from this method applied.
        return candidateProfile;
    }


    /**
     * Throws IllegalStateException with details when called on the main thread.
     */
    public static void ensureBackgroundThread(String details) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException(details);
        }
    }


    /**
     * Same as checkNotEmptyString, but the exception carries the caller's message.
     */
    public static String checkNotEmpty(String text, Object errorMessage) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
        return text;

    }

    /**
     * Names each listed status code with a fixed string. Codes not listed, such as 1, 9, 11 and
     * 12, give "unknown status code: " followed by the number.
     */
    public static String statusCodeToString(int statusCode) {
        String str;
        switch (statusCode) {
            case -1:
                str = "SUCCESS_CACHE";
                break;
            case 0:
                str = "SUCCESS";
                break;
            case 2:
                str = "SERVICE_VERSION_UPDATE_REQUIRED";
                break;
            case 3:
                str = "SERVICE_DISABLED";
                break;
            case 4:
                str = "SIGN_IN_REQUIRED";
                break;
            case 5:
                str = "INVALID_ACCOUNT";
                break;
            case 6:
                str = "RESOLUTION_REQUIRED";
                break;
            case 7:
                str = "NETWORK_ERROR";
                break;
            case 8:
                str = "INTERNAL_ERROR";
                break;
            case 10:
                str = "DEVELOPER_ERROR";
                break;
            case 13:
                str = "ERROR";
                break;
            case 14:
                str = "INTERRUPTED";
                break;
            case 15:
                str = "TIMEOUT";
                break;
            case 16:
                str = "CANCELED";
                break;
            case 17:
                str = "API_NOT_CONNECTED";
                break;
            case 18:
                str = "DEAD_CLIENT";
                break;
            default:
                str = CrashReporter.buildMessage("unknown status code: ").append(statusCode).toString();
                break;
        }

        return str;
    }

    public static ApiException toApiException(Status status) {
        // The sign-in stand-in's Status carries no resolution intent, so there is no resolvable kind.
        return new ApiException(status);
    }

    /**
     * Logs at error level under the tag built by buildLogTag.
     */
    public static void logError(String str, String msg, Throwable tr) {
        Log.e(buildLogTag(str), msg, tr);
    }

    public static void logFormat(String str, String format, Object obj) {
        buildLogTag(str);
        String.format(format, obj);
    }

    /**
     * The url with its scheme, host and port replaced by the system property "api.base" (for
     * example http://127.0.0.1:8089) when that is set; unset or unparsable, the url is unchanged.
     */
    public static String applyApiBase(String url) {
        // An unset or blank property, or one HttpUrl cannot parse, leaves base null and the url
        // unchanged. Otherwise only scheme, host and port change, and the path, query and fragment
        // are kept.
        String apiBase = System.getProperty("api.base");
        HttpUrl base = isNotEmpty(apiBase) ? HttpUrl.parse(apiBase.trim()) : null;
        HttpUrl target = base == null || url == null ? null : HttpUrl.parse(url);
        if (target == null) return url;
        return target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    /** Every client built here sends its requests through applyApiBase. */
    static final Interceptor API_BASE_INTERCEPTOR = chain -> chain.proceed(chain.request().newBuilder()
            .url(applyApiBase(chain.request().url().toString())).build());

    /**
     * Full request and response bodies are logged only in debuggable builds; otherwise logging is
     * off.
     */
    private static HttpLoggingInterceptor.Level httpLogLevel() {
        Context context = MyApplication.getInstance().getApplicationContext();
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
    }

    /**
     * Builds a client for the v2 base URL. Interceptors run in the order added: the base rewrite
     * first, so the logger shows the rewritten URL, then logging, then the optional
     * AuthInterceptor, whose changes the logger does not show. Both timeouts are 600 seconds.
     */
    public static Retrofit buildRetrofitV2(boolean addAuthInterceptor, int requestCode) {
        try {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(httpLogLevel());
            AuthInterceptor authInterceptor = new AuthInterceptor("", "", requestCode);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(API_BASE_INTERCEPTOR);
            clientBuilder.addInterceptor(loggingInterceptor);
            clientBuilder.connectTimeout(600L, TimeUnit.SECONDS);
            if (addAuthInterceptor) {
                clientBuilder.addInterceptor(authInterceptor);
            }
            clientBuilder.readTimeout(600L, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(client);
            retrofitBuilder.baseUrl("https://api.v2.jobportal.example");
            // Scalars is registered before Gson, so String bodies are handled as plain text rather
            // than JSON.
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            return retrofitBuilder.build();
        } catch (Throwable e) {
            // On any failure, the security provider is installed or repaired through Google Play
            // services, and the method returns null.
            Log.e("error", e.toString());
            Context applicationContext = MyApplication.getInstance().getApplicationContext();
            try {
                ProviderInstaller.installIfNeeded(applicationContext);
            } catch (GooglePlayServicesRepairableException repairableException) {
                GoogleApiAvailability.getInstance().showErrorNotification(applicationContext, repairableException.getConnectionStatusCode());
            } catch (GooglePlayServicesNotAvailableException notAvailableException) {
                AppLog.logException(notAvailableException);
            }
            return null;
        }
    }

    /**
     * Identical to buildRetrofitV2 except for its base URL.
     */
    public static Retrofit buildRetrofit(boolean addAuthInterceptor, int requestCode) {
        try {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(httpLogLevel());
            AuthInterceptor authInterceptor = new AuthInterceptor("", "", requestCode);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.addInterceptor(API_BASE_INTERCEPTOR);
            clientBuilder.addInterceptor(loggingInterceptor);
            clientBuilder.connectTimeout(600L, TimeUnit.SECONDS);
            if (addAuthInterceptor) {
                clientBuilder.addInterceptor(authInterceptor);
            }
            clientBuilder.readTimeout(600L, TimeUnit.SECONDS);
            OkHttpClient client = clientBuilder.build();
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(client);
            retrofitBuilder.baseUrl("https://api.jobportal.example");
            retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
            Gson gson = new Gson();
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            return retrofitBuilder.build();
        } catch (Throwable e) {
            Log.e("error", e.toString());
            Context applicationContext = MyApplication.getInstance().getApplicationContext();
            try {
                ProviderInstaller.installIfNeeded(applicationContext);
            } catch (GooglePlayServicesRepairableException repairableException) {
                GoogleApiAvailability.getInstance().showErrorNotification(applicationContext, repairableException.getConnectionStatusCode());
            } catch (GooglePlayServicesNotAvailableException notAvailableException) {
                AppLog.logException(notAvailableException);
            }
            return null;
        }
    }

    /**
     * requestCode 2 selects the v2 client; both clients get the auth interceptor, and a new client
     * is built on every call. Methods other than GET, PUT, POST and PATCH return null.
     */
    public static Single<Response<String>> buildRequest(String method, String endpoint, String body, int requestCode) {
        ApiService service = (requestCode == 2 ? buildRetrofitV2(true, requestCode) : buildRetrofit(true, requestCode)).create(ApiService.class);
        switch (method) {
            case "GET":
                return service.get(endpoint);
            case "PUT":
                return service.put(endpoint, body);
            case "POST":
                return service.post(endpoint, body);
            case "PATCH":
                return service.patch(endpoint, body);
            default:
                return null;
        }
    }

    /**
     * Throws unless the current thread's Looper is the handler's Looper.
     */
    public static void checkLooper(Handler handler, String str) {
        if (Looper.myLooper() != handler.getLooper()) {
            throw new IllegalStateException(str);
        }
    }

    /**
     * Status "1" gives 1111 whatever the flag; status "2" gives 2222 with flag "1" and 3333 with
     * flag "0"; anything else gives -1.
     */
    public static int getStateCode(String status, String flag) {
        if (isNotEmpty(status) && status.equals("1")) {
            return 1111;
        }
        if (isNotEmpty(status) && status.equals("2") && isNotEmpty(flag) && flag.equals("1")) {
            return 2222;
        }
        if (isNotEmpty(status) && status.equals("2") && isNotEmpty(flag) && flag.equals("0")) {
            return 3333;
        }
        return -1;
    }

    public static String buildPrefix(String prefix, int index) {
        // An index of 0 or less is logged and yields an empty string.
        if (index <= 0) {
            AppLog.logTrace(prefix, "index out of range for prefix");
            return "";
        }
        // The index is appended to the message that CrashReporter.buildMessage starts from prefix.
        return CrashReporter.buildMessage(prefix).append(index).toString();
    }

    public static String buildLogTag(String name) {
        // Every tag starts with the TransportRuntime. prefix, so the output of logError can be
        // filtered on it.
        return CrashReporter.buildMessage("TransportRuntime.").append(name).toString();
    }

    /** True when the text holds an HTML tag (for example "<p>"), so it is shown as HTML. */
    public static boolean isHtml(String text) {
        // The pattern needs a letter, '!' or '/' right after '<', so "3 < 4" is not HTML, while
        // "<br>", "</p>" and "<!-- -->" are. The pattern is compiled again on every call.
        return text != null && java.util.regex.Pattern.compile("<[a-zA-Z!/][^>]*>").matcher(text).find();
    }
}
