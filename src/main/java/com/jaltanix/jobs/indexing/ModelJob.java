/*
 * Job record that implements Parcelable so it can travel in Bundles and Intents. The public fields
 * hold one listing's text, flags and enum states. CREATOR rebuilds an instance through the Parcel
 * constructor, and writeToParcel writes the same fields. A Parcel carries no field names, so the
 * constructor and writeToParcel must read and write in exactly the same order and with the same
 * types. A new field has to go at the same position in both. toString gives a readable summary for
 * logging.
 */
package com.jaltanix.jobs.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import app.model.ListItemType;
import app.jobs.ui.JobStatus;

public  class ModelJob implements Parcelable {
    /**
     * The first six String fields start as empty strings. The remaining String fields start as
     * null, and writeString/readString carry null through unchanged.
     */
    public String companyName = "";
    public String eligibleCourses = "";
    public String imageUrl = "";
    public String jobPosition = "";
    public String jobId = "";
    public String lastDate = "";
    public String location;
    /**
     * Starts as PENDING_JOB. writeToParcel calls name() on it, so a null value here makes
     * parceling throw NullPointerException.
     */
    public JobStatus jobApplyStatus = JobStatus.PENDING_JOB;
    public int responseType;
    public String QuestionnaireStatus;
    public String responseDetails;
    public String premiumStatus;
    public boolean newJobStatus;
    public boolean isWalkIn ;
    public String skills;
    /**
     * Starts as NormalItem. Like jobApplyStatus, it is parceled by name() and must not be null.
     */
    public ListItemType viewType = ListItemType.NormalItem;
    public boolean isItSavedJob;
    public String hiringProcess;
    public String jobType;
    public String jobAge;
    public String postedDate;
    public String salaryRangeFrom;
    public String salaryRangeTo;
    public String salaryType;
    public String expRange;
    public String jobUrl;
    public boolean isJobViewed;
    public boolean isJobSkipped;

    /**
     * The platform uses this to rebuild instances and arrays. newArray returns an array of the
     * requested size holding only nulls.
     */
    public static final Parcelable.Creator<ModelJob> CREATOR = new Parcelable.Creator(){
        @Override
        public ModelJob createFromParcel(Parcel parcel) {
            return new ModelJob(parcel);
        }

        @Override
        public ModelJob[] newArray(int size) {
            return new ModelJob[size];
        }
    };

    /**
     * Leaves every field at its declared default.
     */
    public ModelJob(){

        }

    public ModelJob(Parcel in) {
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        responseType = in.readInt();
        this.isWalkIn = in.readInt() ==1 ?true:false;
        this.jobType = in.readString();
        this.hiringProcess = in.readString();
        this.isItSavedJob = in.readInt() ==1 ?true:false;
        this.jobUrl = in.readString();
        this.jobAge = in.readString();
        this.expRange = in.readString();
        this.postedDate = in.readString();
        this.skills = in.readString();
        // Enums are read by name. valueOf throws IllegalArgumentException if the written name is
        // not a constant of ListItemType, and the same holds for JobStatus below.
        this.viewType = ListItemType.valueOf(in.readString());
        this.newJobStatus = in.readInt() ==1 ?true:false;
        this.premiumStatus = in.readString();
        this.lastDate = in.readString();
        this.imageUrl = in.readString();
        this.companyName = in.readString();
        this.eligibleCourses = in.readString();
        this.jobPosition = in.readString();
        this.jobId = in.readString();
        this.location = in.readString();
        this.jobApplyStatus = JobStatus.valueOf(in.readString());
        this.QuestionnaireStatus = in.readString();
        this.responseDetails = in.readString();
        this.isJobViewed = in.readInt() ==1 ?true:false;
        this.isJobSkipped = in.readInt() ==1 ?true:false;
        // salaryRangeTo comes before salaryRangeFrom here, matching the order writeToParcel writes
        // them.
        this.salaryRangeTo = in.readString();
        this.salaryRangeFrom = in.readString();
        this.salaryType = in.readString();
    }


    @Override
    public int describeContents() {
        // 0 means the parceled data contains no special objects such as file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Covers most fields but leaves out QuestionnaireStatus, isJobSkipped and the three salary
        // fields.
        return "ModelJob{" +
                "location='" + location + '\'' +
                ", jobId='" + jobId + '\'' +
                ", jobPosition='" + jobPosition + '\'' +
                ", eligibleCourses='" + eligibleCourses + '\'' +
                ", companyName='" + companyName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", lastDate='" + lastDate + '\'' +
                ", premiumStatus='" + premiumStatus + '\'' +
                ", newJobStatus=" + newJobStatus +
                ", viewType=" + viewType +
                ", skills='" + skills + '\'' +
                ", postedDate='" + postedDate + '\'' +
                ", expRange='" + expRange + '\'' +
                ", jobAge='" + jobAge + '\'' +
                ", jobUrl='" + jobUrl + '\'' +
                ", isItSavedJob=" + isItSavedJob +
                ", hiringProcess='" + hiringProcess + '\'' +
                ", jobType='" + jobType + '\'' +
                ", jobApplyStatus='" + jobApplyStatus + '\'' +
                ", isWalkIn=" + isWalkIn +
                ", responseType=" + responseType +
                ", responseDetails=" + responseDetails +
                ", isJobViewed=" + isJobViewed +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write lines up with the read at the same position in the Parcel constructor. For
        // example, the first int is responseType and the second is isWalkIn as 1 or 0.
        dest.writeInt(this.responseType);
        dest.writeInt(this.isWalkIn ? 1 : 0);
        dest.writeString(this.jobType);
        dest.writeString(this.hiringProcess);
        dest.writeInt(this.isItSavedJob ? 1 : 0);
        dest.writeString(this.jobUrl);
        dest.writeString(this.jobAge);
        dest.writeString(this.expRange);
        dest.writeString(this.postedDate);
        dest.writeString(this.skills);
        // Enums are written as their constant names, which the constructor turns back with
        // valueOf.
        dest.writeString(this.viewType.name());
        dest.writeInt(this.newJobStatus ? 1 : 0);
        dest.writeString(this.premiumStatus);
        dest.writeString(this.lastDate);
        dest.writeString(this.imageUrl);
        dest.writeString(this.companyName);
        dest.writeString(this.eligibleCourses);
        dest.writeString(this.jobPosition);
        dest.writeString(this.jobId);
        dest.writeString(this.location);
        dest.writeString(this.jobApplyStatus.name());
        dest.writeString(this.QuestionnaireStatus);
        dest.writeString(this.responseDetails);
        dest.writeInt(this.isJobViewed ?1:0);
        dest.writeInt(this.isJobSkipped ?1:0);
        dest.writeString(this.salaryRangeTo);
        dest.writeString(this.salaryRangeFrom);
        dest.writeString(this.salaryType);
    }
}
