/*
 * On a dialog click, copies the job type flags of ActivityMandatoryDetails into its userDetails,
 * shows the selected label and persists userDetails through DataStoreOperations.
 */
package app.profile;

import android.content.DialogInterface;

import com.jaltanix.jobs.database_manager.DataStoreOperations;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class MandatoryDetailsSaveListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Runs before the copy below, so the flags and label read afterwards are the ones left by
        // updateJobTypeSelection.
        ActivityMandatoryDetails.updateJobTypeSelection(details);

        details.userDetails.fullTime = details.fullTimeFlag;
        details.userDetails.partTime = details.partTimeFlag;
        details.userDetails.internship = details.internshipFlag;

        details.jobTypeText.setText(details.selectedJobType);
        DataStoreOperations.saveUser(details.userDetails, details.getBaseContext());
    }

    public final ActivityMandatoryDetails details;

    public MandatoryDetailsSaveListener(ActivityMandatoryDetails details){
        this.details = details;
    }
}
