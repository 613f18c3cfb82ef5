/*
 * Turns a tap on a profile menu entry into navigation and picks the target by the entry's text
 * label. The label is read from the owning ExpandableAdapter's items at tap time, using the index
 * fixed when the listener was made. Most labels start an activity from the owner's context;
 * Recommended Jobs instead goes back through the owner's callback with NavItem.RECOMM_JOBS.
 */
package app.home.adapters;

import android.content.Intent;
import android.view.View;

import com.jaltanix.jobs.applied_jobs.ActivityAppliedJobs;
import com.jaltanix.jobs.edit_profile.ActivityEditProfile;
import com.jaltanix.jobs.edit_profile.ActivityUserProfileView;
import com.jaltanix.jobs.jobs_mvvm.ActivityJobs;

import app.model2.AppLog;
import app.nav.NavItem;

public class ProfileMenuClickListener implements View.OnClickListener {
    public final int position;
    public final ExpandableAdapter owner;

    public ProfileMenuClickListener(final ExpandableAdapter owner, final int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Labels are matched exactly, case and spacing included; a label that matches no case
        // makes the tap do nothing.
        switch (owner.items.get(position)) {
            case "Personal Details":
                Intent intent1 = new Intent(owner.context, ActivityEditProfile.class);
                // The four profile sections all open ActivityEditProfile and differ only in this
                // position extra: Education 0, Personal Details 1, Work Experience 2, Career
                // Preference 3.
                intent1.putExtra("position", 1);
                owner.context.startActivity(intent1);
                break;
            case "Education": {
                Intent intent2 = new Intent(owner.context, ActivityEditProfile.class);
                intent2.putExtra("position", 0);
                owner.context.startActivity(intent2);
            }
            break;

            case "Career Preference": {
                Intent intent3 = new Intent(owner.context, ActivityEditProfile.class);
                intent3.putExtra("position", 3);
                owner.context.startActivity(intent3);
            }
            break;

            case "Work Experience":
                Intent intent4 = new Intent(owner.context, ActivityEditProfile.class);
                intent4.putExtra("position", 2);
                owner.context.startActivity(intent4);
                break;

            case "View Profile":
                Intent intentView = new Intent(owner.context, ActivityUserProfileView.class);
                owner.context.startActivity(intentView);
                break;

            case "Recommended Jobs":
                // The label itself and the owner's fragment are handed to the callback, with null
                // as the second argument.
                owner.callback.onClick(owner.items.get(position), null, owner.fragment, NavItem.RECOMM_JOBS);
                break;

            case "Applied Jobs":
                Intent intent5 = new Intent(owner.context, ActivityAppliedJobs.class);
                owner.context.startActivity(intent5);
                break;

            case "Saved Jobs":
                // Any exception while building or starting this intent, such as one from reading
                // owner.userData.userId, is logged through AppLog.logException and no screen
                // opens.
                try {
                    Intent intent = new Intent(owner.context, ActivityJobs.class);
                    intent.putExtra("job_launch_mode", 12343);
                    intent.putExtra("url", "https://api.jobsite.example/v1/user-save-jobs-details/" + owner.userData.userId + "/?offset=");
                    intent.putExtra("title", "Saved ");
                    intent.putExtra("savedJobsScreen", true);
                    intent.putExtra("customPagination", true);
                    intent.putExtra("customLimit", 20);
                    owner.context.startActivity(intent);
                } catch (Exception e) {
                    AppLog.logException(e);
                }
                break;
        }
    }
}
