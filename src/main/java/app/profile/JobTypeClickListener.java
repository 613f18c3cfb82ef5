/*
 * Builds and shows a dialog with full-time, part-time and internship checkboxes when the bound
 * view is tapped. The checkboxes are stored on the activity, and each listener built here gets
 * that same activity. The OK button is handed to MandatoryDetailsSaveListener.
 */
package app.profile;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

import support.crash.CrashReporter;

/**
 *  Dialog generator for Job Type
 *
 * */
public class JobTypeClickListener implements View.OnClickListener {

    public final ActivityMandatoryDetails activity;

    public JobTypeClickListener(ActivityMandatoryDetails activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            /* create custom dialog */
            View view = activity.getLayoutInflater().inflate(R.layout.activity_jobtype_career_tab, null);
            /* find checkboxes */
            activity.fullTimeCheck = (CheckBox) view.findViewById(R.id.chckfulltime);
            activity.partTimeCheck = (CheckBox) view.findViewById(R.id.chckparttime);
            activity.internshipCheck = (CheckBox) view.findViewById(R.id.chckintern);
            /* set checkbox click listeners */
            activity.fullTimeCheck.setOnClickListener(new FullImageCheckListener(activity));
            activity.partTimeCheck.setOnClickListener(new PartTimeCheckListener(activity));
            activity.internshipCheck.setOnClickListener(new InternCheckListener(activity));

            /* set alert buttons */
            dialogBuilder.setPositiveButton("ok", new MandatoryDetailsSaveListener(activity));
            dialogBuilder.setView(view);
            // The new dialog is kept in the activity's experienceDialog field, replacing whatever
            // that field held.
            activity.experienceDialog = dialogBuilder.create();
            activity.experienceDialog.show();
        } catch (Exception e) {
            // If inflating or wiring the dialog fails, the error is reported and no dialog
            // appears.
            CrashReporter.report(e,CrashReporter.buildMessage(""),false);
        }

    }

}
