/*
 * Shows the work-experience section of the mandatory-details screen when the experienced radio
 * button is checked and hides it for fresher.
 */
package app.profile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class ExperienceToggleListener implements RadioGroup.OnCheckedChangeListener {
    public final ActivityMandatoryDetails activity;
    public ExperienceToggleListener(ActivityMandatoryDetails s) { this.activity = s; }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
        // Any other checked id leaves the layout's visibility as it was.
        if(id == R.id.id_rb_fresher){
            activity.workExperienceLayout.setVisibility(View.GONE);
        }else if(id == R.id.id_rb_exp){
            activity.workExperienceLayout.setVisibility(View.VISIBLE);
        }
    }
}
