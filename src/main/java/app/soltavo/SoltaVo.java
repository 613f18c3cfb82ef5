/*
 * Holds one row of the call-letter list: either a call letter parsed from the server or an
 * inserted ad, told apart by viewType. Gson writes and reads rows inside a SoltaVoStore for the
 * local cache using these field names. Renaming a field therefore changes the cached JSON keys,
 * and values saved under the old name are not read back.
 */
package app.soltavo;

import app.model.ListItemType;

import java.io.Serializable;

public class SoltaVo implements Serializable {
    /**
     * CallListingView marks call letters and Adview marks inserted ads. Ad rows set only this
     * field and companyName.
     */
    public ListItemType viewType;
    public String cityName;
    public String jobId;
    public String reportingTime;
    public String interviewDateFrom;
    public String soltaVoStatus;
    /**
     * For ad rows, this holds the entry taken from the soltaVoAds string array instead of a
     * company name.
     */
    public String companyName;
    public String soltaVoId;
    public String pmStatus;
    public String soltaVoTrackerId;
    public String jobPosition;
    public String venue;
    public String landmark;
    public String contactPerson;
    public String searchId;
    public String interviewType;
    public String testLink;
    public String testId;
    public String scheduleId;
    public String ceatUrl;
    public String interviewDateTo;
    public String dateCondition;
    public String termsAndConditions;
    public String uniqueId;
    /**
     * Primitive, so a missing tracking_job_id reads as 0 rather than null.
     */
    public long trackingJobId;

    @Override
    public String toString() {
        // Some labels differ from the field names, for example soltaVoTracker and landMark, and
        // viewType is left out of the text.
        return "Model{" +
                "cityName='" + cityName + '\'' +
                ", jobId='" + jobId + '\'' +
                ", reportingTime='" + reportingTime + '\'' +
                ", interviewDateFrom='" + interviewDateFrom + '\'' +
                ", soltaVoStatus='" + soltaVoStatus + '\'' +
                ", companyName='" + companyName + '\'' +
                ", soltaVoId='" + soltaVoId + '\'' +
                ", pmStatus='" + pmStatus + '\'' +
                ", soltaVoTracker='" + soltaVoTrackerId + '\'' +
                ", jobPosition='" + jobPosition + '\'' +
                ", venue='" + venue + '\'' +
                ", landMark='" + landmark + '\'' +
                ", contactPerson='" + contactPerson + '\'' +
                ", searchId='" + searchId + '\'' +
                ", interviewType='" + interviewType + '\'' +
                ", testLink='" + testLink + '\'' +
                ", testId='" + testId + '\'' +
                ", scheduleId='" + scheduleId + '\'' +
                ", ceatUrl='" + ceatUrl + '\'' +
                ", soltaVoDateTo='" + interviewDateTo + '\'' +
                ", dateCondition='" + dateCondition + '\'' +
                ", termsAndConditions='" + termsAndConditions + '\'' +
                ", uniqueSoltaVoId='" + uniqueId + '\'' +
                ", tracking_job_id=" + trackingJobId +
                '}';
    }


}
