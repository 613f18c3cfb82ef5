/*
 * Keeps at most five training preferences checked: each check change looks up the option id from
 * the check box label and records it as true or false in the activity's checkedIds map,
 * recolouring the box text.
 */
package app.profile;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jaltanix.jobs.edit_profile.ActivityTrainingPreferences;

import app.model2.UiMessages;

import java.util.HashMap;

public class TrainingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final ActivityTrainingPreferences preferences;
    public final CheckBox checkBox;

    public TrainingCheckedListener(ActivityTrainingPreferences s, CheckBox s2) {
        this.preferences = s;
        this.checkBox = s2;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean newValue) {
        String nameString = buttonView.getText().toString();
        // The id comes from the visible label, so two labels mapping to one id share a single
        // entry.
        String id = this.preferences.returnId(nameString);
        if (newValue) {
            this.checkBox.setTextColor(-1);
            HashMap<String, Boolean> checkedIds = this.preferences.checkedIds;
            // Counts only entries that are true; unchecked ones stay in the map as false.
            int checkedCount = 0;
            for (String key : checkedIds.keySet()) {
                if (checkedIds.get(key).booleanValue()) {
                    checkedCount++;
                }
            }
            // The count is taken before this box is recorded, so with 4 already true it becomes
            // the fifth; with 5 it is refused.
            if (checkedCount < 5) {
                this.preferences.checkedIds.put(id, true);
            } else {
                UiMessages.showToast(this.preferences.getBaseContext(), "Only 5 elements are allowed.");
                // Unchecking here runs any checked-change listener on that box again with false.
                this.checkBox.setChecked(false);
                this.checkBox.setTextColor(-16777216);
            }
        } else {
            this.checkBox.setTextColor(-16777216);
            // Records false instead of removing the key, so the map keeps every option ever
            // touched.
            this.preferences.checkedIds.put(id, false);
        }
    }
}
