/*
 * Carries one push notification's fields as a Parcelable, so they can travel in an Intent extra,
 * such as the one sent to the recommended-job service. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. A field added to one must be added to the other at
 * the same position, or every later value is read into the wrong field. toString lists every field
 * for the push log.
 */
package com.jaltanix.jobs.notifications_fcm;

import android.os.Parcel;
import android.os.Parcelable;

import com.jaltanix.jobs.indexing.ModelJob;

import java.util.ArrayList;

public class PushModel implements Parcelable {
    public int categoryId;
    public String message;
    public String jobId;
    public String logoUrl;
    /**
     * Written and read with ModelJob's own Parcelable support; a null list is written as such and
     * reads back as null.
     */
    public ArrayList<ModelJob> modelJobs;
    public String jobThreshold;
    public String src;
    public String apiParam;
    /**
     * Holds the "cron_delay_time" and "cron_alive_time" payload values as given, with no unit
     * conversion here.
     */
    public int initialDelay;
    public int duration;
    public String title;
    public String buttonLabel;

    public PushModel() {
    }

    /**
     * Must mirror writeToParcel one for one: int, four strings, the job list, three strings, two
     * ints, then two strings.
     */
    public PushModel(Parcel in) {
        categoryId = in.readInt();
        message = in.readString();
        jobId = in.readString();
        logoUrl = in.readString();
        modelJobs = in.createTypedArrayList(ModelJob.CREATOR);
        jobThreshold = in.readString();
        src = in.readString();
        apiParam = in.readString();
        initialDelay = in.readInt();
        duration = in.readInt();
        title = in.readString();
        buttonLabel = in.readString();
    }

    /**
     * The Parcelable mechanism requires this static CREATOR to rebuild instances, for example when
     * an Intent extra is read back.
     */
    public static final Creator<PushModel> CREATOR = new Creator<PushModel>() {
        @Override
        public PushModel createFromParcel(Parcel in) {
            return new PushModel(in);
        }

        @Override
        public PushModel[] newArray(int size) {
            return new PushModel[size];
        }
    };

    @Override
    public String toString() {
        // Prints null fields as "null", so a payload missing a key is visible in the trace log.
        return "PushModel{" +
                "categoryId=" + categoryId +
                ", message='" + message + '\'' +
                ", jobId='" + jobId + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", modelJobs=" + modelJobs +
                ", jobThreshold='" + jobThreshold + '\'' +
                ", src='" + src + '\'' +
                ", apiParam='" + apiParam + '\'' +
                ", initialDelay=" + initialDelay +
                ", duration=" + duration +
                ", title='" + title + '\'' +
                ", buttonLabel='" + buttonLabel + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(message);
        dest.writeString(jobId);
        dest.writeString(logoUrl);
        dest.writeTypedList(modelJobs);
        dest.writeString(jobThreshold);
        dest.writeString(src);
        dest.writeString(apiParam);
        dest.writeInt(initialDelay);
        dest.writeInt(duration);
        dest.writeString(title);
        dest.writeString(buttonLabel);
    }
}
