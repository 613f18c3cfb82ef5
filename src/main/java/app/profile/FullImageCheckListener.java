/*
 * Swaps the full-time check box background between its arrow and no-arrow drawables to match
 * whether the box is checked after a click.
 */
package app.profile;

import android.view.View;
import android.widget.CheckBox;

import com.jaltanix.jobs.R;
import com.jaltanix.jobs.edit_profile.ActivityMandatoryDetails;

public class FullImageCheckListener implements View.OnClickListener {
    public final ActivityMandatoryDetails activity;
    public FullImageCheckListener(ActivityMandatoryDetails s) { this.activity = s; }

    @Override
    public void onClick(View v) {
        // The clicked view must be a CheckBox; a check box toggles before its click listener runs,
        // so this is the new state.
        boolean checked = ((CheckBox) v).isChecked();
        if (checked) {
            activity.fullTimeCheck.setBackgroundResource(R.drawable.fullimage);
        } else {
            activity.fullTimeCheck.setBackgroundResource(R.drawable.fullnoarrow);
        }
    }
}
