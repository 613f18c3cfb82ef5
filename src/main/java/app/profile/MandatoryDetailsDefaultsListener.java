/*
 * Resets the mandatory-details job type to full time only when a dialog button is clicked: the
 * full-time flag becomes "1", the part-time and internship flags become "0", and the label becomes
 * "Fulltime". Which button was pressed is not checked.
 */
package app.profile;

import android.content.DialogInterface;

import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class MandatoryDetailsDefaultsListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.details.fullTimeFlag = "1";
        this.details.partTimeFlag = "0";
        this.details.internshipFlag = "0";

        this.details.selectedJobType = "Fulltime";
    }

    public final ActivityMandatoryDetails details;

    public MandatoryDetailsDefaultsListener(ActivityMandatoryDetails details){
        this.details = details;
    }
}
