/*
 * Describes one educational qualification as Serializable string fields plus a view type, a title
 * and an HQ flag, with a toString that lists them.
 */
package app.model2;

import java.io.Serializable;

public class Qualification implements Serializable {
    /**
     * All thirteen are strings, including aggregate and passOutYear, so any numeric comparison
     * needs parsing first.
     */
    public String id, aggregate, branchId, branchName, courseId, courseName, instituteId, instituteName, marksType, passOutYear, qualificationType, stateId, stateName;

    public int viewType;


    public String title;

    public boolean isItHQ;

    @Override
    public String toString() {
        // branchShortName, passOutMonth, university, universityName and boardName are printed as
        // fixed null or 0 values, not read from fields; this class has no fields by those names.
        return "Qualification{" +
                "id='" + id + '\'' +
                ", aggregate='" + aggregate + '\'' +
                ", branchId='" + branchId + '\'' +
                ", branchName='" + branchName + '\'' +
                ", branchShortName='" + null + '\'' +
                ", courseId='" + courseId + '\'' +
                ", courseName='" + courseName + '\'' +
                ", instituteId='" + instituteId + '\'' +
                ", instituteName='" + instituteName + '\'' +
                ", marksType='" + marksType + '\'' +
                ", passOutMonth='" + null + '\'' +
                ", passOutYear='" + passOutYear + '\'' +
                ", qualificationType='" + qualificationType + '\'' +
                ", stateId='" + stateId + '\'' +
                ", stateName='" + stateName + '\'' +
                ", university=" + 0 +
                ", universityName='" + null + '\'' +
                ", viewType=" + viewType +
                ", boardName='" + null + '\'' +
                ", title='" + title + '\'' +
                ", isItHQ=" + isItHQ +
                '}';
    }
}
