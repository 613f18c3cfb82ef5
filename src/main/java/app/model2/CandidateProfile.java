/*
 * Holds one candidate's profile as public fields that Gson fills from JSON and writes back to it.
 * Most values are strings, including numeric-looking ones such as marks, salaries and pass-out
 * years. Annotated fields use the key given in @SerializedName, so renaming the Java field is
 * harmless, but editing the annotation text changes which JSON key is read. Fields without the
 * annotation are matched under Gson's naming policy, which by default is the field name itself.
 * The two getters only return their fields and may return null.
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class CandidateProfile {

    public String workExperienceText;

    @SerializedName("name")
    public String name;

    @SerializedName("lastname")
    public String lastName;

    @SerializedName("genderid")
    public String genderId;

    @SerializedName("dob")
    public String dob;

    @SerializedName("email")
    public String email;

    @SerializedName("mobile_no")
    public String mobileNo;

    /**
     * expectedSalary and preferredLocation share one declaration but are separate, unannotated
     * fields.
     */
    public String expectedSalary, preferredLocation;

    @SerializedName("knownLanguages")
    public String knownLanguages;

    @SerializedName("communicationRating")
    public String communicationRating;

    @SerializedName("resume_path")
    public String resumePath;

    public String lastUpdate;

    @SerializedName("full_time_job")
    public String fullTimeJob;

    @SerializedName("part_time_job")
    public String partTimeJob;

    @SerializedName("internship_job")
    public String internshipJob;

    public int loginCount;


    /**
     * Qualification does not override equals or hashCode, so this set compares entries by
     * identity: two objects with equal values are both kept.
     */
    public HashSet<Qualification> qualifications;

    @SerializedName("tenthmarks")
    public String tenthMarks;

    @SerializedName("twelvemarks")
    public String twelveMarks;

    @SerializedName("tenthyearofpassout")
    public String tenthYearOfPassout;

    /**
     * The JSON key is spelled twleveyearpassout and must stay that way to match the data; the Java
     * field name is independent of it.
     */
    @SerializedName("twleveyearpassout")
    public String twelveYearOfPassout;

    @SerializedName("x_schoolname")
    public String xSchoolName;

    @SerializedName("xii_schoolname")
    public String xiiSchoolName;

    @SerializedName("xii_boardname")
    public String xiiBoardName;

    @SerializedName("x_boardname")
    public String xBoardName;

    @SerializedName("xmarkstype")
    public String xMarksType;

    @SerializedName("xiimarkstype")
    public String xiiMarksType;

    @SerializedName("subcity_name")
    public String subcityName;

    @SerializedName("subcity_id")
    public String subcityId;

    @SerializedName("city_id")
    public String cityId;

    @SerializedName("currentState")
    public String currentState;

    public String lastLoginDate;

    public int sessionCount;

    @SerializedName("reg_steps")
    public String regSteps;

    @SerializedName("profile_picture_path")
    public String profilePicturePath;

    @SerializedName("premium_status")
    public String premiumStatus;

    @SerializedName("premium_job_balance")
    public String premiumJobBalance;


    @SerializedName("current_company")
    public String currentCompany;

    @SerializedName("current_designation_name")
    public String currentDesignationName;

    @SerializedName("current_salary")
    public String currentSalary;

    @SerializedName("current_location")
    public String currentLocation;

    /**
     * total_exp and the two total_work_exp fields are ints, so the JSON must carry numbers there;
     * a non-numeric string makes Gson fail the whole parse.
     */
    @SerializedName("total_exp")
    public int totalExp;

    @SerializedName("fw_id")
    public String fwId;

    @SerializedName("total_work_exp_inyear")
    public int totalWorkExpInYear;

    @SerializedName("total_work_exp_inmonth")
    public int totalWorkExpInMonth;

    @SerializedName("skills")
    public String skills;

    public String hqRegistrationStatus;



    @SerializedName("user_id")
    public String userId;

    @SerializedName("timestampcheck")
    public String timestampCheck;

    @SerializedName("profilepercentage")
    public String profilePercentage;

    /**
     * The Java name differs from the key higehstqualification_nobranch; the key string must be
     * kept as it is.
     */
    @SerializedName("higehstqualification_nobranch")
    public String higherQualificationNoBranch;

    @SerializedName("institue_state_id")
    public String instituteStateId;

    @SerializedName("preferredjob_role")
    public String preferredJobRole;

    @SerializedName("preferredjob_id")
    public String preferredJobId;

    @SerializedName("hq_course_id")
    public String hqCourseId;

    @SerializedName("hq_course_name")
    public String hqCourseName;

    @SerializedName("hq_branch_id")
    public String hqBranchId;

    @SerializedName("hq_branch_name")
    public String hqBranchName;


    @SerializedName("hq_college_id")
    public String hqCollegeId;

    @SerializedName("hq_college_name")
    public String hqCollegeName;

    @SerializedName("branchShortName")
    public String branchShortName;

    @SerializedName("graduationType")
    public String graduationType;

    @SerializedName("hq_aggregate_marks")
    public String hqAggregateMarks;

    @SerializedName("hq_mark_type")
    public String hqMarkType;

    @SerializedName("hq_year_passout")
    public String hqYearPassout;

    /**
     * Returns the raw premium_status string with no parsing or null check.
     */
    public String getPremiumStatus() {
        return premiumStatus;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Unset primitives below keep Java defaults: isEmailVerified is false and lastSyncTime and
     * count are 0, which callers cannot tell apart from real zero values.
     */
    public String deviceToken;
    public String appVersion;
    public String referralCode;
    public String gcmToken;
    public boolean isEmailVerified;
    public long lastSyncTime;
    public int count;

    /** Set by ApiUtils' profile parsers and the school/employment edit screens. */
    public String hasBranch, fullTime, partTime, internship;
    public boolean hasTwelfth;
    public String adminComments, recentPremiumJobDetails, recentAppliedJobDetails;
}
