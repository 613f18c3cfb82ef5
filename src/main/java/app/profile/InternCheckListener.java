/*
 * Swaps the internship check box background between its arrow and no-arrow drawables to match
 * whether the box is checked after a click.
 */
package app.profile;

import android.view.View;
import android.widget.CheckBox;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class InternCheckListener implements View.OnClickListener {
    public final ActivityMandatoryDetails activity;
    public InternCheckListener(ActivityMandatoryDetails a) { this.activity = a; }

    @Override
    public void onClick(View v) {
        // The clicked view must be a CheckBox; a check box toggles before its click listener runs,
        // so this is the new state.
        boolean checked = ((CheckBox) v).isChecked();
        if (checked) {
            activity.internshipCheck.setBackgroundResource(R.drawable.internwitharrow);
        } else {
            activity.internshipCheck.setBackgroundResource(R.drawable.internwithoutarrow);
        }
    }
}
